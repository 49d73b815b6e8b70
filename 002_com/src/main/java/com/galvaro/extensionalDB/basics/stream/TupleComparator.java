package com.galvaro.extensionalDB.basics.stream;

import com.galvaro.apibase.logic.AbstractTerm;

import java.io.Serializable;
import java.util.Comparator;

import org.semanticweb.kaon2.api.logic.Term;

public class TupleComparator implements Comparator<Object[]>, Serializable
{

  private static final long serialVersionUID = 2619676617206445797L;

  /**
	 * The index of the column that has to be compared.
	 */
	private int column = 0;

	/**
	 * A new instance of this class is created with into a param which represents the column of a row that has to be
	 * compared.
	 */
	public TupleComparator(int into)
	{
		column = into;
	}


	/**
	 * Comparison between the row at the given left index and the row at the given right index.
	 */
	public final int compare(Object[] leftTuple, Object[] rightTuple)
	{
		boolean states=TupleCursor.debugFlag;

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
        break;
      }
    }
    return 0;
	}



} // end of class TupleComparator
