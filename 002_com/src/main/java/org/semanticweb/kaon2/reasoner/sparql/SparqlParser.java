/*
 * Turns SPARQL query text, read token by token from a SparqlTokenManager, into a ParsedQuery whose
 * where clause, construct template, selection, ordering, limits and dataset strings are filled in
 * as each grammar rule is recognized. Parsing is recursive descent: each parse method peeks the
 * next token kind, picks a branch, consumes the tokens it needs and writes into the shared query
 * field. Triples become atoms through one of two AtomFactory instances, and filter and bind
 * expressions are collected by an AtomBuilder. Where one peeked token cannot decide, a
 * matchesLookaheadRule method runs a chain of scan methods over a bounded number of tokens without
 * consuming them. On failure, consumeToken builds a SparqlParseException listing the expected
 * token kinds from the generation stamps left at choice points and from a replay of the recorded
 * lookaheads. The ontology and query fields are set only inside parse or parseWith, and parseQuery
 * relies on them being set.
 */
package org.semanticweb.kaon2.reasoner.sparql;

import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.StringWithLanguage;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.datatype.DatatypeManager;
import org.semanticweb.kaon2.reasoner.sparql.owl.OwlPatternAtomFactory;
import org.semanticweb.kaon2.reasoner.sparql.owl.OwlTemplateAtomFactory;

/**
 * Query parser for the SPARQL query language. Produces a KAON2 internal representation of a query.
 */
public class SparqlParser implements QueryParser {

    /**
     * Creates the atoms for the triples of the query pattern.
     */
    protected AtomFactory objectResolver;
    /**
     * Creates the atoms for the triples of a CONSTRUCT template.
     */
    protected AtomFactory dataResolver;
    
    /**
     * Set once a prologue declaration or a query form has been parsed.
     */
    protected boolean parsed;
    /**
     * The ontology the query is parsed against; set only while parsing.
     */
    protected Ontology ontology;
    /**
     * The query being built; set only while parsing.
     */
    protected ParsedQuery query;
    /**
     * Counter used to name variables that have an empty name.
     */
    protected int blankNodeCounter;

    /**
     * Token manager supplying the tokens.
     */
    public SparqlTokenManager tokenSource;
    /**
     * Current token.
     */
    public SparqlToken token;
    /**
     * Next token.
     */
    public SparqlToken peekedToken;

    /**
     * Kind of the next token as cached by nextKind, or -1 when it must be read again; consumeToken
     * and getNextToken set it back to -1 after advancing.
     */
    private int nextTokenKind;
    /**
     * Position of the lookahead scan; matchToken moves it forward without moving token.
     */
    private SparqlToken scanToken;
    /**
     * Furthest token reached by the current scan; when scanToken equals it, the next match steps
     * onto a new token and charges it against lookaheadAmount.
     */
    private SparqlToken scanLast;
    /**
     * Tokens the current scan may still step onto; matchToken lowers it per new token and cuts the
     * scan short with lookaheadSignal once it reaches zero on a match.
     */
    private int lookaheadAmount;
  	
    /**
     * When set, {@link #getToken(int)} counts from the lookahead scan position.
     */
    public boolean lookingAhead;
 	
    private boolean semanticLookahead;
    /**
     * Character stream the token manager reads from; the InputStream and Reader constructors
     * create it and the matching reInit methods reset it.
     */
    SparqlCharStream jj_input_stream;
    /**
     * Count of tokens consumed so far; choice points stamp it into choiceGenerations and lookahead
     * records compare against it, so each successful consume moves it on by one.
     */
    private int generation;
    /**
     * One stamp per choice point, written when that point's default branch is taken; an entry
     * equal to generation at failure means the point was passed at the failing token, so its masks
     * add expected kinds. The 62 entries match the indexes used by the parse methods and the mask
     * tables.
     */
    private final int[] choiceGenerations = new int[62];
    /**
     * Per choice point, bit masks over token kinds 0 to 31; the two tables after it cover kinds 32
     * to 63 and 64 to 95, as generateParseException reads them.
     */
    private static int[] choiceMasks0;
    private static int[] choiceMasks1;
    private static int[] choiceMasks2;
    /**
     * Head of a linked list of recorded scans for each of the four lookahead rules, replayed by
     * runLookaheadRoutines to collect expected token sequences.
     */
    private final LookaheadCall[] lookaheadCalls = new LookaheadCall[4];
    /**
     * True only while runLookaheadRoutines replays scans, which makes matchToken record each kind
     * it tests.
     */
    private boolean rescanning;
    /**
     * Successful consumes since the last sweep of stale lookahead records.
     */
    private int garbageCount;
    /**
     * Thrown by matchToken to stop a scan once enough tokens matched; one shared instance serves
     * every scan, and the matchesLookaheadRule methods treat it as success.
     */
    private final SparqlAbort lookaheadSignal = new SparqlAbort(null);
    /**
     * Expected token-kind sequences gathered for the next SparqlParseException.
     */
    private Vector<int[]> expectedSequences = new Vector<int[]>();
    /**
     * Sequence being copied into, or just added to, expectedSequences.
     */
    private int[] expectedSequence;
    /**
     * Kind the failing consumeToken wanted, or -1; generateParseException marks it as expected and
     * resets it.
     */
    private int expectedKind = -1;
    /**
     * Kinds of the sequence being built during rescanning, indexed by distance from the current
     * token minus one; positions of 100 or more are ignored.
     */
    private int[] lastTokens = new int[100];
    /**
     * Number of valid entries in lastTokens.
     */
    private int sequenceLength;

    /**
     * Copied into a local named check at the start of most methods; the comments in this class
     * describe the paths taken while it is zero, where each alternative ends right after its own
     * branch.
     */
    public static int checkCounter = 0;

    /**
     * Parses the query from the input, using atom factories created for the given ontology.
     * 
     * @param ontology the ontology the query refers to
     * @param namespaces the namespaces used to expand prefixed names
     * @return the parsed query
     * @throws SparqlParseException if the input could not be parsed as a SPARQL query
     */	
    public ParsedQuery parse(final Ontology ontology,final Namespaces namespaces) throws SparqlParseException {
        // Fresh factories bound to this ontology are made on every call, replacing any that an
        // earlier parseWith set.
        objectResolver = new OwlPatternAtomFactory(ontology);
        dataResolver = new OwlTemplateAtomFactory(ontology);
        return parseOntologyQuery(ontology,namespaces);
    }

    /**
     * Parses the query from the input, using the given atom factories.
     * 
     * @param ontology the ontology the query refers to
     * @param namespaces the namespaces used to expand prefixed names
     * @param objectResolver creates the atoms for the triples of the query pattern
     * @param dataResolver creates the atoms for the triples of a CONSTRUCT template
     * @return the parsed query
     * @throws SparqlParseException if the input could not be parsed as a SPARQL query
     */	
    public ParsedQuery parseWith(final Ontology ontology,final Namespaces namespaces ,final AtomFactory objectResolver,final AtomFactory dataResolver) throws SparqlParseException {
        // The factories stay in the fields after the call returns, unlike ontology and query,
        // which are cleared.
        this.objectResolver = objectResolver;
        this.dataResolver = dataResolver;
        return parseOntologyQuery(ontology,namespaces);
    }

    private ParsedQuery parseOntologyQuery(final Ontology ontology,final Namespaces namespaces) throws SparqlParseException {		
        try {
            // Reset so that isParsed reports only on this call's input.
            parsed=false;
            this.ontology=ontology;
            // PREFIX declarations later register into query.namespaces, and prefixed names are
            // expanded from it.
            this.query = new ParsedQuery(namespaces);
            {
            	// Any SparqlParseException or runtime exception propagates after the finally block
            	// clears the fields, so a partly built query is never returned.
            	parseQuery();
            }
            return query;
        } finally {
            // The return value is already taken before this runs, so clearing both fields does not
            // affect the result; it keeps the parser from holding the ontology or query between
            // calls.
            this.ontology=null;
            query=null;
        }
    }

    /**
     * Returns whether a prologue declaration or a query form was parsed.
     *
     * @return {@code true} if a prologue declaration or a query form was parsed, and {@code false} otherwise
     */
    public boolean isParsed() {
        // Stays false when parsing failed before parseBaseDecl, parsePrefixDecl or one of the
        // query-form methods ran.
        return parsed;	
    }
	
    /**
     * Checks whether the specified IRI refers to an object property in the current ontology.
     *
     * @param name the IRI of the property
     * @return {@code true} if the argument refers to an object property in the current ontology,
     *         and {@code false} otherwise
     * @throws KAON2Exception thrown if an internal error occurs
     */	
    protected boolean isObjectProperty(final String name) throws KAON2Exception {
        // Reads the ontology field, which is non-null only during a parse call.
        return isObjectProperty(ontology,name);
    }
	
    /**
     * Checks whether the specified IRI refers to an object property in the given KAON2 ontology.
     *
     * @param name the IRI of the property
     * @return {@code true} if the second argument refers to an object property in the given KAON2 ontology,
     *         and {@code false} otherwise
     * @throws KAON2Exception thrown if an internal error occurs
     */
    public static boolean isObjectProperty(final Ontology ontology, final String name) throws KAON2Exception {
        // Builds an object property entity from the IRI and asks the ontology whether it contains
        // it, passing true as the second argument.
        return ontology.containsEntity(KAON2Manager.factory().objectProperty(name),true);
    }
	
    /**
     * Checks whether the specified IRI refers to a data property in the given KAON2 ontology.
     *
     * @param name the IRI of the property
     * @return {@code true} if the second argument refers to a data property in the given KAON2 ontology,
     *         and {@code false} otherwise
     * @throws KAON2Exception thrown if an internal error occurs
     */
    public static boolean isDataProperty(final Ontology ontology, final String name) throws KAON2Exception {
        return ontology.containsEntity(KAON2Manager.factory().dataProperty(name),true);	
    }

    /**
     * Checks whether the specified IRI refers to a data property in the current ontology.
     *
     * @param name the IRI of the property
     * @return {@code true} if the argument refers to a data property in the current ontology,
     *         and {@code false} otherwise
     * @throws KAON2Exception thrown if an internal error occurs
     */
    protected boolean isDataProperty(final String name) throws KAON2Exception {
        return isDataProperty(ontology,name);
    }

    /**
     * Checks whether the specified IRI refers to an annotation property in the given KAON2 ontology.
     *
     * @param name the IRI of the property
     * @return {@code true} if the second argument refers to an annotation property in the given KAON2 ontology,
     *         and {@code false} otherwise
     * @throws KAON2Exception thrown if an internal error occurs
     */
    public static boolean isAnnotationProperty(final Ontology ontology, final String name) throws KAON2Exception {
        return ontology.containsEntity(KAON2Manager.factory().annotationProperty(name),true);
    }

    /**
     * Checks whether the specified IRI refers to an annotation property in the current ontology.
     *
     * @param name the IRI of the property
     * @return {@code true} if the argument refers to an annotation property in the current ontology,
     *         and {@code false} otherwise
     * @throws KAON2Exception thrown if an internal error occurs
     */
    protected boolean isAnnotationProperty(final String name) throws KAON2Exception {
        return isAnnotationProperty(ontology,name);
    }
    
