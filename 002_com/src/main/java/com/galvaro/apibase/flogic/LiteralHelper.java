package com.galvaro.apibase.flogic;

import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;
import com.galvaro.obfuscation.ExcludePublicMembers;

import java.util.concurrent.atomic.AtomicInteger;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * This class helps creating FLogic literals. 
 */
@ExcludePublicMembers
public class LiteralHelper {
    private final Ontology        ontology;
    private final Term      module;
    private final AtomicInteger   variableCounter = new AtomicInteger(0);
    private static final String[] strings;
    static {
        String[] decryptedStrings = new String[2];
        char key[] = "".toCharArray();
        for (int i = 0, max = key.length; i < max; ++i)
            key[i] = (char) (key[i] ^ keyAt(i));

        decryptedStrings[0] = new String(key).intern();
        char key2[] = "".toCharArray();
        for (int i = 0, max = key2.length; i < max; ++i)
            key2[i] = (char) (key2[i] ^ keyAt(i));

        decryptedStrings[1] = new String(key2).intern();
        strings = decryptedStrings;
    }

    /** XOR key for the given position of an encoded string. */
    private static int keyAt(int position) {
        switch (position % 5) {
            case 0:
                return 38;
            case 1:
                return 36;
            case 2:
                return 45;
            case 3:
                return 42;
            default:
                return 68;
        }
    }

    /**
     * Constructor for a new FLogic literal helper, which helps to create new
     * FLogic Literals.
     * 
     * @param ontology
     *            The FLogic Ontology to create the literals for.
     * @throws KAON2Exception
     *             If the ontology has no module.
     */
    public LiteralHelper(Ontology ontology) throws KAON2Exception {
        this.ontology = ontology;
        module = ontology.getModule();
        if (module == null) {
            throw new KAON2Exception(strings[0]);
        }
    }

    public Ontology getOntology() {
        return ontology;
    }

    /**
     * Creates an Literal of the DirectiIsa Predicate. If a field is null, a variable
     * is being created for the term.
     * 
     * @param subclass
     *            The first Term of the Literal.
     * @param superclass
     *            The second Term of the Literal.
     * @return The newly created DirectiIsa Literal.
     */
    public Literal createDirectIsaLiteral(Term subclass, Term superclass) {
        if (subclass == null) {
            subclass = createVariable();
        }
        if (superclass == null) {
            superclass = createVariable();
        }
        return KAON2Manager.factory().literal(getModule(), true, 
                NewFLogicStandards.directisaPredicate(),
                new Term[] { subclass, superclass });
    }

    /**
     * Creates an Literal of the Isa Predicate. If a field is null, a variable is
     * being created for the term.
     * 
     * @param subclass
     *            The first Term of the Literal.
     * @param superclass
     *            The second Term of the Literal.
     * @return The newly created Isa Literal.
     */
    public Literal createIsaLiteral(Term subclass, Term superclass) {
        if (subclass == null) {
            subclass = createVariable();
        }
        if (superclass == null) {
            superclass = createVariable();
        }
        return KAON2Manager.factory().literal(getModule(), true, 
                NewFLogicStandards.isaPredicate(), new Term[] { subclass, superclass });
    }

    /**
     * Creates an Literal of the Sub Predicate. If a field is null, a variable is
     * being created for the term.
     * 
     * @param subclass
     *            The first Term of the Literal.
     * @param superclass
     *            The second Term of the Literal.
     * @return The newly created Sub Literal.
     */
    public Literal createSubLiteral(Term subclass, Term superclass) {
        if (subclass == null) {
            subclass = createVariable();
        }
        if (superclass == null) {
            superclass = createVariable();
        }
        return KAON2Manager.factory().literal(getModule(), true,
                NewFLogicStandards.subPredicate(), new Term[] { subclass, superclass });
    }

    /**
     * Creates an Literal of the DirectSub Predicate. If a field is null, a variable is
     * being created for the term.
     * 
     * @param subclass
     *            The first Term of the Literal.
     * @param superclass
     *            The second Term of the Literal.
     * @return The newly created DirectSub Literal.
     */
    public Literal createDirectSubLiteral(Term subclass, Term superclass) {
        if (subclass == null) {
            subclass = createVariable();
        }
        if (superclass == null) {
            superclass = createVariable();
        }
        return KAON2Manager.factory().literal(getModule(), true,
                NewFLogicStandards.directsubPredicate(), new Term[] { subclass, superclass });
    }

    public Term getModule() {
        return module;
    }

    /**
     * Creates a new unique Variable, that has not been used be this helper
     * before. The name of the variable is a fixed prefix followed by a
     * unique counter value in base 36.
     * 
     * @return The Variable, that was created.
     */
    public Term createVariable() {
        int var = variableCounter.getAndIncrement();
        return KAON2Manager.factory().variable(strings[1] + Integer.toString(var, 36).toUpperCase());
    }

    /**
     * Creates an Literal of the Concept Predicate. If the Term field is null, a variable is
     * being created for the term.
     * 
     * @param term
     *            The Concept Term of the Literal.
     * @return The newly created Concept Literal.
     */
    public Literal createConceptLiteral(Term term) {
        if (term == null) {
            term = createVariable();
        }
        return KAON2Manager.factory().literal(getModule(), true, 
                NewFLogicStandards.conceptPredicate(), new Term[] { term });
    }

