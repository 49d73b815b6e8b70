/*
 * Walks a formula tree through accept(this) and returns either the same object or a rebuilt copy.
 * Composite visits (query definitions, rules, conjunctions, disjunctions, negations, quantifiers,
 * implications, equivalences, F-molecules, method calls) first visit their children. They compare
 * each result with the original by identity and call KAON2Manager.factory() or a replace method
 * only when some child came back as a different object. An untouched subtree therefore keeps its
 * identity all the way up, and callers can tell whether anything was filled in by comparing the
 * returned object with the one they passed.
 */
package org.semanticweb.kaon2.reasoner;

import java.util.Iterator;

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
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.QueryDefinition;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.util.KAON2VisitorAdapter;

//fills the binding in as module of literals and F-molecules that have no module
public class BindingSubstitutor extends KAON2VisitorAdapter {

	/**
	 * Module term given to every literal and F-molecule that has none; it is fixed per instance,
	 * so one substitutor gives the same result for every formula it visits.
	 */
	protected final Term binding;

	public BindingSubstitutor(Term binding) {
		this.binding=binding;
	}

	public Object visit(QueryDefinition queryDefinition) {
		Formula oldFormula=queryDefinition.getFormula();
		// Only the formula is visited; the distinguished variables are carried over unchanged into
		// the new query definition.
		Formula newFormula=(Formula)oldFormula.accept(this);
		if (oldFormula!=newFormula)
			return KAON2Manager.factory().queryDefinition(
					newFormula, queryDefinition.getDistinguishedVariables());
		else
			return queryDefinition;
	}

	public Object visit(Literal literal) {
		// Both conditions must hold: a literal that already has a module keeps it, and a literal
		// whose predicate is not a PredicateSymbol is left alone even without a module.
		if ( (literal.getModule()==null) && (literal.getPredicate() instanceof PredicateSymbol) )
			return literal.replaceModule(binding);
		else
			return literal;
	}

	public Object visit(Rule rule) {
		// Flags.testMode is read once per call; when it is set, each loop below stops after its
		// first element, so later head and body formulas are not visited.
		final boolean testMode=Flags.testMode;
		Formula[] body=null;
		Formula[] head=null;

		for (int ii=0; ii<rule.getHeadLength(); ii++) {
			Formula oldFormula=rule.getHeadFormula(ii);
			Formula newFormula=(Formula)oldFormula.accept(this);
			if (oldFormula!=newFormula) {
				// The array is fetched only on the first change, so a rule whose formulas all come
				// back unchanged costs no array and is returned as the same object.
				if (head==null) head=rule.getHeadFormulae();
				head[ii]=newFormula;
			}
			if (testMode) break;
		}

		for (int ii=0; ii<rule.getBodyLength(); ii++) {
			Formula oldFormula=rule.getBodyFormula(ii);
			Formula newFormula=(Formula)oldFormula.accept(this);
			if (oldFormula!=newFormula) {
				if (body==null) body=rule.getBodyFormulae();
				body[ii]=newFormula;
			}
			if (testMode) break;
		}

		// When only one side changed, the other array stays null and is passed to
		// replaceHeadOrBody as null.
		if ( (body==null) && (head==null) )
			return rule;
		else
			return rule.replaceHeadOrBody(head, body);
	}

    public Object visit(Conjunction conjunction) {
    	final boolean testMode=Flags.testMode;
    	Formula[] conjuncts=null;
        int count=0;
        // count is the position of the current conjunct, so a replacement lands in the same slot
        // of the array copied from getConjuncts().
        for (Iterator<? extends Formula> i=conjunction.getConjuncts().iterator(); i.hasNext(); ) {
            Formula oldConjunct=i.next();
            Formula newConjunct=(Formula)oldConjunct.accept(this);
            if (oldConjunct!=newConjunct) {
            	if (conjuncts==null) {
            		// The array is filled with every original conjunct on the first change. For
            		// conjuncts A, B, C where only B changes, it ends as A, B', C rather than
            		// holding nulls for A and C.
            		conjuncts=new Formula[conjunction.getConjuncts().size()];
            		conjunction.getConjuncts().toArray(conjuncts);
            	}
                conjuncts[count]=newConjunct;
            }
            count++;
            if (testMode) break;
        }

        // A new conjunction is built only when the array exists, meaning at least one conjunct
        // changed.
        if (conjuncts!=null)
            return KAON2Manager.factory().conjunction(conjuncts);
        else
            return conjunction;
    }

