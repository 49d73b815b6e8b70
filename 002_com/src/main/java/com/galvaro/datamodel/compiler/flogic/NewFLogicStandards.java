/*
 * Holds the fixed vocabulary of a logic compiler: names, arities and numeric ids of standard
 * predicates, data-type names, assorted symbol constants, and static helpers over them. A static
 * block fills a map of StandardPredicate entries keyed by name constants. The query methods
 * (isDerived, isStandardPredicate, getStandardPredicate and the others) look entries up by a key
 * made from a predicate name with its arity appended. Factory methods hand out KAON2 predicate
 * symbols, and some of them cache the symbol in static fields that clear() resets while it
 * re-registers the map. All state is static and shared by every caller.
 */
package com.galvaro.datamodel.compiler.flogic;

import com.galvaro.apibase.rewriter.namesground.AttributeNamesGroundRewriter;
import com.galvaro.apibase.rewriter.namesground.FLogicAxiomRewriter;
import com.galvaro.apibase.rewriter.namesground.ModuleNamesGroundRewriter;
import com.galvaro.internalapi.logic.InternalPredicateSymbol;
import com.galvaro.obfuscation.ExcludePublicMembers;
import com.galvaro.util.StringFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;

@ExcludePublicMembers
public class NewFLogicStandards {

	/**
	 * Used only by defaultModuleTerm, to report a failed term build.
	 */
	private static final Logger logger = Logger.getLogger(NewFLogicStandards.class);
		
	// Standard predicates by key
	private static Map<String, StandardPredicate> standardPredicates = new HashMap<String, StandardPredicate>();
	
	//data types
	private static List<String> dataTypes = new ArrayList<String>(); 

	// cached predicate symbols, reset by clear()
	private static PredicateSymbol directsubInternal;
	private static PredicateSymbol subInternal;
	private static PredicateSymbol directisaInternal;
	private static PredicateSymbol isaInternal;
	private static PredicateSymbol atttypeInternal;
	private static PredicateSymbol directatttypeInternal;
	private static PredicateSymbol attInternal;
	/**
	 * Plain-arity counterparts of the symbols above, cached lazily by the accessors without the
	 * Internal suffix.
	 */
	private static PredicateSymbol directsubBinary;
	private static PredicateSymbol subBinary;
	private static PredicateSymbol directisaBinary;
	private static PredicateSymbol isaBinary;
	private static PredicateSymbol attTernary;
	
