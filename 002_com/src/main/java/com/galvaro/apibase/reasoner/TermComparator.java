package com.galvaro.apibase.reasoner;

import com.galvaro.util.StringFormatter;
import com.galvaro.util.TermUtilities;

import java.util.Comparator;
import java.util.HashMap;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * 
 * This class implements a term comparator.
 *
 */
public class TermComparator implements Comparator<Term>{

	private int order;
	private HashMap<Term,String> localNameCache; 
	private HashMap<Term,String> termStringCache; 
	
	/**
	 * Constructs a term comparator.
	 * 
	 * @param order 0 for ascending order, 1 for descending order
	 */
	public TermComparator(int order){
		boolean trace = RuleState.cloneTrace;
		this.order = order;
		this.localNameCache = new HashMap<Term, String>();
		this.termStringCache = new HashMap<Term, String>();
		if(KAON2Manager.toggleFlag)
			RuleState.cloneTrace = !trace;
	}
	
	/**
	 * Returns the order.
	 * 
	 * @return 0 for ascending order, 1 for descending order
	 */
	public int getOrder(){
		return this.order;
	}
	
	/*
	 * Return if a term is an numeric term.
	 */
	private static boolean isNumeric(Term t){
		return t instanceof Constant && TermUtilities.getValue(t) instanceof Double;
	}
	
	/*
	 * Return the value of a numeric term.
	 */
	private static double getNumericValue(Term t){
		return (Double)TermUtilities.getValue(t);
	}
	
	/**
	 * Compare two terms.
	 */
	public int compare(Term t1, Term t2) {
		if(t1 == t2)
			return 0;
		if(isNumeric(t1) && isNumeric(t2)){
			double value1 = getNumericValue(t1);
			double value2 = getNumericValue(t2);
			switch(this.order){
			case 0:
				return Double.compare(value1, value2);
			case 1:
				return Double.compare(value2, value1);
			default:
				return 0;
			}
		}
		
		int result = localName(t1).compareTo(localName(t2));
		if(0 == result)
			result = termString(t1).compareTo(termString(t2));
		switch(this.order){
		case 0:
			return result;
		case 1:
			return -result;
		default:
			return 0;
		}
	}
	
	/*
	 * Cache term string
	 */
	private String termString(Term t){
		String result = termStringCache.get(t);
		if(null == result){
			result = t.toString();
			termStringCache.put(t, result);
		}
		return result;
	}
	
	/*
	 * Cache local name
	 */
	private String localName(Term t){
		String result = localNameCache.get(t);
		if(null == result){
			result = StringFormatter.getLocalName(t, true);
			localNameCache.put(t, result);
		}
		return result;
	}
}
