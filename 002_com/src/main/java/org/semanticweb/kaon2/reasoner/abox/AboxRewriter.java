/*
 * Rewrites a batch of rules so that each predicate is read from the sources that supply it: the
 * base reasoner, the ABox reasoner or one of the predicate mappers. rewrite first registers every
 * head and body predicate plus equal and notEqual, building a linked chain of RuleContextNode
 * entries per predicate in rulesByPredicate. It then hands the rules to the inherited rewrite.
 * That step calls back into isDefined, createPredicateRewrite, addCopyRule and addInequalityRules,
 * which all read the chains. Classes and properties sent to a mapper become literals over the
 * mapper's generic predicates, with the original predicate prepended as a constant argument.
 */
package org.semanticweb.kaon2.reasoner.abox;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.datalog.BuiltinRegistry;
import org.semanticweb.kaon2.datalog.DatalogCompiler;
import org.semanticweb.kaon2.datalog.equality.EqualityRule;
import org.semanticweb.kaon2.datalog.rules.StatementHandler;
import org.semanticweb.kaon2.datalog.rules.LiteralMapper;
import org.semanticweb.kaon2.datalog.rules.PredicateLiteralMapper;
import org.semanticweb.kaon2.apicore.PredicateMapper;
import org.semanticweb.kaon2.extensionapi.rewriter.Rewriter;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterContext;
import org.semanticweb.kaon2.reasoner.Flags;
import org.semanticweb.kaon2.reasoner.NominalDescription;
import org.semanticweb.kaon2.reasoner.RuleModel;
import org.semanticweb.kaon2.util.InterruptFlag;

/**
 * Rewrites rules by mapping each predicate to the base reasoner, the ABox reasoner or the predicate mappers
 * through which it is obtained.
 */
public class AboxRewriter extends StatementHandler implements Rewriter<Rule, Rule> {

    /**
     * Head of a linked list of contexts per predicate. Each registration prepends a node, so the
     * latest context comes first. The map is never cleared, so entries from earlier rewrite calls
     * remain.
     */
    protected final Map<Predicate, RuleContextNode> rulesByPredicate;
    /**
     * Mappers consulted in array order by registerPredicate and each given inequality constraints
     * by addInequalityRules.
     */
    protected final PredicateMapper[] handlers;
    protected final RuleModel baseReasoner;
    protected final AboxReasoner abox;

    public AboxRewriter(BuiltinRegistry registry, Set<Predicate> extensionalPredicates,
                        RuleModel baseReasoner,
                        AboxReasoner abox,
                        PredicateMapper[] handlers)
            throws KAON2Exception, InterruptedException {

        super(registry, extensionalPredicates);

        this.handlers=handlers;
        this.baseReasoner=baseReasoner;
        this.abox=abox;

        // Starts empty and is filled only by registerPredicate during rewrite.
        this.rulesByPredicate=new HashMap<Predicate, RuleContextNode>();

    }
    /**
     * The context must be a Flags instance, otherwise the cast below throws ClassCastException.
     */
    public Collection<Rule> rewrite(RewriterContext ctx, Collection<Rule> rules) 
        throws KAON2Exception, InterruptedException {
        
        // register every predicate occurring in the heads and bodies of the rules
        InterruptFlag interruptFlag=((Flags)ctx).getInterruptFlag();

        // Makes sure each distinct predicate of this batch is registered once, even when it
        // appears in several rules or in both head and body.
        Set<Predicate> alreadyAdded=new HashSet<Predicate>();
        for (Rule r : rules) {
          for (int i=0;i<r.getHeadLength();i++) {
            Predicate p=r.getHeadLiteral(i).getPredicate();
            if (alreadyAdded.add(p)) registerPredicate(p);
            // With Flags.singleStep set, each of these loops handles only its first element.
            if (Flags.singleStep) break;
          }
          for (int i=0;i<r.getBodyLength();i++) {
            Predicate p=r.getBodyLiteral(i).getPredicate();
            if (alreadyAdded.add(p)) registerPredicate(p);
            if (Flags.singleStep) break;
          }
          if (Flags.singleStep) break;
        }
        // register the equality predicates as well
        registerPredicate(KAON2Manager.factory().equal());
        // These two are registered even if a rule already used them. Each call prepends another
        // node, so their chain then has more than one context.
        registerPredicate(KAON2Manager.factory().notEqual());

        // The inherited rewrite relies on rulesByPredicate being complete at this point.
        return rewrite(interruptFlag, rules);
    }

