package org.semanticweb.kaon2.memoryapi;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.datalog.ResultCursor;
import org.semanticweb.kaon2.datalog.storage.TupleHashIndex;
import org.semanticweb.kaon2.datalog.storage.TupleTable;

/**
 * This class stores a set of descriptions together
 * with a reference count for each of them.
 *
 * The businesslogic is provided by the datalog tuple table classes.
 * Here, we just care about the reference counts.
 */
public class DescriptionRegistry {

	/**
	 * The block size by which {@code counts} grows.
	 */
	protected static int initialCapacity = 512;

	/**
	 * The data structured used to store the set of registered descriptions.
	 */
	protected final TupleHashIndex registry;
	
	/**
	 * A buffer used by {@code register} and {@code unregister} to convert
	 * from the object to lookup in the hashtable into tuple type.
	 */
	protected final Object[] keyBuffer;

	/**
	 * For each entry gives the number of references.
	 */
	protected int[] counts;
	
	public DescriptionRegistry() {
		registry = new TupleHashIndex( new TupleTable(1) );
		keyBuffer = new Object[1];
		counts = new int[initialCapacity];
	}

	public void register( Description d ) {
		keyBuffer[0] = d;
		int countsPosition = registry.getOrAdd( keyBuffer, null );
		ensureCapacity( countsPosition );
		++counts[ countsPosition ];
	}

	public void unregister( Description d ) {
		keyBuffer[0] = d;
		int countsPosition = registry.lookup( keyBuffer );
		--counts[countsPosition];
		if ( counts[countsPosition] == 0 ) {
			registry.removeTuple( keyBuffer );
		}
	}
	
	protected void ensureCapacity( int neededCapacity ) {	
		if ( neededCapacity >= counts.length ) {
			int newSize = (neededCapacity / initialCapacity + 1) * initialCapacity;
			int[] newCounts = new int[newSize];
			System.arraycopy( counts, 0, newCounts, 0, counts.length );
			counts = newCounts;
		}
	}
	
	public Set<Description> getDescriptions() {
	
		if ( registry.getBuffer().getTupleCount() == 0 ) {
			return Collections.emptySet();
		} else {
			Set<Description> result = new HashSet<Description>();
			try {
				ResultCursor cursor = registry.getBuffer().iterator();
				cursor.open();
				try {
					Object[] tuple = cursor.currentRow();
					while ( !cursor.isAfterLast() ) {
						result.add( (Description)tuple[0] );
						cursor.moveToNextRow();
					}
				} finally {
					cursor.closeCursor();
				}
			} catch( KAON2Exception e ) {
				// ignored; the descriptions collected so far are returned
			}
			return result;
		}
	
	}
	
	public void clear() {
		registry.clear();
		Arrays.fill( counts, 0 );
	}
	
}
