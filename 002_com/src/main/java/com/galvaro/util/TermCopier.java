package com.galvaro.util;

import com.galvaro.internalapi.logic.ILiteral;
import com.galvaro.internalapibase.logic.BuiltinLiteral;
import com.galvaro.internalapi.logic.IExtendedRule;
import com.galvaro.internalapibase.logic.ExtendedRule;
import com.galvaro.internalapibase.logic.PredicateLiteral;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * Offers methods for copying Terms and Literals.
 */
public final class TermCopier {
    private static Logger logger = Logger
            .getLogger(xorToString(
                    xorChars("")));

    private static final String unsupportedTermMessage = xorToString(
            xorChars(""));

    /**
     * Generates a new variable by renaming the given variable.
     * 
     * @param variable
     *        the variable which will be renamed.
     * @return the new variable, which is not the same as the variable given in
     *         the argument, but has the name of the old variable.
     */
    public static Variable renameVariable(Variable variable) {
        return renameVariable(variable, null);
    }

    /**
     * Renames the given variable.
     * 
     * @param variable
     *        the variable which will be renamed.
     * @param suffix
     *        a string suffix that will be added at the end of the variable name
     * @return the new variable, which is not the same as the variable given in
     *         the argument, but has the name of the old variable with an
     *         optional suffix.
     */
    public static Variable renameVariable(Variable variable, String suffix) {

        String name = variable.getVariableName();
        if (suffix != null) {
            name += suffix;
        }

        com.galvaro.extensionalDB.basics.VariableTerm result = new com.galvaro.extensionalDB.basics.VariableTerm(name);
        if (variable instanceof com.galvaro.internalapi.logic.PositionedTerm) {
            result.setIndex(((com.galvaro.internalapi.logic.PositionedTerm) variable).getSlot());
        }

        return result;
    }

    /**
     * Returns the given constant itself, since constants need no copying.
     * 
     * @param constant
     *        the constant to return.
     * @return the given constant.
     */
    public static Constant copyConstant(Constant constant) {
        return constant;
    }

    /**
     * Generates a new functional term by renaming the variables of the given
     * functional term.
     * 
     * @param functionalTerm
     *        the functional term which will be renamed.
     * @return the given term if it is ground, otherwise a new functional term
     *         with the same function symbol and renamed arguments.
     */
    public static FunctionalTerm renameFunctionalTerm(FunctionalTerm functionalTerm) {
        return renameFunctionalTerm(functionalTerm, null);
    }

    /**
     * Renames the given functional term.
     * 
     * @param functionalTerm
     *        the functional term which will be renamed.
     * @param suffix
     *        a string suffix that will be added at the end of the variable
     *        names contained in the functional term
     * @return the given term if it is ground, otherwise a new functional term
     *         with the same function symbol and renamed arguments.
     */
    public static FunctionalTerm renameFunctionalTerm(FunctionalTerm functionalTerm, String suffix) {
        if (functionalTerm.isGround()) {
            return functionalTerm;
        }
        boolean shortCircuit = TermUtilities.shortCircuit;

        Term[] arguments = new Term[functionalTerm.getArguments().length];
        for (int i = 0; i < functionalTerm.getArguments().length; i++) {
            arguments[i] = renameTerm(functionalTerm.getArgument(i), suffix);
            if (shortCircuit) {
                break;
            }
        }

        return KAON2Manager.factory().functionalTerm(functionalTerm.getFunctionSymbol(), arguments);
    }

    /**
     * Renames the given term.
     * 
     * @param term
     *        the term which will be renamed.
     * @return a copy of the given term with renamed contained variables.
     */
    public static Term renameTerm(Term term) {
        return renameTerm(term, null);
    }

    /**
     * Renames the given term by copying it.
     * 
     * @param term
     *        the term which will be copied using this method.
     * @param suffix
     *        a string suffix that will be added at the end of the variable
     *        names contained in the term
     * @return a copy of the given term.
     */
    public static Term renameTerm(Term term, String suffix) {
        if (term == null) {
            return term;
        }

        if (term instanceof Constant) {
            return copyConstant((Constant) term);
        }

        if (term instanceof Variable) {
            return renameVariable((Variable) term, suffix);
        }

        if (term instanceof FunctionalTerm) {
            return renameFunctionalTerm((FunctionalTerm) term, suffix);
        }

        throw new IllegalArgumentException(unsupportedTermMessage);
    }

    /**
     * Generates a new atom by renaming the given atom.
     * 
     * @param binary
     *        the atom which will be renamed.
     * @return a new atom with the same predicate symbol, polarity and index
     *         as the given atom and renamed arguments.
     */
    public static ILiteral renameAtom(ILiteral binary) {
        return renameAtom(binary, null);
    }

