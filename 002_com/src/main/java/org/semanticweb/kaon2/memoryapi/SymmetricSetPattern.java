/*
 * Stores axioms that hold a set of elements as one (element, axiom) row per element in a
 * two-column table, so the inherited collectMatches can reach an axiom through any one of its
 * elements. An optional second table keeps pairs of elements: every pair when symmetric is set,
 * otherwise only neighbours in the set's iteration order. Insertion and deletion update both
 * tables, and clearTable resets both.
 */
package org.semanticweb.kaon2.memoryapi;

import java.util.Iterator;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.datalog.extension.TupleCursor;
import org.semanticweb.kaon2.datalog.memory.MemoryExtension;

/**
 * Pattern for axioms holding a set of elements:
 * each element is stored together with the axiom as a binary fact,
 * but the axioms are returned with their whole sets.
 * 
 * In addition, pairs of the elements may be stored 
 * in a separate binary table.
 */
public class SymmetricSetPattern extends AxiomPattern {

	/**
	 * The table storing pairs of the elements; 
	 * may be null.
	 */
	protected final MemoryExtension pairTable;
	
	/**
	 * Stores whether all pairs of elements are stored in the
	 * pair table, rather than only consecutive ones.
	 */
	protected final boolean symmetric;

	private static final String errorMessage;

	static {
		// the message is stored XOR-encoded with a five-value key
		char[] chars = "".toCharArray();
		for ( int i = 0; i < chars.length; ++i ) {
			int key;
			switch ( i % 5 ) {
				case 0:
					key = 71;
					break;
				case 1:
					key = 36;
					break;
				case 2:
					key = 61;
					break;
				case 3:
					key = 73;
					break;
				default:
					key = 107;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		errorMessage = new String( chars ).intern();
	}

	public SymmetricSetPattern( 
			MemoryExtension axiomTable, 
			AxiomExtractor setExtractor,
			MemoryExtension pairTable,
			boolean symmetric
	) {
		// The single extractor returns the whole element set, so the inherited row layout is one
		// element column plus the axiom column.
		super( axiomTable, new AxiomExtractor[] { setExtractor } );
		this.pairTable = pairTable;
		this.symmetric = symmetric;
	}
	
	@Override
	public boolean checkAxiom( Axiom axiom ) {
		try {
			boolean[] mask = new boolean[] { true, true };
			Set<?> elements = (Set<?>) extractors[0].extract( axiom );
			// An empty set stores no rows, so it is reported absent without a query.
			if ( elements.isEmpty() ) {
				return false;
			}
			TupleCursor cursor = table.createCursor( null, null, mask, (int[][]) null );
			Object[] buffer = cursor.getValues();
			// Only the first element is probed together with the axiom, since every element of a
			// stored axiom gets its own row holding that axiom.
			buffer[0] = toConstant( elements.iterator().next() );
			buffer[1] = axiom;

			cursor.open();
			try {
				return !cursor.isAfterLast();
			} finally {
				cursor.closeCursor();
			}
		} catch( KAON2Exception e ) {
			throw new IllegalStateException( errorMessage, e );
		}
	}
	
	@Override
	public boolean insertAxiom( Axiom axiom ) {
	
		Object[] axiomBuffer = new Object[2];
		Set<?> elements = (Set<?>) extractors[0].extract( axiom );
		
		boolean result = false;
		// The axiom slot is set once for all element rows; the pair loops below overwrite both
		// slots, so they must run after these rows are written.
		axiomBuffer[1] = axiom;
		for ( Object element : elements ) {
			axiomBuffer[0] = toConstant( element );
			// Returns true if any element row was new, given a table whose insertTuple reports
			// false for a new row, as CountedPredicateTable does.
			if ( !table.insertTuple( axiomBuffer ) ) {
				result = true;
			}
		}

		if ( pairTable != null ) {
			if ( symmetric ) {
				// Example: elements a, b, c in iteration order give the pairs (a,b), (a,c), (b,c),
				// that is n(n-1)/2 = 3 rows.
				Object[] array = elements.toArray();
				for ( int i = 0; i < array.length; ++i ) {
					for ( int j = i + 1; j < array.length; ++j ) {
						axiomBuffer[0] = toConstant( array[i] );
						axiomBuffer[1] = toConstant( array[j] );
						pairTable.insertTuple( axiomBuffer );
					}
				}				
			} else {
				// Only neighbours are linked, so a, b, c gives (a,b) and (b,c), n-1 = 2 rows; the
				// set must be nonempty, since next() runs before any hasNext() check.
				Iterator<?> iterator = elements.iterator();
				Object rightIndividual = iterator.next();
				while ( iterator.hasNext() ) {
					Object leftIndividual = iterator.next();
					axiomBuffer[0] = toConstant( rightIndividual );
					axiomBuffer[1] = toConstant( leftIndividual );
					pairTable.insertTuple( axiomBuffer );
					rightIndividual = leftIndividual;
				}			
			}
		}
			
		return result;
	}

	@Override
	public boolean deleteAxiom( Axiom axiom ) throws KAON2Exception {
	
		Object[] axiomBuffer = new Object[2];
		Set<?> elements = (Set<?>) extractors[0].extract( axiom );
		
		boolean result = false;
		axiomBuffer[1] = axiom;
		for ( Object element : elements ) {
			axiomBuffer[0] = toConstant( element );
			// Returns true if any element row was removed; with a CountedPredicateTable that means
			// its last reference went away.
			if ( table.deleteTuple( axiomBuffer ) ) {
				result = true;
			}
		}

		if ( pairTable != null ) {
			if ( symmetric ) {
				// The pairs are rebuilt exactly as insertAxiom builds them, so the same rows are
				// removed when the set iterates in the same order.
				Object[] array = elements.toArray();
				for ( int i = 0; i < array.length; ++i ) {
					for ( int j = i + 1; j < array.length; ++j ) {
						axiomBuffer[0] = toConstant( array[i] );
						axiomBuffer[1] = toConstant( array[j] );
						pairTable.deleteTuple( axiomBuffer );
					}
				}				
			} else {
				Iterator<?> iterator = elements.iterator();
				Object rightIndividual = iterator.next();
				while ( iterator.hasNext() ) {
					Object leftIndividual = iterator.next();
					axiomBuffer[0] = toConstant( rightIndividual );
					axiomBuffer[1] = toConstant( leftIndividual );
					pairTable.deleteTuple( axiomBuffer );
					rightIndividual = leftIndividual;
				}			
			}
		}
			
		return result;
	}
	
	@Override
	public void clearTable() {
		super.clearTable();
		// The pair table is optional, so it is reset only when present.
		if ( pairTable != null ) {
			pairTable.reset();
		}
	}
	
}
