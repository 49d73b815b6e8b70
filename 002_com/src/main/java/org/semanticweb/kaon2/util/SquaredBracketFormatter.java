/*
 * Renders logic formulas, molecules, OWL axioms and descriptions as nested bracketed text,
 * appending to the one StringBuffer or StringBuilder given to the constructor. Each visit method
 * writes its part with open, element or term calls and close; element passes each nested object to
 * its own accept method, so the visitor recurses down the structure. The separate flag is the only
 * state carried between calls: open, space and close keep a single space between neighbouring
 * elements and none right after a bracket opened without keyword. The flag stays set after an
 * object is written, so a second object written by the same formatter starts with a space.
 */
package org.semanticweb.kaon2.util;

import java.util.Collection;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.flogic.FMethodCall;
import org.semanticweb.kaon2.api.flogic.FMolecule;
import org.semanticweb.kaon2.api.logic.ClassicalNegation;
import org.semanticweb.kaon2.api.logic.Conjunction;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.DefaultNegation;
import org.semanticweb.kaon2.api.logic.Disjunction;
import org.semanticweb.kaon2.api.logic.Equivalence;
import org.semanticweb.kaon2.api.logic.Exists;
import org.semanticweb.kaon2.api.logic.Forall;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Implication;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.QueryDefinition;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyAttribute;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyRange;
import org.semanticweb.kaon2.api.owl.axioms.Declaration;
import org.semanticweb.kaon2.api.owl.axioms.DifferentIndividuals;
import org.semanticweb.kaon2.api.owl.axioms.DisjointClasses;
import org.semanticweb.kaon2.api.owl.axioms.DisjointDataProperties;
import org.semanticweb.kaon2.api.owl.axioms.DisjointObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.DisjointUnion;
import org.semanticweb.kaon2.api.owl.axioms.EntityAnnotation;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentClasses;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentDataProperties;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.InverseObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.NegativeDataPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.NegativeObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyAttribute;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyRange;
import org.semanticweb.kaon2.api.owl.axioms.SameIndividual;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;
import org.semanticweb.kaon2.api.owl.axioms.SubDataPropertyOf;
import org.semanticweb.kaon2.api.owl.axioms.SubObjectPropertyOf;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.AnnotationByConstant;
import org.semanticweb.kaon2.api.owl.elements.AnnotationByIndividual;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.DataAll;
import org.semanticweb.kaon2.api.owl.elements.DataCardinality;
import org.semanticweb.kaon2.api.owl.elements.DataHasValue;
import org.semanticweb.kaon2.api.owl.elements.DataNot;
import org.semanticweb.kaon2.api.owl.elements.DataOneOf;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.DataSome;
import org.semanticweb.kaon2.api.owl.elements.Datatype;
import org.semanticweb.kaon2.api.owl.elements.DatatypeRestriction;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.InverseObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectAll;
import org.semanticweb.kaon2.api.owl.elements.ObjectAnd;
import org.semanticweb.kaon2.api.owl.elements.ObjectCardinality;
import org.semanticweb.kaon2.api.owl.elements.ObjectExistsSelf;
import org.semanticweb.kaon2.api.owl.elements.ObjectHasValue;
import org.semanticweb.kaon2.api.owl.elements.ObjectNot;
import org.semanticweb.kaon2.api.owl.elements.ObjectOneOf;
import org.semanticweb.kaon2.api.owl.elements.ObjectOr;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.ObjectSome;
import org.semanticweb.kaon2.apicore.owl.elements.LiteralParser;

/**
 * Writes API objects in the square bracket syntax: a composite element as <code>[keyword argument ...]</code>,
 * a named element as its abbreviated URI, a variable by its name, an individual used as a term as
 * <code>[URI]</code> and a constant value as a quoted string or a number.
 */
public class SquaredBracketFormatter extends KAON2VisitorAdapter {

    /**
     * Exactly one of the two targets is non-null, chosen by the constructor used; append writes to
     * whichever is set.
     */
    protected final StringBuffer stringBuffer;
    protected final StringBuilder stringBuilder;
    /**
     * Shortens URIs in uri and in literal keywords, and is passed to LiteralParser for constant
     * values.
     */
    protected final Namespaces namespaces;
    /** whether the next element is separated from the previous one by a space */
    protected boolean separate;

