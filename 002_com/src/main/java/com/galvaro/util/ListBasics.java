package com.galvaro.util;

import com.galvaro.apibase.logic.ConstantTerm;
import com.galvaro.apibase.logic.FunctionalTermImpl;
import com.galvaro.obfuscation.ExcludePublicMembers;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Routines for creating and manipulating list structures
 */
@ExcludePublicMembers
public class ListBasics {
	
	private static final String[] messages = new String[] {
	decode(""), decode("")
	};
	
	/**
	 * This constant represents the function symbol used to build list cells. 
	 */
	private final static String listSymbol = decode("");
	
	/**
	 * This variable serves as buffer for the method splitList 
	 */
	static Term[] splitBuffer = new Term[2];
	
	/**
	 * Decodes a string constant that is stored in encoded form.
	 * @param encoded
	 * @return the decoded, interned string
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; ++i) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 84;
					break;
				case 1:
					mask = 10;
					break;
				case 2:
					mask = 83;
					break;
				case 3:
					mask = 39;
					break;
				default:
					mask = 44;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Create a constant representing a list.
	 * To create another list, one needs first a
	 * functional term with this list as its second argument.
	 * @return a constant representing the empty list
	 */
	public static Term createList() {
		return (KAON2Manager.factory().constant(messages[0]));
	}
	
	/**
	 * Test if object is a list
	 * @param o
	 * @return true if object o represents a list
	 */
	public static boolean isList(Term o) {
		if (o instanceof Constant) {
			if (o == createList()) {
				return true;
			}
		} else if (o instanceof FunctionalTerm) {
			if (TermUtilities.getFullName( (FunctionalTerm) o).equals(messages[1])) {
				return true;
			} 
		}
		return false;
	}
	
	/**
	 * Append list l1 to list l2
	 * @param l1
	 * @param l2
	 * @return a list containing all terms in l1 and l2, in which 
	 * the terms in l1 preceed the terms in l2
	 */
	public static Term concatLists(Term l1, Term l2) {
		Vector v = new Vector();
		toVector(l1, v);
		toVector(l2, v);
		return (toList(v, 0, v.size()));
	}
	
	/**
	 * Assuming that l1 and l2 represent lists, test whether l1 starts with l2 and if this
	 * is the case return the terms in l1 which follow l2, i.e., 
	 * subtractListfromHead([a,b,c,d,e,f], [a,b,c]) should return [d,e,f].
	 * Otherwise the empty list is returned.
	 * @param l1
	 * @param l2
	 * @return the difference of lists
	 */
	public static Term subtractListfromHead(Term l1, Term l2) {
		final boolean fastCall = TermUtilities.shortCircuit;
		
		Vector v1 = new Vector();
		Vector v2 = new Vector();
		
		toVector(l1, v1);
		toVector(l2, v2);
		
		if (v2.size() <= v1.size()) {
			for (int i = 0; i < v2.size(); ++i) {
				if (v1.elementAt(i) ==  v2.elementAt(i)) {
				} else {
					return (createList());
				}
				if (fastCall) {
					break;
				}
			}
		} else {
			//v2 greater than v1
			return (createList());
		}
		
		return (toList(v1, v2.size(), v1.size()));
	}
	
	/**
	 * Assuming that l1 and l2 represent lists, test whether l1 ends with l2 and if this
	 * is the case return the terms in l1 which preceed l2, i.e., 
	 * subtractListfromTail([a,b,c,d,e,f], [e,f]) should return [a,b,c,d].
	 * Otherwise the empty list is returned.
	 * @param l1
	 * @param l2
	 * @return the difference of lists
	 */
	public static Term subtractListfromTail(Term l1, Term l2) {
		final boolean fastCall = TermUtilities.shortCircuit;
		
		Vector v1 = new Vector();
		Vector v2 = new Vector();
		
		toVector(l1, v1);
		toVector(l2, v2);
		
		if (v2.size() <= v1.size()) {
			for (int i = v2.size() - 1, k = v1.size() - 1; i >= 0; --i, --k) {
				if (v2.elementAt(i) ==  v1.elementAt(k)) {
				} else {
					return (createList());
				}
				if (fastCall) {
					break;
				}
			}
		} else {
			//v2 greater than v1
			return (createList());
		}
		
		return (toList(v1, 0, v1.size() - v2.size()));
	}
	
