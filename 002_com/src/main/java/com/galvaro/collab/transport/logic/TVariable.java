/*
 * A named logic variable whose identity is its name; equality, hashing and the text form all use
 * only the name.
 */
package com.galvaro.collab.transport.logic;

import java.util.Set;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Variable;

public class TVariable extends TTerm implements Variable {
    private static final long serialVersionUID = 1378410631453996133L;

    private final String _name;

    public TVariable(String name) {
        _name = name;
    }

    /**
     * Copies only the name, so the new variable equals any TVariable with that name.
     */
    public TVariable(Variable other) {
        _name = other.getVariableName();
    }

    public String getVariableName() {
        return _name;
    }

    @Override
    public void getFreeVariables(Set<Variable> variables) {
        // Adds itself to the set; because equality is by name, repeats of one variable are merged.
        variables.add(this);
    }

    @Override
    public boolean containsVariable(Variable variable) {
        return equals(variable);
    }

    public void toString(StringBuffer buffer, Namespaces namespaces) {
        buffer.append(_name);
    }

    @Override
    public int hashCode() {
        return _name.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TVariable)) return false;
        TVariable o2 = (TVariable)o;
        return _name.equals(o2._name);
    }

    @Override
    public boolean isGround() {
        return false;
    }
}
