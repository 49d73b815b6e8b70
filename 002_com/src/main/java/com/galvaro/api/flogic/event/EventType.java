package com.galvaro.api.flogic.event;

/**
 * The kinds of {@link OntologyEvent}.
 */
public enum EventType {
	/**
	 * Each OntologyEvent subclass reports one of these values through getEventType.
	 */
	OntologyUpdated, BulkUpdated, AnnotationUpdated, ImportUpdated, RemovedAll, DrasticallyChanged, Closed, ComplexOperation
}
