/*
 * Reduces a collection of OWL axioms and rules to datalog rules, or fails with KAON2Exception.
 * rewrite sorts the input: OWL facts go to structural, other OWL axioms to nonstructural, and
 * rules to positiveDatalog. After normalization steps, the non-fact axioms are loaded through an
 * OntologyLoader whose DatalogCheckListener collects qualifying clauses into a RuleBuilder. When a
 * clause is not datalog, a shared flag is cleared and an exception follows. The collected rules,
 * the input rules and optional constant and datatype rules are returned together.
 */
package org.semanticweb.kaon2.reasoner;

import java.util.Collection;
import java.util.HashSet;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.owl.axioms.OWLAxiom;
import org.semanticweb.kaon2.datatype.DatatypeManager;
import org.semanticweb.kaon2.extensionapi.rewriter.Rewriter;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterContext;
import org.semanticweb.kaon2.saturation.owl.SideState;
import org.semanticweb.kaon2.util.InterruptFlag;

public class SaturationRewriter implements Rewriter<Axiom, Rule> {

    protected static final Literal[] emptyLiterals = new Literal[0];
    /**
     * The two shared instances differ only in includeOwlAxioms.
     */
    public static final Rewriter<Axiom, Rule> datalogOnlyRewriter = new SaturationRewriter(true);
    public static final Rewriter<Axiom, Rule> generalRewriter = new SaturationRewriter(false);

    /**
     * When true, OWL fact axioms are loaded after the other axioms and constant rules are added to
     * the result. When false, the facts are sorted out but never used.
     */
    protected final boolean includeOwlAxioms;

    public SaturationRewriter(boolean includeOwlAxioms) {
        this.includeOwlAxioms = includeOwlAxioms;
    }

    /* -----------------------------------------------------------------------------------------------------------------

                                                  KAON2 API implementations

    *  ---------------------------------------------------------------------------------------------------------------*/

    public Collection<Rule> rewrite(RewriterContext rewriterContext, Collection<Axiom> initialAxioms)
            throws KAON2Exception, InterruptedException {
        boolean testMode = Flags.testMode;

        // The context must be a Flags instance, or these casts throw ClassCastException.
        InterruptFlag interruptFlag = ((Flags) rewriterContext).getInterruptFlag();
        OntologyReasoner ontologyWrapper = ((Flags) rewriterContext).getOntologyWrapper();

        Collection<Axiom> nonstructural = new HashSet<Axiom>();
        Collection<Axiom> structural = new HashSet<Axiom>();
        Collection<Rule> positiveDatalog = new HashSet<Rule>();
        // Each axiom reaches exactly one bucket and leaves the loop body through continue. An
        // axiom that is neither an OWLAxiom nor a Rule falls through to the exception.
        for (Axiom initialAxiom : initialAxioms) {
            if (initialAxiom instanceof OWLAxiom) {
                if (OntologyReasoner.isFact(initialAxiom)) {
                    structural.add(initialAxiom);
                    if (!testMode)
                        continue;
                }
                nonstructural.add(initialAxiom);
                if (!testMode)
                    continue;
            }
            if (initialAxiom instanceof Rule) {
                positiveDatalog.add((Rule) initialAxiom);
                if (!testMode)
                    continue;
            }
            throw new KAON2Exception(messages[1]);
        }

        // These three steps run in this order before loading and may move axioms between the
        // collections they receive.
        AxiomToRuleRewriter.normalizeRules(interruptFlag, nonstructural, positiveDatalog);

        AxiomToRuleRewriter.extractComplexMembers(interruptFlag, nonstructural, structural);

        AxiomToRuleRewriter.addTransitivityRules(nonstructural, positiveDatalog);

        InverseRegistry inverseRegistry = new InverseRegistry();
        // Shared with DatalogCheckListener, which clears it for any clause that is not datalog.
        boolean[] isInDLP = new boolean[]{true};
        ConceptContext conceptCreator = new ConceptContext("");
        RuleBuilder reductionToDatalog = new RuleBuilder(interruptFlag, ontologyWrapper.getClauseContext(), false, false);
        ReasonerStats stats = new ReasonerStats();
        SideState datatypeSideState = new SideState();

        DatalogCheckListener datalogCheckListener = new DatalogCheckListener(this, ontologyWrapper, reductionToDatalog, isInDLP);
        SaturationState saturationState = new SaturationState(ontologyWrapper.getClauseContext(), new SideState(), inverseRegistry, stats, datalogCheckListener);
        OntologyLoader loader = new OntologyLoader(interruptFlag, ontologyWrapper.getClauseContext(), conceptCreator, inverseRegistry, ontologyWrapper.loaderSettings, saturationState, datalogCheckListener);
        // Loading the non-fact axioms drives saturation. Every resulting clause passes through
        // datalogCheckListener.
        loader.process(nonstructural, false);

        if (ontologyWrapper.datatypesEnabled)
            DatatypeManager.INSTANCE.generateClauses(stats.getDataRanges(), ontologyWrapper.getClauseContext(), datatypeSideState, datalogCheckListener);

        if (includeOwlAxioms)
            loader.process(structural, false);

        // Checked only after every clause has been produced. A single clause outside datalog
        // rejects the whole input.
        if (!isInDLP[0]) {
            throw new KAON2Exception(messages[0]);
        }

        // The rule set is taken from the RuleBuilder and extended in place with the input rules
        // and any extra rules.
        Collection<Rule> ret = reductionToDatalog.getRules();
        ret.addAll(positiveDatalog);
        if (includeOwlAxioms) {
            AxiomToRuleRewriter.addConstantRules(ret);
        }
        if (ontologyWrapper.datatypesEnabled)
            DatatypeManager.INSTANCE.generateDatatypeCheckingRules(stats.getDataRanges(), ret);
        return ret;
    }

    /* -----------------------------------------------------------------------------------------------------------------

                                                  messages


    *  ---------------------------------------------------------------------------------------------------------------*/

    private static final String[] messages = new String[]
            {
                    /* 000 */ decode(""),
                    /* 001 */ decode("")
            };

    // Decodes a string constant stored in encoded form.
    private static String decode(String encoded) {
        // Each character is XORed with one of five keys, chosen by its position mod 5, and the
        // result is interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 9;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }


}
