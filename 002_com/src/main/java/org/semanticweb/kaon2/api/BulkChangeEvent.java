package org.semanticweb.kaon2.api;

import java.io.Serializable;
import java.util.List;
import org.semanticweb.kaon2.api.logic.FactFormula;

/**
 * A change of many facts at once. The facts are given by the query formulae, which may contain variables:
 * every ground instance of them (restricted by the update formulae, which must not hold) is added or removed.
 */
public class BulkChangeEvent implements Serializable {
	private static final long serialVersionUID = 6017330926489158204L;

	/** The kinds of bulk changes. */
	public static enum BulkChangeType {
		ADD, REMOVE
	}

	protected final List<FactFormula> queryFormulae;
	protected final List<FactFormula> updateFormulae;
	protected final BulkChangeType changeType;

	/**
	 * The lists are kept as given, not copied, so later changes to them show through the getters.
	 */
	public BulkChangeEvent(List<FactFormula> queryFormulae, List<FactFormula> updateFormulae, BulkChangeType changeType) {
		this.queryFormulae = queryFormulae;
		this.updateFormulae = updateFormulae;
		this.changeType = changeType;
	}

	public List<FactFormula> getQueryFormulae() {
		return queryFormulae;
	}

	public List<FactFormula> getUpdateFormulae() {
		return updateFormulae;
	}

	public BulkChangeType getChangeType() {
		return changeType;
	}
}
