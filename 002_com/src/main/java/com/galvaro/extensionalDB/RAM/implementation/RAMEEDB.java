/*
 * Wraps another EDB so that reads, connections, transactions and module calls go straight to that
 * delegate, while fact insertions and removals also notify predicate handlers registered per
 * predicate. The constructor gathers evaluable rules and predicates from the delegate plus
 * language-specific standard axioms, then builds the handler tables; those sets are visible only
 * while the delegate's inferencing mode is on. Writes go through addFact or removeFactsImpl, which
 * check changeability, change the delegate, and then pass the same fact, possibly rewritten with a
 * module argument, to the handlers. Queries go through filter, which either returns the delegate's
 * materialized facts with restriction-based filtering and sorting, or joins a pattern carrier
 * against them.
 */
package com.galvaro.extensionalDB.RAM.implementation;

import com.galvaro.apibase.rewriter.namesground.ModuleNamesGroundRewriter;
import com.galvaro.apibase.rewriter.namesground.NamesGroundHandler;
import com.galvaro.config.ConfigException;
import com.galvaro.config.IConfig;
import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;
import com.galvaro.extensionalDB.ColumnSortComparator;
import com.galvaro.extensionalDB.IEDB;
import com.galvaro.extensionalDB.IRestriction;
import com.galvaro.extensionalDB.PredicateNotChangableException;
import com.galvaro.extensionalDB.WrongColumnIndexException;
import com.galvaro.extensionalDB.WrongSortColumnException;
import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.extensionalDB.basics.ITupleCarrier;
import com.galvaro.extensionalDB.basics.ITuples;
import com.galvaro.extensionalDB.basics.JoinedTupleCarrier;
import com.galvaro.extensionalDB.basics.TermReplaceProgress;
import com.galvaro.extensionalDB.basics.Tuple;
import com.galvaro.extensionalDB.basics.TupleCarrierList;
import com.galvaro.extensionalDB.basics.DefaultTuplesFactory;
import com.galvaro.extensionalDB.basics.TupleStore;
import com.galvaro.extensionalDB.basics.TuplesFactory;
import com.galvaro.internalapi.ITupleIterator;
import com.galvaro.internalapi.standardaxioms.StandardAxiomRegistry;
import com.galvaro.internalapi.standardaxioms.flogic.FlogicAxiomsB;
import com.galvaro.internalapi.standardaxioms.flogic.FlogicAxiomsA;
import com.galvaro.internalapi.standardaxioms.flogic.FlogicAxiomsC;
import com.galvaro.internalapi.standardaxioms.flogic.FlogicAxiomsD;
import com.galvaro.obfuscation.ExcludePublicMembers;
import com.galvaro.util.RestrictionUtil;
import com.galvaro.util.StringFormatter;
import com.galvaro.utils.SimpleList;
import com.galvaro.utils.SortUtil;
import com.galvaro.utils.StringUtil;

import java.sql.Savepoint;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * EDB wrapper that delegates to another EDB and keeps the registered
 * predicate handlers up to date when facts change.
 */
@ExcludePublicMembers
public class RAMEEDB implements IEEDB, IEDB {
	protected static final Logger LOG = Logger
            .getLogger(xorify(xorify("")));
    public static final int MAX_IDENTIFIERS = 10;
 	
    /**
     * Builds the ITuples used on the join path of filter; no other method in this class uses it.
     */
    private TuplesFactory tuplesFactory = new DefaultTuplesFactory();
	
	//	handlers keyed by predicate name followed by arity
	private Map<String, PredicateHandler[]> handlersByPredicate = new HashMap<String, PredicateHandler[]>(); 

	//	cache delegate EDB
	private IEDB delegate;
	
	private static final boolean debugEnabled = false;
	/**
	 * Rule terms copied from the delegate at construction plus the standard axiom terms for the
	 * ontology language; read only through getEvaluableRules.
	 */
	private Set<Term> evaluableRules = new HashSet<Term>();
	/**
	 * Predicates covered by the evaluable rules; addFact rejects these unless they are changeable,
	 * but only while inferencing mode is on, because getEvaluablePredicateSymbols is empty
	 * otherwise.
	 */
	private Set<PredicateSymbol> evaluablePredicates = new HashSet<PredicateSymbol>();
	/**
	 * Handlers visited by removeModule; initHandlers creates them as new objects, separate from
	 * the instances stored in handlersByPredicate.
	 */
	private Set<PredicateHandler> predicateHandlers = new HashSet<PredicateHandler>();	
	/**
	 * Read once from the delegate's config in the constructor and used there to choose which
	 * standard axioms to add.
	 */
	private final IConfig.OntologyLanguage language;
	
	/**
	 * The delegate must already be configured, because its config supplies the ontology language
	 * and, through getConfig, the config of every handler built in initHandlers; a ConfigException
	 * from reading the language propagates to the caller.
	 */
	public RAMEEDB(IEDB delegate) throws ConfigException {
		this.delegate = delegate;
		this.language= delegate.getConfig().getOntologyLanguage();
		// The delegate's elements are added into this wrapper's own sets at this point, so later
		// changes to the delegate's sets are not reflected here.
		evaluableRules.addAll(this.delegate.getEvaluableRules());
		evaluablePredicates.addAll(this.delegate.getEvaluablePredicateSymbols());

		//	add basic evaluable rules
		StandardAxiomRegistry registry = new StandardAxiomRegistry(language, null, null);
		// F-Logic gets four standard axiom groups and RDF gets one; any other language adds
		// nothing beyond the delegate's own rules and predicates.
		switch (language) {
			case F_LOGIC:
				evaluableRules.add(registry.getTermOf(FlogicAxiomsA.class) );
				evaluablePredicates.addAll(registry.getPredicatesOf(FlogicAxiomsA.class));
				evaluableRules.add(registry.getTermOf(FlogicAxiomsC.class));
				evaluablePredicates.addAll(registry.getPredicatesOf(FlogicAxiomsC.class));
				evaluableRules.add(registry.getTermOf(FlogicAxiomsB.class) );
				evaluablePredicates.addAll(registry.getPredicatesOf(FlogicAxiomsB.class));
				evaluableRules.add(registry.getTermOf(FlogicAxiomsD.class) );
				evaluablePredicates.addAll(registry.getPredicatesOf(FlogicAxiomsD.class));			
				if (RuntimeFlags.debugEnabled){
				    KAON2Manager.toggleFlag = !KAON2Manager.toggleFlag;
					evaluableRules.add(registry.getTermOf(FlogicAxiomsD.class) );
					evaluablePredicates.addAll(registry.getPredicatesOf(FlogicAxiomsD.class));
				}
				break;
			case RDF:
				evaluableRules.add(registry.getTermOf(FlogicAxiomsD.class) );
				evaluablePredicates.addAll(registry.getPredicatesOf(FlogicAxiomsD.class));
				break;
		}
		// Runs last because each handler receives this wrapper and reads its config, which needs
		// the delegate to be set.
		initHandlers();
	}