    /**
     * Records for the specified predicate the contexts (base reasoner, ABox reasoner or predicate mappers)
     * from which it is obtained.
     */
    protected void registerPredicate(Predicate p) throws KAON2Exception {

        // the base reasoner has an extension for the predicate
        if (baseReasoner.findExtension(p)!=null) {
            // With Flags.singleStep unset, a predicate the base reasoner extends gets that single
            // context and no other source is checked.
            rulesByPredicate.put(p, new RuleContextNode(baseReasoner,rulesByPredicate.get(p)));
            if (!Flags.singleStep) return;
        }

        // the ABox reasoner knows the predicate
        if (abox.findPredicate(p)!=null) {
            // Reached only when the base reasoner has no extension for p, or when Flags.singleStep
            // is set.
            rulesByPredicate.put(p, new RuleContextNode(abox,rulesByPredicate.get(p)));
            if (!Flags.singleStep) return;
         }


        // obtain the description corresponding to the predicate, if there is one
        Description description=null;
        // An OWLClass is itself a Description, so either branch yields a Description, and
        // predicates of other kinds leave it null.
        if (p instanceof NominalDescription) description=((NominalDescription)p).getDescription();
        else if (p instanceof OWLClass) description=(OWLClass)p;

        // Unlike the two checks above, this loop does not return. Several mappers can each add a
        // node for the same predicate.
        for (PredicateMapper handler : handlers) {
            // Each check either skips this handler through break checks when its support test
            // returns true, or records the handler for p. With Flags.singleStep unset, the first
            // check whose type matches decides, and later checks are skipped. A predicate matching
            // none of the types gets no entry, so isDefined stays false for it.
            checks: {
                if (description!=null) { // description is an OWLClass or the description of a NominalDescription

                    if (handler.isDescriptionSupported(description)) break checks;
                    rulesByPredicate.put(p, new RuleContextNode(handler,rulesByPredicate.get(p)));
                    if (!Flags.singleStep) break checks;
                }

                // Reached for a Description only when description is null, which for OWLClass and
                // NominalDescription never happens, or when Flags.singleStep is set.
                if (p instanceof Description) {
                    if (handler.isDescriptionSupported((Description) p)) break checks;
                    rulesByPredicate.put(p, new RuleContextNode(handler,rulesByPredicate.get(p)));
                    if (!Flags.singleStep) break checks;
                }
            
                if (p instanceof ObjectProperty) {
                    if (handler.isObjectPropertySupported((ObjectProperty) p)) break checks;
                    rulesByPredicate.put(p, new RuleContextNode(handler,rulesByPredicate.get(p)));
                    if (!Flags.singleStep) break checks;
                }

                if (p instanceof DataProperty) {
                    if (handler.isDataPropertySupported((DataProperty) p)) break checks;
                    rulesByPredicate.put(p, new RuleContextNode(handler,rulesByPredicate.get(p)));
                    if (!Flags.singleStep) break checks;
                }

                if (p instanceof AnnotationProperty) {
                    if (handler.isAnnotationPropertySupported((AnnotationProperty) p)) break checks;
                    rulesByPredicate.put(p, new RuleContextNode(handler,rulesByPredicate.get(p)));
                    if (!Flags.singleStep) break checks;
                }

                if (p instanceof PredicateSymbol) {
                    if (handler.isPredicateSymbolMapped((PredicateSymbol) p)) break checks;
                    rulesByPredicate.put(p, new RuleContextNode(handler,rulesByPredicate.get(p)));
                }
            }
            // With Flags.singleStep set, only the first handler is examined.
            if (Flags.singleStep) break;
        }
    }

    /**
     * Adds rules p(X) :- p0(X), one for each context registered for p0.
     *
     * @param p0 the predicate whose registered contexts provide the rule bodies
     * @param p the predicate of the rule heads
     * @param rules the list the generated rules are added to
     */
    @Override
    protected void addCopyRule(Predicate p0,Predicate p,List<Rule> rules) throws KAON2Exception {

        // Builds one fresh variable per argument position. For arity 2 that is X0 and X1, shared
        // by the head and every body.
        Variable[] vars=new Variable[p0.getArity()];
        for (int i=0;i<p0.getArity();i++) {
            vars[i]=KAON2Manager.factory().variable("X"+i);
            if (Flags.singleStep) break;
        }

        // a nominal description is replaced by its description
        Predicate d=p0;
        // Only the body uses the description. The head keeps p unchanged.
        if (p0 instanceof NominalDescription) d=((NominalDescription)p0).getDescription();

        Literal head=KAON2Manager.factory().literal(true,p,vars);

        // One rule per registered context. For example, two contexts for p0 yield p(X0,X1) :-
        // body1 and p(X0,X1) :- body2. If p0 has no entry, no rule is added.
        RuleContextNode cnode= rulesByPredicate.get(p0);
        while (cnode!=null) {

            Literal body=literalFor(true,d,vars,cnode.context);

            rules.add(KAON2Manager.factory().rule(head,new Formula[]{body}));

            cnode=cnode.next;
            if (Flags.singleStep) break;
        }
    }

