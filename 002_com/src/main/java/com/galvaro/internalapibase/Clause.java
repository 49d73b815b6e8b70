/*
 * Pairs a head literal with a list of body literals and renders them as text: toString starts from
 * headPrefix, computed once when the class loads, and appends each body literal in list order.
 */
package com.galvaro.internalapibase;

import java.util.List;

import org.semanticweb.kaon2.api.logic.Literal;

class Clause {

    private Literal                    literal;
    private List<Literal> body;
    
    public Clause(Literal literal, List<Literal> body) {
        super();
        this.literal = literal;
        // The list reference is kept as given and getBody returns that same list, so later changes
        // by the caller show up in the clause.
        this.body = body;
    }
    

    private static final String headPrefix;

    static {
        // the prefix is stored XOR-encoded with a repeating five-value key
        char[] chars = "".toCharArray();
        // The key follows the position, e.g. index 7 gives 7 % 5 = 2 and key 115, and index 9
        // gives 9 % 5 = 4 and key 110.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 110;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        headPrefix = new String(chars).intern();
    }

    public Literal getLiteral() {
        return literal;
    }

    public List<Literal> getBody() {
        return body;
    }
    
    
    
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer(headPrefix);
        
        // A null body fails here with NullPointerException; an empty body yields the prefix
        // followed only by the final append.
        for ( Literal l : body ) {
            sb.append("");
            sb.append(l);
            sb.append("");
        }
        
        sb.append("");
        
        return sb.toString();
    }
    
     
}