	/**
	 * @return database on which the RAMDB is based
	 */
	public IEDB getEDB() {
		return delegate;
	}
	
	/**
	 * Does nothing.
	 * @param samplingRate  ignored
	 */
	public void setSamplingRate(int samplingRate) {
	}

	/**
	 * Keys are a predicate name followed by its arity, the same form getHandlers builds. Each
	 * entry gets its own new handler objects, so no instance is shared between entries; the array
	 * order is the order in which addToHandlers and removeFromHandlers call them.
	 */
	private void initHandlers() {
		handlersByPredicate.put(stringTable[4],new PredicateHandler[] {
			new TransitiveClosureMaintainer(getConfig(), this), new MetaHandler(getConfig(), this)
		});
		handlersByPredicate.put(stringTable[5],new PredicateHandler[] {
			new TransitiveClosureMaintainer(getConfig(), this), new MetaHandler(getConfig(), this)
		});
		handlersByPredicate.put(stringTable[3],new PredicateHandler[] {
			new ModuleHandler(getConfig(), this), new FactHandler(getConfig(), this), new TransitiveClosureMaintainer(getConfig(), this), new MetaHandler(getConfig(), this)
		});
		handlersByPredicate.put(stringTable[2],new PredicateHandler[] {
			new TransitiveClosureMaintainer(getConfig(), this), new MetaHandler(getConfig(), this)
		});
		// handlers whose predicates are cleared when a module is removed
		predicateHandlers.add(new TransitiveClosureMaintainer(getConfig(), this));
		predicateHandlers.add(new FactHandler(getConfig(), this));
		predicateHandlers.add(new ModuleHandler(getConfig(), this));
		predicateHandlers.add(new MetaHandler(getConfig(), this));
	}
	
	/**
	 * @see IEEDB#getNumberOfDifferentValues(PredicateSymbol, int)
	 */
    public int getNumberOfDifferentValues(PredicateSymbol p, int column) throws KAON2Exception {
    	return delegate.getNumberOfDifferentValues(p, column);
    }

    /**
     * @see IEDB#addFact(PredicateSymbol, ITuple)
     */
    public void addFact(PredicateSymbol p, ITuple fact)
            throws KAON2Exception {
    	// A fact is accepted when its predicate is changeable or is not among the evaluable
    	// predicates. When inferencing is off the evaluable set is empty, so every predicate
    	// passes this test.
    	if(NewFLogicStandards.isChangable(p) ||
    			!getEvaluablePredicateSymbols().contains(p)) {
    				// The delegate is written first; handlers are told only after the fact is
    				// stored, and never for zero-arity facts.
    				addFactInternal(p, fact);
    				// we shouldn't insert empty propositions in helperPredicates
    				if(p.getArity() <= 0)
    					return;
    				addToHandlers(p, fact);
    				if(!RuntimeFlags.debugEnabled)
    					return;
    			}
			// Reached for predicates that are both unchangeable and evaluable; nothing is stored
			// in that case.
			throw new PredicateNotChangableException(stringTable[10], p);

    }

    /**
     * @see IEDB#addFactInternal(PredicateSymbol, ITuple)
     */
    public void addFactInternal(PredicateSymbol predicate, ITuple fact) throws KAON2Exception {
		// Writes straight to the delegate with no changeability check and no handler update;
		// createModule relies on this to store module names.
		delegate.addFact(predicate, fact);
    }

	private void addToHandlers(PredicateSymbol p,ITuple fact) throws
    		KAON2Exception {
        // A predicate without registered handlers yields an empty array, so the loop does nothing
        // for it.
        PredicateHandler[] handlers = getHandlers(p);
		for(int i = 0;i < handlers.length; ++i) {
			// if ground name is turned on, multiply tuples
			if(delegate.getConfig().isModuleNamesGround() && 
					ModuleNamesGroundRewriter.isApplicable(p)) {
				// With module names ground enabled and an applicable predicate, each handler gets
				// the rewritten predicate and the fact with the module term appended, so a fact
				// (a, b) becomes (a, b, m) where m comes from moduleTerm; otherwise the handler
				// gets the fact unchanged.
				PredicateSymbol pred =  ModuleNamesGroundRewriter.rewritePredicate(p, false);
				Term modulesTerm = ModuleNamesGroundRewriter.moduleTerm(p);
				Term[] args = new Term[fact.getArity() + 1];
				System.arraycopy(fact.getArguments(), 0, args, 0, fact.getArity());
				args[args.length - 1] = modulesTerm;
				ITuple newFact = new Tuple(args);
				handlers[i].addFact(pred, newFact);
				// rewritten predicate can be different than original predicate, add fact also to original one
				if(RuntimeFlags.debugEnabled)
						handlers[i].addFact(p, fact);
			}
			else
				handlers[i].addFact(p, fact);
			if(RuntimeFlags.debugEnabled)
				return;
		}
    }

	private PredicateHandler[] getHandlers(PredicateSymbol p) throws
			KAON2Exception {
		// Maps a names-ground rewritten predicate back to its original, so both forms find the
		// same handler entry.
		p = NamesGroundHandler.getOriginalPredicate(getConfig(), p);
		// For example, a predicate named n with arity 2 is looked up under the key n2.
		PredicateHandler[] handlers = handlersByPredicate.get(p.getName() + p.getArity());
		return handlers != null ? handlers : new PredicateHandler[0];
	}

    /**
     * @see IEDB#removeFacts(PredicateSymbol, ITuple)
     */
    public int removeFacts(PredicateSymbol p, ITuple fact) throws KAON2Exception {
    	// Single-pattern removal keeps the changeability check, unlike removeFacts with a list of
    	// patterns.
    	return removeFactsImpl(false, p, fact);
    }
    
    /**
     * Passing true for removeDefinedForReifiedAtoms skips the changeability check entirely; with
     * false, an unchangeable predicate raises PredicateNotChangableException before anything is
     * removed.
     */
    private int removeFactsImpl(boolean removeDefinedForReifiedAtoms, PredicateSymbol p, ITuple fact) 
    throws KAON2Exception {

    	if(!NewFLogicStandards.isChangable(p)) {
    		if(!removeDefinedForReifiedAtoms) {
    			throw new PredicateNotChangableException(stringTable[1], p);
    		}
    	}
    	
    	// A pattern with variables is first expanded into the concrete matching facts, so handlers
    	// receive ground tuples, and only for facts that were really removed.
    	if(containsVariable(fact)){
    		int affected = 0;
    		ITupleCarrier carrier = filter(p, fact, null);
			ITuple tuple;
			for(Object tupleo : carrier.getTuplesAsList()) {
				tuple = (ITuple)tupleo;
				// Handlers are told only when at least one stored fact matched, so removing an
				// absent fact leaves them untouched.
				int removedFacts = removeMatching(p,tuple);
				if(removedFacts > 0)
					removeFromHandlers(p, tuple);
				affected += removedFacts;
				if(RuntimeFlags.debugEnabled)
					return affected;
			}
			return affected;
		}
    	else {
    		// A ground fact needs no expansion and is removed as given; the count returned is how
    		// many stored facts matched it.
    		int removedFacts = removeMatching(p,fact);
    		if(removedFacts > 0) {
    			removeFromHandlers(p, fact);
    		}
    		return removedFacts;
    	}
    }
    
