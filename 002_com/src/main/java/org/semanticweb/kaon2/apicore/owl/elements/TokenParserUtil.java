/*
 * Provides the common base of the description classes together with static helpers for parsing the
 * square bracket syntax from a StreamTokenizer. Parsing starts at parse, which reads a word as a
 * named class and anything else through parseElement; parseElement checks the opening bracket,
 * reads the keyword and passes it to parseKeyword, which selects the parser of that element kind.
 * The selected parser is entered with the tokenizer still on the keyword and must return with it
 * on the closing bracket, which parseElement then checks and consumes. The token helpers wrap
 * IOException in KAON2Exception, and expect builds error messages through describe.
 */
package org.semanticweb.kaon2.apicore.owl.elements;

import java.io.IOException;
import java.io.StreamTokenizer;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.apicore.AbstractObject;
import org.semanticweb.kaon2.apicore.InternableElement;
import org.semanticweb.kaon2.apicore.flogic.FMoleculeImpl;
import org.semanticweb.kaon2.apicore.logic.ClassicalNegationImpl;
import org.semanticweb.kaon2.apicore.logic.ConjunctionImpl;
import org.semanticweb.kaon2.apicore.logic.DefaultNegationImpl;
import org.semanticweb.kaon2.apicore.logic.DisjunctionImpl;
import org.semanticweb.kaon2.apicore.logic.EquivalenceImpl;
import org.semanticweb.kaon2.apicore.logic.ExistentialFormula;
import org.semanticweb.kaon2.apicore.logic.HeadBodyRule;
import org.semanticweb.kaon2.apicore.logic.ImplicationFormula;
import org.semanticweb.kaon2.apicore.logic.LiteralImpl;
import org.semanticweb.kaon2.apicore.logic.QueryDefinitionImpl;
import org.semanticweb.kaon2.apicore.logic.UniversalFormula;
import org.semanticweb.kaon2.apicore.owl.axioms.*;

/**
 * Base class of the descriptions and the tokenizer helpers of the square bracket syntax, in which a
 * composite element is written as <code>[keyword argument ...]</code> and a named element as its URI.
 * The parse methods of the elements are called with the tokenizer on their keyword.
 */
public abstract class TokenParserUtil extends AbstractObject implements Description, InternableElement {

    private static final long serialVersionUID = -2215683207613386725L;

    /** Loop control flag tested by the description loops; while 0, the loops run to their end. */
    public static int controlFlag = 0;

    /**
     * Keywords are matched case-sensitively with String.equals in parseKeyword.
     */
    public static final String OBJECT_SOME = "some";
    public static final String OBJECT_ALL = "all";
    public static final String OBJECT_AND = "intersectionOf";
    public static final String OBJECT_OR = "unionOf";
    public static final String DATA_SOME = "dataSome";
    public static final String AND = "and";
    public static final String OR = "or";
    public static final String NOT = "not";
    public static final String NAF = "naf";
    public static final String FORALL = "forall";
    public static final String EXISTS = "exists";
    public static final String IMPLIES = "implies";
    public static final String EQUIVALENT = "equivalent";
    public static final String RULE = "rule";
    public static final String QUERY = "query";
    public static final String MOLECULE = "molecule";

    /**
     * Every description built on this class reports an arity of one.
     */
    public int getArity() {
        return 1;
    }

    /**
     * Reads the next token.
     */
    public static void nextToken(StreamTokenizer tokenizer) throws KAON2Exception {
        // The I/O error is rethrown as KAON2Exception with its message and the original exception
        // as cause, so callers deal with a single exception type.
        try {
            tokenizer.nextToken();
        } catch (IOException e) {
            throw new KAON2Exception(e.getMessage(), e);
        }
    }

    /**
     * Advances one token, exactly as nextToken does.
     */
    public static void advance(StreamTokenizer tokenizer) throws KAON2Exception {
        nextToken(tokenizer);
    }

    /**
     * Skips the keyword on which the tokenizer stands.
     */
    public static void skipHeader(StreamTokenizer tokenizer) throws KAON2Exception {
        // Only advances one token, without checking what the keyword was.
        nextToken(tokenizer);
    }

