/*
 * Supplies a TypedBinaryExpression operator string that is built once, when the class loads, by
 * transforming a character array in place. getOperator returns that same interned string for every
 * instance.
 */
package org.semanticweb.kaon2.datalog.jdbc;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.jdbc.SQLExpression;

public class EncodedOperatorExpression extends TypedBinaryExpression {

    public EncodedOperatorExpression( SQLExpression[] x ) throws KAON2Exception {
        super( x );
    }

    /**
     * Assigned only by the static initializer below and shared by all instances.
     */
    private final static String operator;

    @Override
    public String getOperator() {
        return operator;
    }

    static {
        // Each character at index p is XORed with a key chosen by p % 5, so the keys repeat every
        // five characters; for example, index 7 uses the case-2 key and index 10 the case-0 key.
        char[] encoded = "".toCharArray();
        int length = encoded.length;
        int position=0;
        int limit=0;
        char[] buffer=encoded;
        int state=0;
        if( length <= 1 ) state=0;
        else state=1;
        // State 1 checks whether characters remain past position and leaves the loop when none do;
        // state 0 transforms the character at position, advances position and hands control back
        // to state 1.
        for(;;) {
            if( state != 0 ) {
                limit=length;
                if( limit > position ) {
                    state=0;
                } else break;
            } else {
                buffer=encoded;
                int offset=position;
                for(;;) {
                    char ch = buffer[offset];
                    char key;
                    switch(position%5) {
                    case 0:
                        key=83;
                        break;
                    case 1:
                        key=4;
                        break;
                    case 2:
                        key=112;
                        break;
                    case 3:
                        key=49;
                        break;
                    default:
                        key=98;
                    }
                    buffer[offset]=((char)(ch^key));
                    ++position;
                    limit=length;
                    if( limit == 0 ) {
                        buffer=encoded;
                        offset=limit;
                    } else break;
                }
                state=1;
            }
        }
        // The transformed characters become the interned operator string.
        operator = new String(encoded).intern();
    }

}
