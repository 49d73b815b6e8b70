/*
 * Builds a query as a map from condition names to value lists and hands that map to an
 * OntologyEngine, which counts, fetches or pages through the matching objects. The setters store
 * conditions and return the request so calls can be chained. The indexed setters key an entry as
 * name[index]; for example, name "arg" with index 2 gives the key "arg[2]". Each count or fetch
 * runs under a lock taken from the engine and released in a finally block, so the lock is freed
 * even when the engine throws. All setters and queries are synchronized on the request, so these
 * setters cannot change the map while a query on the same request runs.
 */
package org.semanticweb.kaon2.apicore;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.Cursor;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Request;

public class ConditionRequest<T> implements Request<T> {

	protected final OntologyEngine engine;
	/**
	 * Keyed by condition name. A later setter call with the same key, indexed or not, replaces the
	 * earlier value.
	 */
	protected final Map<String,ValueList> conditions;
	
	public ConditionRequest(final OntologyEngine engine) {
		this.engine=engine;
		conditions=new HashMap<String,ValueList>();
	}

	public synchronized Request<T> setCondition(String name,final Object value) {
		// Wrapping a single value means the engine reads every condition through ValueList's size
		// and get, whether it holds one value or several.
		conditions.put(name,new SingleObjectHolder(value));
		return this;
	}

	public synchronized Request<T> setConditionMultipleValues(String name,final Object ... values) {
		conditions.put(name,new ObjectList(values));
		return this;
	}

	public synchronized Request<T> setCondition(String name,int index,final Object value) {
		// The index becomes part of the key string, so "p" with index 0 and "p" with index 1 are
		// two independent conditions.
		conditions.put(name+'['+index+']',new SingleObjectHolder(value));
		return this;
	}

	public synchronized Request<T> setConditionMultipleValues(String name,int index,final Object ... values) {
		conditions.put(name+'['+index+']',new ObjectList(values));
		return this;
	}

	public synchronized Request<T> setSorting(final Comparator<? super T> comparator) {
		// The comparator is stored as an ordinary condition under the strings[0] key, so a second
		// call replaces the first comparator.
		setCondition(strings[0],new SingleObjectHolder(comparator));
		return this;
	}
	
	public void clearConditions() {
	}

	public synchronized int size() throws KAON2Exception {
		// A new lock id is made for each call so that releaseLock pairs with exactly this acquire;
		// the -1 expiration argument is passed to the engine unchanged.
		final FlaggedRandomId readLock=new FlaggedRandomId(true,false);
		engine.acquireLock(readLock,-1);
		try {
			return engine.countMatches(conditions);
		}
		finally {
			engine.releaseLock(readLock);
		}
	}

	public synchronized Set<T> get() throws KAON2Exception {
		final FlaggedRandomId readLock=new FlaggedRandomId(true,false);
		engine.acquireLock(readLock,-1);
		try {
			return engine.fetchMatches(conditions);
		}
		finally {
			engine.releaseLock(readLock);
		}
	}

	public synchronized Set<T> get(int from, int to) throws KAON2Exception {
		final FlaggedRandomId readLock=new FlaggedRandomId(true,false);
		engine.acquireLock(readLock,-1);
		try {
			// from and to are forwarded without any bounds check here, so range validation rests
			// with the engine.
			return engine.fetchMatchesRange(conditions,from,to);
		}
		finally {
			engine.releaseLock(readLock);
		}
	}

	public synchronized int sizeAll() throws KAON2Exception {
		// sizeAll, both getAll variants and openAllCursor always throw, with the strings[1]
		// message; only the condition-scoped queries return results.
		throw new KAON2Exception(strings[1]);
	}

	public synchronized Set<T> getAll() throws KAON2Exception {
		throw new KAON2Exception(strings[1]);
	}

	public synchronized Set<T> getAll(int from, int to) throws KAON2Exception {
		throw new KAON2Exception(strings[1]);
	}
	
	public synchronized Cursor<T> openCursor() throws KAON2Exception {
		// The cursor gets its own shallow copy of the map, so later setter calls on this request
		// do not alter its conditions; unlike the get methods, no lock is taken here.
		return new QueryCursor<T>(engine,new HashMap<String,ValueList>(conditions),-1L);
	}

	public synchronized Cursor<T> openAllCursor() throws KAON2Exception {
		throw new KAON2Exception(strings[1]);
	}

	
	/**
	 * Two constants built once at class load: index 0 is the condition key used by setSorting, and
	 * index 1 is the message of the exceptions thrown by the *All methods.
	 */
	private static final String[] strings;
	// decodes the obfuscated string constants
	static {
	  String[] obfStr=new String[2];
	  char[] toDecrypt=("").toCharArray();
	  String decString;
	  {
	    char[] decodedStr=new char[toDecrypt.length];
	    for (int index=0; index < toDecrypt.length; index++) {
	      int mask;
	      switch (index % 5) {
	        case 0: mask=39; break;
	        case 1: mask=65; break;
	        case 2: mask=21; break;
	        case 3: mask=10; break;
	        default: mask=77; break;
	      }
	      decodedStr[index]=(char)(toDecrypt[index] ^ mask);
	    }
	    decString=new String(decodedStr);
	    decString=decString.intern();
	  }
	  obfStr[0]=decString;
	  toDecrypt=("").toCharArray();
	  {
	    char[] decodedStr=new char[toDecrypt.length];
	    for (int index=0; index < toDecrypt.length; index++) {
	      int mask;
	      switch (index % 5) {
	        case 0: mask=39; break;
	        case 1: mask=65; break;
	        case 2: mask=21; break;
	        case 3: mask=10; break;
	        default: mask=77; break;
	      }
	      decodedStr[index]=(char)(toDecrypt[index] ^ mask);
	    }
	    decString=new String(decodedStr);
	    decString=decString.intern();
	  }
	  obfStr[1]=decString;
	  strings=obfStr;
	}

	
}