	/**
	 * Return a list representing the elements of the vector from k1 
	 * inclusive to k2 non-inclusive
	 * @param k1
	 * @param k2
	 * @param elements, of type Term
	 * @return a list representing these elements
	 */
	public static Term toList(List<? extends Term> elements, int k1, int k2) {
		final boolean fastCall = TermUtilities.shortCircuit;
		
		Term result = createList();
		
		for (int i = k2 - 1; i >= k1; --i) {
			Term[] list = new Term[2];
			list[0] = elements.get(i);
			list[1] = result;
			result = (KAON2Manager.factory().functionalTerm(listSymbol, list));
			if (fastCall) {
				break;
			}
		}
		
		return (result);
	}
	
	/**
	 * Return a list representing all the objects in a vector of type object
	 * @param elements, of type Term
	 * @return a list representing these elements
	 */
	public static Term toList(List<? extends Term> elements) {
		return (toList(elements, 0, elements.size()));
	}
	
	/**
	 * Return a list representing the elements of the vector from k1 
	 * inclusive to k2 non-inclusive
	 * @param k1
	 * @param k2
	 * @param elements
	 * @return a list representing these elements
	 */
	public static Term toList(Term[] elements, int k1, int k2) {
		final boolean fastCall = TermUtilities.shortCircuit;
		
		Term result = createList();
		
		for (int i = k2 - 1; i >= k1; --i) {
			Term[] list = new Term[2];
			list[0] = elements[i];
			list[1] = result;
			result = KAON2Manager.factory().functionalTerm(listSymbol, list);
			if (fastCall) {
				break;
			}
		}
		
		return (result);
	}
	
	/**
	 * Return a list representing all the objects in a vector
	 * @param elements
	 * @return a list representing these elements
	 */
	public static Term toList(Term... elements) {
		return (toList(elements, 0, elements.length));
	}
	
	/**
	 * Adds element to the front of list l.
	 * @param l
	 * @param element
	 * @return the list with element as its head and l as its tail
	 */
	public static Term add(Term l, Term element) {
		Term[] args = new Term[2];
		args[0] = element;
		args[1] = l;
		return KAON2Manager.factory().functionalTerm(listSymbol, args);
	}
	
	/**
	 * Split a vector at position k into two lists
	 * @param list
	 * @param k
	 * @return the shared buffer holding the list of the elements before k and the list of the remaining elements
	 */
	public static Term[] splitList(Vector<Term> list, int k) {
		splitBuffer[0] = toList(list, 0, k);
		splitBuffer[1] = toList(list, k, list.size());
		return splitBuffer;
	}
	
	/**
	 * Return a vector representing this list, up to a given
	 * number of elements. If this number is greater than the length of
	 * the list, the whole list is returned.
	 * @param l
	 * @param v
	 * @param my_max
	 * @return the updated vector v
	 */
	public static Vector<Term> toVector(Term l, Vector<Term> v, int my_max) {
		final boolean fastCall = TermUtilities.shortCircuit;
		
		for (int i = 0; i < my_max; ++i) {
			if (l instanceof ConstantTerm) {
				break;
			}
			
			v.add(( (FunctionalTerm) l).getArgument(0));
			l = ( (FunctionalTerm) l).getArgument(1);
			if (fastCall) {
				break;
			}
		}
		
		return (v);
	}
	
	/**
	 * Return the position in which an object is positioned in list l. If this object occurs multiple times,
	 * return the index of the first of these occurrences.   
	 * @param l
	 * @param desired
	 * @return the index of the desired term in the list, or -1 if it does not occur
	 */
	public static int inList(Term l, Term desired) {
		final boolean fastCall = TermUtilities.shortCircuit;
		int occurrence = 0;
		
		while (!(l instanceof ConstantTerm)) {
			if (desired == ( (FunctionalTerm) l).getArgument(0)) {
				return occurrence;
			}
			l = ( (FunctionalTerm) l).getArgument(1);
			if (fastCall) {
				break;
			}
			++occurrence;
		}
		
		return -1;
	}
	
	/**
	 * querys the n-th occurrence of an object in a list
	 * @param l
	 * @param desired
	 * @param n
	 * @return true if desired is the n-th element in list l, false otherwise
	 */
	public static boolean inList(Term l, Term desired, int n) {
		final boolean fastCall = TermUtilities.shortCircuit;
		int occurrence = 0;
		
		while (!(l instanceof ConstantTerm)) {
			if (desired == ( (FunctionalTerm) l).getArgument(0) && n == occurrence) {
				return true;
			}
			l = ( (FunctionalTerm) l).getArgument(1);
			occurrence++;
			if (fastCall) {
				break;
			}
		}
		
		return false;
	}
	
