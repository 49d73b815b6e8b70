/*
 * Models an enumeration of constants as a data range, stored as a set and interned on that set. It
 * is already in NNF and already simplified, so those methods return the instance. Its complement
 * is a DataNot wrapping it, the same shape DataHasValueImpl builds for its own complement. Both
 * create overloads turn their input into a set with SetFactory.toSet before interning.
 */
package org.semanticweb.kaon2.apicore.owl.elements;

import java.util.Collection;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.owl.elements.DataOneOf;
import org.semanticweb.kaon2.api.owl.elements.DataRange;
import org.semanticweb.kaon2.apicore.AbstractObject;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.InternableElement;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;
import org.semanticweb.kaon2.util.collections.SetFactory;

/**
 * Enumeration of data values.
 */
public class DataOneOfImpl extends AbstractObject implements DataOneOf, InternableElement {

    private static final long serialVersionUID = 7514671647565014648L;

    protected final Set<Constant> literalValues;

    protected DataOneOfImpl(Set<Constant> literalValues) {
        this.literalValues = literalValues;
    }

    public Set<Constant> getLiteralValues() {
        return literalValues;
    }

    public int getArity() {
        return 1;
    }

    public boolean isInNNF() {
        return true;
    }

    public DataRange getNNF() {
        return this;
    }

    public DataRange getComplementNNF() {
        return DataNotImpl.create(this);
    }

    public DataRange getSimplified() {
        return this;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public void toString(StringBuffer buffer, Namespaces namespaces) {
        accept(new SquaredBracketFormatter(buffer, namespaces));
    }

    protected static final InternPool<DataOneOfImpl> pool = new InternPool<DataOneOfImpl>();

    public int computeHashCode() {
        // Under the Set contract the hash is the sum of the element hashes, so input order has no
        // effect: {a, b} and {b, a} hash alike.
        return literalValues.hashCode();
    }

    public boolean matches(InternableElement element) {
        DataOneOfImpl other = (DataOneOfImpl) element;
        // Set.equals ignores order, so two enumerations of the same constants listed in different
        // orders match.
        return literalValues.equals(other.literalValues);
    }

    protected Object readResolve() {
        return pool.intern(this);
    }

    public static DataOneOfImpl create(Collection<Constant> literalValues) {
        // The input is stored as a Set, so a constant given twice is kept once.
        return pool.intern(new DataOneOfImpl(SetFactory.toSet(literalValues)));
    }

    public static DataOneOfImpl create(Constant... literalValues) {
        return pool.intern(new DataOneOfImpl(SetFactory.toSet(literalValues)));
    }

}