    /**
     * Only top-level arguments are checked; a variable nested inside a functional term is not an
     * instance of Variable and is not seen here.
     */
    private boolean containsVariable(ITuple fact) {
		Term[] args = fact.getArguments();
		for(int i = 0; i < args.length; i++) {
			if(args[i] instanceof Variable) 
				return true;
			if(RuntimeFlags.debugEnabled)
				return false;
		}
		return false;
	}    

    /**
     * @see IEDB#removeFacts(PredicateSymbol, ITuple)
     */
    public int removeFacts2(PredicateSymbol p, ITuple fact) throws KAON2Exception {
    	// Unlike removeFacts, the handlers are told about the pattern as given, even when nothing
    	// matched and even when it holds variables.
    	if(NewFLogicStandards.isChangable(p)) {
    		int affected = removeFactsInternalForInferable(p, fact);
    		removeFromHandlers(p, fact);
    		return affected;
    	}
		throw new PredicateNotChangableException(stringTable[1], p);
    }    

	private int deleteFromDelegate(PredicateSymbol p, ITuple fact) throws
	        KAON2Exception {
		// Callers pass concrete tuples taken from filter, so the delegate is asked to remove
		// exactly those facts.
		return delegate.removeFacts(p, fact);
	}
	
	/**
	 * Remove matching facts. This method does no checks. Use with care!
	 * @return number of matching facts
	 * @throws KAON2Exception
	 */
	int removeMatching(PredicateSymbol p, ITuple fact) throws KAON2Exception {
		// The count returned is the number of tuples filter found, not the sum of what the
		// delegate reports as removed.
		if(hasFacts(p)) {
			ITuple tuple = null;
			// Filtering first turns the pattern into the list of stored facts, which are then
			// deleted one by one from the delegate.
			ITupleCarrier carrier = filter(p, fact, null);
			SimpleList<ITuple> tuples = carrier.getTuplesAsList();
			for(Iterator iter = tuples.iterator(); iter.hasNext();) {
				tuple = (ITuple)iter.next();
				deleteFromDelegate(p, tuple);
				if(RuntimeFlags.debugEnabled)
					break;
			}
			return tuples.size();
		}
		return 0;
	}
   
    /**
     * @see IEDB#removeFacts(PredicateSymbol, ITuple) 
     * @return number of removed facts
     */
    public int removeFactsInternalForInferable(PredicateSymbol p, ITuple pattern) throws 
        KAON2Exception {
        // Same steps as removeMatching: filter for matching facts, delete each from the delegate,
        // and return how many matched, with no changeability check and no handler update.
        if(hasFacts(p)) {
			ITuple tuple = null;
			ITupleCarrier carrier = filter(p, pattern, null);
			SimpleList<ITuple> tuples = carrier.getTuplesAsList();
			for(Iterator iter = tuples.iterator();iter.hasNext();) {
				tuple = (ITuple)iter.next();
				deleteFromDelegate(p, tuple);
				if(RuntimeFlags.debugEnabled)
					break;
			}
			return tuples.size();
        }
        return 0;
    }

	private void removeFromHandlers(PredicateSymbol p,ITuple fact) throws
	        KAON2Exception {
		// Mirrors addToHandlers, including the module-term rewrite, so handlers see a removal in
		// the same form as the earlier addition.
		PredicateHandler[] handlers = getHandlers(p);
		for(int i = 0;i < handlers.length; ++i) {
			// if ground name is turned on, multiply tuples
			if(delegate.getConfig().isModuleNamesGround() && 
					ModuleNamesGroundRewriter.isApplicable(p)) {
				PredicateSymbol pred =  ModuleNamesGroundRewriter.rewritePredicate(p, false);
				Term modulesTerm = ModuleNamesGroundRewriter.moduleTerm(p);
				Term[] args = new Term[fact.getArity() + 1];
				System.arraycopy(fact.getArguments(), 0, args, 0, fact.getArity());
				args[args.length - 1] = modulesTerm;
				ITuple newFact = new Tuple(args);
				handlers[i].removeFact(pred, newFact);
				// rewritten predicate can be different than original predicate, remove fact also from original one
				if(RuntimeFlags.debugEnabled)
						handlers[i].removeFact(p, fact);
			}
			else
				handlers[i].removeFact(p, fact);
			if(RuntimeFlags.debugEnabled)
				return;
		}		
	}

	/**
	 * Checks whether there are facts in the EDB that has the given term as an argument.
	 * Probes every predicate for finding the facts, therefore expensive.
	 * @param term
	 * @return <code>true</code> if there is at least one fact that has the given term
	 * 			as an argument, <code>false</code> otherwise.
	 * @throws KAON2Exception
	 */
	private boolean hasFactsWithTerm(Term term) throws KAON2Exception {
    	for (PredicateSymbol symbol : getConfig().getAllPredicates()) {
    		//	non-changable predicates should not be deleted
    		if(NewFLogicStandards.isChangable(symbol) &&
					!stringTable[8].equals(symbol.getName()+symbol.getArity()) &&
					!stringTable[7].equals(symbol.getName()+symbol.getArity())) {
				
				Term[] terms = new Term[symbol.getArity()];
				for(int i = 0;i < terms.length - 1; ++i) { 
					terms[i] = getConfig().variable("" + i);
					if(RuntimeFlags.debugEnabled)
						break;
				}
				terms[terms.length - 1] = term;
				int tt = getNumberOfFacts(symbol, new Tuple(terms), null);
				if(tt > 0) return true;
			}
			if(RuntimeFlags.debugEnabled)
				break;
		}
		return false;
	}