    public Object visit(Disjunction disjunction) {
    	final boolean testMode=Flags.testMode;
    	Formula[] disjuncts=null;
        int count=0;
        for (Iterator<? extends Formula> i=disjunction.getDisjuncts().iterator(); i.hasNext(); ) {
            Formula oldDisjunct=i.next();
            Formula newDisjunct=(Formula)oldDisjunct.accept(this);
            if (oldDisjunct!=newDisjunct) {
            	if (disjuncts==null) {
            		// Same copy-on-first-change scheme as for conjunctions, keeping unchanged
            		// disjuncts in their original order.
            		disjuncts=new Formula[disjunction.getDisjuncts().size()];
            		disjunction.getDisjuncts().toArray(disjuncts);
            	}
                disjuncts[count]=newDisjunct;
            }
            count++;
            if (testMode) break;
        }

        if (disjuncts!=null)
            return KAON2Manager.factory().disjunction(disjuncts);
        else
            return disjunction;
    }

    /** Substitutes the specified negation. */
    public Object visit(ClassicalNegation classicalNegation) {
        Formula oldNeg=classicalNegation.getFormula();
        // The negated formula is rewrapped in a new classical negation only when the visit
        // returned a different object.
        Formula newNeg=(Formula)oldNeg.accept(this);
        if (oldNeg!=newNeg)
            return KAON2Manager.factory().classicalNegation(newNeg);
        else
            return classicalNegation;
    }

    /** Substitutes the specified negation. */
    public Object visit(DefaultNegation defaultNegation) {
        Formula oldNeg=defaultNegation.getFormula();
        // Same identity test as for classical negation, but rebuilding a default negation.
        Formula newNeg=(Formula)oldNeg.accept(this);
        if (oldNeg!=newNeg)
            return KAON2Manager.factory().defaultNegation(newNeg);
        else
            return defaultNegation;
    }

    /** Substitutes the specified universal statement. */
    public Object visit(Forall forall) {
    	final boolean testMode=Flags.testMode;
    	Formula oldFormula=forall.getFormula();
        // The body is visited before the bound variables, and its result is used in whichever of
        // the three return paths below is taken.
        Formula newFormula=(Formula)oldFormula.accept(this);

        Variable[] boundVariables=null;
        int count=0;
        for (Iterator<? extends Variable> i=forall.getBoundVariables().iterator(); i.hasNext(); ) {
            Variable oldVariable=i.next();
            // Bound variables go through the visitor as well; they are copied into an array on the
            // first change, as with conjuncts.
            Variable newVariable=(Variable)oldVariable.accept(this);
            if (oldVariable!=newVariable) {
            	if (boundVariables==null) {
            		boundVariables=new Variable[forall.getBoundVariables().size()];
            		forall.getBoundVariables().toArray(boundVariables);
            	}
            	boundVariables[count]=newVariable;
            }
            count++;
            if (testMode) break;
        }

        // A changed variable array wins and is combined with the new body; if only the body
        // changed, the original variables are reused; otherwise the same forall is returned.
        if (boundVariables!=null)
            return KAON2Manager.factory().forall(boundVariables, newFormula);
        else if (oldFormula!=newFormula)
            return KAON2Manager.factory().forall(forall.getBoundVariables(),newFormula);
        else
            return forall;
    }

    /** Substitutes the specified existential statement. */
    public Object visit(Exists exists) {
    	final boolean testMode=Flags.testMode;
    	Formula oldFormula=exists.getFormula();
        // As for forall: the body first, then the bound variables, with the same three possible
        // results.
        Formula newFormula=(Formula)oldFormula.accept(this);

    	Variable[] boundVariables=null;
        int count=0;
        for (Iterator<? extends Variable> i=exists.getBoundVariables().iterator(); i.hasNext(); ) {
            Variable oldVariable=i.next();
            Variable newVariable=(Variable)oldVariable.accept(this);
            if (oldVariable!=newVariable) {
            	if (boundVariables==null) {
            		boundVariables=new Variable[exists.getBoundVariables().size()];
                	exists.getBoundVariables().toArray(boundVariables);
            	}
                boundVariables[count]=newVariable;
            }
            count++;
            if (testMode) break;
        }

        if (boundVariables!=null)
            return KAON2Manager.factory().exists(boundVariables, newFormula);
        else if (oldFormula!=newFormula)
            return KAON2Manager.factory().exists(exists.getBoundVariables(), newFormula);
        else
            return exists;
    }

