/*
 * Declares the numeric token kinds shared by the tokenizer and the parser, with a table of
 * printable images indexed by kind. The position of each image in tokenImage must equal its kind's
 * value, because the keyword table in SparqlTokenManager and the messages of SparqlParseException
 * look images up by kind. Kinds without a constant, such as 12 to 17, carry placeholder images.
 */
package org.semanticweb.kaon2.reasoner.sparql;

/**
 * The token kinds of the SPARQL query language and their images, as read by {@link SparqlTokenManager}
 * and expected by {@link SparqlParser}.
 */
public interface QueryParser {

    /**
     * Kind 0 marks the end of the input, and SparqlParseException prints tokenImage[0] in place of
     * the empty image of such a token.
     */
    int EOF=0;
    int IRI_REF=7;
    int PNAME_NS=8;
    int PNAME_LN=9;
    int VAR=10;
    int LANGTAG=11;
    int INTEGER=18;
    int DECIMAL=19;
    int STRING_LITERAL1=22;
    int STRING_LITERAL2=23;
    int STRING_LITERAL_LONG1=24;
    int STRING_LITERAL_LONG2=25;
    /**
     * Each kind from BASE up to PREDICATE whose image is quoted becomes a case-insensitive keyword
     * in SparqlTokenManager. Kinds 35 and 37 in this range have placeholder images and are
     * skipped.
     */
    int BASE=27;
    int PREFIX=28;
    int SELECT=29;
    int DISTINCT=30;
    int REDUCED=31;
    int CONSTRUCT=32;
    int ASK=33;
    int DESCRIBE=34;
    int WHERE=36;
    int UNION=38;
    int UNSAID=39;
    int FILTER=40;
    int LET=41;
    int OPTIONAL=42;
    int FROM=43;
    int ORDER=44;
    int BY=45;
    int ASC=46;
    int DESC=47;
    int LIMIT=48;
    int OFFSET=49;
    int TRUE=50;
    int FALSE=51;
    int CLASS=52;
    int DATAPROPERTY=53;
    int OBJECTPROPERTY=54;
    int ANNOTATIONPROPERTY=55;
    int PREDICATE=56;
    /**
     * Each kind from LPAREN to DATATYPE_MARK is produced by one entry of the operator table in
     * SparqlTokenManager.
     */
    int LPAREN=57;
    int RPAREN=58;
    int LBRACE=59;
    int RBRACE=60;
    int LBRACKET=61;
    int RBRACKET=62;
    int SEMICOLON=63;
    int COMMA=64;
    int DOT=65;
    int BANG=66;
    int COLON=67;
    int EQ=68;
    int NE=69;
    int LT=70;
    int GT=71;
    int LE=72;
    int GE=73;
    int OR=74;
    int AND=75;
    int PLUS=76;
    int MINUS=77;
    int STAR=78;
    int SLASH=79;
    int PERCENT=80;
    int ASSIGN=81;
    int DATATYPE_MARK=82;
    /**
     * All builtin function names share this one kind, and the token image carries the name that
     * was read.
     */
    int BUILTIN=83;

    /**
     * Images of the token kinds, used in error messages.
     */
    String[] tokenImage={
        "<EOF>","\" \"","\"\\t\"","\"\\n\"","\"\\r\"","\"\\f\"","<COMMENT>","<IRI_REF>","<PNAME_NS>","<PNAME_LN>",
        "<VAR>","<LANGTAG>","<token 12>","<token 13>","<token 14>","<token 15>","<token 16>","<token 17>","<INTEGER>","<DECIMAL>",
        "<token 20>","<token 21>","<STRING_LITERAL1>","<STRING_LITERAL2>","<STRING_LITERAL_LONG1>","<STRING_LITERAL_LONG2>","<token 26>","\"BASE\"","\"PREFIX\"","\"SELECT\"",
        "\"DISTINCT\"","\"REDUCED\"","\"CONSTRUCT\"","\"ASK\"","\"DESCRIBE\"","<token 35>","\"WHERE\"","<token 37>","\"UNION\"","\"UNSAID\"",
        "\"FILTER\"","\"LET\"","\"OPTIONAL\"","\"FROM\"","\"ORDER\"","\"BY\"","\"ASC\"","\"DESC\"","\"LIMIT\"","\"OFFSET\"",
        "\"true\"","\"false\"","\"CLASS\"","\"DATAPROPERTY\"","\"OBJECTPROPERTY\"","\"ANNOTATIONPROPERTY\"","\"PREDICATE\"","\"(\"","\")\"","\"{\"",
        "\"}\"","\"[\"","\"]\"","\";\"","\",\"","\".\"","\"!\"","\":\"","\"=\"","\"!=\"",
        "\"<\"","\">\"","\"<=\"","\">=\"","\"||\"","\"&&\"","\"+\"","\"-\"","\"*\"","\"/\"",
        "\"%\"","\":=\"","\"^^\"","<BUILTIN>"
    };
}
