/*
 * Compiles F-Logic text into engine axioms by letting the parser drive this object through
 * callbacks. compile sets up the parser with the known prefixes. The parser then calls mediate
 * once per parsed rule, fact or query, and calls the module, namespace and import callbacks as it
 * meets those declarations. mediate passes each statement to compileRule, which turns expressions
 * into formulas through conjuncts, formula, atom and molecule, and turns terms into engine terms
 * through term. Every result goes to the import listener that compile stores. Errors raised inside
 * a callback are parked in fields and rethrown by compile once the parser gives up.
 */
package com.galvaro.datamodel.compiler.flogic;

import com.galvaro.datamodel.compiler.AbstractCompiler;
import com.galvaro.datamodel.compiler.ICompiler;
import com.galvaro.exception.DataModelException;
import com.galvaro.files.FlogicFormatHandler;
import com.galvaro.flogic.flparser.compilernodes.AnnotatedNode;
import com.galvaro.flogic.flparser.compilernodes.AtomNode;
import com.galvaro.flogic.flparser.compilernodes.ExpressionNode;
import com.galvaro.flogic.flparser.compilernodes.FormulaNode;
import com.galvaro.flogic.flparser.compilernodes.MoleculeNode;
import com.galvaro.flogic.flparser.compilernodes.RuleNode;
import com.galvaro.flogic.flparser.hornnodes.ConjunctNode;
import com.galvaro.flogic.flparser.parser.FLogicParser;
import com.galvaro.flogic.flparser.parser.ParseException;
import com.galvaro.flogic.flparser.parser.TokenManagerError;
import com.galvaro.flogic.flparser.parsernodes.ParseTree;
import com.galvaro.flogic.flparser.parsernodes.RuleParseTree;
import com.galvaro.flogic.flparser.terms.CompoundTerm;
import com.galvaro.flogic.flparser.terms.ConstantTerm;
import com.galvaro.flogic.flparser.terms.FLogicTerm;
import com.galvaro.obfuscation.ExcludePublicMembers;
import com.galvaro.parsers.ModuleListener;
import com.galvaro.util.URIUtilities;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.ProgressListener;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.formats.ImportListener;
import org.semanticweb.kaon2.extensionapi.formats.OntologyFormatHandler;

/**
 * Compiles F-Logic text into axioms: a ground fact becomes a {@link Literal}
 * per atom or molecule part, a rule a rule, a query <code>?- body.</code> a
 * rule without head; rules and queries are handed on with their text.
 * Molecules become literals of the standard predicates of
 * {@link NewFLogicStandards}: <code>o:C</code> isa, <code>C::D</code> sub,
 * <code>o[a-&gt;v]</code> att, <code>C[a=&gt;T]</code> atttype with cardinality
 * 0..1, <code>C[a=&gt;&gt;T]</code> atttype with cardinality 0..*; facts use
 * the direct forms (directisa, directsub, directatttype) that the standard
 * axioms close.
 */
@ExcludePublicMembers
public class FLogicCompiler extends AbstractCompiler implements ICompiler, ModuleListener {

    private static final Logger logger = Logger.getLogger(FLogicCompiler.class);

    private Namespaces namespaces;

    private ImportListener listener;

    private String moduleName;

    /**
     * Holds the engine error from a failing mediate so compile can rethrow the original after the
     * parser unwinds with a DataModelException.
     */
    private KAON2Exception failure;

    /**
     * Holds the interruption from a failing mediate. compile rethrows it in preference to any
     * parked engine error.
     */
    private InterruptedException interruption;

    public String getCompilerFiletype() {
        return FlogicFormatHandler.formatName;
    }

    /**
     * @param namespaces the prefixes and the default namespace known before the text is read; may be null
     */
    public void setNamespaces(Namespaces namespaces) {
        this.namespaces = namespaces;
    }

    public void compile(OntologyFormatHandler.OperationInterrupt operationInterrupt, ProgressListener progressListener,
            InputStream inputStream, ImportListener importListener) throws KAON2Exception, InterruptedException {
        // Input streams are always decoded as UTF-8, whatever the platform default charset is.
        compile(operationInterrupt, progressListener, new InputStreamReader(inputStream, Charset.forName("UTF-8")), importListener);
    }

