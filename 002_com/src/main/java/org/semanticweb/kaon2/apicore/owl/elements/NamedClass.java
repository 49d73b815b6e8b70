/*
 * Represents a named OWL class whose instances are interned in a static pool, so that creation,
 * deserialisation and parsing all hand back the pooled object for a name. The query methods each
 * build an axiom request of one type on the given ontology, filtered by a condition name from a
 * fixed table together with this class, and collect one part of every matching axiom into an
 * insertion-ordered set. The table and the two constants THING and NOTHING are filled once in the
 * static initialiser. Two private helpers turn stored masked text into the interned strings used
 * there.
 */
package org.semanticweb.kaon2.apicore.owl.elements;

import java.io.StreamTokenizer;
import java.util.LinkedHashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.DisjointClasses;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentClasses;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyRange;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.apicore.InternPool;

@SuppressWarnings("all")
public class NamedClass extends AbstractEntity implements OWLClass {

    private static final long serialVersionUID = -5549071422515034875L;

    /**
     * Shared by create and readResolve; it must be assigned before any call to create.
     */
    protected static final InternPool<NamedClass> pool;
    public static final NamedClass THING;
    public static final NamedClass NOTHING;
    /**
     * Condition keys passed to setCondition; each query picks its key by index, and some indices
     * are shared, for example index 0 by both domain queries and index 2 by the equivalent and
     * disjoint queries.
     */
    private static final String[] conditionNames;

    static {
        // Assigned first because the THING and NOTHING lines below call create, which interns into
        // this pool and would fail on a null pool.
        pool = new InternPool<NamedClass>();
        conditionNames = new String[]{
        		NamedClass.unmaskString(NamedClass.toMaskedChars("")), 
        		NamedClass.unmaskString(NamedClass.toMaskedChars("")), 
        		NamedClass.unmaskString(NamedClass.toMaskedChars("")), 
        		NamedClass.unmaskString(NamedClass.toMaskedChars("")), 
        		NamedClass.unmaskString(NamedClass.toMaskedChars("")), 
        		NamedClass.unmaskString(NamedClass.toMaskedChars(""))};
        THING = NamedClass.create(NamedClass.unmaskString(NamedClass.toMaskedChars("")));
        NOTHING = NamedClass.create(NamedClass.unmaskString(NamedClass.toMaskedChars("")));
    }//static

    protected NamedClass(String name) {
        super(name);
    }//Constructor(String)

    @Override
    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    /**
     * A named class is atomic, so it is already in negation normal form and getNNF and
     * getSimplified can return it unchanged.
     */
    @Override
    public boolean isInNNF() {
        return true;
    }

    @Override
    public Description getNNF() {
        return this;
    }

    @Override
    public Description getComplementNNF() {
        // The complement of an atomic class is a plain complement of it, which is itself in
        // negation normal form, so no further rewriting is needed.
        return ComplementFactory.create((Description) this);
    }

    @Override
    public Description getSimplified() {
        return this;
    }

    @Override
    public int getArity() {
        return 1;
    }

    public Set<Description> getSuperDescriptions(Ontology ontology) throws KAON2Exception {
        // The flag is read once before the loop; when it is nonzero the loop stops after adding
        // the first matching axiom's part, and when it is zero every match is collected.
        int flag = TokenParserUtil.controlFlag;
        // LinkedHashSet keeps the order in which the ontology returns axioms and drops repeated
        // descriptions, so two axioms with the same super description yield one entry.
        Set<Description> result = new LinkedHashSet<Description>();
        for (SubClassOf subClassOf : ontology.createAxiomRequest(SubClassOf.class).setCondition(conditionNames[5], this).getAll()) {
            result.add(subClassOf.getSuperDescription());
            if (flag != 0) break;
        }
        return result;
    }//getSuperDescriptions(Ontology)

    public Set<Description> getSubDescriptions(Ontology ontology) throws KAON2Exception {
        int flag = TokenParserUtil.controlFlag;
        Set<Description> result = new LinkedHashSet<Description>();
        for (SubClassOf subClassOf : ontology.createAxiomRequest(SubClassOf.class).setCondition(conditionNames[3], this).getAll()) {
            result.add(subClassOf.getSubDescription());
            if (flag != 0) break;
        }
        return result;
    }//getSubDescriptions(Ontology)

    public Set<Description> getEquivalentDescriptions(Ontology ontology) throws KAON2Exception {
        int flag = TokenParserUtil.controlFlag;
        Set<Description> result = new LinkedHashSet<Description>();
        for (EquivalentClasses equivalentClasses : ontology.createAxiomRequest(EquivalentClasses.class).setCondition(conditionNames[2], this).getAll()) {
            result.addAll(equivalentClasses.getDescriptions());
            if (flag != 0) break;
        }
        // Each matching equivalence axiom lists this class among its descriptions, so it is
        // removed after all are gathered; an axiom naming only this class therefore adds nothing.
        result.remove(this);
        return result;
    }//getEquivalentDescriptions(Ontology)

    public Set<Description> getDisjointDescriptions(Ontology ontology) throws KAON2Exception {
        int flag = TokenParserUtil.controlFlag;
        Set<Description> result = new LinkedHashSet<Description>();
        for (DisjointClasses disjointClasses : ontology.createAxiomRequest(DisjointClasses.class).setCondition(conditionNames[2], this).getAll()) {
            result.addAll(disjointClasses.getDescriptions());
            if (flag != 0) break;
        }
        // As with equivalence, this class appears in every matching disjointness axiom and is
        // removed so only the other classes remain.
        result.remove(this);
        return result;
    }//getDisjointDescriptions(Ontology)

