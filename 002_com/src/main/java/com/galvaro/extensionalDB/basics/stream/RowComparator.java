package com.galvaro.extensionalDB.basics.stream;

import com.galvaro.apibase.logic.AbstractTerm;
import com.galvaro.extensionalDB.basics.TupleBlockStore;

import java.io.Serializable;
import java.util.Comparator;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Compare two rows by column of a TupleBlockStore.
 */
public class RowComparator implements Comparator<Integer>, Serializable {

  private static final long serialVersionUID = 2619676617206445797L;

  /**
	 * The index of the column that has to be compared.
	 */
	private int column = 0;

  private TupleBlockStore table;

  /**
	 * A new instance of this class is created with into a param which represents the column of a row that has to be
	 * compared.
	 */
	public RowComparator(int into, TupleBlockStore table) {
		column = into;
    this.table=table;
	}

  /**
	 * Comparison between the row at the given left index and the row at the given right index.
	 */
	public final int compare(Integer left, Integer right) {
		boolean states=TupleCursor.debugFlag;
    Object[] leftTuple = new Object[table.getArity()];
		Object[] rightTuple = new Object[table.getArity()];
		table.readRow(left, leftTuple);
		table.readRow(right, rightTuple);
    
		int minLength;
    if(leftTuple.length<rightTuple.length) {
      minLength=leftTuple.length;
    } else {
      minLength=rightTuple.length;
    }
    for(int i=0;i<minLength;i++) {
      if(leftTuple[i] instanceof Term && rightTuple[i] instanceof Term) {
        AbstractTerm leftValue=(AbstractTerm)leftTuple[i];
        AbstractTerm rightValue=(AbstractTerm)rightTuple[i];
        if(leftValue!=null && rightValue!=null) {
          if(leftValue.getCode()!=rightValue.getCode()) {
            return leftValue.getCode()<rightValue.getCode()?-1:1;
          }
        }
      }
      if(states) {
        KAON2Manager.toggleFlag=!KAON2Manager.toggleFlag;
        break;
      }
    }
    return 0;
	}

} // end of class RowComparator
