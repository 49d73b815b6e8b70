/*
 * Wraps an ontology's formatting object so that its calls run under the owning ontology's
 * transaction handling. Writes such as whitespace, axiom text, namespace and clear calls take a
 * handle with acquire(). If the formatting call throws, the handle is closed before release()
 * runs; after a normal return it is only released. Axiom text lookups and preservation checks use
 * the unchecked acquire and release pair. Cursors, namespaces, format name and the preservation
 * flag go straight to the wrapped formatting with no handle.
 */
package com.galvaro.internalapi.transaction;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.formatting.FormattingElementCursor;
import org.semanticweb.kaon2.api.formatting.OntologyFormatting;

public class TransactionalFormatting extends TransactionalBase implements OntologyFormatting{

    /**
     * Raw formatting of the ontology, taken from getFormatting() rather than
     * getOntologyFormatting(). The latter builds a new wrapper of this class, so using it here
     * would recurse through this constructor without end.
     */
    private final OntologyFormatting formatting;
    /**
     * Owning ontology, handed back by getTransaction().
     */
    private final TransactionalOntology transaction; 
    
    /**
     * Can throw KAON2Exception from the ontology's getFormatting() call; the scope goes to the
     * base class unchanged.
     */
    public TransactionalFormatting(TransactionalOntology ontology, TransactionScope scope) throws KAON2Exception {
        super(scope);
        this.formatting = ontology.getFormatting();
        this.transaction = ontology;
    }

    @Override
    public void addWhitespaceAfter(Axiom axiom, String whitespace) throws KAON2Exception {
        // The close below is guarded against a null handle, but release() receives the handle
        // whether it is null or not.
        TransactionHandle localTx = acquire();
        // Set only after the formatting call returns, so the finally block can tell a thrown
        // exception from a normal exit without catching it.
        boolean committed = false;
        try {
            formatting.addWhitespaceAfter(axiom, whitespace);
            committed = true;
        } finally {
            // On failure the handle is closed before it is released; on success it is only
            // released.
            if (!committed && localTx != null) {
                localTx.close();
            }
            release(localTx);
        }
    }

    @Override
    public void addWhitespaceBefore(Axiom axiom, String whitespace) throws KAON2Exception {
        TransactionHandle localTx = acquire();
        boolean committed = false;
        try {
            formatting.addWhitespaceBefore(axiom, whitespace);
            committed = true;
        } finally {
            if (!committed && localTx != null) {
                localTx.close();
            }
            release(localTx);
        }
    }

    @Override
    public boolean canPreserveFormattingForAxiom(Axiom axiom) throws KAON2Exception {
        // Read path: the unchecked pair wraps only this call, and the handle is never closed here,
        // whatever the call does.
        TransactionHandle localTx = acquireUnchecked();
        try {
            return formatting.canPreserveFormattingForAxiom(axiom);
        } finally {
            releaseUnchecked(localTx);
        }
    }

    @Override
    public void clear() throws KAON2Exception {
        // Same guarded pattern as the whitespace writes: a clear that throws closes the handle
        // before release.
        TransactionHandle localTx = acquire();
        boolean committed = false;
        try {
            formatting.clear();
            committed = true;
        } finally {
            if (!committed && localTx != null) {
                localTx.close();
            }
            release(localTx);
        }   
    }

    @Override
    public FormattingElementCursor createNonPreservedAxiomsCursor() throws KAON2Exception {
        // Cursor creation takes no handle at all, so the cursor is opened, and later read, outside
        // this wrapper's transaction handling.
        return formatting.createNonPreservedAxiomsCursor();
    }

    @Override
    public FormattingElementCursor createPreservedAxiomsCursor() throws KAON2Exception {
        return formatting.createPreservedAxiomsCursor();
    }

    @Override
    public void deleteWhitespaceAfter(Axiom axiom) throws KAON2Exception {
        TransactionHandle localTx = acquire();
        boolean committed = false;
        try {
            formatting.deleteWhitespaceAfter(axiom);
            committed = true;
        } finally {
            if (!committed && localTx != null) {
                localTx.close();
            }
            release(localTx);
        }   
    }

    @Override
    public void deleteWhitespaceBefore(Axiom axiom) throws KAON2Exception {
        TransactionHandle localTx = acquire();
        boolean committed = false;
        try {
            formatting.deleteWhitespaceBefore(axiom);
            committed = true;
        } finally {
            if (!committed && localTx != null) {
                localTx.close();
            }
            release(localTx);
        }          
    }

    @Override
    public boolean formattingPreservationEnabled() throws KAON2Exception {
        // Plain pass-through like the other metadata getters; no handle is taken.
        return formatting.formattingPreservationEnabled();
    }

    @Override
    public String getAxiomText(Axiom axiom) throws KAON2Exception {
        TransactionHandle localTx = acquireUnchecked();
        // Unlike getFormatName and getNamespaces, text lookup holds an unchecked handle for the
        // length of the call.
        try{
            return formatting.getAxiomText(axiom);
        }finally{
            releaseUnchecked(localTx);
        }
    }

    @Override
    public String getFormatName() throws KAON2Exception {
        return formatting.getFormatName();
    }

    @Override
    public Namespaces getNamespaces() throws KAON2Exception {
        return formatting.getNamespaces();
    }

    /**
     * Reports the owning ontology, the same object that ontology returns from its own
     * getTransaction(), so formatting calls and ontology calls share one transaction target.
     */
    @Override
    protected TransactionalOntology getTransaction() {
        return transaction;
    }

    @Override
    public void registerNamespacePrefix(String prefix, String uri) throws KAON2Exception {
        TransactionHandle localTx = acquire();
        boolean committed = false;
        try {
            // Namespace registration is treated as a write, while getNamespaces() reads the
            // namespaces with no handle.
            formatting.registerNamespacePrefix(prefix, uri);
            committed = true;
        } finally {
            if (!committed && localTx != null) {
                localTx.close();
            }
            release(localTx);
        }   
    }

    @Override
    public void setDefaultNamespace(String defaultNamespace) throws KAON2Exception {
        TransactionHandle localTx = acquire();
        boolean committed = false;
        try {
            // Same write pattern; a thrown exception closes the handle before release.
            formatting.setDefaultNamespace(defaultNamespace);
            committed = true;
        } finally {
            if (!committed && localTx != null) {
                localTx.close();
            }
            release(localTx);
        }          
    }

    @Override
    public void setAxiomText(Axiom axiom, String text) throws KAON2Exception {
        TransactionHandle localTx = acquire();
        boolean committed = false;
        try {
            // Replacing axiom text is a guarded write, while getAxiomText reads through the
            // unchecked path.
            formatting.setAxiomText(axiom, text);
            committed = true;
        } finally {
            if (!committed && localTx != null) {
                localTx.close();
            }
            release(localTx);
        }          
    }

}
