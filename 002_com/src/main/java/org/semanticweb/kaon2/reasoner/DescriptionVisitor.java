package org.semanticweb.kaon2.reasoner;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyAttribute;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyRange;
import org.semanticweb.kaon2.api.owl.axioms.DisjointClasses;
import org.semanticweb.kaon2.api.owl.axioms.DisjointUnion;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentClasses;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyAttribute;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyRange;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectOr;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.util.KAON2VisitorAdapter;

/**
 * Part of an <code>OntologyLoader</code> that implements this to deal with a single description.
 */
public abstract class DescriptionVisitor extends KAON2VisitorAdapter {

    protected final OntologyLoader loader;

    protected DescriptionVisitor(OntologyLoader loader) {
        this.loader = loader;
    }

    /**
     * Rewrite the subsumption statement into a disjunction.
     *
     * @return <code>null</code>
     */
    @Override
    public Object visit(SubClassOf subClassOf) {
        addSubsumption(subClassOf.getSubDescription(),subClassOf.getSuperDescription());
        return null;
    }

    /**
     * Split the equivalence statement into a conjunctions of left-hand -> right-hand subsumptions.
     *
     * @return <code>null</code>
     */
    @Override
    public Object visit(EquivalentClasses equivalentClasses) {
    	boolean test = Flags.testMode;
        Description[] descriptions = new Description[equivalentClasses.getDescriptions().size()];
        equivalentClasses.getDescriptions().toArray(descriptions);
        for (int x=0; x<descriptions.length-1; x++) {
            addSubsumption(descriptions[x],descriptions[x+1]);
            addSubsumption(descriptions[x+1],descriptions[x]);
            if (test) return null;
        }
        return null;
    }

    /**
     * Rewrite the disjointness statement into disjunctions.
     *
     * @return <code>null</code>
     */
    @Override
    public Object visit(DisjointClasses disjointClasses) {
    	boolean test = Flags.testMode;
        Description[] descriptions = new Description[disjointClasses.getDescriptions().size()];
        disjointClasses.getDescriptions().toArray(descriptions);
        for (int x=0; x<descriptions.length; x++)
            for (int y=x+1; y<descriptions.length; y++) {
                addDescription(KAON2Manager.factory().objectOr(KAON2Manager.factory().objectNot(descriptions[x]),KAON2Manager.factory().objectNot(descriptions[y])));
                if (test) return null;
            }
        return null;
    }

    /**
     * Split the disjoint covering statement into a conjunction containing a covering description subsumption fact, and disjunctions of negated disjoint classes
     *
     * @return <code>null</code>
     */
    @Override
    public Object visit(DisjointUnion disjointUnion) {
    	boolean test = Flags.testMode;
        ObjectOr coveringDescription=KAON2Manager.factory().objectOr(disjointUnion.getDescriptions());
        addSubsumption(disjointUnion.getOWLClass(),coveringDescription);
        addSubsumption(coveringDescription,disjointUnion.getOWLClass());
        Description[] descriptions=new Description[disjointUnion.getDescriptions().size()];
        disjointUnion.getDescriptions().toArray(descriptions);
        for (int x=0; x<descriptions.length; x++)
            for (int y=x+1; y<descriptions.length; y++) {
                addDescription(KAON2Manager.factory().objectOr(KAON2Manager.factory().objectNot(descriptions[x]),KAON2Manager.factory().objectNot(descriptions[y])));
                if (test) return null;
            }
        return null;
    }

    /**
     * Rewrite the data property attribute statement into a cardinality restriction.
     *
     * @return <code>null</code>
     */
    @Override
    public Object visit(DataPropertyAttribute dataPropertyAttribute) {
        switch (dataPropertyAttribute.getAttribute()) {
        	case 1:
                // cardinality restriction on the data property
                addDescription(KAON2Manager.factory().dataCardinality(1,1,dataPropertyAttribute.getDataProperty(),KAON2Manager.factory().rdfsLiteral()));
                break;
        }
        return null;
    }