    public void compile(OntologyFormatHandler.OperationInterrupt operationInterrupt, ProgressListener progressListener,
            Reader inputReader, ImportListener importListener) throws KAON2Exception, InterruptedException {
        // The interrupt and listener are kept in fields because the parser callbacks (mediate,
        // namespaceMappingRead, moduleImportRead) need them while parse runs.
        this.interrupt = operationInterrupt;
        this.listener = importListener;
        FLogicParser parser = new FLogicParser(inputReader);
        // Prefixes from setNamespaces are copied into the table the parser takes, together with
        // the default namespace, so prefixed names resolve before the text declares anything
        // itself. When no namespaces were set, nothing is preset.
        if (namespaces != null) {
            Hashtable<String, String> prefixes = new Hashtable<String, String>();
            for (Iterator<?> it = namespaces.prefixes(); it.hasNext();) {
                String prefix = (String) it.next();
                prefixes.put(prefix, namespaces.getNamespaceForPrefix(prefix));
            }
            parser.setNamespaces(prefixes);
            parser.setDefaultNamespace(namespaces.getDefaultNamespace());
        }
        try {
            // parse calls back into this object for every statement and declaration, and stops at
            // the first exception that escapes a callback.
            parser.parse(this);
        } catch (ParseException e) {
            throw new KAON2Exception(e.getMessage(), e);
        } catch (TokenManagerError e) {
            throw new KAON2Exception(e.getMessage(), e);
        } catch (DataModelException e) {
            if (interruption != null)
                throw interruption;
            if (failure != null)
                throw failure;
            throw new KAON2Exception(e.getMessage(), e);
        }
    }

    public void mediate(ParseTree parseTree) throws ParseException, DataModelException {
        try {
            // The casts rely on each parsed statement arriving as a RuleParseTree whose root is a
            // RuleNode. The statement text travels with it so rules and queries reach the listener
            // with their source.
            compileRule((RuleNode) parseTree.getRoot(), ((RuleParseTree) parseTree).getText());
        } catch (KAON2Exception e) {
            failure = e;
            throw new DataModelException(e.getMessage());
        } catch (InterruptedException e) {
            interruption = e;
            throw new DataModelException(e.getMessage());
        }
    }

    public void moduleRead(String moduleURI) throws ParseException {
        moduleName = moduleURI;
        // The module URI is passed on as a constant term to moduleChanged.
        moduleChanged(KAON2Manager.factory().constant(moduleURI));
    }

    public void namespaceMappingRead(String prefix, String uri) throws ParseException {
        // A namespace mapping the listener rejects is only logged as a warning and does not stop
        // compilation.
        try {
            listener.namespaceMappingRead(prefix, uri);
        } catch (KAON2Exception e) {
            logger.warn(e.getMessage(), e);
        }
    }

    public void moduleImportRead(String moduleURI) throws ParseException {
        // An imported module is reported as the ontology URI derived from it. If that fails with
        // an engine error, a warning is logged and the raw module URI is reported instead.
        try {
            listener.ontologyImportRead(URIUtilities.moduleToOntologyURI(moduleURI));
        } catch (KAON2Exception e) {
            logger.warn(e.getMessage(), e);
            listener.ontologyImportRead(moduleURI);
        }
    }

    private void compileRule(RuleNode node, String text) throws KAON2Exception, InterruptedException, ParseException {
        Object id = node.getTerm() == null ? null : term(node.getTerm());
        List<Formula> body = new ArrayList<Formula>();
        // Body conjuncts are always built with fact false, so ISA and SUB in a body use the
        // derived isa and sub predicates, never the direct ones.
        for (ConjunctNode conjunct : node.getBody())
            conjuncts(conjunct.getExpression(), getDefaultmodule(), false, body);
        // The interrupt is checked once per statement, after the body is built and before anything
        // reaches the listener.
        if (interrupt != null && interrupt.isInterrupted())
            throw new InterruptedException();
        // A query becomes a rule with an empty head and is never treated as a fact.
        if (node.isQuery()) {
            listener.axiomRead(rule(id, new Formula[0], body), text);
            return;
        }
        // A statement is a fact only with an empty body, no ID and every head conjunct free of
        // variables. For example, "john:Person." gives fact true and one directisa(john, Person)
        // literal. "X:Person :- X:Student." stays a rule with isa in both head and body.
        boolean fact = body.isEmpty() && id == null;
        for (ConjunctNode conjunct : node.getHead())
            fact &= isGround(conjunct.getExpression());
        List<Formula> head = new ArrayList<Formula>();
        // The head is built after the fact test because the fact flag chooses the direct
        // predicates for ISA, SUB and attribute types.
        for (ConjunctNode conjunct : node.getHead())
            conjuncts(conjunct.getExpression(), getDefaultmodule(), fact, head);
        if (fact) {
            // Each head literal of a fact is added separately through addFact, not as one axiom.
            for (Formula formula : head)
                addFact((Literal) formula, listener);
        } else
            listener.axiomRead(rule(id, head.toArray(new Formula[head.size()]), body), text);
    }