    // returns a Literal which is compatible  with the predicate handler passed in
    protected static Literal literalFor(boolean positive, Predicate p,Term[] arguments ,DatalogCompiler context)
            throws KAON2Exception {

        // Only a PredicateMapper context changes the literal. The base reasoner and the ABox
        // reasoner receive p with its arguments as given. Description is tested first, so a class
        // never reaches the property branches. Classes and properties become the mapper's generic
        // predicate applied to a constant for p followed by the arguments. For example, class C
        // with [X0] gives classPredicate(C, X0). A PredicateSymbol is renamed through the mapper
        // without an extra argument.
        if (context instanceof PredicateMapper) {
            PredicateMapper pt=(PredicateMapper)context;
            if (p instanceof Description) {
                Term[] nArgs=prependConstant(p,arguments);
                return KAON2Manager.factory().literal(positive,pt.getClassPredicate(),nArgs);
            } else if (p instanceof ObjectProperty) {
                Term[] nArgs=prependConstant(p,arguments);
                return KAON2Manager.factory().literal(positive,pt.getPropertyPredicate(),nArgs);
            } else if (p instanceof DataProperty) {
                Term[] nArgs=prependConstant(p,arguments);
                return KAON2Manager.factory().literal(positive,pt.getIndividualPredicate(),nArgs);
            } else if (p instanceof AnnotationProperty) {
                Term[] nArgs=prependConstant(p,arguments);
                return KAON2Manager.factory().literal(positive,pt.getDataPredicate(),nArgs);
            } else if (p instanceof PredicateSymbol) {
                return KAON2Manager.factory().literal(positive,pt.getPredicate((PredicateSymbol)p),arguments);
            } else return KAON2Manager.factory().literal(positive,p,arguments);
        } else return KAON2Manager.factory().literal(positive,p,arguments);
    }

    protected static Term[] prependConstant(Predicate p,Term[] arguments) {
        // The copy starts at index 1, leaving slot 0 for the constant. For example, [X0, X1]
        // becomes [constant(p), X0, X1]. The input array is left untouched.
        Term[] nArgs=new Term[arguments.length+1];
        System.arraycopy(arguments,0,nArgs,1,arguments.length);
        nArgs[0]=KAON2Manager.factory().constant(p);
        return nArgs;
    }

    /* Adds, for each handler, constraints forbidding its inequality predicate to hold between equal terms
     * and between a term and itself.
     */
    @Override
    protected void addInequalityRules(List<Rule> rules) throws KAON2Exception {

        Variable X=KAON2Manager.factory().variable("X");
        Variable Y=KAON2Manager.factory().variable("Y");

        // X, Y and the equality literal are built once and shared by the constraints of every
        // mapper.
        Variable[] left=new Variable[]{X,Y};

        Literal eqY=KAON2Manager.factory().literal(true,EqualityRule.equalityPredicate,left);
        for (PredicateMapper mapper : handlers) {

            // Each mapper supplies its own version of notEqual, so every mapper gets its own pair
            // of constraints.
            Predicate np=mapper.getPredicate(KAON2Manager.factory().notEqual());

            Literal naY=KAON2Manager.factory().literal(true,np,left);

            rules.add(KAON2Manager.factory().rule(emptyLiterals,true,new Formula[]{naY,eqY}));

            // Forbids a term from being unequal to itself under this mapper's inequality
            // predicate.
            Literal neq=KAON2Manager.factory().literal(true,np,new Term[]{X,X});
            rules.add(KAON2Manager.factory().rule(emptyLiterals,true,new Formula[]{neq}));
            if (Flags.singleStep) break;
        }
    }

    /**
     * True for every predicate registered by any rewrite call so far, whatever context it was
     * mapped to.
     */
    @Override
    protected boolean isDefined(Predicate p) {
        return rulesByPredicate.containsKey(p);
    }

    /**
     * Overrides the method from StatementHandler by considering the mapping of predicates to rule contexts done
     * previously.
     */
    @Override
    protected LiteralMapper createPredicateRewrite(Predicate p) {

        RuleContextNode cn=rulesByPredicate.get(p);
        // No entry, or two or more contexts, falls back to the generic PredicateLiteralMapper with
        // the original predicate. For example, equal and notEqual after a second registration fall
        // back this way.
        if (cn!=null && cn.next==null) {
            // exactly one context is registered for the predicate, so it is mapped directly to that context
            Predicate _p=p;
            // For a nominal, the rewriter receives its description, matching what addCopyRule uses
            // in rule bodies.
            if (p instanceof NominalDescription) _p=((NominalDescription) p).getDescription();
            return new PredicateRewriter(_p,cn.context);
        } else return new PredicateLiteralMapper(p);
    }
}
