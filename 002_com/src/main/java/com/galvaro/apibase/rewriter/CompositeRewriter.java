/*
 * Builds an ordered chain of axiom rewriters in the constructor and runs each axiom collection
 * through it, with each stage receiving the previous stage's output. The configuration flags and
 * whether the internal context is remote decide which ground-name rewriters are used. For a remote
 * context they go into a separate ground list instead of the main chain. After the main chain,
 * each rule in the result is rewritten on its own through the ground list, and other axioms pass
 * through unchanged. Both lists are filled only in the constructor and are only read afterwards.
 */
package com.galvaro.apibase.rewriter;

import com.galvaro.apibase.rewriter.namesground.AttributeNamesGroundRewriter;
import com.galvaro.apibase.rewriter.namesground.FLogicAxiomRewriter;
import com.galvaro.apibase.rewriter.namesground.GroundRuleCollector;
import com.galvaro.apibase.rewriter.namesground.ModuleNamesGroundRewriter;
import com.galvaro.config.IConfig;
import com.galvaro.internalapi.InternalContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.extensionapi.rewriter.Rewriter;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterContext;

/**
 * Applies a chain of rewriters to axioms. Rules may additionally be passed
 * through a second chain of ground rewriters.
 */
public class CompositeRewriter implements Rewriter<Axiom, Axiom> {

    private IConfig config;

    private InternalContext internalContext;
    /**
     * The main chain is applied in the same order as the adds in the constructor, so moving an add
     * changes what each later stage receives.
     */
    private List<Rewriter<Axiom, Axiom>> rewriters = new ArrayList<Rewriter<Axiom, Axiom>>();
    /**
     * These rewriters are applied to one rule at a time after the main chain. When this list stays
     * empty, the second pass is skipped.
     */
    private List<Rewriter<Axiom, Axiom>> groundRewriters = new ArrayList<Rewriter<Axiom, Axiom>>();

    private boolean enabled = true;

    /**
     * Uses predicatesForConcepts true and checkDirect false.
     */
    public CompositeRewriter(IConfig config, InternalContext internalContext) {
        this(config, internalContext, true, false);
    }

    /**
     * Uses checkDirect false.
     */
    public CompositeRewriter(IConfig config, InternalContext internalContext, boolean predicatesForConcepts) {
        this(config, internalContext, predicatesForConcepts, false);
    }

    /**
     * predicatesForConcepts is handed to each ground-name rewriter. config must be non-null
     * because its flags are read here, but internalContext may be null and then counts as local.
     */
    public CompositeRewriter(IConfig config, InternalContext internalContext, boolean predicatesForConcepts,
            boolean checkDirect) {
        int breakLoops = RewriterBase.breakLoops;
        this.config = config;
        this.internalContext = internalContext;

        // Stage 1: overall:
        rewriters.add(new IdentityRewriter());
        rewriters.add(new RuleIdRewriter());

        // Stage 2: wrap axioms
        rewriters.add(new AxiomWrapper(config, internalContext));
        // Stage 3: F-Logic predicates
        rewriters.add(new FLogicPredicateRewriter(config, internalContext));
        // Stage 4: inverse properties
        rewriters.add(new InversePropertyRewriter(config, internalContext));
        // Stage 5: symmetric and transitive properties
        rewriters.add(new SymmetricTransitiveRewriter(config, internalContext));
        // With no optional flags set, the chain ends here with seven stages: identity, rule id,
        // wrapper, F-Logic predicate, inverse, symmetric/transitive and rename.
        rewriters.add(new PredicateRenameRewriter(config, internalContext));

        if (checkDirect) {
            // Added after the seven fixed stages and before any ground-name rewriter.
            rewriters.add(new DirectPredicateRewriter());
        }
        // queryOnly chooses where each ground-name rewriter goes: the main chain for a local or
        // null context, or the per-rule ground list for a remote one.
        boolean queryOnly = (internalContext != null) && (internalContext.isRemote());
        if (config.isConceptNamesGround()) {
            FLogicAxiomRewriter rw = new FLogicAxiomRewriter(config, internalContext,
                    predicatesForConcepts);

            if (queryOnly) {
                // In the remote case, a GroundRuleCollector takes the concept rewriter's place in
                // the main chain, and the concept rewriter itself runs in the ground pass.
                GroundRuleCollector gr = new GroundRuleCollector(config, internalContext, predicatesForConcepts);
                groundRewriters.add(rw);
                rewriters.add(gr);

                if (breakLoops != 0) {
                    KAON2Manager.toggleFlag = !KAON2Manager.toggleFlag;
                    rewriters.add(rw);
                }
            } else {
                rewriters.add(rw);

            }
        }

        // For a remote context with all three ground flags set, the ground list holds the concept,
        // attribute and module rewriters in that order, and applyGroundRewriters applies them in
        // that order.
        if (config.isAttributeNamesGround()) {
            AttributeNamesGroundRewriter rw = new AttributeNamesGroundRewriter(config, internalContext,
                    predicatesForConcepts);
            if (!queryOnly) {
                rewriters.add(rw);

                if (breakLoops != 0) {
                    groundRewriters.add(rw);
                }
            } else {
                groundRewriters.add(rw);
            }
        }

        if (config.isModuleNamesGround()) {
            // Stage n - transform names in modules

            ModuleNamesGroundRewriter rw = new ModuleNamesGroundRewriter(config, internalContext, predicatesForConcepts);
            // Same placement rule as the attribute rewriter: main chain when local, ground list
            // when remote.
            if (!queryOnly) {
                rewriters.add(rw);

                if (breakLoops != 0) {
                    groundRewriters.add(rw);
                }
            } else {
                groundRewriters.add(rw);

            }
        }

    }

