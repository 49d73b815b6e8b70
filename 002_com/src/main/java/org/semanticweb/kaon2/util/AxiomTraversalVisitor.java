/*
 * Walks KAON2 logic formulas, F-logic molecules, OWL class and data-range expressions, annotations
 * and OWL axioms depth-first by calling accept on their sub-parts, so a subclass that overrides
 * one visit method sees that kind of node wherever it is nested. Every visit method returns null,
 * so any result has to be gathered in subclass state. The axiom visits first pass the axiom's
 * annotations through visitAxiomAnnotations and then visit their own parts in a fixed order. Every
 * loop over child parts reads the static KAON2VisitorAdapter.loopBreak flag into a local on entry,
 * and when that flag is true each loop stops after its first element.
 */
package org.semanticweb.kaon2.util;

import org.semanticweb.kaon2.api.Entity;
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
import org.semanticweb.kaon2.api.logic.QueryDefinition;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyAttribute;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyRange;
import org.semanticweb.kaon2.api.owl.axioms.Declaration;
import org.semanticweb.kaon2.api.owl.axioms.DifferentIndividuals;
import org.semanticweb.kaon2.api.owl.axioms.DisjointClasses;
import org.semanticweb.kaon2.api.owl.axioms.DisjointDataProperties;
import org.semanticweb.kaon2.api.owl.axioms.DisjointObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.DisjointUnion;
import org.semanticweb.kaon2.api.owl.axioms.EntityAnnotation;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentClasses;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentDataProperties;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.InverseObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.NegativeDataPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.NegativeObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.OWLAxiom;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyAttribute;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyRange;
import org.semanticweb.kaon2.api.owl.axioms.SameIndividual;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;
import org.semanticweb.kaon2.api.owl.axioms.SubDataPropertyOf;
import org.semanticweb.kaon2.api.owl.axioms.SubObjectPropertyOf;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.AnnotationByConstant;
import org.semanticweb.kaon2.api.owl.elements.AnnotationByIndividual;
import org.semanticweb.kaon2.api.owl.elements.DataAll;
import org.semanticweb.kaon2.api.owl.elements.DataCardinality;
import org.semanticweb.kaon2.api.owl.elements.DataHasValue;
import org.semanticweb.kaon2.api.owl.elements.DataNot;
import org.semanticweb.kaon2.api.owl.elements.DataOneOf;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.DataSome;
import org.semanticweb.kaon2.api.owl.elements.DatatypeRestriction;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.InverseObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.ObjectAll;
import org.semanticweb.kaon2.api.owl.elements.ObjectAnd;
import org.semanticweb.kaon2.api.owl.elements.ObjectCardinality;
import org.semanticweb.kaon2.api.owl.elements.ObjectExistsSelf;
import org.semanticweb.kaon2.api.owl.elements.ObjectHasValue;
import org.semanticweb.kaon2.api.owl.elements.ObjectNot;
import org.semanticweb.kaon2.api.owl.elements.ObjectOneOf;
import org.semanticweb.kaon2.api.owl.elements.ObjectOr;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.ObjectSome;

/**
 * Visitor that traverses KAON2 terms and axioms via their parts. Every
 * visit-method makes a recursive call on all parts of the visited object, so
 * that the entire term or axiom is traversed. Subclasses can selectively
 * override the visit-methods of those entities they are interested in.
 * 
 * {@link #visitAxiomAnnotations(OWLAxiom)} is used by the axiom visit-methods
 * to traverse the annotations of an axiom.
 */
public class AxiomTraversalVisitor extends KAON2VisitorAdapter {

	/**
	 * Passes the wrapped property on, so a subclass sees the property under the inverse rather
	 * than only the inverse wrapper.
	 */
	@Override
	public Object visit(InverseObjectProperty op) {
		op.getObjectProperty().accept(this);
		return null;
	}

	/**
	 * Visits the distinguished variables, then the formula. With loopBreak set, only the first
	 * variable is visited, but the formula is still visited.
	 */
	@Override
	public Object visit(QueryDefinition qd) {
		// The flag is read once here. A subclass that changes KAON2VisitorAdapter.loopBreak while
		// the children are being visited does not change how far this loop runs.
		boolean loopBreak = KAON2VisitorAdapter.loopBreak;
		for (Variable v : qd.getDistinguishedVariables()) {
			v.accept(this);
			if (loopBreak)
				break;
		}
		qd.getFormula().accept(this);
		return null;
	}

