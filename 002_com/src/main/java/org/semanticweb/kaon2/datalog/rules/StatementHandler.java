/*
 * Rewrites a collection of datalog rules so that equality, inequality and constants can be
 * evaluated by plain datalog. rewrite first runs prepareForRewriting, which gives every predicate
 * a LiteralMapper in predicateRewrites and decides whether an equality closure is needed.
 * rewriteRules then sends each rule (split per head conjunct) through splitLiterals,
 * eliminateEqualities and addDomainGuards, and addEqualityRules and addEqualityClosureRules add
 * copy, congruence, inequality and closure rules. The maps and resultRules are per-call state
 * cleared in a finally block, while constantFacts survives for getConstantFacts, so one instance
 * must not run two rewrites at once.
 */
package org.semanticweb.kaon2.datalog.rules;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.galvaro.datalog.builtins.BuiltinPredicate;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.Datatype;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.datalog.BuiltinRegistry;
import org.semanticweb.kaon2.datalog.LiteralMatcher;
import org.semanticweb.kaon2.datalog.equality.EqualityRule;
import org.semanticweb.kaon2.datalog.memory.MemoryExtensionStore;
import org.semanticweb.kaon2.util.InterruptFlag;

/**
 * Rewrites a set of rules for datalog evaluation, taking care of
 * equality, inequality and constants in the rules.
 */
public class StatementHandler {

    /**
     * Prefixes for generated names: predicatePrefix names the unary fact predicates made in
     * getConstantPredicate, and uriPrefix is put before the URI of every predicate that
     * prefixPredicate rebuilds.
     */
    protected static final String uriPrefix;
    protected static final String predicatePrefix;
    static {
        predicatePrefix = decode("");
        uriPrefix = decode("");
    }

    /**
     * Slots 0 and 1 hold predicate URIs whose first argument keeps its constant
     * (isConstantAllowed), slot 2 starts constant predicate names, and slot 3 starts the fresh
     * variable names made in addReplacementRules.
     */
    private static final String[] stringTable;
    static {
        String[] strings = new String[4];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        strings[3] = decode("");
        stringTable = strings;
    }

    /**
     * Shared empty head for the constraint rules built in addInequalityRules, whose heads have no
     * literals.
     */
    protected static final Literal[] emptyLiterals=new Literal[0];

    /**
     * Read only through findMatcher, in isDefined and isMarked, to see whether the program defines
     * a predicate and whether its matcher is recursive.
     */
    protected final BuiltinRegistry program;
    /**
     * Filled by prepareForRewriting and read by rewriteLiteral; every predicate that reaches
     * rewriteLiteral needs an entry here, or the get call returns null and mapLiteral throws a
     * NullPointerException.
     */
    protected final Map<Predicate,LiteralMapper> predicateRewrites;
    /**
     * Memo for getConstantPredicate; its size at creation time is the number that names the next
     * pair of generated predicates.
     */
    protected final Map<Constant,Predicate> constantPredicates;
    /**
     * Held as passed, so later changes the caller makes to this set change which predicates get
     * the identity mapping on the next rewrite.
     */
    protected final Set<Predicate> fixedPredicates;

    /**
     * Non-null only while rewrite runs; getConstantPredicate and every add method append to it, so
     * they may only be called from inside rewrite.
     */
    protected List<Rule> resultRules;
    /**
     * Stays null until the first constant is rewritten, and is reset at the start of rewrite but
     * not in its finally block, so it can still be read after rewrite returns.
     */
    protected MemoryExtensionStore constantFacts;

