/*
 * Clears a session's cached neighbour indexes whenever a tuple change could affect them. That
 * covers inserts and deletes of relevant predicates in the session's slot, deletes whose third
 * term is not ground, and any clear.
 */
package com.galvaro.extensionalDB.h2.intern;

import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.extensionalDB.h2.TupleListener;

import org.semanticweb.kaon2.api.logic.PredicateSymbol;

class TupleChangeListener extends TupleListener {
	private final SessionHandle session;
	TupleChangeListener(SessionHandle newSession) {
		session = newSession;
	}
	@Override
	public void onInsert(PredicateSymbol ps, ITuple t, TupleView id) {
		if(RelationalStore.isRelevantPredicate(ps) && matchesSession(id)) {
			session.invalidate();
		}
	}
	private boolean matchesSession(TupleView id) {
		// Compares the tuple's third stored value with the slot; the Integer is unboxed for ==, so
		// the values compare numerically.
		Integer isession = id.getValue(2);
		if(isession==session.getSlot()){
			return true;
		}else{
			return false;
		}
	}
	@Override
	public void onClear() {
		session.invalidate();
	}
	@Override
	public void onDelete(PredicateSymbol ps, ITuple t, TupleView id) {
		// A non-ground third term may match any slot, so such a delete invalidates the session
		// regardless of slot.
		if(RelationalStore.isRelevantPredicate(ps) && (!t.getTerm(2).isGround() || matchesSession(id))) {
			session.invalidate();
		}
	}
}
