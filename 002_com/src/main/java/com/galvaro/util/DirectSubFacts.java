package com.galvaro.util;

import com.galvaro.config.IConfig;
import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;
import com.galvaro.datamodel.termparser.ParseException;
import com.galvaro.extensionalDB.IEDB;
import com.galvaro.extensionalDB.StringNotAllowedAsTermException;
import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.extensionalDB.basics.ITupleCarrier;
import com.galvaro.extensionalDB.basics.Tuple;
import com.galvaro.extensionalDB.basics.TupleCarrierList;
import com.galvaro.intensionalDB.IProgram;
import com.galvaro.utils.SimpleList;

import java.util.BitSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Utility methods for fact terms and direct-sub facts in the extensional database.
 */
public class DirectSubFacts {

	private static final String[] strings;
	
	static {
		String[] decoded = new String[4];
		int idx = 0;
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; ++i) {
			char c = chars[i];
			switch (i % 5) {
				case 0:
					c ^= 77;
					break;
				case 1:
					c ^= 32;
					break;
				case 2:
					c ^= 38;
					break;
				case 3:
					c ^= 85;
					break;
				default:
					c ^= 43;
			}
			chars[i] = c;
		}
		decoded[idx++] = new String(chars).intern();
		
		chars = "".toCharArray();
		for (int i = 0; i < chars.length; ++i) {
			char c = chars[i];
			switch (i % 5) {
				case 0:
					c ^= 77;
					break;
				case 1:
					c ^= 32;
					break;
				case 2:
					c ^= 38;
					break;
				case 3:
					c ^= 85;
					break;
				default:
					c ^= 43;
			}
			chars[i] = c;
		}
		decoded[idx++] = new String(chars).intern();
		
		chars = "".toCharArray();
		for (int i = 0; i < chars.length; ++i) {
			char c = chars[i];
			switch (i % 5) {
				case 0:
					c ^= 77;
					break;
				case 1:
					c ^= 32;
					break;
				case 2:
					c ^= 38;
					break;
				case 3:
					c ^= 85;
					break;
				default:
					c ^= 43;
			}
			chars[i] = c;
		}
		decoded[idx++] = new String(chars).intern();
		
		chars = "".toCharArray();
		for (int i = 0; i < chars.length; ++i) {
			char c = chars[i];
			switch (i % 5) {
				case 0:
					c ^= 77;
					break;
				case 1:
					c ^= 32;
					break;
				case 2:
					c ^= 38;
					break;
				case 3:
					c ^= 85;
					break;
				default:
					c ^= 43;
			}
			chars[i] = c;
		}
		decoded[idx++] = new String(chars).intern();
		
