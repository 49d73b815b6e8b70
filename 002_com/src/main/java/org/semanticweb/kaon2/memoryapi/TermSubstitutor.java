/*
 * Walks a KAON2 rule, query, formula or OWL axiom as a visitor and returns a version in which each
 * term equal to original is swapped for replacement. Individuals, variables and constants are
 * leaves handled by substituteTerm. Each composite visit method visits its parts and compares
 * every result to the part by identity. It rebuilds through KAON2Manager.factory() or a replace
 * method only when some part came back as a different object; otherwise it returns the input
 * object itself, so unchanged subtrees are shared. Many visit methods that contain a loop read the
 * static flag AxiomExtractorOwner.singlePass, which cuts that loop short after its first element.
 */
package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.flogic.FMethodCall;
import org.semanticweb.kaon2.api.flogic.FMolecule;
import org.semanticweb.kaon2.api.logic.ClassicalNegation;
import org.semanticweb.kaon2.api.logic.Conjunction;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.DefaultNegation;
import org.semanticweb.kaon2.api.logic.Disjunction;
import org.semanticweb.kaon2.api.logic.Equivalence;
import org.semanticweb.kaon2.api.logic.Exists;
import org.semanticweb.kaon2.api.logic.Forall;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Implication;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.QueryDefinition;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyAttribute;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyRange;
import org.semanticweb.kaon2.api.owl.axioms.DifferentIndividuals;
import org.semanticweb.kaon2.api.owl.axioms.DisjointClasses;
import org.semanticweb.kaon2.api.owl.axioms.EntityAnnotation;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentClasses;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentDataProperties;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.InverseObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyAttribute;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyRange;
import org.semanticweb.kaon2.api.owl.axioms.SameIndividual;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;
import org.semanticweb.kaon2.api.owl.axioms.SubDataPropertyOf;
import org.semanticweb.kaon2.api.owl.axioms.SubObjectPropertyOf;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.DataAll;
import org.semanticweb.kaon2.api.owl.elements.DataCardinality;
import org.semanticweb.kaon2.api.owl.elements.DataHasValue;
import org.semanticweb.kaon2.api.owl.elements.DataNot;
import org.semanticweb.kaon2.api.owl.elements.DataOneOf;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.DataRange;
import org.semanticweb.kaon2.api.owl.elements.DataSome;
import org.semanticweb.kaon2.api.owl.elements.Datatype;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.OWLEntity;
import org.semanticweb.kaon2.api.owl.elements.ObjectAll;
import org.semanticweb.kaon2.api.owl.elements.ObjectAnd;
import org.semanticweb.kaon2.api.owl.elements.ObjectCardinality;
import org.semanticweb.kaon2.api.owl.elements.ObjectExistsSelf;
import org.semanticweb.kaon2.api.owl.elements.ObjectHasValue;
import org.semanticweb.kaon2.api.owl.elements.ObjectNot;
import org.semanticweb.kaon2.api.owl.elements.ObjectOneOf;
import org.semanticweb.kaon2.api.owl.elements.ObjectOr;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.ObjectSome;
import org.semanticweb.kaon2.util.KAON2VisitorAdapter;

/**
 * A term substitutor
 */
class TermSubstitutor extends KAON2VisitorAdapter {

	/**
	 * Compared with equals, not identity, in substituteTerm and visit(FunctionalTerm), so any term
	 * that equals it is replaced, not only this instance.
	 */
	protected final Term original;
	/**
	 * The same instance is returned at every matching position. Where a caller casts the result to
	 * Individual, Variable, Constant or OWLEntity, it must be of that type or a ClassCastException
	 * follows; for example, a Constant replacing a variable bound by a Forall fails at the
	 * Variable cast.
	 */
	protected final Term replacement;

	/**
	 * The instance holds no state besides these two terms, so it can be reused for several accept
	 * calls with the same substitution.
	 */
	public TermSubstitutor(Term original, Term replacement) {
		this.original = original;
		this.replacement = replacement;
	}

	/**
	 * Predicate symbols come back unchanged, so a literal's predicate is never substituted, only
	 * its arguments and module.
	 */
	public Object visit(PredicateSymbol ps) {
		return ps;
	}

	/**
	 * An individual is a leaf: if it equals original it becomes replacement, otherwise the
	 * individual itself is returned.
	 */
	public Object visit(Individual individual) {
		return substituteTerm(individual);
	}

	/**
	 * This visit and the four below return annotation, data and object properties, datatypes and
	 * OWL classes unchanged without visiting anything inside them.
	 */
	public Object visit(AnnotationProperty property) {
		return property;
	}

	public Object visit(DataProperty property) {
		return property;
	}

