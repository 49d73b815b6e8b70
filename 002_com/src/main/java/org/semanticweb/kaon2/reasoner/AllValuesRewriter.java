/*
 * Collects universal restrictions from descriptions and turns them into subclass axioms over
 * related properties. Descriptions come in through addDescription or class assertions, are
 * simplified, and are then walked by the visit methods, which record reached ObjectAll
 * restrictions in allValues and descend into the fillers and operands of existential, cardinality,
 * union and intersection descriptions. computeAxioms then combines the collected restrictions with
 * the loader's property-inverse data, builds the axioms and empties allValues, so descriptions
 * must be added before it is called.
 */
package org.semanticweb.kaon2.reasoner;

import java.util.HashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectAll;
import org.semanticweb.kaon2.api.owl.elements.ObjectAnd;
import org.semanticweb.kaon2.api.owl.elements.ObjectCardinality;
import org.semanticweb.kaon2.api.owl.elements.ObjectOr;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.ObjectSome;

public class AllValuesRewriter extends DescriptionVisitor {

    /**
     * The collected {@link ObjectAll} restrictions whose filler is not nothing.
     */
    protected final Set<ObjectAll> allValues=new HashSet<ObjectAll>();

    /**
     * Kept so that computeAxioms can query propertyInverses for the properties related to each
     * restricted property.
     */
    final OntologyLoader ontologyLoader;

    public AllValuesRewriter(OntologyLoader ontologyLoader) {
        super(ontologyLoader);
        this.ontologyLoader=ontologyLoader;
    }

    /**
     * A restriction whose filler equals the factory's nothing class is not recorded; any other
     * ObjectAll reached here is added to allValues.
     */
    @Override
    public Object visit(ObjectAll allValuesFrom) {
        if (!allValuesFrom.getDescription().equals(KAON2Manager.factory().nothing()) &&
            !allValuesFrom.getDescription().equals(KAON2Manager.factory().nothing())) {
            allValues.add(allValuesFrom);
        }
        // The filler is visited whether or not the restriction was recorded, so universal
        // restrictions nested inside it are also collected.
        allValuesFrom.getDescription().accept(this);
        return null;
    }

    @Override
    public Object visit(ObjectSome someValuesFrom) {
        someValuesFrom.getDescription().accept(this);
        return null;
    }

    @Override
    public Object visit(ObjectCardinality cardinality) {
        cardinality.getDescription().accept(this);
        // For any cardinality type other than 0, the negation normal form of the filler's
        // complement is visited as well, so universal restrictions that appear only in that
        // complement are collected too.
        if (cardinality.getCardinalityType()!=0)
            cardinality.getDescription().getComplementNNF().accept(this);
        return null;
    }

    @Override
    public Object visit(ObjectOr disjunction) {
        for (Description description : disjunction.getDescriptions()) {
            description.accept(this);
            if (Flags.enabled)
                break;
        }
        return null;
    }

    @Override
    public Object visit(ObjectAnd conjunction) {
        for (Description description : conjunction.getDescriptions()) {
            description.accept(this);
            if (Flags.enabled)
                break;
        }
        return null;
    }

    @Override
    public Object visit(ClassMember classAssertion) {
        // Class assertion descriptions go through addDescription, so they are simplified before
        // traversal like every other added description.
        addDescription(classAssertion.getDescription());
        return null;
    }

    @Override
    protected void addDescription(Description description) {
        // Traversal always runs on the simplified form, so the restrictions collected are those of
        // the simplified description, not the input as given.
        description=simplify(description);
        description.accept(this);
    }

    public Set<Axiom> computeAxioms() throws KAON2Exception {
        // Derive subclass axioms between nested universal restrictions over the related properties
        Set<Axiom> axioms=new HashSet<Axiom>();
        for (ObjectAll allValuesFrom : allValues) {
            // Only named object properties can be handled; any other property expression aborts
            // with a KAON2Exception, and allValues is then left uncleared.
            if (!(allValuesFrom.getObjectProperty() instanceof ObjectProperty))
                throw new KAON2Exception(message);
            ObjectProperty objectProperty=(ObjectProperty)allValuesFrom.getObjectProperty();
            for (ObjectProperty invRole : ontologyLoader.propertyInverses.getSharedClosedProperties(objectProperty)) {
                ObjectAll invRoleAll=KAON2Manager.factory().objectAll(invRole,allValuesFrom.getDescription());
                for (ObjectProperty auxRole : ontologyLoader.propertyInverses.getSharedClosedProperties(invRole)) {
                    ObjectAll auxRoleAll=KAON2Manager.factory().objectAll(auxRole,allValuesFrom.getDescription());
                    ObjectAll auxAll=KAON2Manager.factory().objectAll(auxRole,auxRoleAll);
                    // For a collected restriction over R with filler C, a property S returned for
                    // R and a property T returned for S, this adds the axiom that the universal
                    // restriction over S with C is a subclass of the one over T whose filler is
                    // the one over T with C.
                    axioms.add(KAON2Manager.factory().subClassOf(invRoleAll,auxAll));
                    if (Flags.enabled)
                        break;
                }
                if (Flags.enabled)
                    break;
            }
            if (Flags.enabled)
                break;
        }
        // Clearing makes the collected set single-use: a second call with no new descriptions
        // returns an empty set.
        allValues.clear();
        return axioms;
    }

	private static final String message;
	static{
		// The exception text for computeAxioms is built once here by XORing each character of the
		// literal with a value chosen by its position modulo five.
		char[] chars="".toCharArray();
		for (int i=0;i<chars.length;i++){
			int not=i%5;
			switch (not){
			case 0:
				chars[i]^=12;
				break;
			case 1:
				chars[i]^=7;
				break;
			case 2:
				chars[i]^=111;
				break;
			case 3:
				chars[i]^=2;
				break;
			default:
				chars[i]^=73;
			}
		}
		message=new String(chars).intern();
	}
}
