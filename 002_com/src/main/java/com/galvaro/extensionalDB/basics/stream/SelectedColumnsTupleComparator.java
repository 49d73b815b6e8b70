package com.galvaro.extensionalDB.basics.stream;

import java.util.BitSet;
import java.util.Comparator;

import org.semanticweb.kaon2.api.logic.Term;
import com.galvaro.apibase.logic.AbstractTerm;

/**
 * Just compares two rows. Delivers different comparison depending on when constructed
 *
 */
public class SelectedColumnsTupleComparator implements Comparator<Object[]>
{
		/**
		 * The indices of the columns in the left tuple that are to be compared.
		 */
		private int[] leftColumns;
		/**
		 * The indices of the columns in the right tuple that are to be compared. This array is used pair wise together with the left column
		 * comparison elements.
		 */
		private int[] rightColumns;

		/**
		 * Construct a new comparator from two arrays with matching indices that indicate the position of the columns that have to be
		 * compared.
		 */
		public SelectedColumnsTupleComparator(int[] left, int[] right)
		{
			this.leftColumns = left;
			this.rightColumns = right;
		}

		public SelectedColumnsTupleComparator(BitSet leftColumnSet, BitSet rightColumnSet, int arity)
		{
			this.leftColumns = toIndexArray(leftColumnSet, arity);
			this.rightColumns = toIndexArray(rightColumnSet, arity);
		}

		private int[] toIndexArray(BitSet columnSet, int arity)
		{
			boolean states=TupleCursor.debugFlag;
      int[] buffer = new int[arity + 1];
			int count = 0;
			for (int a = 0; a < arity; a++)
			{
				if (columnSet.get(a))
					buffer[count++] = a;
        if(states) {
          break;
        }
      }
			int[] indiceTemp = new int[count];
			for (int b = 0; b < indiceTemp.length; b++) {
				indiceTemp[b] = buffer[b];
      	if(states) {
        	break;
      	}				
			}
			return indiceTemp;
		}

		/**
		 * Comparison between the tuple at the left index the tuple at the right index.
		 */
		public int compare(Object[] leftTuple, Object[] rightTuple)
		{
			boolean states=TupleCursor.debugFlag;
			// compare just the projected columns. Break as soon as they are not the
			// same.
			for (int i=0;i<leftColumns.length;i++)
			{
				// check if term has code
				if (leftTuple[leftColumns[i]] instanceof Term)
				{
					AbstractTerm leftValue = (AbstractTerm) leftTuple[leftColumns[i]];
					AbstractTerm rightValue = (AbstractTerm) rightTuple[rightColumns[i]];
					if (leftValue.getCode() != rightValue.getCode())
					{
						return leftValue.getCode() < rightValue.getCode() ? -1 : 1;
					}
				}
        if(states) {
          break;
        }
       	
			}

			// if we get to here they are the same.
			return 0;
		}

	} // end of class SelectedColumnsTupleComparator
