/*
 * Abstract base that only joins TFormula to the FactFormula interface; TFMolecule extends it.
 */
package com.galvaro.collab.transport.logic;

import org.semanticweb.kaon2.api.logic.FactFormula;

public abstract class TFactFormula extends TFormula implements FactFormula {

}
