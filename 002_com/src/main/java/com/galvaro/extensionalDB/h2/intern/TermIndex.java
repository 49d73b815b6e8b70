package com.galvaro.extensionalDB.h2.intern;

import com.galvaro.datamodel.termparser.ParseException;

import java.util.HashMap;

import org.semanticweb.kaon2.api.logic.Term;

/** 
 * Two-sided read-through cache for maintaining a mapping between terms and database IDs.
 */
class TermIndex {
	private HashMap<Object,Object> termMap;
	private boolean loaded;
	final StoreContext context;
	
	TermIndex(StoreContext duc) {
		context = duc;
		termMap = new HashMap<Object,Object>();
	}
	
	/**
	 * Clear the content of this cache.
	 */
	synchronized void clear() {
		termMap.clear();
		loaded = false;
	}
	
	/**
	 * Insert a new term into the cache.
	 */
	synchronized void put(int id, Term t) {
		termMap.put(id, t);
		termMap.put(t, id);
	}
	
	/**
	 * Lazily load the cache.
	 */
	private void load() {
		TermRowHandler s = new TermRowHandler(this);
		context.template.query(s);
		loaded = true;
	}
	
	/**
	 * Get the term corresponding to a database ID.
	 */
	synchronized Term getTerm(int id) {
		if(!loaded) load();
		Object o = termMap.get(id);
		if(o!=null) return(Term)o;
		try {
			Term t = context.getTerm(id);
			put(id, t);
			return t;
		} catch (ParseException e) {
			// not stored
		}
		throw new IllegalStateException(ERROR_MESSAGE + id);
	}
	
	/**
	 * Get the ID corresponding to a term.
	 */
	synchronized Integer getId(Term t) {
		if(!loaded) load();
		Integer id = (Integer) termMap.get(t);
		if(id==null) {
			id = context.findId(t);
			if(id!=null) put(id, t);
		}
		return id;
	}

	/**
	 * Get the ID of a term; if strict, a term without ID is an error, else its ID is
	 * {@link ImmutableStatus#UNDEFINED_ID}.
	 */
	synchronized int getId(Term t, boolean strict) throws ObjectNotFoundException {
		Integer id = getId(t);
		if(id!=null) return id;
		if(strict) throw new ObjectNotFoundException(t.toString());
		return ImmutableStatus.UNDEFINED_ID;
	}

	/**
	 * Get the ID of a term, storing the term if it has none; if strict, a term
	 * that can not be stored (not ground) is an error, else its ID is
	 * {@link ImmutableStatus#UNDEFINED_ID}.
	 */
	synchronized int getOrCreateId(Term t, boolean strict) throws ObjectNotFoundException {
		Integer id = getId(t);
		if(id!=null) return id;
		if(!t.isGround()) return getId(t, strict);
		int newId = context.createId(t);
		put(newId, t);
		return newId;
	}

	private static final String ERROR_MESSAGE;
	static{ 
		ERROR_MESSAGE = decode("");
	}

	// decodes an XOR-obfuscated string literal
	private static String decode(String s) {
		char[] buf = s.toCharArray();
		for(int i=0; i<buf.length; i++){
			int key;
			switch(i%5){
				case 0: key = 75; break;
				case 1: key = 77; break;
				case 2: key = 63; break;
				case 3: key = 4; break;
				default: key = 101; break;
			}
			buf[i] = (char)(buf[i]^key);
		}
		return new String(buf).intern();
	}
}