    /**
     * Resolves the specified URI against the base URI of the query.
     * 
     * @param uri the URI to resolve, either absolute or relative to the base URI
     * @return the resolved absolute URI
     * @throws SparqlParseException if the URI cannot be resolved
     */
    protected URI resolveUri(String uri) throws SparqlParseException{
        try {
            // Relative references are resolved against query.baseUri, which a base declaration
            // replaces; an absolute reference comes back as given by URI.resolve.
            return query.baseUri.resolve(uri);
        } catch(IllegalArgumentException e) {
            // URI.resolve throws IllegalArgumentException for text that is not valid URI syntax;
            // it becomes a parse error whose message embeds the offending text between strings[11]
            // and strings[12].
            throw new SparqlParseException(strings[11] + uri + strings[12]);
        }
    }
	
    /**
     * Converts the specified object to its {@link Term} representation.
     * 
     * @param obj a term, a URI naming an individual, or a constant value
     * @return the corresponding term
     */
    public static Term toTerm(Object obj) {
        // Order matters: a Term passes through first, a URI becomes an individual named by its
        // string form, and any other object, such as the literal values from parseGraphTermValue,
        // becomes a constant.
        if (obj instanceof Term)
            return (Term)obj;
        if (obj instanceof URI)
            return KAON2Manager.factory().individual(obj.toString());
        return KAON2Manager.factory().constant(obj);
    }

    /**
     * Wraps the given exception as the cause of a {@link SparqlParseException}.
     * 
     * @param cause the exception to wrap
     * @return the new exception
     */
    public static SparqlParseException toParseException(Throwable cause) {
        // The message comes from strings[10]; the cause keeps the original exception, such as a
        // NumberFormatException or KAON2Exception from literal parsing.
        SparqlParseException e = new SparqlParseException(strings[10]);
        e.initCause(cause);
        return e;
    }

//Query ::= Prologue ( SelectQuery | AskQuery | ConstructQuery ) DescribeQuery? WhereClause SolutionModifier
    public final void parseQuery() throws SparqlParseException {
        // With check at zero, each case below breaks after its own branch, so exactly one query
        // form is parsed.
        int check = SparqlParser.checkCounter;
        parsePrologue();
        // The next kind picks the query form; the cached nextTokenKind avoids peeking twice, and
        // any other kind stamps choice point 0 and fails.
        switch ((nextTokenKind == -1) ? nextKind() : nextTokenKind) {
        case 29:
            parseSelectQuery();
            if (check == 0) break;
        case 33:
            parseAskQuery();
            if (check == 0) break;
        case 32:
            parseConstructQuery();
            if (check == 0) break;
        default:
            choiceGenerations[0] = generation;
            // consumeToken(-1) reports the error: on a mismatch it restores the token and throws
            // the exception from generateParseException, so the plain throw after it runs only if
            // that call returns.
            consumeToken(-1);
            throw new SparqlParseException();
        }
        // An optional describe part may follow any of the three forms.
        switch ((nextTokenKind == -1) ? nextKind() : nextTokenKind) {
        case 34:
            parseDescribeQuery();
            if (check == 0) break;
        default:
            choiceGenerations[1] = generation;
        }
        // The where clause is required for every form, and the solution modifiers come after it.
        parseWhereClause();
        parseSolutionModifier();
        // Requires a final token of kind 0; any token left after the modifiers and dataset clauses
        // fails here with a parse exception.
        consumeToken(0);
    }

//Prologue ::= BaseDecl? PrefixDecl*
    public final void parsePrologue() throws SparqlParseException {
        int check = SparqlParser.checkCounter;
        // At most one base declaration is read, and only before all prefix declarations.
        switch ((nextTokenKind == -1) ? nextKind() : nextTokenKind) {
        case 27:
            parseBaseDecl();
            if (check == 0) break;
        default:
            choiceGenerations[2] = generation;
        }
        // Loops once per prefix declaration; the first token of another kind stamps choice point 3
        // and returns.
        do {
            switch ((nextTokenKind == -1) ? nextKind() : nextTokenKind) {
            case 28:
                if (check == 0) break;
            default:
                choiceGenerations[3] = generation;
                if (check == 0) return;
            }
            parsePrefixDecl();
        } while (check == 0);
    }

//BaseDecl ::= 'BASE' IRIref
    public final void parseBaseDecl() throws SparqlParseException {
        URI uri;
 
        consumeToken(27);
        // Marks that a recognized query part was seen, which isParsed reports.
        parsed=true;
        // The IRI is resolved against the base in effect before this declaration and then becomes
        // the base for every later relative IRI.
        uri=parseIriRef();
        query.baseUri=uri;
    }

//PrefixDecl ::= 'PREFIX' (PNAME_NS | ':') IRIref
    public final void parsePrefixDecl() throws SparqlParseException {
        int check = SparqlParser.checkCounter;
        String prefix; URI uri;
 
        consumeToken(28);
        parsed=true;
        switch ((nextTokenKind == -1) ? nextKind() : nextTokenKind) {
        case 8:
            consumeToken(8);
            // The prefix is the token image without its last character, e.g. a three-character
            // image ex: gives ex.
            prefix=token.image.substring(0,token.image.length()-1);
            uri=parseIriRef();
            if (check == 0) {
                // Registering at once lets later declarations and every prefixed name in the body
                // use this mapping; the namespace is the resolved absolute IRI.
                query.namespaces.registerPrefix(prefix,uri.toString());
                return;
            }
        case 67:
            consumeToken(67);
            // This kind declares the empty prefix, so an empty string is registered.
            prefix="";
            uri=parseIriRef();
            if (check == 0) {
                query.namespaces.registerPrefix(prefix,uri.toString());
                return;
            }
        default:
            choiceGenerations[4] = generation;
            consumeToken(-1);
            throw new SparqlParseException();
        }
    }

//SelectQuery ::= 'SELECT' 'DISTINCT'? ( Var+ | '*' )
    public final void parseSelectQuery() throws SparqlParseException {
        int check = SparqlParser.checkCounter;
        Variable var;
 
        consumeToken(29);
        // The query type is fixed as soon as the form token is consumed.
        parsed=true; query.queryType=QueryType.SELECT;
        switch ((nextTokenKind == -1) ? nextKind() : nextTokenKind) {
        case 30:
            consumeToken(30);
            // The optional distinct token only sets a flag on the query.
            query.distinct=true;
            if (check == 0) break;
        default:
            choiceGenerations[5] = generation;
        }
        switch ((nextTokenKind == -1) ? nextKind() : nextTokenKind) {
        // Either kind 78 selects all variables, or one or more variables follow; with neither,
        // choice point 7 is stamped and the error raised.
        case 78:
            consumeToken(78);
            query.selectAll=true;
            if (check == 0) return;
        case 10:
            // Collects variables in input order while the next token is another variable; the
            // first other token stamps choice point 6 and returns.
            while (true) {
                var = parseVar();
                query.selectVariables.add(var);
                switch ((nextTokenKind == -1) ? nextKind() : nextTokenKind) {
                case 10:
                    if (check == 0) continue;
                    break;
                default:
                    break;
                }
                choiceGenerations[6] = generation;
                if (check == 0) return;
                break;
            }
        default:
            choiceGenerations[7] = generation;
            consumeToken(-1);
            throw new SparqlParseException();
        }
    }

//AskQuery ::= 'ASK'
    public final void parseAskQuery() throws SparqlParseException {
        consumeToken(33);
        parsed=true; query.queryType=QueryType.ASK;
    }

//ConstructQuery ::= 'CONSTRUCT' ConstructTemplate
    public final void parseConstructQuery() throws SparqlParseException {
        consumeToken(32);
        parsed=true; query.queryType=QueryType.CONSTRUCT;
        // The template is parsed right after the form token, before the where clause that
        // parseQuery reads next.
        parseConstructTemplate();
    }

//DescribeQuery ::= 'DESCRIBE' ...? IRIref
    public final void parseDescribeQuery() throws SparqlParseException {
        URI uri;
 
        consumeToken(34);
        switch ((nextTokenKind == -1) ? nextKind() : nextTokenKind) {
        case 35:
            // An optional token of kind 35 may precede the IRI and carries no value.
            consumeToken(35);
            if (checkCounter == 0) break;
        default:
            choiceGenerations[8] = generation;
        }
        uri=parseIri();
        // Only one resource is kept, in string form; the IRI is resolved against the base first.
        query.describeResource= uri.toString();
    }

//SolutionModifier ::= OrderByClause? ( LimitClause OffsetClause? | OffsetClause LimitClause? )? DatasetClauses?
    public final void parseSolutionModifier() throws SparqlParseException {
        int check = SparqlParser.checkCounter;
        // Ordering comes first, then limit and offset in either order with each at most once, then
        // dataset clauses.
        switch ((nextTokenKind == -1) ? nextKind() : nextTokenKind) {
        case 44:
            parseOrderByClause();
            if (check == 0) break;
        default:
            choiceGenerations[9] = generation;
        }
        modifiers: switch ((nextTokenKind == -1) ? nextKind() : nextTokenKind) {
        case 48:
        case 49:
            // The inner switch peeks again so the pair can come in either order, e.g. an offset of
            // 5 then a limit of 10 sets both; a second limit after that pair is left unread and
            // fails at the final consume.
            switch ((nextTokenKind == -1) ? nextKind() : nextTokenKind) {
            case 48:
                parseLimitClause();
                switch ((nextTokenKind == -1) ? nextKind() : nextTokenKind) {
                case 49:
                    parseOffsetClause();
                    if (check == 0) break modifiers;
                    break;
                default:
                    break;
                }
                choiceGenerations[10] = generation;
                if (check == 0) break modifiers;
            case 49:
                parseOffsetClause();
                switch ((nextTokenKind == -1) ? nextKind() : nextTokenKind) {
                case 48:
                    parseLimitClause();
                    if (check == 0) break modifiers;
                    break;
                default:
                    break;
                }
                choiceGenerations[11] = generation;
                if (check == 0) break modifiers;
            default:
                choiceGenerations[12] = generation;
                consumeToken(-1);
                throw new SparqlParseException();
            }
        default:
            choiceGenerations[13] = generation;
        }
        // Dataset clauses are optional and come last.
        switch ((nextTokenKind == -1) ? nextKind() : nextTokenKind) {
        case 43:
            parseDatasetClauses();
            if (check == 0) return;
        default:
            choiceGenerations[14] = generation;
        }
    }

//DatasetClauses ::= 'FROM' DatasetClause+
    public final void parseDatasetClauses() throws SparqlParseException {
        int check = SparqlParser.checkCounter;
        // A single leading token is followed by one or more string literals.
        consumeToken(43);
        // Keeps reading while the next token is one of the four string-literal kinds that
        // parseStringLiteral accepts.
        while (true) {
            parseDatasetClause();
            switch ((nextTokenKind == -1) ? nextKind() : nextTokenKind) {
            case 22:
            case 23:
            case 24:
            case 25:
                if (check == 0) continue;
                break;
            default:
                break;
            }
            choiceGenerations[15] = generation;
            return;
        }
    }

//DatasetClause ::= String ','?
    public final void parseDatasetClause() throws SparqlParseException {
        String graphConstraint;
 
        // The graph is kept as the literal's text with its delimiters stripped.
        graphConstraint=parseStringLiteral();
        query.fromGraphs.add(graphConstraint);
        switch ((nextTokenKind == -1) ? nextKind() : nextTokenKind) {
        // An optional separator of kind 64 may follow each string.
        case 64:
            consumeToken(64);
            if (checkCounter == 0) return;
        default:
            choiceGenerations[16] = generation;
        }
    }

//OrderByClause ::= 'ORDER' 'BY' OrderCondition+
    public final void parseOrderByClause() throws SparqlParseException {
        int check = SparqlParser.checkCounter;
        consumeToken(44);
        // Two fixed tokens open the clause.
        consumeToken(45);
        // Reads conditions while the next token can start one: a variable or one of the two
        // direction kinds.
        while (true) {
            parseOrderCondition();
            switch ((nextTokenKind == -1) ? nextKind() : nextTokenKind) {
            case 10:
            case 46:
            case 47:
                if (check == 0) continue;
                break;
            default:
                break;
            }
            choiceGenerations[17] = generation;
            return;
        }
    }

//OrderCondition ::= ( ( 'ASC' | 'DESC' ) '(' Var ')' ) | Var
    public final void parseOrderCondition() throws SparqlParseException {
        int check = SparqlParser.checkCounter;
        // Direction defaults to ascending; only kind 47 turns it off, while kind 46 leaves the
        // default.
        Variable var; boolean ascending=true;
 
        switch ((nextTokenKind == -1) ? nextKind() : nextTokenKind) {
        case 46:
        case 47:
            switch ((nextTokenKind == -1) ? nextKind() : nextTokenKind) {
            case 46:
                consumeToken(46);
                if (check == 0) break;
            case 47:
                consumeToken(47);
                ascending=false;
                if (check == 0) break;
            default:
                choiceGenerations[18] = generation;
                consumeToken(-1);
                throw new SparqlParseException();
            }
            // The wrapped form needs the variable between kinds 57 and 58.
            consumeToken(57);
            var=parseVar();
            consumeToken(58);
            if (check == 0) {
                // Variables and directions go into two parallel lists at the same index, e.g. a
                // kind-47 condition on x followed by a bare y gives variables x, y and flags
                // FALSE, TRUE.
                query.orderVariables.add(var); query.orderAscending.add((ascending)?(Boolean.TRUE):(Boolean.FALSE));
                return;
            }
        case 10:
            var=parseVar();
            if (check == 0) {
                query.orderVariables.add(var); query.orderAscending.add((ascending)?(Boolean.TRUE):(Boolean.FALSE));
                return;
            }
        default:
            choiceGenerations[19] = generation;
            consumeToken(-1);
            throw new SparqlParseException();
        }
    }

//LimitClause ::= 'LIMIT' INTEGER
    public final void parseLimitClause() throws SparqlParseException {
        int limit;
 
        consumeToken(48);
        // The value must fit an int; parseIntegerLiteral turns overflow into a parse error.
        limit=parseIntegerLiteral();
        query.limit=limit;
    }

//OffsetClause ::= 'OFFSET' INTEGER
    public final void parseOffsetClause() throws SparqlParseException {
        int offset;
 
        consumeToken(49);
        // Same rule as for the limit: the value must fit an int.
        offset=parseIntegerLiteral();
        query.offset=offset;
    }

//WhereClause ::= 'WHERE'? GroupGraphPattern
    public final void parseWhereClause() throws SparqlParseException {
        // The token before the group is optional.
        switch ((nextTokenKind == -1) ? nextKind() : nextTokenKind) {
        case 36:
            consumeToken(36);
            if (checkCounter == 0) break;
        default:
            choiceGenerations[20] = generation;
        }
        // The group is parsed into the query's existing where-clause object.
        parseGroupGraphPattern(query.whereClause);
    }

//ConstructTemplate ::= '{' TriplesBlock ( '.' TriplesBlock )* '.'? '}'
    public final void parseConstructTemplate() throws SparqlParseException {
        int check = SparqlParser.checkCounter;
        // A fresh template group is set before any block is parsed, because parseTriplesBlock
        // writes into query.constructTemplate.
        query.constructTemplate=new GroupPattern();
        consumeToken(59);
        parseTriplesBlock();
        // Two tokens of lookahead tell a separator followed by another block from a trailing
        // separator before the closing token, which the switch below consumes.
        while (matchesLookaheadRule0(2)) {
            consumeToken(65);
            parseTriplesBlock();
            if (check != 0) break;
        }
        switch ((nextTokenKind == -1) ? nextKind() : nextTokenKind) {
        case 65:
            consumeToken(65);
            if (check == 0) break;
        default:
            choiceGenerations[21] = generation;
        }
        consumeToken(60);
    }

//TriplesBlock ::= TriplesSameSubject | PredicateAtom
    public final void parseTriplesBlock() throws SparqlParseException {
        int check = SparqlParser.checkCounter;
        // Three tokens of lookahead decide whether the block is a subject with predicate and
        // object; such triples are built by dataResolver.
        if (matchesLookaheadRule1(3)) {
            parseTriplesSameSubject(query.constructTemplate, dataResolver);
            if (check == 0) return;
        }
        switch ((nextTokenKind == -1) ? nextKind() : nextTokenKind) {
        case 52:
        case 53:
        case 54:
        case 55:
        case 56:
            // Otherwise an atom written with an entity marker is added to the template as is.
            parseTriplesPredicateObject(query.constructTemplate);
            if (check == 0) return;
        default:
            choiceGenerations[22] = generation;
            consumeToken(-1);
            throw new SparqlParseException();
        }
    }

//GroupGraphPattern ::= '{' GraphPatternSequence '}'
    public final void parseGroupGraphPattern(GroupPattern group) throws SparqlParseException {
        // The braces must hold at least one element, since parseGraphPatternSequence always parses
        // one.
        consumeToken(59);
        parseGraphPatternSequence(group);
        consumeToken(60);
    }

//GraphPatternSequence ::= GraphPatternElement ('.' GraphPatternSequence?)?
    public final void parseGraphPatternSequence(GroupPattern group) throws SparqlParseException {
        int check = SparqlParser.checkCounter;
        parseGraphPatternElement(group);
        // After an element a separator may end the sequence or lead to more; recursion continues
        // only when the next kind can start an element, so a trailing separator before the closing
        // token is accepted. Each further element adds one level of recursion.
        switch ((nextTokenKind == -1) ? nextKind() : nextTokenKind) {
        case 65:
            consumeToken(65);
            switch ((nextTokenKind == -1) ? nextKind() : nextTokenKind) {
            case 7:
            case 8:
            case 9:
            case 10:
            case 18:
            case 19:
            case 22:
            case 23:
            case 24:
            case 25:
            case 39:
            case 40:
            case 41:
            case 42:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 59:
                parseGraphPatternSequence(group);
                if (check == 0) return;
            default:
                choiceGenerations[23] = generation;
            }
            if (check == 0) return;
        default:
            choiceGenerations[24] = generation;
        }
    }

//GraphPatternElement ::= TriplesSameSubject | FilterConstraint | BindClause | PredicateAtom | OptionalPattern | FilterPattern | UnionPattern
    public final void parseGraphPatternElement(GroupPattern group) throws SparqlParseException {
        int check = SparqlParser.checkCounter;
        // Triples are tried first with three tokens of lookahead, because a subject and a
        // predicate atom can begin with the same kinds 53 to 55; pattern triples are built by
        // objectResolver.
        if (matchesLookaheadRule2(3)) {
            parseTriplesSameSubject(group, objectResolver);
            if (check == 0) return;
        }
        switch ((nextTokenKind == -1) ? nextKind() : nextTokenKind) {
        case 40:
            parseFilterConstraint(group);
            if (check == 0) return;
        case 41:
            parseBindClause(group);
            if (check == 0) return;
        case 52:
        case 53:
        case 54:
        case 55:
        case 56:
            parseTriplesPredicateObject(group);
            if (check == 0) return;
        case 42:
            parseOptionalPattern(group);
            if (check == 0) return;
        case 39:
            parseFilterPattern(group);
            if (check == 0) return;
        // A group beginning here is parsed as a union, so a plain nested group becomes a union
        // with a single branch.
        case 59:
            parseUnionPattern(group);
            if (check == 0) return;
        default:
            choiceGenerations[25] = generation;
            consumeToken(-1);
            throw new SparqlParseException();
        }
    }