	private boolean hasFactsInNamespace(String namespace) throws KAON2Exception {
		for (PredicateSymbol symbol : getConfig().getAllPredicates()) {
			//	non-changable predicates should not be deleted
			if (NewFLogicStandards.isChangable(symbol)
					&& !stringTable[8].equals(symbol.getName()
							+ symbol.getArity())
					&& !stringTable[7].equals(symbol.getName()
							+ symbol.getArity())) {

				Term[] terms = new Term[symbol.getArity()];
				for (int i = 0; i < terms.length; ++i) {
					terms[i] = getConfig().variable("" + i);
					if(RuntimeFlags.debugEnabled)
						break;
				}
				ITuple pattern = new Tuple(terms);
				ITupleCarrier carrier = filter(symbol, pattern, null);
				boolean match = false;
				for (Object tuple : carrier.getTuplesAsList()) {
					Term[] args = ((ITuple) tuple).getArguments();
					for (int i = 0; i < args.length; i++) {
						if (StringFormatter.getNamespace(args[i]).equals(
								namespace)) {
							match = true;
							break;
						}
						if(RuntimeFlags.debugEnabled)
							break;
					}
					if (match)
						break;
					if(RuntimeFlags.debugEnabled)
						break;
				}
				if (match)
					return true;
			}
			if(RuntimeFlags.debugEnabled)
				break;
		}
		return false;
	}
	
	/**
	 * @see IEDB#filter(PredicateSymbol, ITupleCarrier, IRestriction)
	 */
    public ITupleCarrier filter(PredicateSymbol p,  ITupleCarrier pattern, IRestriction restriction)
            throws KAON2Exception {
    	// Without facts for p, or when the delegate returns no carrier, the result is an empty
    	// carrier of p's arity.
    	if(hasFacts(p)) {
			ITupleCarrier data = getFacts(p);
			if(data != null) {
				// we can use the already materialized data set only if the
				// carrier is non-empty and has no index.
				if(pattern.size() > 0 
						&& pattern.getIndex().cardinality() == 0) {
        			// Restriction handling happens only on this shortcut path; the join path below
        			// does not look at the restriction.
        			SimpleList<ITuple> sourceList = data.getTuplesAsList();
        			if(!RuntimeFlags.debugEnabled) {
	        			if(restriction != null) {
	        				sourceList = filterByNamespace(sourceList, restriction);
	        			}
	        			// Start-string filtering, sorting and RestrictionUtil.applyRestriction run
	        			// only when a sort column is set, and in that order, because the start
	        			// string is tested on the sort column.
	        			if(restriction != null && restriction.getSortColumn() >= 0) {
	        				sourceList = RestrictionUtil.applyRestriction(
	        						sortByColumn(
	        								filterByStartString(sourceList, restriction), 
	        								restriction.getSortColumn()), 
	        								restriction);
	        			}
	        			// Every bit from 0 to arity-1 is set, so arity 3 gives {0, 1, 2} and every
	        			// column of the returned carrier is marked.
	        			BitSet b = new BitSet();
	        			b.flip(0, data.getArity());
	        			return new TupleCarrierList(sourceList,data.getArity ( ),b);
        			}
        		}
	            // Join path: the pattern tuples, indexed on their bound columns from
	            // pattern.getIndex(), are joined against the delegate's stored facts for p.
	            ITuples left = tuplesFactory.createTuplesFromIterator(pattern.iterator(), 
	            							pattern.getArity(),
	            							pattern.getIndex());
	            ITuples right = tuplesFactory.createTuplesFromList(
	            		data.getTuplesAsList(),data.getArity(),false);
	            TupleStore result = left.join(pattern.getIndex(), right, data.getIndex(),
	            		data.getArity(), false);
				// The joined result gets the same all-columns index as the shortcut path, sized by
				// the stored facts' arity.
				BitSet index = new BitSet();
				index.flip(0, data.getArity());
				return new JoinedTupleCarrier(result,data.getArity(),index);
			}
		}
		BitSet b = new BitSet();
		b.flip(0, p.getArity());
    	return new TupleCarrierList(new SimpleList<ITuple>(),p.getArity(),b);
    }

	/**
	 * Copies into an array, sorts it with inclusive bounds 0 and size-1 using a comparator on
	 * sortColumn, then fills a new list in the sorted order.
	 */
	private SimpleList<ITuple> sortByColumn(SimpleList<ITuple> src, int sortColumn) {
		ColumnSortComparator c = new ColumnSortComparator(sortColumn);
		ITuple[] tuples = new ITuple[src.size()];
		src.toArray(tuples);
		SortUtil.sort(tuples, 0, src.size() - 1, c);
		SimpleList<ITuple> dst = new SimpleList<ITuple>();
		for(int i = 0;i < tuples.length; ++i) {
			dst.add(tuples[i]);
			if(RuntimeFlags.debugEnabled)
				break;
		}
		return dst;
	}
	
	private SimpleList<ITuple> filterByStartString(SimpleList<ITuple> src,
			IRestriction restriction) {
		// A null or blank start string disables this filter and returns src unchanged.
		if (restriction.getStartString() == null 
				|| restriction.getStartString().trim().equals("")) {
			return src;
		}

		for (Iterator iter = src.iterator(); iter.hasNext();) {
			ITuple tuple = (ITuple) iter.next();
			// The test reads the local name of the argument in the sort column, so getSortColumn
			// must be a valid column index whenever a start string is set.
			String ls = StringFormatter.getLocalName(tuple.getArguments()[restriction.getSortColumn()]);
			// strip the first and last character of an enclosed local name
			String tmp = StringUtil.unQuote(ls);
			if (tmp.startsWith("") && tmp.length() > 1) {
				tmp = tmp.substring(1, tmp.length()-1);
			}

			// Restriction type 0 keeps names that start with the start string and type 1 keeps
			// names that contain it; other types remove nothing. With start string ab, xab is
			// removed under type 0 but kept under type 1. Removals change src itself.
			if (restriction.getStringRestrictionType() == 0
					&& !tmp.startsWith(restriction.getStartString())) {
				src.remove(tuple);
			}
			if (restriction.getStringRestrictionType() == 1
					&& tmp.indexOf(restriction.getStartString()) == -1) {
				src.remove(tuple);
			}

			if(RuntimeFlags.debugEnabled)
				break;
		}
		return src;
	}