    /**
     * Rewrite the data property domain statement into a subsumption w.r.t. the existential restriction.
     *
     * @return <code>null</code>
     */
    @Override
    public Object visit(DataPropertyDomain dataPropertyDomain) {
        // domain(DP, DOM) = \exist DP . \top \sqsubseteq DOM
        addSubsumption(KAON2Manager.factory().dataSome(KAON2Manager.factory().rdfsLiteral(),new DataPropertyExpression[] { dataPropertyDomain.getDataProperty() }),dataPropertyDomain.getDomain());
        return null;
    }

    /**
     * Rewrite the data property range statement into a universal restriction.
     *
     * @return <code>null</code>
     */
    @Override
    public Object visit(DataPropertyRange dataPropertyRange) {
        // range(DP, RAN) = \sall DP . RAN
        addDescription(KAON2Manager.factory().dataAll(dataPropertyRange.getRange(),new DataPropertyExpression[] { dataPropertyRange.getDataProperty() }));
        return null;
    }

    /**
     * Rewrite the object property attribute statement.
     *
     * @return <code>null</code>
     */
    @Override
    public Object visit(ObjectPropertyAttribute objectPropertyAttribute) {
    	boolean test = Flags.testMode;
    	if (!(objectPropertyAttribute.getObjectProperty() instanceof ObjectProperty))
    		throw new ReasonerException(new KAON2Exception(errorMessages[1]));
        switch (objectPropertyAttribute.getAttribute()) {
            case 1:
                // cardinality restriction on the property
                addDescription(KAON2Manager.factory().objectCardinality(1,1,objectPropertyAttribute.getObjectProperty(),KAON2Manager.factory().thing()));
                if (!test) return null;
            case 2: 
            	// cardinality restriction on the inverse property
            	addDescription(KAON2Manager.factory().objectCardinality(
            		1,1,
            		loader.propertyInverses.getInverseProperty((ObjectProperty)objectPropertyAttribute.getObjectProperty()),
            		KAON2Manager.factory().thing()
            	));
            	if (!test) return null;
            case 5: throw new ReasonerException(new KAON2Exception(errorMessages[0]));
            case 6: throw new ReasonerException(new KAON2Exception(errorMessages[2])); 
            case 7: throw new ReasonerException(new KAON2Exception(errorMessages[3]));
        }
        return null;
    }

    /**
     * Rewrite the object property domain statement into a subsumption w.r.t. the existential restriction.
     *
     * @return <code>null</code>
     */
    @Override
    public Object visit(ObjectPropertyDomain objectPropertyDomain) {
        // domain(OP, DOM) = \exist OP . \top \sqsubseteq DOM
        addSubsumption(KAON2Manager.factory().objectSome(objectPropertyDomain.getObjectProperty(),KAON2Manager.factory().thing()),objectPropertyDomain.getDomain());
        return null;
    }

    /**
     * Rewrite the object property range statement into a universal restriction.
     *
     * @return <code>null</code>
     */
    @Override
    public Object visit(ObjectPropertyRange objectPropertyRange) {
        // range(OP, RAN) = \sall OP . RAN
        addDescription(KAON2Manager.factory().objectAll(objectPropertyRange.getObjectProperty(),objectPropertyRange.getRange()));
        return null;
    }

    private static final String[] errorMessages = new String[] {
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

    // Restores a string stored in obfuscated form.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int x=0; x<chars.length; x++) {
            int key;
            switch (x % 5) {
                case 0: key = 68; break;
                case 1: key = 45; break;
                case 2: key = 55; break;
                case 3: key = 16; break;
                default: key = 65; break;
            }
            chars[x] = (char) (chars[x] ^ key);
        }
        return new String(chars).intern();
    }
    
    protected void addSubsumption(Description superDescription,Description subDescription) {
        addDescription(KAON2Manager.factory().objectOr(KAON2Manager.factory().objectNot(superDescription),subDescription));
    }

    /**
     * Returns a simplified version of the description
     * @param description
     * @return the simplified version of the description
     */
    protected Description simplify(Description description) {
    	return description.getNNF().getSimplified();
    }
    
    /**
     * Callback method for transforming the provided description into OCNF axiom
     * @param description
     */
    protected abstract void addDescription(Description description);
    
}
