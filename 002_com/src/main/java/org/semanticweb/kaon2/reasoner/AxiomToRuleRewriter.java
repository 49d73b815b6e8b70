package org.semanticweb.kaon2.reasoner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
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
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;
import org.semanticweb.kaon2.api.owl.axioms.OWLAxiom;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyAttribute;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.datalog.DatalogException;
import org.semanticweb.kaon2.datatype.DatatypeManager;
import org.semanticweb.kaon2.extensionapi.rewriter.Rewriter;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterContext;
import org.semanticweb.kaon2.saturation.Agenda;
import org.semanticweb.kaon2.saturation.Clause;
import org.semanticweb.kaon2.saturation.ClauseQueue;
import org.semanticweb.kaon2.saturation.Saturator;
import org.semanticweb.kaon2.saturation.owl.OwlDatabase;
import org.semanticweb.kaon2.saturation.owl.SideState;
import org.semanticweb.kaon2.util.InterruptFlag;
import org.semanticweb.kaon2.util.collections.CompactHashSet;

/**
 * Rewrites OWL axioms and rules into a deductive database.
 */
public class AxiomToRuleRewriter implements Rewriter<Axiom,Rule> {

    /**
     * A reference to an empty rule body used in many places.
     */
    protected final static Literal[] emptyBody=new Literal[0];

    /**
     * A pre-instantiated rewriter for optimised deductive databases.
     */
    public final static Rewriter<Axiom,Rule> optimising=new AxiomToRuleRewriter(true);

    /**
     * A pre-instantiated rewriter for plain deductive databases.
     */
    public final static Rewriter<Axiom,Rule> plain=new AxiomToRuleRewriter(false);


    /**
     * Resource strings.
     */
    private static final String strings[]={
            decode(""),
            decode(""),
            decode(""),
    };

    /**
     * Restores a resource string by XOR-ing each character with a repeating five-value mask.
     * @param encoded the stored form of the string.
     * @return the restored, interned string.
     */
    private static String decode(String encoded) {
        char[] chars=encoded.toCharArray();
        int i=0;
        while (i<chars.length) {
            int mask;
            // The mask cycles with period five, indexed by the character's position i % 5.
            switch (i%5) {
                case 0:
                    mask=117;
                    break;
                case 1:
                    mask=108;
                    break;
                case 2:
                    mask=1;
                    break;
                case 3:
                    mask=109;
                    break;
                default:
                    mask=11;
                    break;
            }
            // XOR with the same mask is its own inverse; the result keeps the low 16 bits.
            chars[i]=(char)(chars[i]^mask);
            i++;
        }
        // Interning makes equal restored strings share one instance.
        return new String(chars).intern();
    }


    /**
     * A flag whether to produce optimised deductive databases.
     */
    protected final boolean optimise;

    /**
     * Internal constructor.
     * @param optimise a flag whether to produce optimised deductive databases.
     */
    protected AxiomToRuleRewriter(boolean optimise) {
        this.optimise=optimise;
    }