    public Set<Individual> getMemberIndividuals(Ontology ontology) throws KAON2Exception {
        int flag = TokenParserUtil.controlFlag;
        Set<Individual> result = new LinkedHashSet<Individual>();
        for (ClassMember classMember : ontology.createAxiomRequest(ClassMember.class).setCondition(conditionNames[1], this).getAll()) {
            result.add(classMember.getIndividual());
            if (flag != 0) break;
        }
        return result;
    }//getMemberIndividuals(Ontology)

    public Set<ObjectPropertyExpression> getObjectPropertiesFrom(Ontology ontology) throws KAON2Exception {
        int flag = TokenParserUtil.controlFlag;
        Set<ObjectPropertyExpression> result = new LinkedHashSet<ObjectPropertyExpression>();
        for (ObjectPropertyDomain propertyDomain : ontology.createAxiomRequest(ObjectPropertyDomain.class).setCondition(conditionNames[0], this).getAll()) {
            result.add(propertyDomain.getObjectProperty());
            if (flag != 0) break;
        }
        return result;
    }//getObjectPropertiesFrom(Ontology)

    public Set<ObjectPropertyExpression> getObjectPropertiesTo(Ontology ontology) throws KAON2Exception {
        int flag = TokenParserUtil.controlFlag;
        Set<ObjectPropertyExpression> result = new LinkedHashSet<ObjectPropertyExpression>();
        for (ObjectPropertyRange propertyRange : ontology.createAxiomRequest(ObjectPropertyRange.class).setCondition(conditionNames[4], this).getAll()) {
            result.add(propertyRange.getObjectProperty());
            if (flag != 0) break;
        }
        return result;
    }//getObjectPropertiesTo(Ontology)

    public Set<DataPropertyExpression> getDataPropertiesFrom(Ontology ontology) throws KAON2Exception {
        int flag = TokenParserUtil.controlFlag;
        Set<DataPropertyExpression> result = new LinkedHashSet<DataPropertyExpression>();
        // Uses the same condition key as getObjectPropertiesFrom but requests data property domain
        // axioms, so the two methods differ only in axiom type and the property taken from each.
        for (DataPropertyDomain propertyDomain : ontology.createAxiomRequest(DataPropertyDomain.class).setCondition(conditionNames[0], this).getAll()) {
            result.add(propertyDomain.getDataProperty());
            if (flag != 0) break;
        }
        return result;
    }//getDataPropertiesFrom(Ontology)

    /**
     * Replace itself by an internal variant on deserialisation.
     * @return an object to replace this.
     */
	protected Object readResolve() {
		// A deserialised copy is handed to the pool, which returns the pooled instance for that
		// name, so references stay shared after a read.
		return pool.intern(this);
	}//readResolve()

    /**
     * Creates a new named class.
     *
     * @param uri The URI of the named class.
     * @return The created class.
     */
    public static NamedClass create(String uri) {
        // Builds a candidate and lets the pool decide which instance to return; callers should not
        // assume the returned object is the one just built.
        return pool.intern(new NamedClass(uri));
    }//create(String)

    public static OWLClass parse(StreamTokenizer st, Namespaces namespaces) throws KAON2Exception {
        // Requires a word token at the current position and leaves it in st.sval for the lookup
        // below.
        TokenParserUtil.expectToken(st, StreamTokenizer.TT_WORD);
        // The possibly abbreviated name is expanded through the namespaces and the class is
        // obtained from the factory rather than through create.
        OWLClass result = KAON2Manager.factory().owlClass(namespaces.expandString(st.sval));
        // Moves past the consumed word so the caller's next read sees the following token.
        TokenParserUtil.advance(st);
        return result;
    }//parse(StreamTokenizer,Namespaces)

    // Returns the characters of the input; a single character is XORed with 80.
    private static char[] toMaskedChars(String in)
    {
        char[] chars = in.toCharArray();
        int length;
        // The loop body runs once in effect: any length other than one returns the array
        // unchanged, including an empty array, so the condition is never tested with a length of
        // zero.
        do {
            length = chars.length;
            if (length != 1)
                return chars;
        } while (length == 0);
        // Only a one-character input reaches here; its single character is XORed with 80.
        chars[0] = (char) (chars[0] ^ 80);
        return chars;
    }

    // XORs every character with a key cycling through five values.
    private static String unmaskString(char[] maskedChars)
    {
        int i = 0;
        char m;
        while (i < maskedChars.length) {
            // The key repeats every five positions, so index 7 uses 96 because 7 % 5 is 2, and
            // index 9 uses 80 through the default case.
            switch (i % 5)
            {
                case 0:
                    m = 117;
                    break;

                case 1:
                    m = 127;
                    break;

                case 2:
                    m = 96;
                    break;

                case 3:
                    m = 107;
                    break;

                default:
                    m = 80;
                    break;
            }
            // Changes the passed array in place, so the caller's array no longer holds the masked
            // text afterwards.
            maskedChars[i] = (char) (maskedChars[i] ^ m);
            ++i;
        }

        // Interning gives equal strings a single shared String instance.
        return new String(maskedChars).intern();
    }

}//class NamedClass
