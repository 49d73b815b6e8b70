/*
 * Rewrites F-Logic facts and rules into binary predicates whose names are built from a ground
 * class term, and optionally adds helper rules that link those predicates. The entry point rewrite
 * passes each axiom to rewriteAxiom, which dispatches literals to rewriteLiteral and non-axiom
 * rules to rewriteRule, based on the code returned by NewFLogicStandards.getStandardPredicate. The
 * helper rules come from addRules, buildLiteralRule and the three build*Rule methods, which skip
 * themselves through hasAxiom when setCheckExisting(true) was called. The static helpers build,
 * recognise and take apart the prefixed predicate names, so other rewriters can map such symbols
 * back to terms.
 */
package com.galvaro.apibase.rewriter.namesground;

import com.galvaro.config.IConfig;
import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;
import com.galvaro.exception.DataModelException;
import com.galvaro.exception.RuleRewriteException;
import com.galvaro.internalapi.InternalContext;
import com.galvaro.internalapi.logic.IRule;
import com.galvaro.internalapi.logic.InternalPredicateSymbol;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.rewriter.Rewriter;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterContext;

/**
 * Implements the normalization of F-Logic formulas.
 */

public class FLogicAxiomRewriter extends NamesGroundBase implements Rewriter<Axiom, Axiom> {

    /**
     * Prefix for helper rule identifiers built by literalRuleName; set once in the static block,
     * like the other prefixes.
     */
    public static final String constantPrefix;
    /**
     * Prefix that subNameOf puts before a term's text; extractTermName and hasMetaPrefix test
     * names against it.
     */
    public static final String subPrefix;
    /**
     * Prefix that isaNameOf puts before a term's text; tested first by hasIsaPrefix and second by
     * extractTermName.
     */
    public static final String isaPrefix;
    
    /**
     * When true, hasAxiom asks the program whether a helper rule's identifier already exists, so
     * addRules can skip it; off by default.
     */
    private boolean checkExisting = false;    
    /**
     * When false, rewriteLiteral and rewriteRule emit only the rewritten axiom and no helper
     * rules.
     */
    private boolean emitAuxiliaryRules=true;    

    /**
     * Pieces of the error text in toSubLiteral, used in the order 1, 2, 0 around the literal and
     * its argument.
     */
    private static final String[] messageParts;

    static {
        constantPrefix = decode("");
        isaPrefix = decode("");
        subPrefix = decode("");
        messageParts = new String[] { decode(""), decode(""), decode("") };
    }

