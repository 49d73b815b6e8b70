/*
 * Wraps a single value as a logic constant; the value also serves as the function symbol, and
 * equality and the hash code depend only on it.
 */
package com.galvaro.collab.transport.logic;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Constant;

public class TConstant extends TTerm implements Constant {

    private static final long serialVersionUID = 4575789588258260465L;

    private final Object _value;

    public TConstant(Object value) {
        _value = value;
    }

    public Object getValue() {
        return _value;
    }

    public Object getFunctionSymbol() {
        return getValue();
    }

    public void toString(StringBuffer result, Namespaces namespaces) {
        result.append(getValue());
    }

    @Override
    public int hashCode() {
        // A null value hashes to 0, which keeps hashCode usable for a null-valued constant.
        return _value != null ? _value.hashCode() : 0;
    }

    /**
     * Only another TConstant can be equal; the two wrapped values are compared through safeEquals.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof TConstant) {
            TConstant c = (TConstant) o;
            return safeEquals(_value, c._value);
        }
        return false;
    }

}
