/*
 * Turns the characters of a query into tokens on demand. Each nextToken call skips whitespace and
 * '#' comments, tries the token forms in a fixed order, and consumes the text of the first rule
 * that matches from the SparqlCharStream. Keywords and builtin names come from one upper-cased
 * static table, and operators come from two parallel arrays. The next link of each token is left
 * unset here.
 */
package org.semanticweb.kaon2.reasoner.sparql;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Splits the characters of a SPARQL query into the tokens read by {@link SparqlParser}.
 */
public class SparqlTokenManager implements QueryParser {

    /**
     * Keys are upper-cased and each looked-up word is upper-cased too, so SELECT, select and
     * Select give the same kind.
     */
    private static final Map<String,Integer> keywords=new HashMap<String,Integer>();
    private static final String[] builtins={
        "STR","LANG","LANGMATCHES","DATATYPE","BOUND","SAMETERM","ISIRI","ISURI","ISBLANK","ISLITERAL","REGEX"
    };
    /**
     * The table is searched in order and the first match wins, so each two-character operator
     * stands before its one-character prefix. With "<=" listed first, the input <= yields LE
     * rather than LT followed by EQ.
     */
    private static final String[] operators={
        ":=","^^","!=","<=",">=","||","&&","(",")","{","}","[","]",";",",",".","!",":","=","<",">","+","-","*","/","%"
    };
    /**
     * This array has the same length and order as operators, and entry i is the kind for
     * operators[i].
     */
    private static final int[] operatorKinds={
        ASSIGN,DATATYPE_MARK,NE,LE,GE,OR,AND,LPAREN,RPAREN,LBRACE,RBRACE,LBRACKET,RBRACKET,SEMICOLON,COMMA,DOT,BANG,COLON,EQ,LT,GT,PLUS,MINUS,STAR,SLASH,PERCENT
    };

    static {
        for (int kind=BASE;kind<=PREDICATE;kind++) {
            String image=tokenImage[kind];
            if (image.startsWith("\""))
                keywords.put(image.substring(1,image.length()-1).toUpperCase(Locale.ENGLISH),Integer.valueOf(kind));
        }
        for (String builtin : builtins)
            keywords.put(builtin,Integer.valueOf(BUILTIN));
    }

    protected SparqlCharStream input;

    public SparqlTokenManager(SparqlCharStream stream) {
        input=stream;
    }

    public void reInit(SparqlCharStream stream) {
        input=stream;
    }

    /**
     * Reads the next token; at the end of the input a token of kind {@link QueryParser#EOF} is returned.
     *
     * @return the next token
     * @throws IllegalArgumentException if the input contains a character that starts no token
     */
    public SparqlToken nextToken() {
        skipWhitespaceAndComments();
        int start=input.getPosition();
        int kind=scan();
        SparqlToken token=new SparqlToken(kind,input.getImage(start));
        token.beginLine=input.getLine(start);
        token.beginColumn=input.getColumn(start);
        // For the empty end-of-input token the position does not move, so Math.max keeps the end
        // equal to the start.
        token.endLine=input.getLine(Math.max(start,input.getPosition()-1));
        token.endColumn=input.getColumn(Math.max(start,input.getPosition()-1));
        return token;
    }

    private void skipWhitespaceAndComments() {
        for (int c=input.peek(0);c!=-1;c=input.peek(0)) {
            if (Character.isWhitespace(c))
                input.skip(1);
            else if (c=='#') {
                // The line break itself is left for the whitespace branch on the next pass.
                while (input.peek(0)!=-1 && input.peek(0)!='\n' && input.peek(0)!='\r')
                    input.skip(1);
            } else
                return;
        }
    }

