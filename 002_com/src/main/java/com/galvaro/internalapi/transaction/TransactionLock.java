package com.galvaro.internalapi.transaction;

import java.util.HashSet;
import java.util.Set;

import net.jcip.annotations.GuardedBy;
import net.jcip.annotations.ThreadSafe;

/**
 * Transaction Lock to regulate access to a {@link TransactionalOntology}.
 * This is some poor man's lock manager, that only manages locks for an
 * ontology instance. The lock is either held by any number of shared
 * holders or by a single exclusive holder.
 * 
 * An exclusive lock is only granted when no shared holders are left.
 * In debug mode shared requests are not granted.
 */
@ThreadSafe
class TransactionLock {

    @GuardedBy("this")
    private final Set<ActiveTransaction>   activeHandles   = new HashSet<ActiveTransaction>();
    @GuardedBy("this")
    private ActiveTransaction             exclusiveHandle  = null;
    private static final String           errorMessage = "".intern();
    
    public TransactionLock(){
    }
    
    public synchronized boolean tryAcquire(ActiveTransaction txContext){
        if( exclusiveHandle != null){
            // can't acquire if we have an exclusive lock already
            return false;
        }else{
            if(txContext.isShared()){
                activeHandles.add(txContext);
                if(!TransactionManager.debugMode){
                    return true;
                }
            }
            if(activeHandles.size() > 0){
                // shared holders (in debug mode including this one) block
                // the exclusive lock; a refused shared request is not kept
                activeHandles.remove(txContext);
                return false;
            }else{
                exclusiveHandle = txContext;
                return true;
            }
        }
    }
    
    /**
     * Releases this lock if the argument is an exclusive transaction or just
     * removes a shared lock 
     */
    public synchronized void release(ActiveTransaction txContext){
        if(txContext.isShared()){
            if(!activeHandles.remove(txContext)){
                throw new IllegalStateException(errorMessage);
            }
        }else{
            if(exclusiveHandle.equals(txContext)){
                exclusiveHandle = null;
            }else{
                throw new IllegalStateException(errorMessage);
            }
        }
    }
    
    /**
     * Tests whether an exclusive holder exists
     */
    public synchronized boolean hasExclusiveHolder(){
        return exclusiveHandle != null;
    }
    
    public synchronized int getSharedCount(){
        return activeHandles.size();
    }

}