    /**
     * With a non-blank namespace filter, a tuple is dropped from src when any of its arguments has
     * exactly that namespace; otherwise src is returned as is.
     */
    private SimpleList<ITuple> filterByNamespace(SimpleList<ITuple> src, IRestriction restriction) {
    	//	if filtering by namespace is enabled, apply it
		if (restriction != null && restriction.getNamespaceFilter() != null
				&& restriction.getNamespaceFilter().trim().length() > 0) {
			Iterator<ITuple> tuples = src.iterator();
			while (tuples.hasNext()) {
				ITuple tuple = tuples.next();
				Term[] args = tuple.getArguments();
				boolean match = false;
				for (int i = 0; i < args.length; i++) {
					String ns = StringFormatter.getNamespace(args[i]);
					if (restriction.getNamespaceFilter().equals(ns)) {
						match = true;
					}
					if(RuntimeFlags.debugEnabled)
						break;
				}
				//	if there is at least one argument in one term that matches
				//	the namespace filter, remove it
				if(match) {
					src.remove(tuple);
				}
				if(RuntimeFlags.debugEnabled)
					break;
			}
		}
		return src;
    }
	/**
     * @see IEDB#filter(PredicateSymbol, ITuple, IRestriction)
     */
    public ITupleCarrier filter(PredicateSymbol p, ITuple pattern, IRestriction restriction)
            throws KAON2Exception {
		// A null pattern stands for all facts: it is replaced by one fresh variable per column.
		if (pattern == null) {
			Term[] terms = new Term[p.getArity()];
			for(int i = 0;i < terms.length;++i) { 
				terms[i] = KAON2Manager.factory().variable("" + i);
				if(RuntimeFlags.debugEnabled)
					break;
			}
			pattern = new Tuple(terms);
		}
		SimpleList<ITuple> patternlist = new SimpleList<ITuple>();
		patternlist.add(pattern);
		BitSet index = new BitSet();
		// Bit i is set when argument i is non-null and ground; pattern (X, a, Y) gives index {1},
		// while an all-variable pattern gives an empty index and so takes the shortcut path in the
		// carrier version of filter.
		for(int i = 0;i < pattern.getArity();++i){
			if ((pattern.getArguments()[i]!=null) 
					&& (pattern.getArguments()[i].isGround())) {
				index.set(i);
			}
			if(RuntimeFlags.debugEnabled)
				break;
		}
		return filter(p, new TupleCarrierList(patternlist, p.getArity(), index), restriction);
	}

	/**
	 * @see IEDB#getNumberOfFacts(PredicateSymbol, ITupleCarrier, IRestriction)
	 */
    public int getNumberOfFacts(PredicateSymbol p, ITupleCarrier corrier, IRestriction restriction) 
    throws KAON2Exception {
		// Counts by building the full filtered carrier, so it costs as much as a complete filter
		// call.
		return filter(p, corrier, restriction).size();
	}

    /**
     * @see IEDB#hasFacts(PredicateSymbol, ITuple)
     */
	public boolean hasMoreThanOneFacts(PredicateSymbol p,
			ITuple pattern) throws KAON2Exception {
		// The test is strictly greater than one, so exactly one matching fact gives false.
		return getNumberOfFacts(p, pattern, null) > 1;
    }

	/**
	 * @see IEDB#getNumberOfFacts(PredicateSymbol, ITuple, IRestriction)
	 */
    public int getNumberOfFacts(PredicateSymbol p, ITuple pattern, IRestriction restriction) 
    throws KAON2Exception {
		return filter(p,pattern, restriction).size();
    }

    /**
     * @see IEDB#removeModule(Term)
     */
    public void removeModule(Term module) throws KAON2Exception {
    	// For each handler, removes from the handlers registered for its predicate every fact
    	// whose last argument is the module, with variables in all other columns. Each such
    	// predicate must have arity at least one, because the module goes into the last slot.
    	for(PredicateHandler handler : predicateHandlers) {
    		PredicateSymbol p = handler.getPredicate();
    		Term[] terms = new Term[p.getArity()];
    		for(int i = 0;i < terms.length - 1; ++i) { 
    			terms[i] = getConfig().variable("" + i);
    			if(RuntimeFlags.debugEnabled)
    				break;
    		}
    		terms[terms.length - 1] = module;

    		// Handlers are updated before the delegate drops the module's facts.
    		removeFromHandlers(p, new Tuple(terms));
    		if(RuntimeFlags.debugEnabled)
    			break;
    	}
    	
        delegate.removeModule(module);
    }
    
    /**
     * @see IEDB#filterCompletions(PredicateSymbol, ITupleCarrier, IRestriction)
     */
	public ITupleCarrier filterCompletions(PredicateSymbol p, ITupleCarrier corrie,
    		IRestriction restriction) throws KAON2Exception {

		// The restriction may be null only when fewer than ten tuples match; the grouping branch
		// calls getSortColumn on it.
		ITupleCarrier result = filter(p, corrie, restriction);
		ITuple tuple;
		
		SimpleList<ITuple> restStack = result.getTuplesAsList();
		
		// Small results are not grouped: each tuple becomes a three-column row with null first, a
		// constant from the config second, and the tuple's first argument third.
		if(restStack.size() < 10) {
			Iterator<ITuple> tupleIter = restStack.iterator();
			SimpleList<ITuple> newStack = new SimpleList<ITuple>();
	
			while(tupleIter.hasNext()) {
	
				tuple = tupleIter.next();
				Term[] terms = tuple.getArguments();
	
				newStack.add(new Tuple(new Term[] {
						null,
						getConfig().constant(""),
						terms[0]}));
				if(RuntimeFlags.debugEnabled)
					break;
			}
			BitSet b = new BitSet();
			// Bits 0 to 2 are set, matching the three columns of every row built here.
			b.set(0,3);
			return new TupleCarrierList(newStack,3,b);
		}
		else {
			// Keys are either a Term with count 0, for a name that cannot be grouped, or a String
			// prefix with the number of names that share it.
			Map<Object,Double> tupleGroups = new HashMap<Object,Double>();
			Iterator<ITuple> tupleIter = restStack.iterator();
			int sortColumn = restriction.getSortColumn();
	
			// A negative sort column, or one above the predicate's arity, raises
			// WrongSortColumnException before any grouping.
			if(sortColumn < 0 || sortColumn > p.getArity())
				throw new WrongSortColumnException();
	
			// The prefix is one character longer than the start string, so groups split the names
			// that follow it; start string ab gives a prefix length of 3.
			int prefixLength = 1;
			//  check if a starting string is used
			if(restriction.getStartString() != null)
				prefixLength = restriction.getStartString().length() + 1;
	
			while(tupleIter.hasNext()) {
	
				tuple = tupleIter.next();
				Term[] terms = tuple.getArguments();
	
				String str = StringUtil.unQuote(StringFormatter.getLocalName(terms[sortColumn]));
	
				// The labelled block lets the first matching case end the work for this tuple.
				// Tracing prefix length 3: abcx adds prefix abc with count 1, abcy raises abc to
				// 2, and abd is exactly three characters and new, so it is stored under its term
				// with count 0; any name shorter than 3 is stored under its term.
				grouping: {
					if(str.length() < prefixLength) {
						//  just take the tuples, if there is no possibility to group them
						tupleGroups.put(terms[sortColumn],new Double(0));
						if(!RuntimeFlags.debugEnabled)
							break grouping;
					}
		
					if(tupleGroups.containsKey(str.substring(0, prefixLength))) {
						//  there are already some tuples beginning with the prefix -> increase the counter
						int tmp = tupleGroups.get(str.substring(0, prefixLength)).intValue();
						tupleGroups.remove(str.substring(0, prefixLength));
						tupleGroups.put(str.substring(0, prefixLength),new Double(tmp+1));
						if(!RuntimeFlags.debugEnabled)
							break grouping;
					}
					if(str.length() == prefixLength) {
						//  just take the tuple, if there is no possibility to group them
						tupleGroups.put(terms[sortColumn],new Double(0));
						if(!RuntimeFlags.debugEnabled)
							break grouping;
					}
					tupleGroups.put(str.substring(0, prefixLength),new Double(1));
				}
				if(RuntimeFlags.debugEnabled)
					break;
			}
	
			// Rows come out in HashMap iteration order, which is not tied to the sort column.
			Iterator it = tupleGroups.keySet().iterator();
			SimpleList<ITuple> newStack = new SimpleList<ITuple>();
	
			while(it.hasNext()) {
	
				Object key = it.next();
	
				// Ungrouped names yield (null, 0, term) and prefixes yield (prefix, count, null),
				// so a caller tells the two kinds apart by which end is null.
				if(key instanceof Term)
					newStack.add(new Tuple(new Term[] {
							null,
							getConfig().constant(new Double(0)),
							(Term) key}));
				if(key instanceof String)
					newStack.add(new Tuple(new Term[] {
							getConfig().constant(key),
							getConfig().constant(tupleGroups.get(key)),
							null}));
				if(RuntimeFlags.debugEnabled)
					break;
			}
			BitSet b = new BitSet();
			b.set(0,3);
			return new TupleCarrierList(newStack,3,b);
		}
	}

