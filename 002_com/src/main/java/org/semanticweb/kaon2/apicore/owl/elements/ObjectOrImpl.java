/*
 * Models a disjunction of class descriptions as an interned, immutable set and implements its
 * normal-form and simplification rules. getNNF() rebuilds the union from normalized members, while
 * getComplementNNF() applies De Morgan and yields a conjunction of complemented members.
 * getSimplified() flattens nested unions, drops NOTHING, and returns THING as soon as it finds a
 * member together with its complement. Instances are pooled through of() and readResolve() and
 * matched by set equality of their members. parse() reads descriptions up to a closing bracket.
 */
package org.semanticweb.kaon2.apicore.owl.elements;

import java.io.StreamTokenizer;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.DataAll;
import org.semanticweb.kaon2.api.owl.elements.DataNot;
import org.semanticweb.kaon2.api.owl.elements.DataRange;
import org.semanticweb.kaon2.api.owl.elements.DataSome;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectAll;
import org.semanticweb.kaon2.api.owl.elements.ObjectNot;
import org.semanticweb.kaon2.api.owl.elements.ObjectOr;
import org.semanticweb.kaon2.api.owl.elements.ObjectSome;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.InternableElement;
import org.semanticweb.kaon2.util.collections.SetFactory;

/**
 * Represents a disjuntion of description.
 */
public class ObjectOrImpl extends TokenParserUtil implements ObjectOr {

    private static final long serialVersionUID = 3942343258200371540L;

    /**
     * Both hashing and matching use this set's equals and hashCode, so member order does not
     * affect which pooled instance is found.
     */
    protected final Set<Description> descriptions;

    protected ObjectOrImpl(Set<Description> descriptions) {
        this.descriptions = descriptions;
    }

    public Set<Description> getDescriptions() {
        return descriptions;
    }

    public Object accept(KAON2Visitor aVisitor) {
        return aVisitor.visit(this);
    }

    public boolean isInNNF() {
        // Returns true for an empty set and false at the first member that is not in NNF.
        Iterator<Description> descriptionsIterator = descriptions.iterator();
        do {
            if (!descriptionsIterator.hasNext()) return true;
        } while (descriptionsIterator.next().isInNNF());
        return false;
    }

    public Description getNNF() {
        if (isInNNF()) return this;
        Description[] temp = new Description[descriptions.size()];
        int counter = 0;
        Iterator<Description> descriptionsIterator = descriptions.iterator();
        do {
            if (!descriptionsIterator.hasNext()) break;
            // Each member's NNF fills the next array slot in iteration order.
            temp[counter++] = descriptionsIterator.next().getNNF();
        } while (true);
        // Rebuilding goes through a set, so members whose NNFs coincide collapse into one.
        return ObjectOrImpl.of(temp);
    }

    public Description getComplementNNF() {
        Description[] temp = new Description[descriptions.size()];
        int counter = 0;
        Iterator<Description> descriptionsIterator = descriptions.iterator();
        do {
            if (!descriptionsIterator.hasNext()) break;
            temp[counter++] = descriptionsIterator.next().getComplementNNF();
        } while (true);
        // By De Morgan, not(A or B) becomes (not A) and (not B), and each complement is already in
        // NNF.
        return ObjectAndExpression.create(temp);
    }