	public Object visit(ObjectProperty property) {
		return property;
	}

	public Object visit(Datatype datatype) {
		return datatype;
	}

	public Object visit(OWLClass owlc) {
		return owlc;
	}

	/**
	 * When AxiomExtractorOwner.singlePass is set, each loop here and below stops after its first
	 * element, so only the first distinguished variable, argument, conjunct and so on is examined.
	 */
	public Object visit(QueryDefinition query) {
		// The flag is read once at the start of the call and used for the whole loop below.
		boolean singlePass = AxiomExtractorOwner.singlePass;
		Formula formula = query.getFormula();
		// The formula is rewritten first, independently of the variables; r1 is the same object as
		// formula when nothing in it matched.
		Formula r1 = (Formula) formula.accept(this);
		// Stays null until the first changed variable, so a query with no match allocates nothing
		// and is returned itself.
		Variable[] distinguishedVariables = null;
		for (int i = 0; i < query.getNumberOfDistinguishedVariables(); i++) {
			Variable distinguishedVariable = query
					.getDistinguishedVariable(i);
			// A distinguished variable equal to original is replaced, and the cast then needs
			// replacement to be a Variable.
			Variable r2 = (Variable) distinguishedVariable.accept(this);
			if (distinguishedVariable != r2) {
				if (distinguishedVariables == null) {
					// Fetched only on the first change; positions that did not change keep what
					// getDistinguishedVariables returned. Example: variables [X, Y] with original
					// Y and replacement Z: i = 0 leaves X, i = 1 gives Z, so [X, Z] goes to the
					// factory.
					distinguishedVariables = query.getDistinguishedVariables();
				}
				distinguishedVariables[i] = r2;
			}
			if (singlePass)
				break;
		}
		// If only the formula changed, the original distinguished variables are handed to the
		// factory.
		if ((formula == r1) && (distinguishedVariables == null)) {
			// Nothing matched, so the very same query is returned, which lets callers test for a
			// change by identity.
			return query;
		} else {
			return KAON2Manager.factory().queryDefinition(r1,
					(distinguishedVariables == null) ? query.getDistinguishedVariables() : distinguishedVariables);
		}
	}

	public Object visit(Variable var) {
		return substituteTerm(var);
	}

	public Object visit(Constant constant) {
		return substituteTerm(constant);
	}

	public Object visit(FunctionalTerm funcTerm) {
		boolean singlePass = AxiomExtractorOwner.singlePass;
		// A whole functional term equal to original is replaced as one unit before its arguments
		// are looked at. Otherwise each argument is visited recursively, so in f(g(a)) the a
		// inside g can be replaced.
		if (funcTerm.equals(original)) {
			return replacement;
		} else {
			Term[] args = null;
			for (int j = 0; j < funcTerm.getArity(); j++) {
				Term arg = funcTerm.getArgument(j);
				Term r = (Term) arg.accept(this);
				if (arg != r) {
					if (args == null) {
						// The argument array is fetched lazily on the first changed argument;
						// later changes overwrite their own index j.
						args = funcTerm.getArguments();
					}
					args[j] = r;
				}
				if (singlePass)
					break;
			}
			// The term is rebuilt with the same function symbol only when at least one argument
			// came back as a different object.
			if (args != null) {
				return KAON2Manager.factory().functionalTerm(
						funcTerm.getFunctionSymbol(), args);
			} else {
				return funcTerm;
			}
		}
	}

	public Object visit(Literal literal) {
		boolean singlePass = AxiomExtractorOwner.singlePass;
		// Arguments of the atom are rewritten first, then its module term; the predicate and the
		// sign are carried over as they are.
		Term[] args = null;
		for (int j = 0; j < literal.getArity(); j++) {
			Term arg = literal.getArgument(j);
			Term r = (Term) arg.accept(this);
			if (arg != r) {
				if (args == null) {
					args = literal.getArguments();
				}
				args[j] = r;
			}
			if (singlePass)
				break;
		}
		// The module is optional; a null module stays null and is never visited.
		Term module = literal.getModule();
		Term r2 = (module == null) ? null : (Term) module.accept(this);
		// Three outcomes: no change returns the literal itself, a change only in the module goes
		// through replaceModule, and any argument change rebuilds through the factory with r2,
		// which is the old module when that did not change.
		if (args == null) {
			if (module == r2) {
				return literal;
			} else {
				return literal.replaceModule(r2);
			}
		} else {
			return KAON2Manager.factory().literal(r2, literal.isPositive(),
					literal.getPredicate(), args);
		}
	}