	/**
	 * Visits the arguments by index from 0 to arity minus one, so an arity of 0 visits nothing.
	 * With arity 3, arguments 0, 1 and 2 are visited, or only argument 0 when the flag is set.
	 */
	@Override
	public Object visit(FunctionalTerm ft) {
		boolean loopBreak = KAON2VisitorAdapter.loopBreak;
		for (int i = 0; i < ft.getArity(); i++) {
			ft.getArgument(i).accept(this);
			if (loopBreak)
				break;
		}
		return null;
	}

	/**
	 * The predicate is visited before any argument, and it is visited even when the literal has
	 * arity 0 and the argument loop does nothing.
	 */
	@Override
	public Object visit(Literal literal) {
		boolean loopBreak = KAON2VisitorAdapter.loopBreak;
		literal.getPredicate().accept(this);
		for (int i = 0; i < literal.getArity(); i++) {
			literal.getArgument(i).accept(this);
			if (loopBreak)
				break;
		}
		return null;
	}

	/**
	 * Visits all head formulas, then all body formulas. The flag cuts each loop separately, so
	 * with the flag set head formula 0 and body formula 0 are still both visited. A rule with an
	 * empty head visits only its body.
	 */
	@Override
	public Object visit(Rule rule) {
		boolean loopBreak = KAON2VisitorAdapter.loopBreak;
		for (int i = 0; i < rule.getHeadLength(); i++) {
			rule.getHeadFormula(i).accept(this);
			if (loopBreak)
				break;
		}
		for (int i = 0; i < rule.getBodyLength(); i++) {
			rule.getBodyFormula(i).accept(this);
			if (loopBreak)
				break;
		}
		return null;
	}

	/**
	 * Each conjunct is visited in the order that getConjuncts iterates them.
	 */
	@Override
	public Object visit(Conjunction conj) {
		boolean loopBreak = KAON2VisitorAdapter.loopBreak;
		for (Formula f : conj.getConjuncts()) {
			f.accept(this);
			if (loopBreak)
				break;
		}
		return null;
	}

	/**
	 * Each disjunct is visited in the order that getDisjuncts iterates them.
	 */
	@Override
	public Object visit(Disjunction disj) {
		boolean loopBreak = KAON2VisitorAdapter.loopBreak;
		for (Formula f : disj.getDisjuncts()) {
			f.accept(this);
			if (loopBreak)
				break;
		}
		return null;
	}

	/**
	 * A negation has a single operand, so there is no loop and the flag plays no part.
	 */
	@Override
	public Object visit(ClassicalNegation neg) {
		neg.getFormula().accept(this);
		return null;
	}

	@Override
	public Object visit(DefaultNegation neg) {
		neg.getFormula().accept(this);
		return null;
	}

	/**
	 * The bound variables are visited before the quantified formula. The formula is reached even
	 * when the flag has cut the variable loop short.
	 */
	@Override
	public Object visit(Forall formula) {
		boolean loopBreak = KAON2VisitorAdapter.loopBreak;
		for (Variable v : formula.getBoundVariables()) {
			v.accept(this);
			if (loopBreak)
				break;
		}
		formula.getFormula().accept(this);
		return null;
	}

	/**
	 * Handled the same way as Forall: first the bound variables, then the body formula, which is
	 * always visited.
	 */
	@Override
	public Object visit(Exists formula) {
		boolean loopBreak = KAON2VisitorAdapter.loopBreak;
		for (Variable v : formula.getBoundVariables()) {
			v.accept(this);
			if (loopBreak)
				break;
		}
		formula.getFormula().accept(this);
		return null;
	}

	/**
	 * The antecedent is visited before the consequent, so a subclass recording the visit order
	 * sees the condition first.
	 */
	@Override
	public Object visit(Implication implication) {
		implication.getAntecedent().accept(this);
		implication.getConsequent().accept(this);
		return null;
	}

	/**
	 * Both sides are visited, with the first formula before the second.
	 */
	@Override
	public Object visit(Equivalence equivalence) {
		equivalence.getFormula1().accept(this);
		equivalence.getFormula2().accept(this);
		return null;
	}

