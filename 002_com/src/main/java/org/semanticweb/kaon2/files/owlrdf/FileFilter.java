/*
 * Turns the statement stream of an RDF/XML parse into KAON2 ontology axioms, in two phases. During
 * parsing, the parser calls setBase, namespace, triple, literalTriple and end. The triple
 * callbacks first forward to the optional downstream handler, then intern names as ParsedNode
 * objects in the shared nodes map and either set a kind bit through applyType, fill a node's
 * first, rest or value slot, or append a located statement. After the parse, finish sorts the
 * nodes, reports the ontology header and imports, passes every node to handleNode to build axioms
 * and then emits declarations, all through addAxiom. parse fixes the required order: init, parser
 * run, finish, reset.
 */
package org.semanticweb.kaon2.files.owlrdf;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.OntologyResolver;
import org.semanticweb.kaon2.api.StringWithLanguage;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.elements.AnnotationByConstant;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.DataRange;
import org.semanticweb.kaon2.api.owl.elements.Datatype;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.OWLEntity;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.datatype.DatatypeManager;
import org.semanticweb.kaon2.extensionapi.formats.ImportListener;
import org.semanticweb.kaon2.extensionapi.formats.InvalidFormatException;
import org.semanticweb.kaon2.extensionapi.formats.OntologyInfo;
import org.semanticweb.kaon2.util.InterruptFlag;
import org.semanticweb.kaon2.util.SWRLBuiltIns;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Converts RDF/XML parse events on an OWL file into axioms.  The OWL file is
 * denoted by the remembered {@link #ontologyNode} and all its statements.
 */
public class FileFilter implements StatementHandler {

    /**
     * Optional downstream receiver: setBase, end, triple and literalTriple pass their arguments to
     * it before doing their own work when it is non-null, while namespace does not forward. It is
     * final and kept across reset, so one FileFilter can chain to the same handler over several
     * parses.
     */
    protected final StatementHandler handler;

    /**
     * Base URI last reported by the parser; finish uses it as the ontology name for importStarted
     * when no node was typed as the ontology. reset does not clear it.
     */
    protected String baseUri;

    /**
     * Receives namespace mappings, the import start and end, ontology imports and annotations, and
     * every axiom. namespace, finish and addAxiom dereference it, so it must be set by init before
     * the parser runs.
     */
    protected ImportListener listener;

    /**
     * Maps each subject, predicate and object name to one ParsedNode, so every triple naming the
     * same URI or blank id updates the same object. Created with capacity 100000 in init and
     * dropped by reset.
     */
    protected Map<String,ParsedNode> nodes;

    /**
     * First subject that gained the FLAG_128 kind through a type triple; later nodes typed the
     * same way are ignored. finish reads its statements as the ontology header.
     */
    protected ParsedNode ontologyNode;

    /**
     * Built in init from this filter, the interrupt flag and the resolver; every hasKind query in
     * handleIndividual, buildDescription and toDataRange goes through it, and finish hands it each
     * import URI.
     */
    protected IdCollector collector;

    /**
     * Polled once per node in handleNode and once per statement in handleIndividual, so a long
     * conversion can be stopped between steps.
     */
    protected InterruptFlag interruptFlag;

    /**
     * Created fresh in init; locator(), and through it lineNumber, columnNumber and every
     * parseError, dereferences it, so those calls work only between init and reset.
     */
    protected RdfXmlParser parser;

    /**
     * Consulted by declare to skip URIs already in it; created in init and dropped by reset.
     */
    protected Set<String> declared;

    /**
     * Each axiom passed to addAxiom is accepted by this visitor right after the listener has seen
     * it.
     */
    protected WriteCallable visitor;

    /**
     * Single-bit masks ORed into a ParsedNode's flags; each name is its value, from 2^0 to 2^29
     * without 2^18 and 2^19, plus the sign bit FLAG_MIN. Masks written as literals below decompose
     * as: 3 = FLAG_1|FLAG_2, 12288 = FLAG_4096|FLAG_8192, 98304 = FLAG_32768|FLAG_65536, 3145728 =
     * FLAG_1048576|FLAG_2097152, 0x3800000 = 58720256 = FLAG_8388608|FLAG_16777216|FLAG_33554432,
     * 115 = FLAG_1|FLAG_2|FLAG_16|FLAG_32|FLAG_64, 130048 = FLAG_1024 through FLAG_65536, 130496 =
     * 130048|FLAG_64|FLAG_128|FLAG_256.
     */
    protected static final int FLAG_1 = 1;
    /**
     * Data-range kind: applyType sets it for type stringTable[153] or [165], and literalTriple's
     * stringTable[149] branch sets it on its subject; handleIndividual then builds a DataRange for
     * such nodes.
     */
    protected static final int FLAG_2 = 2;
    /**
     * Object-property kind; applyType sets it for four type names, three of which return false so
     * the type statement stays for handleAttribute.
     */
    protected static final int FLAG_4 = 4;
    /**
     * Data-property kind; finish files a node with this bit under data properties unless FLAG_16
     * is also set.
     */
    protected static final int FLAG_8 = 8;
    /**
     * Annotation-property kind; init presets it on every WELL_KNOWN_ANNOTATIONS node, and finish
     * checks it before every other bit when sorting.
     */
    protected static final int FLAG_16 = 16;
    /**
     * applyType does not set this bit. finish counts a node as an individual when its flags equal
     * exactly FLAG_32, and handleIndividual gives a node with this bit an individual role beside
     * any other role.
     */
    protected static final int FLAG_32 = 32;
    /**
     * List-cell kind carrying a value and a rest link; nodeList, valueList and literalList reject
     * any cell without it.
     */
    protected static final int FLAG_64 = 64;
    /**
     * Ontology-header kind; triple remembers the first node given this bit as ontologyNode.
     */
    protected static final int FLAG_128 = 128;
    /**
     * Variable kind; toTerm turns such a node into a rule variable instead of an individual.
     */
    protected static final int FLAG_256 = 256;
    /**
     * Rule kind; handleNode sends such nodes to toRule, which reads first as the head list and
     * rest as the body list.
     */
    protected static final int FLAG_512 = 512;
    /**
     * Class-atom kind; toLiteral requires exactly one argument and reads first as the class.
     */
    protected static final int FLAG_1024 = 1024;
    /**
     * Predicate-atom kind; toLiteral builds a predicate symbol whose arity is the number of
     * arguments collected.
     */
    protected static final int FLAG_2048 = 2048;
    /**
     * Object-property-atom kind; toLiteral requires exactly two arguments.
     */
    protected static final int FLAG_4096 = 4096;
    /**
     * Data-property-atom kind; toLiteral requires exactly two arguments.
     */
    protected static final int FLAG_8192 = 8192;
    /**
     * Built-in-atom kind; toLiteral hands first's name and the argument list to
     * SWRLBuiltIns.importLiteral.
     */
    protected static final int FLAG_16384 = 16384;
    /**
     * Equality-atom kind; toLiteral requires two arguments and uses the factory's equal predicate.
     */
    protected static final int FLAG_32768 = 32768;
    /**
     * Inequality-atom kind; toLiteral requires two arguments and uses the factory's notEqual
     * predicate.
     */
    protected static final int FLAG_65536 = 65536;
    /**
     * Different-individuals kind; handleNode sends such nodes to handleDifferent, which reads
     * first as the member list.
     */
    protected static final int FLAG_131072 = 131072;
    /**
     * Set by triple for predicate stringTable[111]; within the all/some pair it makes
     * buildDescription choose objectAll or dataAll.
     */
    protected static final int FLAG_1048576 = 1048576;
    /**
     * Set by triple for predicate stringTable[140]; without FLAG_1048576 the pair yields
     * objectSome or dataSome.
     */
    protected static final int FLAG_2097152 = 2097152;
    /**
     * Has-value construct; set by either triple callback for stringTable[107], with an individual
     * in first or a literal in value.
     */
    protected static final int FLAG_4194304 = 4194304;
    /**
     * Cardinality construct read by buildDescription as type 0; set by literalTriple for
     * stringTable[148].
     */
    protected static final int FLAG_8388608 = 8388608;
    /**
     * Cardinality construct read as type 1; set by literalTriple for stringTable[151].
     */
    protected static final int FLAG_16777216 = 16777216;
    /**
     * Cardinality construct read as type 2; set by literalTriple for stringTable[150].
     */
    protected static final int FLAG_33554432 = 33554432;
    /**
     * One-of construct; buildDescription reads first as an individual list, toDataRange as a
     * literal list.
     */
    protected static final int FLAG_67108864 = 67108864;
    /**
     * Intersection construct; buildDescription combines the first list with objectAnd.
     */
    protected static final int FLAG_134217728 = 134217728;
    /**
     * Union construct; buildDescription combines the first list with objectOr.
     */
    protected static final int FLAG_268435456 = 268435456;
    /**
     * Complement construct; buildDescription applies objectNot and toDataRange applies dataNot to
     * first.
     */
    protected static final int FLAG_536870912 = 536870912;
    /**
     * Sign bit, set by buildDescription once it has emitted the equivalence between a named class
     * and its built expression, so later visits of the same node add no second axiom.
     */
    protected static final int FLAG_MIN = -2147483648;


    /**
     * Names filled in the static block; init types each one as an annotation property before
     * parsing starts.
     */
    protected static final Set<String> WELL_KNOWN_ANNOTATIONS;
    /**
     * Includes stringTable[209], the predicate that finish reads on the ontology header as an
     * import.
     */
    protected static final Set<String> WELL_KNOWN_PROPERTIES;
    protected static final Set<String> WELL_KNOWN_CLASSES;
    /**
     * Union of the three sets above; declare emits no declaration for a URI found here.
     */
    protected static final Set<String> WELL_KNOWN_ALL;

    /**
     * The handler may be null. All parse state is created later by init, so a new filter holds
     * only the handler until parse is called.
     */
    public FileFilter( StatementHandler handler ) {
        this.handler = handler;
    }

    /**
     * Runs one full conversion: init builds the state, the parser streams statements back into
     * this object, finish converts the collected nodes, and reset in the finally block drops the
     * state even when parsing or finish fails. A database-layer InvalidFormatException is replaced
     * by the format-layer one without its message, and any SAXException, including those built
     * from KAON2Exceptions in finish and addAxiom, leaves as a KAON2Exception prefixed with
     * stringTable[91].
     */
    public void parse( InterruptFlag flag, final InputSource in, ImportListener listener, OntologyResolver resolver ) throws KAON2Exception, InvalidFormatException, IOException, InterruptedException {
        try {
            init( flag, listener, resolver );
            try {
                parser.parse( flag, in, this );
                finish();
            } catch (org.semanticweb.kaon2.dbapi.InvalidFormatException ex) {
                throw new InvalidFormatException();
            } finally {
                reset();
            }
        } catch (SAXException ex) {
            throw new KAON2Exception( stringTable[ 91 ] + ex.getMessage(), ex );
        }
    }

    /**
     * Creates fresh per-parse state and must run before any callback. Each well-known annotation
     * name is pushed through applyType with stringTable[0], which sets FLAG_16, so those names are
     * sorted as annotation properties in finish even if the file never types them.
     */
    public void init( InterruptFlag interruptFlag, ImportListener listener, OntologyResolver resolver ) throws SAXException {
        this.interruptFlag = interruptFlag;
        this.listener = listener;
        nodes = new HashMap(100000);
        for( String elt : WELL_KNOWN_ANNOTATIONS ) {
            applyType( node( elt ), stringTable[ 0 ] );
        }
        collector = new IdCollector( this, interruptFlag, resolver );
        parser = new RdfXmlParser();
        declared = new HashSet(100000);
        visitor = new WriteCallable( this );
    }
   
    /**
     * Drops all per-parse references so the large node map can be reclaimed; handler and baseUri
     * survive. After it, callbacks that touch nodes or listener would fail until init runs again.
     */
    public void reset() {
        parser = null;
        interruptFlag = null;
        listener = null;
        nodes = null;
        ontologyNode = null;
        collector = null;
        declared = null;
        visitor = null;
    }

    /**
     * Forwards first, then records the base that finish falls back to when no ontology node was
     * seen.
     */
    public void setBase( String base ) throws SAXException {
        if( handler != null )
            handler.setBase( base );
        baseUri = base;
    }

    /**
     * Only forwards; the nodes are converted by finish, which parse calls after the parser
     * returns.
     */
    public void end() throws SAXException {
        if( handler != null )
            handler.end();
    }

    /**
     * Namespace mappings go to the listener only, not to the downstream handler; a KAON2Exception
     * from the listener is rethrown as a SAXException whose cause wraps the original in a
     * TransactionException.
     */
    public void namespace( String prefix, String namespaceName ) throws SAXException {
        try {
            listener.namespaceMappingRead( prefix, namespaceName );
        } catch (KAON2Exception ex) {
            throw new SAXException( stringTable[ 89 ] + ex.getLocalizedMessage(), new TransactionException( ex ) );
        }
    }

    /**
     * Routes one resource triple by predicate. Slot predicates type the subject and fill exactly
     * one of its value, first or rest slots, and a second triple for the same slot is a parse
     * error. Type triples set kind bits, and any other triple becomes a located statement for
     * later passes. Order within a node matters only for slot clashes; the kind checks in
     * handleNode happen after the whole file is read.
     */
    public void triple( String subject, String predicate, String object ) throws SAXException {
        if( handler != null )
            handler.triple( subject, predicate, object );
        ParsedNode subjectNode = node( subject );
        ParsedNode predicateNode = node( predicate );
        ParsedNode objectNode = node( object );
        // Type triple: when applyType consumes the type, only the bit is recorded; an unknown
        // type, or one of the three object-property types for which applyType returns false, is
        // kept as a statement so handleAttribute can turn it into a class membership or property
        // attribute.
        if( stringTable[ 37 ].equals( predicate ) ) {
            if( applyType( subjectNode, object ) ) {
                // the first node typed as the ontology is remembered
                if( subjectNode.hasFlag( FLAG_128 ) && ontologyNode == null )
                    ontologyNode = subjectNode;
                return;
            }
            subjectNode.addStatement( lineNumber(), columnNumber(), predicateNode, objectNode );
            return;
        }
        // List-cell value: the subject becomes a FLAG_64 cell and the object node becomes its
        // member.
        if( stringTable[ 123 ].equals( predicate ) ) {
            applyType( subjectNode, stringTable[ 132 ] );
            if( subjectNode.value != null )
                throw parseError( stringTable[ 78 ] + subject + stringTable[ 141 ] );
            subjectNode.value = objectNode;
            return;
        }
        // List-cell link: the object is the next cell; nodeList stops when it reaches the node
        // named stringTable[80].
        if( stringTable[ 118 ].equals( predicate ) ) {
            applyType( subjectNode, stringTable[ 132 ] );
            if( subjectNode.rest != null )
                throw parseError( stringTable[ 78 ] + subject + stringTable[ 138 ] );
            subjectNode.rest = objectNode;
            return;
        }
        // Rule head: the subject becomes a rule (FLAG_512) whose first slot names the head list.
        if( stringTable[ 102 ].equals( predicate ) ) {
            applyType( subjectNode, stringTable[ 130 ] );
            if( subjectNode.first != null )
                throw parseError( stringTable[ 4 ] + subject + stringTable[ 104 ] );
            subjectNode.first = objectNode;
            return;
        }
        // Rule body: fills the rule's rest slot, which toRule reads as the body list.
        if( stringTable[ 142 ].equals( predicate ) ) {
            applyType( subjectNode, stringTable[ 130 ] );
            if( subjectNode.rest != null )
                throw parseError( stringTable[ 4 ] + subject + stringTable[ 120 ] );
            subjectNode.rest = objectNode;
            return;
        }
        // The subject becomes a predicate atom (FLAG_2048); first names the predicate.
        if( stringTable[ 116 ].equals( predicate ) ) {
            applyType( subjectNode, stringTable[ 134 ] );
            if( subjectNode.first != null )
                throw parseError( stringTable[ 114 ] + subject + stringTable[ 105 ] );
            subjectNode.first = objectNode;
            return;
        }
        // The subject becomes a class atom (FLAG_1024); first names its class.
        if( stringTable[ 103 ].equals( predicate ) ) {
            applyType( subjectNode, stringTable[ 100 ] );
            if( subjectNode.first != null )
                throw parseError( stringTable[ 133 ] + subject + stringTable[ 122 ] );
            subjectNode.first = objectNode;
            return;
        }
        // Fills first without typing; a subject already carrying FLAG_4096 or FLAG_8192 (mask
        // 12288) is rejected.
        if( stringTable[ 128 ].equals( predicate ) ) {
            if( subjectNode.hasAnyFlag( 12288 ) )
                throw parseError( stringTable[ 139 ] );
            if( subjectNode.first != null )
                throw parseError( stringTable[ 121 ] + subject + stringTable[ 119 ] );
            subjectNode.first = objectNode;
            return;
        }
        // The subject becomes a built-in atom (FLAG_16384); first names the built-in.
        if( stringTable[ 101 ].equals( predicate ) ) {
            applyType( subjectNode, stringTable[ 137 ] );
            if( subjectNode.first != null )
                throw parseError( stringTable[ 106 ] + subject + stringTable[ 112 ] );
            subjectNode.first = objectNode;
            return;
        }
        // The subject becomes a class (FLAG_1) and rest holds the restricted property, which
        // buildDescription checks against the collector's kinds.
        if( stringTable[ 135 ].equals( predicate ) ) {
            applyType( subjectNode, stringTable[ 99 ] );
            if( subjectNode.rest != null )
                throw parseError( stringTable[ 78 ] + subject + stringTable[ 124 ] );
            subjectNode.rest = objectNode;
            return;
        }
        // Class filler in first; rejected when the subject already has all three cardinality bits
        // (mask 58720256) or a filler.
        if( stringTable[ 117 ].equals( predicate ) ) {
            applyType( subjectNode, stringTable[ 99 ] );
            if( subjectNode.hasAllFlags( 58720256 ) )
                throw parseError( stringTable[ 78 ] + subject + stringTable[ 108 ] );
            if( subjectNode.first != null )
                throw parseError( stringTable[ 78 ] + subject + stringTable[ 115 ] );
            subjectNode.first = objectNode;
            return;
        }
        // The subject becomes a different-individuals group (FLAG_131072) whose first slot is the
        // member list.
        if( stringTable[ 126 ].equals( predicate ) ) {
            applyType( subjectNode, stringTable[ 110 ] );
            if( subjectNode.first != null )
                throw parseError( stringTable[ 78 ] + subject + stringTable[ 131 ] );
            subjectNode.first = objectNode;
            return;
        }
        {
            // Class constructors whose operand goes in first: stringTable[140] sets FLAG_2097152,
            // [111] FLAG_1048576, [109] FLAG_268435456, [113] FLAG_134217728 and [107]
            // FLAG_4194304. The subject is typed as a class, and repeating the same constructor on
            // one node is an error.
            int annFlag = 0;
            if( stringTable[ 140 ].equals( predicate ) ) {
                annFlag = FLAG_2097152;
            }
            else if( stringTable[ 111 ].equals( predicate ) ) {
                annFlag = FLAG_1048576;
            }
            else if( stringTable[ 109 ].equals( predicate ) ) {
                annFlag = FLAG_268435456;
            }
            else if( stringTable[ 113 ].equals( predicate ) ) {
                annFlag = FLAG_134217728;
            }
            else if( stringTable[ 107 ].equals( predicate ) ) {
                annFlag = FLAG_4194304;
            }
            if( annFlag != 0 ) {
                applyType( subjectNode, stringTable[ 99 ] );
                if( subjectNode.hasAllFlags( annFlag ) )
                    throw parseError( stringTable[ 78 ] + subject + stringTable[ 129 ] );
                subjectNode.setFlag( annFlag );
                subjectNode.first = objectNode;
                return;
            }
        }
        {
            // One-of (stringTable[127], FLAG_67108864) and complement (stringTable[125],
            // FLAG_536870912) leave the subject untyped, since both buildDescription and
            // toDataRange read these bits; a subject already flagged as class or data range (mask
            // 3) is rejected.
            int annFlag = 0;
            if( stringTable[ 127 ].equals( predicate ) )
                annFlag = FLAG_67108864;
            else if( stringTable[ 125 ].equals( predicate ) )
                annFlag = FLAG_536870912;
            if( annFlag != 0 ) {
                if( subjectNode.hasAnyFlag( 3 ) )
                    throw parseError( stringTable[ 78 ] + subject + stringTable[ 136 ] );
                if( subjectNode.hasAllFlags( annFlag ) )
                    throw parseError( stringTable[ 78 ] + subject + stringTable[ 129 ] );
                subjectNode.setFlag( annFlag );
                subjectNode.first = objectNode;
                return;
            }
        }
        // Any other predicate is kept as a statement with the parser's current line and column,
        // which are -1 when no locator is available.
        subjectNode.addStatement( lineNumber(), columnNumber(), predicateNode, objectNode );
    }

    /**
     * Literal-object counterpart of triple: the object is parsed once by parseLiteral, then the
     * predicate decides whether the value fills a slot or becomes a statement.
     */
    public void literalTriple( String subject, String predicate,
                               String object, String language, String datatype ) throws SAXException {
        if( handler != null )
            handler.literalTriple( subject, predicate, object, language, datatype );
        ParsedNode subjectNode = node( subject );
        ParsedNode predicateNode = node( predicate );
        Object objectLiteral = parseLiteral( object, language, datatype );
        // A literal list member; the same cell rules apply, but nodeList later rejects such a cell
        // because its value is not a ParsedNode.
        if( stringTable[ 123 ].equals( predicate ) ) {
            applyType( subjectNode, stringTable[ 132 ] );
            if( subjectNode.value != null )
                throw parseError( stringTable[ 78 ] + subject + stringTable[ 141 ] );
            subjectNode.value = objectLiteral;
            return;
        }
        // The subject becomes a data range (FLAG_2), and the lexical form is parsed again with
        // datatype stringTable[152] instead of the one in the triple.
        if( stringTable[ 149 ].equals( predicate ) ) {
            applyType( subjectNode, stringTable[ 153 ] );
            if( subjectNode.value != null )
                throw parseError( stringTable[ 78 ] + subject + stringTable[ 145 ] );
            subjectNode.value = parseLiteral( object, null, stringTable[ 152 ] );
            return;
        }
        // Sets the value slot parsed with datatype stringTable[154]; toLiteral reads a
        // Boolean.FALSE value there as a negated atom. Subjects carrying any atom bit from
        // FLAG_1024 to FLAG_65536 (mask 130048) are rejected.
        if( stringTable[ 144 ].equals( predicate ) ) {
            if( subjectNode.hasAnyFlag( 130048 ) )
                throw parseError( stringTable[ 146 ] );
            if( subjectNode.first != null )
                throw parseError( stringTable[ 147 ] + subject + stringTable[ 155 ] );
            subjectNode.value = parseLiteral( object, null, stringTable[ 154 ] );
            return;
        }
        {
            // Literal-valued constructors: stringTable[148], [151] and [150] select cardinality
            // types 0, 1 and 2, and stringTable[107] is has-value with a literal.
            int annFlag = 0;
            if( stringTable[ 148 ].equals( predicate ) ) {
                annFlag = FLAG_8388608;
            }
            else if( stringTable[ 151 ].equals( predicate ) ) {
                annFlag = FLAG_16777216;
            }
            else if( stringTable[ 150 ].equals( predicate ) ) {
                annFlag = FLAG_33554432;
            }
            else if( stringTable[ 107 ].equals( predicate ) ) {
                annFlag = FLAG_4194304;
            }
            // The cardinality bits make up mask 0x3800000; re-parsing with stringTable[152]
            // matters because buildDescription rejects a cardinality whose value is not a Number.
            if( annFlag != 0 ) {
                // cardinality values are re-parsed with a fixed datatype
                if( ( annFlag & 0x3800000 ) != 0 )
                    objectLiteral = parseLiteral( object, null, stringTable[ 152 ] );
                if( subjectNode.hasAllFlags( annFlag ) )
                    throw parseError( stringTable[ 78 ] + subject + stringTable[ 129 ] );
                subjectNode.setFlag( annFlag );
                subjectNode.value = objectLiteral;
                return;
            }
        }
        subjectNode.addStatement( lineNumber(), columnNumber(), predicateNode, objectLiteral );
    }

    /**
     * A missing datatype defaults to stringTable[143]. A language tag survives only with that
     * default datatype, giving a StringWithLanguage; with any other datatype the tag is dropped
     * and DatatypeManager parses the text. A parse failure becomes a located SAXParseException.
     */
    protected Object parseLiteral( String value, String language,
                                   String datatype ) throws SAXException {
        if( datatype == null )
            datatype = stringTable[ 143 ];
        if( language != null ) {
            if( stringTable[ 143 ].equals(datatype) )
                return new StringWithLanguage(value, language);
        }
        try {
            return DatatypeManager.INSTANCE.parseObject( value, datatype );
        } catch (KAON2Exception ex) {
            throw parseError( ex );
        }
    }
   
    /**
     * Runs after the whole file is read, when every node has its final flags. Nodes are first
     * sorted for declarations, then the ontology header is reported, then handleNode emits axioms
     * for every node, and declarations come last. importEnded runs in the finally block even if
     * conversion fails, and a KAON2Exception leaves as a SAXException carrying it as cause.
     */
    protected void finish() throws SAXException, InterruptedException {
        try {
            try {
                Collection<ParsedNode> annotations = new ArrayList();
                Collection<ParsedNode> dataProps = new ArrayList();
                Collection<ParsedNode> objectProps = new ArrayList();
                Collection<ParsedNode> classes = new ArrayList();
                Collection<ParsedNode> individuals = new ArrayList();
                // The first matching bit wins: FLAG_16, then FLAG_8, FLAG_4, FLAG_1 (named nodes
                // only), flags exactly FLAG_32, and finally untyped nodes with a kept type
                // statement. A node with FLAG_4|FLAG_8, for example, is declared only as a data
                // property.
                for( ParsedNode node : nodes.values() ) {
                    if( ( node.flags & FLAG_16 ) != 0 )
                        annotations.add( node );
                    else if( ( node.flags & FLAG_8 ) != 0 )
                        dataProps.add( node );
                    else if( ( node.flags & FLAG_4 ) != 0 )
                        objectProps.add( node );
                    else if( ( node.flags & FLAG_1 ) != 0 ) { 
                        if( !isBlank( node.name ) )
                            classes.add( node );
                    }
                    else if( node.flags == FLAG_32 )
                        individuals.add( node );
                    else if( node.flags == 0 ) {
                        for( NodeStatement stmt = node.statements; stmt != null; stmt = stmt.next )
                            if( ( stmt.predicate != null ) && stringTable[ 37 ].equals( stmt.predicate.name ) ) {
                                individuals.add( node );
                                break;
                            }
                        
                    }
                }

                // Resource objects are reduced to their names, so a stringTable[209] statement
                // with a resource object is reported as an import and given to the collector,
                // while all other header statements, including literal ones, become ontology
                // annotations.
                if( ontologyNode != null ) {
                    listener.importStarted( ontologyNode.name, null, stringTable[ 83 ]  );
                    for( NodeStatement stmt = ontologyNode.statements; stmt != null; stmt = stmt.next ) {
                        Object obj;
                        if( stmt.object instanceof ParsedNode )
                            obj = ((ParsedNode)stmt.object).name;
                        else
                            obj = stmt.object;
                        String prop = stmt.predicate.name;
                        if( stringTable[ 209 ].equals( stmt.predicate.name ) && ( obj instanceof String ) ) {
                            listener.ontologyImportRead( (String)obj );
                            collector.addImport( (String)obj );
                        }
                        else {
                            AnnotationByConstant axiom = KAON2Manager.factory().annotationByConstant( KAON2Manager.factory().annotationProperty( prop ), KAON2Manager.factory().constant( obj ) );
                            listener.ontologyAnnotationRead( axiom );
                        }
                    }
                }
                else {
                    listener.importStarted( baseUri, null, stringTable[ 83 ] );
                }

                // Every node is visited, including list cells and atoms; handleNode skips those by
                // their flags, so they are converted only through the nodes that reference them.
                for( ParsedNode node : nodes.values() )
                    handleNode( node );
            
                for( ParsedNode node : annotations ) {
                    declare( KAON2Manager.factory().annotationProperty( node.name ) );
                }

                for( ParsedNode node : dataProps ) {
                    declare( KAON2Manager.factory().dataProperty( node.name ) );
                }

                for( ParsedNode node : objectProps ) {
                    declare( KAON2Manager.factory().objectProperty( node.name ) );
                }

                for( ParsedNode node : classes ) {
                    declare( KAON2Manager.factory().owlClass( node.name ) );
                }

                for( ParsedNode node : individuals ) {
                    declare( KAON2Manager.factory().individual( node.name ) );
                }
            }
            finally {
                listener.importEnded();
            }
        } catch (KAON2Exception ex) {
            SAXException exn = new SAXException();
            exn.initCause( ex );
            throw exn;
        }
    }

    /**
     * Sends the axiom to the listener before the visitor; a KAON2Exception from either is wrapped
     * as the cause of a plain SAXException.
     */
    protected void addAxiom( Axiom axiom ) throws SAXException {
        try {
            listener.axiomRead( axiom, null );
            axiom.accept( visitor );
        } catch (KAON2Exception ex) {
            SAXException exn = new SAXException();
            exn.initCause( ex );
            throw exn;
        }
    }

    protected Locator locator() {
        return parser.locator();
    }
   
    /**
     * -1 marks an unknown position, both here and in columnNumber, so statements can be recorded
     * outside a located parse.
     */
    protected int lineNumber() {
        return ( locator() != null ) ? locator().getLineNumber() : -1;
    }

    protected int columnNumber() {
        return ( locator() != null ) ? locator().getColumnNumber() : -1;
    }

    /**
     * Prefixes the message with the locator's line and column between the fragments
     * stringTable[87], [86] and [88]; without a locator the text is returned alone, with null
     * rendered as "null".
     */
    protected String withLocation( String text ) {
        if( locator() == null )
            return "" + text;
        else
            return stringTable[ 87 ] + locator().getLineNumber() + stringTable[ 86 ] + locator().getColumnNumber() + stringTable[ 88 ] + text;
    }
   
    /**
     * Builds the exception without throwing it; every caller writes throw parseError(...), so
     * control stops at the call site.
     */
    protected SAXParseException parseError( String msg ) {
        return new SAXParseException( withLocation( msg ), locator() );
    }

    /**
     * Keeps the KAON2Exception both as the SAX nested exception and as the Throwable cause, so
     * getCause chains reach it as well.
     */
    protected SAXParseException parseError( KAON2Exception ex ) {
        SAXParseException trace = new SAXParseException( withLocation( ex.getMessage() ), locator(), ex );
        trace.initCause( ex );
        return trace;
    }

    /**
     * Rules and different-individuals groups have their own converters. Nodes carrying any bit of
     * mask 130496 (list cells, the ontology header, variables and atom kinds) are skipped, and
     * every other node, classes included, goes to handleIndividual.
     */
    protected void handleNode( ParsedNode node ) throws SAXException, InterruptedException {
        interruptFlag.checkInterrupted();
        if( node.hasFlag( FLAG_512 ) )
            addAxiom( toRule( node ) );
        else if( node.hasFlag( FLAG_131072 ) )
            handleDifferent( node );
        else if( !node.hasFlag( 130496 ) )
            handleIndividual( node );
    }

    /**
     * Anonymous rule nodes get a null name. Head and body must both be present as lists whose
     * members are atom nodes, each turned into a Literal in list order. The value of attribute
     * stringTable[3] sets the third factory argument: it is false only when that attribute equals
     * Boolean.TRUE.
     */
    protected Rule toRule( ParsedNode node ) throws SAXException, InterruptedException {
        String name;
        if( !RdfXmlParser.isAnonymous( node.name ) )
            name = node.name;
        else
            name = null;
        if( node.first == null )
            throw parseError( stringTable[ 4 ] + node.name + stringTable[ 2 ] );
        if( node.rest == null )
            throw parseError( stringTable[ 4 ] + node.name + stringTable[ 1 ] );
       
        List<ParsedNode> first = nodeList( node.first );
        List<Literal> header = new ArrayList( first.size() );
        for( ParsedNode elt : first )
            header.add( toLiteral( elt ) );
        
        List<ParsedNode> rest = nodeList( node.rest );
        List<Literal> body = new ArrayList( rest.size() );
        for( ParsedNode elt : rest )
            body.add( toLiteral( elt ) );

        Object rawPerm = node.getAttribute( stringTable[ 3 ] );
        return KAON2Manager.factory().rule( name, header, !Boolean.TRUE.equals( rawPerm ), body );
    }

    /**
     * Argument slots come from the atom's statements: a predicate starting with stringTable[12]
     * followed by a 1-based index places one term, and predicate stringTable[19] appends the terms
     * of a whole list. For example, statements with indexes 2 and 1 give capacity 2; placing index
     * 2 first pads the list to two nulls, then index 1 fills slot 0. A gap left unfilled is an
     * error.
     */
    protected Literal toLiteral( ParsedNode node ) throws SAXException, InterruptedException {
        if( ( node.first == null ) && node.hasAnyFlag( 98304 ) )
            throw parseError( stringTable[ 13 ] + node.name + stringTable[ 9 ] );
        // Counts the largest number of argument slots the statements can fill; an index above this
        // count, or below 1, is rejected.
        int capacity = 0;
        for( NodeStatement stmt = node.statements; stmt != null; stmt = stmt.next ) {
            if( stringTable[ 19 ].equals( stmt.predicate.name ) && ( stmt.object instanceof ParsedNode ) )
                capacity += literalList( (ParsedNode)stmt.object ).size();
            else
                capacity++;
        }
        List<Term> list = new ArrayList();
        NodeStatement emission = node.statements;
        while( emission != null ) {
            String predName = emission.predicate.name;
            if( !predName.startsWith( stringTable[ 12 ] ) )
                throw parseError( stringTable[ 11 ] + predName + stringTable[ 20 ] );
            Term term;
            if( predName.equals( stringTable[ 19 ] ) ) {
                if( !( emission.object instanceof ParsedNode ) )
                    throw parseError( stringTable[ 10 ] );
                List<Object> list2 = literalList( (ParsedNode)emission.object );
                for( Object elt : list2 )
                    list.add( toTerm( elt ) );
            }
            else {
                term = toTerm( emission.object );
                String indexText = predName.substring( (stringTable[ 12 ]).length() );
                int index;
                try {
                    index = Integer.parseInt( indexText );
                } catch (NumberFormatException ex) {
                    throw parseError( stringTable[ 22 ] + indexText + stringTable[ 9 ] );
                }
                if( index <= 0 || index > capacity )
                    throw parseError( stringTable[ 22 ] + index + stringTable[ 9 ] );
            
                while( list.size() < index )
                    list.add( null );
            
                list.set( index - 1, term );
            }
            emission = emission.next;
        }
        for( Term term : list )
            if( term == null )
                throw parseError( stringTable[ 14 ] + node.name + stringTable[ 9 ] );

        // The atom's kind bits are tested in this order and the first match picks the predicate.
        // If none matches, predicate stays null and is passed to the factory as is.
        Predicate predicate = null;
        if( node.hasFlag( FLAG_2048 ) ) {
            predicate = KAON2Manager.factory().predicateSymbol( node.first.name, list.size() );
        }
        else if( node.hasFlag( FLAG_1024 ) ) {
            if( list.size() != 1 )
                throw parseError( stringTable[ 18 ] + node.name + stringTable[ 17 ] );
            predicate = toClassDescription( node.first );
        }
        else if( node.hasFlag( FLAG_4096 ) ) {
            if( list.size() != 2 )
                throw parseError( stringTable[ 15 ] + node.name + stringTable[ 21 ] );
            predicate = KAON2Manager.factory().objectProperty( node.first.name );
        }
        else if( node.hasFlag( FLAG_8192 ) ) {
            if( list.size() != 2 )
                throw parseError( stringTable[ 16 ] + node.name + stringTable[ 21 ] );
            predicate = KAON2Manager.factory().dataProperty( node.first.name );
        }
        else if( node.hasFlag( FLAG_32768 ) ) {
            if( list.size() != 2 )
                throw parseError( stringTable[ 24 ] );
            predicate = KAON2Manager.factory().equal();
        }
        else if( node.hasFlag( FLAG_65536 ) ) {
            if( list.size() != 2 )
                throw parseError( stringTable[ 23 ] );
            predicate = KAON2Manager.factory().notEqual();
        }
        else if( node.hasFlag( FLAG_16384 ) ) {
            try {
                predicate = SWRLBuiltIns.importLiteral( node.first.name, list );
            } catch (KAON2Exception ex) {
                SAXException exn = new SAXException();
                exn.initCause( ex );
                throw exn;
            }
        }

        // A Boolean.FALSE value, set through the stringTable[144] literal branch, makes the
        // literal negative; any other value, including null, leaves it positive.
        boolean flipped = Boolean.FALSE.equals( node.value );

        return KAON2Manager.factory().literal( !flipped, predicate, list );
    }

    /**
     * Nodes with FLAG_256 become variables, non-variable nodes become individuals, and raw literal
     * values become constants. A name that starts with VARIABLE_PREFIX loses the prefix plus one
     * more character, so for a prefix of length 5 the variable name starts at index 6.
     */
    protected Term toTerm( Object expr ) {
        if( expr instanceof ParsedNode ) {
            ParsedNode node = (ParsedNode)expr;
            if( node.hasFlag( FLAG_256 ) ) {
                String name = node.name;
                if( name.startsWith( NamespaceConstants.VARIABLE_PREFIX ) ) {
                    name = name.substring( NamespaceConstants.VARIABLE_PREFIX.length() + 1 );
                    return KAON2Manager.factory().variable( name );
                }
                if( name.startsWith("") ) {
                    name = name.substring( 1 );
                }
                return KAON2Manager.factory().variable( name );
            }
            else
                return KAON2Manager.factory().individual( node.name );
        }
        else
            return KAON2Manager.factory().constant( expr );
    }

    /**
     * The first slot must hold a list of member nodes; all members go into one
     * differentIndividuals axiom, and an empty list yields an axiom with no members.
     */
    protected void handleDifferent( ParsedNode node ) throws SAXException {
        if( node.first == null )
            throw parseError( stringTable[ 78 ] + node.name + stringTable[ 90 ] );
        List<ParsedNode> members = nodeList( node.first );
        List<Individual> list = new ArrayList( members.size() );
        for( ParsedNode elt : members )
            list.add( KAON2Manager.factory().individual( elt.name ) );
        addAxiom( KAON2Manager.factory().differentIndividuals( list ) );
    }

    /**
     * Three filters apply: a URI already in declared, a URI in WELL_KNOWN_ALL, or a URI whose
     * guessed namespace is a well-known one gets no declaration.
     */
    protected void declare( OWLEntity entity ) throws SAXException {
        if( !declared.contains( entity.getURI() ) && !WELL_KNOWN_ALL.contains( entity.getURI() ) && !Namespaces.isWellKnownNamespace( Namespaces.guessNamespace( entity.getURI() ) ) ) {
            addAxiom( KAON2Manager.factory().declaration( entity ) );
        }
    }

    /**
     * Each statement of the node is turned into axioms according to the roles the node plays. The
     * first matching collector kind gives the main role: class, data range, object property, data
     * property, annotation property, or otherwise individual. FLAG_32 adds an individual role on
     * top of that, so one node can be both. Each branch below checks the roles its predicate needs
     * and throws a located error when the node plays one it cannot use.
     */
    protected void handleIndividual( ParsedNode node ) throws SAXException, InterruptedException {
        Description description = null;
        ObjectProperty objectProperty = null;
        DataProperty dataProperty = null;
        AnnotationProperty annotationProperty = null;
        Individual individual = null;
        DataRange dataRange = null;

        if( collector.hasKind( node, FLAG_1 ) )
            description = buildDescription( node );
        else if( collector.hasKind( node, FLAG_2 ) )
            dataRange = toDataRange( node );
        else if( collector.hasKind( node, FLAG_4 ) )
            objectProperty = KAON2Manager.factory().objectProperty( node.name );
        else if( collector.hasKind( node, FLAG_8 ) )
            dataProperty = KAON2Manager.factory().dataProperty( node.name );
        else if( collector.hasKind( node, FLAG_16 ) )
            annotationProperty = KAON2Manager.factory().annotationProperty( node.name );
        else
            individual = KAON2Manager.factory().individual( node.name );

        if( node.hasFlag( FLAG_32 ) )
            individual = KAON2Manager.factory().individual( node.name );
        NodeStatement chain = node.statements;

        while( chain != null ) {

            interruptFlag.checkInterrupted();

            ParsedNode predicate = chain.predicate;

            // Class axioms: stringTable[63] gives subClassOf, [40] equivalentClasses and [36]
            // disjointClasses; the object must be a resource and the node must have a class role.
            if( stringTable[ 63 ].equals(predicate.name) || stringTable[ 40 ].equals(predicate.name) || stringTable[ 36 ].equals(predicate.name) ) {
                if( !( chain.object instanceof ParsedNode ) )
                    throw parseError( stringTable[ 26 ] + predicate.name + stringTable[ 43 ] );
                if( description == null )
                    throw parseError( stringTable[ 44 ] + predicate.name + stringTable[ 60 ] );
                Description operand = toClassDescription( (ParsedNode)chain.object );
                Axiom axiom;
                if( stringTable[ 63 ].equals(predicate.name) )
                    axiom = KAON2Manager.factory().subClassOf( description, operand );
                else if( stringTable[ 40 ].equals(predicate.name) )
                    axiom = KAON2Manager.factory().equivalentClasses( new Description[] { description, operand } );
                else
                    axiom = KAON2Manager.factory().disjointClasses( new Description[] { description, operand } );
                addAxiom( axiom );
            }
            else if( stringTable[ 39 ].equals(predicate.name) ) {
                if( !( chain.object instanceof ParsedNode ) )
                    throw parseError( stringTable[ 52 ] );
                Description operand = toClassDescription( (ParsedNode)chain.object );
                if( objectProperty != null )
                    addAxiom( KAON2Manager.factory().objectPropertyDomain( objectProperty, operand ) );
                if( dataProperty != null )
                    addAxiom( KAON2Manager.factory().dataPropertyDomain( dataProperty, operand ) );
                if( description != null || annotationProperty != null || individual != null || dataRange != null )
                    throw parseError( stringTable[ 62 ] + node.name + stringTable[ 50 ] );
            }
            else if( stringTable[ 58 ].equals(predicate.name) ) {
                if( !( chain.object instanceof ParsedNode ) )
                    throw parseError( stringTable[ 42 ] );
                if( objectProperty != null ) {
                    Description operand = toClassDescription( (ParsedNode)chain.object );
                    addAxiom( KAON2Manager.factory().objectPropertyRange( objectProperty, operand ) );
                }
                if( dataProperty != null ) {
                    DataRange operand = toDataRange( (ParsedNode)chain.object );
                    addAxiom( KAON2Manager.factory().dataPropertyRange( dataProperty, operand ) );
                }
                if( description != null || annotationProperty != null || individual != null || dataRange != null )
                    throw parseError( stringTable[ 32 ] + node.name + stringTable[ 50 ] );
            }
            else if( stringTable[ 56 ].equals(predicate.name) || stringTable[ 34 ].equals(predicate.name) ) {
                boolean subProperty = stringTable[ 56 ].equals(predicate.name);
                if( !( chain.object instanceof ParsedNode ) )
                    throw parseError( stringTable[ 26 ] + predicate.name + stringTable[ 43 ] );
                ParsedNode other = (ParsedNode)chain.object;
                if( objectProperty != null ) {
                    if( other.hasAnyFlag( FLAG_4 ) )
                        throw parseError( stringTable[ 46 ] + other.name + stringTable[ 59 ] );
                    ObjectProperty operand = KAON2Manager.factory().objectProperty( other.name );
                    Axiom axiom;
                    if( subProperty )
                        axiom = KAON2Manager.factory().subObjectPropertyOf( objectProperty, operand );
                    else
                        axiom = KAON2Manager.factory().equivalentObjectProperties( new ObjectPropertyExpression[] { objectProperty, operand } );
                    addAxiom( axiom );
                }
                if( dataProperty != null ) {
                    if( other.hasAnyFlag( FLAG_8 ) )
                        throw parseError( stringTable[ 46 ] + other.name + stringTable[ 28 ] );
                    DataProperty operand = KAON2Manager.factory().dataProperty( other.name );
                    Axiom axiom;
                    if( subProperty )
                        axiom = KAON2Manager.factory().subDataPropertyOf( dataProperty, operand );
                    else
                        axiom = KAON2Manager.factory().equivalentDataProperties( new DataPropertyExpression[] { dataProperty, operand } );
                    addAxiom( axiom );
                }
                if( description != null || annotationProperty != null || individual != null || dataRange != null ) {
                    if( subProperty )
                        throw parseError( stringTable[ 55 ] + node.name + stringTable[ 50 ] );
                    else
                        throw parseError( stringTable[ 47 ] + node.name + stringTable[ 50 ] );
                }
            }
            else if( stringTable[ 31 ].equals(predicate.name) ) {
                if( !( chain.object instanceof ParsedNode ) )
                    throw parseError( stringTable[ 25 ] );
                ParsedNode other = (ParsedNode)chain.object;
                if( objectProperty != null ) {
                    if( other.hasAnyFlag( FLAG_4 ) )
                        throw parseError( stringTable[ 46 ] + other.name + stringTable[ 59 ] );
                    ObjectProperty operand = KAON2Manager.factory().objectProperty( other.name );
                    addAxiom( KAON2Manager.factory().inverseObjectProperties( objectProperty, operand ) );
                }
                if( description != null || dataProperty != null || annotationProperty != null || individual != null || dataRange != null )
                    throw parseError( stringTable[ 27 ] + node.name + stringTable[ 49 ] );
            }
            else if( stringTable[ 38 ].equals(predicate.name) || stringTable[ 53 ].equals(predicate.name) ) {
                if( !( chain.object instanceof ParsedNode ) )
                    throw parseError( stringTable[ 33 ] + predicate.name + stringTable[ 43 ] );
                if( individual == null )
                    throw parseError( stringTable[ 57 ] + predicate.name + stringTable[ 45 ] + node.name + stringTable[ 30 ] );
                if( description != null || objectProperty != null || dataProperty != null || annotationProperty != null || dataRange != null )
                    throw parseError( stringTable[ 27 ] + node.name + stringTable[ 50 ] );
                Individual operand = KAON2Manager.factory().individual( ((ParsedNode)chain.object).name );
                Axiom axiom;
                if( stringTable[ 38 ].equals(predicate.name) )
                    axiom = KAON2Manager.factory().differentIndividuals( new Individual[] { individual, operand } );
                else
                    axiom = KAON2Manager.factory().sameIndividual( new Individual[] { individual, operand } );
                addAxiom( axiom );
            }
            else if( stringTable[ 37 ].equals(predicate.name) ) {
                if( !( chain.object instanceof ParsedNode ) )
                    throw parseError( stringTable[ 26 ] + predicate.name + stringTable[ 43 ] );
                handleAttribute( node, (ParsedNode)chain.object, description, objectProperty, dataProperty, annotationProperty, individual, dataRange );
            }
            else if( collector.hasKind( predicate, FLAG_16 ) ) {
                Object obj;
                if( chain.object instanceof ParsedNode ) {
                    ParsedNode child = (ParsedNode)chain.object;
                    String id = ((ParsedNode)chain.object).name;
                    // Try to find explicit declaration
                    if( collector.hasKind( child, FLAG_1 ) )
                        obj = KAON2Manager.factory().owlClass( id );
                    else if( collector.hasKind( child, FLAG_2 ) )
                        obj = KAON2Manager.factory().datatype( id );
                    else if( collector.hasKind( child, FLAG_4 ) )
                        obj = KAON2Manager.factory().objectProperty( id );
                    else if( collector.hasKind( child, FLAG_8 ) )
                        obj = KAON2Manager.factory().dataProperty( id );
                    else if( collector.hasKind( child, FLAG_16 ) )
                        obj = KAON2Manager.factory().annotationProperty( id );
                    else
                        obj = KAON2Manager.factory().individual( id );
                }
                else
                    obj = KAON2Manager.factory().constant( chain.object );
                Constant operand;
                if( obj instanceof Constant )
                    operand = (Constant)obj;
                else
                    operand = KAON2Manager.factory().constant(obj);
                AnnotationProperty property = KAON2Manager.factory().annotationProperty( predicate.name );

                if( description instanceof OWLClass )
                    addAxiom( KAON2Manager.factory().entityAnnotation( property, (OWLClass)description, operand ) );
                if( dataRange instanceof Datatype )
                    addAxiom( KAON2Manager.factory().entityAnnotation( property, (Datatype)dataRange, operand ) );
                if( objectProperty != null )
                    addAxiom( KAON2Manager.factory().entityAnnotation( property, objectProperty, operand ) );
                if( dataProperty!= null )
                    addAxiom( KAON2Manager.factory().entityAnnotation( property, dataProperty, operand ) );
                if( annotationProperty != null )
                    addAxiom( KAON2Manager.factory().entityAnnotation( property, annotationProperty, operand ) );
                if( individual != null )
                    addAxiom( KAON2Manager.factory().entityAnnotation( property, individual, operand ) );
                
            }
            else if( chain.object instanceof ParsedNode ) {
                if( individual == null )
                    throw parseError( stringTable[ 61 ] + predicate.name + stringTable[ 45 ] + node.name + stringTable[ 30 ] );
                if( isBuiltIn( predicate ) )
                    throw parseError( stringTable[ 11 ] + predicate.name + stringTable[ 48 ] );
                if( collector.hasKind( predicate, FLAG_8 ) || collector.hasKind( predicate, FLAG_16 ) )
                    throw parseError( stringTable[ 51 ] + predicate.name + stringTable[ 29 ] );
                ParsedNode operandNode = (ParsedNode)chain.object;
                if( isBuiltIn( operandNode ) )
                    throw parseError( stringTable[ 35 ] + operandNode.name + stringTable[ 48 ] );
                ObjectProperty property = KAON2Manager.factory().objectProperty( predicate.name );
                Individual operand = KAON2Manager.factory().individual( operandNode.name );
                addAxiom( KAON2Manager.factory().objectPropertyMember( property, individual, operand ) );
            }
            else if( !( chain.object instanceof ParsedNode ) ) {
                if( individual == null )
                    throw parseError( stringTable[ 54 ] + predicate.name + stringTable[ 45 ] + node.name + stringTable[ 30]);
                if( isBuiltIn( predicate ) )
                    throw parseError( stringTable[ 11 ] + predicate.name + stringTable[ 48 ] );
                if( collector.hasKind( predicate, FLAG_4 ) || collector.hasKind( predicate, FLAG_16 ) )
                    throw parseError( stringTable[ 51 ] + predicate.name + stringTable[ 41 ] );
                DataProperty property = KAON2Manager.factory().dataProperty( predicate.name );
                addAxiom( KAON2Manager.factory().dataPropertyMember( property, individual, KAON2Manager.factory().constant( chain.object ) ) );
            }
            chain = chain.next;
        }
    }

    /**
     * Interprets a kept type statement by the type's name. Seven names give object-property
     * attribute codes 1 to 7, and stringTable[192] also gives data properties code 1. Three names
     * mark classes, datatypes or properties as deprecated, and types in five namespaces are
     * ignored. Any other type becomes a class membership of the individual, for example a node
     * typed with a user class C yields classMember(C, node).
     */
    protected void handleAttribute( ParsedNode node, ParsedNode object, Description description, ObjectProperty objectProperty, DataProperty dataProperty, AnnotationProperty annotationProperty, Individual individual, DataRange dataRange ) throws SAXException, InterruptedException {
        if( stringTable[ 192 ].equals(object.name) ) {
            if( objectProperty != null )
                addAxiom( KAON2Manager.factory().objectPropertyAttribute( objectProperty, 1 ) );
            if( dataProperty != null )
                addAxiom( KAON2Manager.factory().dataPropertyAttribute( dataProperty, 1 ) );
            if( description != null || annotationProperty != null || individual != null || dataRange != null )
                throw parseError( stringTable[ 197 ] + node.name + stringTable[ 50 ] );
        }
        else if( stringTable[ 167 ].equals(object.name) ) {
            if( objectProperty != null )
                addAxiom( KAON2Manager.factory().objectPropertyAttribute( objectProperty, 2 ) );
            if( description != null || dataProperty != null || annotationProperty != null || individual != null || dataRange != null )
                throw parseError( stringTable[ 185 ] + node.name + stringTable[ 49 ] );
        }
        else if( stringTable[ 176 ].equals(object.name) ) {
            if( objectProperty != null )
                addAxiom( KAON2Manager.factory().objectPropertyAttribute( objectProperty, 3 ) );
            if( description != null || dataProperty != null || annotationProperty != null || individual != null || dataRange != null )
                throw parseError( stringTable[ 198 ] + node.name + stringTable[ 49 ] );
        }
        else if( stringTable[ 177 ].equals(object.name) ) {
            if( objectProperty != null )
                addAxiom( KAON2Manager.factory().objectPropertyAttribute( objectProperty, 4 ) );
            if( description != null || dataProperty != null || annotationProperty != null || individual != null || dataRange != null )
                throw parseError( stringTable[ 186 ] + node.name + stringTable[ 49 ] );
        }
        else if( stringTable[ 205 ].equals(object.name) ) {
            if( objectProperty != null )
                addAxiom( KAON2Manager.factory().objectPropertyAttribute( objectProperty, 5 ) );
            if( description != null || dataProperty != null || annotationProperty != null || individual != null || dataRange != null )
                throw parseError( stringTable[ 196 ] + node.name + stringTable[ 49 ] );
        }
        else if( stringTable[ 208 ].equals(object.name) ) {
            if( objectProperty != null )
                addAxiom( KAON2Manager.factory().objectPropertyAttribute( objectProperty, 6 ) );
            if( description != null || dataProperty != null || annotationProperty != null || individual != null || dataRange != null )
                throw parseError( stringTable[ 202 ] + node.name + stringTable[ 49 ] );
        }
        else if( stringTable[ 189 ].equals(object.name) ) {
            if( objectProperty != null )
                addAxiom( KAON2Manager.factory().objectPropertyAttribute( objectProperty, 7 ) );
            if( description != null || dataProperty != null || annotationProperty != null || individual != null || dataRange != null )
                throw parseError( stringTable[ 201 ] + node.name + stringTable[ 49 ] );
        }
        else if( stringTable[ 204 ].equals(object.name) ) {
            if( description instanceof OWLClass )
                addAxiom( deprecate( (OWLClass)description ) );
            else
                throw parseError( stringTable[ 199 ] + node.name + stringTable[ 187 ] );
        }
        else if( stringTable[ 203 ].equals(object.name) ) {
            if( dataRange instanceof Datatype )
                addAxiom( deprecate( (Datatype)dataRange ) );
            else
                throw parseError( stringTable[ 195 ] + node.name + stringTable[ 207 ] );
        }
        else if( stringTable[ 206 ].equals(object.name) ) {
            if( objectProperty != null )
                addAxiom( deprecate( objectProperty ) );
            if( dataProperty != null )
                addAxiom( deprecate( dataProperty ) );
            if( annotationProperty != null )
                addAxiom( deprecate( annotationProperty ) );
            if( description != null || individual != null || dataRange != null )
                throw parseError( stringTable[ 200 ] + node.name + stringTable[ 50 ] );
        }
        else if( object.name.startsWith( stringTable[ 95 ] ) || object.name.startsWith( stringTable[ 93 ] ) || object.name.startsWith( stringTable[ 96 ] ) ||
                 object.name.startsWith( stringTable[ 194 ] ) || object.name.startsWith( stringTable[ 94 ] ) ) {
            // ignore
        }
        else {
            if( individual != null ) {
                if( isBuiltIn( object ) )
                    throw parseError( stringTable[ 188 ] + object.name + stringTable[ 48 ] );
                Description operand = toClassDescription( object );
                addAxiom( KAON2Manager.factory().classMember( operand, individual ) );
            }
            if( description != null || objectProperty != null || dataProperty != null || annotationProperty != null || dataRange != null )
                throw parseError( stringTable[ 191 ] + object.name + stringTable[ 190 ] + node.name + stringTable[ 193 ] );
        }
    }

    /**
     * Marks an entity deprecated through an entity annotation with the factory's deprecated
     * property and the constant Boolean.TRUE.
     */
    protected Axiom deprecate( OWLEntity entity ) {
        return KAON2Manager.factory().entityAnnotation( KAON2Manager.factory().deprecated(), entity, KAON2Manager.factory().constant(Boolean.TRUE) );
    }

    /**
     * A name counts as built-in when its guessed namespace equals one of seven fixed namespaces; a
     * name whose namespace cannot be guessed is not built-in.
     */
    protected boolean isBuiltIn( ParsedNode node ) {
        String namespace = Namespaces.guessNamespace( node.name );
        if( namespace == null )
            return false;
        else
            return stringTable[ 96 ].equals( namespace ) || stringTable[ 97 ].equals( namespace ) || stringTable[ 95 ].equals( namespace ) || stringTable[ 93 ].equals( namespace ) || stringTable[ 94 ].equals( namespace ) ||
                   stringTable[ 92 ].equals( namespace ) || stringTable[ 98 ].equals( namespace );
    }

    /**
     * Blank-node test used to tell anonymous expressions from named classes and datatypes; it
     * checks for the substring stringTable[81] anywhere in the name.
     */
    protected boolean isBlank( String name ) {
        return name.contains( stringTable[ 81 ] );
    }

    /**
     * Lookup-or-create: the first mention of a name creates its node, later mentions return the
     * same instance, so flags and slots collect on one object.
     */
    protected ParsedNode node( String name ) {
        ParsedNode result = nodes.get( name );
        if( result == null ) {
            result = new ParsedNode( name );
            nodes.put( name, result );
        }
        return result;
    }

    /**
     * Maps a type name to one kind bit and sets it; a node already carrying that bit is an error
     * that includes node.describe(), so a duplicated type triple fails the parse. Returns true
     * when the type is fully consumed, and false both for unknown types and for stringTable[176],
     * [177] and [167], which set FLAG_4 but leave the statement for handleAttribute.
     */
    protected boolean applyType( ParsedNode node, String type ) throws SAXException {
        if( stringTable[ 99 ].equals(type) ) {
            if( node.hasAnyFlag( FLAG_1 ) )
                throw parseError( stringTable[ 5 ] + node.name + stringTable[ 159 ] + node.describe() );
            node.setFlag( FLAG_1 );
        }
        else if( stringTable[ 153 ].equals(type) || stringTable[ 165 ].equals(type) ) {
            if( node.hasAnyFlag( FLAG_2 ) )
                throw parseError( stringTable[ 5 ] + node.name + stringTable[ 170 ] + node.describe() );
            node.setFlag( FLAG_2 );
        }
        else if( stringTable[ 183 ].equals(type) ) {
            if( node.hasAnyFlag( FLAG_4 ) )
                throw parseError( stringTable[ 5 ] + node.name + stringTable[ 160 ] + node.describe() );
            node.setFlag( FLAG_4 );
        }
        else if( stringTable[ 176 ].equals(type) || stringTable[ 177 ].equals(type) || stringTable[ 167 ].equals(type) ) {
            if( node.hasAnyFlag( FLAG_4 ) )
                throw parseError( stringTable[ 5 ] + node.name + stringTable[ 160 ] + node.describe() );
            node.setFlag( FLAG_4 );
            return false;
        }
        else if( stringTable[ 171 ].equals(type) ) {
            if( node.hasAnyFlag( FLAG_8 ) )
                throw parseError( stringTable[ 5 ] + node.name + stringTable[ 184 ] + node.describe() );
            node.setFlag( FLAG_8 );
        }
        else if( stringTable[ 0 ].equals(type) ) {
            if( node.hasAnyFlag( FLAG_16 ) )
                throw parseError( stringTable[ 5 ] + node.name + stringTable[ 157 ] + node.describe() );
            node.setFlag( FLAG_16 );
        }
        else if( stringTable[ 132 ].equals(type) ) {
            if( node.hasAnyFlag( FLAG_64 ) )
                throw parseError( stringTable[ 5 ] + node.name + stringTable[ 168 ] + node.describe() );
            node.setFlag( FLAG_64 );
        }
        else if( stringTable[ 156 ].equals(type) ) {
            if( node.hasAnyFlag( FLAG_128 ) )
                throw parseError( stringTable[ 5 ] + node.name + stringTable[ 172 ] + node.describe() );
            node.setFlag( FLAG_128 );
        }
        else if( stringTable[ 178 ].equals(type) ) {
            if( node.hasAnyFlag( FLAG_256 ) )
                throw parseError( stringTable[ 5 ] + node.name + stringTable[ 162 ] + node.describe() );
            node.setFlag( FLAG_256 );
        }
        else if( stringTable[ 130 ].equals(type) ) {
            if( node.hasAnyFlag( FLAG_512 ) )
                throw parseError( stringTable[ 5 ] + node.name + stringTable[ 181 ] + node.describe() );
            node.setFlag( FLAG_512 );
        }
        else if( stringTable[ 134 ].equals(type) ) {
            if( node.hasAnyFlag( FLAG_2048 ) )
                throw parseError( stringTable[ 5 ] + node.name + stringTable[ 173 ] + node.describe() );
            node.setFlag( FLAG_2048 );
        }
        else if( stringTable[ 100 ].equals(type) ) {
            if( node.hasAnyFlag( FLAG_1024 ) )
                throw parseError( stringTable[ 5 ] + node.name + stringTable[ 166 ] + node.describe() );
            node.setFlag( FLAG_1024 );
        }
        else if( stringTable[ 164 ].equals(type) ) {
            if( node.hasAnyFlag( FLAG_4096 ) )
                throw parseError( stringTable[ 5 ] + node.name + stringTable[ 158 ] + node.describe() );
            node.setFlag( FLAG_4096 );
        }
        else if( stringTable[ 163 ].equals(type) ) {
            if( node.hasAnyFlag( FLAG_8192 ) )
                throw parseError( stringTable[ 5 ] + node.name + stringTable[ 174 ] + node.describe() );
            node.setFlag( FLAG_8192 );
        }
        else if( stringTable[ 137 ].equals(type) ) {
            if( node.hasAnyFlag( FLAG_16384 ) )
                throw parseError( stringTable[ 5 ] + node.name + stringTable[ 180 ] + node.describe() );
            node.setFlag( FLAG_16384 );
        }
        else if( stringTable[ 179 ].equals(type) ) {
            if( node.hasAnyFlag( FLAG_32768 ) )
                throw parseError( stringTable[ 5 ] + node.name + stringTable[ 175 ] + node.describe() );
            node.setFlag( FLAG_32768 );
        }
        else if( stringTable[ 169 ].equals(type) ) {
            if( node.hasAnyFlag( FLAG_65536 ) )
                throw parseError( stringTable[ 5 ] + node.name + stringTable[ 161 ] + node.describe() );
            node.setFlag( FLAG_65536 );
        }
        else if( stringTable[ 110 ].equals(type) ) {
            if( node.hasAnyFlag( FLAG_131072 ) )
                throw parseError( stringTable[ 5 ] + node.name + stringTable[ 182 ] + node.describe() );
            node.setFlag( FLAG_131072 );
        }
        else
            return false;
        return true;
    }

    /**
     * Named nodes become OWLClass references directly, without looking at their flags; only blank
     * nodes are built out structurally.
     */
    protected Description toClassDescription( ParsedNode node ) throws SAXException, InterruptedException {
        if( !isBlank( node.name ) )
            return KAON2Manager.factory().owlClass( node.name );
        else
            return buildDescription( node );
    }

    /**
     * Builds a class expression from the constructor bits and slots of a node the collector knows
     * as a class. The restricted property in rest decides between object and data forms. When the
     * node is named and the result is not a plain class, an equivalence to the name is emitted
     * once and the name is returned.
     */
    protected Description buildDescription( ParsedNode node ) throws SAXException, InterruptedException {
        Description result;

        if( !collector.hasKind( node, FLAG_1 ) )
            throw parseError( stringTable[ 5 ] + node.name + stringTable[ 70 ] );

        // All/some restriction: first holds the filler and rest the property. The property must
        // not be of any kind in mask 115, and a property node that is a list gives a data
        // restriction over several properties.
        if( collector.hasKind( node, 3145728 ) ) {
            if( node.first == null )
                throw parseError( stringTable[ 73 ] + node.name + stringTable[ 72 ] );
            if( node.rest == null )
                throw parseError( stringTable[ 73 ] + node.name + stringTable[ 68 ] );
            
            ParsedNode operand = node.first;
            ParsedNode other = node.rest;

            if( collector.hasKind( other, 115 ) )
                throw parseError( stringTable[ 5 ] + other.name + stringTable[ 71] );
            else if( collector.hasKind( other, FLAG_4 ) ) {
                ObjectProperty property = KAON2Manager.factory().objectProperty( other.name );
                Description child = toClassDescription( operand );
                if( node.hasFlag( FLAG_1048576 ) )
                    result = KAON2Manager.factory().objectAll( property, child );
                else
                    result = KAON2Manager.factory().objectSome( property, child );
            }
            else if( collector.hasKind( other, FLAG_8 ) ) {
                DataProperty property = KAON2Manager.factory().dataProperty( other.name );
                List<DataPropertyExpression> list = new ArrayList(1);
                list.add( property );
                DataRange dataRange = toDataRange( operand );
                if( node.hasFlag( FLAG_1048576 ) )
                    result = KAON2Manager.factory().dataAll( dataRange, list );
                else
                    result = KAON2Manager.factory().dataSome( dataRange, list );
            }
            else if( ( other.name == stringTable[ 69 ] ) || other.hasFlag( FLAG_64 ) ) {
                List<ParsedNode> props = nodeList( other );
                List<DataPropertyExpression> onProperties = new ArrayList( props.size() );
                for( ParsedNode prop : props )
                    onProperties.add( KAON2Manager.factory().dataProperty( prop.name ) );
                DataRange range = toDataRange( operand );
                if( node.hasFlag( FLAG_1048576 ) )
                    result = KAON2Manager.factory().dataAll( range, onProperties );
                else
                    result = KAON2Manager.factory().dataSome( range, onProperties );
            }
            else
                throw parseError( stringTable[ 5 ] + other.name + stringTable[ 67 ] );

        }
        else if( node.hasFlag( FLAG_4194304 ) ) {
            if( ( node.first == null ) && ( node.value == null ) )
                throw parseError( stringTable[ 73 ] + node.name + stringTable[ 66 ] );
            if( node.rest == null )
                throw parseError( stringTable[ 73 ] + node.name + stringTable[ 68 ] );

            ParsedNode other = node.rest;
            if( node.first != null ) {
                ObjectProperty property = KAON2Manager.factory().objectProperty( other.name );
                Individual operand = KAON2Manager.factory().individual( node.first.name );
                result = KAON2Manager.factory().objectHasValue( property, operand );
            }
            else {
                DataProperty property = KAON2Manager.factory().dataProperty( other.name );
                result = KAON2Manager.factory().dataHasValue( property, KAON2Manager.factory().constant(node.value) );
            }
        }
        else if( node.hasFlag( FLAG_8388608 ) || node.hasFlag( FLAG_16777216 ) || node.hasFlag( FLAG_33554432 ) ) {
            if( !( node.value instanceof Number ) )
                throw parseError( stringTable[ 73 ] + node.name + stringTable[ 64 ] );
            if( node.rest == null )
                throw parseError( stringTable[ 73 ] + node.name + stringTable[ 68 ] );

            int type;
            int cardinality;
            if( node.hasFlag( FLAG_8388608 ) ) {
                type = 0;
                cardinality = ((Number)node.value).intValue();
            }
            else if( node.hasFlag( FLAG_16777216 ) ) {
                type = 1;
                cardinality = ((Number)node.value).intValue();
            }
            else {
                type = 2;
                cardinality = ((Number)node.value).intValue();
            }

            ParsedNode other = node.rest;
            if( collector.hasKind( other, 115 ) )
                throw parseError( stringTable[ 5 ] + other.name + stringTable[ 71] );
            else if( collector.hasKind( other, FLAG_4 ) ) {
                Description operand = KAON2Manager.factory().thing();
                if( node.first != null )
                    operand = toClassDescription( node.first );
                ObjectProperty property = KAON2Manager.factory().objectProperty( other.name );
                result = KAON2Manager.factory().objectCardinality( type, cardinality, property, operand );
            }
            else if( collector.hasKind( other, FLAG_8 ) ) {
                DataProperty property = KAON2Manager.factory().dataProperty( other.name );
                result = KAON2Manager.factory().dataCardinality( type, cardinality, property, KAON2Manager.factory().rdfsLiteral() );
            }
            else
                throw parseError( stringTable[ 5 ] + other.name + stringTable[ 67 ] );
            
        }
        else if( node.hasFlag( FLAG_67108864 ) ) {
            List<ParsedNode> individuals = nodeList( node.first );
            List<Individual> list = new ArrayList( individuals.size() );
            for( ParsedNode elt : individuals )
                list.add( KAON2Manager.factory().individual( elt.name ) );
            result = KAON2Manager.factory().objectOneOf( list );
        }
        else if( node.hasFlag( FLAG_134217728 ) || node.hasFlag( FLAG_268435456 ) ) {
            List<ParsedNode> operands = nodeList( node.first );
            List<Description> list = new ArrayList( operands.size() );
            for( ParsedNode elt : operands )
                list.add( toClassDescription( elt ) );
            if( node.hasFlag( FLAG_134217728 ) )
                result = KAON2Manager.factory().objectAnd( list );
            else
                result = KAON2Manager.factory().objectOr( list );
        }
        else if( node.hasFlag( FLAG_536870912 ) ) {
            Description operand = toClassDescription( node.first );
            result = KAON2Manager.factory().objectNot( operand );
        }
        else if( node.rest != null )
            throw parseError( stringTable[ 73 ] + node.name + stringTable[ 65 ] );
        else
            result = KAON2Manager.factory().owlClass( node.name );

        // Named-node case: for a class C with the intersection bit, the first call emits
        // equivalentClasses(C, and(...)) and sets FLAG_MIN, and every call returns C.
        if( !isBlank( node.name ) ) {
            if( !( result instanceof OWLClass ) ) {
                OWLClass name = KAON2Manager.factory().owlClass( node.name );
                if( !node.hasFlag( FLAG_MIN ) ) {
                    addAxiom( KAON2Manager.factory().equivalentClasses( new Description[] { name, result } ) );
                    node.setFlag( FLAG_MIN );
                }
                result = name;
            }
        }
        return result;
    }

    /**
     * Named nodes become datatypes. Blank nodes must be data ranges holding one-of, built from a
     * list of literals, or complement, built by recursion on first; a rest slot on either is an
     * error.
     */
    protected DataRange toDataRange( ParsedNode node ) throws SAXException, InterruptedException {
        if( !isBlank( node.name ) ) {
            return KAON2Manager.factory().datatype( node.name );
        }
        else {
            if( !collector.hasKind( node, FLAG_2 ) )
                throw parseError( stringTable[ 5 ] + node.name + stringTable[ 6 ] );
            DataRange dataRange;
            if( collector.hasKind( node, FLAG_67108864 ) ) {
                List<Object> literals = valueList( node.first );
                List<Constant> list = new ArrayList( literals.size() );
                for( Object elt : literals )
                    list.add( KAON2Manager.factory().constant(elt) );
                dataRange = KAON2Manager.factory().dataOneOf( list );
            }
            else if( node.hasFlag( FLAG_536870912 ) ) {
                DataRange operand = toDataRange( node.first );
                dataRange = KAON2Manager.factory().dataNot( operand );
            }
            else
                throw parseError( stringTable[ 8 ] + node.name + stringTable[ 7 ] );
            if( node.rest != null )
                throw parseError( stringTable[ 8 ] + node.name + stringTable[ 7 ] );
            return dataRange;
        }
    }

    /**
     * Walks list cells from node until it reaches the node named stringTable[80]. Each cell must
     * be a FLAG_64 cell with a ParsedNode value and a rest link; for a three-cell chain the result
     * holds the three values in order, and for the terminator itself it is empty.
     */
    protected List<ParsedNode> nodeList( ParsedNode node ) throws SAXException {
        List<ParsedNode> result = new ArrayList();
        while( !stringTable[80].equals(node.name) ) {
            if( !node.hasFlag( FLAG_64 ) )
                throw parseError( stringTable[ 78 ] + node.name + stringTable[ 74 ] );
            if( node.value == null )
                throw parseError( stringTable[ 77 ] + node.name + stringTable[ 79 ] );
            if( !( node.value instanceof ParsedNode ) )
                throw parseError( stringTable[ 77 ] + node.name + stringTable[ 82 ] );
            if( node.rest == null )
                throw parseError( stringTable[ 77 ] + node.name + stringTable[ 75 ] );
            result.add( (ParsedNode)node.value );
            node = node.rest;
        }
        return result;
    }

    /**
     * Same walk as nodeList, but every value must be a literal; resource members are rejected.
     */
    protected List<Object> valueList( ParsedNode node ) throws SAXException {
        List<Object> result = new ArrayList();
        while( !stringTable[80].equals(node.name) ) {
            if( !node.hasFlag( FLAG_64 ) )
                throw parseError( stringTable[ 78 ] + node.name + stringTable[ 74 ] );
            if( node.value == null )
                throw parseError( stringTable[ 77 ] + node.name + stringTable[ 79 ] );
            if( node.value instanceof ParsedNode )
                throw parseError( stringTable[ 77 ] + node.name + stringTable[ 76 ] );
            if( node.rest == null )
                throw parseError( stringTable[ 77 ] + node.name + stringTable[ 75 ] );
            result.add( node.value );
            node = node.rest;
        }
        return result;
    }

    /**
     * Same walk, accepting both resource and literal values; toLiteral uses it for argument lists
     * that can mix individuals, variables and constants.
     */
    protected List<Object> literalList( ParsedNode node ) throws SAXException {
        List<Object> result = new ArrayList();
        while( !stringTable[80].equals(node.name) ) {
            if( !node.hasFlag( FLAG_64 ) )
                throw parseError( stringTable[ 78 ] + node.name + stringTable[ 74 ] );
            if( node.value == null )
                throw parseError( stringTable[ 77 ] + node.name + stringTable[ 79 ] );
            if( node.rest == null )
                throw parseError( stringTable[ 77 ] + node.name + stringTable[ 75 ] );
            result.add( node.value );
            node = node.rest;
        }
        return result;
    }

    /**
     * Runs a separate parse with a ThreadNamer handler and no interruption and builds no axioms.
     * If the parse ends with OntologyInfoAbortException, that exception's uri names the ontology;
     * if it completes, the source's system id is used, and with none a KAON2Exception is thrown.
     * All format, SAX and I/O failures become InvalidFormatException.
     */
    public static OntologyInfo ontologyInfo( InputSource in ) throws KAON2Exception, InvalidFormatException {
        try { 
            (new RdfXmlParser()).parse( InterruptFlag.NO_INTERRUPT, in, new ThreadNamer() );
            if( in.getSystemId() == null )
                throw new KAON2Exception( stringTable[ 85 ] );
            else
                return new OntologyInfo( in.getSystemId(), null, stringTable[ 83 ] );
        } catch (org.semanticweb.kaon2.dbapi.InvalidFormatException ex) {
            throw new InvalidFormatException();
        } catch (OntologyInfoAbortException ex) {
            return new OntologyInfo( ex.uri, null, stringTable[ 83 ] );
        } catch (SAXException ex) {
            throw new InvalidFormatException();
        } catch (IOException ex) {
            throw new InvalidFormatException();
        } catch (InterruptedException ex) {
            throw new KAON2Exception( stringTable[ 84 ], ex );
        }
    }

    /**
     * Message fragments and URIs addressed by index throughout the class; each entry comes from
     * xorToChars followed by xorToString. Java runs static initializers in textual order, so this
     * array is filled before the static block below reads stringTable[209].
     */
    private static final String[] stringTable = {
      xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
      xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
      xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
      xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
      xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
      xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
      xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
      xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
      xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
      xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
      xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
      xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
      xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
      xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
      xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
      xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
      xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
      xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
      xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
      xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
      xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")) };

    static {
        // Fills the name sets once per class load; WELL_KNOWN_ALL is built last as the union of
        // the other three, so a name present in several sets appears in it once.
        WELL_KNOWN_ANNOTATIONS = new HashSet();
        WELL_KNOWN_ANNOTATIONS.add( xorToString(xorToChars("")) );
        WELL_KNOWN_ANNOTATIONS.add( xorToString(xorToChars("")) );
        WELL_KNOWN_ANNOTATIONS.add( xorToString(xorToChars("")) );
        WELL_KNOWN_ANNOTATIONS.add( xorToString(xorToChars("")) );
        WELL_KNOWN_ANNOTATIONS.add( xorToString(xorToChars("")) );
        WELL_KNOWN_PROPERTIES = new HashSet();
        WELL_KNOWN_PROPERTIES.add( stringTable[209] );
        WELL_KNOWN_PROPERTIES.add( xorToString(xorToChars("")) );
        WELL_KNOWN_PROPERTIES.add( xorToString(xorToChars("")) );
        WELL_KNOWN_PROPERTIES.add( xorToString(xorToChars("")) );
        WELL_KNOWN_CLASSES = new HashSet();
        WELL_KNOWN_CLASSES.add( xorToString(xorToChars("")) );
        WELL_KNOWN_CLASSES.add( xorToString(xorToChars("")) );
        WELL_KNOWN_ALL = new HashSet();
        WELL_KNOWN_ALL.addAll( WELL_KNOWN_ANNOTATIONS );
        WELL_KNOWN_ALL.addAll( WELL_KNOWN_PROPERTIES );
        WELL_KNOWN_ALL.addAll( WELL_KNOWN_CLASSES );
    }

  // first decoding step: a single-character string has its character flipped
  private static char[] xorToChars(String s) {
    char c[] = s.toCharArray();
    if (c.length == 1)
      c[0] ^= 3;
    return c;
  }

  // second decoding step: every character is XORed with a key cycling over five values
  private static String xorToString(char[] c) {
    for (int i=0; i<c.length; i++) {
      // The key depends on the position modulo 5: positions 0 and 5 use 70, positions 1 and 6 use
      // 31, and position 4 falls to the default 3.
      switch(i%5) {
        case 0 : c[i] ^= 70; break;
        case 1 : c[i] ^= 31; break;
        case 2 : c[i] ^= 55; break;
        case 3 : c[i] ^= 35; break;
        default: c[i] ^= 3; break;
      }
    }
    // Interning makes equal results the same String instance across the table and the static
    // block.
    return new String(c).intern();
  }
}