    // rewriting OWL axioms into clausal form
    public Collection<Rule> rewrite(RewriterContext context,Collection<Axiom> axioms) throws KAON2Exception,InterruptedException {
        // sanity code
        boolean sc0;
        // The test-mode flag is read once, at entry. When it is set, the loops below stop after
        // their first element.
        if (Flags.testMode)
            sc0=true;
        else
            sc0=false;
        // end sanity code

        InterruptFlag interruptFlag=((Flags)context).getInterruptFlag();

        OntologyReasoner ontology=((Flags)context).getOntologyWrapper();

        Collection<Axiom> constraints=new CompactHashSet<Axiom>();
        Collection<Axiom> facts=new CompactHashSet<Axiom>();
        Collection<Rule> rules=new CompactHashSet<Rule>();

        // adding axioms of the ontology
        for (Axiom axiom : axioms)
        {
            // Outside test mode each axiom goes to one collection: OWL facts to facts, other OWL
            // axioms to constraints, rules to rules. Any other axiom type throws.
            sorting: {
                if (axiom instanceof OWLAxiom) {
                    if (OntologyReasoner.isFact(axiom)) {
                        facts.add(axiom);
                        if (sc0==false)
                            break sorting;
                    }
                    constraints.add(axiom);
                    if (sc0==false)
                        break sorting;
                }
                if (axiom instanceof Rule) {
                    rules.add((Rule)axiom);
                    if (sc0==false)
                        break sorting;
                }
                throw new KAON2Exception(strings[0]);
            }
            if (sc0==true)
                break;
        }
        // normalized the rules to normal form
        normalizeRules(interruptFlag,constraints,rules);

        // This runs before clausification, so the subclass constraints it adds are clausified with
        // the ontology. The transitivity rules are added after normalisation and are never
        // normalised.
        extractComplexMembers(interruptFlag,constraints,facts);

        // adding transitivity rules for all object property attributes in the ontology
        addTransitivityRules(constraints,rules);

        // running OWL clausification
        InverseRegistry inverseRegistry=new InverseRegistry();
        List<Clause> clauses=new ArrayList<Clause>();
        ConceptContext conceptContext=new ConceptContext("");
        ReasonerStats reasonerStats=new ReasonerStats();
        SideState sideState=new SideState();
        ClauseListener listener=new ClauseListener(this,ontology,clauses);
        SaturationState saturationState=new SaturationState(ontology.getClauseContext(),sideState,inverseRegistry,reasonerStats,listener);
        OntologyLoader ontologyLoader=new OntologyLoader(interruptFlag,ontology.getClauseContext(), conceptContext,inverseRegistry,ontology.loaderSettings,saturationState,listener);
        // The listener was given the clauses list; the clauses read below are those produced by
        // this call.
        ontologyLoader.process(constraints,true);
        // activate datatype support if needed
        if (ontology.datatypesEnabled==true)
            DatatypeManager.INSTANCE.generateClauses(reasonerStats.getDataRanges(),ontology.getClauseContext(),sideState,listener);

        // final rule collection
        RuleBuilder ruleBuilder;

        // With allocated IDs, rules come from saturating the clauses. Otherwise each clause is
        // turned into a rule directly.
        extraction: {
            // should saturation be used?
            if (reasonerStats.isIdsAllocated()) {
                // running saturation
                OwlDatabase database=new OwlDatabase(ontology.getClauseContext(),sideState);
                // The loader's facts go into the database buffer, and the constraint clauses go
                // onto the agenda.
                ontologyLoader.addFactsTo(database.getBuffer());
                Agenda agenda=new ClauseQueue();
                for (Clause clause : clauses) {
                    agenda.add(clause);
                    if (sc0==true)
                        break;
                }
                new Saturator(interruptFlag,ontology.getClauseContext(),OwlDatabase.createRules(ontology.orderingSettings),OwlDatabase.createSpecialRules(ontology.selectionSettings),ontology.saturationSettings,agenda,database,ontology.saturationMonitor).runSaturation();
                if (database.isSaturated())
                    throw new DatalogException();

                // make rules from saturation
                ruleBuilder=new RuleBuilder(interruptFlag,ontology.getClauseContext(),reasonerStats.isMarked(),reasonerStats.isClosed());
                ruleBuilder.collectRules(database);
                if (sc0==false)
                    break extraction;
            }
            // use simpler method to extract rules
            ruleBuilder=new RuleBuilder(interruptFlag,ontology.getClauseContext(),reasonerStats.isMarked(),reasonerStats.isClosed());
            for (Clause clause : clauses) {
                ruleBuilder.addRule(clause);
                if (sc0==true)
                    break;
            }
        }

        // flag for basic/optimised clausification
        if (optimise==true) {
            // In optimising mode the list is reused for the facts' clauses, which become rules
            // without saturation. In plain mode the facts are not clausified here at all.
            clauses.clear();
            ontologyLoader.process(facts,true);
            for (Clause axiom2 : clauses)
            {
                ruleBuilder.addRule(axiom2);
                if (sc0==true)
                    break;
            }
        }
        // final rules are in rule builder
        Collection<Rule> result=ruleBuilder.getRules();

        // mark rules constraints
        if (reasonerStats.isMarked()) {
            // When the ontology is marked, rules are added in their DL-safe version.
            for (Rule rule : rules)
            {
                result.add(rule.getDLSafeVersion());
                if (sc0==true)
                    break;
            }
            // if sanity testing is on
            if (sc0==true) {
                result.addAll(rules);
            }
        }
        else
            result.addAll(rules);
        // This runs after every rule has been collected, so individuals from all rules are
        // covered.
        if (optimise==true) {
            // add facts for the individuals occurring in the rules
            addConstantRules(result);
        }
        // activate datatype support if needed
        if (ontology.datatypesEnabled==true) {
            DatatypeManager.INSTANCE.generateDatatypeCheckingRules(reasonerStats.getDataRanges(),result);
        }

        if (KAON2Manager.toggleFlag)
            Flags.testMode=!sc0;

        return result;
    }


