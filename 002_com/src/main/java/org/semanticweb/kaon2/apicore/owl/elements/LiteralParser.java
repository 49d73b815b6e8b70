package org.semanticweb.kaon2.apicore.owl.elements;

import java.io.StreamTokenizer;

import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;

/**
 * Writes and reads constant values in the square bracket syntax: a string is quoted, a number is written
 * as it is, an entity by its abbreviated URI.
 */
public class LiteralParser {

    public static void write(Object value, StringBuffer buffer, Namespaces namespaces) {
        // Numbers and booleans are written bare, without quotes.
        if (value instanceof Number || value instanceof Boolean)
            buffer.append(value);
        else if (value instanceof Entity)
            ((Entity) value).toString(buffer, namespaces);
        else if (value == null)
            buffer.append("null");
        else {
            String string = value.toString();
            buffer.append('"');
            for (int i = 0; i < string.length(); i++) {
                char c = string.charAt(i);
                // Quotes and backslashes get a backslash in front, so the string cannot end before
                // its closing quote.
                if (c == '"' || c == '\\')
                    buffer.append('\\');
                buffer.append(c);
            }
            buffer.append('"');
        }
    }

    /**
     * Reads a constant value: a quoted string or a number. The tokenizer is left on the token after it.
     */
    public static Object parseName(StreamTokenizer tokenizer, Namespaces namespaces) throws KAON2Exception {
        Object value;
        if (tokenizer.ttype == '"')
            value = tokenizer.sval;
        else if (tokenizer.ttype == StreamTokenizer.TT_NUMBER) {
            double number = tokenizer.nval;
            // Whole numbers in int range become Integer. For example, 3.0 gives 3, while 3.5 and
            // 3e10 stay Double. -2147483648 also stays Double, since its absolute value exceeds
            // Integer.MAX_VALUE.
            if (number == Math.rint(number) && Math.abs(number) <= Integer.MAX_VALUE)
                value = Integer.valueOf((int) number);
            else
                value = Double.valueOf(number);
        } else
            throw new KAON2Exception("A constant was expected at line " + tokenizer.lineno() + ".");
        // The tokenizer advances only after a value is read, so on an error it stays on the
        // offending token.
        TokenParserUtil.nextToken(tokenizer);
        return value;
    }

    public static Object parseLiteral(StreamTokenizer tokenizer, Namespaces namespaces) throws KAON2Exception {
        // Same reading as parseName.
        return parseName(tokenizer, namespaces);
    }

    public static Object parse(StreamTokenizer tokenizer, Namespaces namespaces) throws KAON2Exception {
        // Same reading as parseName.
        return parseName(tokenizer, namespaces);
    }

}
