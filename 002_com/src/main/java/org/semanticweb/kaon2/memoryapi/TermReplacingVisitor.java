/*
 * Rewrites an axiom so that each literal and F-molecule whose module equals oldTerm gets newTerm
 * as its module, leaving everything else as it is. Each visit returns its argument itself when
 * nothing beneath it changed, and parents test children with != to decide whether to rebuild, so
 * unchanged subtrees are shared rather than recreated. Rules, query definitions, connectives and
 * quantifiers recurse into their formulas; F-molecules recurse into their method calls and those
 * calls' result molecules. OWL axioms and annotations come back exactly as given, so only
 * logic-level axioms are ever rewritten.
 */
package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.flogic.FMethodCall;
import org.semanticweb.kaon2.api.flogic.FMolecule;
import org.semanticweb.kaon2.api.logic.ClassicalNegation;
import org.semanticweb.kaon2.api.logic.Conjunction;
import org.semanticweb.kaon2.api.logic.DefaultNegation;
import org.semanticweb.kaon2.api.logic.Disjunction;
import org.semanticweb.kaon2.api.logic.Equivalence;
import org.semanticweb.kaon2.api.logic.Exists;
import org.semanticweb.kaon2.api.logic.Forall;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Implication;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.QueryDefinition;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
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
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyAttribute;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyRange;
import org.semanticweb.kaon2.api.owl.axioms.SameIndividual;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;
import org.semanticweb.kaon2.api.owl.axioms.SubDataPropertyOf;
import org.semanticweb.kaon2.api.owl.axioms.SubObjectPropertyOf;
import org.semanticweb.kaon2.api.owl.elements.AnnotationByConstant;
import org.semanticweb.kaon2.api.owl.elements.AnnotationByIndividual;
import org.semanticweb.kaon2.util.KAON2VisitorAdapter;

class TermReplacingVisitor extends KAON2VisitorAdapter {

	/**
	 * May be null; every match test treats null as matching only a null module, and otherwise uses
	 * oldTerm.equals.
	 */
	protected final Term oldTerm;
	/**
	 * Installed as the module wherever oldTerm matched; nothing here checks it for null.
	 */
	protected final Term newTerm;
	
	public TermReplacingVisitor(Term oldTerm, Term newTerm) {
		super();
		this.oldTerm = oldTerm;
		this.newTerm = newTerm;
	}

	/**
	 * When oldTerm and newTerm are the same object or equal, the rewrite could change nothing, so
	 * the axiom is returned without traversal; otherwise the result is whatever accept produces,
	 * cast to Axiom.
	 */
	public Axiom apply(Axiom axiom) {
		if (oldTerm==newTerm || (oldTerm!=null && oldTerm.equals(newTerm))) return axiom;
		else return (Axiom)axiom.accept(this);
	}

	@Override
	public Object visit(QueryDefinition queryDefinition) {
		Formula oldFormula=queryDefinition.getFormula();
		Formula newFormula=(Formula)oldFormula.accept(this);
		// Distinguished variables are reused; a new query definition is built only when the
		// formula came back as a different object.
		if (oldFormula!=newFormula) return KAON2Manager.factory().queryDefinition(newFormula,queryDefinition.getDistinguishedVariables());
		else return queryDefinition;
	}

	@Override
	public Object visit(Literal literal) {
		Term oldModule=literal.getModule();
		// Only the module is compared, with the same null rule as apply; the literal's arguments
		// are not inspected.
		if (oldTerm==oldModule || (oldTerm!=null && oldTerm.equals(oldModule))) return literal.replaceModule(newTerm);
		else return literal;
	}
	@Override
	public Object visit(Rule rule) {
		// newHead stays null until the first head formula changes; it is then filled from
		// getHeadFormulae, the changed slot is overwritten, and later changes write into the same
		// array.
		Formula[] newHead=null;
		for (int i=0;i<rule.getHeadLength();i++) {
			Formula oldFormula=rule.getHeadFormula(i);
			Formula newFormula=(Formula)oldFormula.accept(this);
			if (oldFormula!=newFormula) {
				if (newHead==null) newHead=rule.getHeadFormulae();
				newHead[i]=newFormula;
			}
		}
		Formula[] newBody=null;
		for (int i=0;i<rule.getBodyLength();i++) {
			Formula oldFormula=rule.getBodyFormula(i);
			Formula newFormula=(Formula)oldFormula.accept(this);
			if (oldFormula!=newFormula) {
				if (newBody==null) newBody=rule.getBodyFormulae();
				newBody[i]=newFormula;
			}
		}
		// A side that did not change reaches replaceHeadOrBody as null. Example: if only body
		// formula 1 changes, newHead is null and newBody is the body with slot 1 replaced.
		if (newHead!=null || newBody!=null) return rule.replaceHeadOrBody(newHead,newBody);
		else return rule;
	}