    /**
     * Normalises all rules to DL normal form.
     * @param constraints (In / Out) a place to put new constraints for complex description database names if needed.
     * @param rules (In / Out) a collection of rules to be normalised.
     * @param interruptFlag an object which indicates when to interrupt before completion.
     * @throws InterruptedException if interrupted before completion.
     */
    protected static void normalizeRules(InterruptFlag interruptFlag, Collection<Axiom> constraints, Collection<Rule> rules) throws InterruptedException {
        // sanity code
        boolean sc0;
        if (Flags.testMode)
            sc0=true;
        else
            sc0=false;
        // end sanity code

        List<Rule> newRules=new ArrayList<Rule>();
        for (Iterator<Rule> it=rules.iterator();it.hasNext();) {
            Rule rule=it.next();
            Rule originalRule=rule;
            // normalize returns the same object when nothing changes, a new rule when it does, or
            // null to drop the rule. Only an identity change causes replacement.
            Rule normalizedRule=rule.normalize();
            if (normalizedRule!=null)
                normalizedRule=rewriteComplexPredicates(normalizedRule,constraints);
            if (originalRule!=normalizedRule) {
                // Removal goes through the iterator. Replacements are added after the loop,
                // because the collection is being iterated.
                it.remove();
                if (normalizedRule!=null)
                    newRules.add(normalizedRule);
            }
            // Interruption is checked once per rule.
            interruptFlag.checkInterrupted();
            if (sc0==true)
                break;
        }
        rules.addAll(newRules);
    }

    protected static void extractComplexMembers(InterruptFlag interruptFlag, Collection<Axiom> constraints, Collection<Axiom> facts) throws InterruptedException {
        // sanity code
        boolean sc0;
        if (Flags.testMode)
            sc0=true;
        else
            sc0=false;
        // end sanity code

        List<Axiom> addedFacts=new ArrayList<Axiom>();
        // New facts are gathered apart from the loop and added after it, because facts is being
        // iterated.
        for (Iterator<Axiom> it=facts.iterator();it.hasNext();) {
            Axiom factOrConstraint=it.next();
            // A membership in a complex description C(a) becomes N(a) plus the constraint that N
            // is a subclass of C, where N is the fresh class for C.
            if (factOrConstraint instanceof ClassMember) {
                ClassMember classMember=(ClassMember)factOrConstraint;
                Description complexDesc=classMember.getDescription();
                if (!(complexDesc instanceof OWLClass)) {
                    // make fresh predicate
                    it.remove();
                    NominalDescription freshClass=NominalDescription.forDescription(complexDesc);
                    constraints.add(KAON2Manager.factory().subClassOf(freshClass,complexDesc));
                    addedFacts.add(KAON2Manager.factory().classMember(freshClass,classMember.getIndividual()));
                }
            }
            interruptFlag.checkInterrupted();
            if (sc0==true)
                break;
        }
        // finally move other new facts to the correct place
        facts.addAll(addedFacts);
    }

