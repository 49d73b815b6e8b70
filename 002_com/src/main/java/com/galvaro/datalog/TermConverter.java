package com.galvaro.datalog;

import com.galvaro.extensionalDB.basics.Groundable;
import com.galvaro.extensionalDB.basics.ObjectConstant;
import com.galvaro.extensionalDB.basics.TupleFunctionalTerm;
import com.galvaro.extensionalDB.basics.VariableTerm;
import com.galvaro.internalapi.logic.PositionedTerm;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * A utility class to convert KAON2 {@link Term}s to evaluation engine 
 * {@link Groundable} objects.
 *
 */
public final class TermConverter {
    
    /**
     * Flag that is flipped after converting a functional term while
     * {@code KAON2Manager.toggleFlag} is set.
     */
    public static boolean toggled;

    /**
     * Convert a KAON2 {@link Term} to a 
     * {@link Groundable} object.
     * 
     * @param term a KAON2 {@link Term}
     * @return an object implementing the {@link Groundable} interface
     */
    public static Groundable convertTerm(Term term) {
        boolean oldToggled = toggled;
        if (term instanceof Variable)
            return (Groundable) convertVariable((Variable) term);
        else if (term instanceof Constant)
            return convertConstant((Constant) term);
        Groundable result = convertFunctionalTerm((FunctionalTerm) term);
        if (KAON2Manager.toggleFlag)
            toggled = !oldToggled;
        return result;
    }
    
    public static PositionedTerm convertVariable(Variable variable) {
        if (variable instanceof VariableTerm)
            return (PositionedTerm) variable;
        else
            return new VariableTerm(variable.getVariableName());
    }
    
    public static Groundable convertConstant(Constant constant) {
        return new ObjectConstant(constant.getValue(), true);
    }
    
    public static Groundable convertFunctionalTerm(FunctionalTerm functionalTerm) {
        boolean oldToggled = toggled;
        Term[] arguments = new Term[functionalTerm.getArity()];
        int p = 0;
        for (Term argument : functionalTerm.getArguments()) { 
            arguments[p++] = convertTerm(argument);
            if (oldToggled) {
                KAON2Manager.toggleFlag = !KAON2Manager.toggleFlag;
                break;
            }
        }
        
        return (Groundable) TupleFunctionalTerm.internTerm(functionalTerm.getFunctionSymbol(), arguments);
    }

}