	@Override
	public Object visit(Conjunction conjunction) {
		// The array is created and filled from the conjuncts only on the first change, and
		// position follows the iteration so it indexes the same slot. Example: with three
		// conjuncts where only the second changes, the new array holds the first and third
		// originals and the new second.
		Formula[] newConjuncts=null;
		int position=0;
		for (Formula oldConjunct : conjunction.getConjuncts()) {
			Formula newConjunct=(Formula)oldConjunct.accept(this);
			if (oldConjunct!=newConjunct) {
				if (newConjuncts==null) {
					newConjuncts=new Formula[conjunction.getConjuncts().size()];
					conjunction.getConjuncts().toArray(newConjuncts);
				}
				newConjuncts[position]=newConjunct;
			}
			position++;
		}
		if (newConjuncts!=null) return KAON2Manager.factory().conjunction(newConjuncts);
		else return conjunction;
	}

	@Override
	public Object visit(Disjunction disjunction) {
		// Same lazy copy as for conjunctions, applied to the disjuncts.
		Formula[] newDisjuncts=null;
		int position=0;
		for (Formula oldDisjunct : disjunction.getDisjuncts()) {
			Formula newDisjunct=(Formula)oldDisjunct.accept(this);
			if (oldDisjunct!=newDisjunct) {
				if (newDisjuncts==null) {
					newDisjuncts=new Formula[disjunction.getDisjuncts().size()];
					disjunction.getDisjuncts().toArray(newDisjuncts);
				}
				newDisjuncts[position]=newDisjunct;
			}
			position++;
		}
		if (newDisjuncts!=null) return KAON2Manager.factory().disjunction(newDisjuncts);
		else return disjunction;
	}

	@Override
	public Object visit(ClassicalNegation classicalNegation) {
		Formula oldFormula=classicalNegation.getFormula();
		Formula newFormula=(Formula)oldFormula.accept(this);
		// Rebuilt only when the inner formula came back as a different object.
		if (oldFormula!=newFormula) return KAON2Manager.factory().classicalNegation(newFormula);
		else return classicalNegation;
	}

	@Override
	public Object visit(DefaultNegation defaultNegation) {
		Formula oldFormula=defaultNegation.getFormula();
		Formula newFormula=(Formula)oldFormula.accept(this);
		if (oldFormula!=newFormula) return KAON2Manager.factory().defaultNegation(newFormula);
		else return defaultNegation;
	}

	@Override
	public Object visit(Forall forall) {
		Formula oldFormula=forall.getFormula();
		Formula newFormula=(Formula)oldFormula.accept(this);
		// Bound variables are reused unchanged; only the body can be rewritten.
		if (oldFormula!=newFormula) return KAON2Manager.factory().forall(forall.getBoundVariables(),newFormula);
		else return forall;
	}

	@Override
	public Object visit(Exists exists) {
		Formula oldFormula=exists.getFormula();
		Formula newFormula=(Formula)oldFormula.accept(this);
		// Same rule as for forall.
		if (oldFormula!=newFormula) return KAON2Manager.factory().exists(exists.getBoundVariables(),newFormula);
		else return exists;
	}

	@Override
	public Object visit(Implication implication) {
		// Both sides are visited before the check, so a change in either one rebuilds the
		// implication from both results.
		Formula oldAntecedent=implication.getAntecedent();
		Formula newAntecedent=(Formula)oldAntecedent.accept(this);
		Formula oldConsequent=implication.getConsequent();
		Formula newConsequent=(Formula)oldConsequent.accept(this);
		if (oldAntecedent!=newAntecedent || oldConsequent!=newConsequent) return KAON2Manager.factory().implication(newAntecedent,newConsequent);
		else return implication;
	}

	@Override
	public Object visit(Equivalence equivalence) {
		Formula oldFormula1=equivalence.getFormula1();
		Formula newFormula1=(Formula)oldFormula1.accept(this);
		Formula oldFormula2=equivalence.getFormula2();
		Formula newFormula2=(Formula)oldFormula2.accept(this);
		// As with implication, both formulas are visited first, and the equivalence is rebuilt
		// from both results if either changed.
		if (oldFormula1!=newFormula1 || oldFormula2!=newFormula2) return KAON2Manager.factory().equivalence(newFormula1,newFormula2);
		else return equivalence;
	}