    /**
     * The flag starts false, so the first element written has no leading space.
     */
    public SquaredBracketFormatter(StringBuffer buffer, Namespaces namespaces) {
        this.stringBuffer = buffer;
        this.stringBuilder = null;
        this.namespaces = namespaces;
    }

    public SquaredBracketFormatter(StringBuilder buffer, Namespaces namespaces) {
        this.stringBuffer = null;
        this.stringBuilder = buffer;
        this.namespaces = namespaces;
    }

    /**
     * Returns this so calls can chain, as in space().append('['); an Object argument is written as
     * the buffer's append writes it, by its string value.
     */
    protected SquaredBracketFormatter append(Object text) {
        if (stringBuffer != null)
            stringBuffer.append(text);
        else
            stringBuilder.append(text);
        return this;
    }

    /**
     * Writes the separating space, if one is due, before an element.
     */
    protected SquaredBracketFormatter space() {
        if (separate)
            append(' ');
        separate = true;
        return this;
    }

    /**
     * Writes a due space, then '[' and the keyword; a keyword leaves separate set, so the first
     * argument is spaced from it, while a null keyword clears it, so the first element sits right
     * after the bracket. Example: open("some"), a property p, a class C, then close give [some p
     * C].
     */
    protected void open(String keyword) {
        space().append('[');
        if (keyword != null)
            append(keyword);
        else
            separate = false;
    }

    /**
     * Setting separate again spaces the next sibling from this ']'; returning null lets visit
     * methods end with return close().
     */
    protected Object close() {
        append(']');
        separate = true;
        return null;
    }

    /**
     * Named entities are written as their URI shortened through the namespaces.
     */
    protected void uri(String uri) {
        space().append(namespaces.abbreviateAsNamespace(uri));
    }

    /**
     * Dispatches on the first listed type the object has, so an object of several of them is
     * written by its Term visit when it is a term. Any other value is written by LiteralParser and
     * appended as one spaced element.
     */
    protected void element(Object object) {
        if (object instanceof Term)
            ((Term) object).accept(this);
        else if (object instanceof Predicate)
            ((Predicate) object).accept(this);
        else if (object instanceof Axiom)
            ((Axiom) object).accept(this);
        else if (object instanceof Annotation)
            ((Annotation) object).accept(this);
        else if (object instanceof Entity)
            ((Entity) object).accept(this);
        else if (object instanceof FMethodCall)
            ((FMethodCall) object).accept(this);
        else {
            // LiteralParser.write fills a StringBuffer, so a scratch one is used here whichever
            // target this formatter has.
            StringBuffer value = new StringBuffer();
            LiteralParser.write(object, value, namespaces);
            space().append(value);
        }
    }

    /**
     * Writes the objects in iteration order, each spaced from the one before; an empty collection
     * writes nothing.
     */
    protected void elements(Collection<?> objects) {
        for (Object object : objects)
            element(object);
    }

    /**
     * Writes a term; an individual in term position is bracketed, so that it is read back as an individual.
     */
    protected void term(Term term) {
        // Individual is a Term, so element alone would reach visit(Individual) and write its bare
        // URI; the extra brackets give [a], with no space after '[' since open(null) clears the
        // flag.
        if (term instanceof Individual) {
            open(null);
            element(term);
            close();
        } else
            element(term);
    }

    public Object visit(PredicateSymbol object) {
        uri(object.getURI());
        return null;
    }

    public Object visit(Individual object) {
        uri(object.getURI());
        return null;
    }

    public Object visit(AnnotationProperty object) {
        uri(object.getURI());
        return null;
    }

    public Object visit(DataProperty object) {
        uri(object.getURI());
        return null;
    }

    public Object visit(ObjectProperty object) {
        uri(object.getURI());
        return null;
    }

    public Object visit(Datatype object) {
        uri(object.getURI());
        return null;
    }

    public Object visit(OWLClass object) {
        uri(object.getURI());
        return null;
    }

    /**
     * Variables are written by their bare name, never bracketed.
     */
    public Object visit(Variable object) {
        space().append(object.getVariableName());
        return null;
    }

    /**
     * An individual held in a constant is written like an individual term, in brackets; any other
     * value is written by LiteralParser as one element.
     */
    public Object visit(Constant object) {
        Object value = object.getValue();
        if (value instanceof Individual) {
            term((Individual) value);
            return null;
        }
        StringBuffer text = new StringBuffer();
        LiteralParser.write(value, text, namespaces);
        space().append(text);
        return null;
    }