    /**
     * Rewrites all complex predicates (apart from OWLClass-es) occurring in the rule and moves the constraints for all fresh predicate symbols into the specified buffer.
     * @param rule the rule to be rewritten.
     * @param constraints (In / Out) a place to put new constraints for complex description databases if they are created.
     * @return the given rule with all complex predicates replaced by KAON2 predicate symbols.
     */
    protected static Rule rewriteComplexPredicates(Rule rule,Collection<Axiom> constraints) {
        // sanity code
        boolean sc0;
        if (Flags.testMode)
            sc0=true;
        else
            sc0=false;
        // end sanity code

        Formula[] headFormulae=null;

        // In the head, D is replaced by N with N a subclass of D, so deriving N still gives D. In
        // the body the constraint is reversed, D a subclass of N, so every member of D matches N.
        for (int i=0;i<rule.getHeadLength();i++) {
            Formula formula=rule.getHeadFormula(i);
            if (formula instanceof Literal) {
                Literal literal=(Literal)formula;
                Predicate predicate=literal.getPredicate();
                if (predicate instanceof Description && !(predicate instanceof OWLClass))
                {
                    // The formulae are fetched only on the first replacement. A part with no
                    // replacement passes null.
                    if (headFormulae==null)
                        headFormulae=rule.getHeadFormulae();
                    Description description=(Description)predicate;

                    NominalDescription nominal=NominalDescription.forDescription(description);
                    headFormulae[i]=literal.replacePredicate(nominal);
                    constraints.add(KAON2Manager.factory().subClassOf(nominal,description));
                }
            }
            if (sc0==true)
                break;
        }

        Formula[] bodyFormulae=null;
        for (int i=0;i<rule.getBodyLength();i++) {
            Formula formula=rule.getBodyFormula(i);
            if (formula instanceof Literal) {
                Literal literal=(Literal)formula;
                Predicate predicate=literal.getPredicate();
                if (predicate instanceof Description && !(predicate instanceof OWLClass))
                {
                    if (bodyFormulae==null)
                        bodyFormulae=rule.getBodyFormulae();
                    Description description=(Description)predicate;

                    NominalDescription nominal=NominalDescription.forDescription(description);
                    bodyFormulae[i]=literal.replacePredicate(nominal);
                    constraints.add(KAON2Manager.factory().subClassOf(description,nominal));
                }
            }
            if (sc0==true)
                break;
        }

        return rule.replaceHeadOrBody(headFormulae,bodyFormulae);
    }

    /**
     * Adds transitivity rules for all object property attributes in the ontology.
     * @param ontology a collection of all OWL axioms in the ontology.
     * @param rules (In / Out) a collection of all rules in the ontology.
     */
    protected static void addTransitivityRules(Collection<Axiom> ontology,Collection<Rule> rules) {
        // sanity code
        boolean sc0;
        if (Flags.testMode)
            sc0=true;
        else
            sc0=false;
        // end sanity code

        for (Iterator<Axiom> it=ontology.iterator();it.hasNext();) {
            Axiom axiom0=it.next();
            // The transitive-property axioms are read from the constraints; the rule added is
            // P(x,z) if P(x,y) and P(y,z).
            if (axiom0 instanceof ObjectPropertyAttribute) {
                ObjectPropertyAttribute axiom=(ObjectPropertyAttribute)axiom0;
                // attribute 4 marks a transitive property
                if (axiom.getAttribute()==4) {
                    ObjectPropertyExpression property=axiom.getObjectProperty();
                    Variable variable0=KAON2Manager.factory().variable("");
                    Variable variable1=KAON2Manager.factory().variable("");
                    Variable variable2=KAON2Manager.factory().variable("");
                    rules.add(KAON2Manager.factory().rule(KAON2Manager.factory().literal(true,property,new Term[] {variable0,variable2}),
                                                    new Formula[] { KAON2Manager.factory().literal(true,property,new Term[] {variable0,variable1}),
                                                                    KAON2Manager.factory().literal(true,property,new Term[] {variable1,variable2}) } ) );
                }
            }
            if (sc0==true)
                break;
        }

    }