    /**
     * Advances one token without checking its type; a check that the bracket is there needs a
     * separate call to expect.
     */
    public static void expectOpenBracket(StreamTokenizer tokenizer) throws KAON2Exception {
        nextToken(tokenizer);
    }

    /**
     * Checks that the current token is of the given type.
     */
    public static void expect(StreamTokenizer tokenizer, int tokenType) throws KAON2Exception {
        if (tokenizer.ttype != tokenType)
            throw new KAON2Exception("Expected " + describe(tokenType, null) + " but found " + describe(tokenizer.ttype, tokenizer.sval) + " at line " + tokenizer.lineno() + ".");
    }

    /**
     * Same check as expect, under another name.
     */
    public static void expectToken(StreamTokenizer tokenizer, int tokenType) throws KAON2Exception {
        expect(tokenizer, tokenType);
    }

    /**
     * Same check as expect, under another name.
     */
    public static void checkTokenType(StreamTokenizer tokenizer, int tokenType) throws KAON2Exception {
        expect(tokenizer, tokenType);
    }

    /**
     * A null word gives the generic "a word", as when it describes an expected type; numbers are
     * not printed with their value; any other type is shown as the quoted character whose code it
     * is.
     */
    protected static String describe(int tokenType, String word) {
        switch (tokenType) {
        case StreamTokenizer.TT_EOF:
            return "end of input";
        case StreamTokenizer.TT_WORD:
            return word == null ? "a word" : "'" + word + "'";
        case StreamTokenizer.TT_NUMBER:
            return "a number";
        default:
            return "'" + (char) tokenType + "'";
        }
    }

    /**
     * Parses a description: a class URI or a bracketed description.
     */
    public static Description parse(StreamTokenizer tokenizer, Namespaces namespaces) throws KAON2Exception {
        // A bare word is taken as the URI of a named class; every other token must open a
        // bracketed element.
        if (tokenizer.ttype == StreamTokenizer.TT_WORD)
            return NamedClass.parse(tokenizer, namespaces);
        Object element = parseElement(tokenizer, namespaces);
        // parseElement can also return axioms, rules, formulas and literals, so anything that is
        // not a description is rejected here, and the error quotes the element's own text.
        if (!(element instanceof Description))
            throw new KAON2Exception("A description was expected instead of " + element + ".");
        return (Description) element;
    }

    public static Description parseDescription(StreamTokenizer tokenizer, Namespaces namespaces) throws KAON2Exception {
        return parse(tokenizer, namespaces);
    }

    /**
     * Parses a bracketed element <code>[keyword ...]</code>; a keyword that names no element kind is the URI
     * of the predicate of a literal. The tokenizer is left on the token after the element.
     */
    public static Object parseElement(StreamTokenizer tokenizer, Namespaces namespaces) throws KAON2Exception {
        // The element must start with '['; the token after it is read and must be a word giving
        // the keyword.
        expect(tokenizer, '[');
        nextToken(tokenizer);
        expect(tokenizer, StreamTokenizer.TT_WORD);
        // The tokenizer still stands on the keyword when the element parser is entered, so that
        // parser must skip it itself.
        Object element = parseKeyword(tokenizer.sval, tokenizer, namespaces);
        // The element parser must leave the tokenizer on ']', otherwise the element fails here.
        expect(tokenizer, ']');
        // Consumes the ']' so that the caller sees the token after the element.
        nextToken(tokenizer);
        return element;
    }

