/*
 * Declares a tuple of terms that carries an ATMSNode, a deleted flag and a ground test. It offers
 * positional access as a plain Term or as a variable, constant or functional term, with matching
 * checks for each kind, and it can be cloned.
 */
package com.galvaro.extensionalDB.basics;

import com.galvaro.obfuscation.ExcludePublicMembers;

import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

@ExcludePublicMembers
public interface ITuple extends Cloneable {

    public void setATMSNode(ATMSNode node);

    public ATMSNode getATMSNode();

    public Term getTerm(int i);

    public Term[] getArguments();

    public int getArity();

    public String toString();

    public boolean isDeleted();

    public Object clone() throws CloneNotSupportedException;

    public boolean isArgumentBoundToVariable(int i);

    public boolean isArgumentBoundToConstant(int i);

    public boolean isArgumentBoundToFunctionalTerm(int i);

    public Term getArgument(int i);

    public Variable getArgumentVariable(int i);

    public Constant getArgumentConstant(int i);

    public FunctionalTerm getArgumentFunctionalTerm(int i);

    public boolean isGround();
}
