package com.galvaro.extensionalDB;

import org.semanticweb.kaon2.api.logic.Variable;

/**
 * Names the variable that a retrieval is about and the range of rows wanted.
 */
public interface RetrievalContext {

    String getName();

    Variable getVariable();

    int getStart();

    int getEnd();

    /**
     * All variables of the retrieval, besides the single one from getVariable.
     */
    Variable[] getVariables();
}