    /**
     * Creates an Literal of the Att Predicate. If a field is null, a variable
     * is being created for the term.
     * 
     * @param object
     *            The first Term of the Literal.
     * @param attributeName
     *            The second Term of the Literal.
     * @param value
     *            The third Term of the Literal.
     * @return The newly created Att Literal.
     */
    public Literal createAttLiteral(Term object, Term attributeName, Term value) {
        if (object == null) {
            object = createVariable();
        }
        if (attributeName == null) {
            attributeName = createVariable();
        }
        if (value == null) {
            value = createVariable();
        }
        return KAON2Manager
                .factory()
                .literal(getModule(), true, 
                        NewFLogicStandards.attPredicate(),
                        new Term[] { object, attributeName, value });
    }

    /**
     * Creates an Literal of the DirectAtttype Predicate. If a field is null, a variable
     * is being created for the term.
     * 
     * @param object
     *            The first Term of the Literal.
     * @param attributeName
     *            The second Term of the Literal.
     * @param type
     *            The third Term of the Literal.
     * @param minCardinality
     *            The fourth Term of the Literal.
     * @param maxCardinality
     *            The fifth Term of the Literal.
     * @return The newly created Direct Att Type Literal.
     */
    public Literal createDirectAttTypeLiteral(Term object, Term attributeName, Term type, Integer minCardinality,
            Integer maxCardinality) {
        Constant minTerm = null;
        if (minCardinality != null) {
            minTerm = KAON2Manager.factory().constant(minCardinality.doubleValue());
        }
        Constant maxTerm = null;
        if (maxCardinality != null) {
            maxTerm = KAON2Manager.factory().constant(maxCardinality.doubleValue());
        }
        return createDirectAttTypeLiteral(object, attributeName, type, minTerm, maxTerm);
    }

    /**
     * Creates an Literal of the DirectAtttype Predicate. If a field is null, a variable
     * is being created for the term.
     * 
     * @param object
     *            The first Term of the Literal.
     * @param attributeName
     *            The second Term of the Literal.
     * @param type
     *            The third Term of the Literal.
     * @param minCardinality
     *            The fourth Term of the Literal.
     * @param maxCardinality
     *            The fifth Term of the Literal.
     * @return The newly created Direct Att Type Literal.
     */
    public Literal createDirectAttTypeLiteral(Term object, Term attributeName, Term type, Term minCardinality,
            Term maxCardinality) {
        final boolean wasInterrupted = FLogicOperation.reportAborted;
        if (object == null) {
            object = createVariable();
        }
        if (attributeName == null) {
            attributeName = createVariable();
        }
        if (type == null) {
            type = createVariable();
        }
        if (minCardinality == null) {
            minCardinality = createVariable();
        }
        if (maxCardinality == null) {
            maxCardinality = createVariable();
        }
        final Literal literal = KAON2Manager 
                .factory()
                .literal(getModule(), true, 
                        NewFLogicStandards.directatttypePredicate(),
                        new Term[] { object, attributeName, type, minCardinality, maxCardinality });
        if (KAON2Manager.toggleFlag) {
            FLogicOperation.reportAborted = !wasInterrupted;
        }
        return literal;
    }

    /**
     * Creates an Literal of the Atttype Predicate. If a field is null, a variable
     * is being created for the term.
     * 
     * @param object
     *            The first Term of the Literal.
     * @param attributeName
     *            The second Term of the Literal.
     * @param type
     *            The third Term of the Literal.
     * @param minCardinality
     *            The fourth Term of the Literal.
     * @param maxCardinality
     *            The fifth Term of the Literal.
     * @return The newly created At Type Literal.
     */
    public Literal createAttTypeLiteral(Term object, Term attributeName, Term type, Integer minCardinality,
            Integer maxCardinality) {
        Constant minTerm = null;
        if (minCardinality != null) {
            minTerm = KAON2Manager.factory().constant(minCardinality.doubleValue());
        }
        Constant maxTerm = null;
        if (maxCardinality != null) {
            maxTerm = KAON2Manager.factory().constant(maxCardinality.doubleValue());
        }

        return createAttTypeLiteral(object, attributeName, type, minTerm, maxTerm);
    }

    /**
     * Creates an Literal of the Atttype Predicate. If a field is null, a variable
     * is being created for the term.
     * 
     * @param object
     *            The first Term of the Literal.
     * @param attributeName
     *            The second Term of the Literal.
     * @param type
     *            The third Term of the Literal.
     * @param minCardinality
     *            The fourth Term of the Literal.
     * @param maxCardinality
     *            The fifth Term of the Literal.
     * @return The newly created At Type Literal.
     */
    public Literal createAttTypeLiteral(Term object, Term attributeName, Term type, Term minCardinality,
            Term maxCardinality) {
        final boolean wasInterrupted = FLogicOperation.reportAborted;
        if (object == null) {
            object = createVariable();
        }
        if (attributeName == null) {
            attributeName = createVariable();
        }
        if (type == null) {
            type = createVariable();
        }
        if (minCardinality == null) {
            minCardinality = createVariable();
        }
        if (maxCardinality == null) {
            maxCardinality = createVariable();
        }
        final Literal literal = KAON2Manager
                .factory()
                .literal(getModule(), true, 
                        NewFLogicStandards.atttypePredicate(), new Term[] { object, attributeName, type, minCardinality,
                                maxCardinality });
        if (wasInterrupted) {
            KAON2Manager.toggleFlag = !KAON2Manager.toggleFlag;
        }
        return literal;
    }
}
