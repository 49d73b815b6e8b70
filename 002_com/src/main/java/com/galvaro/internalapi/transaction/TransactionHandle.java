/*
 * Handle type that TransactionManager.acquire returns; it exposes an activity test and close.
 */
package com.galvaro.internalapi.transaction;

public interface TransactionHandle {
	
	public boolean isActive();
	
	public void close();
	
}