    public final void parseOptionalPattern(GroupPattern group) throws SparqlParseException {
        // The optional is attached to the group before its contents are parsed, so its own group
        // fills in place.
        OptionalPattern optional=new OptionalPattern(); group.optionals.add(optional);
 
        consumeToken(42);
        parseGroupGraphPattern(optional.group);				
    }
   
    public final void parseFilterPattern(GroupPattern group) throws SparqlParseException {
        // Attached before parsing, like an optional, so nested content lands in the filter's
        // group.
        FilterPattern filter=new FilterPattern(); group.filters.add(filter);
 
        consumeToken(39);
        parseGroupGraphPattern(filter.group);				
    }

//UnionPattern ::= GroupGraphPattern ( 'UNION' GroupGraphPattern )*
    public final void parseUnionPattern(GroupPattern group) throws SparqlParseException {
        int check = SparqlParser.checkCounter;
        // One UnionPattern holds all branches; each further kind-38 token adds another group.
        UnionPattern union=new UnionPattern(); group.unions.add(union);
 		
        GroupPattern unionGroup=new GroupPattern();
        parseGroupGraphPattern(unionGroup); union.groups.add(unionGroup);
        // Ends at the first token that is not kind 38, stamping choice point 26.
        do {
            switch ((nextTokenKind == -1) ? nextKind() : nextTokenKind) {
            case 38:
                if (check == 0) break;
            default:
                choiceGenerations[26] = generation;
                if (check == 0) return;
            }
            consumeToken(38);
            unionGroup=new GroupPattern();
            parseGroupGraphPattern(unionGroup);
            union.groups.add(unionGroup);
        } while (check == 0);
    }

//PredicateAtom ::= ( OwlClass | ObjectProperty | DataProperty | AnnotationProperty | ... IRIref ) ... VarOrTerm* ...
    public final void parseTriplesPredicateObject(GroupPattern group) throws SparqlParseException {
        int check = SparqlParser.checkCounter;
        // objects receives the argument terms in input order.
        Object targetObject; Object predicate; List objects=new ArrayList();
 
        // The predicate is an OWLClass, one of the three property entities, or, after the kind-56
        // marker, a plain URI.
        switch ((nextTokenKind == -1) ? nextKind() : nextTokenKind) {
        case 52:
            predicate=parseOwlClass();
            if (check == 0) break;
        case 54:
            predicate=parseObjectProperty();
            if (check == 0) break;
        case 53:
            predicate=parseDataProperty();
            if (check == 0) break;
        case 55:
            predicate=parseAnnotationProperty();
            if (check == 0) break;
        case 56:
            consumeToken(56);
            predicate=parseIri();
            if (check == 0) break;
        default:
            choiceGenerations[27] = generation;
            consumeToken(-1);
            throw new SparqlParseException();
        }
        // Arguments sit between kinds 61 and 62; zero or more are read while the next kind can
        // start a term.
        consumeToken(61);
        arguments: do {
            switch ((nextTokenKind == -1) ? nextKind() : nextTokenKind) {
            case 7:
            case 8:
            case 9:
            case 10:
            case 18:
            case 19:
            case 22:
            case 23:
            case 24:
            case 25:
            case 50:
            case 51:
            case 53:
            case 54:
            case 55:
            case 57:
                if (check == 0) break;
            default:
                choiceGenerations[28] = generation;
                if (check == 0) break arguments;
            }
            targetObject=parseVarOrTerm();
            // Each argument is converted with toTerm as soon as it is read.
            objects.add(toTerm(targetObject));
        } while (check == 0);
        consumeToken(62);
        Predicate predicateSymbol;
        // A parsed entity that is a Predicate is used directly; otherwise the value is cast to URI
        // and a predicate symbol is made with arity equal to the argument count, e.g. a marker IRI
        // with three arguments yields arity 3.
        if (predicate instanceof Predicate) {
            predicateSymbol=(Predicate)predicate;
            if (check != 0)
                predicateSymbol=KAON2Manager.factory().predicateSymbol(((URI)predicate).toString(),objects.size());
        } else {
            predicateSymbol=KAON2Manager.factory().predicateSymbol(((URI)predicate).toString(),objects.size());
        }
        // The literal is positive and joins the group's atoms in input order.
        Literal literal=KAON2Manager.factory().literal(true,predicateSymbol,objects);
        group.atoms.add(literal);
    }

