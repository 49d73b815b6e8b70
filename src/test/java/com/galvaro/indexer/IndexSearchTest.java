/*
 * Wires the indexer from the index context around an in-memory ontology manager, then checks that
 * instance autocompletion finds what was indexed. The test's own manager reaches the child context
 * through a parent context. The index directory placeholder is set to a fresh temporary folder
 * before the child is refreshed. The indexer is registered as a manager listener, told the
 * ontology is open and started. The test then polls until the ontology is up to date before asking
 * for completions.
 */
package com.galvaro.indexer;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.junit.Test;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyManager;
import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.context.support.StaticApplicationContext;

/**
 * The indexer of the index context indexes the entities of an opened F-Logic ontology with Lucene;
 * autocompletion then proposes the names that start with the typed text, in any case.
 */
public class IndexSearchTest {

    @Test
    public void indexedInstancesAreProposed() throws Exception {
        OntologyManager manager = KAON2Manager.newOntologyManager(new Properties());
        Ontology ontology = manager.createOntology("http://test.example/people", null);
        KAON2Factory f = KAON2Manager.factory();
        // Of the four instances, only alice, albert and alf begin with "al". Bob must not match,
        // and dog, which appears only in a subclass axiom, must not be proposed as an instance.
        ontology.addAxioms(f.<Axiom>axioms("alice:person. albert:person. alf:dog. bob:person. dog::animal.", new Namespaces()));

        StaticApplicationContext parent = new StaticApplicationContext();
        // The child context can look up the bean named "ontologyManager" in this parent, so it
        // uses the test's own manager instance.
        parent.getBeanFactory().registerSingleton("ontologyManager", manager);
        parent.refresh();
        // Passing false leaves the context unrefreshed, so the placeholder configurer can still be
        // added before the bean definitions are processed.
        ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext(new String[] { "com/galvaro/indexer/index-context.xml" }, false, parent);
        Properties placeholders = new Properties();
        // A new temporary folder on each run, so the index starts empty.
        File root = Files.createTempDirectory("index").toFile();
        placeholders.setProperty("index.directory", root.getPath());
        PropertyPlaceholderConfigurer configurer = new PropertyPlaceholderConfigurer();
        configurer.setProperties(placeholders);
        context.addBeanFactoryPostProcessor(configurer);
        context.refresh();
        Indexer indexer = context.getBean("indexer", Indexer.class);
        try {
            manager.addOntologyManagerListener(indexer);
            indexer.ontologyOpened(ontology);
            indexer.start();
            // Polls at most 200 times with 100 ms pauses, about 20 seconds; the assertion below
            // fails if UPTODATE was never reached.
            for (int i = 0; i < 200 && indexer.getStatus(ontology.getOntologyURI()) != Indexer.Status.UPTODATE; i++)
                Thread.sleep(100);
            assertEquals(Indexer.Status.UPTODATE, indexer.getStatus(ontology.getOntologyURI()));

            AutocompleteHelper.CompletionResults results = new AutocompleteHelper(manager).getCompletion(ontology,
                    new AutocompleteHelper.Options(), AutocompleteHelper.Type.Instance, "Al", 0, 10);
            List<String> names = new ArrayList<String>();
            for (AutocompleteHelper.CompletionElement element : results.getStartingResults())
                names.add(element.getTerm().toString());
            // Sorted because the test does not rely on the order of the starting results.
            Collections.sort(names);
            assertEquals(3, results.getTotalCount());
            assertEquals("[albert, alf, alice]", names.toString());
        } finally {
            // In finally, so the context and its beans are closed even when an assertion fails.
            context.close();
        }
    }
}
