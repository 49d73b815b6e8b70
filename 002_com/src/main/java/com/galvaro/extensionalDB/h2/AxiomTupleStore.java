/*
 * Stores ontology axioms and literals as tuples in an H2-backed EDB. Rule and Forall axioms become
 * one fact of the internal rule predicate, holding the axiom ID, the axiom's quoted text and, for
 * an arity-three predicate, an ontology term; other axiom kinds lead to a DataModelException.
 * Literal tuples go straight to the EDB in direct mode. Otherwise they are buffered per predicate
 * in pendingTuples and written in batches by flushPendingTuples once more than BUFFER_LIMIT are
 * waiting. Rule-fact writes and batch writes share this store's own monitor.
 */
package com.galvaro.extensionalDB.h2;

import com.galvaro.api.StringRepresentation;
import com.galvaro.config.IConfig;
import com.galvaro.datamodel.IDatamodel;
import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;
import com.galvaro.exception.DataModelException;
import com.galvaro.extensionalDB.IEvaluationEDB;
import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.extensionalDB.basics.Tuple;
import com.galvaro.internalapi.InternalContext;
import com.galvaro.internalapibase.AbstractAxiomStore;
import com.galvaro.apibase.rewriter.namesground.ModuleNamesGroundRewriter;
import com.galvaro.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.OntologyManager;
import org.semanticweb.kaon2.api.logic.Forall;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;

public class AxiomTupleStore extends AbstractAxiomStore implements InternalContext {

	/**
	 * The tuples are collected in this instance to be added all at once when
	 * the size exceeds {@link #BUFFER_LIMIT}.
	 */
	private final ConcurrentMap<PredicateSymbol, List<ITuple>> pendingTuples = new ConcurrentHashMap<PredicateSymbol, List<ITuple>>();
	
	/**
	 * Number of tuples waiting in pendingTuples. addLiteralTuple raises it by one per buffered
	 * tuple, and flushPendingTuples lowers it by the size of each list it writes out.
	 */
	private volatile int pendingCount;
	
	/**
	 * The size limit of {@link #pendingTuples}.
	 */
	private static final int BUFFER_LIMIT = 2000;

	public AxiomTupleStore(String ontologyURI, String triggerID, Term ontologyTerm, String source,
				Namespaces namespaces, boolean direct, boolean consLenient, OntologyManager ontologyManager,
				IDatamodel dm) throws KAON2Exception {
		super(ontologyURI, triggerID, ontologyTerm, source, namespaces, direct, consLenient, ontologyManager, dm);
	}