	public Object visit(Rule rule) {
		boolean singlePass = AxiomExtractorOwner.singlePass;
		// Head and body are handled in two separate loops with their own arrays, so a change on
		// one side does not fetch the other side's array.
		Formula[] headFormulae = null;
		for (int j = 0; j < rule.getHeadLength(); j++) {
			Formula headFormula = rule.getHeadFormula(j);
			Formula r2 = (Formula) headFormula.accept(this);
			if (headFormula != r2) {
				if (headFormulae == null) {
					headFormulae = rule.getHeadFormulae();
				}
				headFormulae[j] = r2;
			}
			if (singlePass)
				break;
		}
		Formula[] bodyFormulae = null;
		for (int j = 0; j < rule.getBodyLength(); j++) {
			Formula bodyFormula = rule.getBodyFormula(j);
			Formula r2 = (Formula) bodyFormula.accept(this);
			if (bodyFormula != r2) {
				if (bodyFormulae == null) {
					bodyFormulae = rule.getBodyFormulae();
				}
				bodyFormulae[j] = r2;
			}
			if (singlePass)
				break;
		}
		if ((headFormulae == null) && (bodyFormulae == null)) {
			return rule;
		} else {
			// A null array is passed for whichever side had no change.
			return rule.replaceHeadOrBody(headFormulae, bodyFormulae);
		}
	}

	public Object visit(Conjunction conj) {
		boolean singlePass = AxiomExtractorOwner.singlePass;
		Formula[] conjuncts = null;
		// j counts the position of the current conjunct in the iteration, since the loop walks a
		// collection rather than an indexed array.
		int j = 0;
		for (Formula conjunct : conj.getConjuncts()) {
			Formula r = (Formula) conjunct.accept(this);
			if (conjunct != r) {
				if (conjuncts == null) {
					// The array is filled by toArray, so j points at the same conjunct only
					// because toArray lists elements in iteration order, as the Collection
					// contract requires for ordered collections. Example: conjuncts [p(X), q(Y)]
					// with original Y give j = 1 for q(Y), and the array becomes [p(X),
					// q(replacement)].
					conjuncts = new Formula[conj.getConjuncts().size()];
					conj.getConjuncts().toArray(conjuncts);
				}
				conjuncts[j] = r;
			}
			j++;
			if (singlePass)
				break;
		}
		if (conjuncts != null) {
			// A new conjunction is built only when at least one conjunct changed; otherwise the
			// same object is returned.
			return KAON2Manager.factory().conjunction(conjuncts);
		} else {
			return conj;
		}
	}

	public Object visit(Disjunction disj) {
		boolean singlePass = AxiomExtractorOwner.singlePass;
		// Same lazy copy-on-change pattern as visit(Conjunction), applied to the disjuncts.
		Formula[] disjuncts = null;
		int j = 0;
		for (Formula disjunct : disj.getDisjuncts()) {
			Formula r = (Formula) disjunct.accept(this);
			if (disjunct != r) {
				if (disjuncts == null) {
					disjuncts = new Formula[disj.getDisjuncts().size()];
					disj.getDisjuncts().toArray(disjuncts);
				}
				disjuncts[j] = r;
			}
			j++;
			if (singlePass)
				break;
		}
		if (disjuncts != null) {
			return KAON2Manager.factory().disjunction(disjuncts);
		} else {
			return disj;
		}
	}

	public Object visit(ClassicalNegation negation) {
		// A negation has a single sub-formula, so there is no loop, and a new negation is built
		// only when that sub-formula came back as a different object.
		Formula arg = negation.getFormula();
		Formula argNew = (Formula) arg.accept(this);
		return (arg != argNew) ? KAON2Manager.factory().classicalNegation(
				argNew) : negation;
	}

	public Object visit(DefaultNegation negation) {
		// Default negation follows the same rule as classical negation, using the default-negation
		// factory method.
		Formula arg = negation.getFormula();
		Formula argNew = (Formula) arg.accept(this);
		return (arg != argNew) ? KAON2Manager.factory().defaultNegation(argNew)
				: negation;
	}

	public Object visit(Forall forall) {
		boolean singlePass = AxiomExtractorOwner.singlePass;
		// The body is visited before the bound variables, and the two can change independently.
		Formula formulaBody = forall.getFormula();
		Formula r2 = (Formula) formulaBody.accept(this);
		Variable[] boundVars = null;
		int i = 0;
		for (Variable boundVar : forall.getBoundVariables()) {
			// Bound variables are visited too, so a quantified variable equal to original is
			// renamed in the variable list as well as in the body.
			Variable r = (Variable) boundVar.accept(this);
			if (boundVar != r) {
				if (boundVars == null) {
					boundVars = new Variable[forall.getBoundVariables().size()];
					forall.getBoundVariables().toArray(boundVars);
				}
				boundVars[i] = r;
			}
			if (singlePass)
				break;
			// Unlike the other loops, i is advanced after the singlePass check; this makes no
			// difference because break leaves the loop.
			i++;
		}
		// Changed variables go to the array overload together with the new body. Unchanged
		// variables with a changed body reuse the old bound-variable collection, and with no
		// change at all the Forall itself is returned.
		if (boundVars != null) {
			return KAON2Manager.factory().forall(boundVars, r2);
		} else {
			if (formulaBody != r2) {
				return KAON2Manager.factory().forall(forall.getBoundVariables(),
						r2);
			} else {
				return forall;
			}
		}
	}

