/*
 * Keeps axioms of one kind as table rows, each made of one join value per extractor followed by
 * the axiom itself. insertAxiom, deleteAxiom and checkAxiom each build that full row by running
 * every extractor on the axiom and turning each value into a Constant. collectMatches instead
 * takes lists of candidate values keyed by extractor label, and enumerate queries the table once
 * per combination, leaving unlisted columns open.
 */
package org.semanticweb.kaon2.memoryapi;

import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.datalog.extension.TupleCursor;
import org.semanticweb.kaon2.datalog.memory.MemoryExtension;

/**
 * This class is used to store facts for one kind of
 * axiom expressions. The facts are stored as rows in a {@link MemoryExtension};
 * the arity of this predicate is the number of arguments relevant
 * for joining for this kind of axioms plus one
 * (for storing the axiom itself).
 * 
 * The main task of this class is a more comprehensible
 * interface onto the table of elements.
 */
public class AxiomPattern {

	/**
	* The underlying table storing the axiom expressions
	* relevant for this pattern.
	*/
	protected final MemoryExtension table;

	/**
	* Extractors to extract equalities when adding/deleting/checking for
	* axioms.
	*/
	protected final AxiomExtractor[] extractors;
	
	private static final String errorMessage;

	static {
		// the message is stored XOR-encoded with a five-value key
		char[] chars = "".toCharArray();
		for ( int i = 0; i < chars.length; ++i ) {
			int key;
			switch ( i % 5 ) {
				case 0:
					key = 17;
					break;
				case 1:
					key = 92;
					break;
				case 2:
					key = 45;
					break;
				case 3:
					key = 68;
					break;
				default:
					key = 77;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		errorMessage = new String( chars ).intern();
	}
	
	/**
	 * The table must have one column per extractor plus a last column for the axiom.
	 */
	public AxiomPattern( MemoryExtension table, AxiomExtractor[] extractors ) {
		this.table = table;
		this.extractors = extractors;
	}
	
	public int size() {
		return table.size();
	}
	
	public boolean checkAxiom( Axiom axiom ) {
		try {
			// Every column, the axiom column included, is marked and then filled before the cursor
			// opens, so only a row equal to the whole key can match.
			boolean[] mask = new boolean[ extractors.length + 1 ];
			for ( int i = 0; i < mask.length; ++i ) {
				mask[i] = true;
			}
			TupleCursor cursor = table.createCursor( null, null, mask, (int[][]) null );
			Object[] buffer = cursor.getValues();
			for ( int i = 0; i < extractors.length; ++i ) {
				buffer[i] = toConstant( extractors[i].extract( axiom ) );
			}
			buffer[ extractors.length ] = axiom;
			cursor.open();
			try {
				// Right after opening, the cursor is past the last row only when no row matched,
				// so this reports whether the axiom is stored.
				return !cursor.isAfterLast();
			} finally {
				cursor.closeCursor();
			}
		} catch( KAON2Exception e ) {
			throw new IllegalStateException( errorMessage, e );
		}
	}
	
	public void collectMatches( Map<String,org.semanticweb.kaon2.apicore.ValueList> axiomMap, Set<Axiom> result ) {
		try {
	
			org.semanticweb.kaon2.apicore.ValueList[] lists = new org.semanticweb.kaon2.apicore.ValueList[extractors.length];
			int[] indices = new int[extractors.length];	
			boolean[] mask = new boolean[ extractors.length + 1 ];
			for ( int i = 0; i < lists.length; ++i ) {
				// A column is bound only when the map holds a list under its extractor's label; a
				// missing label leaves that column open.
				lists[i] = axiomMap.get( extractors[i].label );
				if ( lists[i] != null ) {
					mask[i] = true;
				} else {
					mask[i] = false;
				}
			}
			// The axiom column is never bound, so each query returns the axiom of every row that
			// fits the bound columns; with no labels in the map, every stored axiom is collected.
			mask[ extractors.length ] = false;
	
			enumerate( lists, indices, mask, 0, result );
			
		} catch( KAON2Exception e ) {
			throw new IllegalStateException( errorMessage, e );
		}
	}
	
	/**
	 * Walks the columns depth-first, fixing one index per listed column, and runs one query per
	 * full combination. Example: lists of sizes 2 and 3 with a third column unlisted give 2 × 3 =
	 * 6 queries, while an empty list gives none.
	 */
	protected void enumerate( 
			org.semanticweb.kaon2.apicore.ValueList[] lists, 
			int[] indices, 
			boolean[] mask, 
			int pos, 
			Set<Axiom> result 
	) throws KAON2Exception {

		if ( pos == extractors.length ) {
			TupleCursor cursor = table.createCursor( null, null, mask, (int[][]) null );
			Object[] buffer = cursor.getValues();
			for ( int i = 0; i < extractors.length; ++i ) {
				if ( lists[i] != null ) {
					buffer[i] = toConstant( lists[i].get( indices[i] ) );
				}
			}
			cursor.open();
			try {
				// The row array is fetched once and read again after each move, so the loop
				// depends on the cursor refreshing that array in place.
				Object[] tuple = cursor.currentRow();
				while ( !cursor.isAfterLast() ) {
					Axiom axiom = axiomAt( tuple, extractors.length );
					result.add( axiom );
					cursor.moveToNextRow();
				}
			} finally {
				cursor.closeCursor();
			}
			
			return;
		}
		
		org.semanticweb.kaon2.apicore.ValueList list = lists[pos];
		if ( list == null ) {
			enumerate( lists, indices, mask, pos + 1, result );
			return;
		}

		for ( indices[pos] = 0; indices[pos] < list.size(); ++indices[pos] ) {
			enumerate( lists, indices, mask, pos + 1, result );
		}

	}
	
	
	public boolean deleteAxiom( Axiom axiom ) throws KAON2Exception {
		Object[] buffer = new Object[ extractors.length + 1 ];
		for ( int i = 0; i < extractors.length; ++i ) {
			buffer[i] = toConstant( extractors[i].extract( axiom ) );
		}
		buffer[ extractors.length ] = axiom;
		// Builds the same full row as insertAxiom; with a CountedPredicateTable this returns true
		// only when the row's last reference is removed.
		return table.deleteTuple( buffer );
	}
	
	public boolean insertAxiom( Axiom axiom ) {
		Object[] buffer = new Object[ extractors.length + 1 ];
		for ( int i = 0; i < extractors.length; ++i ) {
			buffer[i] = toConstant( extractors[i].extract( axiom ) );
		}
		buffer[ extractors.length ] = axiom;
		// A CountedPredicateTable returns true for a row already present, so with that table this
		// returns true only for a new row.
		return !table.insertTuple( buffer );
	}
	
	/**
	 * Values that are already Constants pass through; anything else is wrapped by the KAON2
	 * factory.
	 */
	protected Constant toConstant( Object o ) {
		if ( o instanceof Constant ) {
			return (Constant)o;
		} else {
			return KAON2Manager.factory().constant( o );
		}
	}
	
	protected Axiom axiomAt( Object[] buffer, int position ) {
		return (Axiom) buffer[position];
	}
	
	public void clearTable() {
		this.table.reset();
	}
	
}