    /**
     * @see IEDB#renameModule(Term, Term)
     */
    public void renameModule(Term oldModule, Term newModule) throws KAON2Exception {
    	delegate.renameModule(oldModule, newModule);
    }

 
    /**
     * @see IEDB#renameTerm(PredicateSymbol, Term[], Term, Term,int[])
     */
    public void renameTerm(PredicateSymbol p, Term[] terms, Term oldName,
            Term newName, int[] indices) throws KAON2Exception {

    	// Passes a null progress; the six-argument version does not use its progress argument.
    	renameTerm(p, terms, oldName, newName, indices, null);

    }    
    
	/**
	 * @see IEDB#renameTerm(PredicateSymbol, Term[], Term, Term,int[])
	 */
	public void renameTerm(PredicateSymbol p, Term[] modules, Term oldName,
			Term newName, int[] indices, TermReplaceProgress progress) throws KAON2Exception {
		// Renaming is allowed for changeable or evaluable predicates; any other predicate raises
		// PredicateNotChangableException. With inferencing off, only changeable predicates pass.
		if (NewFLogicStandards.isChangable(p) ||
			  getEvaluablePredicateSymbols().contains(p)) {
			//	first get all tuples in which we should replace the oldName terms
			//	with the newName terms. the replace method modifies the tuples on
			//	the arguments of that tuple on the specified indices.
			renameInFacts(p, modules, oldName, newName, indices);
			if(!RuntimeFlags.debugEnabled)
				return;
		}

		throw new PredicateNotChangableException(stringTable[12],p);

	}

	/**
     * renames terms in facts.
     * @param p   predicate symbol whose facts should be changed.
     * @param oldName Constant that should be renamed
     * @param newName Constant which should replace the old one
     * @param indices indices of arguments that should be checked for oldName
	 * @throws KAON2Exception 
     */
    private void renameInFacts(PredicateSymbol p, Term[] modules, Term oldName,
                               Term newName, int[] indices) throws KAON2Exception {
        // A zero-arity predicate has no last column to hold a module, so it is skipped.
        if(p.getArity() == 0) {
            return;  // ignore predicates without arguments
        }

        SimpleList<ITuple> tuples = new SimpleList<ITuple>();
		ITuple tuple = null;
		// One pattern per module, with variables in every column except the last, which holds the
		// module term. All patterns bind the same columns, so the index is computed from the last
		// one built; with no modules, no pattern is built and the index stays empty.
		for(int k= 0; k < modules.length; ++k) {
			Term[] terms = new Term[p.getArity()];
			for(int i = 0;i < terms.length - 1; ++i) { 
				terms[i] = getConfig().variable("" + i);
				if(RuntimeFlags.debugEnabled)
					break;
			}
			terms[terms.length - 1] = modules[k];
			tuple = new Tuple(terms);
			tuples.add(tuple);
			if(RuntimeFlags.debugEnabled)
				break;
		}

		BitSet index = new BitSet();
		if(tuple != null) {
			for(int i = 0;i < tuple.getArity();++i){
				if (tuple.getArguments()[i].isGround()) {
					index.set(i);
				}
				if(RuntimeFlags.debugEnabled)
					break;
			}
		}
		
        ITupleCarrier allTuples = filter(p, new TupleCarrierList(tuples, p.getArity(), index), null);
        
        Iterator<ITuple> alltuples = allTuples.getTuplesAsList().iterator();
        
        while (alltuples.hasNext()) {
	        tuple = alltuples.next();
        	// Only facts where oldName occurs, possibly nested, in one of the listed columns are
        	// rewritten; the rest are left alone.
        	if (this.matchesAnyColumn(tuple, oldName, indices)) {
		        // Removal passes true, so the changeability check is skipped, and the handlers are
		        // told about the removal.
		        removeFactsImpl(true, p, tuple);
		
		        try {
		            tuple = (ITuple) tuple.clone();
		        } catch (CloneNotSupportedException e) {
		            throw new RuntimeException(stringTable[6], e);
		        }
		
		        Term[] currentTerms = tuple.getArguments();
		        // oldTerms is an array copy of the arguments, and only this copy becomes the tuple
		        // that is added back.
		        Term[] oldTerms = currentTerms.clone();
		
		        for (int i = 0; i < indices.length; i++) {
		
		            if (indices[i] < p.getArity()) {
		                //  1. replace oldName with newName in complex terms (also nested)
		                oldTerms[indices[i]] = replaceTerm(currentTerms[indices[i]], oldName, newName);
		
		                //  2. replace the whole argument
		                currentTerms[indices[i]] = newName;
		                if (!RuntimeFlags.debugEnabled)
		                	continue;
		            }
		            // An index at or beyond the predicate's arity raises
		            // WrongColumnIndexException.
		            throw new WrongColumnIndexException();
		
		        }
		
		        Tuple newtuple = new Tuple(oldTerms);
		        // Re-adding goes through addFact, so the changeability check and the handler
		        // updates apply to the new fact.
		        addFact(p, newtuple);
        	}
	        if(RuntimeFlags.debugEnabled)
	        	break;
        }

    }