	public Object visit(Exists exists) {
		boolean singlePass = AxiomExtractorOwner.singlePass;
		// Mirrors visit(Forall) with the existential factory methods: body first, then the bound
		// variables, then the same three-way choice.
		Formula formulaBody = exists.getFormula();
		Formula r2 = (Formula) formulaBody.accept(this);
		Variable[] boundVars = null;
		int i = 0;
		for (Variable boundVar : exists.getBoundVariables()) {
			Variable r = (Variable) boundVar.accept(this);
			if (boundVar != r) {
				if (boundVars == null) {
					boundVars = new Variable[exists.getBoundVariables().size()];
					exists.getBoundVariables().toArray(boundVars);
				}
				boundVars[i] = r;
			}
			if (singlePass)
				break;
			i++;
		}
		if (boundVars != null) {
			return KAON2Manager.factory().exists(boundVars, r2);
		} else {
			if (formulaBody != r2) {
				return KAON2Manager.factory().exists(exists.getBoundVariables(),
						r2);
			} else {
				return exists;
			}
		}
	}

	public Object visit(Implication impl) {
		Formula antecedent = impl.getAntecedent();
		// Both sides are always visited, even when the antecedent already changed, and the
		// implication is rebuilt when either side is a new object.
		Formula antecedentNew = (Formula) antecedent.accept(this);
		Formula consequent = impl.getConsequent();
		Formula consequentNew = (Formula) consequent.accept(this);
		if ((antecedent == antecedentNew) && (consequent == consequentNew)) {
			return impl;
		} else {
			return KAON2Manager.factory().implication(antecedentNew,
					consequentNew);
		}
	}

	public Object visit(Equivalence eqv) {
		Formula formula1 = eqv.getFormula1();
		// Same two-sided pattern as visit(Implication) for the two formulas of an equivalence.
		Formula formula1New = (Formula) formula1.accept(this);
		Formula formula2 = eqv.getFormula2();
		Formula formula2New = (Formula) formula2.accept(this);
		if ((formula1 == formula1New) && (formula2 == formula2New)) {
			return eqv;
		} else {
			return KAON2Manager.factory().equivalence(formula1New, formula2New);
		}
	}

	public Object visit(FMolecule fMolecule) {
		boolean singlePass = AxiomExtractorOwner.singlePass;
		// The object term is always visited; module, instanceOf and subClassOf are optional and
		// are only visited when present.
		Term object = (Term) fMolecule.getObject().accept(this);
		Term module = fMolecule.getModule();
		Term moduleNew = (module == null) ? null : (Term) module.accept(this);
		Term instanceOf = fMolecule.getInstanceOf();
		Term instanceOfNew = (instanceOf == null) ? null : (Term) instanceOf
				.accept(this);
		Term subClassOf = fMolecule.getSubClassOf();
		Term subClassOfNew = (subClassOf == null) ? null : (Term) subClassOf
				.accept(this);
		// Method calls use the lazy array pattern, filled from getMethodCalls on the first changed
		// call.
		FMethodCall[] methodCalls = null;
		for (int j = 0; j < fMolecule.getNumberOfMethodCalls(); j++) {
			FMethodCall methodCall = fMolecule.getMethodCall(j);
			FMethodCall rMethodCall = (FMethodCall) methodCall.accept(this);
			if (methodCall != rMethodCall) {
				if (methodCalls == null) {
					methodCalls = fMolecule.getMethodCalls();
				}
				methodCalls[j] = rMethodCall;
			}
			if (singlePass)
				break;
		}
		if (methodCalls == null) {
			// With no changed method call, replaceTerms receives the possibly substituted module,
			// object, instanceOf and subClassOf; it is called even when none of them changed.
			return fMolecule.replaceTerms(moduleNew, object, instanceOfNew,
					subClassOfNew);
		} else {
			// With changed calls, the factory method is chosen by the molecule's class link:
			// instanceOf is checked first, then subClassOf, else a plain molecule. For example, a
			// molecule with instanceOf c and one changed call goes to fmoleculeInstanceOf with the
			// visited c.
			if (instanceOfNew != null) {
				return KAON2Manager.factory().fmoleculeInstanceOf(moduleNew,
						object, instanceOfNew, methodCalls);
			} else if (subClassOfNew != null) {
				return KAON2Manager.factory().fmoleculeSubClassOf(moduleNew,
						object, subClassOfNew, methodCalls);
			} else {
				return KAON2Manager.factory().fmolecule(moduleNew, object,
						methodCalls);
			}
		}
	}

