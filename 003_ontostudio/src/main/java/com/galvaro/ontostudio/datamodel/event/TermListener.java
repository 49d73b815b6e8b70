package com.galvaro.ontostudio.datamodel.event;

/**
 * A listener listening to changed terms of an ontology container.
 */
public interface TermListener extends ModelListener {

}