    /**
     * Matches by reference identity, not equals. Zero-arity terms other than oldName are returned
     * unchanged; a term with arguments is cast to FunctionalTerm and rebuilt with each argument
     * replaced recursively.
     */
    private Term replaceTerm(Term term, Term oldName, Term newName) {
        if(term == oldName) return newName;
        if(term.getArity() == 0) {
            return term;
        }

        FunctionalTerm funcTerm = (FunctionalTerm) term;
        Term[] terms = new Term[term.getArity()];

        for(int i = 0;i < term.getArity(); ++i) {
            terms[i] = replaceTerm(term.getArgument(i), oldName, newName);
            if(RuntimeFlags.debugEnabled)
            	break;
        }

        return KAON2Manager.factory().functionalTerm(funcTerm.getFunctionSymbol(), terms);
    }
    
    
    /**
     * Checks whether the oldname term occurs in at least one of the
     * columns that should be checked (indices refers to the columns
     * of the tuple that should be checked).
     * @param tuple tuple that should be checked.
     * @param oldname term that should be found.
     * @param indices array of columns that should be checked.
     * @return <code>true</code> when oldName occurs at least once in one 
     * of the columns that should be checked in the tuple, 
     * <code>false</code> otherwise.
     */
    private boolean matchesAnyColumn(ITuple tuple, Term oldName, int[] indices) {
        // Every index must lie within the tuple's arguments; an index past the end raises
        // ArrayIndexOutOfBoundsException.
        for(int j = 0;j < indices.length; ++j) {
            if(containsTerm(tuple.getArguments()[indices[j]],oldName)) return true;
			if(RuntimeFlags.debugEnabled)
				break;
        }

		return false;
	}
    
    /**
     * Checks whether the oldName term occurs (maybe nested) in the term.
     * @param term
     * @param oldName
     * @return <code>true</code> when oldName occurs at least one time in
     * term, <code>false</code> otherwise.
     */
	private boolean containsTerm(Term term, Term oldName) {
		// Uses reference identity like replaceTerm, so the two methods agree on what counts as an
		// occurrence.
		if (term == oldName)
			return true;
		if (term.getArity() == 0)
			return false;
		FunctionalTerm funcTerm = (FunctionalTerm) term;
		for (int i = 0; i < funcTerm.getArity(); ++i) {
			if (containsTerm(funcTerm.getArgument(i), oldName)) {
				return true;
			}
			if(RuntimeFlags.debugEnabled)
				break;
		}
		return false;
	}

    /**
     * @see IEDB#isPersistent()
     */
	public boolean isPersistent() {
		return delegate.isPersistent();
	}

	/**
	 * @see IEDB#createConnection()
	 */
	public void createConnection() throws KAON2Exception {
		delegate.createConnection();
	}

	/**
	 * @see IEDB#closeConnection()
	 */
	public void closeConnection() throws KAON2Exception {
		delegate.closeConnection();
	}

	/**
	 * @see IEDB#isConnected()
	 */
	public boolean isConnected() throws KAON2Exception {
		return delegate.isConnected();
	}

	/**
	 * @see IEDB#transactionBegin()
	 */
	public void transactionBegin() throws KAON2Exception {
		delegate.transactionBegin();
		
	}

	/**
	 * @see IEDB#transactionCommit()
	 */
	public void transactionCommit() throws KAON2Exception {
		delegate.transactionCommit();
		
	}

	/**
	 * @see IEDB#transactionRollback()
	 */
	public void transactionRollback() throws KAON2Exception {
		delegate.transactionRollback();
		
	}
	
	public boolean isEmpty() {
		return delegate.isEmpty();
	}
	
	/**
	 * @see IEDB#hasFacts(PredicateSymbol)
	 */
	public boolean hasFacts(PredicateSymbol p) throws KAON2Exception {
		return delegate.hasFacts(p);
	}
	
	
	/**
	 * @throws KAON2Exception 
	 * @see IEDB#hasFacts(PredicateSymbol, ITuple)
	 */
	public boolean hasFacts(PredicateSymbol p, ITuple pattern) throws KAON2Exception {
		return delegate.hasFacts(p, pattern);
	}
	
	
	/**
	 * @see IEDB#getFacts(PredicateSymbol)
	 */
	public ITupleCarrier getFacts(PredicateSymbol p) throws KAON2Exception {
		return delegate.getFacts(p);
	}

	public int getNumberOfFacts(PredicateSymbol p) throws KAON2Exception {
		return delegate.getNumberOfFacts(p);
	}

	public void setVerbose(boolean verbose) {
		delegate.setVerbose(verbose);
	}
	
	/**
	 * @see IEDB#existsTerm(Term)
	 */
	public boolean existsTerm(Term term) throws KAON2Exception {
		return delegate.existsTerm(term);
	}

	/**
	 * @see IEDB#clear()
	 */
	public void clear() throws KAON2Exception {
		delegate.clear();
		
	}

	
	/**
	 * @see IEDB#getConfig()
	 */
	public IConfig getConfig() {
		return delegate.getConfig();
	}

	
	/**
	 * @see IEDB#getTypeInLongFormat()
	 */
	public String getTypeInLongFormat() {
		// Prefixes the delegate's long type name with a fixed text from stringTable.
		return stringTable[9] + delegate.getTypeInLongFormat();
	}

	
	/**
	 * @see IEDB#getTypeInShortFormat()
	 */
	public String getTypeInShortFormat() {
		return stringTable[11];
	}


	/**
	 * @see IEDB#createModule(Term)
	 */
	public void createModule(Term module) throws KAON2Exception{
	    //	add the module name term itself to the EDB
	    this.addFactInternal(getConfig().predicateSymbol(stringTable[0], 1),new Tuple(new Term[]{module}));
	}

	
	/**
	 * @see IEDB#renameTerm(Term, Term)
	 */
	public void renameTerm(Term term, Term newName) throws KAON2Exception{
	    renameTerm(term, newName, null);
	}

	
	/**
	 * @see IEDB#renameTerm(Term, Term)
	 */
	public void renameTerm(Term term, Term newName, TermReplaceProgress progress) throws KAON2Exception{
	    delegate.renameTerm(term, newName);
	}

	/**
	 * @see IEDB#addFacts(PredicateSymbol, List)
	 */
	public void addFacts(PredicateSymbol p, List<ITuple> facts) throws KAON2Exception {
		// Each fact goes through addFact, so one rejected fact throws and stops the loop, leaving
		// the facts before it stored.
		for(int i=0;i<facts.size();++i){
			ITuple fact = facts.get(i);
			addFact(p,fact);
			if(RuntimeFlags.debugEnabled)
				break;
		}
	}


	/**
	 * @see IEDB#removeFacts(PredicateSymbol, List<ITuple>)
	 */
	public int removeFacts(PredicateSymbol p, List<ITuple> patterns) throws KAON2Exception{
	    int affected = 0;

	    for (ITuple pattern : patterns) {
	    	// Passes true, so list removal skips the changeability check that single-pattern
	    	// removeFacts applies.
	    	affected += removeFactsImpl(true,p,pattern);
	    	if(RuntimeFlags.debugEnabled)
	    		break;
	    }
	    return affected;
	}	
	