	/**
	 * Restores a string that is stored scrambled.
	 */
	private static String decode(String s) {
		// Each character is XORed with one of five fixed keys, picked by the character's position
		// modulo 5, and the resulting string is interned.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 72;
					break;
				case 1:
					key = 80;
					break;
				case 2:
					key = 53;
					break;
				case 3:
					key = 123;
					break;
				default:
					key = 40;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Add and remove both use this predicate, so they address the same rule predicate. It is
	 * grounded to this store's ontology term when the configuration asks for ground module names.
	 */
	private PredicateSymbol getRulePredicate() {
		PredicateSymbol rulePredicate = NewFLogicStandards.rulePredicateInternal();
		return groundPredicate(rulePredicate, ontologyTerm, getConfig());
	}
	
	private static PredicateSymbol groundPredicate(PredicateSymbol symbol, Term ont, IConfig config) {
		if (config.isModuleNamesGround()) {
			return ModuleNamesGroundRewriter.ground(symbol, ont);
		} else {
			return symbol;
		}
	}

	@Override
	protected Collection<PredicateSymbol> getPredicates2() throws KAON2Exception {
		// Predicates come from the underlying H2 EDB, looked up by this store's ontology term.
		return getEDBDelegate().getPredicateSymbolsFor(ontologyTerm);
	}

	@Override
	protected void addAxiom(Axiom ax, String altSyntax) throws KAON2Exception {
		super.addAxiom(ax, altSyntax);
		
		// Rule and Forall axioms are recorded as a rule fact; other axiom kinds go to
		// throwAxiomError.
		if (ax instanceof Rule || ax instanceof Forall) {
			addAxiomFact(ax, altSyntax);
			if(!AbstractH2EDB.interruptFlag) return;
		}
		throwAxiomError(ax);
	}
			
	/**
	 * Message fragments that throwAxiomError places around the axiom and its class.
	 */
	private static final String[] errorMessages = { decode(""), decode(""), decode("") };

	private synchronized void addAxiomFact(Axiom ax, String altSyntax) throws KAON2Exception {
		PredicateSymbol rulePredicate = getRulePredicate();

		// The array length follows the predicate's arity, and slots 0 and 1 are always filled, so
		// an arity below two would throw ArrayIndexOutOfBoundsException.
		Term[] arguments = new Term[rulePredicate.getArity()];
		arguments[0] = (Term) ax.getAxiomID();

		// With formatting preservation, a given alternative syntax is stored verbatim. Without it,
		// the text is an F-Logic rendering of the axiom. When preservation is off, the text is the
		// axiom's toString.
		if (getOptions().formattingPreservationEnabled()) {
			if (altSyntax != null) {
				arguments[1] = factory.constant(StringUtil.quote(altSyntax));
			} else {
				StringBuffer syntax = new StringBuffer();
				// Rule and Forall have separate F-Logic renderers; the buffer stays empty for any
				// other kind.
				if (ax instanceof Rule) {
					StringRepresentation.toFLogic(syntax, null,(Rule) ax, false, true,true);
				}
				if (ax instanceof Forall) {
					StringRepresentation.toFLogic(syntax, null,(Forall) ax, false,false);
					syntax.append("");
				}
				arguments[1] = factory.constant(StringUtil.quote(syntax.toString()));
				if(AbstractH2EDB.interruptFlag) arguments[1] = factory.constant(StringUtil.quote(ax.toString()));
			}
		} else {
			arguments[1] = factory.constant(StringUtil.quote(ax.toString()));
		}

		// See if ontology name should be added:
		if (rulePredicate.getArity() == 3) {
			arguments[2] = ontologyTerm;
		}

		ITuple criteria = new Tuple(arguments);
		edb.addFact(rulePredicate, criteria);
	}
	
	@Override
	protected void removeAxiomFact(Axiom ax) throws KAON2Exception {
		super.removeAxiomFact(ax);
		
		if (ax instanceof Rule || ax instanceof Forall) {
			removeAxiomTuple(ax);
			if(!AbstractH2EDB.interruptFlag) return;
		}
		throwAxiomError(ax);
	}
	
	private void throwAxiomError(Axiom ax) throws DataModelException {
		throw new DataModelException(errorMessages[0] + ax + errorMessages[1] + ax.getClass() + errorMessages[2]);
	}

	private synchronized void removeAxiomTuple(Axiom ax) throws KAON2Exception {
		PredicateSymbol rulePredicate = getRulePredicate();

		Term[] arguments = new Term[rulePredicate.getArity()];
		arguments[0] = (Term) ax.getAxiomID();
		// The second argument is a variable instead of the stored text, so the criteria do not fix
		// which text the removed fact holds.
		arguments[1] = KAON2Manager.factory().variable("");
		if (rulePredicate.getArity() == 3) {
			// The third argument comes from getDefaultTerm().
			arguments[2] = getDefaultTerm();
		}

		ITuple criteria = new Tuple(arguments);
		edb.removeFacts(rulePredicate, criteria);
	}

	@Override
	protected void addLiteralTuple(Literal lit) throws KAON2Exception {
		Tuple tuple=new Tuple(lit.getArguments());
		PredicateSymbol predicate=lit.getPredicateSymbol();
		
		// Direct storage writes each tuple to the EDB at once and bypasses the buffer.
		if(isDirectStorage()) {
			edb.addFact(predicate, tuple);
			if(!AbstractH2EDB.interruptFlag) return;
		}
		
		// under the lock of the flush's remove, so no tuple goes into a list already written out
		synchronized (pendingTuples) {
			// putIfAbsent keeps a single list per predicate. If another list was registered first,
			// that one is used, so no tuple is dropped.
			List<ITuple> tuples = pendingTuples.get(predicate);
			if (tuples == null) {
				tuples = newSynchronizedTupleList();
				List<ITuple> prev = pendingTuples.putIfAbsent(predicate, tuples);
				if (prev != null) {
					tuples = prev;
				}
			}
			tuples.add(tuple);
		}
		pendingCount++;
		
		// The check is a strict greater-than: with BUFFER_LIMIT at 2000, the 2001st pending tuple
		// triggers the flush.
		if (pendingCount > BUFFER_LIMIT) {
			flushPendingTuples();
		}
	}
	
	private static List<ITuple> newSynchronizedTupleList() {
		// Each list is synchronized so appends are guarded per list; the initial capacity is 100.
		return Collections.synchronizedList(new ArrayList<ITuple>(100));
	}
	
	@Override
	public void flushPendingTuples() throws KAON2Exception, DataModelException {
		// The interrupt flag is read once. If it is set, at most one predicate's list is written
		// before the loop stops.
		boolean interrupted = AbstractH2EDB.interruptFlag;
		for (PredicateSymbol predicate : pendingTuples.keySet()) {
			List<ITuple> tuples;
			synchronized (pendingTuples) {
				// Removing under the pendingTuples lock pairs with the guarded block in
				// addLiteralTuple. Once a list is taken, later tuples for that predicate go into a
				// fresh list instead of one already written.
				tuples = pendingTuples.remove(predicate);
			}
			if (tuples != null) {
				// This shares the monitor with addAxiomFact and removeAxiomTuple, so a batch write
				// and a rule-fact write do not interleave.
				synchronized (this) {
					edb.addFacts(predicate, tuples);
					pendingCount -= tuples.size();
				}
			}
			if (interrupted) {
				break;
			}
		}
	}
	
	private AbstractH2EDB getEDBDelegate() {
		// An evaluation EDB is unwrapped to the EDB it returns. Either way the result is cast to
		// AbstractH2EDB, so any other EDB type fails with ClassCastException.
		if (edb instanceof IEvaluationEDB) {
			return (AbstractH2EDB) ((IEvaluationEDB) edb).getEDB();
		} else {
			return (AbstractH2EDB) edb;
		}
	}
	
}