    /**
     * The text LiteralParser makes of the function symbol becomes the keyword, and the arguments
     * follow through term, so a symbol f over X and an individual a gives [f X [a]].
     */
    public Object visit(FunctionalTerm object) {
        Object symbol = object.getFunctionSymbol();
        StringBuffer text = new StringBuffer();
        LiteralParser.write(symbol, text, namespaces);
        open(text.toString());
        for (Term argument : object.getArguments())
            term(argument);
        return close();
    }

    /**
     * A negative literal is wrapped in a [not ...] bracket. A predicate symbol becomes the keyword
     * in its shortened form. Trace for a negative p over X and individual a in module m: [not [p X
     * [a] @[m]]].
     */
    public Object visit(Literal object) {
        if (!object.isPositive())
            open("not");
        Predicate predicate = object.getPredicate();
        if (predicate instanceof PredicateSymbol)
            open(namespaces.abbreviateAsNamespace(((PredicateSymbol) predicate).getURI()));
        else {
            // Any other predicate is written as the first element of a keyword-less bracket,
            // directly after '['.
            open(null);
            element(predicate);
        }
        for (Term argument : object.getArguments())
            term(argument);
        // The '@' is spaced from the arguments, but clearing the flag puts the module term right
        // after it.
        if (object.getModule() != null) {
            space().append('@');
            separate = false;
            term(object.getModule());
        }
        close();
        // The second close ends the not bracket opened at the start, outside the literal's own
        // bracket.
        if (!object.isPositive())
            close();
        return null;
    }

    /**
     * Head comes before body, each in its own keyword-less bracket: [rule [h1 h2] [b1 b2]]; an
     * empty head or body still writes [].
     */
    public Object visit(Rule object) {
        open("rule");
        open(null);
        for (int i = 0; i < object.getHeadLength(); i++)
            element(object.getHeadFormula(i));
        close();
        open(null);
        for (int i = 0; i < object.getBodyLength(); i++)
            element(object.getBodyFormula(i));
        close();
        return close();
    }

    /**
     * The distinguished variables are grouped in brackets, then the formula follows: [query [X Y]
     * f].
     */
    public Object visit(QueryDefinition object) {
        open("query");
        open(null);
        for (Variable variable : object.getDistinguishedVariables())
            element(variable);
        close();
        element(object.getFormula());
        return close();
    }

    public Object visit(FMolecule object) {
        open("molecule");
        term(object.getObject());
        if (object.getInstanceOf() != null) {
            // The ':' and '::' markers are their own spaced elements, so a space separates them
            // from the term after them.
            space().append(':');
            term(object.getInstanceOf());
        }
        if (object.getSubClassOf() != null) {
            space().append("::");
            term(object.getSubClassOf());
        }
        for (FMethodCall methodCall : object.getMethodCalls())
            element(methodCall);
        if (object.getModule() != null) {
            space().append('@');
            separate = false;
            term(object.getModule());
        }
        return close();
    }

    /**
     * The keyword is the name of the call's type constant; the method name comes next, then its
     * arguments as a group, then the results.
     */
    public Object visit(FMethodCall object) {
        open(object.getType().name());
        term(object.getMethodName());
        // The arguments are bracketed even when there are none, giving [].
        open(null);
        for (Term argument : object.getArguments())
            term(argument);
        close();
        // Results go through element, not term, so an individual among them is written as a bare
        // URI.
        for (Object result : object.getResults())
            element(result);
        return close();
    }

    public Object visit(InverseObjectProperty object) {
        open("inverse");
        element(object.getObjectProperty());
        return close();
    }

    public Object visit(DataNot object) {
        open("dataNot");
        element(object.getDataRange());
        return close();
    }

    public Object visit(DataOneOf object) {
        open("dataOneOf");
        // Each value goes through element, which uses the value's visitor for an API object and
        // LiteralParser otherwise.
        elements(object.getLiteralValues());
        return close();
    }

    public Object visit(DataAll object) {
        open("dataAll");
        // The properties come as a flat run before the range, with no group bracket around them.
        elements(object.getDataProperties());
        element(object.getDataRange());
        return close();
    }

    public Object visit(DataSome object) {
        open("dataSome");
        elements(object.getDataProperties());
        element(object.getDataRange());
        return close();
    }