    /**
     * Adds facts for all individuals appearing in the deductive database.
     * @param rules (In / Out) the deductive database to which new rules are added.
     */
    protected static void addConstantRules(Collection<Rule> rules) throws KAON2Exception,InterruptedException {
        // sanity code
        boolean sc0;
        if (Flags.testMode)
            sc0=true;
        else
            sc0=false;
        // end sanity code

        boolean useHu=false;
        Set<Individual> individuals=new CompactHashSet<Individual>();
        Set<PredicateSymbol> predicateSymbols=new CompactHashSet<PredicateSymbol>();
        for (Iterator<Rule> it1=rules.iterator();it1.hasNext();) {
            Rule rule=it1.next();
            for (int k=0;k<rule.getHeadLength();k++) {
                if (collectSymbols(rule.getHeadLiteral(k),predicateSymbols,individuals))
                    useHu=true;
                // test mode break
                if (sc0==true) {
                    break;
                }
            }
            for (int k=0;k<rule.getBodyLength();k++) {
                if (collectSymbols(rule.getBodyLiteral(k),predicateSymbols,individuals))
                    useHu=true;
                if (sc0==true) {
                    break;
                }
            }
            if (sc0==true) {
                break;
            }
        }
        // There is nothing to add without individuals, or when neither hu nor any meta-predicate
        // occurs.
        if (individuals.isEmpty()||(!useHu&&predicateSymbols.isEmpty()))
            return;

        PredicateSymbol[] predicates=new PredicateSymbol[predicateSymbols.size()];
        int[] predicatesArities=new int[predicateSymbols.size()];
        boolean[] predicatesUseHu=new boolean[predicateSymbols.size()];
        int k=0;
        for (PredicateSymbol predicateSymbol : predicateSymbols)
        {
            String uri=predicateSymbol.getURI();
            predicates[k]=predicateSymbol;
            // The arity is parsed from the URI after the prefix of strings[1] and one more
            // character. A suffix that is not a number throws NumberFormatException.
            predicatesArities[k]=Integer.parseInt(uri.substring(strings[1].length()+1));
            // hu facts for the binding constants are made only when hu is used and the predicate
            // has the prefix of strings[1].
            predicatesUseHu[k++]= useHu&&uri.startsWith(strings[1]);
            // test mode break
            if (sc0==true) {
                break;
            }
        }
        for (Iterator<Individual> it2=individuals.iterator();it2.hasNext();) {
            Individual individual=it2.next();
            // Any use of hu puts every collected individual into hu.
            if (useHu==true)
                rules.add(KAON2Manager.factory().rule(KAON2Manager.factory().literal(true,KAON2Manager.factory().hu(),new Term[] { individual }),emptyBody));
            for (k=0;k<predicates.length;k++) {
                // One fact per individual and meta-predicate, each with its own binding constant.
                // For example, 3 individuals and 2 predicates give 6 facts, plus the hu facts.
                Constant c=KAON2Manager.factory().constant(new ArgumentBinding(predicatesArities[k],individual));
                rules.add(KAON2Manager.factory().rule(KAON2Manager.factory().literal(true,predicates[k],new Term[] { individual, c }),emptyBody));
                if (predicatesUseHu[k]==true)
                    rules.add(KAON2Manager.factory().rule(KAON2Manager.factory().literal(true,KAON2Manager.factory().hu(),new Term[] { c }),emptyBody));
                // test mode break
                if (sc0==true) {
                    break;
                }
            }
            if (sc0==true) {
                break;
            }
        }
    }

    /**
     * Collects all individuals appearing in the literal as well as meta-predicate symbols encountered.
     * @param literal the literal to be examined.
     * @param predicateSymbols (In / Out) a place to collect all meta-predicate symbols which are different from hu.
     * @param individuals (In / Out) a place to collect all individuals ocurring in literal
     * @return true if literal uses hu, and false otherwise
     */
    protected static boolean collectSymbols(Literal literal,Set<PredicateSymbol> predicateSymbols,Set<Individual> individuals) {
        // sanity code
        boolean sc0;
        if (Flags.testMode)
            sc0=true;
        else
            sc0=false;
        // end sanity code

        for (int k=0;k<literal.getArity();k++) {
            Term term=literal.getArgument(k);
            // Only constants whose value is an Individual are collected; variables are skipped.
            if (term instanceof Constant) {
                Object value=((Constant)term).getValue();
                if (value instanceof Individual)
                    individuals.add((Individual)value);
            }
            // test mode break
            if (sc0==true) {
                break;
            }
        }

        Predicate predicate=literal.getPredicate();
        // hu is tested first, so it is never added to the predicate symbols.
        if (KAON2Manager.factory().hu().equals(predicate))
            return true;
        else if (predicate instanceof PredicateSymbol) {
            PredicateSymbol predicateSymbol=(PredicateSymbol)predicate;
            String uri=predicateSymbol.getURI();
            if (uri.startsWith(strings[1]) || uri.startsWith(strings[2]))
                predicateSymbols.add(predicateSymbol);
        }
        return false;
    }

}