    public final void parseFilterConstraint(GroupPattern group) throws SparqlParseException {
        // The builder gathers the expression, and build turns it into one atom added to the group.
        AtomBuilder builder=new AtomBuilder(this); 
        consumeToken(40);
        parseExpression(builder);
        group.atoms.add(builder.build());
    }

    public final void parseBindClause(GroupPattern group) throws SparqlParseException {
        Variable var;
        AtomBuilder builder=new AtomBuilder(this); 
        consumeToken(41);
        // The variable is read before the kind-81 token and passed to build(var) together with the
        // gathered expression.
        var=parseVar(); consumeToken(81); 
        parseExpression(builder); 
        group.atoms.add(builder.build(var));
    }

    public final void parseTriplesSameSubject(GroupPattern group, AtomFactory resolver) throws SparqlParseException {
        Object subject; 
        // The subject is read once and shared by every predicate-object pair that follows.
        subject=parseVarOrTerm();
        parsePredicateObjectList(group,resolver,subject);
    }

//PredicateObjectList ::= Verb ObjectList ( ';' PredicateObjectList? )?
    public final void parsePredicateObjectList(GroupPattern group, AtomFactory resolver, Object subject) throws SparqlParseException {
        int check = SparqlParser.checkCounter;
        Object predicate; 
        // Only a variable or an IRI may be the verb, since parseVerb accepts nothing else.
        predicate=parseVerb();
        parseObjectList(group,resolver,subject,predicate);
        // After a kind-63 separator another list follows only when the next kind can start a verb,
        // so a trailing separator is accepted.
        switch ((nextTokenKind == -1) ? nextKind() : nextTokenKind) {
        case 63:
            consumeToken(63);
            switch ((nextTokenKind == -1) ? nextKind() : nextTokenKind) {
            case 7:
            case 8:
            case 9:
            case 10:
                parsePredicateObjectList(group,resolver,subject);
                if (check == 0) return;
            default:
                choiceGenerations[29] = generation;
            }
            if (check == 0) return;
        default:
            choiceGenerations[30] = generation;
        }
    }

//ObjectList ::= VarOrTerm ( ',' ObjectList? )?
    public final void parseObjectList(GroupPattern group, AtomFactory resolver, Object subject, Object predicate) throws SparqlParseException {
        int check = SparqlParser.checkCounter;
        Object target; Literal literal;
 
        target=parseVarOrTerm();
        // Each object produces its atom at once through the given factory, so atoms join the group
        // in input order, e.g. one subject and predicate with two comma-joined objects adds two
        // atoms sharing subject and predicate.
        literal=resolver.createAtom(subject,predicate,target);
        group.atoms.add(literal);
        // A kind-64 separator may be followed by more objects, or may trail.
        switch ((nextTokenKind == -1) ? nextKind() : nextTokenKind) {
        case 64:
            consumeToken(64);
            switch ((nextTokenKind == -1) ? nextKind() : nextTokenKind) {
            case 7:
            case 8:
            case 9:
            case 10:
            case 18:
            case 19:
            case 22:
            case 23:
            case 24:
            case 25:
            case 50:
            case 51:
            case 53:
            case 54:
            case 55:
            case 57:
                parseObjectList(group,resolver,subject,predicate);
                if (check == 0) return;
            default:
                choiceGenerations[31] = generation;
            }
            if (check == 0) return;
        default:
            choiceGenerations[32] = generation;
        }
    }

    public final Object parseVarOrTerm() throws SparqlParseException {
        int check = SparqlParser.checkCounter;
        Object result; 
        // Returns the Variable, or the URI, entity or literal value from parseGraphTerm,
        // unconverted; callers apply toTerm or hand it to a factory.
        switch ((nextTokenKind == -1) ? nextKind() : nextTokenKind) {
        case 10:
            result=parseVar();
            if (check == 0) return result;
        case 7:
        case 8:
        case 9:
        case 18:
        case 19:
        case 22:
        case 23:
        case 24:
        case 25:
        case 50:
        case 51:
        case 53:
        case 54:
        case 55:
        case 57:
            result=parseGraphTerm();
            if (check == 0) return result;
        default:
            choiceGenerations[33] = generation;
            consumeToken(-1);
            throw new SparqlParseException();
        }
    }

    public final Object parseVerb() throws SparqlParseException {
        int check = SparqlParser.checkCounter;
        Object result;
        // A verb is a variable or an IRI; entity markers are not accepted here.
        switch ((nextTokenKind == -1) ? nextKind() : nextTokenKind) {
        case 10:
            result=parseVar();
            if (check == 0) return result;
        case 7:
        case 8:
        case 9:
            result=parseIri();
            if (check == 0) return result;
        default:
            choiceGenerations[34] = generation;
            consumeToken(-1);
            throw new SparqlParseException();
        }
    }

//Var ::= VAR
    public final Variable parseVar() throws SparqlParseException {
        String image; 
        consumeToken(10);
        // The name is the image after its first character, e.g. an image ?x gives x.
        image=token.image.substring(1);
        // a variable without a name gets a generated one
        if (image.equals("")) {
            // A one-character image yields an empty name, which becomes the counter value: the
            // first such variable is named 0, the next 1. Neither parse nor reInit resets the
            // counter, so these names keep growing across queries on one parser.
            image+=(blankNodeCounter++);
        }
        return KAON2Manager.factory().variable(image);
    }

//GraphTerm ::= GraphTermValue | '(' ')'
    public final Object parseGraphTerm() throws SparqlParseException {
        int check = SparqlParser.checkCounter;
        Object result; 
        switch ((nextTokenKind == -1) ? nextKind() : nextTokenKind) {
        case 7:
        case 8:
        case 9:
        case 18:
        case 19:
        case 22:
        case 23:
        case 24:
        case 25:
        case 50:
        case 51:
        case 53:
        case 54:
        case 55:
            result=parseGraphTermValue();
            if (check == 0) return result;
        case 57:
            // A kind-57 token directly followed by kind 58 stands for a fixed URI built from
            // strings[3].
            consumeToken(57);
            consumeToken(58);
            result=URI.create(strings[3]);
            if (check == 0) return result;
        default:
            choiceGenerations[35] = generation;
            consumeToken(-1);
            throw new SparqlParseException();
        }
    }

    public final Object parseGraphTermValue() throws SparqlParseException {
        int check = SparqlParser.checkCounter;
        Object result; 
        // Returns a URI for an IRI, an entity for the three property markers, and a value for
        // literals: the RDF literal result, an Integer or Double, or a Boolean.
        switch ((nextTokenKind == -1) ? nextKind() : nextTokenKind) {
        case 7:
        case 8:
        case 9:
            result=parseIri();
            if (check == 0) return result;
        case 54:
            result=parseObjectProperty();
            if (check == 0) return result;
        case 53:
            result=parseDataProperty();
            if (check == 0) return result;
        case 55:
            result=parseAnnotationProperty();
            if (check == 0) return result;
        case 22:
        case 23:
        case 24:
        case 25:
            result=parseRdfLiteral();
            if (check == 0) return result;
        case 18:
        case 19:
            result=parseNumericLiteral();
            if (check == 0) return result;
        case 50:
        case 51:
            result=parseBooleanLiteral();
            if (check == 0) return result;
        default:
            choiceGenerations[36] = generation;
            consumeToken(-1);
            throw new SparqlParseException();
        }
    }

    public final OWLClass parseOwlClass() throws SparqlParseException {
        URI uri; 
        // Each entity method consumes its marker kind and builds the entity from the resolved
        // IRI's string form; whether the ontology contains it is not checked.
        consumeToken(52);
        uri=parseIri();
        return KAON2Manager.factory().owlClass(uri.toString());
    }

    public final ObjectProperty parseObjectProperty() throws SparqlParseException {
        URI uri; 
        consumeToken(54);
        uri=parseIri();
        return KAON2Manager.factory().objectProperty(uri.toString());
    }

    public final DataProperty parseDataProperty() throws SparqlParseException {
        URI uri; 
        consumeToken(53);
        uri=parseIri();
        return KAON2Manager.factory().dataProperty(uri.toString());
    }

    public final AnnotationProperty parseAnnotationProperty() throws SparqlParseException {
        URI uri; 
        consumeToken(55);
        uri=parseIri();
        return KAON2Manager.factory().annotationProperty(uri.toString());
    }
  
//String ::= STRING_LITERAL1 | STRING_LITERAL2 | STRING_LITERAL_LONG1 | STRING_LITERAL_LONG2
    public final String parseStringLiteral() throws SparqlParseException {
        int check = SparqlParser.checkCounter;
        switch ((nextTokenKind == -1) ? nextKind() : nextTokenKind) {
        case 22:
        case 23:
            // These two kinds carry one delimiter character at each end, e.g. a five-character
            // image 'abc' gives abc; escape sequences are left as written.
            switch ((nextTokenKind == -1) ? nextKind() : nextTokenKind) {
            case 22:
                consumeToken(22);
                if (check == 0) return token.image.substring(1,token.image.length()-1);
            case 23:
                consumeToken(23);
                if (check == 0) return token.image.substring(1,token.image.length()-1);
            default:
                choiceGenerations[37] = generation;
                consumeToken(-1);
                throw new SparqlParseException();
            }
        case 24:
        case 25:
            // These two kinds carry three delimiter characters at each end, e.g. a nine-character
            // image gives its middle three characters.
            switch ((nextTokenKind == -1) ? nextKind() : nextTokenKind) {
            case 24:
                consumeToken(24);
                if (check == 0) return token.image.substring(3,token.image.length()-3);
            case 25:
                consumeToken(25);
                if (check == 0) return token.image.substring(3,token.image.length()-3);
            default:
                choiceGenerations[38] = generation;
                consumeToken(-1);
                throw new SparqlParseException();
            }
        default:
            choiceGenerations[39] = generation;
            consumeToken(-1);
            throw new SparqlParseException();
        }
    }

//RDFLiteral ::= String ( LANGTAG | '^^' IRIref )?
    public final Object parseRdfLiteral() throws SparqlParseException {
        String language=null; URI datatype=null;
        String lexicalForm;
 
        lexicalForm=parseStringLiteral();
        // A language tag or a datatype may follow, but not both.
        switch ((nextTokenKind == -1) ? nextKind() : nextTokenKind) {
        case 11:
        case 82:
            switch ((nextTokenKind == -1) ? nextKind() : nextTokenKind) {
            case 11:
                consumeToken(11);
                // The tag is the image after its first character.
                language=token.image.substring(1);
                break;
            case 82:
                consumeToken(82);
                datatype=parseIri();
                break;
            default:
                choiceGenerations[40] = generation;
                consumeToken(-1);
                throw new SparqlParseException();
            }
            break;
        default:
            choiceGenerations[41] = generation;
            break;
        }
        // Without an explicit datatype the literal takes the one named by strings[13].
        if (datatype==null)
            datatype=URI.create(strings[13]);
        // A tag leaves the datatype unset, so every tagged literal reaches this test with the
        // default and comes back as a StringWithLanguage; untagged ones go to DatatypeManager.
        if (language!=null && strings[13].equals(datatype.toString()))
            return new StringWithLanguage(lexicalForm,language);
        try {
            // DatatypeManager converts the lexical form for the datatype IRI; a KAON2Exception,
            // e.g. for text the datatype rejects, becomes a parse error.
            return DatatypeManager.INSTANCE.parseObject(lexicalForm,datatype.toString());
        } catch (KAON2Exception e) {
            throw toParseException(e);
        }
    }

