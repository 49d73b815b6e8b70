/*
 * Feeds F-Logic text through FlogicFormatHandler into an ontology whose manager is asked for the
 * F_LOGIC language. Each axiom read is stored, except headless rules, whose text is collected as a
 * query and later run through the ontology's reasoner. The tests check the answers of a recursive
 * rule, the answer of a rule over molecules written with a namespace prefix, and that a syntax
 * error comes out as a KAON2Exception wrapping the parser's ParseException with its line.
 */
package com.galvaro.datamodel.compiler.flogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galvaro.files.FlogicFormatHandler;
import com.galvaro.flogic.flparser.parser.ParseException;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.reasoner.Query;
import org.semanticweb.kaon2.extensionapi.formats.ImportListener;
import org.semanticweb.kaon2.util.InterruptFlag;

public class FLogicCompilerTest {

    private static final String URI = "http://test.example/family";

    /**
     * Filled by the axiomRead callback in read; JUnit makes a new instance for each test, so the
     * list starts empty every time.
     */
    private final List<String> queries = new ArrayList<String>();

    @Test
    public void factsRuleAndQueryReadIntoAnOntologyGiveTheAnswers() throws Exception {
        Ontology ontology = ontology();
        read(ontology, "% a family\nparent(tom, bob).\nparent(bob, ann).\nparent(ann, \"Joe\").\n"
                + "ancestor(X, Y) :- parent(X, Y).\nancestor(X, Z) :- parent(X, Y), ancestor(Y, Z).\n"
                + "?- ancestor(bob, X).\n");
        // On failure the message lists the stored axioms; the headless query is kept out of them
        // by read.
        assertEquals(ontology.createAxiomRequest().get().toString(), 6, ontology.createAxiomRequest().get().size());
        assertEquals(1, queries.size());

        Query query = ontology.createReasoner().createQuery(new Namespaces(), queries.get(0));
        Set<String> answers = new TreeSet<String>();
        query.open();
        while (!query.afterLast()) {
            answers.add(query.tupleBuffer()[0].toString());
            query.next();
        }
        query.close();
        query.dispose();
        // ancestor(bob, X) reaches ann directly and "Joe" through ann; the TreeSet sorts the
        // printed answers so the check does not depend on the reasoner's order, and the quote
        // character sorts before letters, so "Joe" comes first with its quotes.
        assertEquals("[\"Joe\", ann]", answers.toString());
    }

    @Test
    public void moleculesWithPrefixedNamesAnswerARuleOverThem() throws Exception {
        Ontology ontology = ontology();
        read(ontology, ":- prefix z = \"http://z#\".\nz#rex:z#Dog[z#age->7].\nz#tim:z#Dog[z#age->2].\n"
                + "old(X) :- X:z#Dog[z#age->A], A > 5.\n?- old(X).\n");
        Query query = ontology.createReasoner().createQuery(new Namespaces(), queries.get(0));
        query.open();
        assertEquals("uri(\"http://z#\",rex)", query.tupleBuffer()[0].toString());
        query.next();
        // Exactly one answer: after a single next the cursor is past the end.
        assertTrue(query.afterLast());
        query.close();
        query.dispose();
    }

    @Test
    public void malformedLineRaisesParseExceptionWithItsLine() throws Exception {
        try {
            read(ontology(), "p(a).\n\np(b) :- q(b.\n");
            fail();
        } catch (KAON2Exception e) {
            assertTrue(e.getCause() instanceof ParseException);
            assertEquals(3, ((ParseException) e.getCause()).getLine());
            assertTrue(e.getMessage(), e.getMessage().contains("line 3"));
        }
    }

    private static Ontology ontology() throws Exception {
        Properties properties = new Properties();
        // The manager reads the ontology language from this property.
        properties.put("OntologyLanguage", "F_LOGIC");
        return KAON2Manager.newOntologyManager(properties).createOntology(URI, null);
    }

    private void read(final Ontology ontology, String text) throws Exception {
        // The interrupt flag is never set and null is passed for the remaining arguments; only
        // axiomRead does work, the other callbacks ignore namespace, import and annotation events.
        new FlogicFormatHandler().parseOntology(new InterruptFlag(), new StringReader(text), URI, null, new ImportListener() {
            public void importStarted(String ontologyURI, Term module, String info) {
            }

            public void namespaceMappingRead(String prefix, String uri) {
            }

            public void ontologyImportRead(String importedOntologyURI) {
            }

            public void ontologyAnnotationRead(Annotation annotation) {
            }

            public void axiomRead(Axiom axiom, String axiomText) throws KAON2Exception {
                // The source text of a query, not the axiom, is kept, because createQuery takes
                // query text.
                if (axiom instanceof Rule && ((Rule) axiom).getHeadLength() == 0)
                    queries.add(axiomText);
                else
                    ontology.addAxiom(axiom);
            }

            public void importEnded() {
            }
        }, null);
    }
}