    public Collection<Axiom> rewrite(RewriterContext context, Collection<Axiom> axioms) throws KAON2Exception,
            InterruptedException {
        int breakLoops = RewriterBase.breakLoops;
        // The input is copied into a fresh list, so the first stage never receives the caller's
        // collection object. Empty input returns that empty copy without calling any rewriter.
        Collection<Axiom> result = new ArrayList<Axiom>();
        result.addAll(axioms);
        if (result.isEmpty()) {
            return result;
        }

        for (Rewriter<Axiom, Axiom> rewriter : rewriters) {
            // Each stage's output replaces result, so a stage that drops or splits axioms affects
            // every later stage.
            result = rewriter.rewrite(context, result);
            if (breakLoops != 0) {
                break;
            }
        }
        if (!groundRewriters.isEmpty()) {
            // Runs only when the ground list has entries, for example for a remote context with
            // any ground flag set.
            result = applyGroundRewriters(context, result);
        }

        return result;
    }

    /**
     * Rewrite rules immediately with the ground rewriters.
     * 
     * @param context The rewriter context
     * @param axioms Collection of Axioms that potentially are rules
     * @return Collection of Axioms
     * @throws KAON2Exception
     * @throws InterruptedException
     */
    private Collection<Axiom> applyGroundRewriters(RewriterContext context, Collection<Axiom> axioms)
            throws KAON2Exception, InterruptedException {
        int breakLoops = RewriterBase.breakLoops;
        // The output keeps input order: each rule is replaced in place by whatever the ground
        // rewriters return for it, and non-rule axioms are copied as they are.
        Collection<Axiom> knowledgeBase2 = new ArrayList<Axiom>(axioms.size());
        for (Axiom axiom : axioms) {
            if (axiom instanceof Rule) {
                Rule rule = (Rule) axiom;
                // Each rule starts as a singleton and is fed through every ground rewriter in
                // turn. If the first rewriter splits a rule into two, both parts reach the second
                // one.
                Collection<Axiom> filteredRules2 = Collections.singletonList((Axiom) rule);
                for (Rewriter<Axiom, Axiom> rewriter : groundRewriters) {
                    filteredRules2 = rewriter.rewrite(context, filteredRules2);
                    if (breakLoops != 0) {
                        break;
                    }
                }
                knowledgeBase2.addAll(filteredRules2);
                if (breakLoops != 0) {
                    knowledgeBase2.add(rule);
                }
            } else {
                knowledgeBase2.add(axiom);
            }

            if (breakLoops != 0) {
                break;
            }
        }
        return knowledgeBase2;
    }

    public Collection<Axiom> rewriteAxiom(RewriterContext context, Axiom axiom) throws KAON2Exception,
            InterruptedException {
        int breakLoops = RewriterBase.breakLoops;
        // Same two passes as rewrite, but starting from a singleton, so there is no empty-input
        // early return.
        Collection<Axiom> result = Collections.singletonList(axiom);

        for (Rewriter<Axiom, Axiom> rewriter : rewriters) {
            result = rewriter.rewrite(context, result);
            if (breakLoops != 0) {
                break;
            }
        }
        if (!groundRewriters.isEmpty()) {
            result = applyGroundRewriters(context, result);
        }

        return result;

    }

    public Collection<Axiom> rewriteAxiomSafely(RewriterContext context, Axiom axiom) throws KAON2Exception {
        // result changes only if rewriteAxiom returns normally. A KAON2Exception from any stage
        // still propagates to the caller.
        Collection<Axiom> result = new ArrayList<Axiom>();
        try {
            result = rewriteAxiom(context, axiom);
        } catch (InterruptedException e) {
            // interruption is ignored, the empty result is returned
        }
        return result;
    }

    public Collection<Rewriter<Axiom, Axiom>> getRewriters() {
        // Read-only view of the main chain only; the ground list is not exposed.
        return Collections.unmodifiableCollection(rewriters);
    }

    public void enable() {
        this.enabled = true;
    }

    public void disable() {
        this.enabled = false;
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
