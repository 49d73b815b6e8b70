/*
 * Namespaces built through the superclass constructor from an existing instance, whose three
 * mutators, registerPrefix, unregisterPrefix and setDefaultNamespace, throw
 * UnsupportedOperationException, so prefixes can be read but not changed through it.
 */
package com.galvaro.collab.client;

import org.semanticweb.kaon2.api.Namespaces;

public class ReadOnlyNamespaces extends Namespaces {
    private static final long serialVersionUID = -2768786136887340358L;

    /**
     * Indexed by operation: 0 for registerPrefix, 1 for unregisterPrefix, 2 for
     * setDefaultNamespace.
     */
    private static final String[] messages = { "", "", "" };

    public ReadOnlyNamespaces(final Namespaces namespaces) {
        super(namespaces);
    }

    @Override
    public void registerPrefix(final String prefix, final String namespace) {
        throw new UnsupportedOperationException(messages[0]);
    }

    @Override
    public void setDefaultNamespace(final String defaultNamespace) {
        throw new UnsupportedOperationException(messages[2]);
    }

    @Override
    public void unregisterPrefix(final String prefix) {
        throw new UnsupportedOperationException(messages[1]);
    }
}