	public Object visit(FMethodCall fMethodCall) {
		boolean singlePass = AxiomExtractorOwner.singlePass;
		// The method name is a term and is visited before the arguments; its visited value is
		// always passed on.
		Term methodName = (Term) fMethodCall.getMethodName().accept(this);
		Term[] arguments = null;
		for (int i = 0; i < fMethodCall.getNumberOfArguments(); i++) {
			Term argument = fMethodCall.getArgument(i);
			Term r = (Term) argument.accept(this);
			if (argument != r) {
				if (arguments == null) {
					arguments = fMethodCall.getArguments();
				}
				arguments[i] = r;
			}
			if (singlePass)
				break;
		}
		// Each result slot holds either an FMolecule or a term. A null from getResultFMolecule
		// marks a term slot, so results is an Object array that can mix both kinds.
		Object[] results = null;
		for (int i = 0; i < fMethodCall.getNumberOfResults(); i++) {
			FMolecule resultFMolecule = fMethodCall.getResultFMolecule(i);
			if (resultFMolecule != null) {
				FMolecule rFMolecule = (FMolecule) resultFMolecule
						.accept(this);
				if (resultFMolecule != rFMolecule) {
					if (results == null) {
						results = fMethodCall.getResults();
					}
					results[i] = rFMolecule;
				}
				// The singlePass break sits inside each branch, so the loop stops after the first
				// result of either kind.
				if (singlePass)
					break;
			} else {
				Term resultTerm = fMethodCall.getResultTerm(i);
				Term resultTermNew = (Term) resultTerm.accept(this);
				if (resultTerm != resultTermNew) {
					if (results == null) {
						results = fMethodCall.getResults();
					}
					results[i] = resultTermNew;
				}
				if (singlePass)
					break;
			}
		}
		// replaceParts is always called, with null for arguments or results when none of them
		// changed, and with the call's own type.
		return fMethodCall.replaceParts(methodName, arguments, fMethodCall
				.getType(), results);
	}

	public Object visit(DataNot not) {
		DataRange dataRange = not.getDataRange();
		// The negated range is visited and the DataNot is rebuilt only if that range came back as
		// a different object.
		DataRange r = (DataRange) dataRange.accept(this);
		return (dataRange != r) ? KAON2Manager.factory().dataNot(r) : not;
	}

	public Object visit(DataOneOf oneOf) {
		boolean singlePass = AxiomExtractorOwner.singlePass;
		Constant[] literals = null;
		int j = 0;
		for (Constant literal : oneOf.getLiteralValues()) {
			// Each enumerated value is a Constant passed through substituteTerm, so a matching
			// value needs a Constant replacement for this cast.
			Constant r = (Constant) literal.accept(this);
			if (literal != r) {
				if (literals == null) {
					literals = new Constant[oneOf.getLiteralValues().size()];
					oneOf.getLiteralValues().toArray(literals);
				}
				literals[j] = r;
			}
			j++;
			if (singlePass)
				break;
		}
		if (literals != null) {
			// A new enumeration is built only when at least one value changed, keeping the other
			// values at their positions.
			return KAON2Manager.factory().dataOneOf(literals);
		} else {
			return oneOf;
		}
	}

	public Object visit(DataAll dataAll) {
		DataRange referencedRange = dataAll.getDataRange();
		// Only the data range is visited; the data properties go unchanged to the factory.
		DataRange range = (DataRange) referencedRange.accept(this);
		return (referencedRange != range) ? KAON2Manager.factory().dataAll(
				range, dataAll.getDataProperties()) : dataAll;
	}

	public Object visit(DataSome dataSome) {
		DataRange referencedRange = dataSome.getDataRange();
		// Like visit(DataAll): the range is visited and the data properties are kept.
		DataRange range = (DataRange) referencedRange.accept(this);
		return (referencedRange != range) ? KAON2Manager.factory().dataSome(
				range, dataSome.getDataProperties()) : dataSome;
	}

	public Object visit(DataCardinality dataCardinality) {
		// Returned as it is without visiting any part, so no substitution happens inside a data
		// cardinality restriction.
		return dataCardinality;
	}

