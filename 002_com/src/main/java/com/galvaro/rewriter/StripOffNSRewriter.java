/*
 * Rewrites a rule so that each argument term, including terms nested inside functional terms,
 * becomes what TermUtilities.getLocalName returns for it. Head and body are stripped separately,
 * and the head's conjunctive flag is passed on unchanged. Only literals are rebuilt, keeping their
 * polarity, predicate and module. Any other formula is copied into the result as the same object.
 */
package com.galvaro.rewriter;

import com.galvaro.obfuscation.ExcludePublicMembers;
import com.galvaro.util.TermUtilities;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Replaces every namespace-qualified term of a rule by its local name.
 */
@ExcludePublicMembers
public class StripOffNSRewriter extends AbstractRuleRewriter {

  public Rule rewrite(Rule theRule) throws KAON2Exception {
    return theRule.replaceHeadOrBody(strip(theRule.getHeadFormulae()), theRule.isHeadConjunctive(),
        strip(theRule.getBodyFormulae()));
  }

  private Formula[] strip(Formula[] formulas) {
    Formula[] result = new Formula[formulas.length];
    for (int i = 0; i < formulas.length; i++) {
      if (formulas[i] instanceof Literal) {
        Literal literal = (Literal) formulas[i];
        Literal stripped = KAON2Manager.factory().literal(literal.isPositive(), literal.getPredicate(),
            strip(literal.getArguments()));
        // The factory literal is built without a module, so the original module is put back when
        // there is one.
        result[i] = literal.getModule() == null ? stripped : stripped.replaceModule(literal.getModule());
      } else {
        result[i] = formulas[i];
      }
    }
    return result;
  }

  private Term[] strip(Term[] terms) {
    Term[] result = new Term[terms.length];
    for (int i = 0; i < terms.length; i++) {
      result[i] = strip(terms[i]);
    }
    return result;
  }

  private Term strip(Term term) {
    Term local = TermUtilities.getLocalName(term);
    // When getLocalName hands back the same object, a functional term with arguments is rebuilt
    // with each argument stripped, so nested terms are reached too.
    if (local == term && term instanceof FunctionalTerm && term.getArity() > 0) {
      return KAON2Manager.factory().functionalTerm(((FunctionalTerm) term).getFunctionSymbol(),
          strip(term.getArguments()));
    }
    return local;
  }
}
