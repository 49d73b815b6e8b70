package org.semanticweb.kaon2.reasoner.sparql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.util.Properties;

import org.junit.Test;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.apicore.OwlOntologyManager;

/**
 * SPARQL over an OWL ontology: a SELECT query read into literals over the ontology's vocabulary, and a malformed
 * query reported with the tokens that were expected (the answers: reasoner.OwlClassificationTest).
 */
public class SparqlParserTest {

    /**
     * Every IRI of the test ontology is this namespace plus a local name.
     */
    private static final String EX = "http://test.example/people#";

    private Ontology people() throws Exception {
        // the ontology language key of the configuration is a hidden string, so an OWL manager is created directly
        Ontology ontology = new OwlOntologyManager(new Properties()).createOntology(EX, null);
        KAON2Factory f = KAON2Manager.factory();
        ontology.addAxiom(f.declaration(f.dataProperty(EX + "age")));
        ontology.addAxiom(f.subClassOf(f.owlClass(EX + "Student"), f.owlClass(EX + "Person")));
        ontology.addAxiom(f.classMember(f.owlClass(EX + "Student"), f.individual(EX + "ann")));
        ontology.addAxiom(f.classMember(f.owlClass(EX + "Person"), f.individual(EX + "bob")));
        // ann's age is an Integer constant; the query below binds it to ?a.
        ontology.addAxiom(f.dataPropertyMember(f.dataProperty(EX + "age"), f.individual(EX + "ann"), f.constant(Integer.valueOf(20))));
        return ontology;
    }

    @Test
    public void selectQueryIsReadIntoOntologyLiterals() throws Exception {
        Ontology ontology = people();
        // The ';' reuses the subject ?x, so the WHERE clause becomes two atoms in this order: the
        // type triple, then the age triple.
        ParsedQuery query = new SparqlParser(new StringReader("PREFIX ex: <" + EX + "> "
                + "SELECT DISTINCT ?x ?a WHERE { ?x <http://www.w3.org/1999/02/22-rdf-syntax-ns#type> ex:Person ; ex:age ?a } LIMIT 5"))
                .parse(ontology, new Namespaces());
        assertEquals(QueryType.SELECT, query.queryType);
        assertTrue(query.distinct);
        assertEquals(5, query.limit);
        // Distinguished variables keep the order of the SELECT clause.
        assertEquals("[x, a]", names(query.getDistinguishedVariables()));
        Literal type = query.whereClause.atoms.get(0);
        Literal age = query.whereClause.atoms.get(1);
        assertEquals(KAON2Manager.factory().owlClass(EX + "Person"), type.getPredicate());
        assertEquals(KAON2Manager.factory().dataProperty(EX + "age"), age.getPredicate());
        // The age atom's first argument is ?x, carried over by the ';'.
        assertEquals(KAON2Manager.factory().variable("x"), age.getArgument(0));
    }

    @Test
    public void malformedQueryNamesExpectedTokens() throws Exception {
        try {
            // The triple has a subject and predicate but no object, so parsing must fail.
            new SparqlParser(new StringReader("SELECT ?x WHERE { ?x <" + EX + "p> }")).parse(people(), new Namespaces());
            fail("parsed a triple without object");
        } catch (SparqlParseException e) {
            // the triple is not complete, so it is not read as one; the message names the triple forms expected
            assertTrue(e.getMessage(), e.getMessage().contains("Encountered \"?x\"") && e.getMessage().contains("<VAR> <IRI_REF> <VAR>"));
        }
    }

    /**
     * Joins variable names as "[x, a]"; an empty array gives "[]". Each element must be a
     * Variable, or the cast throws.
     */
    private static String names(Object[] variables) {
        StringBuffer buffer = new StringBuffer("[");
        for (int i = 0; i < variables.length; i++)
            buffer.append(i == 0 ? "" : ", ").append(((org.semanticweb.kaon2.api.logic.Variable) variables[i]).getVariableName());
        return buffer.append(']').toString();
    }
}
