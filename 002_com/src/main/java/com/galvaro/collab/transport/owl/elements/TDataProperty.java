/*
 * Names a data property by its URI, which is passed to TOWLEntity. It reports arity 2 because a
 * data property relates an individual to a value.
 */
package com.galvaro.collab.transport.owl.elements;

import org.semanticweb.kaon2.api.owl.elements.DataProperty;

/**
 * <p>
 * Transport class for {@link DataProperty}.
 * </p>
 */
public class TDataProperty extends TOWLEntity implements TDataPropertyExpression, DataProperty {

    private static final long serialVersionUID = 2874461043620153519L;

    public TDataProperty(String uri) {
        super(uri);
    }

    public int getArity() {
        return 2;
    }
}
