package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.datalog.DatalogCompiler;
import org.semanticweb.kaon2.datalog.memory.IndexedMemoryExtension;

public class CountedPredicateTable extends IndexedMemoryExtension {

	protected static final int INITIAL_SIZE = 512;
	
	/**
	 * Reference counter for each position of the index.
	 */
	protected int[] counts;
	
	public CountedPredicateTable( Predicate p, DatalogCompiler compiler ) {
		super( p, compiler, false, INITIAL_SIZE );
		counts = new int[INITIAL_SIZE];
	}
	
	/**
	 * Checks if the row reference is already present.
	 * If the entry is not present, then it is added, properly registered
	 * and the method returns false. If the entry is already present, then
	 * its reference counter is incremented and the method returns true.
	 *
	 * @param row the row reference.
	 * @return The presence of the row reference in the buffer.
	 */
	@Override
	public boolean insertTuple( Object[] row ) {

		int countsPosition = index.getOrAdd( row, found );
		
		ensureCapacity( countsPosition );
		
		counts[countsPosition]++;
		
		if ( !found[0] ) {
			int registeredPartitionCount = partitions.size();
			for ( int i = registeredPartitionCount - 1; i >= 0; --i ) {
				partitions.get( i ).insert( row, countsPosition );
			}
			
			return false;
		} else {
			return true;
		}

	}

	@Override
	public boolean deleteTuple( Object[] row ) {

		int countsPosition = index.lookup( row ); 
		if ( countsPosition != -1 ) {
			if ( --counts[ countsPosition ] == 0 ) {
				index.removeTuple( row );
				int registeredPartitionCount = partitions.size();
				for ( int i = registeredPartitionCount - 1; i >= 0; --i ) {
					partitions.get( i ).remove( row, countsPosition );
				}
				
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
		
	}

	protected void ensureCapacity( int neededCapacity ) {
	
		if ( neededCapacity >= counts.length ) {
			int newSize = (neededCapacity / INITIAL_SIZE + 1) * INITIAL_SIZE;
			int[] newCounts = new int[newSize];
			System.arraycopy( counts, 0, newCounts, 0, counts.length );
			counts = newCounts;
		}
		
	}
		
}