    /**
     * Renames the given atom.
     * 
     * @param binary
     *        the atom which will be renamed.
     * @param suffix
     *        a string suffix that will be added at the end of the variable
     *        names contained in the atom
     * @return a new atom with the same predicate symbol, polarity and index
     *         as the given atom and renamed arguments; built-in atoms get a
     *         clone of their built-in.
     */
    public static ILiteral renameAtom(ILiteral binary, String suffix) {
        boolean shortCircuit = TermUtilities.shortCircuit;

        if (binary instanceof BuiltinLiteral) {
            BuiltinLiteral builtin = ((BuiltinLiteral) binary);

            Term[] arguments = binary.getArguments();
            Term[] newTerms = new Term[arguments.length];
            for (int i = 0; i < arguments.length; i++) {
                newTerms[i] = renameTerm(arguments[i], suffix);
                if (shortCircuit) {
                    break;
                }
            }
            BuiltinLiteral newAtom = new BuiltinLiteral(binary.getPredicateSymbol(), binary
                    .isPositive(), newTerms);

            com.galvaro.internalapi.builtin.Builtin builtinExpansion = (com.galvaro.internalapi.builtin.Builtin) builtin
                    .getBuiltin().clone();

            if (builtinExpansion != null) {
                builtinExpansion.setLiteral(newAtom);
                newAtom.setBuiltin(builtinExpansion);
            }

            newAtom.setIndex(binary.getIndex());

            return newAtom;
        }

        Term[] arguments = binary.getArguments();
        Term[] newTerms = new Term[arguments.length];
        for (int i = 0; i < arguments.length; i++) {
            newTerms[i] = renameTerm(arguments[i], suffix);
            if (shortCircuit) {
                break;
            }
        }
        PredicateLiteral newAtom;
        if (binary.getModule() == null) {

            newAtom = new PredicateLiteral(binary.getPredicateSymbol(),
                    binary.isPositive(), newTerms);
        } else {

            newAtom = new PredicateLiteral(
                    binary.getModule(), binary.isPositive(),
                    binary.getPredicateSymbol(), newTerms);
        }
        newAtom.setLevel(binary.getLevel());
        newAtom.setIndex(binary.getIndex());

        return newAtom;
    }

    /**
     * Generates a new rule by renaming the given rule.
     * 
     * @param rule
     *        the rule which will be renamed.
     * @return the new rule, which is not the same as the rule given in the
     *         argument.
     */
    public static com.galvaro.internalapi.logic.IRule renameRule(com.galvaro.internalapi.logic.IRule rule) {
        return renameRule(rule, null);
    }

    /**
     * Renames the given rule.
     * 
     * @param rule
     *        the rule which will be renamed.
     * @param suffix
     *        a string suffix that will be added at the end of the variable
     *        names contained in the rule
     * @return the new rule, which is not the same as the rule given in the
     *         argument.
     */
    public static com.galvaro.internalapi.logic.IRule renameRule(com.galvaro.internalapi.logic.IRule rule, String suffix) {
        boolean shortCircuit = TermUtilities.shortCircuit;

        Literal[] body = rule.getBodyLiterals();
        Literal[] head = rule.getHeadLiterals();

        Literal[] newBody = new Literal[body.length];
        Literal[] newHead = new Literal[head.length];
        for (int i = 0; i < body.length; i++) {
            newBody[i] = renameAtom((ILiteral) body[i], suffix);
            if (shortCircuit) {
                break;
            }
        }
        for (int i = 0; i < head.length; i++) {
            newHead[i] = renameAtom((ILiteral) head[i], suffix);
            if (shortCircuit) {
                break;
            }
        }
        IExtendedRule newRule = new ExtendedRule(
                rule.getAxiomID(), newBody, newHead);

        newRule.setAxiomState(rule.getAxiomState());
        newRule.setOriginalAxiomID(rule.getOriginalAxiomID());
        newRule.setLevel(((IExtendedRule) rule).getLevel());
        if (!((IExtendedRule) rule).isRecursive()) {
            newRule.registerVariables();
        }
        return newRule;
    }

    /**
     * First decoding stage for the encoded string constants: a single
     * character is XORed with a fixed key.
     */
    private static char[] xorChars(String val) {
        char[] chars = val.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= '4';
        }
        return chars;
    }

    /**
     * Second decoding stage: XORs each character with a rotating key.
     */
    private static String xorToString(char[] val){
        for (int i = 0; i<val.length; i++){
            switch (i % 5) {
            case (0):
                val[i] ^= '`';
                break;
            case (1):
                val[i] ^= 'G';
                break;
            case (2):
                val[i] ^= 'l';
                break;
            case (3):
                val[i] ^= '"';
                break;
            default:
                val[i] ^= '4';
                break;
            }
        }
        return new String(val).intern();
    }

}
