package org.semanticweb.kaon2.files.owlrdf;

import org.semanticweb.kaon2.api.owl.axioms.Declaration;
import org.semanticweb.kaon2.util.KAON2VisitorAdapter;

/**
 * Visits the axioms {@link FileFilter} has read and notes the entities declared, so that no entity is declared twice.
 */
public class WriteCallable extends KAON2VisitorAdapter {

    protected final FileFilter filter;

    public WriteCallable(FileFilter filter) {
        this.filter=filter;
    }

    public Object visit(Declaration declaration) {
        // Only Declaration axioms are noted here; every other axiom keeps the adapter's behaviour.
        filter.declared.add(declaration.getEntity().getURI());
        return null;
    }
}
