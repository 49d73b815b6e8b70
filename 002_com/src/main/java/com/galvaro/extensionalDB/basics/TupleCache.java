package com.galvaro.extensionalDB.basics;

import com.galvaro.obfuscation.ExcludePublicMembers;
import com.galvaro.utils.SimpleList;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;

@ExcludePublicMembers
public abstract class TupleCache {
	protected static Logger logger =Logger.getLogger(decode(""));
	private final TuplesFactory tuplesFactory = new DefaultTuplesFactory();
	private final ITuples cache ;
	private final int arity;
	private String cacheKey;
	private boolean fullyQueried = false;

	/**
	 * Maps a BitSet, representing the positions of ground terms in a query, to an instance of Tuples
	 * recording the ground attributes of the query(which may be a tuple or table).
	 */
	private final Map<BitSet,ITuples> queries; //query arguments
	private final BitSet allPositions; //all argument positions


	public TupleCache(int arity
			, String cacheKey) {
		this.arity = arity;
		cache = tuplesFactory.createTuples(arity);
		queries = new Hashtable<BitSet,ITuples>();
		allPositions = new BitSet();
		allPositions.set(0,this.arity); //add all attributes positions
		this.cacheKey = cacheKey;
	}

	// XOR decoding of an encoded string constant
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 3;
				break;
			case 1:
				key = 58;
				break;
			case 2:
				key = 65;
				break;
			case 3:
				key = 52;
				break;
			default:
				key = 17;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/** 
	 * Query the storage and obtain a list of the retrieved tuples
	 * which match the tuple t on the positions in indexes.
	 * @param t Tuple(s)
	 * @param indexes
	 * @return list of the retrieved tuples
	 * @throws InterruptedException
	 * @throws KAON2Exception
	 */
	public abstract SimpleList<ITuple> innerQuery(ITuples t, BitSet indexes) throws InterruptedException, KAON2Exception;

	public String getCacheKey() {
		return cacheKey;
	}

	private BitSet groundPositions( Term[] terms) {
		BitSet variables = new BitSet();
		int term=0 ;
		do {
			if (term>=terms.length)
				break;
			final Term var = terms[term];
			if (var != null && var.isGround()) {
				variables.set(term); //ground terms
			}
			term++;
			if (Tuple.loopFlag!=0)
				break;
		} while (true);
		return variables;
	}

	/**
	 * Searches the cache for the tuple
	 * @param t Tuple
	 * @return an iterator to the answer(s)
	 */
	private Iterator<ITuple> searchCache(ITuple t) {
		BitSet indexes = groundPositions( t.getArguments());
		if (indexes.isEmpty()) {
			return new ArrayList<ITuple>().iterator();
		} 
		synchronized (cache){
			return cache.search(t,indexes);
		}
	}

	public void addQueries(ITuples t, BitSet indexes) {
		ITuples queryTuples;
		synchronized (this) {
			queryTuples = queries.get(indexes);
			if (queryTuples==null) {
				queryTuples = tuplesFactory.projectTuples(t.getArity(),indexes);
				queries.put(indexes, queryTuples);
			}
		}
		for (ITuple tuple:t) {
			queryTuples.addTuple(tuple, false);
			if (Tuple.loopFlag!=0)
				break;
		}
	}

