package com.galvaro.datamodel.serializer;

import java.util.Iterator;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.formats.OntologyContents;

/**
 * Creates the namespaces an ontology is written with.
 */
public class NamespacesFactory {

    /**
     * @return a copy of the namespaces of the ontology's formatting, with the
     *         standard prefixes added where their prefixes are free
     */
    public static Namespaces createNamespaces(OntologyContents ontologyContents, Term rootTerm) throws KAON2Exception {
        // The source namespaces are only read; the result is a new object.
        Namespaces source = ontologyContents.getOntologyFormatting().getNamespaces();
        Namespaces namespaces = new Namespaces();
        Namespaces standard = new Namespaces();
        standard.registerStandardPrefixes();
        // Standard prefixes go in first and the ontology's after, so for a prefix in both, the
        // ontology's mapping is the one registered last.
        for (Iterator<String> prefixes = standard.prefixes(); prefixes.hasNext();) {
            String prefix = prefixes.next();
            namespaces.registerPrefix(prefix, standard.getNamespaceForPrefix(prefix));
        }
        for (Iterator<String> prefixes = source.prefixes(); prefixes.hasNext();) {
            String prefix = prefixes.next();
            namespaces.registerPrefix(prefix, source.getNamespaceForPrefix(prefix));
        }
        // The default namespace comes only from the ontology, never from the standard set.
        namespaces.setDefaultNamespace(source.getDefaultNamespace());
        return namespaces;
    }
}
