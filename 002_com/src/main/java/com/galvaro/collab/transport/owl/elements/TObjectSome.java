/*
 * Carries an existential restriction, a property paired with a filler description, as a transport
 * value that implements KAON2's ObjectSome. The constructor stores both parts as given, and the
 * getters return them. toString(StringBuffer, Namespaces) writes the header, the property, a
 * space, the filler and a closing bracket. The header is built once by a static initializer when
 * the class loads and is shared by all instances. The visiting, normal-form, simplification and
 * interning methods throw UnsupportedOperationException.
 */
package com.galvaro.collab.transport.owl.elements;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectSome;
import org.semanticweb.kaon2.apicore.InternableElement;

/**
 * <p>
 * Transport class for {@link ObjectSome}.
 * </p>
 * 
 */
public class TObjectSome extends TDescriptionBase implements ObjectSome {

    private static final long serialVersionUID = 6039086092056602993L;

    /**
     * The constructor checks neither part, so a null property or filler is accepted and only fails
     * with a NullPointerException once toString reaches it.
     */
    private final TObjectPropertyExpression _objectProperty;
    private final TDescription _description;

    private static final String header;

    static {
        // the text is stored XOR-encoded with a five-value key
        char[] chars = "".toCharArray();
        // This uses the same XOR scheme as TObjectOr but with its own five keys; for instance,
        // index 3 uses 41, and index 9, since 9 % 5 = 4, falls to the default key 102.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 41;
                    break;
                default:
                    key = 102;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes every instance share one String, and equal interned strings elsewhere
        // resolve to the same object.
        header = new String(chars).intern();
    }

    public TObjectSome(TObjectPropertyExpression objectProperty,
			TDescription description) {
        this._objectProperty = objectProperty;
        this._description = description;
    }

    public TObjectPropertyExpression getObjectProperty() {
        return _objectProperty;
    }

    public TDescription getDescription() {
        return _description;
    }

    @Override
    public Object accept(KAON2Visitor visitor) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Description getComplementNNF() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Description getNNF() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Description getSimplified() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isInNNF() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void toString(StringBuffer buffer, Namespaces namespaces) {
        // The output order is fixed: header, property, one space, filler, then ']'. Both parts
        // write into the same buffer with the same namespaces, so their prefixes are rendered
        // consistently.
        buffer.append(header);
        _objectProperty.toString(buffer, namespaces);
        buffer.append(' ');
        _description.toString(buffer, namespaces);
        buffer.append(']');
    }

    public boolean interningEquals(InternableElement i) {
        throw new UnsupportedOperationException();
    }

    public int interningHashCode() {
        throw new UnsupportedOperationException();
    }
}
