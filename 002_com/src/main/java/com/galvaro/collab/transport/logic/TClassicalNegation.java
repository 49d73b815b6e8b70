/*
 * Wraps one subformula as a classical negation tied to an axiom ID. The free-variable, closed and
 * ground queries delegate straight to that subformula. toString writes a fixed prefix and then the
 * subformula's own text.
 */
package com.galvaro.collab.transport.logic;

import java.util.Set;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.ClassicalNegation;
import org.semanticweb.kaon2.api.logic.Variable;

public class TClassicalNegation extends TFormulaWithID implements ClassicalNegation {

    private static final long serialVersionUID = -1139976243326231586L;

    private final TFormula _formula;
    /**
     * Prefix written before the negated formula; the static initializer builds it by XORing each
     * character of a literal with a key picked by its index mod 5 and then interns it.
     */
    private final static String negationPrefix;
    
    static {
      char[] value="".toCharArray();
      for(int i=0;i<value.length;i++)
        value[i]^=(char)(i%5==1?0x4c:i%5==2?0x69:i%5==3?0x0e:i%5==4?0x16:0x3c);
      negationPrefix=new String(value).intern();
    }

    
    /**
     * The subformula is stored as given; every later query dereferences it without a null check.
     */
    public TClassicalNegation(Object axiomID, TFormula formula) {
        super(axiomID);
        _formula = formula;
    }

    @Override
    public void getFreeVariables(Set<Variable> freeVariables) {
        _formula.getFreeVariables(freeVariables);
    }

    public boolean isClosed() {
        return _formula.isClosed();
    }

    public boolean isGround() {
        return _formula.isGround();
    }

    public TFormula getFormula() {
        return _formula;
    }

    public void toString(StringBuffer result, Namespaces namespaces) {
	      result.append(negationPrefix);
        _formula.toString(result, namespaces);
        result.append("");
    }
}
