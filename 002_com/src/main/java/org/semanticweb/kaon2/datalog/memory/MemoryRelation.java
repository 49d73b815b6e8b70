/*
 * Keeps a unary relation in memory, with tuples held in a one-column TupleTable and found and
 * deduplicated through a TupleHashIndex built over it. createCursor picks the cursor kind from the
 * binding flags. A bound column gives an index lookup, an unbound or absent flag gives a scan of
 * the whole store, and either one is wrapped with listener callbacks when a listener is given.
 */
package org.semanticweb.kaon2.datalog.memory;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.datalog.DatalogCompiler;
import org.semanticweb.kaon2.datalog.ExecutionContext;
import org.semanticweb.kaon2.datalog.RuleVisitor;
import org.semanticweb.kaon2.datalog.extension.TupleCursor;
import org.semanticweb.kaon2.datalog.storage.TupleHashIndex;
import org.semanticweb.kaon2.datalog.storage.TupleTable;

public class MemoryRelation extends MemoryExtension {
    
    /**
     * Reused output slot that getOrAdd fills on every insert; insertTuple returns its value.
     */
    private final boolean[] matchFlag=new boolean[1];
    
    protected final TupleTable store;
    protected final TupleHashIndex index;
    
    protected static final boolean[] TRUE_FLAGS={true};
    protected static final boolean[] FALSE_FLAGS={false};
    protected static final Object[] EMPTY_TUPLE=new Object[1];
    
    /**
     * Exception messages for createCursor, built once by decode when the class loads.
     */
    private static final String[] messages=new String[] {
            decode(""),
            decode("")
    };
    
    public MemoryRelation(Predicate predicate,DatalogCompiler compiler,boolean evaluationFinished,int initialCapacity) {
        super(predicate,compiler,evaluationFinished);
        this.store=new TupleTable(initialCapacity,1);
        this.index=new TupleHashIndex(store);
    }
    
    // reverses the character-wise XOR obfuscation of a message
    private static String decode(String encoded) {
        char[] chars=encoded.toCharArray();
        for (int position=0;position<chars.length;++position) {
            int key;
            // The key cycles with period five, so position 7 uses the case 2 key and position 10
            // uses the case 0 key.
            switch (position%5) {
                case 0:
                    key=35;
                    break;
                case 1:
                    key=56;
                    break;
                case 2:
                    key=5;
                    break;
                case 3:
                    key=111;
                    break;
                default:
                    key=120;
                    break;
            }
            chars[position]=(char)(chars[position]^key);
        }
        return new String(chars).intern();
    }
    
    public TupleCursor createCursor(RuleVisitor listener,ExecutionContext executionContext,boolean[] bindingBoundFlags,int[][] matchColumns) throws KAON2Exception {
        // Only single-column requests without match columns are accepted; any match column, or a
        // flag array of another length, is rejected.
        if (matchColumns!=null && matchColumns.length!=0)
            throw new KAON2Exception(messages[0]);
        if (bindingBoundFlags!=null && bindingBoundFlags.length!=1)
            throw new KAON2Exception(messages[1]);
        // A null flag array is treated as unbound and yields a full scan.
        if (bindingBoundFlags!=null && bindingBoundFlags[0])
            if (listener==null)
                return new MemoryStreamCursor(this);
            else
                return new ListeningMemoryStreamCursor(this,listener);
        else
            if (listener==null)
                return new DelegatingCursor(this,store.iterator());
            else
                return new ListeningDelegatingCursor(this,listener,store.iterator());
    }

    public boolean insertTuple(Object[] tuple) {
        // getOrAdd writes into matchFlag[0], whose value becomes the result of the insert.
        index.getOrAdd(tuple,matchFlag);
        return matchFlag[0];
    }

    public boolean deleteTuple(Object[] tuple) {
        // removeTuple returns -1 when the tuple is absent, so the result is true only when
        // something was removed.
        return index.removeTuple(tuple)!=-1;
    }
    
    @Override
    public void addTuple(int[] tuple) {
    }
    
    @Override
    public void reset() {
        index.clear();
    }
    
    @Override
    public int size() {
        return store.getTupleCount();
    }
    
}
