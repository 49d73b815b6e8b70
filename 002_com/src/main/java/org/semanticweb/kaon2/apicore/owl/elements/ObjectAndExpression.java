/*
 * Represents an intersection of descriptions held as a set and interned through a shared pool.
 * getSimplified does the main work: it simplifies each member, flattens nested intersections and
 * drops THING. It returns NOTHING when a member is NOTHING or when two members directly contradict
 * each other. The NNF is rebuilt from the members' NNFs, and by De Morgan's law the complement NNF
 * becomes a union of the members' complements. parse reads member descriptions until a ']' token
 * and hands the set to the factory.
 */
package org.semanticweb.kaon2.apicore.owl.elements;

import java.io.StreamTokenizer;
import java.util.Collection;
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
import org.semanticweb.kaon2.api.owl.elements.ObjectAnd;
import org.semanticweb.kaon2.api.owl.elements.ObjectNot;
import org.semanticweb.kaon2.api.owl.elements.ObjectSome;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.InternableElement;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;
import org.semanticweb.kaon2.util.collections.SetFactory;

public class ObjectAndExpression extends TokenParserUtil implements ObjectAnd {
   private static final long serialVersionUID=-7762172660346871043L;

    protected final Set<Description> descriptions;

    protected ObjectAndExpression(Set<Description> descriptions) {
        this.descriptions=descriptions;
    }

    public Set<Description> getDescriptions() {
        return descriptions;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public boolean isInNNF() {
        // In NNF only when every member is; an empty set counts as in NNF.
        for (Description description : descriptions)
            if (!description.isInNNF())
                return false;
        return true;
    }

    public Description getNNF() {
        if (isInNNF()) return this;
        Description[] descriptionsNNF=new Description[descriptions.size()];
        int i=0;
        for (Description d : descriptions)
            descriptionsNNF[i++]=d.getNNF();
        return ObjectAndExpression.create(descriptionsNNF);
    }

    public Description getComplementNNF() {
        Description[] complementNNFs=new Description[descriptions.size()];
        int i=0;
        for (Description d : descriptions) 
            complementNNFs[i++]=d.getComplementNNF();
        // By De Morgan's law, not (A and B) equals (not A) or (not B), so the result is a union of
        // each member's complement NNF.
        return ObjectOrImpl.of(complementNNFs);
    }

    public Description getSimplified() {
        // LinkedHashSet keeps members in first-seen order, so the rebuilt intersection and the
        // single-member shortcut follow the original order.
        Set<Description> set=new LinkedHashSet<Description>(descriptions.size());
        for (Description description : descriptions) {
            Description simplifiedDescription=description.getSimplified();
            // A single NOTHING member empties the whole intersection, so the scan stops at once.
            if (NamedClass.NOTHING.equals(simplifiedDescription)) return NamedClass.NOTHING;
            // Members of a nested intersection are lifted into this set, so A and (B and C)
            // becomes {A, B, C}; THING is dropped because it does not narrow the result.
            if (simplifiedDescription instanceof ObjectAnd) set.addAll(((ObjectAnd) simplifiedDescription).getDescriptions());
            else if (!NamedClass.THING.equals(simplifiedDescription)) set.add(simplifiedDescription);
        }

        for (Description description : set) {
            // A member whose negation is also present, such as C together with not C, makes the
            // intersection unsatisfiable.
            if (set.contains(stripNegation(description))) return NamedClass.NOTHING;

            if (description instanceof ObjectSome) {
                ObjectSome cast=(ObjectSome)description;
                // some R.C together with all R.(not C) contradict each other; the next three
                // checks apply the same test to the universal form and to data restrictions,
                // negating the data range instead of the description.
                if (set.contains(ObjectAllExpression.create(cast.getObjectProperty(),stripNegation(cast.getDescription())))) 
                    return NamedClass.NOTHING;
            }
            if (description instanceof ObjectAll) {
                ObjectAll cast=(ObjectAll)description;
                if (set.contains(ObjectSomeImpl.of(cast.getObjectProperty(),stripNegation(cast.getDescription())))) 
                    return NamedClass.NOTHING;
            }
            if (description instanceof DataSome) {
                DataSome cast=(DataSome)description;
                if (set.contains(DataAllExpression.create(stripNegation(cast.getDataRange()),cast.getDataProperties()))) 
                    return NamedClass.NOTHING;
            }
            if (description instanceof DataAll) {
                DataAll cast=(DataAll)description;
                if (set.contains(DataSomeExpression.create(stripNegation(cast.getDataRange()),cast.getDataProperties()))) 
                    return NamedClass.NOTHING;
            }
        }

        // A single survivor is returned as itself; if every member simplified to THING, the set is
        // empty and an intersection with no members is created.
        if (set.size()==1) return set.iterator().next();
        return ObjectAndExpression.create(set);
    }

    // Negates the description; an existing negation is removed instead of adding a second one.
    protected static Description stripNegation(Description description) {
        if (description instanceof ObjectNot) return ((ObjectNot)description).getDescription();
        else return ComplementFactory.create(description);
    }

    // Negates the data range; an existing negation is removed instead of adding a second one.
    protected static DataRange stripNegation(DataRange range) {
        if (range instanceof DataNot) return ((DataNot)range).getDataRange();
        else return DataNotImpl.create(range);
    }

    public void toString(StringBuffer buffer,Namespaces namespaces) {
        accept(new SquaredBracketFormatter(buffer,namespaces));
    }

    protected static final InternPool<ObjectAndExpression> cache=new InternPool<ObjectAndExpression>();

    public int computeHashCode() {
        // Set hashes ignore order, consistent with the set equality used in matches.
        return descriptions.hashCode();
    }

    public boolean matches(InternableElement object) {
        ObjectAndExpression cast=(ObjectAndExpression)object;
        // Members are compared by set equality with equals, not by reference.
        return descriptions.equals(cast.descriptions);
    }

    protected Object readResolve() {
        return cache.intern(this);
    }

    public static ObjectAndExpression create(Collection<Description> descriptions) {
        return cache.intern(new ObjectAndExpression(SetFactory.toSet(descriptions)));
    }

    public static ObjectAndExpression create(Description... descriptions) {
        return cache.intern(new ObjectAndExpression(SetFactory.toSet(descriptions)));
    }

    public static ObjectAndExpression create(Description A,Description B) {
        return cache.intern(new ObjectAndExpression(SetFactory.toSet(A,B)));
    }

    public static ObjectAnd parse(StreamTokenizer in,Namespaces namespaces) throws KAON2Exception {
        // Advances past the current token, then parses members until the current token is ']',
        // which this method leaves unconsumed.
        nextToken(in);
        // A repeated member is stored only once, and the input order is kept.
        Set<Description> descriptions=new LinkedHashSet<Description>();
        while (in.ttype!=']') {
            Description description=TokenParserUtil.parse(in,namespaces);
            descriptions.add(description);
        }
        return KAON2Manager.factory().objectAnd(descriptions);
    }
}