    private int scan() {
        int c=input.peek(0);
        if (c==-1)
            return EOF;
        // An IRI is tried first. If that fails nothing is consumed and '<' falls through to the
        // operator table, so ?x < 3 gives LT because the space stops the IRI scan.
        if (c=='<' && scanIriRef())
            return IRI_REF;
        if ((c=='?' || c=='$') && isNameChar(input.peek(1))) {
            input.skip(1+nameLength(1));
            return VAR;
        }
        if (c=='@' && Character.isLetter(input.peek(1))) {
            int length=1;
            while (Character.isLetterOrDigit(input.peek(length)) || input.peek(length)=='-')
                length++;
            input.skip(length);
            return LANGTAG;
        }
        if (c=='\'' || c=='"')
            return scanString((char)c);
        if (Character.isDigit(c) || (c=='.' && Character.isDigit(input.peek(1))))
            return scanNumber();
        // For ex:name the prefix length is 2 and the local length is 4, so 7 characters become
        // PNAME_LN. The text ex: alone is PNAME_NS, and a lone ':' with neither part falls through
        // to COLON.
        if (isNameStartChar(c) || c==':') {
            int length=nameLength(0);
            if (input.peek(length)==':') {
                int local=nameLength(length+1);
                if (length>0 || local>0) {
                    input.skip(length+1+local);
                    return local>0 ? PNAME_LN : PNAME_NS;
                }
            } else if (length>0) {
                // A name with no colon must be a whole keyword: SELECTX is looked up whole, is not
                // found, and reaches the exception below.
                String word=peekText(length);
                Integer keyword=keywords.get(word.toUpperCase(Locale.ENGLISH));
                if (keyword!=null) {
                    input.skip(length);
                    return keyword.intValue();
                }
            }
        }
        for (int i=0;i<operators.length;i++)
            if (lookingAt(operators[i])) {
                input.skip(operators[i].length());
                return operatorKinds[i];
            }
        throw new IllegalArgumentException("Unexpected character '"+(char)c+"' at line "+input.getLine(input.getPosition())+", column "+input.getColumn(input.getPosition()));
    }

    private boolean scanIriRef() {
        int length=1;
        for (int c=input.peek(length);c!=-1;c=input.peek(++length)) {
            if (c=='>') {
                input.skip(length+1);
                return true;
            }
            if (Character.isWhitespace(c) || c=='<' || c=='"' || c=='{' || c=='}' || c=='|' || c=='^' || c=='`' || c=='\\')
                return false;
        }
        return false;
    }

    private int scanString(char quote) {
        // Three equal quotes open a long string, which may span lines and ends only at three
        // quotes. The empty short string "" has no third quote, so it scans as short and consumes
        // 2 characters.
        boolean isLong=input.peek(1)==quote && input.peek(2)==quote;
        int length=isLong ? 3 : 1;
        while (true) {
            int c=input.peek(length);
            if (c==-1 || (!isLong && (c=='\n' || c=='\r')))
                throw new IllegalArgumentException("Unterminated string at line "+input.getLine(input.getPosition()));
            // A backslash and the character after it are skipped together, so an escaped quote
            // does not end the string.
            if (c=='\\') {
                length+=2;
                continue;
            }
            if (c==quote && (!isLong || (input.peek(length+1)==quote && input.peek(length+2)==quote))) {
                input.skip(length+(isLong ? 3 : 1));
                if (isLong)
                    return quote=='\'' ? STRING_LITERAL_LONG1 : STRING_LITERAL_LONG2;
                return quote=='\'' ? STRING_LITERAL1 : STRING_LITERAL2;
            }
            length++;
        }
    }

    /**
     * For 12.5e-3 the digits give a length of 2, the fraction raises it to 4 and the signed
     * exponent to 7, and the kind is DECIMAL. The text 3. stops before the dot, giving INTEGER 3
     * followed by a DOT, and an exponent alone makes 1e5 DECIMAL.
     */
    private int scanNumber() {
        int length=0;
        boolean decimal=false;
        while (Character.isDigit(input.peek(length)))
            length++;
        if (input.peek(length)=='.' && Character.isDigit(input.peek(length+1))) {
            decimal=true;
            length++;
            while (Character.isDigit(input.peek(length)))
                length++;
        }
        if ((input.peek(length)=='e' || input.peek(length)=='E')) {
            int exponent=length+1;
            if (input.peek(exponent)=='+' || input.peek(exponent)=='-')
                exponent++;
            if (Character.isDigit(input.peek(exponent))) {
                decimal=true;
                length=exponent;
                while (Character.isDigit(input.peek(length)))
                    length++;
            }
        }
        input.skip(length);
        return decimal ? DECIMAL : INTEGER;
    }

    private int nameLength(int offset) {
        int length=0;
        // A dot counts only when a name character follows, so in ex:a. the trailing dot ends the
        // name and is read later as DOT.
        while (isNameChar(input.peek(offset+length)) || (input.peek(offset+length)=='.' && isNameChar(input.peek(offset+length+1))))
            length++;
        return length;
    }

    private static boolean isNameStartChar(int c) {
        return c!=-1 && (Character.isLetter(c) || c=='_');
    }

    private static boolean isNameChar(int c) {
        return c!=-1 && (Character.isLetterOrDigit(c) || c=='_' || c=='-');
    }

    private boolean lookingAt(String text) {
        for (int i=0;i<text.length();i++)
            if (input.peek(i)!=text.charAt(i))
                return false;
        return true;
    }

    private String peekText(int length) {
        StringBuffer text=new StringBuffer();
        for (int i=0;i<length;i++)
            text.append((char)input.peek(i));
        return text.toString();
    }
}
