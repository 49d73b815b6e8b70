package org.semanticweb.kaon2.files.owlrdf;

import java.util.ArrayList;
import java.util.List;

import org.semanticweb.kaon2.api.OntologyResolver;
import org.semanticweb.kaon2.util.InterruptFlag;

/**
 * Tells {@link FileFilter} of which kinds (class, property, individual...) the resources of a file are,
 * and records the ontologies the file imports.
 */
public class IdCollector {

    protected final FileFilter filter;

    protected final InterruptFlag interruptFlag;

    protected final OntologyResolver resolver;

    /**
     * URIs of imported ontologies, in the order addImport was called; duplicates are kept.
     */
    protected final List<String> imports=new ArrayList<String>();

    public IdCollector(FileFilter filter,InterruptFlag interruptFlag,OntologyResolver resolver) {
        this.filter=filter;
        this.interruptFlag=interruptFlag;
        this.resolver=resolver;
    }

    public void addImport(String uri) {
        imports.add(uri);
    }

    /**
     * Tells whether the node was typed with any of the given kinds.
     */
    public boolean hasKind(ParsedNode node,int kinds) {
        // True if the node has at least one of the flags in kinds. A kinds value of 0 always gives
        // false.
        return node.hasAnyFlag(kinds);
    }
}