	public Object visit(DataHasValue dataValue) {
		// The literal value is the only part visited; the data property is carried over.
		Constant callOn = dataValue.getLiteralValue();
		Constant callOnNew = (Constant) callOn.accept(this);
		return (callOn != callOnNew) ? KAON2Manager.factory().dataHasValue(
				dataValue.getDataProperty(), callOnNew) : dataValue;
	}

	public Object visit(ObjectAll objectAll) {
		Description referencedDescription = objectAll.getDescription();
		// The filler description is visited while the object property is kept.
		Description rd = (Description) referencedDescription.accept(this);
		return (referencedDescription != rd) ? KAON2Manager.factory()
				.objectAll(objectAll.getObjectProperty(), rd) : objectAll;
	}

	public Object visit(ObjectSome objectSome) {
		Description referencedDescription = objectSome.getDescription();
		Description rd = (Description) referencedDescription.accept(this);
		return (referencedDescription != rd) ? KAON2Manager.factory()
				.objectSome(objectSome.getObjectProperty(), rd) : objectSome;
	}

	public Object visit(ObjectExistsSelf objectExistsSelf) {
		// Returned as it is; no part of it is visited.
		return objectExistsSelf;
	}

	public Object visit(ObjectCardinality objectCardinality) {
		Description referencedDescription = objectCardinality.getDescription();
		// Only the filler is visited; cardinality type, number and property are carried into the
		// rebuilt restriction.
		Description rd = (Description) referencedDescription.accept(this);
		return (referencedDescription != rd) ? KAON2Manager.factory()
				.objectCardinality(objectCardinality.getCardinalityType(),
						objectCardinality.getCardinality(),
						objectCardinality.getObjectProperty(), rd)
				: objectCardinality;
	}

	public Object visit(ObjectOneOf description) {
		boolean singlePass = AxiomExtractorOwner.singlePass;
		Individual[] individuals = null;
		int j = 0;
		// Each individual goes through visit(Individual). For example, {a, b} with original b
		// becomes {a, replacement}, where replacement must be an Individual for the cast.
		for (Individual individual : description.getIndividuals()) {
			Individual r = (Individual) individual.accept(this);
			if (individual != r) {
				if (individuals == null) {
					individuals = new Individual[description.getIndividuals()
							.size()];
					description.getIndividuals().toArray(individuals);
				}
				individuals[j] = r;
			}
			j++;
			if (singlePass)
				break;
		}
		if (individuals != null) {
			return KAON2Manager.factory().objectOneOf(individuals);
		} else {
			return description;
		}
	}

	public Object visit(ObjectHasValue objectHasValue) {
		// The individual value is visited as a leaf; the object property is kept.
		Individual callOn = objectHasValue.getIndividual();
		Individual callOnNew = (Individual) callOn.accept(this);
		return (callOn != callOnNew) ? KAON2Manager.factory().objectHasValue(
				objectHasValue.getObjectProperty(), callOnNew) : objectHasValue;
	}

	public Object visit(ObjectNot objectNot) {
		Description referencedDescription = objectNot.getDescription();
		// The negated description is visited and the complement is rebuilt only on a change.
		Description rd = (Description) referencedDescription.accept(this);
		return (referencedDescription != rd) ? KAON2Manager.factory()
				.objectNot(rd) : objectNot;
	}

	public Object visit(ObjectOr objectOr) {
		boolean singlePass = AxiomExtractorOwner.singlePass;
		Description[] descriptions = null;
		int j = 0;
		// Same lazy copy-on-change pattern as visit(Conjunction) over the union's descriptions.
		for (Description referencedDescription : objectOr.getDescriptions()) {
			Description r = (Description) referencedDescription.accept(this);
			if (referencedDescription != r) {
				if (descriptions == null) {
					descriptions = new Description[objectOr.getDescriptions()
							.size()];
					objectOr.getDescriptions().toArray(descriptions);
				}
				descriptions[j] = r;
			}
			j++;
			if (singlePass)
				break;
		}
		if (descriptions != null) {
			return KAON2Manager.factory().objectOr(descriptions);
		} else {
			return objectOr;
		}
	}

	public Object visit(ObjectAnd objectAnd) {
		boolean singlePass = AxiomExtractorOwner.singlePass;
		Description[] descriptions = null;
		int j = 0;
		// Same pattern as visit(ObjectOr), building an intersection when any operand changed.
		for (Description referencedDescription : objectAnd.getDescriptions()) {
			Description r = (Description) referencedDescription.accept(this);
			if (referencedDescription != r) {
				if (descriptions == null) {
					descriptions = new Description[objectAnd.getDescriptions()
							.size()];
					objectAnd.getDescriptions().toArray(descriptions);
				}
				descriptions[j] = r;
			}
			j++;
			if (singlePass)
				break;
		}
		if (descriptions != null) {
			return KAON2Manager.factory().objectAnd(descriptions);
		} else {
			return objectAnd;
		}
	}

