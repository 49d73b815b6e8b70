/*
 * Keeps the axiom ID passed at construction for formula subclasses and returns it from a final
 * getAxiomID, so no subclass can report a different ID.
 */
package com.galvaro.collab.transport.logic;

/*******************************************************************************
 * Base class for formulas with IDs
 * 
*/

public abstract class TFormulaWithID extends TFormula {

    protected final Object _axiomID;

    protected TFormulaWithID(Object axiomID) {
        _axiomID = axiomID;
    }

    @Override
    public final Object getAxiomID() {
        return _axiomID;
    }

}