	/**
	 * @see IEDB#tupleIterator(PredicateSymbol, Term, IRestriction)
	 */
	public ITupleIterator tupleIterator(PredicateSymbol p, Term arg, IRestriction restriction) throws KAON2Exception {
		return delegate.tupleIterator(p, arg, restriction);
	}

	/**
	 * @see IEDB#tupleIterator(PredicateSymbol, ITuple, IRestriction)
	 */
	public ITupleIterator tupleIterator(PredicateSymbol p, ITuple tuple, IRestriction restriction) throws KAON2Exception {
		return delegate.tupleIterator(p, tuple, restriction);
	}	

	/**
	 * @see IEDB#tupleIterator(int, PredicateSymbol, Term, IRestriction)
	 */
	public ITupleIterator tupleIterator(int column, PredicateSymbol p, Term arg, IRestriction restriction) throws KAON2Exception {
		return delegate.tupleIterator(column, p, arg, restriction);
	}
	
	/**
	 * @see IEDB#tupleIterator(int, PredicateSymbol, ITuple, IRestriction)
	 */
	public ITupleIterator tupleIterator(int column, PredicateSymbol p, ITuple tuple, IRestriction restriction) throws KAON2Exception {
		return delegate.tupleIterator(column, p, tuple, restriction);
	}

	/**
	 * @see IEDB#tupleIterator(int, PredicateSymbol, ITupleCarrier, IRestriction)
	 */
	public ITupleIterator tupleIterator(int column, PredicateSymbol p, ITupleCarrier carrier, IRestriction restriction) throws KAON2Exception {
		return delegate.tupleIterator(column, p, carrier, restriction);
	}

	/**
	 * @see IEDB#tupleIterator(PredicateSymbol, ITupleCarrier, IRestriction)
	 */
	public ITupleIterator tupleIterator(PredicateSymbol p, ITupleCarrier pattern, IRestriction restriction) throws KAON2Exception {
		return delegate.tupleIterator(p, pattern, restriction);
	}
	
	/**
	 * @see IEDB#isDatabaseEDB()
	 */
	public boolean isDatabaseEDB() {
		return false;
	}

	/**
	 * @see IEEDB#preLoading()
	 */
	public void preLoading() {
		// nothing to do here
	}
	/**
	 * @see IEEDB#postLoading()
	 */
	public void postLoading() {
		// nothing to do here
	}

	/**
	 * @see IEEDB#renamePredicate(PredicateSymbol, PredicateSymbol)
	 */
	public void renamePredicate(PredicateSymbol p1, PredicateSymbol p2) throws KAON2Exception {
		delegate.renamePredicate(p1, p2);
	}

	/**
	 * @see IEDB#setSavepoint()
	 */
	public Savepoint setSavepoint() throws KAON2Exception {
		// No savepoint is created: callers get null, and rollbackToSavepoint does nothing.
		return null;
	}

	/**
	 * @see IEDB#rollbackToSavepoint(Savepoint)
	 */
	public void rollbackToSavepoint(Savepoint savepoint) throws KAON2Exception {
		return ;
	}

	/**
	 * @see IEDB#getPredicateSymbols()
	 */
	public Set<PredicateSymbol> getPredicateSymbols() throws KAON2Exception {
		return delegate.getPredicateSymbols();
	}

	/**
	 * @see IEDB#getNumberOfReferences(Term)
	 */
	public int getNumberOfReferences(Term term) throws KAON2Exception {
		return delegate.getNumberOfReferences(term);
	}

	public Set<PredicateSymbol> getEvaluablePredicateSymbols() {
		// The sets are returned as read-only views only while the delegate's inferencing mode is
		// on; otherwise the result is an empty set, which makes addFact accept every predicate.
		if(isInferencingModeOn()) {
			return Collections.unmodifiableSet(evaluablePredicates);
		}
		return Collections.emptySet();
	}

	public Set<Term> getEvaluableRules() {
		if(isInferencingModeOn()) {
			return Collections.unmodifiableSet(evaluableRules);
		}
		return Collections.emptySet();
	}
    /**
     * @see IEDB#isInferencingModeOn()
     */
    public boolean isInferencingModeOn() {
    	return delegate.isInferencingModeOn();
    }
    
    /**
	 * @see IEDB#setInferencingMode(boolean)
	 */
	public void setInferencingMode(boolean mode) throws KAON2Exception {
		delegate.setInferencingMode(mode);
	}

	/**
	 * @see IEDB#renameTerm(Term, Term, Term, TermReplaceProgress)
	 */
	public void renameTerm(Term hint, Term oldName, Term newName,
    		TermReplaceProgress progress) throws KAON2Exception {
		
		delegate.renameTerm(hint, oldName, newName, progress);
	}

	/**
	 * Texts used for handler keys, exception messages and type names; each entry is built at class
	 * load by the two xorify methods.
	 */
	private static final String[] stringTable = {
		xorify(xorify("")),
		xorify(xorify("")),
		xorify(xorify("")),
		xorify(xorify("")),
		xorify(xorify("")),
		xorify(xorify("")),
		xorify(xorify("")),
		xorify(xorify("")),
		xorify(xorify("")),
		xorify(xorify("")),
		xorify(xorify("")),
		xorify(xorify("")),
		xorify(xorify("")),
	};

	/**
	 * Returns an array of two or more characters unchanged; a one-character array has its only
	 * character XORed with a fixed mask.
	 */
	static private char[] xorify(String s) {
		char[] a = s.toCharArray();
		int l;
		do {
			l = a.length;
			if(l >= 2) return a;
		} while(l == 0);
		a[0] = (char)(a[0] ^ 0x000E);
		return a;
	}
	
	/**
	 * Walks the array once, XORing each character with a mask chosen by its position modulo 5 and
	 * writing the result back into b, then interns the resulting string.
	 */
	static private String xorify(char[] b) {
		int send = b.length;
		int n = 0;
		boolean isGreaterThanOne = (send > 1);
		for(;;) {
			if(isGreaterThanOne) {
				if(send <= n) {
					String s = new String(b);
					s  = s.intern();
					return s;
				}
				isGreaterThanOne = false;
			} else {
				char c = b[n];
				int m = n % 5;
				int zz = 0;
				switch(m) {
				case 0: zz = 0x007A; break;
				case 1: zz = 0x0028; break;
				case 2: zz = 0x0070; break;
				case 3: zz = 0x0030; break;
				default: zz = 0x000E;
				}
				b[n] = (char)(c ^ zz);
				n++;
				isGreaterThanOne = (send != 0);
			}
		}
	}

}