		strings = decoded;
	}
  /**
   * Returns all terms appearing in the database and program.
   * @param config
   *          Configuration used to build predicates and terms.
   * @param edb
   *          Database of already imported facts.
   * @param itg
   *          Program whose terms are included.
   * @return the terms in the union of the database and program.
   * @throws KAON2Exception
   *           if a DB-exception occurs.
   * @see #getTermsFromFacts(IConfig, IEDB)
   */
  public static Term[] getTerms(IConfig config, IEDB edb, IProgram itg) throws KAON2Exception {
  	boolean optimization = TermUtilities.shortCircuit;  
    
    Set<Term> terms = new HashSet<Term>();
    Term[] factTerms = getTermsFromFacts(config, edb);
    for (int i = 0; i < factTerms.length; i++) {
      terms.add(factTerms[i]);
      if(optimization) {
    	  break;
      }
    }
    Term[] programTerms = getProgramTerms(itg);
    for (int i = 0; i < programTerms.length; i++) {
      terms.add(programTerms[i]);
      if(optimization) {
    	  break;
      }
    }
    return terms.toArray(new Term[terms.size()]);
  }
  
  /**
   * @param config
   *          Configuration used to build predicates and terms.
   * @param edb
   *          Database on which to search for the existing fact terms.
   * @return All terms appearing within a fact.
   * @throws KAON2Exception
   *           if a DB-exception occurs.
   */
  public static Term[] getTermsFromFacts(IConfig config, IEDB edb) throws KAON2Exception {
    boolean optimization = TermUtilities.shortCircuit;  
      
    PredicateSymbol factId = config.predicateSymbol(strings[2 ], 1);
    SimpleList fakeTuples = new SimpleList();
    Term[] fakeArguments;
    try {
      fakeArguments = new Term[] {
          config.createTerm("")
        };
    } catch (ParseException e) {
      throw new StringNotAllowedAsTermException("", e);
    }
    fakeTuples.add(new Tuple(fakeArguments));
    ITupleCarrier x = edb.filter(factId, new TupleCarrierList(fakeTuples, 1, new BitSet()), null);
    Term[] facts = new Term[x.size()];
    int i = 0;
    Iterator iterator = x.iterator();
    while (iterator.hasNext()) {
      facts[i++] = ((ITuple) iterator.next()).getArguments()[0];
      if(optimization) {
    	  break;
      }
    }
    
    return facts;
  }
  
  /**
   * @return All terms appearing within the whole program.
   * @deprecated Gets terms from program currently not implemented.
   */
  @Deprecated
  public static Term[] getProgramTerms(IProgram itg) {
    return new Term[0];
  }  
  
  /**
   * Add a DirectSubFact to the EDB.
   * @param config
   * @param edb
   * @param subclass
   * @param superclass
   * @param attribute
   * @throws KAON2Exception 
   */
  public static void addDirectSubFact(IConfig config, IEDB edb,
      String subclass, String superclass, String attribute)
      throws KAON2Exception {

    addDirectSubFact(config, edb, subclass, null, superclass, null, attribute, null);
    
  }
  /**
   * Add a DirectSubFact to the EDB.
   * 
   * @param config
   * @param edb
   * @param subclass
   * @param subclassNS
   * @param superclass
   * @param superclassNS
   * @param attribute
   * @param attributeNS
   * @throws KAON2Exception
   */
  public static void addDirectSubFact(IConfig config, IEDB edb, String subclass,
      String subclassNS, String superclass, String superclassNS,
      String attribute, String attributeNS) throws KAON2Exception {

		boolean optimization = TermUtilities.shortCircuit;

		PredicateSymbol predId = NewFLogicStandards.directsubPredicateInternal();
		Term[] arguments = new Term[predId.getArity()];

		if (subclassNS == null)
			subclassNS = "";
		if (superclassNS == null)
			superclassNS = "";
		if (attributeNS == null)
			attributeNS = "";

		arguments[0] = config.createTerm(strings[0 ] + subclassNS
				+ strings[1 ]	+ subclass + "");
		arguments[1] = config.createTerm(strings[0 ] + superclassNS
				+ strings[1 ]	+ superclass + "");
		arguments[2] = config.createTerm(strings[0 ] + attributeNS
				+ strings[1 ]	+ attribute + "");

		edb.addFact(predId, new Tuple(arguments));
		if (KAON2Manager.toggleFlag) {
			TermUtilities.shortCircuit = !optimization;
		}
	}

  /**
   * Remove a DirectSubFact from the EDB.
   * @param config
   * @param edb
   * @param subclass
   * @param superclass
   * @param attribute
   * @throws KAON2Exception 
   */
  public static void removeDirectSubFact(IConfig config, IEDB edb,
      String subclass, String superclass, String attribute)
      throws KAON2Exception {

    removeDirectSubFact(config, edb, subclass, null, superclass, null, attribute, null);
    
  }
  /**
   * Remove a DirectSubFact from the EDB.
   * 
   * @param config
   * @param edb
   * @param subclass
   * @param subclassNS
   * @param superclass
   * @param superclassNS
   * @param attribute
   * @param attributeNS
   * @throws KAON2Exception
   */
  public static void removeDirectSubFact(IConfig config, IEDB edb, String subclass,
      String subclassNS, String superclass, String superclassNS,
      String attribute, String attributeNS) throws KAON2Exception {
    boolean optimization = TermUtilities.shortCircuit;   
    
    PredicateSymbol predId = config.predicateSymbol(strings[3 ], 3);
    Term[] arguments = new Term[predId.getArity()];
    
    if (subclassNS == null) subclassNS = "";
    if (superclassNS == null) superclassNS = "";
    if (attributeNS == null) attributeNS = "";
    
    arguments[0] =config.createTerm(strings[0 ] + subclassNS + strings[1 ]+ subclass + "");
    arguments[1] =config.createTerm(strings[0 ] + superclassNS + strings[1 ]+ superclass + "");
    arguments[2] =config.createTerm(strings[0 ] + attributeNS + strings[1 ]+ attribute + "");
    
    edb.removeFacts(predId, new Tuple(arguments));
    if(optimization) {
    	KAON2Manager.toggleFlag = !KAON2Manager.toggleFlag;
    }
  }  
  
}