	/**
	 * Visits the object term first. The subclass-of and instance-of parts are optional and are
	 * skipped when null. The method calls follow by index, and only the first one is visited when
	 * the flag is set.
	 */
	@Override
	public Object visit(FMolecule fmolecule) {
		boolean loopBreak = KAON2VisitorAdapter.loopBreak;
		fmolecule.getObject().accept(this);
		if (fmolecule.getSubClassOf() != null)
			fmolecule.getSubClassOf().accept(this);
		if (fmolecule.getInstanceOf() != null)
			fmolecule.getInstanceOf().accept(this);
		for (int i = 0; i < fmolecule.getNumberOfMethodCalls(); i++) {
			fmolecule.getMethodCall(i).accept(this);
			if (loopBreak)
				break;
		}
		return null;
	}

	/**
	 * Visits the method name, then the argument terms, then one entry per result. Each result
	 * entry is either a nested molecule or a plain term.
	 */
	@Override
	public Object visit(FMethodCall fmethodCall) {
		boolean loopBreak = KAON2VisitorAdapter.loopBreak;
		fmethodCall.getMethodName().accept(this);
		for (int i = 0; i < fmethodCall.getNumberOfArguments(); i++) {
			fmethodCall.getArgument(i).accept(this);
			if (loopBreak)
				break;
		}
		for (int i = 0; i < fmethodCall.getNumberOfResults(); i++) {
			// A result may be null. A non-null result molecule is passed to accept; otherwise the
			// result term is.
			FMolecule resFMolecule = fmethodCall.getResultFMolecule(i);
			if (resFMolecule != null) {
				resFMolecule.accept(this);
				if (loopBreak)
					fmethodCall.getResultTerm(i);
			} else {
				fmethodCall.getResultTerm(i).accept(this);
			}
			// A set flag ends the result loop after result 0, in the same way as the argument loop
			// above.
			if (loopBreak)
				break;
		}
		return null;
	}

	/**
	 * A data negation has a single data range and nothing else to visit.
	 */
	@Override
	public Object visit(DataNot dataNot) {
		dataNot.getDataRange().accept(this);
		return null;
	}

	/**
	 * Each constant of the enumeration is visited, or only the first one when the flag is set.
	 */
	@Override
	public Object visit(DataOneOf dataOneOf) {
		boolean loopBreak = KAON2VisitorAdapter.loopBreak;
		for (Constant c : dataOneOf.getLiteralValues()) {
			c.accept(this);
			if (loopBreak)
				break;
		}
		return null;
	}

	/**
	 * Visits the data properties, then the data range. The range is visited even when the flag has
	 * cut the property loop short.
	 */
	@Override
	public Object visit(DataAll dataAll) {
		boolean loopBreak = KAON2VisitorAdapter.loopBreak;
		for (DataPropertyExpression dpe : dataAll.getDataProperties()) {
			dpe.accept(this);
			if (loopBreak)
				break;
		}
		dataAll.getDataRange().accept(this);
		return null;
	}

	/**
	 * Same order as DataAll: the properties in a loop that the flag can cut short, then the data
	 * range.
	 */
	@Override
	public Object visit(DataSome dataSome) {
		boolean loopBreak = KAON2VisitorAdapter.loopBreak;
		for (DataPropertyExpression dpe : dataSome.getDataProperties()) {
			dpe.accept(this);
			if (loopBreak)
				break;
		}
		dataSome.getDataRange().accept(this);
		return null;
	}

	/**
	 * Only the data property is passed on here; no data range is visited for this cardinality.
	 */
	@Override
	public Object visit(DataCardinality dataCardinality) {
		dataCardinality.getDataProperty().accept(this);
		return null;
	}

	/**
	 * Visits the property first, then the constant value it is restricted to.
	 */
	@Override
	public Object visit(DataHasValue dataHasValue) {
		dataHasValue.getDataProperty().accept(this);
		dataHasValue.getLiteralValue().accept(this);
		return null;
	}

	/**
	 * Only the underlying data range is passed on.
	 */
	@Override
	public Object visit(DatatypeRestriction datatypeRestriction) {
		datatypeRestriction.getDataRange().accept(this);
		return null;
	}

	/**
	 * Visits the property before the filler description, which is the same order used by
	 * ObjectSome and ObjectCardinality.
	 */
	@Override
	public Object visit(ObjectAll objectAll) {
		objectAll.getObjectProperty().accept(this);
		objectAll.getDescription().accept(this);
		return null;
	}

	@Override
	public Object visit(ObjectSome objectSome) {
		objectSome.getObjectProperty().accept(this);
		objectSome.getDescription().accept(this);
		return null;
	}

