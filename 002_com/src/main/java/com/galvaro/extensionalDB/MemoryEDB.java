package com.galvaro.extensionalDB;

import com.galvaro.config.IConfig;
import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;
import com.galvaro.exception.DataModelException;
import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.extensionalDB.basics.ITupleCarrier;
import com.galvaro.extensionalDB.basics.TermReplaceProgress;
import com.galvaro.extensionalDB.basics.Tuple;
import com.galvaro.extensionalDB.basics.TupleCarrierList;
import com.galvaro.internalapi.ITupleIterator;
import com.galvaro.internalapibase.PagedTupleIterator;
import com.galvaro.util.RestrictionUtil;
import com.galvaro.util.StringFormatter;
import com.galvaro.utils.SimpleList;
import com.galvaro.utils.StringUtil;

import java.sql.Savepoint;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;

/** 
  A pure, in-memory EDB
 */
public class MemoryEDB implements IEDB
{

// constants
	private static final int COMPLETION_THRESHOLD = 10;

	// scrambled string table, decoded once at class load
	private static final String[] STRINGS = {
		unscramble(""),
		unscramble(""),
		unscramble(""),
		unscramble(""),
		unscramble(""),
		unscramble("")
	};

// field
	
	// Maps each predicate symbol to the list of its asserted facts
	private Map<PredicateSymbol,SimpleList<ITuple>> tuplesByPredicate =
		new HashMap<PredicateSymbol,SimpleList<ITuple>>();
	
	// maps terms to the number of references held to this term in the EDB
	private Map<Term,Integer> referenceCounts; 
	
	// holds the configuration used by the EDB (no actual physical connection, but rather a virtual addressing)
	private IConfig config;
	
	private boolean inferencingMode = true;

