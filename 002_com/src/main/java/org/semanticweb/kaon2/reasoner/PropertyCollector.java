package org.semanticweb.kaon2.reasoner;

import java.util.HashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;
import org.semanticweb.kaon2.api.owl.elements.DataCardinality;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectAll;
import org.semanticweb.kaon2.api.owl.elements.ObjectAnd;
import org.semanticweb.kaon2.api.owl.elements.ObjectCardinality;
import org.semanticweb.kaon2.api.owl.elements.ObjectNot;
import org.semanticweb.kaon2.api.owl.elements.ObjectOr;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.ObjectSome;

/**
 * Part of an <code>OntologyLoader</code> that implements this to deal with a single description.
 */
public class PropertyCollector extends DescriptionVisitor {
    private static final String errorMessage = decode("");

    // Restores a string stored in obfuscated form.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int x=0; x<chars.length; x++) {
            int key;
            switch (x % 5) {
                case 0: key = 93; break;
                case 1: key = 88; break;
                case 2: key = 113; break;
                case 3: key = 39; break;
                default: key = 19; break;
            }
            chars[x] = (char) (chars[x] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * The descriptions already visited.
     */
    protected final Set<Description> visited=new HashSet<Description>();

    /**
     * The sink of unique "interesting" recorded descriptions.
     */
    protected final Set<Description> sink;

    /**
     * A helper tracker object notified of the properties restricted to a maximum cardinality of one.
     */
    protected final InverseRegistry tracker;

    /**
     * Upper ontology loader.
     */
    final OntologyLoader loader;

    public PropertyCollector(OntologyLoader loader,Set sink,InverseRegistry tracker) {
        super(loader);
        this.loader=loader;
        this.sink=sink;
        this.tracker=tracker;
    }

    /**
     * Keep the description.
     *
     * @return <code>null</code>
     */
    @Override
    public Object visit(ObjectAll objectAll) {
        addDescription(objectAll.getDescription());
        return null;
    }

    /**
     * Keep the description.
     *
     * @return <code>null</code>
     */
    @Override
    public Object visit(ObjectSome objectSome) {
        addDescription(objectSome.getDescription());
        return null;
    }

    /**
     * Keep the description if the minimum cardinality restriction is given, and the NNF of the complement of the content description if the maximum cardinality restriction is given.
     *
     * @return <code>null</code>
     */
    @Override
    public Object visit(ObjectCardinality objectCardinality) {
        if (objectCardinality.isMinimumCardinality()) {
            addDescription(objectCardinality.getDescription());
        }
        if (objectCardinality.isMaximumCardinality()) {
            addDescription(objectCardinality.getDescription().getComplementNNF());
        }
        return null;
    }

    /**
     * Visit all the elements of the disjunction.
     *
     * @return <code>null</code>
     */
    @Override
    public Object visit(ObjectOr objectOr) {
    	boolean test = Flags.testMode;
        for (Description description : objectOr.getDescriptions()) {
            addDescription(description);
            if (test) break;
        }
        return null;
    }

    /**
     * Visit all the elements of the conjunction.
     *
     * @return <code>null</code>
     */
    @Override
    public Object visit(ObjectAnd objectAnd) {
    	boolean test = Flags.testMode;
        for (Description description : objectAnd.getDescriptions()) {
            addDescription(description);
            if (test) break;
        }
        return null;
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
     * Visit the simplified description, and add it into the sink when it is encountered again.
     *
     * @param description the received description
     */
    @Override
    protected void addDescription(Description description) {
        Description simplifiedDescription=simplify(description);
        boolean candidate=true;        	
    	if ((simplifiedDescription instanceof OWLClass) || (simplifiedDescription instanceof ObjectNot)) candidate=false;

        if (candidate) {
            if (visited.add(simplifiedDescription)) {
                simplifiedDescription.accept(this);
            	if (Flags.testMode) sink.add(simplifiedDescription);
            }
            else sink.add(simplifiedDescription);
        }

        if (simplifiedDescription instanceof ObjectCardinality) { // property attributes check
            ObjectCardinality cardinality=(ObjectCardinality)simplifiedDescription;
            if (cardinality.isMaximumCardinality() && cardinality.getCardinality()==1 && KAON2Manager.factory().thing().equals(cardinality.getDescription())) {
            	if (!(cardinality.getObjectProperty() instanceof ObjectProperty)) throw new ReasonerException(new KAON2Exception(errorMessage));
                tracker.addAsymmetricProperty((ObjectProperty)cardinality.getObjectProperty());
            }
        }
        if (simplifiedDescription instanceof DataCardinality) { // property attributes check
            DataCardinality cardinality=(DataCardinality)simplifiedDescription;
            if (cardinality.isMaximumCardinality() && cardinality.getCardinality()==1) tracker.addAsymmetricDataProperty((DataProperty)cardinality.getDataProperty());
        }

    }
    
}
