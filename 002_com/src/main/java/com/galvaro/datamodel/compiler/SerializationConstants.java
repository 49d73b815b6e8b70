/*
 * Supplies string constants for the compiler package: a rule separator, language and encoding
 * names, namespace and schema URIs, a default module name, the platform encoding, and the flogic
 * keyword list that AbstractCompiler.transConstant checks to choose how to build a constant. Each
 * value is computed once during class initialization by passing a literal through prepare and then
 * decode. A public mutable boolean, guard, is also kept here, and other classes in the package
 * read and flip it.
 */
package com.galvaro.datamodel.compiler;

import com.galvaro.obfuscation.ExcludePublicMembers;

import java.util.Arrays;
import java.util.List;

/**
 *         This is a container class for constants.
 */
@ExcludePublicMembers
public class SerializationConstants {
  /**
   * Each constant depends only on its own literal, not on earlier fields, so reordering them
   * changes only the order in which they are initialized.
   */
  public static final String INTERNAL_RULE_SEPARATOR = decode(prepare(""));
  public static final String LANGUAGE_FLOGIC = decode(prepare(""));
  public static final String ENCODING_UTF = decode(prepare(""));
public static final String SCHEMA_GALVARO_RDF_CORE_URI = decode(prepare(""));
public static final String OXML_ONTOLOGY_CLASS_URI = decode(prepare(""));
public static final String OXML_RULE_CLASS_URI = decode(prepare(""));
public static final String OXML_QUERY_CLASS_URI = decode(prepare(""));
public static final String OXML_RULE_MODULE_PROPERTY_URI = decode(prepare(""));
public static final String OXML_FLOGIC_TEXT_PROPERTY_URI = decode(prepare(""));
public static final String DEFAULT_MODULE = decode(prepare(""));
public static final String NO_NS_DEFINED_PREFIX = decode(prepare(""));
public static final String ONTOSTUDIO_NS_FOR_MAPPINGS = decode(prepare(""));
@Deprecated
public static final String OLD_NO_NS_DEFINED_DEFAULT_URI = decode(prepare(""));
public static final String NO_NS_DEFINED_DEFAULT_URI = decode(prepare(""));
public static final String OXML_20_URI = decode(prepare(""));
public static final String OXML_21_URI = decode(prepare(""));
public static final String XMLSCHEMA_URI = decode(prepare(""));
public static final String XMLSCHEMA_DATATYPE_URI = decode(prepare(""));
public static final String XMLSCHEMA_INSTANCE_URI = decode(prepare(""));
public static final String XMLSCHEMA_STRING = decode(prepare(""));
public static final String XMLSCHEMA_INTEGER = decode(prepare(""));
public static final String XMLSCHEMA_DOUBLE = decode(prepare(""));
public static final String XMLSCHEMA_BOOLEAN = decode(prepare(""));
public static final String RDF_SYNTAX_URI = decode(prepare(""));
public static final String RDF_SCHEMA_URI = decode(prepare(""));
public static final String DUBLIN_CORE_URI = decode(prepare(""));
  /**
   * Unlike the others, this value goes through System.getProperty after decoding, so it is null
   * when that property is not set and is fixed at class load; later changes to the property are
   * not seen.
   */
  public static final String ENCODING = System.getProperty(decode(prepare("")));

  /**
   * member with restricted keywords for flogic
   */
  public static final List<String> FLOGIC_KEYWORDS = Arrays.asList(new String[]{
          decode(prepare("")),
          decode(prepare("")),
          decode(prepare("")),
          decode(prepare("")),
          decode(prepare("")),
          decode(prepare("")),
          decode(prepare("")),
          decode(prepare("")),
          decode(prepare("")),
          decode(prepare("")),
          decode(prepare("")),
          decode(prepare("")),
          decode(prepare("")),
          decode(prepare("")),
          decode(prepare("")),
          decode(prepare(""))});

    // single-character strings get an extra xor before decoding
    private static char[] prepare(String s) {
        // A one-character input is XORed with 0x32 here and then with 0x10 at position 0 in
        // decode, a net XOR of 0x22; longer inputs pass through unchanged.
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x32;
        }
        return c;
    }

    // decodes an obfuscated string constant with a five-byte xor key
    private static String decode(char[] c) {
        // Each char is XORed in place with a key chosen by its index modulo 5, so index 7 uses
        // 0x03 and index 5 reuses the index 0 value 0x10. The interned result means equal
        // constants share one String instance.
        int a = 0;
        do {
            switch (a % 5) {
            case 0:
                c[a] ^= 0x10;
                break;
            case 1:
                c[a] ^= 0x6f;
                break;
            case 2:
                c[a] ^= 0x03;
                break;
            case 3:
                c[a] ^= 0x54;
                break;
            default:
                c[a] ^= 0x32;
                break;
            }
        } while (++a < c.length);
        return new String(c).intern();
    }
// shared flag read and toggled by other classes of this package
public static boolean guard;
}