	/** XORs each character with a repeating five-value key */
	private static String unscramble(String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 82;
					break;
				case 1:
					key = 30;
					break;
				case 2:
					key = 59;
					break;
				case 3:
					key = 87;
					break;
				default:
					key = 120;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public MemoryEDB(IConfig config)
	{
		this.config = config;
		initReferenceCounts();
	}
	
	private void initReferenceCounts()
	{
		referenceCounts = Collections.synchronizedMap(new HashMap<Term,Integer>());
	}

	/** does not have any effect in this class */
	public void setSamplingRate(int samplingRate) 
	{
		// do nothing
	}
	
	/** not available in this class */
	public int getNumberOfDifferentValues(PredicateSymbol predicateSymbol, int argumentPosition) 
														throws DataModelException {
		return -1;	
	}
	
	public void createConnection() throws DataModelException
	{
	}

	public void closeConnection() throws DataModelException
	{
	}

	public boolean isConnected() throws DataModelException
	{
		return true;
	}
	
	
	/** 
	 * check if there is a single tuple in the database
	 */
	public boolean isEmpty()
	{
		int isempty = 0;
		
		for(SimpleList list: tuplesByPredicate.values()){
			isempty += list.size();
		}
		return (isempty==0);
	}

	
	/** 
		For a newly inserted tuple, this remembers its term references (in terms of the terms contained in the tuple
	*/
	private void addTupleReferences(ITuple t)
	{
		int num = t.getArity();
		for (int i=0; i<num; i++) {
			Term d = t.getTerm(i);
			addTermReference(d);
		}
	}

	/** 
		Adds a reference, which is identified by the term t, from the EDB
		This is an auxiliary method used for tracking down all terms contained in the EDB
		when a new tuple is stored a reference to t is added 
	*/
	private void addTermReference(Term t)
	{
		synchronized (referenceCounts) {
			Integer num = referenceCounts.get(t);
			if (num==null) num = 1; else num++;
			referenceCounts.remove(t);
			referenceCounts.put(t, num);
	
			for (int i=0; i<t.getArity(); i++) {
				addTermReference(t.getArgument(i));
			}
		}
	}

	/** 
		For a newly deleted tuple, this removes its remembered term references 
	*/
	private void removeTupleReferences(ITuple t)
	{
		int num = t.getArity();
		for (int i=0; i<num; i++) {
			Term d = t.getTerm(i);
			removeTermReference(d);
		}
	}

	/** 
		Removes a reference, which is identified by the term t, from the EDB
		This is an auxiliary method used for tracking down all terms contained in the EDB
		when a tuple is removed a reference to t is removed
	*/
	private void removeTermReference(Term t)
	{
		Integer num = referenceCounts.get(t);
		if (num==null) throw new IllegalStateException(STRINGS[3]);
		num--;
		referenceCounts.remove(t);
		if (num>0) referenceCounts.put(t, num);	
		
		for (int i=0; i<t.getArity(); i++) {
			removeTermReference(t.getArgument(i));
		}
	}	

	
	private boolean matchesTuple(ITuple t1, ITuple t2)
	{
		for (int i=0; i<Math.min(t1.getArity(), t2.getArity()); i++) {
			if (t1.getArgument(i).isGround())
	           if (t1.getArgument(i) != t2.getArgument(i)) return false;
		}
		return true;
	}
	
	/** finds a tuple in the list that is a match for t */
	private ITuple findMatchingTuple(SimpleList list, ITuple t)
	{
		for (Iterator i=list.iterator(); i.hasNext();) {
			ITuple thisTuple = (ITuple)i.next(); 
			// we use pure identity of objects
			if (matchesTuple(thisTuple, t)) return thisTuple;			
		}
		return null;
	}

	/** finds a tuple in the list that is a match for t and deletes it, 
	    in case no such tuple exists, the number of tuples won't change */
	private int removeMatchingTuple(SimpleList list, ITuple t)
	{
		for (Iterator i=list.iterator(); i.hasNext();) {
			ITuple thisTuple = (ITuple)i.next(); 
			// we use pure identity of objects
			if (matchesTuple(thisTuple, t)) {
				list.remove(thisTuple);
				return 1;
			}			
		}
		return 0;
	}

	
	/** if there is no tuple in list matching t, t is added and returned,
	 otherwise the matching tuple is returned */
	private ITuple addIfAbsent(SimpleList<ITuple> list, ITuple t)
	{
		ITuple duplicate = findMatchingTuple(list, t);
		if (duplicate==null) {
			list.add(t);
			return t;
		} else {
			return duplicate;
		}
	}	
	
	/** 
		Adds the fact t into the EDB under the given predicate symbol
	 @throws DataModelException 
	*/
	public void addFact(PredicateSymbol p, ITuple t) throws DataModelException
	{
		if (p!=null) {
			// this methods seems to be called from highly parallel code, therefore
			// the synchronization done here is a bit tricky (and optimized)
			SimpleList list = tuplesByPredicate.get(p);
			
			// chances are that user created this thing and finds it already available
			// hence no need for synchronization
			if (list==null) {
				synchronized (tuplesByPredicate) {
					list = tuplesByPredicate.get(p);
					if (list==null) {
						list = new SimpleList();
						tuplesByPredicate.put(p, list);
					}
				}
			}
			
			// now we need to check for duplicates
			// this is a complex statements since we need to sync over a certain amount of operations
			synchronized (list) {
				if (addIfAbsent(list, t)==t) {
					addTupleReferences(t);
				}
			}	
		}
	}
	
	private int removeFact(PredicateSymbol p, ITuple t)
	{
		SimpleList list = tuplesByPredicate.get(p);
		
		if (list!=null) {
			synchronized (list) {				
				int deleted = removeMatchingTuple(list, t);
				
				// if an element has been deleted, we need to update the reference counts
				if (deleted==1) {
					removeTupleReferences(t);
				}
				
				return deleted;
			}
		} else {
			return 0;
		}
	}


	public void addFactsFromCarrier(PredicateSymbol p, ITupleCarrier ITupleCarrier) throws DataModelException
	{
		throw new UnsupportedOperationException(STRINGS[2]);
	}

	/** 
		Removes pattern from the EDB
		returns the number of facts that were successfully removed
	 @throws DataModelException 
	 */
	public int removeFacts(PredicateSymbol p, ITuple pattern) throws DataModelException
	{
		return removeFact(p, pattern);
	}

	/**
	 @param p a predicate symbol
	 @param tc an additional tuple carrier to filter against
	 @param r a complex filter to apply to result
	 @return a tuple carrier of the facts of the given predicate symbol,
	         filtered by the tuple carrier tc and the
	         restriction r
	 */
	public ITupleCarrier filter(PredicateSymbol p, ITupleCarrier tc,
	                                     IRestriction r)
	{
		ITupleCarrier result = null;
		
		if (tuplesByPredicate!=null && tuplesByPredicate.containsKey(p)) {
			SimpleList preCarrier = (SimpleList)tuplesByPredicate.get(p);

			if (preCarrier!=null && preCarrier.size()>0) {				
				
				BitSet groundedVars = new BitSet();
				int aty = ((ITuple)preCarrier.getFirst()).getArity();
				groundedVars.set(0, aty);
				
				// there are no restricting conditions
				if (tc.size()>0 && tc.getIndex().cardinality() == 0) { 
					SimpleList plainres = preCarrier;				
					result = new TupleCarrierList(plainres, aty, groundedVars);
				} else {
				
					// needs to do filtering
					SimpleList res = new SimpleList();
				
					for (Iterator iter=tc.iterator(); iter.hasNext();) {
					  ITuple t1 = (ITuple)iter.next();
					  
					  for (Iterator j=preCarrier.iterator(); j.hasNext();) {
					  	ITuple t2 = (ITuple)j.next();
					  	if (matchesTuple(t1, t2)) res.add(t2);
					  }
					}
					
					result = new TupleCarrierList(res, aty, groundedVars);
				}
				
				// post-filtering goes here
				if (r != null) {
					SimpleList filtered = RestrictionUtil.applyRestriction(result.getTuplesAsList(), r);
					result = new TupleCarrierList(filtered, aty, groundedVars);
				}
			}
		}
		
		if (result==null) {
			result = new TupleCarrierList(new SimpleList<ITuple>(), 0, new BitSet());
		}
		return result;
	}


	/**
	 @param p a predicate symbol
	 @param t a tuple to match with
	 @param rs a complex filter to apply to result
	 @return a tuple carrier of the facts of the given predicate symbol,
	         filtered by the tuple t and the
	         restriction rs
	 */
	public ITupleCarrier filter(PredicateSymbol p, ITuple t, IRestriction rs)
	           throws DataModelException
	{		
		SimpleList sl = new SimpleList();
		sl.add(t);
		BitSet gRows = new BitSet();
		for (int i=0;i<t.getArity();++i) {
			if (t.getArguments()[i].isGround()) gRows.set(i);
		}
		TupleCarrierList tc = new TupleCarrierList(sl, t.getArity(), gRows);
		return filter(p, tc, rs);
	}


	/**
	 @return true if there exist facts for the given predicate symbol p
	 */
	public boolean hasFacts(PredicateSymbol p)
	{
		if (!tuplesByPredicate.containsKey(p)) return false;
		SimpleList sl = (SimpleList)tuplesByPredicate.get(p);
		if (sl==null) return false;

		return sl.size()>0;
	}

	/**
	 @return the facts for the given predicate symbol as a tuple carrier
	 @throws DataModelException
	 */
	public ITupleCarrier getFacts(PredicateSymbol p) throws DataModelException
	{
		SimpleList sl = tuplesByPredicate.get(p);
		if (sl==null || sl.isEmpty()) return new TupleCarrierList(new SimpleList<ITuple>(), 0, new BitSet());
		
		BitSet gRows = new BitSet();
		int ary = ((ITuple)sl.getFirst()).getArity();
		gRows.set(0, ary);
		return new TupleCarrierList(sl, ary, gRows);
	}

	/** not implemented yet */
	public void transactionBegin() throws DataModelException
	{
		// nothing here
	}

	/** not implemented yet */
	public void transactionCommit() throws DataModelException
	{
		// nothing here
	}

	/** not implemented yet */
	public void transactionRollback() throws DataModelException
	{
		// nothing here
	}
	

	/**
		Returns the completions of the sort column for the facts matching the pre-filter;
		with many results, the values are clustered by their leading characters

		@ param p predicate symbol
		@ param preFilter a pattern to match against 
		@ param rs restriction giving sort column and start string
		@ return ITupleCarrier containing the completions
	*/
	public ITupleCarrier filterCompletions(PredicateSymbol p, ITupleCarrier preFilter, 
												IRestriction rs) throws DataModelException
	{
		ITupleCarrier t = filter(p, preFilter ,rs); 

		SimpleList tuples = t.getTuplesAsList();
		
		if(tuples.size()<COMPLETION_THRESHOLD){
			Iterator it = tuples.iterator();
			SimpleList tuplesRes = new SimpleList();			
			while(it.hasNext()){
				ITuple tmptuple = (ITuple) it.next();
				Tuple tuple = new Tuple(new Term[]{null, KAON2Manager.factory().constant(""), tmptuple.getArguments()[0]});
				tuplesRes.add(tuple);
			}
			BitSet ginfo = new BitSet();
			ginfo.set(0, 3);	
			return new TupleCarrierList(tuplesRes, 3, ginfo);
		}
		// clustering of results
		Map<Object,Double> completionValues = new HashMap<Object,Double>();
		Iterator it = tuples.iterator();
		int column = rs.getSortColumn();
		if(column < 0 || column > p.getArity())
			throw new WrongSortColumnException();

		int firstchars = (rs.getStartString()!=null) ? rs.getStartString().length()+1 : 1;
		while(it.hasNext()){
			Term[] terms = ((ITuple) it.next()).getArguments();
			String lastname = StringUtil.unQuote(StringFormatter.getLocalName(terms[column]));
			
			// check if substring exists
			if(completionValues.containsKey(lastname.substring(0, firstchars))){
				double incr = completionValues.get(lastname.substring(0, firstchars)).intValue();
				completionValues.remove(lastname.substring(0, firstchars));
				completionValues.put(lastname.substring(0,firstchars), incr+1);
			} else if(lastname.length()==firstchars) {
				// if entry == whole string
				completionValues.put(terms[column], new Double(0));
			} else {
				
				// otherwise, put substring as new completion entry
				completionValues.put(lastname.substring(0, firstchars), 1.);
			}			
		}		
		
		// create completion tuples
		SimpleList tuplesRes = new SimpleList();
		Object[] completionValuesKeys = completionValues.keySet().toArray();
		for(int m = 0; m < completionValuesKeys.length; m++){
			if(completionValuesKeys[m] instanceof Term){
				Tuple tuple = new Tuple(new Term[]{null, KAON2Manager.factory().constant(0.), (Term) completionValuesKeys[m]});
				tuplesRes.add(tuple);
			} else if(completionValuesKeys[m] instanceof String){
				Tuple tuple = new Tuple(new Term[]{KAON2Manager.factory().constant((String)completionValuesKeys[m]), KAON2Manager.factory().constant(completionValues.get(completionValuesKeys[m])), null});
				tuplesRes.add(tuple);
				
			}
		}
		
		BitSet groundInfo = new BitSet();
		groundInfo.set(0, 3);	
		return new TupleCarrierList(tuplesRes, 3, groundInfo);	
	}

	
	/**
		not supported in this class
	 @throws DataModelException 
		*/
	public int getNumberOfFacts(PredicateSymbol p, ITupleCarrier preFilter, IRestriction rs) throws DataModelException
	{
		throw new UnsupportedOperationException(STRINGS[2]);
	}

	
	/**
		Returns the number of ITuple t in predicate symbol p matching other
	 @throws DataModelException 
		*/
	public int getNumberOfFacts(PredicateSymbol p, ITuple other, IRestriction r)
																					 throws DataModelException
	{
		ITupleCarrier tmpres = filter(p, other, r);
		return tmpres.size();
	}

	
	public boolean hasMoreThanOneFacts(PredicateSymbol p, ITuple other)
		throws DataModelException
	{
			return getNumberOfFacts(p,other,null) > 1;
	}

	/** returns the number of ITuple in predicate symbol p 
	 @throws DataModelException */
	public int getNumberOfFacts(PredicateSymbol p) throws DataModelException
	{				
		if (tuplesByPredicate.containsKey(p))
		{			
			return ((SimpleList)tuplesByPredicate.
					get(p)).size();
		} 
		else return 0;
	}

	/** verbose option is silently ignored in this implementation */
	public void setVerbose(boolean verbose)
	{
		// do nothing
	}


	/** checks if reference counts tells if a term exists */
	public boolean existsTerm(Term term) throws DataModelException
	{
		return referenceCounts.containsKey(term);	
	}


	/** clears any contents in this EDB */
	public void clear()
	{
		synchronized (tuplesByPredicate) {
			tuplesByPredicate.clear();
			referenceCounts.clear();
		}  
	}


	/** removes all elements in this EDB contained in the given module */
	public void removeModule(Term moduleID) throws DataModelException
	{
		for (PredicateSymbol ps: tuplesByPredicate.keySet()) {
			Term[] terms = new Term[ps.getArity()];
			for (int i=0; i<terms.length-1;i++) terms[i] = KAON2Manager.factory().variable("" + i);
			terms[terms.length-1] = moduleID;			
			Tuple tt = new Tuple(terms);
						
			ITupleCarrier tc = filter(ps, tt, null);
			
			for (ITuple t: tc.getTuplesAsList()) {
				// now removes the tuples
				removeFact(ps, t);
			}
		}
	}


	/** checks if there exists and elements that is a match for other */
	public boolean hasFacts(PredicateSymbol p, ITuple other) throws DataModelException
	{
		return filter(p,other,null).size()>0;
	}


	/** always returns false, since we don't have anything persistent here */ 
	public boolean isPersistent()
	{
		return false;
	}

	/** replaces oldterm with newterm in the given ITuple */
	public void renameTerm(PredicateSymbol p, Term[] rest, Term oldterm, Term newterm, int[] columns)
	                                           throws DataModelException
	{
		renameTerm(p, rest, oldterm, newterm, columns, null);
	}

	/** replaces oldterm with newterm in the given ITuple */
	public void renameTerm(PredicateSymbol p, Term[] rest, Term oldterm, Term newterm, int[] columns, TermReplaceProgress tp)
	                                           throws DataModelException
	{
		renameTermInPredicate(p, rest, oldterm, newterm, columns);

	}

	/**
	 @param p the predicate symbol whose extension is processed
	 @param rest the values of the last column of the tuples to process
	 @param oldterm the term that should be replaced
	 @param newterm the term to replace with
	 @param columns the columns that should be changed
	 @throws DataModelException
	 */
	private void renameTermInPredicate(PredicateSymbol p, Term[] rest, Term oldterm, Term newterm,
	                                   int[] columns) throws DataModelException {
		SimpleList sl = new SimpleList();
		ITuple t = null;
		for (int i=0; i<rest.length;i++) {
			Term[] terms = new Term[p.getArity()];
			for (int j=0; j<terms.length-1;j++) terms[j] = KAON2Manager.factory().variable("" + j);
			terms[terms.length-1] = rest[i];
			t = new Tuple(terms);
			sl.add(t);				
		}
		
		BitSet gbs = new BitSet();
		if(t != null){
			for(int i = 0; i < t.getArity(); i++)
				if(t.getArguments()[i].isGround())
					gbs.set(i);
		}
		TupleCarrierList tc = new TupleCarrierList(sl, p.getArity(), gbs);		
		tc = (TupleCarrierList) filter(p, tc, null);
		
		// now modify the matching tuples (remove and add)
		
		for (ITuple iTuple : tc.getTuplesAsList()) {
			t = iTuple;
			if(containsTermInColumns(t, oldterm, columns)){
				removeFacts(p, t);
				Term[] terms = t.getArguments();
				Term[] nterms = terms.clone();
				for (int j=0; j<columns.length; j++) {
					if (columns[j]<p.getArity()) {
						nterms[columns[j]] = replaceTermIn(terms[columns[j]], oldterm, newterm);
					} else {
						throw new WrongColumnIndexException();
					}
				}
				t = new Tuple(nterms);
				addFact(p, t);
			}
		}
		
		
	}

	/** replaces oldterm with newterm in term and its subterms */
	private Term replaceTermIn(Term term, Term oldterm, Term newterm)
	{
		if (term==oldterm) return newterm;
		if (term.getArity()==0) return term;
		
		FunctionalTerm ft = (FunctionalTerm)term;
		
		Term[] args = new Term [term.getArity()];
		for (int i=0; i<args.length; i++) {
			args[i] = replaceTermIn(term.getArgument(i), oldterm, newterm);
		}
		return KAON2Manager.factory().functionalTerm(ft.getFunctionSymbol(), args);
	}
	

	private boolean containsTermInColumns(ITuple t, Term term,
			int[] columns) {
		for (int i=0; i<columns.length; i++) {
			if (t.getArguments()[columns[i]] == term){
				return true;
			}
		}
		return false;
	}


	/** renames a module (the new name must not exist yet) */
	public void renameModule(Term currentname, Term newname) throws DataModelException
	{
		if (currentname==newname) return;
				
		Tuple tt = new Tuple(new Term[]{newname});
		
		int num = getNumberOfFacts(KAON2Manager.factory().predicateSymbol(STRINGS[4], 1), tt, null);
		if (num>0) {
			// already exists
			throw new ModuleAlreadyExistsException(newname);			
		}
		
		for (PredicateSymbol ps: getPredicateSymbols() ) {			
			if (NewFLogicStandards.isChangable(ps)) {
				// applies a replacement
				renameTermInPredicate(ps, new Term[]{currentname}, currentname, newname, new int[]{ps.getArity()-1});
			}
		}

	}

	public IConfig getConfig()
	{
		return config;
	}


	public String getTypeInLongFormat()
	{
		return STRINGS[0];
	}


	public String getTypeInShortFormat()
	{
		return STRINGS[5];
	}

	
	/** creates a new module */
	public void createModule(Term moduleID) throws DataModelException
	{
		addFact(getConfig().predicateSymbol(STRINGS[4],1), new Tuple(new Term[]{moduleID}));
	}
	
	/** replaces oldterm with newterm in the whole database */
	public void renameTerm(Term oldterm, Term newterm) throws KAON2Exception
	{
		renameTerm(oldterm, newterm, null);
	}
	
	/** replaces oldterm with newterm in the whole database */
	public void renameTerm(Term oldterm, Term newterm, TermReplaceProgress tp) throws KAON2Exception
	{
		renameTermAcrossPredicates(oldterm, newterm, null, tp);
	}
	
	/** replaces oldterm with newterm in the whole database */
	public void renameTerm(Term oldterm, Term newterm, Term moduleID, TermReplaceProgress tp) throws KAON2Exception
	{
		renameTermAcrossPredicates(oldterm, newterm, moduleID, tp);
	}

	private void renameTermAcrossPredicates(Term oldterm, Term newterm, Term moduleID, TermReplaceProgress tp)
					throws KAON2Exception
	{
		if (moduleID==null) {
			moduleID = KAON2Manager.factory().variable("");
		}
			
		for (PredicateSymbol p: tuplesByPredicate.keySet()) {
			int[] cols = new int[p.getArity()];
			for (int i=0; i<cols.length; i++) cols[i]=i;
			if (hasFacts(p)) {
				renameTerm(p, new Term[] {moduleID}, oldterm, newterm, cols, tp);
			}
		}
	}


	/** adds many facts */
	public void addFacts(PredicateSymbol p, List<ITuple> factList) throws DataModelException
	{
		for (int i = 0; i < factList.size(); i++) {
			ITuple t = factList.get(i);
			addFact(p, t);
		}
	}


	/** removes many facts */
	public int removeFacts(PredicateSymbol p, List<ITuple> factList)
		throws DataModelException
	{
		int result = 0;
		for (int i = 0; i < factList.size(); i++) {
			ITuple t = factList.get(i);
			result += removeFact(p, t);
		}
		
		return result;
	}


	public ITupleIterator tupleIterator(PredicateSymbol p, Term arg,
			IRestriction r) {
		return new PagedTupleIterator(this, config.getIntProperty(STRINGS[1]), p, arg, r);
		
	}


	public ITupleIterator tupleIterator(PredicateSymbol p, ITuple t,
			IRestriction r) {
		return new PagedTupleIterator(this, config.getIntProperty(STRINGS[1]), p, t, r);
	}


	public ITupleIterator tupleIterator(int pagesize, PredicateSymbol p, Term arg,
			IRestriction r) {
		return new PagedTupleIterator(this, pagesize, p, arg, r);
	}


	public ITupleIterator tupleIterator(int pagesize, PredicateSymbol p, ITuple t,
			IRestriction r) {
		return new PagedTupleIterator(this, pagesize, p, t, r);
	}


	public ITupleIterator tupleIterator(int pagesize, PredicateSymbol p,
			ITupleCarrier tc, IRestriction r) {
		return new PagedTupleIterator(this, pagesize, p, tc, r);
	}


	public ITupleIterator tupleIterator(PredicateSymbol p, ITupleCarrier tc,
			IRestriction r) {
		return new PagedTupleIterator(this, config.getIntProperty(STRINGS[1]), p, tc, r);
	}


	public boolean isDatabaseEDB() {
		return false;
	}


	public void renamePredicate(PredicateSymbol oldPS, PredicateSymbol newPS) {
		SimpleList sl = tuplesByPredicate.remove(oldPS);
		tuplesByPredicate.put(newPS, sl);		
	}

	public Savepoint setSavepoint() throws DataModelException {
		// keine aktion
		return null;
	}

	public void rollbackToSavepoint(Savepoint arg0) throws DataModelException {
		// keine aktion
	}

	public Set<PredicateSymbol> getPredicateSymbols() {
		return Collections.unmodifiableSet(tuplesByPredicate.keySet());
	}
	
	public int getNumberOfReferences(Term term) throws DataModelException {
		Integer value = referenceCounts.get(term);
		if (value==null) return 0;
		return value;
	}

	public Set<PredicateSymbol> getEvaluablePredicateSymbols() {
		return Collections.emptySet();
	}

	public Set<Term> getEvaluableRules() {
		return Collections.emptySet();
	}

	public boolean isInferencingModeOn() {
		return inferencingMode;
	}

	public void setInferencingMode(boolean mode) {
		inferencingMode = mode;		
	}

	public void postLoading() {
		
	}

	public void preLoading() {
		
	}

}
