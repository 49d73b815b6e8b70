/*
 * Declares the hook that maps an axiom given by a caller to the axiom instance that formatting
 * lookups should use.
 */
package org.semanticweb.kaon2.apicore.formatting;

import org.semanticweb.kaon2.api.Axiom;

public interface AxiomResolver
{
    public Axiom resolve(Axiom axiom);
}