    public Object visit(DatatypeRestriction object) {
        open("datatypeRestriction");
        element(object.getDataRange());
        // The facet is written by its string value between the data range and the restriction
        // value.
        space().append(object.getFacet());
        element(object.getRestrictionValue());
        return close();
    }

    public Object visit(DataCardinality object) {
        open("dataCardinality");
        // Cardinality type and number are written by their string value, ahead of the property and
        // the range; the object version below does the same.
        space().append(object.getCardinalityType());
        space().append(object.getCardinality());
        element(object.getDataProperty());
        element(object.getDataRange());
        return close();
    }

    public Object visit(DataHasValue object) {
        open("dataHasValue");
        element(object.getDataProperty());
        element(object.getLiteralValue());
        return close();
    }

    public Object visit(ObjectAll object) {
        open("all");
        element(object.getObjectProperty());
        element(object.getDescription());
        return close();
    }

    public Object visit(ObjectSome object) {
        open("some");
        element(object.getObjectProperty());
        element(object.getDescription());
        return close();
    }

    public Object visit(ObjectExistsSelf object) {
        open("self");
        element(object.getObjectProperty());
        return close();
    }

    public Object visit(ObjectCardinality object) {
        open("objectCardinality");
        space().append(object.getCardinalityType());
        space().append(object.getCardinality());
        element(object.getObjectProperty());
        element(object.getDescription());
        return close();
    }

    public Object visit(ObjectOneOf object) {
        open("oneOf");
        elements(object.getIndividuals());
        return close();
    }

    public Object visit(ObjectHasValue object) {
        open("hasValue");
        element(object.getObjectProperty());
        element(object.getIndividual());
        return close();
    }

    public Object visit(ObjectNot object) {
        open("complementOf");
        element(object.getDescription());
        return close();
    }

    public Object visit(ObjectOr object) {
        open("unionOf");
        elements(object.getDescriptions());
        return close();
    }

    public Object visit(ObjectAnd object) {
        open("intersectionOf");
        elements(object.getDescriptions());
        return close();
    }

    public Object visit(SubClassOf object) {
        open("subClassOf");
        element(object.getSubDescription());
        element(object.getSuperDescription());
        return close();
    }

    public Object visit(EquivalentClasses object) {
        open("equivalentClasses");
        elements(object.getDescriptions());
        return close();
    }

    public Object visit(DisjointClasses object) {
        open("disjointClasses");
        elements(object.getDescriptions());
        return close();
    }

    /**
     * The class comes first, then the descriptions that make it up.
     */
    public Object visit(DisjointUnion object) {
        open("disjointUnion");
        element(object.getOWLClass());
        elements(object.getDescriptions());
        return close();
    }

    public Object visit(DataPropertyAttribute object) {
        open("dataPropertyAttribute");
        space().append(object.getAttribute());
        element(object.getDataProperty());
        return close();
    }

    public Object visit(DataPropertyDomain object) {
        open("dataPropertyDomain");
        element(object.getDataProperty());
        element(object.getDomain());
        return close();
    }

    public Object visit(DataPropertyRange object) {
        open("dataPropertyRange");
        element(object.getDataProperty());
        element(object.getRange());
        return close();
    }

    public Object visit(SubDataPropertyOf object) {
        open("subDataPropertyOf");
        element(object.getSubDataProperty());
        element(object.getSuperDataProperty());
        return close();
    }

    public Object visit(EquivalentDataProperties object) {
        open("equivalentDataProperties");
        elements(object.getDataProperties());
        return close();
    }

    public Object visit(DisjointDataProperties object) {
        open("disjointDataProperties");
        elements(object.getDataProperties());
        return close();
    }

    public Object visit(ObjectPropertyAttribute object) {
        open("objectPropertyAttribute");
        space().append(object.getAttribute());
        element(object.getObjectProperty());
        return close();
    }

    public Object visit(ObjectPropertyDomain object) {
        open("objectPropertyDomain");
        element(object.getObjectProperty());
        element(object.getDomain());
        return close();
    }

    public Object visit(ObjectPropertyRange object) {
        open("objectPropertyRange");
        element(object.getObjectProperty());
        element(object.getRange());
        return close();
    }