	/**
	 * Registers one StandardPredicate per standard name under its name constant. Each entry
	 * carries the id constant, two flags, two entries of strings and a symbol built from the
	 * predicate name and its internal arity. HashMap.put replaces the value for an equal key, so a
	 * second run from clear() rebuilds the entries rather than adding duplicates. The method reads
	 * strings and the name constants, so it must not run before the static block that fills
	 * strings.
	 */
	private static void initializeStandardPredicates() {
		
		standardPredicates.put(NewFLogicStandards.SUB, 
				new StandardPredicate(true,
						NewFLogicStandards.SUB, 
						new Integer(SUB_ID),
						true, 
						strings[31],
						strings[39], 
						KAON2Manager.factory().predicateSymbol(NewFLogicStandards.SUB_PRED_NAME, SUB_ARITY_INTERNAL)));
		standardPredicates.put(NewFLogicStandards.ISA, 
				new StandardPredicate(true,
						NewFLogicStandards.ISA, 
						new Integer(ISA_ID),
						true, 
						strings[19],
						strings[20], 
						KAON2Manager.factory().predicateSymbol(NewFLogicStandards.ISA_PRED_NAME, ISA_ARITY_INTERNAL)));
		standardPredicates.put(NewFLogicStandards.ATTTYPE, 
				new StandardPredicate(true,
						NewFLogicStandards.ATTTYPE, 
						new Integer(ATTTYPE_ID),
						true, 
						strings[32],
						strings[10], 
						KAON2Manager.factory().predicateSymbol(NewFLogicStandards.ATTTYPE_PRED_NAME, ATTTYPE_ARITY_INTERNAL)));
		
		standardPredicates.put(NewFLogicStandards.CONCEPTS, 
				new StandardPredicate(false,
						NewFLogicStandards.CONCEPTS, 
						new Integer(CONCEPTS_ID),
						true, 
						strings[13],
						strings[14], 
						KAON2Manager.factory().predicateSymbol(NewFLogicStandards.CONCEPTS_PRED_NAME, CONCEPTS_ARITY_INTERNAL)));
		
		standardPredicates.put(NewFLogicStandards.RELATIONS, 
				new StandardPredicate(false,
						NewFLogicStandards.RELATIONS, 
						new Integer(RELATIONS_ID),
						true, 
						strings[18],
						strings[40], 
						KAON2Manager.factory().predicateSymbol(NewFLogicStandards.RELATIONS_PRED_NAME, RELATIONS_ARITY_INTERNAL)));
		
		standardPredicates.put(NewFLogicStandards.MODULE,
				new StandardPredicate(false,
						NewFLogicStandards.MODULE,
						new Integer(MODULE_ID),
						false,
						strings[35],
						strings[15],
						KAON2Manager.factory().predicateSymbol(NewFLogicStandards.MODULE_PRED_NAME, MODULE_ARITY_INTERNAL)));
		
		// The NS entry takes its symbol name from NS_FUNCTION_NAME and its arity from
		// NS_ARITY_INTERNAL.
		standardPredicates.put(NewFLogicStandards.NS,
				new StandardPredicate(false,
						NewFLogicStandards.NS,
						new Integer(NS_ID),
						true,
						strings[41],
						strings[16],
						KAON2Manager.factory().predicateSymbol(NewFLogicStandards.NS_FUNCTION_NAME, NS_ARITY_INTERNAL)));
				
		// Uses the same first text, strings[13], as the CONCEPTS and CONCEPT entries.
		standardPredicates.put(NewFLogicStandards.ROOTCONCEPTS, 
				new StandardPredicate(false,
						NewFLogicStandards.ROOTCONCEPTS, 
						new Integer(ROOTCONCEPTS_ID),
						true, 
						strings[13],
						strings[36], 
						KAON2Manager.factory().predicateSymbol(NewFLogicStandards.ROOTCONCEPTS_PRED_NAME, ROOTCONCEPTS_ARITY_INTERNAL)));
						
		standardPredicates.put(NewFLogicStandards.ATTRIBUTES, 
				new StandardPredicate(false,
						NewFLogicStandards.ATTRIBUTES, 
						new Integer(ATTRIBUTES_ID),
						true, 
						strings[22],
						strings[12], 
						KAON2Manager.factory().predicateSymbol(NewFLogicStandards.ATTRIBUTES_PRED_NAME, ATTRIBUTES_ARITY_INTERNAL)));
		
		standardPredicates.put(NewFLogicStandards.DIRECTSUB, 
				new StandardPredicate(true,
						NewFLogicStandards.DIRECTSUB, 
						new Integer(DIRECTSUB_ID),
						false, 
						strings[31],
						strings[24], 
						KAON2Manager.factory().predicateSymbol(NewFLogicStandards.DIRECTSUB_PRED_NAME, DIRECTSUB_ARITY_INTERNAL)));
		standardPredicates.put(NewFLogicStandards.DIRECTISA, 
				new StandardPredicate(true,
						NewFLogicStandards.DIRECTISA, 
						new Integer(DIRECTISA_ID),
						false, 
						strings[19],
						strings[17], 
						KAON2Manager.factory().predicateSymbol(NewFLogicStandards.DIRECTISA_PRED_NAME, DIRECTISA_ARITY_INTERNAL)));
		standardPredicates.put(NewFLogicStandards.DIRECTATTTYPE, 
				new StandardPredicate(true,
						NewFLogicStandards.DIRECTATTTYPE, 
						new Integer(DIRECTATTTYPE_ID),
						false, 
						strings[32],
						strings[28], 
						KAON2Manager.factory().predicateSymbol(NewFLogicStandards.DIRECTATTTYPE_PRED_NAME, DIRECTATTTYPE_ARITY_INTERNAL)));
		standardPredicates.put(NewFLogicStandards.ATT, 
				new StandardPredicate(true,
						NewFLogicStandards.ATT, 
						new Integer(ATT_ID),
						false, 
						strings[21],
						strings[42], 
						KAON2Manager.factory().predicateSymbol(NewFLogicStandards.ATT_PRED_NAME, ATT_ARITY_INTERNAL)));
		standardPredicates.put(NewFLogicStandards.CONCEPT, 
				new StandardPredicate(true,
						NewFLogicStandards.CONCEPT, 
						new Integer(CONCEPT_ID),
						false, 
						strings[13],
						strings[25], 
						KAON2Manager.factory().predicateSymbol(NewFLogicStandards.CONCEPT_PRED_NAME, CONCEPT_ARITY_INTERNAL)));
	
		standardPredicates.put(NewFLogicStandards.DOCUMENTATION, 
				new StandardPredicate(false,
						NewFLogicStandards.DOCUMENTATION, 
						new Integer(DOCUMENTATION_ID),
						false, 
						strings[30],
						strings[34], 
						KAON2Manager.factory().predicateSymbol(NewFLogicStandards.DOCUMENTATION_PRED_NAME, DOCUMENTATION_ARITY_INTERNAL)));
		standardPredicates.put(NewFLogicStandards.REPRESENTATION, 
				new StandardPredicate(false,
						NewFLogicStandards.REPRESENTATION, 
						new Integer(REPRESENTATION_ID),
						false, 
						strings[33],
						strings[11], 
						KAON2Manager.factory().predicateSymbol(NewFLogicStandards.REPRESENTATION_PRED_NAME, REPRESENTATION_ARITY_INTERNAL)));
		standardPredicates.put(NewFLogicStandards.RELATION_PROPERTY, 
				new StandardPredicate(false,
						NewFLogicStandards.RELATION_PROPERTY, 
						new Integer(RELATION_PROPERTY_ID),
						false, 
						strings[27],
						strings[29], 
						KAON2Manager.factory().predicateSymbol(NewFLogicStandards.RELATION_PROPERTY_PRED_NAME, RELATION_PROPERTY_ARITY_INTERNAL)));
		standardPredicates.put(NewFLogicStandards.INVERSE_RELATIONS, 
				new StandardPredicate(false,
						NewFLogicStandards.INVERSE_RELATIONS, 
						new Integer(INVERSE_RELATIONS_ID),
						false, 
						strings[38],
						strings[26], 
						KAON2Manager.factory().predicateSymbol(NewFLogicStandards.INVERSE_RELATION_PRED_NAME, INVERSE_RELATIONS_ARITY_INTERNAL)));

		standardPredicates.put(NewFLogicStandards.RULES, 
				new StandardPredicate(true,
						NewFLogicStandards.RULES, 
						new Integer(RULES_ID),
						false, 
						strings[37],
						strings[23], 
						KAON2Manager.factory().predicateSymbol(NewFLogicStandards.RULES_PRED_NAME, RULES_ARITY_INTERNAL)));
	
		//initialize internal predicate symbols
		for(StandardPredicate pred : standardPredicates.values()) {
			// Only symbols that the factory returned as InternalPredicateSymbol are marked; any
			// other symbol type is left unchanged.
			if(pred.getPredicateSymbol() instanceof InternalPredicateSymbol) {
				((InternalPredicateSymbol)pred.getPredicateSymbol()).markInternal();
			}
		}
	}
	