	public Object visit(SubClassOf subClassOf) {
		// Both sides are always visited, and the axiom is rebuilt when either side is a new
		// object.
		Description subDescription = subClassOf.getSubDescription();
		Description subDescriptionNew = (Description) subDescription
				.accept(this);
		Description superDescription = subClassOf.getSuperDescription();
		Description superDescriptionNew = (Description) superDescription
				.accept(this);
		if ((subDescription == subDescriptionNew)
				&& (superDescription == superDescriptionNew)) {
			return subClassOf;
		} else {
			return KAON2Manager.factory().subClassOf(subDescriptionNew,
					superDescriptionNew);
		}
	}

	public Object visit(EquivalentClasses equivalentClasses) {
		boolean singlePass = AxiomExtractorOwner.singlePass;
		Description[] descriptions = null;
		int j = 0;
		// Each listed description is visited; the axiom is rebuilt from the whole array when any
		// of them changed.
		for (Description d : equivalentClasses.getDescriptions()) {
			Description r = (Description) d.accept(this);
			if (d != r) {
				if (descriptions == null) {
					descriptions = new Description[equivalentClasses
							.getDescriptions().size()];
					equivalentClasses.getDescriptions().toArray(descriptions);
				}
				descriptions[j] = r;
			}
			j++;
			if (singlePass)
				break;
		}
		if (descriptions != null) {
			return KAON2Manager.factory()
					.equivalentClasses(descriptions);
		} else {
			return equivalentClasses;
		}
	}

	public Object visit(DisjointClasses disjointClasses) {
		boolean singlePass = AxiomExtractorOwner.singlePass;
		Description[] descriptions = null;
		int j = 0;
		// Same pattern as visit(EquivalentClasses), using the disjointClasses factory method.
		for (Description d : disjointClasses.getDescriptions()) {
			Description r = (Description) d.accept(this);
			if (d != r) {
				if (descriptions == null) {
					descriptions = new Description[disjointClasses
							.getDescriptions().size()];
					disjointClasses.getDescriptions().toArray(descriptions);
				}
				descriptions[j] = r;
			}
			j++;
			if (singlePass)
				break;
		}
		if (descriptions != null) {
			return KAON2Manager.factory()
					.disjointClasses(descriptions);
		} else {
			return disjointClasses;
		}
	}

	public Object visit(DataPropertyAttribute dataPropertyAttribute) {
		// This visit and the sub-property, equivalent-property and inverse-property visits below
		// return the axiom itself without visiting any part.
		return dataPropertyAttribute;
	}

	public Object visit(DataPropertyDomain dataPropertyDomain) {
		Description domain = dataPropertyDomain.getDomain();
		// The domain description is visited; the data property is kept.
		Description d = (Description) domain.accept(this);
		return (domain != d) ? KAON2Manager.factory().dataPropertyDomain(
				dataPropertyDomain.getDataProperty(), d) : dataPropertyDomain;
	}

	public Object visit(DataPropertyRange dataPropertyRange) {
		DataRange range = dataPropertyRange.getRange();
		// The range is a data range here, so it goes through the data-range visits; the property
		// is kept.
		DataRange r = (DataRange) range.accept(this);
		return (range != r) ? KAON2Manager.factory().dataPropertyRange(
				dataPropertyRange.getDataProperty(), r) : dataPropertyRange;
	}

	public Object visit(SubDataPropertyOf subDataPropertyOf) {
		return subDataPropertyOf;
	}

	public Object visit(EquivalentDataProperties equivalentDataProperties) {
		return equivalentDataProperties;
	}

	public Object visit(ObjectPropertyAttribute attribute) {
		return attribute;
	}

	public Object visit(ObjectPropertyDomain domain) {
		Description d = domain.getDomain();
		// Same as visit(DataPropertyDomain) but for an object property's domain.
		Description dNew = (Description) d.accept(this);
		return (d != dNew) ? KAON2Manager.factory().objectPropertyDomain(
				domain.getObjectProperty(), dNew) : domain;
	}

	public Object visit(ObjectPropertyRange range) {
		Description d = range.getRange();
		// The range of an object property is a class description and is visited like a domain.
		Description dNew = (Description) d.accept(this);
		return (d != dNew) ? KAON2Manager.factory().objectPropertyRange(
				range.getObjectProperty(), dNew) : range;
	}

	public Object visit(SubObjectPropertyOf subObjectPropertyOf) {
		return subObjectPropertyOf;
	}

