package org.semanticweb.kaon2.reasoner;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyAttribute;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyRange;
import org.semanticweb.kaon2.api.owl.axioms.DisjointClasses;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentClasses;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyAttribute;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyRange;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;
import org.semanticweb.kaon2.api.owl.elements.Description;

/**
 * Part of an <code>OntologyLoader</code> that implements this to deal with a single description.
 */
public class AxiomRewriter extends DescriptionVisitor {
    
	/**
     * Upper ontology loader.
     */
    final OntologyLoader loader;

    protected AxiomRewriter(OntologyLoader loader) {
        super(loader);
        this.loader=loader;
    }
    
    /**
     * Pass the class member assertion to the axiom collector.
     */
    @Override
    public Object visit(ClassMember member) {
        try {
            loader.axiomCollector.addAssertion(member.getDescription(),member.getIndividual());
            return null;
        } catch (KAON2Exception ex) { throw new ReasonerException(ex); }
    }
    
	/**
	 * Simplify the description and pass it to the axiom collector.
	 */
    @Override
    protected void addDescription(Description description) {
        try {
        	description=simplify(description);
            loader.axiomCollector.addAxiomDescription(description);
        } catch (KAON2Exception ex) { throw new ReasonerException(ex); }
    }

    /**
     * Pass this axiom to the axiom collector and rewrite it.
     */
    @Override
    public Object visit(SubClassOf ax) {
        loader.axiomCollector.registerAxiom(ax);
        return super.visit(ax);
    }

    /**
     * Pass this axiom to the axiom collector and rewrite it.
     */
    @Override
    public Object visit(EquivalentClasses ax) {
        loader.axiomCollector.registerAxiom(ax);
        return super.visit(ax);
    }
    
    /**
     * Pass this axiom to the axiom collector and rewrite it.
     */
    @Override
    public Object visit(DisjointClasses ax) {
        loader.axiomCollector.registerAxiom(ax);
        return super.visit(ax);
    }
    
    /**
     * Pass this axiom to the axiom collector and rewrite it.
     */
    @Override
    public Object visit(DataPropertyAttribute ax) {
        switch (ax.getAttribute()) {
        	case 1:
        		loader.axiomCollector.registerAxiom(ax);
        		return super.visit(ax);
        }
        return null;
    }

    /**
     * Pass this axiom to the axiom collector and rewrite it.
     */
    @Override
    public Object visit(DataPropertyDomain ax) {
        loader.axiomCollector.registerAxiom(ax);
        return super.visit(ax);
    }

    /**
     * Pass this axiom to the axiom collector and rewrite it.
     */
    @Override
    public Object visit(DataPropertyRange ax) {
        loader.axiomCollector.registerAxiom(ax);
        return super.visit(ax);
    }

    /**
     * Pass this axiom to the axiom collector and rewrite it.
     */
    @Override
    public Object visit(ObjectPropertyAttribute ax) {
        switch (ax.getAttribute()) {
        	case 1: 
        	case 2:
        		loader.axiomCollector.registerAxiom(ax);
	        	return super.visit(ax);        		
        }
        return null;
    }

    /**
     * Pass this axiom to the axiom collector and rewrite it.
     */
    @Override
    public Object visit(ObjectPropertyDomain ax) {
        loader.axiomCollector.registerAxiom(ax);
        return super.visit(ax);
    }

    /**
     * Pass this axiom to the axiom collector and rewrite it.
     */
    @Override
    public Object visit(ObjectPropertyRange ax) {
        loader.axiomCollector.registerAxiom(ax);
        return super.visit(ax);
    }

}