	/**
	 * A self restriction has no filler, so only the property is visited.
	 */
	@Override
	public Object visit(ObjectExistsSelf objectExistsSelf) {
		objectExistsSelf.getObjectProperty().accept(this);
		return null;
	}

	/**
	 * The property and then the description are visited. The numeric bound is not a visitable
	 * part.
	 */
	@Override
	public Object visit(ObjectCardinality objectCardinality) {
		objectCardinality.getObjectProperty().accept(this);
		objectCardinality.getDescription().accept(this);
		return null;
	}

	/**
	 * Each listed individual is visited, or only the first one when the flag is set.
	 */
	@Override
	public Object visit(ObjectOneOf objectOneOf) {
		boolean loopBreak = KAON2VisitorAdapter.loopBreak;
		for (Individual i : objectOneOf.getIndividuals()) {
			i.accept(this);
			if (loopBreak)
				break;
		}
		return null;
	}

	/**
	 * Visits the property, then the single individual value.
	 */
	@Override
	public Object visit(ObjectHasValue objectHasValue) {
		objectHasValue.getObjectProperty().accept(this);
		objectHasValue.getIndividual().accept(this);
		return null;
	}

	/**
	 * Visits the negated description only.
	 */
	@Override
	public Object visit(ObjectNot objectNot) {
		objectNot.getDescription().accept(this);
		return null;
	}

	/**
	 * Visits each operand of the union, and the flag can limit this to the first operand.
	 */
	@Override
	public Object visit(ObjectOr objectOr) {
		boolean loopBreak = KAON2VisitorAdapter.loopBreak;
		for (Description d : objectOr.getDescriptions()) {
			d.accept(this);
			if (loopBreak)
				break;
		}
		return null;
	}

	/**
	 * Visits each operand of the intersection, and the flag can limit this to the first operand.
	 */
	@Override
	public Object visit(ObjectAnd objectAnd) {
		boolean loopBreak = KAON2VisitorAdapter.loopBreak;
		for (Description d : objectAnd.getDescriptions()) {
			d.accept(this);
			if (loopBreak)
				break;
		}
		return null;
	}

	/**
	 * The annotations come first, then the sub description, then the super description. Every
	 * axiom visit below follows this annotations-first order.
	 */
	@Override
	public Object visit(SubClassOf axiom) {
		visitAxiomAnnotations(axiom);
		axiom.getSubDescription().accept(this);
		axiom.getSuperDescription().accept(this);
		return null;
	}

	/**
	 * The flag is read before visitAxiomAnnotations runs, so a change made while the annotations
	 * are visited does not affect the description loop.
	 */
	@Override
	public Object visit(EquivalentClasses axiom) {
		boolean loopbreak = KAON2VisitorAdapter.loopBreak;
		visitAxiomAnnotations(axiom);
		for (Description d : axiom.getDescriptions()) {
			d.accept(this);
			if (loopbreak)
				break;
		}
		return null;
	}

	@Override
	public Object visit(DisjointClasses axiom) {
		boolean loopbreak = KAON2VisitorAdapter.loopBreak;
		visitAxiomAnnotations(axiom);
		for (Description d : axiom.getDescriptions()) {
			d.accept(this);
			if (loopbreak)
				break;
		}
		return null;
	}

	/**
	 * The named class being split is visited before the descriptions that form its disjoint union.
	 */
	@Override
	public Object visit(DisjointUnion axiom) {
		boolean loopbreak = KAON2VisitorAdapter.loopBreak;
		visitAxiomAnnotations(axiom);
		axiom.getOWLClass().accept(this);
		for (Description d : axiom.getDescriptions()) {
			d.accept(this);
			if (loopbreak)
				break;
		}
		return null;
	}

	/**
	 * A property attribute axiom carries only the property, so after the annotations nothing else
	 * is visited.
	 */
	@Override
	public Object visit(DataPropertyAttribute axiom) {
		visitAxiomAnnotations(axiom);
		axiom.getDataProperty().accept(this);
		return null;
	}

	/**
	 * Visits the annotations, then the property, then its domain description.
	 */
	@Override
	public Object visit(DataPropertyDomain axiom) {
		visitAxiomAnnotations(axiom);
		axiom.getDataProperty().accept(this);
		axiom.getDomain().accept(this);
		return null;
	}