    /** Substitutes the specified implication. */
    public Object visit(Implication implication) {
        Formula oldAntecedent=implication.getAntecedent();
        Formula newAntecedent=(Formula)oldAntecedent.accept(this);
        Formula oldConsequent=implication.getConsequent();
        // Both sides are always visited before the comparison, so a change on either side produces
        // a new implication.
        Formula newConsequent=(Formula)oldConsequent.accept(this);

        if ( (oldAntecedent==newAntecedent) && (oldConsequent==newConsequent) )
            return implication;
        else
            return KAON2Manager.factory().implication(newAntecedent, newConsequent);
    }

    /** Substitutes the specified equivalence. */
    public Object visit(Equivalence equivalence) {
        Formula oldFormula1=equivalence.getFormula1();
        Formula newFormula1=(Formula)oldFormula1.accept(this);
        Formula oldFormula2=equivalence.getFormula2();
        // Both sides are visited, and a new equivalence is built if either one came back changed.
        Formula newFormula2=(Formula)oldFormula2.accept(this);

        if ( (oldFormula1==newFormula1) && (oldFormula2==newFormula2) )
            return equivalence;
        else
            return KAON2Manager.factory().equivalence(newFormula1, newFormula2);
    }
	
	public Object visit(FMolecule molecule) {
		final boolean testMode=Flags.testMode;
		FMethodCall[] methodCalls=null;
		// Each method call is visited, which in turn visits its result molecules; the calls array
		// is fetched only when the first call changes.
		for (int ii=0; ii<molecule.getNumberOfMethodCalls(); ii++) {
			FMethodCall old=molecule.getMethodCall(ii);
			FMethodCall since=(FMethodCall)old.accept(this);
			if (old!=since) {
				if (methodCalls==null) methodCalls=molecule.getMethodCalls();
				methodCalls[ii]=since;
			}
			if (testMode) break;
		}
		
		if (methodCalls==null) {
			// No call changed: a molecule without a module gets the binding through replaceTerms,
			// keeping its object, instanceOf and subClassOf; a molecule with a module is returned
			// unchanged.
			if (molecule.getModule()==null) 
				return molecule.replaceTerms(binding,molecule.getObject(),molecule.getInstanceOf(),molecule.getSubClassOf());
			else
				return molecule;
		} else {
			Term module;
			// Some call changed, so the molecule is rebuilt with its own module, or with the
			// binding when it has none.
			if (molecule.getModule()==null)
				module=binding;
			else
				module=molecule.getModule();
			
			// The factory variant is chosen by what is set: subClassOf is checked first, then
			// instanceOf, and otherwise a plain molecule is built from the object and the calls.
			if (molecule.getSubClassOf()!=null) 
				return KAON2Manager.factory().fmoleculeSubClassOf(module,molecule.getObject(),molecule.getSubClassOf(),methodCalls);
			else if (molecule.getInstanceOf()!=null)
				return KAON2Manager.factory().fmoleculeInstanceOf(module,molecule.getObject(),molecule.getInstanceOf(),methodCalls);
			else
				return KAON2Manager.factory().fmolecule(module,molecule.getObject(),methodCalls);			
		}
	}

	public Object visit(FMethodCall call) {
		final boolean testMode=Flags.testMode;
		Object[] results=null;
		for (int ii=0; ii<call.getNumberOfResults(); ii++) {
			FMolecule old=call.getResultFMolecule(ii);
			// Only result positions that hold an F-molecule are visited; positions where
			// getResultFMolecule returns null keep their current value.
			if (old!=null) {
				FMolecule since=(FMolecule)old.accept(this);
				if (old!=since) {
					if (results==null) results=call.getResults();
					results[ii]=since;
				}
			}
			if (testMode) break;
		}
		
		// The call is rebuilt only if some result molecule changed, keeping its method name and
		// type.
		if (results==null)
			return call;
		else
			return call.replaceParts(call.getMethodName(),null,call.getType(),results);
	}
	
}