    protected static Object parseKeyword(String keyword, StreamTokenizer tokenizer, Namespaces namespaces) throws KAON2Exception {
        // The keywords are all different strings, so at most one test matches and the order of the
        // tests does not change the result.
        if (OBJECT_SOME.equals(keyword)) return ObjectSomeImpl.parse(tokenizer, namespaces);
        if (OBJECT_ALL.equals(keyword)) return ObjectAllExpression.parse(tokenizer, namespaces);
        if (OBJECT_AND.equals(keyword)) return ObjectAndExpression.parse(tokenizer, namespaces);
        if (OBJECT_OR.equals(keyword)) return ObjectOrImpl.parse(tokenizer, namespaces);
        if (DATA_SOME.equals(keyword)) return DataSomeExpression.parse(tokenizer, namespaces);
        if (AND.equals(keyword)) return ConjunctionImpl.parse(tokenizer, namespaces);
        if (OR.equals(keyword)) return DisjunctionImpl.parse(tokenizer, namespaces);
        if (NOT.equals(keyword)) return ClassicalNegationImpl.parse(tokenizer, namespaces);
        if (NAF.equals(keyword)) return DefaultNegationImpl.parse(tokenizer, namespaces);
        if (FORALL.equals(keyword)) return UniversalFormula.parse(tokenizer, namespaces);
        if (EXISTS.equals(keyword)) return ExistentialFormula.parse(tokenizer, namespaces);
        if (IMPLIES.equals(keyword)) return ImplicationFormula.parse(tokenizer, namespaces);
        if (EQUIVALENT.equals(keyword)) return EquivalenceImpl.parse(tokenizer, namespaces);
        if (RULE.equals(keyword)) return HeadBodyRule.parse(tokenizer, namespaces);
        if (QUERY.equals(keyword)) return QueryDefinitionImpl.parse(tokenizer, namespaces);
        if (MOLECULE.equals(keyword)) return FMoleculeImpl.parse(tokenizer, namespaces);
        if ("classMember".equals(keyword)) return ClassMemberAxiom.parse(tokenizer, namespaces);
        if ("subClassOf".equals(keyword)) return SubClassOfAxiom.parse(tokenizer, namespaces);
        if ("equivalentClasses".equals(keyword)) return EquivalentClassesAxiom.parse(tokenizer, namespaces);
        if ("disjointClasses".equals(keyword)) return DisjointClassesAxiom.parse(tokenizer, namespaces);
        if ("disjointUnion".equals(keyword)) return DisjointUnionAxiom.parse(tokenizer, namespaces);
        if ("dataPropertyDomain".equals(keyword)) return DataPropertyDomainAxiom.parse(tokenizer, namespaces);
        if ("dataPropertyRange".equals(keyword)) return DataPropertyRangeAxiom.parse(tokenizer, namespaces);
        if ("subDataPropertyOf".equals(keyword)) return SubDataPropertyOfAxiom.parse(tokenizer, namespaces);
        if ("equivalentDataProperties".equals(keyword)) return EquivalentDataPropertiesAxiom.parse(tokenizer, namespaces);
        if ("disjointDataProperties".equals(keyword)) return DisjointDataPropertiesAxiom.parse(tokenizer, namespaces);
        if ("objectPropertyAttribute".equals(keyword)) return ObjectPropertyAttributeAxiom.parse(tokenizer, namespaces);
        if ("objectPropertyDomain".equals(keyword)) return ObjectPropertyDomainAxiom.parse(tokenizer, namespaces);
        if ("objectPropertyRange".equals(keyword)) return ObjectPropertyRangeAxiom.parse(tokenizer, namespaces);
        if ("subObjectPropertyOf".equals(keyword)) return SubObjectPropertyOfAxiom.parse(tokenizer, namespaces);
        if ("equivalentObjectProperties".equals(keyword)) return EquivalentObjectPropertiesAxiom.parse(tokenizer, namespaces);
        if ("disjointObjectProperties".equals(keyword)) return DisjointObjectPropertiesAxiom.parse(tokenizer, namespaces);
        if ("inverseObjectProperties".equals(keyword)) return InverseObjectPropertiesAxiom.parse(tokenizer, namespaces);
        if ("sameIndividual".equals(keyword)) return SameIndividualAxiom.parse(tokenizer, namespaces);
        if ("differentIndividuals".equals(keyword)) return DifferentIndividualsAxiom.parse(tokenizer, namespaces);
        if ("dataPropertyMember".equals(keyword)) return DataPropertyMemberAxiom.parse(tokenizer, namespaces);
        if ("negativeDataPropertyMember".equals(keyword)) return NegativeDataPropertyMemberAxiom.parse(tokenizer, namespaces);
        if ("objectPropertyMember".equals(keyword)) return ObjectPropertyMemberAxiom.parse(tokenizer, namespaces);
        if ("negativeObjectPropertyMember".equals(keyword)) return NegativeObjectPropertyMemberAxiom.parse(tokenizer, namespaces);
        // any other word is the URI of the predicate of a literal
        return LiteralImpl.parse(tokenizer, namespaces);
    }

}