    public Description getSimplified() {
        // The LinkedHashSet keeps first-seen order and drops duplicate simplified members.
        Set<Description> temp = new LinkedHashSet<Description>(descriptions.size());
        Description simplified;

        Iterator<Description> iter = descriptions.iterator();
        do {
            if (!iter.hasNext()) break;
            simplified = iter.next().getSimplified();
            // A member equal to THING makes the whole union THING, and later members are not
            // examined.
            if (NamedClass.THING.equals(simplified)) return NamedClass.THING;
            if (simplified instanceof ObjectOr) {
                // Members of a nested union are lifted in, so A or (B or C) becomes the set {A, B,
                // C}.
                temp.addAll(((ObjectOr) simplified).getDescriptions());
            } else {
                // NOTHING adds nothing to a union, so it is dropped.
                if (!NamedClass.NOTHING.equals(simplified)) temp.add(simplified);
            }
        } while (true);
        iter = temp.iterator();
        do {
            if (!iter.hasNext()) break;
            simplified = iter.next();
            // A member and its complement together cover everything; for example {A, not A, B}
            // gives THING. negate() strips an existing ObjectNot, so the check works in both
            // directions.
            if (temp.contains(negate(simplified))) return NamedClass.THING;
            if (simplified instanceof ObjectSome) {
                ObjectSome some = (ObjectSome) simplified;
                // some P.C alongside all P.(not C) is also THING, because an individual either has
                // a P-successor in C or has all of its successors outside C.
                if (temp.contains(ObjectAllExpression.create(some.getObjectProperty(), negate(some.getDescription()))))
                    return NamedClass.THING;
            } else if (simplified instanceof ObjectAll) {
                ObjectAll all = (ObjectAll) simplified;
                if (temp.contains(ObjectSomeImpl.of(all.getObjectProperty(), negate(all.getDescription()))))
                    return NamedClass.THING;
            } else if (simplified instanceof DataSome) {
                DataSome some = (DataSome) simplified;
                // The same test applies to data restrictions: the data range is negated and the
                // properties are kept.
                if (temp.contains(DataAllExpression.create(negate(some.getDataRange()), some.getDataProperties())))
                    return NamedClass.THING;
            } else if (simplified instanceof DataAll) {
                DataAll all = (DataAll) simplified;
                if (temp.contains(DataSomeExpression.create(negate(all.getDataRange()), all.getDataProperties())))
                    return NamedClass.THING;
            }
        } while (true);
        // A single surviving member is returned unwrapped. If every member was NOTHING, an empty
        // union is built.
        if (temp.size() == 1) return temp.iterator().next();
        return ObjectOrImpl.of(temp);
    }

    protected static Description negate(Description description) {
        // Removes a double negation instead of wrapping the description again.
        if (description instanceof ObjectNot) return ((ObjectNot) description).getDescription();
        return ComplementFactory.create(description);
    }

    protected static DataRange negate(DataRange dataRange) {
        if (dataRange instanceof DataNot) return ((DataNot) dataRange).getDataRange();
        // This is the data-range counterpart: it unwraps a DataNot or else wraps the range in one.
        return DataNotImpl.create(dataRange);
    }

    public void toString(StringBuffer result, Namespaces namespaces) {
        accept(new org.semanticweb.kaon2.util.SquaredBracketFormatter(result, namespaces));
    }

    /*
     * INTERNAL LOGIC
     */

    protected static final InternPool<ObjectOrImpl> pool = new InternPool<ObjectOrImpl>();

    public int computeHashCode() {
        return descriptions.hashCode();
    }

    public boolean matches(InternableElement that) {
        // The cast throws ClassCastException for any other element type.
        return descriptions.equals(((ObjectOrImpl) that).descriptions);
    }

    protected Object readResolve() {
        // Replaces a deserialized copy with the pooled instance.
        return pool.intern(this);
    }

    /*
     * Factories
     */

    public static ObjectOrImpl of(Collection<Description> descriptions) {
        // SetFactory turns the arguments into a set, so duplicate descriptions collapse before
        // pooling.
        return pool.intern(new ObjectOrImpl(SetFactory.toSet(descriptions)));
    }

    public static ObjectOrImpl of(Description... descriptions) {
        return pool.intern(new ObjectOrImpl(SetFactory.toSet(descriptions)));
    }

    public static ObjectOrImpl of(Description description1, Description description2) {
        return pool.intern(new ObjectOrImpl(SetFactory.toSet(description1, description2)));
    }

    public static ObjectOr parse(StreamTokenizer st, Namespaces namespaces) throws KAON2Exception {
        // Steps past the current token, then reads descriptions until ']'; the bracket stays as
        // the current token for the caller.
        nextToken(st);
        Set<Description> descriptions = new LinkedHashSet<Description>();
        while (st.ttype != ']') {
            descriptions.add(parseDescription(st, namespaces));
        }
        return KAON2Manager.factory().objectOr(descriptions);
    }

}
