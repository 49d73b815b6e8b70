/*
 * Represents an existential data restriction: a list of data properties paired with a data range.
 * The static create methods wrap the property list with ImmutableArrayList and pass each new
 * object to cache.intern. The pool's lookup uses computeHashCode and matches, and readResolve
 * sends deserialized objects through the same pool. parse reads a bracketed token form, and
 * toString writes the properties followed by the range. NNF and simplification delegate to the
 * range and rebuild through create, while the complement becomes a universal data restriction over
 * the same properties.
 */
package org.semanticweb.kaon2.apicore.owl.elements;

import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.DataRange;
import org.semanticweb.kaon2.api.owl.elements.DataSome;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.InternableElement;
import org.semanticweb.kaon2.util.collections.ImmutableArrayList;

public class DataSomeExpression extends TokenParserUtil implements DataSome {
   private static final long serialVersionUID=-1730289421471739476L;

    protected final DataRange range;
    /**
     * Kept in the given order; create passes it through ImmutableArrayList.getImmutableList before
     * it is stored here.
     */
    protected final List<DataPropertyExpression> dataProperties;

    /**
     * Code outside the package and subclasses gets instances only from create, which interns them.
     */
    protected DataSomeExpression(DataRange range, List<DataPropertyExpression> dataProperties) {
        this.range=range;
        this.dataProperties=dataProperties;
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
        // The restriction is in NNF exactly when its range is, so the same instance is returned
        // without a rebuild.
        if (isInNNF()) return this;
        return DataSomeExpression.create(range.getNNF(),dataProperties);
    }

    public Description getComplementNNF() {
        // Negating "some value lies in the range" gives "all values lie in the complement of the
        // range", so the complement is a DataAllExpression over the same properties.
        return DataAllExpression.create(range.getComplementNNF(),dataProperties);
    }

    public Description getSimplified() {
        // Only the range is simplified; the property list is reused unchanged.
        return DataSomeExpression.create(range.getSimplified(),dataProperties);
    }

    public void toString(StringBuffer buffer,Namespaces namespaces) {
        // Writes the prefix held in strings[0], each property preceded by a space, then a space,
        // the range and a closing bracket; for properties p and q and range r this is the prefix
        // followed by " p q r]".
        buffer.append(strings[0]);
        for (DataPropertyExpression dataProperty : dataProperties) {
            buffer.append(' ');
            dataProperty.toString(buffer,namespaces);
        }
        buffer.append(' ');
        range.toString(buffer,namespaces);
        buffer.append(']');
    }

    protected static final InternPool<DataSomeExpression> cache=new InternPool<DataSomeExpression>();

    public int computeHashCode() {
        // Mixes the list hash and the range hash; a list hash of 3 and a range hash of 5 give
        // 3*7+5=26.
        return dataProperties.hashCode()*7+range.hashCode();
    }

    public boolean matches(InternableElement object) {
        DataSomeExpression cast=(DataSomeExpression)object;
        // The range is compared by reference, while the property lists are compared element by
        // element with equals.
        return range==cast.range && dataProperties.equals(cast.dataProperties);
    }

    protected Object readResolve() {
        // Java serialization substitutes the returned object, so a deserialized restriction is
        // replaced by the pooled instance.
        return cache.intern(this);
    }

    public static DataSomeExpression create(DataRange range,List<DataPropertyExpression> dataProperties) {
        return cache.intern(new DataSomeExpression(range,ImmutableArrayList.getImmutableList(dataProperties)));
    }

    public static DataSomeExpression create(DataRange range,DataPropertyExpression... dataProperties) {
        return cache.intern(new DataSomeExpression(range,ImmutableArrayList.getImmutableList(dataProperties)));
    }

    public static DataSome parse(StreamTokenizer in,Namespaces namespaces) throws KAON2Exception {
        nextToken(in);

        List<String> dataTypes=new ArrayList<String>();
        // Each word token is collected with its namespace prefix expanded; at this point it is not
        // yet known whether the last word is a property or a datatype.
        while (in.ttype==StreamTokenizer.TT_WORD) {
            dataTypes.add(namespaces.expandString(in.sval));
            nextToken(in);
        }

        DataRange range;
        // A ']' right after the words means the last word named the datatype: words p, q, T then
        // ']' give properties p and q with datatype T. With no words at all, the message in
        // strings[1] is thrown.
        if (in.ttype==']') {
            if (dataTypes.size()==0)
                throw new KAON2Exception(strings[1]);
            String dataType=dataTypes.remove(dataTypes.size()-1);
            range=KAON2Manager.factory().datatype(dataType);
        } else {
            // Any other token starts a nested data range, so every collected word is a property.
            range=DataRangeParser.parse(in,namespaces);
        }

        DataPropertyExpression[] dataProperties=new DataPropertyExpression[dataTypes.size()];
        for (int i=0;i<dataTypes.size();i++)
            dataProperties[i]=KAON2Manager.factory().dataProperty(dataTypes.get(i));
        
        return KAON2Manager.factory().dataSome(range,dataProperties);
    }

    private static final String[] strings;

    // decodes the XOR-encoded message strings
    static {
        char[] firstChars="".toCharArray();
        for (int i = 0,mod=i % 5;i<firstChars.length;i++,mod=i % 5) {
            int key;
            switch (mod) {
                case 0:
                    key=0x18;
                    break;
                case 1:
                    key=0x60;
                    break;
                case 2:
                    key=0x19;
                    break;
                case 3:
                    key=0x62;
                    break;
                default:
                    key=0x2b;
            }
            firstChars[i] ^= key;
        }
        String s1 = new String(firstChars).intern();
        char[] secondChars = ""
            .toCharArray();
        for (int i = 0,mod=i % 5;i<secondChars.length;i++,mod=i % 5) {
            int key;
            switch (mod) {
                case 0:
                    key=0x18;
                    break;
                case 1:
                    key=0x60;
                    break;
                case 2:
                    key=0x19;
                    break;
                case 3:
                    key=0x62;
                    break;
                default:
                    key=0x2b;
            }
            secondChars[i] ^= key;
        }
        String s2 = new String(secondChars).intern();
        // strings[0] is the prefix written by toString, and strings[1] is the error message parse
        // throws when no datatype word is present.
        strings = new String[] { s1, s2 };
    }
}
