package com.galvaro.ontostudio.datamodel.event;

/**
 * A listener listening to changed statements of an ontology container.
 */
public interface StatementListener extends ModelListener {

}