    public final boolean parseBooleanLiteral() throws SparqlParseException {
        switch ((nextTokenKind == -1) ? nextKind() : nextTokenKind) {
        case 50:
            consumeToken(50);
            return true;
        case 51:
            consumeToken(51);
            return false;
        default:
            choiceGenerations[42] = generation;
            consumeToken(-1);
            throw new SparqlParseException();
        }
    }

    public final Number parseNumericLiteral() throws SparqlParseException {
        int check = SparqlParser.checkCounter;
        Number number; 
        switch ((nextTokenKind == -1) ? nextKind() : nextTokenKind) {
        case 18:
            // The int or double result is boxed to Integer or Double by the Number return type.
            number=parseIntegerLiteral();
            if (check == 0) return number;
        case 19:
            number=parseDecimalLiteral();
            if (check == 0) return number;
        default:
            choiceGenerations[43] = generation;
            consumeToken(-1);
            throw new SparqlParseException();
        }
    }

    public final int parseIntegerLiteral() throws SparqlParseException {
        consumeToken(18);
        try {
            // Integer.parseInt fails on values beyond the int range, e.g. 3000000000, which
            // surfaces as a parse error.
            return Integer.parseInt(token.image);
        } catch (NumberFormatException e) {
            throw toParseException(e);
        }
    }

    public final double parseDecimalLiteral() throws SparqlParseException {
        consumeToken(19);
        try {
            // A NumberFormatException from Double.parseDouble becomes a parse error.
            return Double.parseDouble(token.image);
        } catch (NumberFormatException e) {
            throw toParseException(e);
        }
    }

//IRIref ::= IRI_REF | PrefixedName
    public final URI parseIri() throws SparqlParseException {
        int check = SparqlParser.checkCounter;
        URI uri; 
        // Full IRI references and prefixed names both come back as URIs resolved against the base.
        switch ((nextTokenKind == -1) ? nextKind() : nextTokenKind) {
        case 7:
            uri=parseIriRef();
            if (check == 0) return uri;
        case 8:
        case 9:
            uri=parsePrefixedName();
            if (check == 0) return uri;
        default:
            choiceGenerations[44] = generation;
            consumeToken(-1);
            throw new SparqlParseException();
        }
    }
  
//PrefixedName ::= PNAME_LN | PNAME_NS
    public final URI parsePrefixedName() throws SparqlParseException {
        int check = SparqlParser.checkCounter;
        switch ((nextTokenKind == -1) ? nextKind() : nextTokenKind) {
        case 9:
            consumeToken(9);
            if (check == 0) break;
        case 8:
            consumeToken(8);
            if (check == 0) break;
        default:
            choiceGenerations[45] = generation;
            consumeToken(-1);
            throw new SparqlParseException();
        }
        Namespaces namespaces=query.namespaces;
        // Only a returned prefix longer than one character is checked: its last character is
        // dropped and the rest must be registered, e.g. a four-character result abc: needs abc
        // declared, else strings[8] plus the prefix is the error message.
        String prefix=Namespaces.guessNamespace(token.image);
        if (prefix!=null && prefix.length() > 1) {
            prefix=prefix.substring(0,prefix.length()-1);
            if (query.namespaces.getNamespaceForPrefix(prefix)==null) {
                throw new SparqlParseException(strings[8]+prefix);
            }
        }
        // The image is expanded through the query's namespaces and then resolved against the base.
        return resolveUri(query.namespaces.expandString(token.image));
    }

    public final URI parseIriRef() throws SparqlParseException {
        consumeToken(7);
        // The image loses one character at each end before resolution, e.g. <a/b> gives a/b, which
        // is then resolved against the base.
        return resolveUri(token.image.substring(1,token.image.length()-1));
    }

    public final void parseExpression(AtomBuilder builder) throws SparqlParseException {
        // The levels below append operands and operator text to the builder in input order; the
        // nesting decides which operators may appear where.
        parseConditionalOrExpression(builder);
    }

//ConditionalOrExpression ::= ConditionalAndExpression ('||' ConditionalAndExpression)*
    public final void parseConditionalOrExpression(AtomBuilder builder) throws SparqlParseException {
        int check = SparqlParser.checkCounter;
        // Each further kind-74 operand is joined with strings[7] between the parts.
        parseConditionalAndExpression(builder);
        do {
            switch ((nextTokenKind == -1) ? nextKind() : nextTokenKind) {
            case 74:
                if (check == 0) break;
            default:
                choiceGenerations[46] = generation;
                if (check == 0) return;
            }
            consumeToken(74);
            builder.append(strings[7]);
            parseConditionalAndExpression(builder);
        } while (check == 0);
    }

//ConditionalAndExpression ::= ValueLogical ('&&' ValueLogical)*
    public final void parseConditionalAndExpression(AtomBuilder builder) throws SparqlParseException {
        int check = SparqlParser.checkCounter;
        parseRelationalExpression(builder);
        do {
            switch ((nextTokenKind == -1) ? nextKind() : nextTokenKind) {
            case 75:
                if (check == 0) break;
            default:
                choiceGenerations[47] = generation;
                if (check == 0) return;
            }
            consumeToken(75);
            // Each further kind-75 operand is joined with strings[1].
            builder.append(strings[1]);
            parseRelationalExpression(builder);
        } while (check == 0);
    }

//ValueLogical ::= '!'? RelationalExpression
    public final void parseRelationalExpression(AtomBuilder builder) throws SparqlParseException {
        switch ((nextTokenKind == -1) ? nextKind() : nextTokenKind) {
        case 66:
            consumeToken(66);
            // A leading kind-66 token is appended as strings[4]; at most one is allowed before the
            // operand.
            builder.append(strings[4]);
            if (checkCounter == 0) break;
        default:
            choiceGenerations[48] = generation;
        }
        parseAdditiveExpression(builder);
    }

//RelationalExpression ::= NumericExpression ( RelationalOperator NumericExpression )?
    public final void parseAdditiveExpression(AtomBuilder builder) throws SparqlParseException {
        int check = SparqlParser.checkCounter;
        // At most one comparison of kinds 68 to 73 is read, so a second comparison operator in a
        // row is left unread and causes a later parse error.
        parseMultiplicativeExpression(builder);
        switch ((nextTokenKind == -1) ? nextKind() : nextTokenKind) {
        case 68:
        case 69:
        case 70:
        case 71:
        case 72:
        case 73:
            switch ((nextTokenKind == -1) ? nextKind() : nextTokenKind) {
            case 68:
                consumeToken(68);
                // Kind 68's image is replaced by strings[0] before it is appended; the other
                // comparison kinds are appended as written, each padded with spaces.
                token.image=strings[0];
                if (check == 0) break;
            case 69:
                consumeToken(69);
                if (check == 0) break;
            case 70:
                consumeToken(70);
                if (check == 0) break;
            case 71:
                consumeToken(71);
                if (check == 0) break;
            case 72:
                consumeToken(72);
                if (check == 0) break;
            case 73:
                consumeToken(73);
                if (check == 0) break;
            default:
                choiceGenerations[49] = generation;
                consumeToken(-1);
                throw new SparqlParseException();
            }
            builder.append(' '); builder.append(token.image); builder.append(' ');
            parseMultiplicativeExpression(builder);
            if (check == 0) return;
        default:
            choiceGenerations[50] = generation;
        }
    }

//NumericExpression ::= AdditiveExpression
    public final void parseMultiplicativeExpression(AtomBuilder builder) throws SparqlParseException {
        // Passes straight through; the additive level sits in parseUnaryExpression.
        parseUnaryExpression(builder);
    }

//AdditiveExpression ::= MultiplicativeExpression ( ( '+' | '-' ) MultiplicativeExpression )*
    public final void parseUnaryExpression(AtomBuilder builder) throws SparqlParseException {
        int check = SparqlParser.checkCounter;
        // Operands joined by kind 76 or 77 are appended with the operator image between spaces;
        // they come from parsePrimaryExpression, so kinds 78 to 80 bind tighter.
        parsePrimaryExpression(builder);
        do {
            switch ((nextTokenKind == -1) ? nextKind() : nextTokenKind) {
            case 76:
            case 77:
                if (check == 0) break;
            default:
                choiceGenerations[51] = generation;
                if (check == 0) return;
            }
            switch ((nextTokenKind == -1) ? nextKind() : nextTokenKind) {
            case 76:
                consumeToken(76);
                if (check == 0) break;
            case 77:
                consumeToken(77);
                if (check == 0) break;
            default:
                choiceGenerations[52] = generation;
                consumeToken(-1);
                throw new SparqlParseException();
            }
            builder.append(' '); builder.append(token.image); builder.append(' ');
            parsePrimaryExpression(builder);
        } while (check == 0);
    }

//MultiplicativeExpression ::= UnaryExpression ( MultiplicativeOperator UnaryExpression )*
    public final void parsePrimaryExpression(AtomBuilder builder) throws SparqlParseException {
        int check = SparqlParser.checkCounter;
        // Kinds 78 to 80 join operands from parseBuiltInCall and are appended the same way.
        parseBuiltInCall(builder);
        do {
            switch ((nextTokenKind == -1) ? nextKind() : nextTokenKind) {
            case 78:
            case 79:
            case 80:
                if (check == 0) break;
            default:
                choiceGenerations[53] = generation;
                if (check == 0) return;
            }
            switch ((nextTokenKind == -1) ? nextKind() : nextTokenKind) {
            case 78:
                consumeToken(78);
                if (check == 0) break;
            case 79:
                consumeToken(79);
                if (check == 0) break;
            case 80:
                consumeToken(80);
                if (check == 0) break;
            default:
                choiceGenerations[54] = generation;
                consumeToken(-1);
                throw new SparqlParseException();
            }
            builder.append(' '); builder.append(token.image); builder.append(' ');
            parseBuiltInCall(builder);
        } while (check == 0);
    }

//UnaryExpression ::= ( '+' | '-' )? FunctionOrPrimary
    public final void parseBuiltInCall(AtomBuilder builder) throws SparqlParseException {
        int check = SparqlParser.checkCounter;
        // An optional sign: kind 76 is consumed and nothing is appended, while kind 77 appends
        // strings[2] before the operand.
        switch ((nextTokenKind == -1) ? nextKind() : nextTokenKind) {
        case 76:
        case 77:
            switch ((nextTokenKind == -1) ? nextKind() : nextTokenKind) {
            case 76:
                consumeToken(76);
                if (check == 0) {
                    parseFunctionOrPrimary(builder);
                    return;
                }
            case 77:
                consumeToken(77);
                builder.append(strings[2]);
                if (check == 0) break;
            default:
                choiceGenerations[55] = generation;
                consumeToken(-1);
                throw new SparqlParseException();
            }
            break;
        default:
            choiceGenerations[56] = generation;
        }
        parseFunctionOrPrimary(builder);
    }

//FunctionOrPrimary ::= FunctionCall | PrimaryExpression
    public final void parseFunctionOrPrimary(AtomBuilder builder) throws SparqlParseException {
        int check = SparqlParser.checkCounter;
        // Two tokens of lookahead check for a function head followed by kind 57, telling a call
        // from a bare IRI operand that parseFunctionArgument takes.
        if (matchesLookaheadRule3(2)) {
            parseFunctionCall(builder);
            if (check == 0) return;
        }
        switch ((nextTokenKind == -1) ? nextKind() : nextTokenKind) {
        case 7:
        case 8:
        case 9:
        case 10:
        case 18:
        case 19:
        case 22:
        case 23:
        case 24:
        case 25:
        case 50:
        case 51:
        case 53:
        case 54:
        case 55:
        case 57:
            parseFunctionArgument(builder);
            if (check == 0) return;
        default:
            choiceGenerations[57] = generation;
            consumeToken(-1);
            throw new SparqlParseException();
        }
    }

//FunctionCall ::= ( BUILTIN | IRIref ) '(' ExpressionList? ')'
    public final void parseFunctionCall(AtomBuilder builder) throws SparqlParseException {
        int check = SparqlParser.checkCounter;
        String name;
 
        switch ((nextTokenKind == -1) ? nextKind() : nextTokenKind) {
        // The name is a kind-83 token's image or a resolved IRI's string form.
        case 83:
            consumeToken(83);
            name=token.image;
            if (check == 0) break;
        case 7:
        case 8:
        case 9:
            name=parseIri().toString();
            if (check == 0) break;
        default:
            choiceGenerations[58] = generation;
            consumeToken(-1);
            throw new SparqlParseException();
        }
        builder.append(name);
        consumeToken(57);
        builder.append('(');
        // Arguments are optional; the listed kinds are those that can start an expression, and any
        // other kind goes straight to the closing token.
        switch ((nextTokenKind == -1) ? nextKind() : nextTokenKind) {
        case 7:
        case 8:
        case 9:
        case 10:
        case 18:
        case 19:
        case 22:
        case 23:
        case 24:
        case 25:
        case 50:
        case 51:
        case 53:
        case 54:
        case 55:
        case 57:
        case 66:
        case 76:
        case 77:
        case 83:
            parseExpressionList(builder);
            if (check == 0) break;
        default:
            choiceGenerations[59] = generation;
        }
        consumeToken(58);
        builder.append(')');
    }

//ExpressionList ::= Expression ( ',' Expression )*
    public final void parseExpressionList(AtomBuilder builder) throws SparqlParseException {
        int check = SparqlParser.checkCounter;
        parseExpression(builder);
        do {
            switch ((nextTokenKind == -1) ? nextKind() : nextTokenKind) {
            case 64:
                if (check == 0) break;
            default:
                choiceGenerations[60] = generation;
                if (check == 0) return;
            }
            consumeToken(64);
            // Arguments are separated by strings[9] in the builder.
            builder.append(strings[9]);
            parseExpression(builder);
        } while (check == 0);
    }

//PrimaryExpression ::= Var | GraphTermValue | '(' Expression ')'
    public final void parseFunctionArgument(AtomBuilder builder) throws SparqlParseException {
        int check = SparqlParser.checkCounter;
        Variable var; 
        switch ((nextTokenKind == -1) ? nextKind() : nextTokenKind) {
        case 10:
            var=parseVar();
            // Variables and graph term values are appended as objects rather than text: the
            // Variable itself or the value parseGraphTermValue returns.
            builder.append(var);
            if (check == 0) return;
        case 7:
        case 8:
        case 9:
        case 18:
        case 19:
        case 22:
        case 23:
        case 24:
        case 25:
        case 50:
        case 51:
        case 53:
        case 54:
        case 55:
            builder.append(parseGraphTermValue());
            if (check == 0) return;
        case 57:
            // A parenthesized expression is wrapped with strings[6] and strings[5] around the
            // inner content.
            consumeToken(57);
            builder.append(strings[6]);
            parseExpression(builder);
            consumeToken(58);
            builder.append(strings[5]);
            if (check == 0) return;
        default:
            choiceGenerations[61] = generation;
            consumeToken(-1);
            throw new SparqlParseException();
        }
    }