    /**
     * A rule or query without an ID is named by its text, as IdCollector names
     * rules: the axiom store keeps the rules of an ontology by their IDs.
     */
    private static Rule rule(Object id, Formula[] head, List<Formula> body) {
        KAON2Factory factory = KAON2Manager.factory();
        Formula[] bodyFormulas = body.toArray(new Formula[body.size()]);
        Rule rule = factory.rule(id, head, true, bodyFormulas);
        // Without an ID, the rule is first built only to read its text, then rebuilt with that
        // text as a constant ID. Two ID-less rules with identical text therefore share one ID.
        return id != null ? rule : factory.rule(factory.constant(rule.toString()), head, true, bodyFormulas);
    }

    /**
     * @return true if no term of the atom or molecule has a variable
     */
    private static boolean isGround(ExpressionNode node) {
        // An annotated expression is ground only if both its annotation term and its inner
        // expression are. A molecule also needs every attribute and value of every part ground,
        // and finally its subject term.
        if (node instanceof AnnotatedNode)
            return node.getTerm().isGround() && isGround(((AnnotatedNode) node).getExpression());
        if (node instanceof MoleculeNode)
            for (MoleculeNode.Part part : ((MoleculeNode) node).getParts()) {
                if (part.getAttribute() != null && !part.getAttribute().isGround())
                    return false;
                for (FLogicTerm value : part.getValues())
                    if (!value.isGround())
                        return false;
            }
        return node.getTerm().isGround();
    }

    /**
     * Adds the conjuncts of the expression to the list.
     */
    private void conjuncts(ExpressionNode node, Term module, boolean fact, List<Formula> result) throws ParseException {
        // An annotated expression compiles its inner expression with the annotation term as module
        // instead of the inherited one. Molecules split into one literal per part value, nested
        // AND is flattened, and anything else becomes one formula.
        if (node instanceof AnnotatedNode)
            conjuncts(((AnnotatedNode) node).getExpression(), term(node.getTerm()), fact, result);
        else if (node instanceof MoleculeNode)
            molecule((MoleculeNode) node, module, true, fact, result);
        else if (node instanceof FormulaNode && ((FormulaNode) node).getConnective() == FormulaNode.Connective.AND)
            for (ExpressionNode operand : ((FormulaNode) node).getOperands())
                conjuncts(operand, module, fact, result);
        else
            result.add(formula(node, module));
    }

    private Formula formula(ExpressionNode node, Term module) throws ParseException {
        KAON2Factory factory = KAON2Manager.factory();
        if (node instanceof AtomNode)
            return atom((AtomNode) node, module, true);
        if (node instanceof FormulaNode) {
            FormulaNode formula = (FormulaNode) node;
            // A negated atom becomes one negative literal. So does a negated one-part molecule
            // that yields exactly one literal. Anything else, such as a part with two values, is
            // wrapped in defaultNegation.
            if (formula.getConnective() == FormulaNode.Connective.NOT) {
                ExpressionNode operand = formula.getOperands().get(0);
                if (operand instanceof AtomNode)
                    return atom((AtomNode) operand, module, false);
                List<Formula> literals = new ArrayList<Formula>();
                if (operand instanceof MoleculeNode && ((MoleculeNode) operand).getParts().size() == 1) {
                    molecule((MoleculeNode) operand, module, false, false, literals);
                    if (literals.size() == 1)
                        return literals.get(0);
                }
                return factory.defaultNegation(formula(operand, module));
            }
            // AND is flattened through conjuncts into a single conjunction. Any other connective
            // reaching here becomes a disjunction of its compiled operands.
            List<Formula> operands = new ArrayList<Formula>();
            if (formula.getConnective() == FormulaNode.Connective.AND) {
                conjuncts(formula, module, false, operands);
                return factory.conjunction(operands);
            }
            for (ExpressionNode operand : formula.getOperands())
                operands.add(formula(operand, module));
            return factory.disjunction(operands);
        }
        // Molecules and annotated expressions end up here: a single resulting literal is returned
        // as it is, and several are joined into a conjunction.
        List<Formula> conjuncts = new ArrayList<Formula>();
        conjuncts(node, module, false, conjuncts);
        return conjuncts.size() == 1 ? conjuncts.get(0) : factory.conjunction(conjuncts);
    }

