/*
 * Single-method callback through which ontology changes arrive as OntologyEvent objects.
 */
package com.galvaro.api.flogic;

import com.galvaro.api.flogic.event.OntologyEvent;

public interface FLogicOntologyListener {
	public void ontologyChanged(OntologyEvent event);
}