	/**
	 * Visits the annotations, then the property, then its data range.
	 */
	@Override
	public Object visit(DataPropertyRange axiom) {
		visitAxiomAnnotations(axiom);
		axiom.getDataProperty().accept(this);
		axiom.getRange().accept(this);
		return null;
	}

	/**
	 * Visits the sub property, then the super property.
	 */
	@Override
	public Object visit(SubDataPropertyOf axiom) {
		visitAxiomAnnotations(axiom);
		axiom.getSubDataProperty().accept(this);
		axiom.getSuperDataProperty().accept(this);
		return null;
	}

	/**
	 * Each property in the equivalence set is visited, or only the first one when the flag is set.
	 */
	@Override
	public Object visit(EquivalentDataProperties axiom) {
		boolean loopbreak = KAON2VisitorAdapter.loopBreak;
		visitAxiomAnnotations(axiom);
		for (DataPropertyExpression dpe : axiom.getDataProperties()) {
			dpe.accept(this);
			if (loopbreak)
				break;
		}
		return null;
	}

	@Override
	public Object visit(DisjointDataProperties axiom) {
		boolean loopbreak = KAON2VisitorAdapter.loopBreak;
		visitAxiomAnnotations(axiom);
		for (DataPropertyExpression dpe : axiom.getDataProperties()) {
			dpe.accept(this);
			if (loopbreak)
				break;
		}
		return null;
	}

	/**
	 * After the annotations, only the object property of the attribute axiom is visited.
	 */
	@Override
	public Object visit(ObjectPropertyAttribute axiom) {
		visitAxiomAnnotations(axiom);
		axiom.getObjectProperty().accept(this);
		return null;
	}

	@Override
	public Object visit(ObjectPropertyDomain axiom) {
		visitAxiomAnnotations(axiom);
		axiom.getObjectProperty().accept(this);
		axiom.getDomain().accept(this);
		return null;
	}

	@Override
	public Object visit(ObjectPropertyRange axiom) {
		visitAxiomAnnotations(axiom);
		axiom.getObjectProperty().accept(this);
		axiom.getRange().accept(this);
		return null;
	}

	/**
	 * The sub side is a list of property expressions, so it is looped and can be cut short by the
	 * flag. The single super property is always visited afterwards.
	 */
	@Override
	public Object visit(SubObjectPropertyOf axiom) {
		boolean loopbreak = KAON2VisitorAdapter.loopBreak;
		visitAxiomAnnotations(axiom);
		for (ObjectPropertyExpression ope : axiom.getSubObjectProperties()) {
			ope.accept(this);
			if (loopbreak)
				break;
		}
		axiom.getSuperObjectProperty().accept(this);
		return null;
	}

	@Override
	public Object visit(EquivalentObjectProperties axiom) {
		boolean loopbreak = KAON2VisitorAdapter.loopBreak;
		visitAxiomAnnotations(axiom);
		for (ObjectPropertyExpression ope : axiom.getObjectProperties()) {
			ope.accept(this);
			if (loopbreak)
				break;
		}
		return null;
	}

	@Override
	public Object visit(DisjointObjectProperties axiom) {
		boolean loopbreak = KAON2VisitorAdapter.loopBreak;
		visitAxiomAnnotations(axiom);
		for (ObjectPropertyExpression ope : axiom.getObjectProperties()) {
			ope.accept(this);
			if (loopbreak)
				break;
		}
		return null;
	}

	/**
	 * The first and second properties are visited in that order.
	 */
	@Override
	public Object visit(InverseObjectProperties axiom) {
		visitAxiomAnnotations(axiom);
		axiom.getFirst().accept(this);
		axiom.getSecond().accept(this);
		return null;
	}

	/**
	 * Each individual in the set is visited, or only the first one when the flag is set.
	 */
	@Override
	public Object visit(SameIndividual axiom) {
		boolean loopbreak = KAON2VisitorAdapter.loopBreak;
		visitAxiomAnnotations(axiom);
		for (Individual i : axiom.getIndividuals()) {
			i.accept(this);
			if (loopbreak)
				break;
		}
		return null;
	}

	@Override
	public Object visit(DifferentIndividuals axiom) {
		boolean loopbreak = KAON2VisitorAdapter.loopBreak;
		visitAxiomAnnotations(axiom);
		for (Individual i : axiom.getIndividuals()) {
			i.accept(this);
			if (loopbreak)
				break;
		}
		return null;
	}

