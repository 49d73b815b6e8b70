/*
 * Iterates over the axioms of an ontology, either all of them or those of one class. It runs an
 * axiom request through OntologyFacade once, in the constructor, and then walks the result. close
 * drops the iterator, after which hasNext is false and next throws NoSuchElementException.
 */
package org.semanticweb.kaon2.apicore.formatting;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.formatting.FormattingElementCursor;
import org.semanticweb.kaon2.apicore.OntologyEngine;
import org.semanticweb.kaon2.apicore.OntologyFacade;

/**
 * Cursor over the axioms of an ontology whose text is not kept: all axioms, or those of one class.
 */
public class NonPreservedAxiomsCursor implements FormattingElementCursor
{
    protected Iterator<? extends Axiom> axioms;

    public NonPreservedAxiomsCursor(OntologyEngine ontology) throws KAON2Exception
    {
        this(ontology,Axiom.class);
    }

    public NonPreservedAxiomsCursor(OntologyEngine ontology,Class<? extends Axiom> axiomClass) throws KAON2Exception
    {
        // The request runs here, so a failure surfaces as a KAON2Exception from the constructor.
        axioms=new OntologyFacade(ontology).createAxiomRequest(axiomClass).get().iterator();
    }

    public boolean hasNext()
    {
        return axioms!=null && axioms.hasNext();
    }

    public Axiom next()
    {
        if (axioms==null)
            throw new NoSuchElementException();
        return axioms.next();
    }

    public void close()
    {
        axioms=null;
    }
}
