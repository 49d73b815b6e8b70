/*
 * Implements ontology formatting for the case where no axiom text is kept. Preservation is
 * reported as off and getAxiomText gives null. Every call that would edit axiom text or whitespace
 * throws KAON2Exception, and the preserved-axioms cursor is empty. The only mutable state is the
 * namespace table, changed under this object's monitor. The non-preserved cursor lists the
 * ontology's axioms through a fresh request each time.
 */
package org.semanticweb.kaon2.apicore.formatting;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.formatting.FormattingElementCursor;
import org.semanticweb.kaon2.api.formatting.OntologyFormatting;
import org.semanticweb.kaon2.apicore.OntologyEngine;

/**
 * The formatting of an ontology that keeps no text of its axioms: only the format name and the namespaces.
 */
public class DefaultFormatting implements OntologyFormatting
{
    protected final OntologyEngine ontology;
    protected final String formatName;
    protected final Namespaces namespaces;

    public DefaultFormatting(OntologyEngine ontology,String formatName)
    {
        this.ontology=ontology;
        this.formatName=formatName;
        // Each instance owns its own Namespaces, which is changed only inside the synchronized
        // methods below.
        this.namespaces=new Namespaces();
    }

    public String getFormatName()
    {
        return formatName;
    }

    public boolean formattingPreservationEnabled()
    {
        return false;
    }

    public boolean canPreserveFormattingForAxiom(Axiom axiom)
    {
        return false;
    }

    public synchronized Namespaces getNamespaces()
    {
        // Callers get what Namespaces.getImmutable returns rather than the table held in the
        // field, and prefix changes go through the methods below.
        return Namespaces.getImmutable(namespaces);
    }

    public synchronized void registerNamespacePrefix(String prefix,String uri)
    {
        // A null URI removes the prefix instead of registering it.
        if (uri==null)
            namespaces.unregisterPrefix(prefix);
        else
            namespaces.registerPrefix(prefix,uri);
    }

    public synchronized void setDefaultNamespace(String uri)
    {
        namespaces.setDefaultNamespace(uri);
    }

    public String getAxiomText(Axiom axiom)
    {
        return null;
    }

    public void setAxiomText(Axiom axiom,String text) throws KAON2Exception
    {
        throw new KAON2Exception("The formatting of the axioms is not preserved.");
    }

    public void addWhitespaceBefore(Axiom axiom,String whitespace) throws KAON2Exception
    {
        throw new KAON2Exception("The formatting of the axioms is not preserved.");
    }

    public void addWhitespaceAfter(Axiom axiom,String whitespace) throws KAON2Exception
    {
        throw new KAON2Exception("The formatting of the axioms is not preserved.");
    }

    public void deleteWhitespaceBefore(Axiom axiom) throws KAON2Exception
    {
        throw new KAON2Exception("The formatting of the axioms is not preserved.");
    }

    public void deleteWhitespaceAfter(Axiom axiom) throws KAON2Exception
    {
        throw new KAON2Exception("The formatting of the axioms is not preserved.");
    }

    public FormattingElementCursor createPreservedAxiomsCursor() throws KAON2Exception
    {
        // No axiom text is kept, so there is nothing to list: hasNext is always false and next
        // always throws NoSuchElementException.
        return new FormattingElementCursor() {
            public boolean hasNext() {
                return false;
            }

            public Axiom next() {
                throw new java.util.NoSuchElementException();
            }

            public void close() {
            }
        };
    }

    public FormattingElementCursor createNonPreservedAxiomsCursor() throws KAON2Exception
    {
        // Each call runs a new axiom request over the ontology.
        return new NonPreservedAxiomsCursor(ontology);
    }

    /**
     * Nothing to clear, since no text is kept.
     */
    public void clear()
    {
    }
}