	@Override
	public Object visit(FMolecule molecule) {
		// The module is swapped first, keeping object, instanceOf and subClassOf. The molecule
		// variable is reassigned, so the method calls below are read from the replaced molecule.
		Term oldModule=molecule.getModule();
		if (oldTerm==oldModule || (oldTerm!=null && oldTerm.equals(oldModule))) molecule=molecule.replaceTerms(newTerm,molecule.getObject(),molecule.getInstanceOf(),molecule.getSubClassOf());
		// Same lazy copy as in rules: newCalls is filled from getMethodCalls on the first changed
		// call.
		FMethodCall[] newCalls=null;
		for (int i=0;i<molecule.getNumberOfMethodCalls();i++) {
			FMethodCall oldCall=molecule.getMethodCall(i);
			FMethodCall newCall=(FMethodCall)oldCall.accept(this);
			if (oldCall!=newCall) {
				if (newCalls==null) newCalls=molecule.getMethodCalls();
				newCalls[i]=newCall;
			}
		}
		// No identity shortcut here; the result is whatever replaceMethodCalls returns, and
		// newCalls is null when no call changed.
		return molecule.replaceMethodCalls(newCalls);
	}

	@Override
	public Object visit(FMethodCall methodCall) {
		// Only results for which getResultFMolecule is non-null are visited; every other result
		// slot keeps its value.
		Object[] newResults=null;
		for (int i=0;i<methodCall.getNumberOfResults();i++) {
			FMolecule oldResult=methodCall.getResultFMolecule(i);
			if (oldResult!=null) {
				FMolecule newResult=(FMolecule)oldResult.accept(this);
				if (oldResult!=newResult) {
					if (newResults==null) newResults=methodCall.getResults();
					newResults[i]=newResult;
				}
			}
		}
		// Method name and type pass through, the second argument is null, and newResults is null
		// when no result molecule changed.
		return methodCall.replaceParts(methodCall.getMethodName(), null, methodCall.getType(), newResults);
	}

	/**
	 * OWL axioms from here on are returned as given; their terms are never examined, so a matching
	 * term inside them is not replaced.
	 */
	@Override
	public Object visit(SubClassOf of) {
		return of;
	}

	@Override
	public Object visit(EquivalentClasses classes) {
		return classes;
	}

	@Override
	public Object visit(DisjointClasses classes) {
		return classes;
	}

	@Override
	public Object visit(DisjointUnion union) {
		return union;
	}

	@Override
	public Object visit(DataPropertyAttribute attribute) {
		return attribute;
	}

	@Override
	public Object visit(DataPropertyDomain domain) {
		return domain;
	}

	@Override
	public Object visit(DataPropertyRange range) {
		return range;
	}

	@Override
	public Object visit(SubDataPropertyOf of) {
		return of;
	}

	@Override
	public Object visit(EquivalentDataProperties properties) {
		return properties;
	}

	@Override
	public Object visit(DisjointDataProperties properties) {
		return properties;
	}

	@Override
	public Object visit(ObjectPropertyAttribute attribute) {
		return attribute;
	}

	@Override
	public Object visit(ObjectPropertyDomain domain) {
		return domain;
	}

	@Override
	public Object visit(ObjectPropertyRange range) {
		return range;
	}

	@Override
	public Object visit(SubObjectPropertyOf of) {
		return of;
	}

	@Override
	public Object visit(EquivalentObjectProperties properties) {
		return properties;
	}

	@Override
	public Object visit(DisjointObjectProperties properties) {
		return properties;
	}

	@Override
	public Object visit(InverseObjectProperties properties) {
		return properties;
	}

	@Override
	public Object visit(SameIndividual individual) {
		return individual;
	}

	@Override
	public Object visit(DifferentIndividuals individuals) {
		return individuals;
	}

	@Override
	public Object visit(DataPropertyMember member) {
		return member;
	}

	@Override
	public Object visit(NegativeDataPropertyMember member) {
		return member;
	}

	@Override
	public Object visit(ObjectPropertyMember member) {
		return member;
	}

	@Override
	public Object visit(NegativeObjectPropertyMember member) {
		return member;
	}

	@Override
	public Object visit(ClassMember member) {
		return member;
	}

	/**
	 * Annotations are likewise returned unchanged.
	 */
	@Override
	public Object visit(AnnotationByConstant annotation) {
		return annotation;
	}
	
	@Override
	public Object visit(AnnotationByIndividual annotation) {
		return annotation;
	}
	
	@Override
	public Object visit(EntityAnnotation entityAnnotation) {
		return entityAnnotation;
	}
	
	/**
	 * Declarations are returned unchanged as well.
	 */
	@Override
	public Object visit(Declaration declaration) {
		return declaration;
	}
}
