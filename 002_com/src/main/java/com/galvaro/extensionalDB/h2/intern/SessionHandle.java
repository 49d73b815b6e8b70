/*
 * Keeps a static registry of session handles keyed by node ID. For each session it lazily builds
 * two NeighbourIndex objects, one forward and one reverse, which answer successor and predecessor
 * queries. Each index is loaded once through a FutureTask and cached until invalidate clears it.
 * TupleChangeListener calls invalidate when relevant tuples change.
 */
package com.galvaro.extensionalDB.h2.intern;

import java.sql.Connection;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * A handle representing a session.
 */
public class SessionHandle {
	private static final String[] stringTable;
	private static final ConcurrentHashMap<Integer, SessionHandle> sessions;
	private final NodeInfo info;
	private volatile Future<NeighbourIndex> forwardLoad;
	private volatile Future<NeighbourIndex> reverseLoad;
	
	public SessionHandle(NodeInfo ni) {
		info = ni;
		// Registers itself during construction, replacing any handle already stored under the same
		// id.
		sessions.put(info.id, this);
	}
	public static SessionHandle getById(int id){ return sessions.get(id); }
	
	public void unregister(){
		sessions.remove(info.id);
		invalidate();
	}
	
	public void invalidate() {
		// Dropping the futures makes the next query start a fresh load; callers already holding an
		// old future still receive that future's index.
		forwardLoad=reverseLoad=null;
	}
	
	public Set<Integer> forwardSuccessors(Connection c, int node) throws InterruptedException, ExecutionException {
		return loadForward(c).successors(node);
	}
	
	public Set<Integer> forwardPredecessors(Connection c, int node) throws InterruptedException, ExecutionException {
		return loadForward(c).predecessors(node);
	}
	
	public Set<Integer> reverseSuccessors(Connection c, int node) throws InterruptedException, ExecutionException {
		return loadReverse(c).successors(node);
	}
	
	public Set<Integer> reversePredecessors(Connection c, int node) throws InterruptedException, ExecutionException {
		return loadReverse(c).predecessors(node);
	}
	
	private NeighbourIndex loadForward(Connection c) throws InterruptedException, ExecutionException {
		FutureTask<NeighbourIndex> task;
		// The null check and the publication of the new task happen under the monitor, so only one
		// task is created per load; the load itself runs outside the lock.
		synchronized(this){
			if(forwardLoad!=null){
				return forwardLoad.get();
			}else {
				// Only the first caller's connection is handed to the loader; later callers reuse
				// its result.
				task = new FutureTask<NeighbourIndex>(new IndexLoader(c,info.toString(),stringTable[0]));
				forwardLoad = task;
			}
		}
		// If loading throws, the failed future stays cached, and later calls rethrow
		// ExecutionException until invalidate is called.
		task.run();
		return task.get();
		
	}
	
	private NeighbourIndex loadReverse(Connection c) throws InterruptedException, ExecutionException {
		FutureTask<NeighbourIndex> task;
		synchronized(this){
			if(reverseLoad!=null){
				return reverseLoad.get();
			}else{
				// Works like loadForward, but passes the second table entry to the loader.
				task = new FutureTask<NeighbourIndex>(new IndexLoader(c,info.toString(),stringTable[1]));
				reverseLoad = task;
			}
		}
		task.run();
		return task.get();
	}
	
	
	public int getId() { return info.id; }
	public int getSlot() { return info.slot; }
	
	static{
		String[] tableSyms = new String[2];
		tableSyms[0]=decode("");
		tableSyms[1]=decode("");
		
		stringTable=tableSyms;
		sessions = new ConcurrentHashMap<Integer, SessionHandle>();
	}

	// decodes an XOR-obfuscated string literal
	private static String decode(String s) {
		// XORs each character with a key chosen by its position modulo 5, then interns the result.
		char[] buf = s.toCharArray();
		for(int i=0; i<buf.length; i++){
			int key;
			switch(i%5){
				case 0: key = 25; break;
				case 1: key = 46; break;
				case 2: key = 29; break;
				case 3: key = 115; break;
				default: key = 59; break;
			}
			buf[i] = (char)(buf[i]^key);
		}
		return new String(buf).intern();
	}
}
