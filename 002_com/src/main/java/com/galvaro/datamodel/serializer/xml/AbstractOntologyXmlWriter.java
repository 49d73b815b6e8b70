package com.galvaro.datamodel.serializer.xml;

import com.galvaro.api.StringRepresentation;
import com.galvaro.datamodel.serializer.NamespacesFactory;
import com.galvaro.util.StringFormatter;
import com.galvaro.util.TermUtilities;
import com.galvaro.utils.StringUtil;
import com.galvaro.utils.TextEscaper;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.formats.OntologyContents;
import org.semanticweb.kaon2.extensionapi.formats.OntologyFormatHandler;

/**
 * Generalization of XML writers for ontologies.
 */
public abstract class AbstractOntologyXmlWriter extends XmlWriter {
  // Records terms that have been seen during the serialization of some tree structured term
  protected Set<Term> seenTerms = new HashSet<Term>();

  protected static final Logger logger = Logger.getLogger(decodeString(""));

  private final static String[] STRINGS = new String[]{
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString(""),
      decodeString("")
  };

  protected OntologyFormatHandler.OperationInterrupt operationInterrupt;

  protected OntologyContents ontologyContents;
  protected Namespaces namespaces;
  protected int depth;


  protected Term rootTerm;
  protected Set<String> usedPrefixes;

  /**
   * Creates a new ontology XML writer without an output.
   */
  public AbstractOntologyXmlWriter() {
    super();
  }

  /**
   * Creates a new ontology XML writer that writes content to a file
   *
   * @param out A file to write to
   */
  public AbstractOntologyXmlWriter(File out) throws IOException {
    super(out);
  }

  /**
   * Creates a new ontology XML writer that writes content to an output writer
   *
   * @param out A writer to write content to
   */
  public AbstractOntologyXmlWriter(Writer out) {
    super(out);
  }

  /**
   * Creates a new ontology XML writer that writes content to a file
   *
   * @param fileName The name of a file to write to
   */
  public AbstractOntologyXmlWriter(String fileName) throws IOException {
    super(fileName);
  }

  protected Namespaces createNamespaces() {
    try {
      namespaces = NamespacesFactory.createNamespaces(ontologyContents, rootTerm);
    } catch (KAON2Exception e) {
      Logger.getLogger(STRINGS[6]).error(STRINGS[1], e);
      return null;
    }
    namespaces.registerPrefix(STRINGS[3], STRINGS[4]);
    namespaces.registerPrefix(STRINGS[0], STRINGS[5]);
    namespaces.registerPrefix(STRINGS[7], STRINGS[2]);
    return namespaces;
  }

  protected void writeNamespaces() throws KAON2Exception {
    boolean flag = XmlWriter.controlFlag;
    // Figure out the default namespace
    String defaultNamespace = namespaces.getDefaultNamespace();
    writeIndentation();
    if (defaultNamespace == null || defaultNamespace.length() == 0) {
      writeAttribute(STRINGS[9], STRINGS[8]);
    } else {
      // Write out the default namespace
      writeAttribute(STRINGS[9], defaultNamespace);

      // Ensure that the default namespace is also associated with a prefix
      namespaces.ensureNamespacePrefixExists(defaultNamespace);
      if (flag) {
        writeAttribute(STRINGS[9], STRINGS[8]);
      }
    }

    // Write out the rest of the namespaces
    Iterator namespacePrefixIterator = namespaces.prefixes();
    while (namespacePrefixIterator.hasNext()) {
      String namespacePrefix = (String) namespacePrefixIterator.next();
      if (namespacePrefix.length() != 0 || flag) {
        // The empty prefix is skipped; the default namespace has already been written
        String namespace = namespaces.getNamespaceForPrefix(namespacePrefix);
        writeIndentation();
        writeAttribute(STRINGS[10] + namespacePrefix, namespace);
        if (flag) break;
      }
    }
  }

  /**
   * Converts a term to a URI string, escaping special characters and using namespace prefixes.
   *
   * @param term The term to be converted.
   * @return A string representation of the term.
   */
  public String toUri(Term term) {
    return termToString(term, true, true);
  }

  /**
   * Converts an RDF term to a string.
   *
   * @param term      Term to be converted.
   * @param escape    Determines if special characters are escaped
   * @param usePrefix Determines if prefixes are used for namespaces
   * @return String representation of the term.
   */
  public String termToString(Term term, boolean escape, boolean usePrefix) {
    if (isQualifiedTerm(term)) {
      // It is an RDF term
      if (TermUtilities.getType(((FunctionalTerm) term).getArgument(1)) == TermUtilities.FUNCTION) {
        return encodeText(term.toString(), escape);
      } else {
        java.lang.String uri = "";
        java.lang.String namespace = StringUtil.unQuote(StringFormatter.getNamespace(term));
        String namespacePrefix = namespaces.getPrefixForNamespace(namespace);
        String localName = StringFormatter.getLocalName(term);
        if (StringUtil.isSingleQuoted(localName)) {
          localName = StringUtil.unSingleQuote(localName);
        }

        if (localName != null && localName.length() != 0 && !localName.equals(STRINGS[12])) {
          // not anonymous URI
          localName = encodeText(localName, escape);
          if (usePrefix && namespacePrefix != null && namespacePrefix.length() != 0) {
            uri = namespacePrefix + "" + localName;
          } else {
            uri = namespace + localName;
          }
        } else {
          // anonymous URI
          uri = namespace;
        }

        return uri;
      }
    } else if (TermUtilities.getType(term) == TermUtilities.STRING) {
      // Remove the quotes of the string representation
      return encodeText(StringUtil.unQuote(StringRepresentation.toString(term)), escape);
    } else if (TermUtilities.getType(term) == TermUtilities.CONSTANT) {
      String str = StringRepresentation.toString(term);
      if (StringUtil.isSingleQuoted(str)) {
        str = StringUtil.unSingleQuote(str);
      }
      return encodeText(str, escape);
    } else {
      // Stringify non-URI values as themselves
      return encodeText(StringRepresentation.toString(term), escape);
    }
  }

  private static String encodeText(String text, boolean escape) {
    if (escape) {
      return TextEscaper.escape(text);
    } else {
      return text;
    }
  }

  /**
   * Checks if a term is a ground binary functional term with the qualified name function symbol.
   *
   * @param term The term to be checked.
   * @return True if the term is an RDF term; false otherwise.
   */
  protected static boolean isQualifiedTerm(Term term) {
    if (TermUtilities.getType(term) != TermUtilities.FUNCTION) return false;
    FunctionalTerm functionalTerm = (FunctionalTerm) term;

    if (functionalTerm.getArity() != 2) return false;
    if (!term.isGround()) return false;
    if (!functionalTerm.getFunctionSymbol().toString().equals(STRINGS[11])) return false;

    return true;
  }

  // A single-character string gets an extra mask on its character
  private static String maskShortString(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) chars[0] ^= 0x6b;
    return new String(chars);
  }

  // Decodes an obfuscated string constant
  private static String decodeString(String s) {
    s = maskShortString(s);
    char[] chars = s.toCharArray();

    for (int i = 0; i < chars.length; i++) {
      switch (i % 5) {
        case 0:
          chars[i] ^= 'A';
          break;
        case 1:
          chars[i] ^= 'U';
          break;
        case 2:
          chars[i] ^= 'L';
          break;
        case 3:
          chars[i] ^= '[';
          break;
        default:
          chars[i] ^= 'k';
          break;
      }
    }
    return new String(chars).intern();
  }
}