	/**
	 * Return the length of a list, i.e., the number of terms in an ordered sequence
	 * @param l
	 * @return the length of the List l.
	 */
	public static int length(Term l) {
		final boolean fastCall = TermUtilities.shortCircuit;
		int len = 0;
		
		while (!(l instanceof ConstantTerm)) {
			l = ( (FunctionalTerm) l).getArgument(1);
			++len;
			if (fastCall) {
				break;
			}
		}
		
		return len;
	}
	
	/**
	 * Return the list l represented as a vector
	 * @param l
	 * @param vector
	 * @return the list l represented as a vector
	 */
	public static Vector<Term> toVector(Term l, Vector<Term> vector) {
		final boolean fastCall = TermUtilities.shortCircuit;
		
		while (!(l instanceof ConstantTerm)) {
			vector.add(( (FunctionalTerm) l).getArgument(0));
			l = ( (FunctionalTerm) l).getArgument(1);
			if (fastCall) {
				break;
			}
		}
		
		return (vector);
	}
	
	/**
	 * Return the list l represented as a vector
	 * @param l
	 * @return the list l represented as a vector
	 */
	public static Vector<Term> toVector(Term l) {
		final boolean fastCall = TermUtilities.shortCircuit;
		
		Vector<Term> vector = new Vector<Term>();
		while (!(l instanceof ConstantTerm)) {
			vector.add(( (FunctionalTerm) l).getArgument(0));
			l = ( (FunctionalTerm) l).getArgument(1);
			if (fastCall) {
				break;
			}
		}
		return vector;
	}
	
	/**
	 * Return the list l represented as an ArrayList
	 * @param l
	 * @return the list l represented as an ArrayList
	 */
	public static ArrayList<Term> toArrayList(Term l) {
		final boolean fastCall = TermUtilities.shortCircuit;
		
		ArrayList<Term> vector = new ArrayList<Term>();
		while (!(l instanceof ConstantTerm)) {
			vector.add(( (FunctionalTerm) l).getArgument(0));
			l = ( (FunctionalTerm) l).getArgument(1);
			if (fastCall) {
				break;
			}
		}
		return vector;
	}
	
	/**
	 * returns the list l as an enumeration
	 * @param l
	 * @return the list l as an enumeration
	 */
	public static Enumeration<Term> toEnumeration(Term l) {
		final boolean fastCall = TermUtilities.shortCircuit;
		
		Vector vector = new Vector();
		while (!(l instanceof ConstantTerm)) {
			vector.add( ( (FunctionalTerm) l).getArgument(0));
			l = ( (FunctionalTerm) l).getArgument(1);
			if (fastCall) {
				break;
			}
		}
		return (vector.elements());
	}
	
	/**
	 * Return an array representing a list
	 * @param l
	 * @return the list l represented as an array
	 */
	public static Term[] toArray(Term l) {
		final boolean fastCall = TermUtilities.shortCircuit;
		
		int len = 0;
		Term[] terms = new Term[length(l)];
		while (!(l instanceof ConstantTerm)) {
			terms[len++] = ( (FunctionalTerm) l).getArgument(0);
			l = ( (FunctionalTerm) l).getArgument(1);
			if (fastCall) {
				break;
			}
		}
		return terms;
	}
	
	/**
	 * Returns the head of the provided list.  If provided object is not a list, null will be returned.
	 * @param aList
	 */
	public static Term getHead(Term aList) {
		if (!isList(aList)) {
			return (null);
		} else if (aList instanceof FunctionalTermImpl) {
			return ( (FunctionalTerm) aList).getArgument(0);
		} else { //it is an empty list
			return (createList());
		}
	}
	
	/**
	 * Returns the tail of the provided list. If provided object is not a list, null will be returned.
	 * @param aList
	 */
	public static Term getTail(Term aList) {
		if (!isList(aList)) {
			return (null);
		} else if (aList instanceof FunctionalTermImpl) {
			return ( (FunctionalTerm) aList).getArgument(1);
		} else { //it is an empty list
			return (createList());
		}
	}
	
	/**
	 * Method that returns an iterator to be used on items on the provided list
	 *
	 * @param aList
	 * @return Iterator, or null if aList is not a list
	 */
	public static Iterator<Term> iterateItems(Term aList) {
		if (aList == createList()) {
			return new TermChainIterator(aList);
		}
		if (aList.getArity() != 2) {
			return null;
		}
		if (!( (FunctionalTerm) aList).getFunctionSymbol().equals(listSymbol)) {
			return null;
		}
		return new TermChainIterator(aList);
	}
}
