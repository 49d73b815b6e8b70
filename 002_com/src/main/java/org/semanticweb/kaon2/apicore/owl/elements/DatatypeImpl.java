/*
 * Represents a named datatype as a one-place data range, interned by URI through create and
 * readResolve. It is its own NNF and its own simplified form. Its complement is a DataNot around
 * it, the one kind of negation that DataNotImpl.isInNNF accepts as normal form.
 */
package org.semanticweb.kaon2.apicore.owl.elements;


import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.owl.elements.DataRange;
import org.semanticweb.kaon2.api.owl.elements.Datatype;
import org.semanticweb.kaon2.apicore.InternPool;

/**
 * A named datatype.
 */
public class DatatypeImpl extends AbstractEntity implements Datatype {

    private static final long serialVersionUID = -3419604398207435806L;

    protected DatatypeImpl(String uri) {
        super(uri);
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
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

    protected static final InternPool<DatatypeImpl> pool = new InternPool<DatatypeImpl>();

    protected Object readResolve() {
        return pool.intern(this);
    }

    public static DatatypeImpl create(String uri) {
        return pool.intern(new DatatypeImpl(uri));
    }

}