    private final boolean matchesLookaheadRule0(int amount) {
        // Sets the token budget, starts the scan at the current token, and reports a match: scan
        // methods return false on a match, and the lookaheadSignal thrown once the budget is spent
        // counts as one. The call is recorded in finally whatever the result.
        lookaheadAmount=amount;
        scanToken=scanLast=token;
        try {
            return !scanDotAndTriples();
        } catch(SparqlAbort e) {
            return true;
        } finally {
            recordLookaheadCall(0,amount);
        }
    }

    private final boolean matchesLookaheadRule1(int amount) {
        lookaheadAmount=amount;
        scanToken=scanLast=token;
        try {
            // Same scheme as rule 0, using the triples scan with a subject, verb and object.
            return !scanTriplesSameSubject();
        } catch(SparqlAbort e) {
            return true;
        } finally {
            recordLookaheadCall(1,amount);
        }
    }

    private final boolean matchesLookaheadRule2(int amount) {
        lookaheadAmount=amount;
        scanToken=scanLast=token;
        try {
            // Rule 2 runs the same scanTriples chain as rule 1 through scanTriplesInPattern; only
            // its record list differs.
            return !scanTriplesInPattern();
        } catch(SparqlAbort e) {
            return true;
        } finally {
            recordLookaheadCall(2,amount);
        }
    }

    private final boolean matchesLookaheadRule3(int amount) {
        lookaheadAmount=amount;
        scanToken=scanLast=token;
        try {
            // Same scheme, checking for a function head and its opening token.
            return !scanFunctionCall();
        } catch(SparqlAbort e) {
            return true;
        } finally {
            recordLookaheadCall(3,amount);
        }
    }

    // The scan methods return true when the input does not match.

    private final boolean scanObjectPropertyRef() {
        // A property reference in a scan is its marker kind followed by an IRI; a mismatch on
        // either returns true.
        if (matchToken(54)) return true;
        if (scanIri()) return true;
        return false;
    }

    private final boolean scanIriRef() {
        if (scanIriRefToken()) return true;
        return false;
    }

    private final boolean scanBuiltinToken() {
        if (matchToken(83)) return true;
        return false;
    }

    private final boolean scanIri() {
        // Alternatives are tried by saving scanToken, trying one and restoring it before the next;
        // only when all fail does the method return true.
        SparqlToken saved=scanToken;
        if (scanIriRef()) {
            scanToken=saved;
            if (scanPrefixedName()) return true;
        }
        return false;
    }

    private final boolean scanFunctionHead() {
        // A function head is a kind-83 token or an IRI, followed by a required kind-57 token.
        SparqlToken saved=scanToken;
        if (scanBuiltinToken()) {
            scanToken=saved;
            if (scanIriInFunctionHead()) return true;
        }
        if (matchToken(57)) return true;
        return false;
    }

    private final boolean scanClassToken() {
        // The class alternative checks only its marker token, not the IRI after it.
        if (matchToken(52)) return true;
        return false;
    }

    private final boolean scanBooleanInTerm() {
        if (scanBooleanLiteral()) return true;
        return false;
    }

    private final boolean scanNumericInTerm() {
        if (scanNumericLiteral()) return true;
        return false;
    }

    private final boolean scanRdfLiteralInTerm() {
        if (scanRdfLiteral()) return true;
        return false;
    }

    private final boolean scanFunctionCall() {
        if (scanFunctionHead()) return true;
        return false;
    }

    private final boolean scanAnnotationPropertyInTerm() {
        if (scanAnnotationPropertyRef()) return true;
        return false;
    }

    private final boolean scanDecimal() {
        if (scanDecimalToken()) return true;
        return false;
    }

    private final boolean scanDataPropertyInTerm() {
        if (scanDataPropertyRef()) return true;
        return false;
    }

    private final boolean scanClassRef() {
        if (scanClassToken()) return true;
        return false;
    }

    private final boolean scanObjectPropertyInTerm() {
        if (scanObjectPropertyRef()) return true;
        return false;
    }

    private final boolean scanDecimalToken() {
        if (matchToken(19)) return true;
        return false;
    }

    private final boolean scanFalseToken() {
        if (matchToken(51)) return true;
        return false;
    }

    private final boolean scanPredicateRef() {
        // Tries the five predicate-atom starts in the same order as the cases in
        // parseTriplesPredicateObject.
        SparqlToken saved=scanToken;
        if (scanClassRef()) {
            scanToken=saved;
            if (scanObjectPropertyInPredicate()) {
                scanToken=saved;
                if (scanDataPropertyInPredicate()) {
                    scanToken=saved;
                    if (scanAnnotationPropertyInPredicate()) {
                        scanToken=saved;
                        if (scanPredicateMarker()) return true;
                    }
                }
            }
        }
        return false;
    }

    private final boolean scanIriInTerm() {
        if (scanIri()) return true;
        return false;
    }