	/**
	 * <p>Removes the covered tuples, i.e. those already answered by an earlier query
	 * whose bound positions are a subset of {@code indexes}.
	 * <p>
	 * Once a query without any bound position has been made, every later query is
	 * covered and an empty set of tuples is returned.
	 * @param t Tuple(s)
	 * @param indexes Bitset of arity length where true stands for a bound
	 * 			term and false stands for a free variable
	 */
	protected ITuples removeCovered(ITuples t, BitSet indexes) {
		if ( fullyQueried )
			return tuplesFactory.createTuples(t.getArity());

		if (indexes.isEmpty()) {
			if(t.size()>0){
				fullyQueried=true;;
				return t;
			}
		}
		
		synchronized (this) {
			for (ITuples queryT: queries.values()) {
				if (t.size()==0) break;
				if (queryT!=null){
					BitSet qIndexes = queryT.getIndex();

					// the stored query's positions must be a subset of indexes
					BitSet foo = (BitSet) indexes.clone();
					foo.and(qIndexes); //set intersection
					if (foo.equals(qIndexes)) {
						SimpleList<ITuple> newTuples =t.subtract(indexes, queryT, qIndexes);
						if (newTuples.size()<t.size()) {
							t = tuplesFactory.createTuplesFromList(newTuples,t.getArity(), false);
						}
					}
				}
				if (Tuple.loopFlag!=0)
					break;
			}
			return t;
		}
	}

	/**
	 * <p>Queries a tuple or a table of tuples being {@code indexes} a bitset of arity length where
	 * true stands for a bound term and false stands for a free variable.<br>
	 * <b>Strategy:</b>
	 * <ul>
	 * <li>The input {@code t} is split between
	 * <ol><li>{@code covered}, tuples already in the cache. These will be returned by
	 * joining the resulting tuples of query {@code t} onto the cache tuples,</li>
	 * <li>{@code uncovered}, tuples not in the cache.</li></ol></li>
	 * <li>The {@code uncovered} tuples will be subsequently queried in the inner storage, and the
	 * result will be added to the cache and finally returned.</li>
	 * </ul>
	 * </p>
	 * @param t Query tuple
	 * @param indexes Indexes of the tuple
	 * @return SimpleList<ITuple> a list with the tuples of the query
	 * @throws KAON2Exception
	 * @throws InterruptedException
	 */
	public synchronized SimpleList<ITuple> query(ITuples t, BitSet indexes) throws InterruptedException, KAON2Exception {
		ITuples uncovered=removeCovered(t,indexes);
		ITuples covered=tuplesFactory.createTuplesFromList(t.subtract(indexes, uncovered, indexes), arity, false);
		SimpleList<ITuple> result = new SimpleList<ITuple>(); 
		if (covered.size()>0){
			Iterator<ITuple> joinResult =cache.join(allPositions,covered,indexes, arity, false).iterator();
			while (joinResult.hasNext()) {
				result.add(joinResult.next());
				if (Tuple.loopFlag!=0)
					break;
			}
		}


		if (uncovered.size()>0){
			SimpleList<ITuple> newTuples = innerQuery(uncovered,indexes);
			this.cache.addTuples(newTuples, false);
			addQueries(uncovered,indexes);
			result.concatList(newTuples);
		}
		return result;
	}

	/**
	 * Queries a list of tuples, either tuple by tuple against the cache ({@code cache}) if
	 * {@code cached} is true, or as in {@link #query(ITuples, BitSet)} otherwise.<br>
	 * <b>Strategy when cached:</b><br>
	 * Query the cache for each tuple of {@code t}.
	 * <ul>
	 * <li>If some tuple is not found then it is stored in a different SimpleList ({@code miss}) for later query
	 * in the inner storage.</li>
	 * <li>The result of the cache query is returned in the result together
	 * with the result from the inner query if such query was needed.</li>
	 * </ul>
	 * @param t Query tuple
	 * @param indexes Indexes of the tuple
	 * @return SimpleList<ITuple> A SimpleList of each retrieved tuple
	 * @throws Exception 
	 */
	public synchronized SimpleList<ITuple> query(ITuples t, BitSet indexes, boolean cached) throws Exception {
		SimpleList<ITuple> result = new SimpleList<ITuple>();
		SimpleList<ITuple> miss =new SimpleList<ITuple>();
		if (cached) {
			for (ITuple tup:t) {
				Iterator<ITuple> foo = searchCache(tup);
				if (foo.hasNext())
					while (foo.hasNext()) {
						final ITuple element = foo.next();
						result.add(element);
						if (Tuple.loopFlag!=0)
							break;
					} 
				else
					miss.add(tup);
				if (Tuple.loopFlag!=0)
					break;
			}
			//cache misses
			if (!miss.isEmpty()) {
				SimpleList<ITuple> newTuples = innerQuery(new Tuples(miss, t.getArity(), false),indexes);
				this.cache.addTuples(newTuples,false);
				addQueries(new Tuples(miss, t.getArity(), false),indexes);
				result.concatList(newTuples);
			} 
		} else {
			ITuples uncovered=removeCovered(t,indexes);
			ITuples covered=tuplesFactory.createTuplesFromList(t.subtract(indexes, uncovered, indexes), arity, false);
			SimpleList<ITuple> immediate = new SimpleList<ITuple>();
			if (covered.size()>0){
				Iterator<ITuple> joinResult = cache.join(allPositions,covered,indexes, arity, false).iterator();
				while (joinResult.hasNext()) {
					final ITuple dupEl = joinResult.next();
					immediate.add(dupEl);
					if (Tuple.loopFlag!=0)
						break;
				}
			}
			if (uncovered.size()>0){
				SimpleList<ITuple> dup = innerQuery(uncovered,indexes);
				this.cache.addTuples(dup, false);
				addQueries(uncovered,indexes);
				immediate.concatList(dup);
			}
			return immediate;
		}
		return result;
	}