	public Object visit(EquivalentObjectProperties equivalentObjectProperties) {
		return equivalentObjectProperties;
	}

	public Object visit(InverseObjectProperties inverseObjectProperties) {
		return inverseObjectProperties;
	}

	public Object visit(SameIndividual sameIndividual) {
		boolean singlePass = AxiomExtractorOwner.singlePass;
		Individual[] ids = null;
		int i = 0;
		// Each listed individual is visited; if replacement equals another individual in the list,
		// the rebuilt array holds it twice and goes to the factory that way.
		for (Individual id : sameIndividual.getIndividuals()) {
			Individual idnew = (Individual) id.accept(this);
			if (id != idnew) {
				if (ids == null) {
					ids = new Individual[sameIndividual.getIndividuals().size()];
					sameIndividual.getIndividuals().toArray(ids);
				}
				ids[i] = idnew;
			}
			i++;
			if (singlePass)
				break;
		}
		if (ids != null) {
			return KAON2Manager.factory().sameIndividual(ids);
		} else {
			return sameIndividual;
		}
	}

	public Object visit(DifferentIndividuals differentIndividuals) {
		boolean singlePass = AxiomExtractorOwner.singlePass;
		Individual[] ids = null;
		int i = 0;
		// Same pattern as visit(SameIndividual), using the differentIndividuals factory method.
		for (Individual id : differentIndividuals.getIndividuals()) {
			Individual idnew = (Individual) id.accept(this);
			if (id != idnew) {
				if (ids == null) {
					ids = new Individual[differentIndividuals
							.getIndividuals().size()];
					differentIndividuals.getIndividuals().toArray(ids);
				}
				ids[i] = idnew;
			}
			i++;
			if (singlePass)
				break;
		}
		if (ids != null) {
			return KAON2Manager.factory().differentIndividuals(ids);
		} else {
			return differentIndividuals;
		}
	}

	public Object visit(DataPropertyMember dataPropertyMember) {
		Individual source = dataPropertyMember.getSourceIndividual();
		// The source individual and the target constant are both visited; the data property is
		// kept.
		Individual sourceNew = (Individual) source.accept(this);
		Constant target = dataPropertyMember.getTargetValue();
		Constant targetNew = (Constant) target.accept(this);
		if ((source == sourceNew) && (target == targetNew)) {
			return dataPropertyMember;
		} else {
			return KAON2Manager.factory().dataPropertyMember(
					dataPropertyMember.getDataProperty(), sourceNew, targetNew);
		}
	}

	public Object visit(ObjectPropertyMember objectPropertyMember) {
		Individual source = objectPropertyMember.getSourceIndividual();
		// Both the source and the target individuals are visited as leaves; the object property is
		// kept.
		Individual sourceNew = (Individual) source.accept(this);
		Individual target = objectPropertyMember.getTargetIndividual();
		Individual targetNew = (Individual) target.accept(this);
		if ((source == sourceNew) && (target == targetNew)) {
			return objectPropertyMember;
		} else {
			return KAON2Manager.factory().objectPropertyMember(
					objectPropertyMember.getObjectProperty(), sourceNew,
					targetNew);
		}
	}

	public Object visit(ClassMember classMember) {
		Description description = classMember.getDescription();
		// The description and the individual are visited separately, and either change rebuilds
		// the assertion.
		Description descriptionNew = (Description) description.accept(this);
		Individual individual = classMember.getIndividual();
		Individual individualNew = (Individual) individual.accept(this);
		if ((description == descriptionNew) && (individual == individualNew)) {
			return classMember;
		} else {
			return KAON2Manager.factory()
					.classMember(descriptionNew, individualNew);
		}
	}

	public Object visit(EntityAnnotation annotation) {
		OWLEntity ownbect = annotation.getEntity();
		// The entity is visited as an OWLEntity: an individual goes through substituteTerm, while
		// classes and properties come back unchanged. The annotation value is a Constant leaf.
		OWLEntity ownbectNew = (OWLEntity) ownbect.accept(this);
		Constant cons = annotation.getAnnotationValue();
		Constant consNew = (Constant) cons.accept(this);
		if ((ownbect == ownbectNew) && (cons == consNew)) {
			return annotation;
		} else {
			return KAON2Manager.factory().entityAnnotation(
					annotation.getAnnotationProperty(), ownbectNew, consNew);
		}
	}

	/**
	 * Leaf rule shared by individuals, variables and constants. It returns replacement on a match
	 * and the term itself otherwise, which the callers' identity checks read as no change; term
	 * must be non-null because equals is called on it.
	 */
	protected Term substituteTerm(Term term) {
		if (term.equals(original) == true) {
			return replacement;
		} else {
			return term;
		}
	}
}