    // Reverses the XOR scrambling of the string constants.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key depends only on the character position modulo five, so the same input always
            // yields the same output.
            switch (i % 5) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 10;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interned, so equal decoded strings share one instance.
        return new String(chars).intern();
    }

    /**
     * Creates a rewriter for facts and rules.
     */
    public FLogicAxiomRewriter(IConfig config, InternalContext context) {
        // Helper rules are emitted by default.
        this(config,context,true);
    }

    /**
     * @param emitAuxiliaryRules if false, no auxiliary rules are generated
     */
    public FLogicAxiomRewriter(IConfig config, InternalContext context, boolean emitAuxiliaryRules) {
        super(config, context);
        this.emitAuxiliaryRules=emitAuxiliaryRules;
    }

    public Collection<Axiom> rewrite(RewriterContext context, Collection<Axiom> collection)
            throws KAON2Exception {
        // Each axiom's expansion is added as one block, so output order follows input order.
        List<Axiom> result = new ArrayList<Axiom>();
        for(Axiom axiom: collection){
            result.addAll(rewriteAxiom(axiom));
        }

        return result;
    }

    public Collection<Axiom> rewriteAxiom(Axiom axiom)throws KAON2Exception{
        // Literals are tested before rules, so a literal that is also a rule is treated as a
        // literal.
        if (axiom instanceof Literal)
            return rewriteLiteral((Literal) axiom);
        if (axiom instanceof IRule) {
            // Rules flagged as axioms pass through unchanged in a one-element list.
            if (((IRule) axiom).isAxiom()) {
                List<Axiom> result = new ArrayList<Axiom>();
                result.add(axiom);
                return result;
            }
            return rewriteRule((IRule) axiom);
        }
        // Any other axiom kind is returned unchanged, so the result is never empty for a given
        // input.
        List<Axiom> result = new ArrayList<Axiom>();
        result.add(axiom);
        return result;
    }

    public void setCheckExisting(boolean checkExisting) {
        this.checkExisting = checkExisting;
    }

    private Collection<Axiom> rewriteRule(IRule rule) throws KAON2Exception {
        List<Axiom> result = new ArrayList<Axiom>();

        // Body literals are rewritten leniently: normalizeLiteral leaves a literal unchanged when
        // its second argument is not ground.
        Literal[] body = new Literal[rule.getBodyLength()];
        for (int i = 0; i < body.length; ++i)
            body[i] = normalizeLiteral(rule.getBodyLiteral(i));

        Literal[] head = new Literal[rule.getHeadLength()];
        for (int i = 0; i < head.length; ++i) {
            Literal literal = rule.getHeadLiteral(i);
            // Head literals are rewritten strictly: rewriteHeadLiteral throws RuleRewriteException
            // when a code 2 or 3 literal has a non-ground second argument.
            head[i] = rewriteHeadLiteral(rule, literal);

            switch (NewFLogicStandards.getStandardPredicate(literal)) {
                case 2:
                    if (!literal.getArgument(1).isGround())
                        throw new RuleRewriteException(rule, literal);
                    // Helper rules use argument 1 as the subject term and the last argument as the
                    // super term; they go into the result before the rewritten rule.
                    if(emitAuxiliaryRules)
                        addRules(literal.getArgument(1),
                                literal.getArgument(literal.getArity() - 1), result);
            }
        }
        IRule newRule = (IRule) KAON2Manager.factory().rule(
                rule.getAxiomID(), head, true, body);
        newRule.setAxiomState(rule.getAxiomState());
        result.add(newRule);
        return result;
    }

    private Collection<Axiom> rewriteLiteral(Literal literal)
            throws KAON2Exception {

        List<Axiom> result = new ArrayList<Axiom>();

        // Codes 0 and 1 keep all arguments but switch to the internal direct-sub predicate; codes
        // 2 and 3 become binary literals; code 7 stays unchanged but still triggers helper rules.
        switch (NewFLogicStandards.getStandardPredicate(literal)) {
            case 0:
            case 1:
                PredicateSymbol mvalue = NewFLogicStandards.directsubPredicateInternal();
                result.add(KAON2Manager.factory().literal(literal.isPositive(), mvalue, literal.getArguments()));
                // Without helper rules, only the re-predicated literal is returned.
                if (!emitAuxiliaryRules)
                    break;
                // Codes 0 and 1 are the only ones that also get a literal rule, in addition to the
                // three rules from addRules.
                result.add(buildLiteralRule(literal));
                addRules(literal.getArgument(1),
                        literal.getArgument(literal.getArity() - 1), result);
                break;
            case 2:
                result.add(toSubLiteral(literal));
                if (emitAuxiliaryRules)
                    addRules(literal.getArgument(1),
                            literal.getArgument(literal.getArity() - 1), result);
                break;
            case 3:
                result.add(toIsaLiteral(literal));
                if (emitAuxiliaryRules)
                    addRules(literal.getArgument(1),
                            literal.getArgument(literal.getArity() - 1), result);
                break;
            case 7:
                // Code 7 takes argument 0 as the subject term instead of argument 1, and its
                // helper rules come before the literal.
                if (emitAuxiliaryRules)
                    addRules(literal.getArgument(0),
                            literal.getArgument(literal.getArity() - 1), result);
                result.add(literal);
                break;
            default:
                result.add(literal);
        }

        return result;
    }

    /**
     * Compares by reference against eight standard symbols, internal and public, so an equal
     * symbol that is a different instance returns false.
     */
    public static boolean isSubOrIsaPredicate(PredicateSymbol predicate) throws DataModelException{

         if(predicate == NewFLogicStandards.directsubPredicateInternal())
            return true;
        if(predicate == NewFLogicStandards.subPredicateInternal())
            return true;
        if(predicate == NewFLogicStandards.directisaPredicateInternal())
            return true;
        if(predicate == NewFLogicStandards.isaPredicateInternal())
            return true;

        if(predicate == NewFLogicStandards.directsubPredicate())
            return true;
        if(predicate == NewFLogicStandards.subPredicate())
            return true;
        if(predicate == NewFLogicStandards.directisaPredicate())
            return true;
        if(predicate == NewFLogicStandards.isaPredicate())
            return true;
        return false;
    }

    /**
     * Example: for a code 2 literal p(a, C, b) with C ground, the result is isaNameOf(C)(a, b), so
     * the middle argument becomes part of the predicate name.
     */
    public static Literal normalizeLiteral(Literal l) throws KAON2Exception {
        Term[] arguments = l.getArguments();
        switch (NewFLogicStandards.getStandardPredicate(l)) {
            case 2:
                // normalize only if the second argument is ground
                if (arguments[1].isGround())
                    return toSubLiteral(l);
                break;
            case 3:
                // normalize only if the second argument is ground
                if (arguments[1].isGround())
                    return toIsaLiteral(l);
                break;
        }
        return l;
    }

    /**
     * Predicate-level version of the literal rewrite: code 2 maps to the isaNameOf symbol and code
     * 3 to the subNameOf symbol, matching toSubLiteral and toIsaLiteral; a non-ground term leaves
     * the predicate as it is.
     */
    public static PredicateSymbol resolvePredicate(PredicateSymbol predicate, Term term) {
        switch (NewFLogicStandards.getStandardPredicate(predicate)) {
            case 2:
                if (term.isGround())
                    return isaPredicateSymbol(term);
                break;
            case 3:
                if (term.isGround())
                    return subPredicateSymbol(term);
                break;
        }
        return predicate;
    }

    private Literal rewriteHeadLiteral(Rule rule, Literal literal) throws KAON2Exception {
        Term[] arguments = literal.getArguments();
        switch (NewFLogicStandards.getStandardPredicate(literal)) {
            case 2:
                // only literals with a ground second argument can be rewritten
                if (arguments[1].isGround())
                    return toSubLiteral(literal);
                else
                    throw new RuleRewriteException(rule, literal);

            case 3:
                if (arguments[1].isGround())
                    return toIsaLiteral(literal);
                else
                    throw new RuleRewriteException(rule, literal);
        }
        return literal;
    }

    /**
     * Builds a binary literal over the subNameOf(argument 1) predicate with arguments 0 and 2 and
     * the original sign; the literal must have at least three arguments.
     */
    private static Literal toIsaLiteral(Literal literal) {
        PredicateSymbol isaPredicate = subPredicateSymbol(literal.getArgument(1));
        Term[] arguments = new Term[2];
        arguments[0] = literal.getArgument(0);
        arguments[1] = literal.getArgument(2);
        return KAON2Manager.factory().literal(literal.isPositive(),
                isaPredicate, arguments);
    }

    private static PredicateSymbol subPredicateSymbol(Term arg) {
        // A new symbol of arity 2 is created and flagged internal on every call; isInternal and
        // isRewritableSymbol rely on that flag.
        InternalPredicateSymbol s =
                (InternalPredicateSymbol) KAON2Manager.factory().predicateSymbol(subNameOf(arg), 2);
        s.markInternal();
        return s;
    }

    /**
     * Builds a binary literal over the isaNameOf(argument 1) predicate with arguments 0 and 2;
     * unlike toIsaLiteral, it checks groundness itself and throws KAON2Exception.
     */
    private static Literal toSubLiteral(Literal literal) throws KAON2Exception {
        Term arg = literal.getArgument(1);
        if (!arg.isGround())
            throw new KAON2Exception(messageParts[1] + literal + messageParts[2] + arg + messageParts[0]);
        PredicateSymbol subPredicate = isaPredicateSymbol(arg);
        Term[] arguments = new Term[2];
        arguments[0] = literal.getArgument(0);
        arguments[1] = literal.getArgument(2);
        return KAON2Manager.factory().literal(literal.isPositive(),
                subPredicate, arguments);
    }

    private static PredicateSymbol isaPredicateSymbol(Term arg) {
        InternalPredicateSymbol s =
                (InternalPredicateSymbol) KAON2Manager.factory().predicateSymbol(isaNameOf(arg), 2);
        s.markInternal();
        return s;
    }

    /**
     * Returns a rule for subclass relations with variables.
     * Returns null if the axiom set already contains an axiom with this id.
     */
    protected Rule buildSubRule(Term subTerm, Term superTerm) throws KAON2Exception {

        // The identifier that is checked is subNameOf(subTerm), which is also the identifier this
        // rule receives.
        if (hasAxiom(subTerm))
            return null;

        Term[] headArgs = new Term[3];
        Term[] bodyArgs = new Term[2];
        // The head is a ternary literal over the bare subPrefix predicate with (X, subTerm,
        // superTerm); the body is subNameOf(subTerm)(X, superTerm), with X a shared variable.
        InternalPredicateSymbol headP = (InternalPredicateSymbol) LOG.predicateSymbol(subPrefix, 3);
        InternalPredicateSymbol bodyP = (InternalPredicateSymbol) LOG.predicateSymbol(subNameOf(subTerm), 2);
        bodyP.markInternal();
        headArgs[0] =
                LOG.variable("");
        headArgs[1] = subTerm;

        headArgs[2] = superTerm;

        // Body arguments reuse the head's variable and super term, which ties the two literals
        // together.
        bodyArgs[1] = headArgs[2];
        bodyArgs[0] = headArgs[0];
        Constant constant = KAON2Manager.factory().constant(subNameOf(subTerm));

        Rule rule = KAON2Manager.factory().rule(constant,
                KAON2Manager.factory().literal(true, headP, headArgs),
                    new Literal[] { KAON2Manager.factory().literal(true, bodyP, bodyArgs) });
        if (rule instanceof IRule)
            ((IRule) rule).getAxiomState().setSecond();
        return rule;
    }

    /**
    * Returns a rule for isa relations with variables.
    * Returns null if the axiom set already contains an axiom with this id.
    */
   private Rule buildIsaRule(Term directSuperTerm, Term superTerm) throws KAON2Exception {

       // hasAxiom tests subNameOf, not isaNameOf, so this rule is skipped under the same condition
       // as buildSubRule.
       if (hasAxiom(directSuperTerm))
           return null;

       Term[] headArgs = new Term[3];
       Term[] bodyArgs = new Term[2];
       // Mirrors buildSubRule with the isa prefix: head isaPrefix(X, directSuperTerm, superTerm),
       // body isaNameOf(directSuperTerm)(X, superTerm).
       InternalPredicateSymbol headP = (InternalPredicateSymbol) KAON2Manager.factory().predicateSymbol(isaPrefix, 3);
       InternalPredicateSymbol bodyP = (InternalPredicateSymbol) KAON2Manager.factory().predicateSymbol(isaNameOf(directSuperTerm), 2);
       bodyP.markInternal();

       headArgs[0] = KAON2Manager.factory().variable("");
       headArgs[1] = directSuperTerm;

       headArgs[2] = superTerm;
       bodyArgs[1] = headArgs[2];
       bodyArgs[0] = headArgs[0];
       // The suffix 1 keeps this identifier apart from the sub rule's identifier and from the
       // chain rule's suffix 2.
       Constant constant = KAON2Manager.factory().constant(isaNameOf(directSuperTerm) + 1);

       Rule rule = KAON2Manager.factory().rule(constant,
                 KAON2Manager.factory().literal(true, headP, headArgs),
                     new Literal[] { KAON2Manager.factory().literal(true, bodyP, bodyArgs) });
       if (rule instanceof IRule)
           ((IRule) rule).getAxiomState().setSecond();
       return rule;
   }

    /**
     * Returns a rule for chaining relations.
     * Returns null if the axiom set already contains an axiom with this id.
     */
    protected Rule buildChainRule(Term directSuperTerm, Term superTerm) throws KAON2Exception {

        // Again tests subNameOf(directSuperTerm), so all three helper rules share one existence
        // check.
        if (hasAxiom(directSuperTerm))
            return null;

        Term[] headArgs = new Term[2];
        Term[] bodyArgs = new Term[2];
        // Derives subNameOf(d)(X, superTerm) from isaNameOf(d)(X, superTerm), so every pair in the
        // isa predicate of d also holds in its sub predicate.
        InternalPredicateSymbol headP = (InternalPredicateSymbol)KAON2Manager.factory().predicateSymbol(subNameOf(directSuperTerm), 2);
        headP.markInternal();
        InternalPredicateSymbol bodyP = (InternalPredicateSymbol)KAON2Manager.factory().predicateSymbol(isaNameOf(directSuperTerm), 2);
        bodyP.markInternal();
        headArgs[0] = KAON2Manager.factory().variable("");
        headArgs[1] = superTerm;
        bodyArgs[1] = superTerm;
        bodyArgs[0] = headArgs[0];
        Constant constant = KAON2Manager.factory().constant(isaNameOf(directSuperTerm) + 2);

        Rule rule = KAON2Manager.factory().rule(constant,
                  KAON2Manager.factory().literal(true, headP, headArgs),
                      new Literal[] { KAON2Manager.factory().literal(true, bodyP, bodyArgs) });
        if (rule instanceof IRule)
            ((IRule) rule).getAxiomState().setSecond();
        return rule;
   }

   /**
    * Adds the isa, sub and chain rules in that order, omitting any that returned null. The check
    * reads the program, not resultList, so the same term appearing twice in one call yields
    * duplicate rules.
    */
   protected void addRules(Term subTerm,
                            Term superTerm,
                            List<Axiom> resultList)
            throws KAON2Exception {

        Rule isaRule = buildIsaRule(subTerm, superTerm);
        if (isaRule != null)
            resultList.add(isaRule);

        Rule subRule = buildSubRule(subTerm, superTerm);
        if (subRule != null)
            resultList.add(subRule);


        Rule chainRule = buildChainRule(subTerm, superTerm);
        if (chainRule != null)
            resultList.add(chainRule);

    }

    /**
     * Returns a rule deriving the predicate of the second argument
     * from the predicate of the first argument of the literal.
     */
    protected Rule buildLiteralRule(Literal literal) {
        // Reads arguments 0, 1 and 2, so the literal needs an arity of at least three.
        Term[] headArgs = new Term[2];
        Term[] bodyArgs = new Term[2];
        InternalPredicateSymbol headP = (InternalPredicateSymbol) KAON2Manager.factory().predicateSymbol(subNameOf(literal.getArgument(0)), 2);
        headP.markInternal();
        InternalPredicateSymbol bodyP = (InternalPredicateSymbol) KAON2Manager.factory().predicateSymbol(subNameOf(literal.getArgument(1)), 2);
        bodyP.markInternal();

        headArgs[0] = KAON2Manager.factory().variable("");
        bodyArgs[0] = headArgs[0];
        headArgs[1] = literal.getArgument(2);
        bodyArgs[1] = literal.getArgument(2);

        // The rule identifier comes from literalRuleName, so two literals with the same first two
        // arguments produce the same identifier.
        Constant constant = LOG.constant(literalRuleName(literal));
        // The sub predicate of argument 1 is the head and the sub predicate of argument 0 is the
        // body, so the variable names in headArgs and bodyArgs are swapped relative to their
        // roles.
        Rule rule = KAON2Manager.factory().rule(constant,
                KAON2Manager.factory().literal(true, bodyP, bodyArgs),
                    new Literal[] { KAON2Manager.factory().literal(true, headP, headArgs) });
        if (rule instanceof IRule)
            ((IRule) rule).getAxiomState().setSecond();
        return rule;
    }

    public static String literalRuleName(Literal literal) {
        // Concatenates constantPrefix with the text of arguments 0 and 1, using each term's
        // toString.
        return constantPrefix+literal.getArgument(0).toString()+""+literal.getArgument(1);
    }

    public static String keepString(String s){
        // Returns its input unchanged; isaNameOf and subNameOf send the term text through it.
        return s;
    }

    public static String keepName(String s){
        // Returns its input unchanged; extractTermName sends the stripped name through it.
        return s;
    }

    public static String isaNameOf(Term arg) {
        // The name depends only on the term's toString, so terms that print the same share one
        // predicate name.
        String str = arg.toString();
        return isaPrefix+keepString(str)+"";
    }

    public static String subNameOf(Term arg) {
        String str = arg.toString();
        return subPrefix+keepString(str)+"";
    }

    public static String extractTermName(PredicateSymbol p) {
        try {
            // A failed unwrap is ignored and the original symbol is used.
            p = ModuleNamesGroundRewriter.unwrapSymbol(p, false);
        }catch (KAON2Exception e){}
        String name = p.getName();
        // The sub prefix is tested first, so a name matching both prefixes is read as a sub name.
        if(name.startsWith(subPrefix)) {
            if (subPrefix.length() == name.length())
                return null;
            // Removes the prefix and also the final character of the name; a name equal to the
            // prefix alone returns null.
            return keepName(name.substring(subPrefix.length(), name.length() - 1));
        }
        if(name.startsWith(isaPrefix)) {
            if (isaPrefix.length() == name.length())
                return null;
            return keepName(name.substring(isaPrefix.length(), name.length() - 1));
        }
        return null;
    }
    
    public static Term groundTermOf(PredicateSymbol p) throws KAON2Exception {
        try {
            p = ModuleNamesGroundRewriter.unwrapSymbol(p, false);
        }catch (KAON2Exception e){}
        // Returns null for symbols without either prefix; otherwise parses the stripped name as a
        // ground term with an empty Namespaces.
        String str = extractTermName(p);
        if (str == null)
            return null;
        return KAON2Manager.factory().groundTerm(str, new Namespaces());
    }

    /**
     * If checking is enabled, checks whether the knowledge base already
     * contains an axiom whose id is the sub name of the given term.
     */
    private boolean hasAxiom(Term subTerm) throws KAON2Exception {

        // With checking off, this always returns false and every helper rule is built.
        if (checkExisting)
            return context.getProgram().containsAxiomIDString(subNameOf(subTerm));

        return false;
    }

    public static boolean isInternal(PredicateSymbol predicate){
        // Throws ClassCastException if the symbol is not an InternalPredicateSymbol; the same cast
        // appears in isRewritableSymbol and isIsaSymbol.
        return ((InternalPredicateSymbol) predicate).isInternal();
    }

    public static boolean isRewritableSymbol(PredicateSymbol predicate){
        // Only symbols flagged by markInternal can qualify; the prefix check runs on the unwrapped
        // symbol.
        if (!((InternalPredicateSymbol) predicate).isInternal())
            return false;

        try{
            predicate = ModuleNamesGroundRewriter.unwrapSymbol(predicate, false);
        }catch(KAON2Exception ex){}

        // A null result from unwrapping counts as not rewritable.
        if (predicate == null)
            return false;

        return hasMetaPrefix(predicate);
    }

    public static boolean isIsaSymbol(PredicateSymbol predicate){
        // Same steps as isRewritableSymbol, but only the isa prefix is accepted.
        if (!((InternalPredicateSymbol) predicate).isInternal())   
            return false;

        try{
            predicate = ModuleNamesGroundRewriter.unwrapSymbol(predicate, false);
        }catch(KAON2Exception ex){}

        if (predicate == null)
            return false;

        return hasIsaPrefix(predicate);
    }

    public static boolean hasRewritePrefix(PredicateSymbol predicate) {
        return hasIsaPrefix(predicate)||hasMetaPrefix(predicate);
    }

    public static boolean hasMetaPrefix(PredicateSymbol predicate) {
        String name = predicate.getName();
        // The name must be strictly longer than the prefix, so a bare prefix name such as the head
        // predicate of buildSubRule does not match; both prefixes are accepted.
        return (name.length() > subPrefix.length() && name.startsWith(subPrefix)) ||
                (name.length() > isaPrefix.length() && name.startsWith(isaPrefix));
    }
    
    public static boolean hasIsaPrefix(PredicateSymbol predicate) {
        String name = predicate.getName();
        // The same strict length test as hasMetaPrefix, but for the isa prefix only.
        return (name.length() > isaPrefix.length() && name.startsWith(isaPrefix));
    }
}