	/**
	 * <p>Queries a tuple or a table of tuples being {@code indexes} a bitset of arity length where
	 * true stands for a bound term and false stands for a free variable.<br>
	 * <b>Strategy:</b><br>
	 * (1) The input {@code t} is split between
	 * <ul>
	 * <li>{@code covered}, tuples already answered by earlier queries. These are not returned.</li>
	 * <li>{@code uncovered}, tuples not yet queried.</li>
	 * </ul>
	 * (2) The {@code uncovered} tuples will be subsequently queried in the inner
	 * storage and the result is returned without being added to the cache.
	 * </p>
	 * @param t Query tuple
	 * @param indexes Indexes of the tuple
	 * @return SimpleList of tuples
	 * @throws KAON2Exception
	 * @throws InterruptedException
	 */
	public synchronized SimpleList<ITuple> queryOnce(ITuples t, BitSet indexes) throws InterruptedException, KAON2Exception {
		ITuples uncovered=removeCovered(t,indexes);
		ITuples covered=tuplesFactory.createTuplesFromList(t.subtract(indexes, uncovered, indexes), arity, false);
		SimpleList<ITuple> result = new SimpleList<ITuple>();
		if (uncovered.size()>0){
			result = innerQuery(uncovered,indexes);
			addQueries(uncovered,indexes);
		}
		return result;
	}

	/**
	 * <p>Queries the given list of tuples ({@code tuples}) once.</p>
	 * @param tuples
	 * @param indexes
	 * @throws KAON2Exception 
	 * @throws InterruptedException 
	 */
	public synchronized SimpleList<ITuple> queryOnce(SimpleList tuples, BitSet indexes) throws InterruptedException, KAON2Exception {
		int arity = ((ITuple) tuples.getFirst()).getArity();
		ITuples ts = tuplesFactory.projectTuples(arity, indexes);
		for (Object t:tuples) {
			ts.addTuple((ITuple) t, false);
			if (Tuple.loopFlag!=0)
				break;
		}
		return queryOnce(ts,indexes);
	}

	/**
	 * <p>Queries the given list of tuples ({@code tuples}).</p>
	 * @param tuples
	 * @param indexes
	 * @throws InterruptedException
	 * @throws KAON2Exception
	 */
	public synchronized SimpleList query(SimpleList tuples, BitSet indexes) throws InterruptedException, KAON2Exception {
		int arity = ((ITuple) tuples.getFirst()).getArity();
		ITuples ts = tuplesFactory.projectTuples(arity, indexes);
		for (Object t:tuples) {
			ts.addTuple((ITuple) t, false);
			if (Tuple.loopFlag!=0)
				break;
		}
		return query(ts,indexes);
	}


}