    // XOR-decodes an obfuscated string constant
    private static String decode(String encoded) {
        // Works on a copy of the characters, so the argument string is not touched; applying the
        // function twice gives back the input, because XOR with the same key undoes itself.
        char[] chars = encoded.toCharArray();
        for (int index=0;index<chars.length;index++) {
            int key;
            // The key cycles with period five by position; for example index 7 gives 7 % 5 = 2 and
            // uses the third key.
            switch (index % 5) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 96;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }


    /**
     * Constructor
     * @param program a registry of Datalog rules
     * @param fixedPredicates a set of predicates which will remain "as is" during simplification.
     * @throws KAON2Exception
     */
    public StatementHandler(BuiltinRegistry program, Set<Predicate> fixedPredicates) throws KAON2Exception {
        // Only stores its arguments and makes the two per-call maps; no rule work happens until
        // rewrite.
        this.program=program;
        this.fixedPredicates=fixedPredicates;

        predicateRewrites=new HashMap<Predicate,LiteralMapper>();
        constantPredicates=new HashMap<Constant,Predicate>();
    }

    /**
     * Performs simplification of the given rules.
     *
     * @param flag
     * @param rules
     * @return Rewritten rules. Note, that in order to get the precise results, one has to check
     * 	getConstantFacts().
     * @throws KAON2Exception
     * @throws InterruptedException
     */
    public Collection<Rule> rewrite(InterruptFlag flag,Collection<Rule> rules) throws KAON2Exception, InterruptedException {
        // The finally block clears the per-call maps and drops resultRules even when rewriting
        // throws, so a failed call leaves no mappings behind for the next one.
        try {
            // Init
            constantFacts=null;
            // A fresh list each call; getConstantPredicate and the add methods append to it during
            // this call only.
            resultRules=new ArrayList<Rule>();

            // Decide what predicates should be copied as they are (and which ones should be rewritten).
            // In this way, we decide whether we need to take care of equality during rewriting rules.
            boolean equalityInClosure=prepareForRewriting(rules);

            // Take all rules and rewrite them
            rewriteRules(equalityInClosure,rules);

            // Add copy rules for the rewritten predicates
            addEqualityRules(equalityInClosure);

            // Equality Closure
            if(equalityInClosure) addEqualityClosureRules();

            // The caller keeps this list even though the finally block sets the field to null,
            // since only the field reference is cleared.
            return resultRules;

        } finally {
            // Cleanup
            resultRules=null;

            predicateRewrites.clear();
            constantPredicates.clear();
        }
    }

    /**
     * Returns the facts for the constant predicates created during rewriting, or null if there are none.
     */
    public MemoryExtensionStore getConstantFacts() {
        return constantFacts;
    }

    // Computes the predicate rewrites, and returns true if equality is needed in the closure.
    protected boolean prepareForRewriting(Collection<Rule> rules) throws KAON2Exception {
        boolean breakit=RuleGroupEvaluator.singleIteration;

        boolean equalityInClosure=false;

        // headPredicates holds predicates derived by some rule; these are later renamed through a
        // PredicateLiteralMapper instead of the subclass rewrite.
        Set<Predicate> headPredicates = new HashSet<Predicate>();
        Set<Predicate> predicates = new HashSet<Predicate>();
        
        // Collect all predicates
        for (Rule rule : rules) {
            // Allow preprocessing of the rule, before we start rewriting predicates
            for(int i=0;i<rule.getHeadLength();i++) {
                Literal head=rule.getHeadLiteral(i);
                preprocessLiteral(head);

                // Record the predicate
                Predicate predicate=head.getPredicate();
                // An equality in a head means the rules derive new equalities, so the symmetry and
                // transitivity closure must be added.
                if (KAON2Manager.factory().equal().equals(predicate)) equalityInClosure=true;

                headPredicates.add(predicate);
                predicates.add(predicate);

                if(breakit) break;
            }

            for(int i=0;i<rule.getBodyLength();i++) {
                Literal bodyLiteral=rule.getBodyLiteral(i);
                preprocessLiteral(bodyLiteral);

                // Record the predicate
                Predicate predicate=bodyLiteral.getPredicate();
                // An inequality in a body also forces the closure, because splitLiterals turns it
                // into an equality on the other side of the rule.
                if (KAON2Manager.factory().notEqual().equals(predicate)) equalityInClosure=true;
                predicates.add(predicate);

                if(breakit) break;
            }

            if(breakit) break;
        }
        // Remove the built-in predicates
        predicates.remove(KAON2Manager.factory().equal());
        predicates.remove(KAON2Manager.factory().notEqual());
        predicates.remove(KAON2Manager.factory().hu());

        // Check for definition of equality
        if (isDefined(KAON2Manager.factory().equal())) equalityInClosure=true;

        // Insert default rewrites
        predicateRewrites.put(KAON2Manager.factory().hu(),IdentityLiteralMapper.IDENTITY);
        predicateRewrites.put(KAON2Manager.factory().equal(),new PredicateLiteralMapper(KAON2Manager.factory().equal()));

        // Choose rewrites for the other predicates
        for (Predicate predicate : predicates) {

            // A predicate whose program matcher is recursive, or one the caller fixed, keeps its
            // literals unchanged.
            if (isMarked(predicate) || fixedPredicates.contains(predicate)) {
                predicateRewrites.put(predicate, IdentityLiteralMapper.IDENTITY);
                if(!breakit) continue;
            }
            // With the closure active or the predicate derived in a head, the predicate gets a
            // PredicateLiteralMapper, whose replacement predicate later receives copy rules;
            // otherwise the subclass hook decides. For example, with no equality anywhere, a
            // predicate seen only in bodies goes to createPredicateRewrite, which by default keeps
            // it unchanged.
            if (equalityInClosure || headPredicates.contains(predicate)) {
                predicateRewrites.put(predicate, new PredicateLiteralMapper(predicate));
                if(breakit) predicateRewrites.put(predicate, createPredicateRewrite(predicate));
            } else {
                predicateRewrites.put(predicate, createPredicateRewrite(predicate));
            }
            if(breakit) break;
        }

        return equalityInClosure;
    }

    // Preprocess statements of rules
    protected void preprocessLiteral(Literal literal) throws KAON2Exception {
        // Hook for subclasses; does nothing by default
    }

    // Provides rewriting for predicates
    protected LiteralMapper createPredicateRewrite(Predicate predicate) {
        return IdentityLiteralMapper.IDENTITY;
    }

    // Rewrites the given rules into the result rules
    protected void rewriteRules(boolean equalityInClosure,Collection<Rule> rules) throws KAON2Exception {
        boolean breakit=RuleGroupEvaluator.singleIteration;

        for (Rule rule: rules) {
            rewriteRule(rule,equalityInClosure);
            if(breakit) break;
        }
    }

    /**
     * A conjunctive head with more than one conjunct is split into one rule per conjunct with the
     * same body; for example A and B :- C gives A :- C and B :- C, each then rewritten on its own.
     */
    protected void rewriteRule(Rule rule,boolean equalityInClosure) throws KAON2Exception {
        boolean breakit=RuleGroupEvaluator.singleIteration;

        if (rule.isHeadConjunctive() && rule.getHeadLength()>1) {
            // Rewrite conjuncts one by one
            for(int i=0;i<rule.getHeadLength();i++) {
                addRewrittenRule(rule.replaceHeadOrBody(new Formula[] {rule.getHeadFormula(i)}, null),equalityInClosure);
                if(breakit) break;
            }
            if(!breakit) return;
        }

        addRewrittenRule(rule,equalityInClosure);
    }

    /**
     * The order matters: splitLiterals first turns constants into variables and moves
     * inequalities, eliminateEqualities then substitutes away body equalities, and addDomainGuards
     * runs last so that it guards the variables left after substitution; tautologies are not kept.
     */
    protected void addRewrittenRule(Rule rule,boolean equalityInClosure) throws KAON2Exception {
        Rule rewrittenRule=addDomainGuards(eliminateEqualities(splitLiterals(rule,equalityInClosure),equalityInClosure));
        if(!rewrittenRule.isTautology()) resultRules.add(rewrittenRule);
    }

    /**
     * Inequality literals switch sides: one in the head becomes a body literal, and one in the
     * body becomes a head literal, each mapped through the entry for equality. The body list goes
     * to rewriteLiteral for head literals too, so constant guards from either side always land in
     * the body.
     */
    protected Rule splitLiterals(Rule rule,boolean equalityInClosure) throws KAON2Exception {
        boolean breakit=RuleGroupEvaluator.singleIteration;

        List<Literal> head=new ArrayList<Literal>();
        List<Literal> body=new ArrayList<Literal>();

        for(int i=0;i<rule.getHeadLength();i++) {
            Literal literal=rule.getHeadLiteral(i);

            if (KAON2Manager.factory().notEqual().equals(literal.getPredicate())) {
                literal=rewriteLiteral(literal,KAON2Manager.factory().equal(),equalityInClosure,false,i,body);
                body.add(literal);

                if (breakit) head.add(rewriteLiteral(literal,literal.getPredicate(),equalityInClosure,true,i,body));
            }
            else {
                head.add(rewriteLiteral(literal,literal.getPredicate(),equalityInClosure,true,i,body));
            }

            if (breakit) break;
        }

        for(int i=0;i<rule.getBodyLength();i++) {
            Literal literal=rule.getBodyLiteral(i);

            if (KAON2Manager.factory().notEqual().equals(literal.getPredicate())) {
                literal=rewriteLiteral(literal,KAON2Manager.factory().equal(),equalityInClosure,true,i,body);
                head.add(literal);

                if (breakit) body.add(rewriteLiteral(literal,literal.getPredicate(),equalityInClosure,false,i,body));
            }
            else {
                body.add(rewriteLiteral(literal,literal.getPredicate(),equalityInClosure,false,i,body));
            }

            if (breakit) break;
        }

        return KAON2Manager.factory().rule(head,rule.isHeadConjunctive(),body);
    }

    /**
     * Maps the literal through its predicate's mapper, then, only with the closure active, swaps
     * each allowed constant for a fresh variable named from literal index i and position j, and
     * adds a guard on that variable to the body. For example, p(a,X) in the body becomes p(V,X)
     * plus a body literal of the constant predicate for a on V.
     */
    protected Literal rewriteLiteral(Literal literal,Predicate literalPredicate,boolean equalityInClosure,boolean head,int i,List<Literal> body) throws KAON2Exception {
        boolean breakit=RuleGroupEvaluator.singleIteration;

        // Rewrite (or remove) predicate
        literal=predicateRewrites.get(literalPredicate).mapLiteral(literal);

        // Constants are rewritten only when equality is needed
        if (!equalityInClosure || !hasConstantArgument(literal)) {
            return literal;
        }

        // Rewrite constants
        Term[] termArguments=new Term[literal.getArity()];
        for(int j=0;j<termArguments.length;j++) {

            Term term = literal.getArgument(j);
            if( term instanceof Constant && isConstantAllowed(literal,j)) {
                // Rewrite this constant
                Variable variable = KAON2Manager.factory().variable(""+(head ? "":"")+i+""+j);
                termArguments[j]=variable;

                Predicate constantPredicate=getConstantPredicate((Constant)term);
                body.add(KAON2Manager.factory().literal(true,constantPredicate,new Term[] {variable}));
                if(breakit) termArguments[j]=term;
            }
            else {
                termArguments[j]=term;
            }
            if(breakit) break;
        }

        return KAON2Manager.factory().literal(literal.isPositive(),literal.getPredicate(),termArguments);
    }

    /**
     * Returns false, keeping the constant in place, only for argument 0 of a predicate symbol
     * whose URI equals slot 0 or 1 of the string table; every other position may be rewritten.
     */
    protected boolean isConstantAllowed(Literal literal,int position) {
        // Constants stay in the first position of certain predicates
        if(position==0) {
            Predicate predicate = literal.getPredicate();
            if(predicate instanceof PredicateSymbol) {
                String string=((PredicateSymbol)predicate).getURI();
                if(stringTable[0].equals(string) || stringTable[1].equals(string)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * getArgumentConstant returns non-null exactly for constant arguments, so the loop stops at
     * the first one.
     */
    protected boolean hasConstantArgument(Literal literal) {
        boolean breakit=RuleGroupEvaluator.singleIteration;

        for(int j=0;j<literal.getArity();j++) {
            if (literal.getArgumentConstant(j)!=null) return true;
            if(breakit) break;
        }
        return false;
    }

    // Get predicate for the given constant 
    protected Predicate getConstantPredicate(Constant constant) {
        boolean breakit = RuleGroupEvaluator.singleIteration;

        Predicate constantPredicate;
        if (constantPredicates.containsKey(constant)) {
            constantPredicate=constantPredicates.get(constant);
            if(!breakit) return constantPredicate;
        }

        // Insert a constant fact
        if (constantFacts==null) {
            constantFacts=new MemoryExtensionStore();
        }

        // The size is read before the put below, so the fact predicate and the derived predicate
        // share one number.
        PredicateSymbol constantFact=KAON2Manager.factory().predicateSymbol(predicatePrefix+constantPredicates.size(),1);
        constantFacts.getExtension(constantFact,false).insertTuple(new Object[] { constant });

        // The derived predicate, not the fact, goes into rewritten rules, so a literal guarded by
        // it also matches terms equal to the constant.
        constantPredicate=KAON2Manager.factory().predicateSymbol(stringTable[2]+constantPredicates.size(),1);
        constantPredicates.put(constant,constantPredicate);

        // d(?x):-pc(?x)
        Variable variable = KAON2Manager.factory().variable("");
        Rule rule=KAON2Manager.factory().rule(KAON2Manager.factory().literal(true,constantPredicate,new Term[] {variable}),
                    new Formula[] { KAON2Manager.factory().literal(true,constantFact,new Term[] { variable } ) } );
        resultRules.add(rule);

        // d(?x):-pc(?y),?x=?y
        Variable variable1 = KAON2Manager.factory().variable("");

        // Joins the fact with equality, so terms shown equal to the constant by the closure are
        // covered as well.
        Rule equalityRule=KAON2Manager.factory().rule(KAON2Manager.factory().literal(true,constantPredicate,new Term[] {variable}),
                    new Formula[]{ KAON2Manager.factory().literal(true,constantFact, new Term[] { variable1 } ), 
                                   KAON2Manager.factory().literal(true,EqualityRule.equalityPredicate,new Term[] { variable,variable1 } ) } );
        resultRules.add(equalityRule);

        return constantPredicate;
    }

    // Eliminate equalities from the original statement. If necessary, replace the atom in the original statement.
    protected Rule eliminateEqualities(Rule rule,boolean equalityInClosure) {
        boolean breakit=RuleGroupEvaluator.singleIteration;

        // Eliminate equality literals from the body
        for (int i=rule.getBodyLength()-1;i>=0;i--) {
            Literal literal=rule.getBodyLiteral(i);

            if (EqualityRule.equalityPredicate.equals(literal.getPredicate())) {
                Term term1=literal.getArgument(0);
                Term term2=literal.getArgument(1);
                if (literal.isPositive()) {
                    // Try to replace term1 with term2
                    if (term1 instanceof Variable) {
                        rule=substituteInRule(rule,(Variable)term1,term2,i);
                        if(!breakit) continue;
                    }
                    // Try to replace term2 with term1
                    if (term2 instanceof Variable) {
                        rule=substituteInRule(rule,(Variable)term2,term1,i);
                        if(!breakit) continue;
                    }
                    // Equalities between different non-variable terms are kept
                    if (!term1.equals(term2)) {
                        if(breakit) break;
                        continue;
                    }
                    // Eliminate equality
                    rule=substituteInRule(rule,null,null,i);
                    if(!breakit) continue;
                }

                // Reached for a negative equality: the body is rebuilt without it, and only when
                // its terms differ is it replaced by a negative literal of the equality predicate,
                // with the original also kept if the closure is active.
                List<Literal> list = new ArrayList<Literal>(rule.getBodyLength()+1);
                for (int j=0;j<i;j++){
                    list.add(rule.getBodyLiteral(j));
                    if(breakit) break;
                }

                if (!term1.equals(term2)) {
                    list.add(literal.replacePredicateAndPolarity(false,KAON2Manager.factory().equal()));
                    if(equalityInClosure) {
                        list.add(literal);
                    }
                }

                for (int j=i+1;j<rule.getBodyLength();j++) {
                    list.add(rule.getBodyLiteral(j));
                    if(breakit) break;
                }
                Literal[] body=new Literal[list.size()];
                list.toArray(body);

                rule=rule.replaceHeadOrBody(null,body);
            }

            if(breakit) break;
        }

        return rule;
    }

    /**
     * Drops body literal i and applies var to term in all other literals; a null var matches
     * nothing, so then only the literal is removed. The rule is rebuilt with a non-conjunctive
     * head.
     */
    protected Rule substituteInRule(Rule rule,Variable var,Term term,int i) {
        boolean breakit=RuleGroupEvaluator.singleIteration;

        Literal[] modifiedHead=new Literal[rule.getHeadLength()];
        for (int j=rule.getHeadLength()-1;j>=0;j--) {
            modifiedHead[j]=substituteInLiteral(rule.getHeadLiteral(j),var,term);
            if(breakit) break;
        }

        Literal[] modifiedBody=new Literal[rule.getBodyLength()-1];
        for (int j=0;j<i;j++){
            modifiedBody[j]=substituteInLiteral(rule.getBodyLiteral(j),var,term);
            if(breakit) break;
        }
        for (int j=i+1;j<rule.getBodyLength();j++) {
            modifiedBody[j-1]=substituteInLiteral(rule.getBodyLiteral(j),var,term);
            if(breakit) break;
        }

        return KAON2Manager.factory().rule(modifiedHead,false,modifiedBody);
    }

    /**
     * Returns the same literal object when var does not occur; otherwise builds a new literal with
     * every occurrence of var replaced.
     */
    protected Literal substituteInLiteral(Literal literal,Variable var,Term term) {
        boolean breakit=RuleGroupEvaluator.singleIteration;

        for (int i=0,sz=literal.getArity();i<sz;i++) {
            Variable variable = literal.getArgumentVariable(i);
            if (variable!=null && variable.equals(var)) {
                // replace
                Term[] termArguments=new Term[literal.getArity()];
                for (int j=0;j<termArguments.length;j++) {
                    Term arg=literal.getArgument(j);
                    if (arg.equals(var)) {
                        termArguments[j]=term;
                        if(breakit) termArguments[j]=arg;
                    } else {
                        termArguments[j]=arg;
                    }
                    if(breakit) break;
                }
                return KAON2Manager.factory().literal(literal.isPositive(),literal.getPredicate(),termArguments);
            }
            if(breakit) break;
        }
        return literal;
    }

    /**
     * Any variable in the head but in no body literal gets a body guard hu(X), so every head
     * variable is bound by the body; for example p(X,Y) :- q(X) becomes p(X,Y) :- q(X), hu(Y).
     * Linked sets keep literal order and drop duplicate literals.
     */
    protected Rule addDomainGuards(Rule rule) {
        boolean breakit=RuleGroupEvaluator.singleIteration;

        Set<Literal> head=new LinkedHashSet<Literal>();
        Set<Literal> body=new LinkedHashSet<Literal>();
        Set<Variable> variables=new LinkedHashSet<Variable>();

        // Collect
        for(int i=0;i<rule.getHeadLength();i++) {
            Literal literal = rule.getHeadLiteral(i);
            head.add(literal);
            for(int j=0;j<literal.getArity();j++) {
                variables.addAll(literal.getArgument(j).getFreeVariables());
                if(breakit) break;
            }
            if(breakit) break;
        }

        for(int i=0;i<rule.getBodyLength();i++) {
            Literal literal = rule.getBodyLiteral(i);
            body.add(literal);
            for(int j=0;j<literal.getArity();j++) {
                variables.removeAll(literal.getArgument(j).getFreeVariables());
                if(breakit) break;
            }
            if(breakit) break;
        }

        if (!variables.isEmpty()) {
            Iterator iterator = variables.iterator();
            while(iterator.hasNext()) {
                Variable variable = (Variable)iterator.next();
                body.add(KAON2Manager.factory().literal(true,KAON2Manager.factory().hu(),new Term[] { variable }));
                if(breakit) break;
            }
        }
        // Create a new rule
        Literal[] resultHead=new Literal[head.size()];
        head.toArray(resultHead);
        Literal[] resultBody=new Literal[body.size()];
        body.toArray(resultBody);
        return KAON2Manager.factory().rule(resultHead,false,resultBody);
    }

    /**
     * For each predicate renamed through a PredicateLiteralMapper that the program defines, adds a
     * copy rule from the original to its replacement, and with the closure active also congruence
     * rules for copies whose head is not equality. The rule order follows the iteration order of
     * the HashMap.
     */
    protected void addEqualityRules(boolean equalityInClosure) throws KAON2Exception {
        boolean breakit=RuleGroupEvaluator.singleIteration;

        List<Rule> newReplacements=new ArrayList<Rule>();

        // Traverse
        for (LiteralMapper literalMapper : predicateRewrites.values()) {
            if (literalMapper instanceof PredicateLiteralMapper) {
                PredicateLiteralMapper predicateRewrite=(PredicateLiteralMapper)literalMapper;
                Predicate predicate=predicateRewrite.predicate;

                if (isDefined(predicate)) {
                    // Add copy rules
                    newReplacements.clear();
                    addCopyRule(predicate,predicateRewrite.replacementPredicate,newReplacements);
                    resultRules.addAll(newReplacements);

                    // Replacement
                    if (equalityInClosure) {
                        for(Rule replacementRule : newReplacements) {
                            if(!EqualityRule.equalityPredicate.equals(replacementRule.getHeadLiteral(0).getPredicate())) {
                                addReplacementRules(replacementRule);
                            }
                            if(breakit) break;
                        }
                    }
                }
            }
            if(breakit) break;
        }

        // Add rules for negated equality (if it is rewritten)
        if (isDefined(KAON2Manager.factory().notEqual()))
            addInequalityRules(resultRules);
    }

    /**
     * Builds replacement(V0..Vn) :- predicate(V0..Vn) with one variable per argument position, so
     * the replacement holds every tuple of the original.
     */
    protected void addCopyRule(Predicate predicate,Predicate replacementPredicate,List<Rule> copyRules) throws KAON2Exception {
        boolean breakit=RuleGroupEvaluator.singleIteration;

        int arity=predicate.getArity();

        Variable[] variables=new Variable[arity];
        for (int j=0;j<arity;j++) {
            variables[j]=KAON2Manager.factory().variable(""+j);
            if(breakit) break;
        }
        Literal head=KAON2Manager.factory().literal(true, replacementPredicate, variables);
        Literal body=KAON2Manager.factory().literal(true, predicate, variables);

        copyRules.add(KAON2Manager.factory().rule(head, new Formula[] { body }));
    }

    /**
     * Adds two constraints with empty heads: two terms cannot be both unequal and equal, and no
     * term is unequal to itself.
     */
    protected void addInequalityRules(List<Rule> inequalityRules) throws KAON2Exception {
        Variable term1=KAON2Manager.factory().variable("");
        Variable term2=KAON2Manager.factory().variable("");
        Variable[] termArguments=new Variable[] {term1, term2};

        // false :- X!=Y, X=Y.
        Literal notEqualityLiteral=KAON2Manager.factory().literal(true, KAON2Manager.factory().notEqual(), termArguments);
        Literal equalityLiteral=KAON2Manager.factory().literal(true, EqualityRule.equalityPredicate, termArguments);
        Rule rule=KAON2Manager.factory().rule(emptyLiterals, true, new Formula[] { notEqualityLiteral, equalityLiteral });
        inequalityRules.add(rule);

        // false :- X!=X.
        notEqualityLiteral=KAON2Manager.factory().literal(true, KAON2Manager.factory().notEqual(), new Term[] { term1, term1 });
        rule=KAON2Manager.factory().rule(emptyLiterals, true, new Formula[] { notEqualityLiteral });
        inequalityRules.add(rule);
    }

    /**
     * Makes the equality predicate symmetric and transitive; these rules are added only when
     * prepareForRewriting found equality in heads, inequality in bodies, or a definition of
     * equality.
     */
    protected void addEqualityClosureRules() {
        // Init
        Variable X = KAON2Manager.factory().variable("");
        Variable Y = KAON2Manager.factory().variable("");
        Variable Z = KAON2Manager.factory().variable("");

        // Symmetry
        // X=:=Y :- Y=X
        {
        Literal l1=KAON2Manager.factory().literal(true, EqualityRule.equalityPredicate, new Term[] {X, Y});
        Literal l2=KAON2Manager.factory().literal(true, EqualityRule.equalityPredicate, new Term[] {Y, X});
        Rule symmetryRule=KAON2Manager.factory().rule(l1, new Formula[] { l2 });
        resultRules.add(symmetryRule);
        }

        // Transitivity
        // X=:=Z :- X=Y, Y=Z
        {
        Literal l1=KAON2Manager.factory().literal(true, EqualityRule.equalityPredicate, new Term[] {X, Z});
        Literal l2=KAON2Manager.factory().literal(true, EqualityRule.equalityPredicate, new Term[] {X, Y});
        Literal l3=KAON2Manager.factory().literal(true, EqualityRule.equalityPredicate, new Term[] {Y, Z});
        Rule transitivityRule=KAON2Manager.factory().rule(l1, new Formula[] { l2, l3 });
        resultRules.add(transitivityRule);
        }
    }

    /**
     * For a copy rule r(X1..Xn) :- p(X1..Xn), makes one rule per variable position j with Xj in
     * the head replaced by a fresh variable tied to Xj through equality in the body, so r holds
     * for terms equal to those derived; an arity-2 copy rule gives two such rules.
     */
    protected void addReplacementRules(Rule rule) {
        boolean breakit=RuleGroupEvaluator.singleIteration;

        // Allow for replacing variables in the head atom
        Literal head=rule.getHeadLiteral(0);

        // Replace each head variable in turn
        for (int j=0;j<head.getArity();j++) {

            Variable variable = head.getArgumentVariable(j);

            if (variable!=null) {
                Variable constantVariable = KAON2Manager.factory().variable(stringTable[3]+variable.getVariableName());

                Term[] termArguments=head.getArguments();
                termArguments[j]=constantVariable;
                Literal modifiedHead=KAON2Manager.factory().literal(head.isPositive(), head.getPredicate(), termArguments);

                Literal[] bodyLiterals=new Literal[rule.getBodyLength()+1];
                for(int i=0;i<rule.getBodyLength();i++) {
                    bodyLiterals[i]=rule.getBodyLiteral(i);
                    if(breakit) break;
                }

                bodyLiterals[rule.getBodyLength()]=KAON2Manager.factory().literal(true, EqualityRule.equalityPredicate, new Term[] { variable, constantVariable });

                Rule replacementRule=KAON2Manager.factory().rule(modifiedHead,bodyLiterals);
                resultRules.add(replacementRule);
            }

            if(breakit) break;
        }
    }

    /**
     * True when the program has a matcher for the predicate, meaning it already holds rules or
     * facts for it.
     */
    protected boolean isDefined(Predicate predicate) throws KAON2Exception {
        return program.findMatcher(predicate)!=null;
    }

    /**
     * A predicate whose program matcher is recursive is treated as fixed and keeps the identity
     * mapping.
     */
    protected boolean isMarked(Predicate predicate) throws KAON2Exception {
        LiteralMatcher literalMatcher=program.findMatcher(predicate);
        if (literalMatcher!=null) {
            return literalMatcher.isRecursive();
        }
        return false;
    }

    /**
     * Built-in predicates are returned unchanged; other kinds are rebuilt as the same kind with
     * uriPrefix put before the URI, and any other kind becomes a predicate symbol named from its
     * string form with the same arity.
     */
    protected static Predicate prefixPredicate(Predicate predicate) {
        if (predicate instanceof BuiltinPredicate) {
            return predicate;
        } else if (predicate instanceof PredicateSymbol) {
            return KAON2Manager.factory().predicateSymbol(uriPrefix+((PredicateSymbol)predicate).getURI(),predicate.getArity());
        } else if (predicate instanceof OWLClass) {
            return KAON2Manager.factory().owlClass(uriPrefix+((OWLClass)predicate).getURI());
        } else if (predicate instanceof ObjectProperty) {
            return KAON2Manager.factory().objectProperty(uriPrefix+((ObjectProperty)predicate).getURI());
        } else if (predicate instanceof DataProperty) {
            return KAON2Manager.factory().dataProperty(uriPrefix+((DataProperty)predicate).getURI());
        } else if (predicate instanceof Datatype) {
            return KAON2Manager.factory().datatype(uriPrefix+((Datatype)predicate).getURI());
        } else {
            return KAON2Manager.factory().predicateSymbol(uriPrefix+predicate.toString(),predicate.getArity());
        }
    }

}
