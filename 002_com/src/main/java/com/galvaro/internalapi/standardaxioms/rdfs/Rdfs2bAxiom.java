/*
 * Standard axiom bound to RdfsRule.rdfs2b; name and rule text come from that enum constant, while
 * getPredicates narrows the predicate set to the single ATT_LITERAL_INF predicate.
 */
package com.galvaro.internalapi.standardaxioms.rdfs;

import com.galvaro.files.rdf.shared.AttributePredicates;
import com.galvaro.internalapi.standardaxioms.AxiomDefinition;
import com.galvaro.internalapi.standardaxioms.StandardAxiom;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;

public class Rdfs2bAxiom extends StandardAxiom implements AxiomDefinition {

   public static final String ruleName = RdfsRule.rdfs2b.name();
   
   public String getName() {
      return ruleName;
   }
   
   public String getRuleText(Term inputTerm) {
      return RdfsRule.rdfs2b.getRuleText(inputTerm);
   }
   
   public PredicateSymbol[] getPredicates() {
      // A fresh one-element array on each call, so a caller changing it does not affect later
      // calls.
      return new PredicateSymbol[] {AttributePredicates.ATT_LITERAL_INF.getPredicate()};
   }
}
