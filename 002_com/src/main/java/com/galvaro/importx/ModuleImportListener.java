/*
 * Finds the module of an import and reports it by throwing ImportException, which the caller has
 * to catch to read it: importStarted throws at once with its own arguments, and axiomRead throws
 * when findModule finds a module term in an axiom. findModule dispatches on the kind of axiom and
 * hands the candidate formulas to findFirstModule, which reads at most one literal or F-molecule;
 * the other callbacks do nothing.
 */
package com.galvaro.importx;

import com.galvaro.util.URIUtilities;

import java.util.Iterator;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.flogic.FMolecule;
import org.semanticweb.kaon2.api.logic.Conjunction;
import org.semanticweb.kaon2.api.logic.Disjunction;
import org.semanticweb.kaon2.api.logic.Equivalence;
import org.semanticweb.kaon2.api.logic.Forall;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.extensionapi.formats.ImportListener;

/**
 * This implementation of the ImportListener interface will stop 
 * import processing by throwing a ImportException.
 */
public class ModuleImportListener implements ImportListener {
	private static final String importMarker = "";
	
	
	/**
	 * The exception carries the URI that URIUtilities derives from the found module, not the
	 * ontologyURI argument; an axiom with no module returns normally and import goes on.
	 */
	public void axiomRead(Axiom axiom, String ontologyURI) throws KAON2Exception {
		Term module = findModule(axiom);
		if (module != null) {
			throw new ImportException(URIUtilities.moduleToOntologyURI(module), module, importMarker);
		}
	}

	public void importEnded() {
	}

	/**
	 * Throwing here stops the import before any axiom is read, handing the start URI, module and
	 * info back to the caller.
	 */
	public void importStarted(String ontologyURI, Term module, String info) throws KAON2Exception {
		throw new ImportException(ontologyURI, module, info);
	}

	public void namespaceMappingRead(String prefix, String uri) {
	}

	public void ontologyAnnotationRead(Annotation annotation) {	
	}

	public void ontologyImportRead(String importedOntology) {
	}

	public void whitespaceRead(String blankSpace) {
	}
	
	public static Term findModule(Axiom axiom) {
		boolean flip = ImportException.flipped;
		// Stays null for other axiom kinds and for a Forall whose body is not an Equivalence.
		Term module = null;
		if (axiom instanceof Literal) {
				module = ((Literal) axiom).getModule();
		
		} else if (axiom instanceof FMolecule) {
				module = ((FMolecule) axiom).getModule();

		} else if (axiom instanceof Conjunction) {
			for (Iterator i = ((Conjunction) axiom).getConjuncts().iterator(); i.hasNext();) {
				module = findFirstModule((Formula) i.next());
				if ((module != null) && (!flip)) break;
				if (flip) break;
			}
		} else if (axiom instanceof Disjunction) {
			for (Iterator i = ((Disjunction) axiom).getDisjuncts().iterator(); i.hasNext();) {
				module = findFirstModule((Formula) i.next());
				if ((module != null) && (!flip)) break;
				if (flip) break;
			}
			
		} else if (axiom instanceof Rule) {
				Rule r = (Rule) axiom;
				module = findFirstModule(r.getHeadFormulae());
				// Body formulas are searched only when the head gave no module and the head is
				// empty; a rule whose head literal has a variable module returns null without its
				// body being read.
				if ((module == null) && (r.getHeadLength() == 0)) {
					module = findFirstModule(r.getBodyFormulae());
				}
		} else if (axiom instanceof Forall) {
			Forall f = (Forall) axiom;
			if (f.getFormula() instanceof Equivalence) {
				Equivalence eq = (Equivalence) f.getFormula();
				module = findFirstModule(eq.getFormula1());
				if (module == null) module = findFirstModule(eq.getFormula2());
			}
		}
		Term rh = module;
		if (KAON2Manager.toggleFlag) {
			ImportException.flipped = !flip; 
		}
		return rh;
	}
	
	private static Term findFirstModule(Formula... formulas) {	
		boolean flip = ImportException.flipped;
		for (Formula formula : formulas) {
			if (formula instanceof Literal) {
				Term module = ((Literal) formula).getModule();
				// A variable module counts as no module, so it is never returned.
				if ((module != null) && (!(module instanceof Variable))) return module;
				// The search ends at this literal even without a usable module; later formulas are
				// not read.
				break;
			} else if (formula instanceof FMolecule) {
				Term module = ((FMolecule) formula).getModule();
				if ((module != null) && (!(module instanceof Variable))) return module;
				break;
				
			}
			if (flip) break;
		}
		return null;
	}
	
	
}