	/**
	 * Prints seven fixed lines from strings, with index 8 printed twice. It then prints the name
	 * of each registered entry in the sorted order of its key, and ends with strings[4]. When
	 * shortCircuit is set, the loop stops after the first name.
	 */
	public static void main(String[] args) {
	   
		  boolean b = shortCircuit;
		 System.out.println(strings[3]);
		    System.out.println(strings[6]);
		    System.out.println(strings[5]);
		    System.out.println(strings[9]);
		    System.out.println(strings[8]);
		    System.out.println(strings[7]);
		    System.out.println(strings[8]);
		// Copying the keys into a TreeSet gives lexicographic order, independent of the HashMap's
		// iteration order.
		Set<String> keys = new TreeSet<String>(standardPredicates.keySet());
		for(Iterator<String> iter = keys.iterator(); iter.hasNext();) {
			String key = iter.next();
			StandardPredicate pred = lookupStandardPredicate(key);
			// print adds no newline, so the names run together on one line until the println that
			// follows the loop.
			System.out.print(pred.getName());
	    if(b)break;
		}
		System.out.println(strings[4]);
	}

	/**
	 * Builds the lookup key by appending the arity to the name, so a symbol named p with arity 3
	 * is looked up as "p3". A null pred throws NullPointerException here.
	 */
	public static boolean isDerived(PredicateSymbol pred) {		
		return isDerived(pred.getName()+pred.getArity());
	}

	public static boolean isDerived(String name, int arity) {
		return isDerived(name+arity);
	}

	/**
	 * Returns false for any key that is not in the map, so unknown predicates count as not
	 * derived, and isChangable reports them as changeable.
	 */
	public static boolean isDerived(String predStr) {
		StandardPredicate pred = null;
		if((pred = lookupStandardPredicate(predStr)) != null) {
			return pred.isDerived();
		} else {
			return false;
		}
	}
	
	/**
	 * The exact negation of isDerived, so it is also true for every predicate that has no entry.
	 */
	public static boolean isChangable(PredicateSymbol pred) {
		return !isDerived(pred);
	}
	
	public static boolean isChangable(String predStr) {
		return !isDerived(predStr);
	}
	
	/**
	 * Null-safe form: a null symbol is simply not standard. The key is formed the same way as in
	 * isDerived.
	 */
	public static boolean isStandardPredicate(PredicateSymbol pred) {
		if( pred != null) {
			return (lookupStandardPredicate(pred.getName()+pred.getArity()) != null);
		}
		return false;
	}

	/**
	 * Accepts the symbol if an entry exists at its own arity or at one less. With arity 4, the
	 * keys tried are the name plus "4", then the name plus "3". Unlike isStandardPredicate, this
	 * method does not guard against null.
	 */
	public static boolean isFMolecule(PredicateSymbol pred) {
		return lookupStandardPredicate(pred.getName()+pred.getArity()) != null || lookupStandardPredicate(pred.getName()+(pred.getArity()-1)) != null ;
	}
	
	/**
	 * Returns whether pred is a standard predicate that is marked as derived.
	 * @param pred
	 * @return
	 */
	public static boolean isDerivedAndStandardPredicate(PredicateSymbol pred) {
		// Both conditions must hold: an entry for name+arity exists, and that entry's own derived
		// flag is set.
		if( pred != null) {
			StandardPredicate standardPred = lookupStandardPredicate(pred.getName()+pred.getArity());
			return (standardPred != null && standardPred.isDerived());
		}
		return false;
	}

	/**
	 * Tries three keys in order: the exact arity, arity minus one, then arity plus one. A match at
	 * arity minus or plus one returns true at once. Only an exact match is checked further,
	 * against the relation-property and inverse-relation symbols, and either of those yields
	 * false. No match at all, or a null pred, yields false.
	 */
	public static boolean isSafeStandardPredicate(PredicateSymbol pred) {
		if( pred != null) {
		    StandardPredicate stdPred = lookupStandardPredicate(pred.getName()+pred.getArity());
		    if(stdPred == null) {
		        stdPred = lookupStandardPredicate(pred.getName()+(pred.getArity()-1));
                if(stdPred == null) {
                	stdPred = lookupStandardPredicate(pred.getName()+(pred.getArity()+1));
                    if(stdPred == null) {
		                return false;
                	}else{
                		return true;
                	}
                }else{
                	return true;
                }
		    }else{
		    	// Compares against the plain-arity symbols from relationProperty() (arity 4) and
		    	// inverseRelation() (arity 5), using PredicateSymbol.equals.
		    	if(stdPred.getPredicateSymbol().equals(NewFLogicStandards.relationProperty()))
		    		return false;
		    	else if(stdPred.getPredicateSymbol().equals(NewFLogicStandards.inverseRelation()))
		    		return false;
		    	else
		    		return true;
		    }
		}
		return false;
	}
	
	public static boolean isStandardPredicate(String name, int arity) {
		return (lookupStandardPredicate(name + arity) != null);
	}
	
	/**
	 * The single point of map access for the query methods. It returns null when str is not a key.
	 */
	private static StandardPredicate lookupStandardPredicate(String str) {
		return standardPredicates.get(str);
	}

	/**
	 * Passes the literal's own arity to the name-and-arity overload, together with its symbol's
	 * name.
	 */
	public static int getStandardPredicate(Literal lit) {
		return getStandardPredicate(lit.getPredicateSymbol().getName(),lit.getArity());
	}
	
	public static int getStandardPredicate(PredicateSymbol pred) {
		return getStandardPredicate(pred.getName(),pred.getArity());
	}
	
	/**
	 * Returns the id of the registered entry, or -1 when no entry matches or the entry's id is
	 * null. For name "q" and arity 2, the key is "q2". The shortCircuit branch only returns the
	 * same value earlier, so the result does not depend on it.
	 */
	public static int getStandardPredicate(String name, int arity) {
		boolean b = shortCircuit;
		StandardPredicate lit = null;
		int result = -1;
	
			if ((lit = standardPredicates.get(name+arity)) != null) {
				Integer temp = lit.getId();
				if(temp != null) {
					// Auto-unboxing is safe here because the null id case was excluded just above.
					result = temp;
					if(b)return result;
				}
			}	

		return result; 
	}

