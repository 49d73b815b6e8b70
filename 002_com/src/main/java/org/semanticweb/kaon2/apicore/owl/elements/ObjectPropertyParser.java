/*
 * Parses an object property expression from a tokenizer, either as a bracketed inverse form or as
 * a plain named property, and gives subclasses a fixed arity of 2. The keyword and the
 * error-message text come from a string table that the static initializer fills once, before
 * parse() runs.
 */
package org.semanticweb.kaon2.apicore.owl.elements;

import java.io.StreamTokenizer;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;

public abstract class ObjectPropertyParser implements ObjectPropertyExpression  {

    public int getArity() {
        return 2;
    }
    
    public static ObjectPropertyExpression parse(StreamTokenizer st, Namespaces namespaces) throws KAON2Exception {
        // In the bracketed form, the keyword must follow '[', then a named property, then ']'.
        if (st.ttype == '[') {
            TokenParserUtil.nextToken(st);
            TokenParserUtil.expect(st, StreamTokenizer.TT_WORD);
            // The word is compared with the table's third entry, ignoring case; any other word
            // raises an exception whose message includes that word.
            if (!(strings[2].equalsIgnoreCase(st.sval))) throw new KAON2Exception(strings[0] + st.sval + strings[1]);
            // This call steps past the keyword and reads exactly one named property.
            ObjectPropertyExpression result = InverseObjectPropertyImpl.parse(st, namespaces);
            TokenParserUtil.expect(st, ']');
            // Consumes ']' so that the caller sees the token after the expression.
            TokenParserUtil.nextToken(st);           
            return result;
        } else if (st.ttype == StreamTokenizer.TT_WORD) {
            // A bare word is taken as a property name, and NamedObjectProperty.parse decides where
            // the tokenizer is left.
            return NamedObjectProperty.parse(st, namespaces);
        } else throw new KAON2Exception(strings[3] + (st.ttype == StreamTokenizer.TT_NUMBER ? "" + st.nval : (st.ttype == StreamTokenizer.TT_EOF ? strings[4] : "" + (char) st.ttype + "")) + "");
    }
    
    /** Strings */
    private static final String[] strings;
    static {
        // Each entry is run through decode() once when the class is initialized.
        String[] encoded = { "", "", "", "", "" };
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            strings[index] = decode(encoded[index]);
        }
    }

    // XOR-decodes an obfuscated string literal with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 123;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 23;
                    break;
            }
            // Each character is XORed with the key for its position, so the output has the same
            // length as the input.
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning lets equal table entries share one String instance.
        return new String(chars).intern();
    }

}