    private Literal atom(AtomNode node, Term module, boolean positive) throws ParseException {
        KAON2Factory factory = KAON2Manager.factory();
        FLogicTerm atom = node.getTerm();
        // Built-ins are binary comparisons. "=" maps to engine equality, "!=" and "\=" map to
        // inequality, and any other operator becomes a plain predicate of arity 2 named by the
        // operator.
        if (node.isBuiltin()) {
            CompoundTerm comparison = (CompoundTerm) atom;
            String op = comparison.getFunctor();
            Predicate predicate;
            if (op.equals("="))
                predicate = factory.equal();
            else if (op.equals("!=") || op.equals("\\="))
                predicate = factory.notEqual();
            else
                predicate = factory.predicateSymbol(op, 2);
            return factory.literal(positive, predicate, term(comparison.getArgument(0)), term(comparison.getArgument(1)));
        }
        // A bare constant is read as a predicate of arity 0.
        if (atom instanceof ConstantTerm)
            return literal(module, positive, factory.predicateSymbol(((ConstantTerm) atom).getName(), 0));
        // Namespace-qualified compounds and all other term kinds are rejected with the line and
        // column of the term.
        if (!(atom instanceof CompoundTerm) || atom.isNamespaceQualified())
            throw new ParseException("\"" + atom + "\" is no atom", atom.getLine(), atom.getStartColumn());
        CompoundTerm compound = (CompoundTerm) atom;
        Term[] arguments = new Term[compound.getArguments().length];
        for (int i = 0; i < arguments.length; i++)
            arguments[i] = term(compound.getArgument(i));
        // The predicate is keyed by functor and argument count, so p(a) and p(a,b) are different
        // predicates.
        return literal(module, positive, factory.predicateSymbol(compound.getFunctor(), arguments.length), arguments);
    }

    private void molecule(MoleculeNode node, Term module, boolean positive, boolean fact, List<Formula> result) throws ParseException {
        KAON2Factory factory = KAON2Manager.factory();
        Term subject = term(node.getTerm());
        for (MoleculeNode.Part part : node.getParts()) {
            Term attribute = part.getAttribute() == null ? null : term(part.getAttribute());
            // Each value of each part yields its own literal. A part with attribute a and values x
            // and y on subject o gives att(o,a,x) and att(o,a,y).
            for (FLogicTerm value : part.getValues()) {
                Term v = term(value);
                switch (part.getKind()) {
                case ISA:
                    result.add(literal(module, positive, fact ? NewFLogicStandards.directisaPredicate() : NewFLogicStandards.isaPredicate(), subject, v));
                    break;
                case SUB:
                    result.add(literal(module, positive, fact ? NewFLogicStandards.directsubPredicate() : NewFLogicStandards.subPredicate(), subject, v));
                    break;
                // Single-valued and set-valued attributes both map to att, which has no direct
                // variant, so facts and rules use the same predicate.
                case ATT:
                case SETATT:
                    result.add(literal(module, positive, NewFLogicStandards.attPredicate(), subject, attribute, v));
                    break;
                // The remaining kinds are attribute types, with minimum cardinality 0.0 and
                // maximum 1.0 for ATTTYPE or "*" otherwise. For example, the fact
                // Person[age=>Integer] gives directatttype(Person, age, Integer, 0.0, 1.0).
                default:
                    Term max = part.getKind() == MoleculeNode.Kind.ATTTYPE ? factory.constant(1.0) : factory.constant("*");
                    result.add(literal(module, positive, fact ? NewFLogicStandards.directatttypePredicate() : NewFLogicStandards.atttypePredicate(), subject, attribute, v,
                            factory.constant(0.0), max));
                }
            }
        }
    }

    private static Literal literal(Term module, boolean positive, Predicate predicate, Term... arguments) {
        // A null module yields a literal that carries no module.
        if (module == null)
            return KAON2Manager.factory().literal(positive, predicate, arguments);
        return KAON2Manager.factory().literal(module, positive, predicate, arguments);
    }

    /**
     * @return the term of the parse tree as a term of the engine
     */
    static Term term(FLogicTerm term) {
        KAON2Factory factory = KAON2Manager.factory();
        if (term instanceof ConstantTerm) {
            ConstantTerm constant = (ConstantTerm) term;
            // A constant that carries a value becomes a constant of that value; otherwise its name
            // is used.
            return factory.constant(constant.hasValue() ? constant.getValue() : constant.getName());
        }
        if (term instanceof CompoundTerm) {
            CompoundTerm compound = (CompoundTerm) term;
            Term[] arguments = new Term[compound.getArguments().length];
            for (int i = 0; i < arguments.length; i++)
                arguments[i] = term(compound.getArgument(i));
            return factory.functionalTerm(compound.getFunctor(), arguments);
        }
        // Any term that is neither a constant nor a compound becomes a variable named by its text.
        return factory.variable(term.toString());
    }
}
