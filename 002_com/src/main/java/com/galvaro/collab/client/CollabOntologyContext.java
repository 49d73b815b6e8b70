package com.galvaro.collab.client;

import com.galvaro.collab.common.CollabOntologySource;
import com.galvaro.collab.common.Marshaller;
import com.galvaro.collab.transport.collab.TOntologySession;

abstract class CollabOntologyContext {
	
	/**
	 * The source for all operations.
	 */
	protected final CollabOntologySource source;

	/**
	 * The session id for all operations.
	 */
	protected final TOntologySession session;
	
	/**
	 * The marshaller used to marshal and unmarshal objects going over the wire.
	 */
	protected final Marshaller marshaller;
	
	CollabOntologyContext(BaseOntology baseOntology) {
		this.source = baseOntology.getSource();
		this.session = baseOntology.getSession();
		this.marshaller = baseOntology.getMarshaller();
	}


	protected CollabOntologyContext(CollabOntologySource source, TOntologySession s, Marshaller m) {
		this.source = source;
		this.session = s;
		this.marshaller = m;
	}

	Marshaller getMarshaller() {
		return marshaller;
	}

	CollabOntologySource getSource() {
		return source;
	}

	TOntologySession getSession() {
		return session;
	}


} // class CollabOntologyContext
