package org.semanticweb.kaon2.files.owlrdf;

/**
 * Namespaces used in OWL RDF/XML files.
 */
public final class NamespaceConstants {

    /** The prefix of the URIs of SWRL variables, followed by a separator and the variable name. */
    public static final String VARIABLE_PREFIX="urn:swrl";

    /**
     * Holds constants only and is never instantiated.
     */
    private NamespaceConstants() {
    }
}
