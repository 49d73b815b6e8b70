/*
 * Combines the variable and term roles, adding a settable index and a read-only slot.
 */
package com.galvaro.internalapi.logic;

import org.semanticweb.kaon2.api.logic.Variable;

public interface PositionedTerm extends Variable, ITerm {
	
	void setIndex(int slot);
	int getIndex();
	
	int getSlot();
}