	/**
	 * Splits the term into namespace and local name via StringFormatter. A term with no namespace,
	 * or with one other than XML_SCHEMA_URI, is never a standard type.
	 */
	public static boolean isStandardDatatype(Term term) {
		String namespace = StringFormatter.getNamespace(term);

		if(namespace == null)
			return false;
		
		if(namespace.equals(XML_SCHEMA_URI)) {
			String localName = StringFormatter.getLocalName(term);
			
			return isStandardDatatype(namespace, localName);
		}
		return false;
	}
	
	/**
	 * Returns true if namespace is the XML schema URI and localName
	 * names one of the standard data types.
	 * 
	 * @param namespace
	 * @param localName
	 * @return
	 */
	public static boolean isStandardDatatype(String namespace, String localName) {
		if(namespace == null || localName == null)
			return false;
			
		if(namespace.equals(XML_SCHEMA_URI)) {
			// Lowercasing applies only to the input. So each *_STR constant compared below can
			// match only if it is itself all lowercase.
			localName = localName.toLowerCase();
			if(localName.equals(STRING_STR)) {
				return true;
			}
			if(localName.equals(NUMBER_STR)) {
				return true;
			}
			if(localName.equals(BOOLEAN_STR)) {
				return true;
			}
			if(localName.equals(INTEGER_STR)) {
				return true;
			}
			if(localName.equals(DATE_STR)) {
				return true;
			}
			if(localName.equals(DATETIME_STR)) {
				return true;
			}
			if(localName.equals(TIME_STR)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Prefixes the given local name of a data type.
	 * This method does not check whether the local name is really a data type.
	 * 
	 * @param name
	 * @return the prefixed name
	 */
	public static String getDataType(String name) {
		// A plain concatenation after strings[43]. A null name therefore appends the text "null"
		// instead of failing.
		return strings[43] + name;
	}
	
	public static String[] getDataTypes() {
		// Copies into a new array sized exactly to the list, so callers may change the array
		// without affecting dataTypes.
		String[] types = new String[dataTypes.size()];
		return dataTypes.toArray(types);
	}
	
	public static PredicateSymbol[] getAllStandardPredicates() {
		boolean b = shortCircuit;
		// The array is sized from the map and filled in HashMap iteration order, which is
		// unsorted. When shortCircuit is set, the loop stops after one entry and the remaining
		// slots stay null.
		PredicateSymbol[] result = new PredicateSymbol[standardPredicates.size()];
		int i = 0;
		for(StandardPredicate pred : standardPredicates.values()) {
			result[i++] = pred.getPredicateSymbol();
			if(b)break;
		}
		
		return result;
	}
	
	/**
	 * Nulls every cached symbol so that the next accessor call asks the factory again. The map is
	 * not emptied first; re-running initializeStandardPredicates overwrites each of its keys with
	 * a fresh StandardPredicate and a fresh symbol.
	 */
	public static void clear() {
		directsubInternal = null;
		subInternal = null;
		directisaInternal = null;
		isaInternal = null;
		atttypeInternal = null;
		attInternal = null;
		directatttypeInternal = null;
		directsubBinary = null;
		subBinary = null;
		directisaBinary = null;
		isaBinary = null;
		attTernary = null;
		
		initializeStandardPredicates();
	}
	
	/**
	 * These ids are stored in the map entries and returned by getStandardPredicate. The sequence
	 * skips 4 and 8, so the values cannot serve as dense array indexes.
	 */
	public static final int DIRECTSUB_ID = 0;

	public static final int SUB_ID = 1;

	public static final int DIRECTISA_ID = 2;

	public static final int ISA_ID = 3;

	public static final int ATTTYPE_ID = 5;

	public static final int ATT_ID = 6;

	public static final int CONCEPT_ID = 7;

	public static final int MODULE_ID = 9;

	public static final int NS_ID = 10;
	
	public static final int CONCEPTS_ID = 11;
	
	public static final int ROOTCONCEPTS_ID = 12;
	
	public static final int RELATIONS_ID = 13;
	
	public static final int ATTRIBUTES_ID = 14;
	
	public static final int RULES_ID = 15;

	public static final int DIRECTATTTYPE_ID = 16;
	
	/**
	 * No entry registered here is given SETATTTYPE_ID, SETATT_ID, the four data-type ids below or
	 * OBJECT_ID, so getStandardPredicate never returns them.
	 */
	public static final int SETATTTYPE_ID = 17;

	public static final int SETATT_ID = 18;

	public static final int INTEGER = 19;

	public static final int BOOLEAN = 20;

	public static final int STRING = 21;
	
	public static final int NUMBER = 22;
	
	public static final int DOCUMENTATION_ID = 23;
	
	public static final int REPRESENTATION_ID = 24;

	public static final int RELATION_PROPERTY_ID = 25;

	public static final int INVERSE_RELATIONS_ID = 26;

	public static final int OBJECT_ID = 27;
	
	/**
	 * Every String constant of this kind is produced at class load by passing a literal through
	 * toXorChars and then fromXorChars.
	 */
	public static final String XML_SCHEMA_URI = fromXorChars(toXorChars(""));

	public static final String STRING_STR = fromXorChars(toXorChars(""));

	public static final String INTEGER_STR = fromXorChars(toXorChars(""));
	
	public static final String BOOLEAN_STR = fromXorChars(toXorChars(""));

	public static final String NUMBER_STR = fromXorChars(toXorChars(""));

	public static final String DATE_STR = fromXorChars(toXorChars(""));
		
	public static final String DATETIME_STR = fromXorChars(toXorChars(""));
	
	public static final String TIME_STR = fromXorChars(toXorChars(""));

	public static final String PATH = fromXorChars(toXorChars(""));

	public static final int PATHARITY = 3;

	public static final String RULE_CATEGORY = fromXorChars(toXorChars(""));

	public static final int RULE_CATEGORY_ARITY = 2;

	public static final String RULE_FOLDER = fromXorChars(toXorChars(""));

	public static final int RULE_FOLDER_ARITY = 2;

	public static final String DATE = fromXorChars(toXorChars(""));

	/**
	 * Date, datetime and time each have a second arity constant with a Z suffix, which is two
	 * larger in each case: 3 and 5, 6 and 8, 3 and 5.
	 */
	public static final int DATEARITY = 3;

	public static final int DATEARITYZ = 5;

	public static final String DATETIME = fromXorChars(toXorChars(""));

	public static final int DATETIMEARITY = 6;

	public static final int DATETIMEARITYZ = 8;

	public static final String TIME = fromXorChars(toXorChars(""));

	public static final int TIMEARITY = 3;

	public static final int TIMEARITYZ = 5;

	public static final String DBACCESS_USER_DATA = fromXorChars(toXorChars(""));

	public static final int DBACCESS_USER_DATA_PRED_ARITY = 6;
	
	public static final String OBACCESS_USER_DATA = fromXorChars(toXorChars(""));

	public static final int OBACCESS_USER_DATA_PRED_ARITY = 6;
	
	public static final String METHODARGSYMBOL = fromXorChars(toXorChars(""));

	public static final String METHODNAMESYMBOL = fromXorChars(toXorChars(""));

	public static final String PATHSYMBOL = fromXorChars(toXorChars(""));
	
	public static final String NIL = fromXorChars(toXorChars(""));
	
	public static final String LIST = fromXorChars(toXorChars(""));

	public static final String DEFAULTMODULE = fromXorChars(toXorChars(""));
	
	public static final String DEFAULTMODULE_URI = fromXorChars(toXorChars(""));

	public static final String NAMESPACE_FUNCTION_SYMBOL = fromXorChars(toXorChars(""));

	public static final int NAMESPACE_FUNCTION_SYMBOL_ARITY = 2;

	// *** Internal parameters ***

	public static String SYSTEM_INTERNAL_NAMESPACE = fromXorChars(toXorChars(""));

	/**
	 * Unlike the constants around them, these four fields and NAMES_GROUND_SEPARATOR are not
	 * final, so any code may reassign them.
	 */
	public static String SYSTEM_INTERNAL_URI = fromXorChars(toXorChars(""));

	public static String AXIOMS_NAMESPACE = fromXorChars(toXorChars(""));
	
	public static String AXIOMS_URI = fromXorChars(toXorChars(""));

	public static String NAMES_GROUND_SEPARATOR = "";

    public static final String SYNONYM_ATTRIBUTE_ID = fromXorChars(toXorChars(""));

	// Predicate names
	public static final String DIRECTSUB_PRED_NAME = fromXorChars(toXorChars(""));

	public static final String SUB_PRED_NAME = fromXorChars(toXorChars(""));

	public static final String ISA_PRED_NAME = fromXorChars(toXorChars(""));

	public static final String DIRECTISA_PRED_NAME = fromXorChars(toXorChars(""));

	public static final String ATTTYPE_PRED_NAME = fromXorChars(toXorChars(""));

	public static final String DIRECTATTTYPE_PRED_NAME = fromXorChars(toXorChars(""));

	public static final String ATT_PRED_NAME = fromXorChars(toXorChars(""));

	public static final String CONCEPT_PRED_NAME = fromXorChars(toXorChars(""));

	public static final String MODULE_PRED_NAME = fromXorChars(toXorChars(""));

	public static final String NS_PRED_NAME = fromXorChars(toXorChars(""));

	public static final String NS_FUNCTION_NAME = fromXorChars(toXorChars(""));

	public static final String CONCEPTS_PRED_NAME = fromXorChars(toXorChars(""));

	public static final String ROOTCONCEPTS_PRED_NAME = fromXorChars(toXorChars(""));
	
	public static final String RELATIONS_PRED_NAME = fromXorChars(toXorChars(""));
	
	public static final String ATTRIBUTES_PRED_NAME = fromXorChars(toXorChars(""));
	
	public static final String RULES_PRED_NAME = fromXorChars(toXorChars(""));
	
	public static final String DOCUMENTATION_PRED_NAME = fromXorChars(toXorChars(""));

	public static final String REPRESENTATION_PRED_NAME = fromXorChars(toXorChars(""));

	public static final String RELATION_PROPERTY_PRED_NAME = fromXorChars(toXorChars(""));

	public static final String INVERSE_RELATION_PRED_NAME = fromXorChars(toXorChars(""));

	public static final String PROOFTREEFACTS_PRED_NAME = fromXorChars(toXorChars(""));

	/**
	 * Internal arities are used for the symbols stored in the map. Each is exactly one more than
	 * the matching plain *_ARITY below: SUB is 3 versus 2, ATTTYPE 6 versus 5, MODULE 1 versus 0.
	 */
	public static final int DIRECTSUB_ARITY_INTERNAL = 3;

	public static final int SUB_ARITY_INTERNAL = 3;

	public static final int DIRECTISA_ARITY_INTERNAL = 3;

	public static final int ISA_ARITY_INTERNAL = 3;

	public static final int DIRECTATTTYPE_ARITY_INTERNAL = 6;

	public static final int ATTTYPE_ARITY_INTERNAL = 6;

	public static final int ATT_ARITY_INTERNAL = 4;

	public static final int CONCEPT_ARITY_INTERNAL = 2;

	public static final int MODULE_ARITY_INTERNAL = 1;

	public static final int NS_ARITY_INTERNAL = 1;
	
	public static final int CONCEPTS_ARITY_INTERNAL = 2;

	public static final int ROOTCONCEPTS_ARITY_INTERNAL = 2;
	
	public static final int RELATIONS_ARITY_INTERNAL = 2;
	
	public static final int ATTRIBUTES_ARITY_INTERNAL = 2;
	
	public static final int RULES_ARITY_INTERNAL = 3;
	
	public static final int DOCUMENTATION_ARITY_INTERNAL = 4;

	public static final int REPRESENTATION_ARITY_INTERNAL = 4;

	public static final int RELATION_PROPERTY_ARITY_INTERNAL = 5;

	public static final int INVERSE_RELATIONS_ARITY_INTERNAL = 6;

	public static final int OBJECT_ARITY_INTERNAL = 2;

	/**
	 * Plain arities; the accessors without the Internal suffix use these values as literals, for
	 * example subPredicate (2), atttypePredicate (5) and attPredicate (3).
	 */
	public static final int DIRECTSUB_ARITY = 2;

	public static final int SUB_ARITY = 2;

	public static final int DIRECTISA_ARITY = 2;

	public static final int ISA_ARITY = 2;

	public static final int DIRECTATTTYPE_ARITY = 5;

	public static final int ATTTYPE_ARITY = 5;

	public static final int ATT_ARITY = 3;

	public static final int CONCEPT_ARITY = 1;

	public static final int MODULE_ARITY = 0;

	public static final int NS_ARITY = 0;
	
	public static final int CONCEPTS_ARITY = 1;

	public static final int ROOTCONCEPTS_ARITY = 1;
	
	public static final int RELATIONS_ARITY = 1;
	
	public static final int ATTRIBUTES_ARITY = 1;
	
	public static final int RULES_ARITY = 2;

	public static final int DOCUMENTATION_ARITY = 3;

	public static final int REPRESENTATION_ARITY = 3;

	public static final int RELATION_PROPERTY_ARITY = 4;
	
	public static final int INVERSE_RELATIONS_ARITY = 5;

	public static final int OBJECT_ARITY = 1;

	/**
	 * Map keys for the registered entries. A name-and-arity lookup succeeds only where one of
	 * these keys equals a predicate name followed by an arity.
	 */
	public static final String DIRECTSUB = fromXorChars(toXorChars(""));

	public static final String SUB = fromXorChars(toXorChars(""));

	public static final String DIRECTISA = fromXorChars(toXorChars(""));

	public static final String ISA = fromXorChars(toXorChars(""));

	public static final String DIRECTATTTYPE = fromXorChars(toXorChars(""));

	public static final String ATTTYPE = fromXorChars(toXorChars(""));

	public static final String ATT = fromXorChars(toXorChars(""));

	public static final String CONCEPT = fromXorChars(toXorChars(""));

	public static final String MODULE = fromXorChars(toXorChars(""));

	public static final String NS = fromXorChars(toXorChars(""));
	
	public static final String CONCEPTS = fromXorChars(toXorChars(""));
	
	public static final String ROOTCONCEPTS = fromXorChars(toXorChars(""));

	public static final String RELATIONS = fromXorChars(toXorChars(""));
	
	public static final String ATTRIBUTES = fromXorChars(toXorChars(""));
	
	public static final String RULES = fromXorChars(toXorChars(""));
	
	public static final String DOCUMENTATION = fromXorChars(toXorChars(""));

	public static final String REPRESENTATION = fromXorChars(toXorChars(""));

	public static final String RELATION_PROPERTY = fromXorChars(toXorChars(""));
	
	public static final String INVERSE_RELATIONS = fromXorChars(toXorChars(""));
	
	// Read by several methods to leave loops early; not set in this class
	public static boolean shortCircuit;
	
     /**
      * An indexed table of texts, read by initializeStandardPredicates, main, getDataType,
      * ontologyImportsInternal, defaultModuleTerm and the namespace accessors. It is filled once
      * by the following block.
      */
     private static final String[] strings;
    static {
    	// Static initializers run in source order. This block therefore runs after the constant
    	// fields above and before the block that calls initializeStandardPredicates, which indexes
    	// this array.
    	String[] dummy = new String[44];
    	dummy[0] = fromXorChars(toXorChars(""));
    	dummy[1] = fromXorChars(toXorChars(""));
    	dummy[2] = fromXorChars(toXorChars(""));
    	dummy[3] = fromXorChars(toXorChars(""));
    	dummy[4] = fromXorChars(toXorChars(""));
    	dummy[5] = fromXorChars(toXorChars(""));
    	dummy[6] = fromXorChars(toXorChars(""));
    	dummy[7] = fromXorChars(toXorChars(""));
    	dummy[8] = fromXorChars(toXorChars(""));
    	dummy[9] = fromXorChars(toXorChars(""));
    	dummy[10] = fromXorChars(toXorChars(""));
    	dummy[11] = fromXorChars(toXorChars(""));
    	dummy[12] = fromXorChars(toXorChars(""));
    	dummy[13] = fromXorChars(toXorChars(""));
    	dummy[14] = fromXorChars(toXorChars(""));
    	dummy[15] = fromXorChars(toXorChars(""));
    	dummy[16] = fromXorChars(toXorChars(""));
    	dummy[17] = fromXorChars(toXorChars(""));
    	dummy[18] = fromXorChars(toXorChars(""));
    	dummy[19] = fromXorChars(toXorChars(""));
    	dummy[20] = fromXorChars(toXorChars(""));
    	dummy[21] = fromXorChars(toXorChars(""));
    	dummy[22] = fromXorChars(toXorChars(""));
    	dummy[23] = fromXorChars(toXorChars(""));
    	dummy[24] = fromXorChars(toXorChars(""));
    	dummy[25] = fromXorChars(toXorChars(""));
    	dummy[26] = fromXorChars(toXorChars(""));
    	dummy[27] = fromXorChars(toXorChars(""));
    	dummy[28] = fromXorChars(toXorChars(""));
    	dummy[29] = fromXorChars(toXorChars(""));
    	dummy[30] = fromXorChars(toXorChars(""));
    	dummy[31] = fromXorChars(toXorChars(""));
    	dummy[32] = fromXorChars(toXorChars(""));
    	dummy[33] = fromXorChars(toXorChars(""));
    	dummy[34] = fromXorChars(toXorChars(""));
    	dummy[35] = fromXorChars(toXorChars(""));
    	dummy[36] = fromXorChars(toXorChars(""));
    	dummy[37] = fromXorChars(toXorChars(""));
    	dummy[38] = fromXorChars(toXorChars(""));
    	dummy[39] = fromXorChars(toXorChars(""));
    	dummy[40] = fromXorChars(toXorChars(""));
    	dummy[41] = fromXorChars(toXorChars(""));
    	dummy[42] = fromXorChars(toXorChars(""));
    	dummy[43] = fromXorChars(toXorChars(""));
		// strings is assigned only after every slot is set, so no reader sees a partly filled
		// table.
		strings = dummy;
    }

	static { 
		// Seven data-type texts; getDataTypes returns them in this insertion order.
		dataTypes.add(fromXorChars(toXorChars("")));
		dataTypes.add(fromXorChars(toXorChars("")));
		dataTypes.add(fromXorChars(toXorChars("")));
		dataTypes.add(fromXorChars(toXorChars("")));
		dataTypes.add(fromXorChars(toXorChars("")));
		dataTypes.add(fromXorChars(toXorChars("")));
		dataTypes.add(fromXorChars(toXorChars("")));
							
		// Must stay after the strings block and the constant fields, because registration reads
		// both. Placed earlier, it would index a null array.
		initializeStandardPredicates();
	}
    		
			/**
			 * Copies s into a fresh char array. For a one-character string, it XORs that character
			 * with 78; longer input comes back unchanged. An empty string returns at once, which
			 * is what makes the later temp[0] access valid.
			 */
			private static char[] toXorChars(final String s){
				final char[] chars = s.toCharArray();
				char[] temp = chars;
				
					if(temp.length < 2){
						if(temp.length == 0)return temp;
						temp[0] = (char)(temp[0] ^ 78);
					}

				return temp;
		}

			/**
			 * XORs each character in place with a key chosen by position modulo 5: 15, 29, 126,
			 * 80, then 78, repeating. For example, index 7 gives 7 % 5 = 2 and so key 126. It
			 * writes into the array it is given. The result is interned, so equal outputs share
			 * one String instance.
			 */
			private static String fromXorChars(final char[] chars){
				char[] temp = chars;
				
				for(int i = 0; i < temp.length; i++){
				switch(i % 5){
					case 0:
						temp[i] = (char)(temp[i] ^ 15);
						break;
					case 1:	
						temp[i] = (char)(temp[i] ^ 29);
						break;
					case 2:
						temp[i] = (char)(temp[i] ^ 126);
						break;
					case 3:
						temp[i] = (char)(temp[i] ^ 80);
						break;
					default:
						temp[i] = (char)(temp[i] ^ 78);
				    }
				}

				return new String(temp).intern();
		}
			
	/**
	 * Lazily creates and caches the arity-3 symbol until clear() nulls it. The literal 3 matches
	 * DIRECTSUB_ARITY_INTERNAL, so the two must change together.
	 */
	public static PredicateSymbol directsubPredicateInternal() {
		if(directsubInternal == null) 
			directsubInternal = KAON2Manager.factory().predicateSymbol(DIRECTSUB_PRED_NAME, 3);

		return directsubInternal;
	}

	public static PredicateSymbol subPredicateInternal() {
		if(subInternal == null) 
			subInternal = KAON2Manager.factory().predicateSymbol(SUB_PRED_NAME, 3);

		return subInternal;
	}
	
	public static PredicateSymbol directisaPredicateInternal() {
		if(directisaInternal == null) 
			directisaInternal = KAON2Manager.factory().predicateSymbol(DIRECTISA_PRED_NAME, 3);

		return directisaInternal;
	}

	public static PredicateSymbol isaPredicateInternal() {
		if(isaInternal == null) 
			isaInternal = KAON2Manager.factory().predicateSymbol(ISA_PRED_NAME, 3);

		return isaInternal;
	}

	/**
	 * Cached like the accessors above, at the six-argument internal arity that the map entry for
	 * ATTTYPE also uses.
	 */
	public static PredicateSymbol atttypePredicateInternal() {
		if(atttypeInternal == null) 
			atttypeInternal = KAON2Manager.factory().predicateSymbol(ATTTYPE_PRED_NAME, 6);

		return atttypeInternal;
	}

	public static PredicateSymbol directatttypePredicateInternal() {
		if(directatttypeInternal == null) 
			directatttypeInternal = KAON2Manager.factory().predicateSymbol(DIRECTATTTYPE_PRED_NAME, 6);

		return directatttypeInternal;
	}

	/**
	 * Cached four-argument form, one more than the ternary symbol that attPredicate caches.
	 */
	public static PredicateSymbol attPredicateInternal() {
		if(attInternal == null) 
			attInternal = KAON2Manager.factory().predicateSymbol(ATT_PRED_NAME, 4);

		return attInternal;
	}

	/**
	 * Unlike the cached accessors, this one and the ones that follow, up to rulePredicateInternal,
	 * ask the factory on every call.
	 */
	public static PredicateSymbol conceptsPredicateInternal() {
		return KAON2Manager.factory().predicateSymbol(CONCEPTS_PRED_NAME, 2);
	}
	
	public static PredicateSymbol attributesPredicateInternal() {
		return KAON2Manager.factory().predicateSymbol(ATTRIBUTES_PRED_NAME, 2);
	}

	public static PredicateSymbol relationsPredicateInternal() {
		return KAON2Manager.factory().predicateSymbol(RELATIONS_PRED_NAME, 2);
	}

	public static PredicateSymbol conceptPredicateInternal() {
		return KAON2Manager.factory().predicateSymbol(CONCEPT_PRED_NAME, 2);
	}

	public static PredicateSymbol modulePredicateInternal() {
		return KAON2Manager.factory().predicateSymbol(MODULE_PRED_NAME, 1);
	}
	
	/**
	 * The five-argument internal form; relationProperty below is the four-argument form that
	 * isSafeStandardPredicate compares against.
	 */
	public static PredicateSymbol relationPropertyInternal() {
		return KAON2Manager.factory().predicateSymbol(RELATION_PROPERTY_PRED_NAME, 5);
	}

	public static PredicateSymbol relationProperty() {
		return KAON2Manager.factory().predicateSymbol(RELATION_PROPERTY_PRED_NAME, 4);
	}

	public static PredicateSymbol inverseRelationInternal() {
		return KAON2Manager.factory().predicateSymbol(INVERSE_RELATION_PRED_NAME, 6);
	}

	public static PredicateSymbol inverseRelation() {
		return KAON2Manager.factory().predicateSymbol(INVERSE_RELATION_PRED_NAME, 5);
	}

	/**
	 * The plain forms of documentation and representation take three arguments, and their Internal
	 * forms take four.
	 */
	public static PredicateSymbol documentation() {
		return KAON2Manager.factory().predicateSymbol(DOCUMENTATION_PRED_NAME, 3);
	}

	public static PredicateSymbol documentationInternal() {
		return KAON2Manager.factory().predicateSymbol(DOCUMENTATION_PRED_NAME, 4);
	}
	
	public static PredicateSymbol representation() {
		return KAON2Manager.factory().predicateSymbol(REPRESENTATION_PRED_NAME, 3);
	}

	public static PredicateSymbol representationInternal() {
		return KAON2Manager.factory().predicateSymbol(REPRESENTATION_PRED_NAME, 4);
	}

	public static PredicateSymbol rulePredicateInternal() {
		return KAON2Manager.factory().predicateSymbol(RULES_PRED_NAME, 3);
	}

	/**
	 * The name comes from strings[0]; it has no matching name constant or map entry.
	 */
	public static PredicateSymbol ontologyImportsInternal() {
		return KAON2Manager.factory().predicateSymbol(strings[0], 2);
	}

	/**
	 * Cached binary form. Unlike directsubPredicateInternal, this symbol is not the one held in
	 * the map.
	 */
	public static PredicateSymbol directsubPredicate() {
		if(directsubBinary == null) 
			directsubBinary = KAON2Manager.factory().predicateSymbol(DIRECTSUB_PRED_NAME, 2);

		return directsubBinary;
	}

	public static PredicateSymbol subPredicate() {
		if(subBinary == null) 
			subBinary = KAON2Manager.factory().predicateSymbol(SUB_PRED_NAME, 2);

		return subBinary;
	}

	public static PredicateSymbol directisaPredicate() {
		if(directisaBinary == null) 
			directisaBinary = KAON2Manager.factory().predicateSymbol(DIRECTISA_PRED_NAME, 2);
		
		return directisaBinary;
	}
	

	public static PredicateSymbol isaPredicate() {
		if(isaBinary == null) 
			return KAON2Manager.factory().predicateSymbol(ISA_PRED_NAME, 2);
		
		return isaBinary;
	}
	
	/**
	 * Not cached; built on every call at the plain arity of 5, as is directatttypePredicate below.
	 */
	public static PredicateSymbol atttypePredicate() {
		return KAON2Manager.factory().predicateSymbol(ATTTYPE_PRED_NAME, 5);
	}

	public static PredicateSymbol directatttypePredicate() {
		return KAON2Manager.factory().predicateSymbol(DIRECTATTTYPE_PRED_NAME, 5);
	}
	
	/**
	 * Lazily caches the ternary symbol; clear() resets it along with the others.
	 */
	public static PredicateSymbol attPredicate() {
		if(attTernary == null) 
			attTernary = KAON2Manager.factory().predicateSymbol(ATT_PRED_NAME, 3);
		
		return attTernary;
	}

	/**
	 * Not cached, and built at arity 1, like conceptPredicate.
	 */
	public static PredicateSymbol conceptsPredicate() {
		
		return KAON2Manager.factory().predicateSymbol(CONCEPTS_PRED_NAME, 1);
	}

	public static PredicateSymbol conceptPredicate() {
		return KAON2Manager.factory().predicateSymbol(CONCEPT_PRED_NAME, 1);
	}

	/**
	 * These three predicates add no logic of their own; each delegates to one of the rewriter
	 * classes.
	 */
	public static boolean isCNGPredicate(PredicateSymbol pred) {
		return FLogicAxiomRewriter.isInternal(pred);
	}

	public static boolean isANGPredicate(PredicateSymbol pred) {
		return AttributeNamesGroundRewriter.isRewritableSymbol(pred);
	}

	public static boolean isMNGEncoded(PredicateSymbol pred) {
		return ModuleNamesGroundRewriter.isEncoded(pred);
	}

	/**
	 * Builds a ground term from DEFAULTMODULE with a freshly created Namespaces object. On
	 * KAON2Exception it logs strings[2] and returns null, so callers must handle a null result.
	 */
	public static Term defaultModuleTerm() {
		Term defModuleTerm;
		try {
			defModuleTerm = KAON2Manager.factory()
					.groundTerm(DEFAULTMODULE, new Namespaces());
		} catch (KAON2Exception e) {
			logger.error(strings[2]);
			return null;
		}
		return defModuleTerm;
	}

	/**
	 * An arity-2 symbol named by strings[1]. namespacePreficesInternal uses the same name at arity
	 * 3, following the one-extra-argument pattern of the other Internal forms.
	 */
	public static PredicateSymbol namespacePrefices() {
		return KAON2Manager.factory().predicateSymbol(strings[1], 2);
	}
	
	public static PredicateSymbol namespacePreficesInternal() {
		return KAON2Manager.factory().predicateSymbol(strings[1], 3);
	}

}