    private final boolean scanGraphTermValue() {
        // Order matches parseGraphTermValue: IRI, the three property references, RDF literal,
        // number, boolean.
        SparqlToken saved=scanToken;
        if (scanIriInTerm()) {
            scanToken=saved;
            if (scanObjectPropertyInTerm()) {
                scanToken=saved;
                if (scanDataPropertyInTerm()) {
                    scanToken=saved;
                    if (scanAnnotationPropertyInTerm()) {
                        scanToken=saved;
                        if (scanRdfLiteralInTerm()) {
                            scanToken=saved;
                            if (scanNumericInTerm()) {
                                scanToken=saved;
                                if (scanBooleanInTerm()) return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    private final boolean scanNil() {
        // Kind 57 immediately followed by kind 58, as parseGraphTerm accepts.
        if (matchToken(57)) return true;
        if (matchToken(58)) return true;
        return false;
    }

    private final boolean scanIriInVerb() {
        if (scanIri()) return true;
        return false;
    }

    private final boolean scanGraphTermValueInTerm() {
        if (scanGraphTermValue()) return true;
        return false;
    }

    private final boolean scanIntegerToken() {
        if (matchToken(18)) return true;
        return false;
    }

    private final boolean scanAnnotationPropertyInPredicate() {
        if (scanAnnotationPropertyRef()) return true;
        return false;
    }

    private final boolean scanInteger() {
        if (scanIntegerToken()) return true;
        return false;
    }

    private final boolean scanGraphTerm() {
        if (scanGraphTermAlternatives()) return true;
        return false;
    }

    private final boolean scanGraphTermAlternatives() {
        SparqlToken saved=scanToken;
        if (scanGraphTermValueInTerm()) {
            scanToken=saved;
            if (scanNil()) return true;
        }
        return false;
    }

    private final boolean scanNumericLiteral() {
        SparqlToken saved=scanToken;
        if (scanInteger()) {
            scanToken=saved;
            if (scanDecimal()) return true;
        }
        return false;
    }

    private final boolean scanTrueToken() {
        if (matchToken(50)) return true;
        return false;
    }

    private final boolean scanBooleanLiteral() {
        SparqlToken saved=scanToken;
        if (scanTrueToken()) {
            scanToken=saved;
            if (scanFalseToken()) return true;
        }
        return false;
    }

    private final boolean scanVarToken() {
        if (matchToken(10)) return true;
        return false;
    }

    private final boolean scanVarInVerb() {
        if (scanVarToken()) return true;
        return false;
    }

    private final boolean scanVerb() {
        SparqlToken saved=scanToken;
        if (scanVarInVerb()) {
            scanToken=saved;
            if (scanIriInVerb()) return true;
        }
        return false;
    }

    private final boolean scanIriInFunctionHead() {
        if (scanIri()) return true;
        return false;
    }

    private final boolean scanDotAndTriples() {
        // A separator followed by triples or a predicate atom; with rule 0's budget of two, only
        // the separator and the first token of the block must match.
        if (matchToken(65)) return true;
        if (scanTriplesOrPredicateAtom()) return true;
        return false;
    }

    private final boolean scanVarInVarOrTerm() {
        if (scanVarToken()) return true;
        return false;
    }

    private final boolean scanVarOrTerm() {
        SparqlToken saved=scanToken;
        if (scanVarInVarOrTerm()) {
            scanToken=saved;
            if (scanGraphTerm()) return true;
        }
        return false;
    }

    private final boolean scanDatatype() {
        // A datatype suffix is a kind-82 token followed by an IRI.
        if (matchToken(82)) return true;
        if (scanIri()) return true;
        return false;
    }

    private final boolean scanTriplesInPattern() {
        if (scanTriples()) return true;
        return false;
    }

    private final boolean scanDataPropertyInPredicate() {
        if (scanDataPropertyRef()) return true;
        return false;
    }

    private final boolean scanLangTagToken() {
        if (matchToken(11)) return true;
        return false;
    }

    private final boolean scanLiteralSuffix() {
        SparqlToken saved=scanToken;
        if (scanLangTagToken()) {
            scanToken=saved;
            if (scanDatatype()) return true;
        }
        return false;
    }

    private final boolean scanObject() {
        if (scanVarOrTerm()) return true;
        return false;
    }

    private final boolean scanRdfLiteral() {
        if (scanString()) return true;
        // The suffix is optional: if it does not match, the scan is rewound and the literal still
        // counts as matched.
        SparqlToken saved=scanToken;
        if (scanLiteralSuffix()) scanToken=saved;
        return false;
    }

    private final boolean scanLongString() {
        SparqlToken saved=scanToken;
        if (matchToken(24)) {
            scanToken=saved;
            if (matchToken(25)) return true;
        }
        return false;
    }

    private final boolean scanPropertyList() {
        // After the subject a verb and one object must follow; with a budget of three these are
        // the tokens inspected when each part is a single token.
        if (scanVerb()) return true;
        if (scanObject()) return true;
        return false;
    }

    private final boolean scanPredicateAtom() {
        if (scanPredicateRef()) return true;
        return false;
    }

    private final boolean scanShortString() {
        SparqlToken saved=scanToken;
        if (matchToken(22)) {
            scanToken=saved;
            if (matchToken(23)) return true;
        }
        return false;
    }

    private final boolean scanString() {
        SparqlToken saved=scanToken;
        if (scanShortString()) {
            scanToken=saved;
            if (scanLongString()) return true;
        }
        return false;
    }

    private final boolean scanIriRefToken() {
        if (matchToken(7)) return true;
        return false;
    }

    private final boolean scanTriplesSameSubject() {
        if (scanTriples()) return true;
        return false;
    }

    private final boolean scanTriplesOrPredicateAtom() {
        SparqlToken saved=scanToken;
        if (scanTriplesSameSubject()) {
            scanToken=saved;
            if (scanPredicateAtom()) return true;
        }
        return false;
    }

    private final boolean scanTriples() {
        // A subject, then the verb and object; both triples rules share this scan.
        if (scanVarOrTerm()) return true;
        if (scanPropertyList()) return true;
        return false;
    }

    private final boolean scanPrefixedName() {
        if (scanPrefixedNameToken()) return true;
        return false;
    }

    private final boolean scanAnnotationPropertyRef() {
        if (matchToken(55)) return true;
        if (scanIri()) return true;
        return false;
    }

    private final boolean scanObjectPropertyInPredicate() {
        if (scanObjectPropertyRef()) return true;
        return false;
    }

    private final boolean scanDataPropertyRef() {
        if (matchToken(53)) return true;
        if (scanIri()) return true;
        return false;
    }

    private final boolean scanPrefixedNameToken() {
        SparqlToken saved=scanToken;
        if (matchToken(9)) {
            scanToken=saved;
            if (matchToken(8)) return true;
        }
        return false;
    }

    private final boolean scanPredicateMarker() {
        if (matchToken(56)) return true;
        return false;
    }

    private static void initMasks0() {
        // Bit j of entry i marks kind j as expected when choice point i was passed at the failing
        // token; entries are indexed like choiceGenerations.
        choiceMasks0 = new int[] {0x20000000, 0x0, 0x8000000, 0x10000000, 0x100, 0x40000000, 0x400, 0x400, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x3c00000, 0x0, 0x400, 0x0, 0x400, 0x0, 0x0, 0x0, 0x3cc0780, 0x0, 0x0, 0x0, 0x0, 0x3cc0780, 0x780, 0x0, 0x3cc0780, 0x0, 0x3cc0780, 0x780, 0x3cc0380, 0x3cc0380, 0xc00000, 0x3000000, 0x3c00000, 0x800, 0x800, 0x0, 0xc0000, 0x380, 0x300, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x3cc0780, 0x380, 0x3cc0780, 0x0, 0x3cc0780};
    }
	
    private static void initMasks1() {
        // Same layout for kinds 32 to 63.
        choiceMasks1 = new int[] {0x3, 0x4, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x8, 0x1000, 0x20000, 0x10000, 0x30000, 0x30000, 0x800, 0x0, 0x0, 0xc000, 0xc000, 0xc000, 0x10, 0x0, 0x1f00000, 0xbfc0780, 0x0, 0x9f00780, 0x40, 0x1f00000, 0x2ec0000, 0x0, 0x80000000, 0x2ec0000, 0x0, 0x2ec0000, 0x0, 0x2ec0000, 0xec0000, 0x0, 0x0, 0x0, 0x0, 0x0, 0xc0000, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x2ec0000, 0x0, 0x2ec0000, 0x0, 0x2ec0000};
    }
	
    private static void initMasks2() {
        // Same layout for kinds 64 to 95.
        choiceMasks2 = new int[] {0x0, 0x0, 0x0, 0x0, 0x8, 0x0, 0x0, 0x4000, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x1, 0x0, 0x0, 0x0, 0x0, 0x2, 0x0, 0x0, 0x2, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x1, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x40000, 0x40000, 0x0, 0x0, 0x0, 0x0, 0x400, 0x800, 0x4, 0x3f0, 0x3f0, 0x3000, 0x3000, 0x1c000, 0x1c000, 0x3000, 0x3000, 0x0, 0x80000, 0x83004, 0x1, 0x0};
    }

    public SparqlParser(InputStream stream) {
        this(stream,null);
    }

    public SparqlParser(InputStream stream, String encoding) {
        int check = SparqlParser.checkCounter;
        try {
            jj_input_stream = new SparqlCharStream(stream,encoding,1,1);
        } catch(UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        tokenSource=new SparqlTokenManager(jj_input_stream);
        // A fresh sentinel token starts the chain; real tokens are linked after it through next as
        // they are read.
        token=new SparqlToken();
        nextTokenKind=-1;
        generation=0;
        for (int i=0;i<62;i++) {
            // -1 marks every choice point as not yet passed, since generation starts at 0.
            choiceGenerations[i]=-1;
            if (check != 0)
                break;
        }
        for (int i=0;i<lookaheadCalls.length;i++) {
            // Each rule starts with one empty record in its list.
            lookaheadCalls[i]=new LookaheadCall();
            if (check != 0)
                break;
        }
        if (KAON2Manager.toggleFlag) {
            check++;
            SparqlParser.checkCounter = check;
        }
    }

    public void reInit(InputStream stream) {
        reInit(stream,null);
    }

    public void reInit(InputStream stream, String encoding) {
        int check = SparqlParser.checkCounter;
        try {
            // Resets the same state as the constructor on new input; parsed, blankNodeCounter and
            // the atom factories are left as they are.
            jj_input_stream.reInit(stream,encoding,1,1);
        } catch(UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        tokenSource.reInit(jj_input_stream);
        token=new SparqlToken();
        nextTokenKind=-1;
        generation=0;
        for (int i=0;i<62;i++) {
            choiceGenerations[i]=-1;
            if (check != 0)
                break;
        }
        for (int i=0;i<lookaheadCalls.length;i++) {
            lookaheadCalls[i]=new LookaheadCall();
            if (check != 0)
                break;
        }
    }

    public SparqlParser(Reader stream) {
        int check = SparqlParser.checkCounter;
        // Same setup as the stream constructor, with no encoding step.
        jj_input_stream=new SparqlCharStream(stream,1,1);
        tokenSource=new SparqlTokenManager(jj_input_stream);
        token=new SparqlToken();
        nextTokenKind=-1;
        generation=0;
        for (int i=0;i<62;i++) {
            choiceGenerations[i]=-1;
            if (check != 0)
                break;
        }
        for (int i=0;i<lookaheadCalls.length;i++) {
            lookaheadCalls[i]=new LookaheadCall();
            if (check != 0)
                break;
        }
    }

    public void reInit(Reader stream) {
        int check = SparqlParser.checkCounter;
        jj_input_stream.reInit(stream,1,1);
        tokenSource.reInit(jj_input_stream);
        token=new SparqlToken();
        nextTokenKind=-1;
        generation=0;
        for (int i=0;i<62;i++) {
            choiceGenerations[i]=-1;
            if (check != 0)
                break;
        }
        for (int i=0;i<lookaheadCalls.length;i++) {
            lookaheadCalls[i]=new LookaheadCall();
            if (check != 0)
                break;
        }
    }

    public SparqlParser(SparqlTokenManager tm) {
        int check = SparqlParser.checkCounter;
        // The given token manager is used as is and jj_input_stream stays null, so the stream and
        // reader reInit methods need a parser built from a stream or reader.
        tokenSource=tm;
        token=new SparqlToken();
        nextTokenKind=-1;
        generation=0;
        for (int i=0;i<62;i++) {
            choiceGenerations[i]=-1;
            if (check != 0)
                break;
        }
        for (int i=0;i<lookaheadCalls.length;i++) {
            lookaheadCalls[i]=new LookaheadCall();
            if (check != 0)
                break;
        }
    }

    public void reInit(SparqlTokenManager tm) {
        int check = SparqlParser.checkCounter;
        tokenSource=tm;
        token=new SparqlToken();
        nextTokenKind=-1;
        generation=0;
        for (int i=0;i<62;i++) {
            choiceGenerations[i]=-1;
            if (check != 0)
                break;
        }
        for (int i=0;i<lookaheadCalls.length;i++) {
            lookaheadCalls[i]=new LookaheadCall();
            if (check != 0)
                break;
        }
    }

    private final SparqlToken consumeToken(int kind) throws SparqlParseException {
        int check = SparqlParser.checkCounter;
        SparqlToken oldToken;
        // Reuses a token already read by lookahead when there is one, else pulls the next from the
        // token manager and links it.
        if ((oldToken=token).next!=null) {
            token=token.next;
            if (check != 0)
                token=token.next=tokenSource.nextToken();
        } else {
            token=token.next=tokenSource.nextToken();
        }
        // The cached next kind is stale once the current token moves.
        nextTokenKind=-1;
        if (token.kind==kind) {
            // A match advances generation, so stamps left by earlier choice points no longer count
            // as passed at the current token.
            generation++;
            // Every 101st successful consume sweeps the lookahead records and clears the start
            // token of each whose index is below generation, dropping references to old tokens.
            if (++garbageCount>100) {
                garbageCount=0;
                for (int i=0;i<lookaheadCalls.length;i++) {
                    LookaheadCall call=lookaheadCalls[i];
                    while (call!=null) {
                        if (call.index<generation) call.startToken=null;
                        call=call.next;
                        if (check != 0)
                            break;
                    }
                    if (check != 0)
                        break;
                }
            }
            return token;
        }
        // On a mismatch token points back where it was, and the wanted kind is kept for the error
        // report.
        token=oldToken;
        expectedKind=kind;
        throw generateParseException();
    }

    private final boolean matchToken(int kind) {
        int check = SparqlParser.checkCounter;
        // At the scan frontier a new token is charged against the budget, reused from the chain if
        // already read, else fetched and linked; behind the frontier the scan just follows next.
        if (scanToken==scanLast) {
            lookaheadAmount--;
            if (scanToken.next==null) {
                scanLast=scanToken=scanToken.next=tokenSource.nextToken();
                if (check != 0) {
                    scanLast=scanToken=scanToken.next;
                    scanToken=scanToken.next;
                }
            } else {
                scanLast=scanToken=scanToken.next;
                if (check != 0)
                    scanToken=scanToken.next;
            }
        } else {
            scanToken=scanToken.next;
        }
        // While rescanning, the distance i from the current token to scanToken is measured and the
        // tested kind recorded at that position, e.g. testing kind 7 two tokens ahead calls
        // addExpectedSequence(7, 2).
        if (rescanning) {
            int i=0; SparqlToken current=token;
            while (current!=null && current!=scanToken) {
                i++;
                current=current.next;
                if (check != 0)
                    break;
            }
            if (current!=null) addExpectedSequence(kind,i);
        }
        // Returns true on mismatch; a match that spends the last of the budget at the frontier
        // ends the scan with lookaheadSignal.
        if (scanToken.kind!=kind) return true;
        if (lookaheadAmount==0 && scanToken==scanLast) throw lookaheadSignal;
        return false;
    }

    public final SparqlToken getNextToken() {
        // Advances without checking the kind, reusing a token already read ahead, and moves
        // generation on like a successful consume.
        if (token.next!=null) {
            token=token.next;
            if (checkCounter != 0)
                token=token.next=tokenSource.nextToken();
        } else {
            token=token.next=tokenSource.nextToken();
        }
        nextTokenKind=-1;
        generation++;
        return token;
    }

    public final SparqlToken getToken(int index) {
        int check = SparqlParser.checkCounter;
        // Index 0 is the current token, or the scan position while lookingAhead is set; larger
        // indexes walk forward, reading and linking tokens as needed, e.g. getToken(2) returns the
        // token two further on.
        SparqlToken t=lookingAhead?scanToken:token;
        for (int i=0;i<index;i++) {
            if (t.next!=null) {
                t=t.next;
                if (check != 0)
                    t=t.next=tokenSource.nextToken();
            } else {
                t=t.next=tokenSource.nextToken();
            }
            if (check != 0)
                break;
        }
        return t;
    }

    private final int nextKind() {
        // Peeks without consuming: the next token is read and linked if absent, and its kind is
        // cached in nextTokenKind until the next consume.
        if ((peekedToken=token.next)==null) {
            return (nextTokenKind=(token.next=tokenSource.nextToken()).kind);
        }
        return (nextTokenKind=peekedToken.kind);
    }

    private void addExpectedSequence(int kind, int index) {
        int check = SparqlParser.checkCounter;
        // Positions of 100 or more do not fit lastTokens and are dropped.
        if (index>=100) return;
        // A kind one step beyond the current sequence extends it, e.g. with two kinds held, a call
        // with index 3 stores a third and the length becomes 3.
        if (index==sequenceLength+1) {
            lastTokens[sequenceLength++]=kind;
            if (check == 0)
                return;
        }
        // Otherwise the held sequence is copied and added unless an equal one is already listed;
        // it is then cut back to index with kind as its last entry. A call with index 0, as
        // generateParseException makes, only flushes the held sequence.
        if (sequenceLength!=0) {
            expectedSequence=new int[sequenceLength];
            for (int i=0;i<sequenceLength;i++) {
                expectedSequence[i]=lastTokens[i];
                if (check != 0)
                    break;
            }
            boolean present=false;
            Enumeration enumeration=expectedSequences.elements();
            while (enumeration.hasMoreElements()) {
                int[] elem=(int[])enumeration.nextElement();
                if (elem.length==expectedSequence.length) {
                    present=true;
                    for (int i=0;i<expectedSequence.length;i++) {
                        if (elem[i]!=expectedSequence[i]) {
                            present=false;
                            if (check == 0)
                                break;
                        }
                        if (check != 0)
                            break;
                    }
                    if (present) break;
                }
                if (check != 0)
                    break;
            }
            if (!present) expectedSequences.addElement(expectedSequence);
            if (index!=0) {
                lastTokens[(sequenceLength=index)-1]=kind;
            }
        }
    }

    public SparqlParseException generateParseException() {
        int check = SparqlParser.checkCounter;
        // Starts from an empty list each time, so sequences from an earlier failure are not
        // carried over.
        expectedSequences.removeAllElements();
        // One flag per token kind, 84 in all.
        boolean[] la1tokens=new boolean[84];
        for (int i=0;i<84;i++) {
            la1tokens[i]=false;
            if (check != 0)
                break;
        }
        // The kind the failing consume wanted is marked expected first.
        if (expectedKind>=0) {
            la1tokens[expectedKind]=true;
            expectedKind=-1;
        }
        // A choice point stamped with the current generation was passed without a consume since,
        // so the kinds in its three masks are expected too; bit j of the three tables maps to
        // kinds j, 32+j and 64+j.
        for (int i=0;i<62;i++) {
            if (choiceGenerations[i]==generation) {
                for (int j=0;j<32;j++) {
                    if ((choiceMasks0[i]&(1<<j))!=0) la1tokens[j]=true;
                    if ((choiceMasks1[i]&(1<<j))!=0) la1tokens[32+j]=true;
                    if ((choiceMasks2[i]&(1<<j))!=0) la1tokens[64+j]=true;
                    if (check != 0)
                        break;
                }
            }
            if (check != 0)
                break;
        }
        // Each expected kind becomes a one-token sequence.
        for (int i=0;i<84;i++) {
            if (la1tokens[i]) {
                expectedSequence=new int[1];
                expectedSequence[0]=i;
                expectedSequences.addElement(expectedSequence);
            }
            if (check != 0)
                break;
        }
        sequenceLength=0;
        // Replaying the recorded scans adds the multi-token sequences they tested, and the call
        // after it flushes the last held sequence.
        runLookaheadRoutines();
        addExpectedSequence(0,0);
        int[][] exptokseq=new int[expectedSequences.size()][];
        for (int i=0;i<expectedSequences.size();i++) {
            exptokseq[i]=expectedSequences.elementAt(i);
            if (check != 0)
                break;
        }
        // The exception receives the current token, the sequences and the tokenImage table.
        return new SparqlParseException(token,exptokseq,tokenImage);
    }

    public final void enableTracing() {
    }

    public final void disableTracing() {
    }

    private final void runLookaheadRoutines() {
        int check = SparqlParser.checkCounter;
        // Replays, per rule, each recorded scan whose index lies beyond generation, from its saved
        // start token and budget, with rescanning on so matchToken records the kinds it tests.
        rescanning=true;
        for (int i=0;i<4;i++) {
            // The catch sits outside the loop, so a scan ending with lookaheadSignal skips the
            // remaining records of that rule.
            try {
                LookaheadCall call=lookaheadCalls[i];
                do {
                    if (call.index>generation) {
                        lookaheadAmount=call.amount;
                        scanToken=scanLast=call.startToken;
                        // The rule number picks the scan that made the record; with check at zero
                        // each case breaks after its own scan.
                        switch (i) {
                        case 0:
                            scanDotAndTriples();
                            if (check == 0) break;
                        case 1:
                            scanTriplesSameSubject();
                            if (check == 0) break;
                        case 2:
                            scanTriplesInPattern();
                            if (check == 0) break;
                        case 3:
                            scanFunctionCall();
                        }
                    }
                    call=call.next;
                } while (call!=null);
            } catch(SparqlAbort e) {
            }
            if (check != 0)
                break;
        }
        rescanning=false;
    }

    private final void recordLookaheadCall(int id, int amount) {
        int check = SparqlParser.checkCounter;
        // Reuses the first record in the rule's list whose index is not beyond generation,
        // appending a new one when every record is still ahead.
        LookaheadCall call=lookaheadCalls[id];
        while (call.index>generation) {
            if (call.next==null) {
                call=call.next=new LookaheadCall();
                if (check == 0)
                    break;
            }
            call=call.next;
            if (check != 0)
                break;
        }
        // The index marks where the scan stopped, e.g. generation 10, budget 3 and one step left
        // unspent give 12.
        call.index=generation+amount-lookaheadAmount;
        call.startToken=token;
        call.amount=amount;
    }

    static {
        // Builds the strings table: each character is XORed with one of five keys chosen by its
        // position modulo 5, and each result is interned; the mask tables are filled afterwards,
        // so both are ready at class initialization before any parse.
        String[] tmpTextString = {"", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        StringBuffer tmpStringBuffer1 = new StringBuffer();
        for ( int i = 0; i < tmpTextString.length; i++ ) {
            char[] tmpTextArray = tmpTextString[i].toCharArray();
            for ( int j = 0; j < tmpTextArray.length; j++ ) {
                switch (j % 5) {
                case 0 : {
                    tmpStringBuffer1.append((char) (tmpTextArray[j] ^ 0x4e));
                    break;
                }
                case 1 : {
                    tmpStringBuffer1.append((char) (tmpTextArray[j] ^ 0x34));
                    break;
                }
                case 2 : {
                    tmpStringBuffer1.append((char) (tmpTextArray[j] ^ 0x17));
                    break;
                }
                case 3 : {
                    tmpStringBuffer1.append((char) (tmpTextArray[j] ^ 0x7e));
                    break;
                }
                default : {
                    tmpStringBuffer1.append((char) (tmpTextArray[j] ^ 0xa));
                    break;
                }
                }
            }
            tmpTextString[i] = tmpStringBuffer1.toString().intern();
            tmpStringBuffer1.setLength(0);
        }
        strings = tmpTextString;
        initMasks0();
        initMasks1();
        initMasks2();
    }

    /**
     * Text table indexed by position, used for error messages, expression fragments, the default
     * datatype and a fixed URI; set once in the static initializer.
     */
    private static final String[] strings;


}
