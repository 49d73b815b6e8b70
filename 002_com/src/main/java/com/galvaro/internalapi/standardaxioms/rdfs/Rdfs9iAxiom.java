/*
 * Standard axiom bound to RdfsRule.rdfs9i: getName and getRuleText both delegate to that enum
 * constant, and getPredicates returns the inherited defaultPredicates unchanged.
 */
package com.galvaro.internalapi.standardaxioms.rdfs;

import com.galvaro.internalapi.standardaxioms.AxiomDefinition;
import com.galvaro.internalapi.standardaxioms.StandardAxiom;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;

public class Rdfs9iAxiom extends StandardAxiom implements AxiomDefinition {

   public static final String ruleName = RdfsRule.rdfs9i.name();
   
   public String getName() {
      return ruleName;
   }
   
   /**
    * The term goes straight to the enum constant, which builds the whole text; this class adds
    * nothing to it.
    */
   public String getRuleText(Term inputTerm) {
      return RdfsRule.rdfs9i.getRuleText(inputTerm);
   }
   
   public PredicateSymbol[] getPredicates() {
      return defaultPredicates;
   }
}