	/**
	 * Visits the property, the source individual and the target constant, in that order. The
	 * negative form below uses the same order.
	 */
	@Override
	public Object visit(DataPropertyMember axiom) {
		visitAxiomAnnotations(axiom);
		axiom.getDataProperty().accept(this);
		axiom.getSourceIndividual().accept(this);
		axiom.getTargetValue().accept(this);
		return null;
	}

	@Override
	public Object visit(NegativeDataPropertyMember axiom) {
		visitAxiomAnnotations(axiom);
		axiom.getDataProperty().accept(this);
		axiom.getSourceIndividual().accept(this);
		axiom.getTargetValue().accept(this);
		return null;
	}

	/**
	 * Visits the property, the source individual and the target individual. The negative form uses
	 * the same order.
	 */
	@Override
	public Object visit(ObjectPropertyMember axiom) {
		visitAxiomAnnotations(axiom);
		axiom.getObjectProperty().accept(this);
		axiom.getSourceIndividual().accept(this);
		axiom.getTargetIndividual().accept(this);
		return null;
	}

	@Override
	public Object visit(NegativeObjectPropertyMember axiom) {
		visitAxiomAnnotations(axiom);
		axiom.getObjectProperty().accept(this);
		axiom.getSourceIndividual().accept(this);
		axiom.getTargetIndividual().accept(this);
		return null;
	}

	/**
	 * The class description is visited before the individual asserted to belong to it.
	 */
	@Override
	public Object visit(ClassMember axiom) {
		visitAxiomAnnotations(axiom);
		axiom.getDescription().accept(this);
		axiom.getIndividual().accept(this);
		return null;
	}

	/**
	 * This is an annotation element, not an axiom, so it has no annotations of its own to visit.
	 * It visits the property, then the constant value.
	 */
	@Override
	public Object visit(AnnotationByConstant annotationByConstant) {
		annotationByConstant.getAnnotationProperty().accept(this);
		annotationByConstant.getAnnotationValue().accept(this);
		return null;
	}

	/**
	 * Same as the constant case, but the value is an individual.
	 */
	@Override
	public Object visit(AnnotationByIndividual annotationByIndividual) {
		annotationByIndividual.getAnnotationProperty().accept(this);
		annotationByIndividual.getAnnotationValue().accept(this);
		return null;
	}

	/**
	 * Visits the annotations, the annotated entity and the annotation property, then the
	 * annotation value, which may be an entity, a constant or another kind of object.
	 */
	@Override
	public Object visit(EntityAnnotation axiom) {
		boolean loopBreak = KAON2VisitorAdapter.loopBreak;
		visitAxiomAnnotations(axiom);
		axiom.getEntity().accept(this);
		axiom.getAnnotationProperty().accept(this);
		if (axiom.getAnnotationValue() instanceof Entity) {
			((Entity) axiom.getAnnotationValue()).accept(this);
			// When the flag is clear, returning here means an entity value is visited exactly
			// once.
			if (!loopBreak)
				return null;
		}
		if (axiom.getAnnotationValue() instanceof Constant) {
			axiom.getAnnotationValue().accept(this);
			// When the flag is clear, returning here means a constant value is visited exactly
			// once.
			if (!loopBreak)
				return null;
		}
		// When the flag is clear, this line is reached only by values that are neither an Entity
		// nor a Constant.
		axiom.getAnnotationValue().accept(this);
		return null;
	}

	/**
	 * A declaration carries only its entity, so after the annotations there is one part to visit.
	 */
	@Override
	public Object visit(Declaration declaration) {
		visitAxiomAnnotations(declaration);
		declaration.getEntity().accept(this);
		return null;
	}

	/**
	 * Visits all axiom annotations if there are any.
	 * 
	 * @param ax
	 *            an OWLAxiom passed to visit-method
	 */
	protected void visitAxiomAnnotations(OWLAxiom ax) {
		// Called by each axiom visit above before it visits its own parts. The flag is read once
		// on entry, the same way the visit methods read it.
		boolean loopBreak = KAON2VisitorAdapter.loopBreak;
		if (!ax.getAnnotations().isEmpty()) {
			for (Annotation annotation : ax.getAnnotations()) {
				// Each annotation dispatches to AnnotationByConstant, AnnotationByIndividual or
				// another overload, according to its runtime type.
				annotation.accept(this);
				if (loopBreak)
					break;
			}
		}
	}

}
