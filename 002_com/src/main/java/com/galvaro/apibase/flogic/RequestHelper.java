package com.galvaro.apibase.flogic;

import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;
import com.galvaro.obfuscation.ExcludePublicMembers;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.Request;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;

@ExcludePublicMembers
public class RequestHelper {

	private final Ontology ontology;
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
                return 86;
            case 1:
                return 41;
            case 2:
                return 10;
            case 3:
                return 106;
            default:
                return 22;
        }
    }
    
	public RequestHelper(Ontology ontology) {
		this.ontology = ontology;
	}

	public Ontology getOntology() {
		return ontology;
	}
	
	/**
     * Creates a Request of the DirectiIsa Predicate. If a term is null, no
     * condition is set for its position.
     * 
     * @param subclass
     *            The first Term of the Literal.
     * @param superclass
     *            The second Term of the Literal.
     * @return The newly created DirectiIsa Request.
     */
    public Request<Literal> createDirectIsaRequest(Term subclass, Term superclass) {
		final Request<Literal> request = ontology.createAxiomRequest(Literal.class);
		request.setCondition(strings[1], NewFLogicStandards.directisaPredicate());
		if (subclass != null) {
			request.setCondition(strings[0], 0, subclass);
		}
		if (superclass != null) {
			request.setCondition(strings[0], 1, superclass);
		}
		return request;
	}
    
    /**
     * Creates a Request of the DirectSub Predicate. If a term is null, no
     * condition is set for its position.
     * 
     * @param subclass
     *            The first Term of the Literal.
     * @param superclass
     *            The second Term of the Literal.
     * @return The newly created DirectSub Request.
     */
    public Request<Literal> createDirectSubRequest(Term subclass, Term superclass) {
		final Request<Literal> request = ontology.createAxiomRequest(Literal.class);
		request.setCondition(strings[1], NewFLogicStandards.directsubPredicate());
		if (subclass != null) {
			request.setCondition(strings[0], 0, subclass);
		}
		if (superclass != null) {
			request.setCondition(strings[0], 1, superclass);
		}
		return request;
	}
    
    /**
     * Creates a Request of the Concept Predicate. If the term is null, no
     * condition is set for it.
     * 
     * @param concept
     *            The Term of the Literal.
     * @return The newly created Concept Request.
     */
    public Request<Literal> createConceptRequest(Term concept) {
		final Request<Literal> request = ontology.createAxiomRequest(Literal.class);
		request.setCondition(strings[1], NewFLogicStandards.conceptPredicate());
		if (concept != null) {
			request.setCondition(strings[0], 0, concept);
		}
		return request;
	}
    
    /**
     * Creates a Request of the Att Predicate. If a term is null, no condition
     * is set for its position.
     * 
     * @param concept
     *            The Concept Term of the Literal.
     * @param att
     *            The Attribute Term of the Literal.
     * @param type
     *            The Type Term of the Literal.
     * @return The newly created Att Request.
     */
    public Request<Literal> createAttRequest(Term concept, Term att, Term type) {
		final Request<Literal> request = ontology.createAxiomRequest(Literal.class);
		request.setCondition(strings[1], NewFLogicStandards.attPredicate());
		if (concept != null) {
			request.setCondition(strings[0], 0, concept);
		}
		if (att != null) {
			request.setCondition(strings[0], 1, att);
		}
		if (type != null) {
			request.setCondition(strings[0], 2, type);
		}
		return request;
	}
    
    /**
     * Creates a Request of the DirectAtttype Predicate. If a value is null, no
     * condition is set for its position.
     * 
     * @param concept
     *            The first Term of the Literal.
     * @param att
     *            The second Term of the Literal.
     * @param type
     *            The third Term of the Literal.
     * @param minCard
     *            The fourth Term of the Literal.
     * @param maxCard
     *            The fifth Term of the Literal.
     * @return The newly created Direct Att Type Request.
     */
    public Request<Literal> createDirectAttTypeRequest(Term concept, Term att,
			Term type, Integer minCard, Integer maxCard) {
		final Request<Literal> request = ontology.createAxiomRequest(Literal.class);
		request.setCondition(strings[1], NewFLogicStandards.directatttypePredicate());
		if (concept != null) {
			request.setCondition(strings[0], 0, concept);
		}
		if (att != null) {
			request.setCondition(strings[0], 1, att);
		}
		if (type != null) {
			request.setCondition(strings[0], 2, type);
		}
		if (minCard != null) {
			final Constant minTerm = KAON2Manager.factory().constant(minCard.doubleValue());
			request.setCondition(strings[0], 3, minTerm);
		}
		if (maxCard != null) {
			final Constant maxTerm = KAON2Manager.factory().constant(maxCard.doubleValue());
			request.setCondition(strings[0], 4, maxTerm);
		}

		return request;
	}

    /**
     * Creates a Request. If a term is null, no condition is set for its
     * position.
     * 
     * @param predicate
     *            The predicate of the literal
     * @param terms
     *            The terms of the literal
     * @return The newly created Request.
     */
    public Request<Literal> createRequest(PredicateSymbol predicate, Term[] terms) {
		final boolean wasInterrupted = FLogicOperation.reportAborted;
		final Request<Literal> request = ontology.createAxiomRequest(Literal.class);
		request.setCondition(strings[1], predicate);
		
		if (terms != null) {
            for (int i = 0; i < terms.length; i++) {
                final Term termToCond = terms[i];
				if (termToCond != null) {
					request.setCondition(strings[0], i, termToCond);
				}
				if (wasInterrupted) {
					break;
				}
			}
		}
		
		return request;
	}
}
