/*
 * Models a universal restriction over a list of data properties and one data range, interned like
 * the other elements. The normal-form methods all work through the range: getNNF rebuilds the
 * restriction with the range's NNF, getComplementNNF turns it into an existential restriction over
 * the complemented range, and getSimplified rebuilds it with the simplified range. Both create
 * overloads pass the property list through ImmutableArrayList before interning.
 */
package org.semanticweb.kaon2.apicore.owl.elements;

import java.util.List;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.DataAll;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.DataRange;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.InternableElement;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;
import org.semanticweb.kaon2.util.collections.ImmutableArrayList;

/**
 * Universal restriction on data properties.
 */
public class DataAllExpression extends TokenParserUtil implements DataAll {

    private static final long serialVersionUID = 2216434081950316262L;

    protected final DataRange range;
    protected final List<DataPropertyExpression> dataProperties;

    protected DataAllExpression(DataRange range, List<DataPropertyExpression> dataProperties) {
        this.range = range;
        this.dataProperties = dataProperties;
    }

    public DataRange getDataRange() {
        return range;
    }

    public List<DataPropertyExpression> getDataProperties() {
        return dataProperties;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public boolean isInNNF() {
        return range.isInNNF();
    }

    public Description getNNF() {
        // Returns this same instance when the range is already in NNF, so no new object is built
        // or interned.
        if (isInNNF()) return this;
        return create(range.getNNF(), dataProperties);
    }

    public Description getComplementNNF() {
        // Negating "every value lies in R" gives "some value lies outside R", so the result is a
        // DataSome over the range's complement NNF with the same properties.
        return DataSomeExpression.create(range.getComplementNNF(), dataProperties);
    }

    public Description getSimplified() {
        return create(range.getSimplified(), dataProperties);
    }

    public void toString(StringBuffer buffer, Namespaces namespaces) {
        accept(new SquaredBracketFormatter(buffer, namespaces));
    }

    protected static final InternPool<DataAllExpression> pool = new InternPool<DataAllExpression>();

    public int computeHashCode() {
        // The list hash times 7 minus the range hash; a list hash of 5 and a range hash of 2 give
        // 33.
        return dataProperties.hashCode() * 7 - range.hashCode();
    }

    public boolean matches(InternableElement element) {
        DataAllExpression other = (DataAllExpression) element;
        // The range is compared by reference and the property list with equals, so the order of
        // the properties in the list matters for a match.
        return range == other.range && dataProperties.equals(other.dataProperties);
    }

    protected Object readResolve() {
        return pool.intern(this);
    }

    public static DataAllExpression create(DataRange range, List<DataPropertyExpression> dataProperties) {
        // The stored list comes from ImmutableArrayList.getImmutableList; the varargs overload
        // below does the same with an array.
        return pool.intern(new DataAllExpression(range, ImmutableArrayList.getImmutableList(dataProperties)));
    }

    public static DataAllExpression create(DataRange range, DataPropertyExpression... dataProperties) {
        return pool.intern(new DataAllExpression(range, ImmutableArrayList.getImmutableList(dataProperties)));
    }

}