    /**
     * A single sub-property is written alone; otherwise the sub-properties are grouped in
     * brackets, and an empty list also gives []. Example with two: [subObjectPropertyOf [p q] r].
     */
    public Object visit(SubObjectPropertyOf object) {
        open("subObjectPropertyOf");
        if (object.getSubObjectProperties().size() == 1)
            elements(object.getSubObjectProperties());
        else {
            open(null);
            elements(object.getSubObjectProperties());
            close();
        }
        element(object.getSuperObjectProperty());
        return close();
    }

    public Object visit(EquivalentObjectProperties object) {
        open("equivalentObjectProperties");
        elements(object.getObjectProperties());
        return close();
    }

    public Object visit(DisjointObjectProperties object) {
        open("disjointObjectProperties");
        elements(object.getObjectProperties());
        return close();
    }

    public Object visit(InverseObjectProperties object) {
        open("inverseObjectProperties");
        element(object.getFirst());
        element(object.getSecond());
        return close();
    }

    public Object visit(SameIndividual object) {
        open("sameIndividual");
        elements(object.getIndividuals());
        return close();
    }

    public Object visit(DifferentIndividuals object) {
        open("differentIndividuals");
        elements(object.getIndividuals());
        return close();
    }

    /**
     * The individuals and values of member axioms go through element, not term, so an individual
     * here is written as its bare URI.
     */
    public Object visit(DataPropertyMember object) {
        open("dataPropertyMember");
        element(object.getDataProperty());
        element(object.getSourceIndividual());
        element(object.getTargetValue());
        return close();
    }

    public Object visit(NegativeDataPropertyMember object) {
        open("negativeDataPropertyMember");
        element(object.getDataProperty());
        element(object.getSourceIndividual());
        element(object.getTargetValue());
        return close();
    }

    public Object visit(ObjectPropertyMember object) {
        open("objectPropertyMember");
        element(object.getObjectProperty());
        element(object.getSourceIndividual());
        element(object.getTargetIndividual());
        return close();
    }

    public Object visit(NegativeObjectPropertyMember object) {
        open("negativeObjectPropertyMember");
        element(object.getObjectProperty());
        element(object.getSourceIndividual());
        element(object.getTargetIndividual());
        return close();
    }

    public Object visit(ClassMember object) {
        open("classMember");
        element(object.getDescription());
        element(object.getIndividual());
        return close();
    }

    /**
     * Both annotation kinds use the keyword annotation, so they differ in output only in how
     * element writes the value.
     */
    public Object visit(AnnotationByConstant object) {
        open("annotation");
        element(object.getAnnotationProperty());
        element(object.getAnnotationValue());
        return close();
    }

    public Object visit(AnnotationByIndividual object) {
        open("annotation");
        element(object.getAnnotationProperty());
        element(object.getAnnotationValue());
        return close();
    }

    public Object visit(EntityAnnotation object) {
        open("entityAnnotation");
        element(object.getAnnotationProperty());
        element(object.getEntity());
        element(object.getAnnotationValue());
        return close();
    }

    public Object visit(Declaration object) {
        open("declaration");
        element(object.getEntity());
        return close();
    }

    public Object visit(Conjunction object) {
        open("and");
        elements(object.getConjuncts());
        return close();
    }

    public Object visit(Disjunction object) {
        open("or");
        elements(object.getDisjuncts());
        return close();
    }

    /**
     * Formula negation shares the keyword not with the wrapper of a negative literal; class
     * complement uses complementOf and default negation naf.
     */
    public Object visit(ClassicalNegation object) {
        open("not");
        element(object.getFormula());
        return close();
    }

    public Object visit(DefaultNegation object) {
        open("naf");
        element(object.getFormula());
        return close();
    }

    /**
     * Bound variables are grouped in brackets before the formula, as in [forall [X] f]; an empty
     * set of variables gives [].
     */
    public Object visit(Forall object) {
        open("forall");
        open(null);
        elements(object.getBoundVariables());
        close();
        element(object.getFormula());
        return close();
    }

    /**
     * Same layout as forall, under the keyword exists.
     */
    public Object visit(Exists object) {
        open("exists");
        open(null);
        elements(object.getBoundVariables());
        close();
        element(object.getFormula());
        return close();
    }

    /**
     * Antecedent comes before consequent, with no brackets added around either.
     */
    public Object visit(Implication object) {
        open("implies");
        element(object.getAntecedent());
        element(object.getConsequent());
        return close();
    }

    public Object visit(Equivalence object) {
        open("equivalent");
        element(object.getFormula1());
        element(object.getFormula2());
        return close();
    }

}
