/*
 * Loads every RDFS rule, built for the ontology URI, into a fresh ontology and adds a few base
 * facts. It then queries the inferred predicates and compares the answers with the derivations
 * those facts allow.
 */
package com.galvaro.internalapi.standardaxioms.rdfs;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import org.junit.Assert;
import org.junit.Test;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyManager;
import org.semanticweb.kaon2.api.reasoner.Query;

/**
 * The RDFS entailment rules, as F-Logic text, derive the types of resources
 * through subclasses, domains and ranges.
 */
public class RdfsRuleTest {

    private final KAON2Factory f = KAON2Manager.factory();

    @Test
    public void derivesTypesThroughSubclassesDomainsAndRanges() throws Exception {
        OntologyManager manager = KAON2Manager.newOntologyManager(new Properties());
        Ontology ontology = manager.createOntology("http://test/rdfs", new HashMap<String, Object>());
        for (RdfsRule rule : RdfsRule.values()) {
            // Each rule's F-Logic text is built with the ontology URI as a constant, so every rule
            // is parsed separately into axioms.
            ontology.addAxioms(f.axioms(rule.getRuleText(f.constant("http://test/rdfs")), new Namespaces()));
        }
        // Expected derivations: rex is a dog, and dog lies under mammal and animal, giving three
        // types. Tom owns felix, so the domain gives tom person and the range gives felix animal.
        // Loves is a subproperty of likes, so tom likes rex.
        ontology.addAxioms(f.axioms("rdfs_subclassof_(dog,mammal). rdfs_subclassof_(mammal,animal). "
                + "rdf_type_(rex,dog). rdfs_domain_(owns,person). rdfs_range_(owns,animal). "
                + "rdfs_subpropertyof_(loves,likes). rdf_att_resource_(tom,owns,felix). rdf_att_resource_(tom,loves,rex).",
                new Namespaces()));
        Query query = ontology.createReasoner().createQuery(new Namespaces(), "?- rdf_type_inf_tmp_(?X,?C).");
        Set<String> types = new HashSet<String>();
        query.open();
        // The cursor is tested with afterLast before each read, and next moves it on; reading
        // before open or after the last tuple is not done.
        while (!query.afterLast()) {
            Object[] tuple = query.tupleBuffer();
            types.add(tuple[0] + " " + tuple[1]);
            query.next();
        }
        query.close();
        Set<String> expected = new HashSet<String>();
        // Built through f.constant so the strings match the toString of the constants in the query
        // tuples.
        for (String pair : new String[] { "rex dog", "rex mammal", "rex animal", "tom person", "felix animal" }) {
            String[] terms = pair.split(" ");
            expected.add(f.constant(terms[0]) + " " + f.constant(terms[1]));
        }
        // A set comparison, so any extra or missing type fails the test.
        Assert.assertEquals(expected, types);
        Query likes = ontology.createReasoner().createQuery(new Namespaces(), "?- rdf_att_resource_inf_(tom,likes,?Y).");
        likes.open();
        // Checks that at least one answer exists; only the first tuple is compared.
        Assert.assertFalse(likes.afterLast());
        Assert.assertEquals(f.constant("rex"), likes.tupleBuffer()[0]);
        likes.close();
        manager.close();
    }
}
