package org.semanticweb.kaon2.apicore;

import java.util.Map;

/**
 * The settings with which an ontology source is opened: its parameters.
 */
public class OpenSettings {

	protected final Map<String,Object> parameters;

	public OpenSettings(final Map<String,Object> parameters) {
		// The map is kept as passed, so later changes by the caller show here.
		this.parameters=parameters;
	}

	public Map<String,Object> getParameters() {
		return parameters;
	}

}
