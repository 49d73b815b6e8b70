/*
 * Reads a resource file through a format handler into a fresh ontology, writes the ontology back
 * through the same handler and compares the result with what was read. For N-Triples both the
 * original file and the export are parsed with Rio and compared as RDF models, so blank node
 * labels and statement order do not matter. For F-Logic the export is read into a second ontology,
 * whose axiom set must equal that of the first. The helpers pass every callback event except
 * axioms straight by, and expose the ontology to the exporter through an OntologyContents view.
 */
package com.galvaro.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import org.junit.Test;
import org.openrdf.model.Model;
import org.openrdf.model.impl.LinkedHashModel;
import org.openrdf.model.util.ModelUtil;
import org.openrdf.rio.RDFFormat;
import org.openrdf.rio.Rio;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.Request;
import org.semanticweb.kaon2.api.formatting.OntologyFormatting;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.extensionapi.formats.ImportListener;
import org.semanticweb.kaon2.extensionapi.formats.OntologyContents;
import org.semanticweb.kaon2.extensionapi.formats.OntologyFormatHandler;
import org.semanticweb.kaon2.util.InterruptFlag;

/**
 * An ontology read from a file by a format handler and written back by it holds the same statements:
 * N-Triples through Sesame, and F-Logic through the F-Logic compiler and serializer.
 */
public class FormatRoundTripTest {

    private static final String URI = "http://test.example/zoo";

    @Test
    public void rdfFileImportedAndExportedKeepsItsTriples() throws Exception {
        Ontology ontology = ontology();
        NTriplesFormatHandler handler = new NTriplesFormatHandler();
        read(handler, ontology, resource("zoo.nt"));
        // An empty ontology here would mean the import read nothing, which is caught before any
        // export is compared.
        assertFalse(ontology.createAxiomRequest().get().isEmpty());
        String exported = write(handler, ontology);

        // resource opens a new stream on each call, so the file is read a second time for the
        // comparison.
        Model original = Rio.parse(resource("zoo.nt"), URI, RDFFormat.NTRIPLES);
        Model written = Rio.parse(new StringReader(exported), URI, RDFFormat.NTRIPLES);
        // ModelUtil.equals compares the two graphs up to blank node renaming; on failure the
        // exported text is shown.
        assertTrue(exported, ModelUtil.equals(original, written));
    }

    @Test
    public void flogicFileImportedAndExportedKeepsItsAxioms() throws Exception {
        FlogicFormatHandler handler = new FlogicFormatHandler();
        Ontology first = ontology();
        read(handler, first, resource("zoo.flo"));
        Set<Axiom> axioms = first.createAxiomRequest().get();
        int rules = 0;
        for (Axiom axiom : axioms)
            if (axiom instanceof Rule)
                rules++;
        // zoo.flo must hold exactly one rule among its axioms; the message lists them all on
        // failure.
        assertEquals(axioms.toString(), 1, rules);

        Ontology second = ontology();
        // The export is read back by the same handler into a new ontology, so equal axiom sets
        // mean nothing was lost or changed by writing and reading.
        read(handler, second, new StringReader(write(handler, first)));
        assertEquals(axioms, second.createAxiomRequest().get());
    }

    private static Ontology ontology() throws Exception {
        // Each call builds its own manager with default properties.
        return KAON2Manager.newOntologyManager(new Properties()).createOntology(URI, null);
    }

    private static Reader resource(String name) {
        // The name is looked up relative to this class's package, so zoo.nt and zoo.flo must sit
        // in com/galvaro/files on the test classpath; a missing file makes getResourceAsStream
        // return null.
        return new InputStreamReader(FormatRoundTripTest.class.getResourceAsStream(name));
    }

    private static void read(OntologyFormatHandler handler, final Ontology ontology, Reader reader) throws Exception {
        // The interrupt flag is never set; every axiom read goes into the ontology unchanged,
        // headless rules included, and the other events are ignored.
        handler.parseOntology(new InterruptFlag(), reader, URI, null, new ImportListener() {
            public void importStarted(String ontologyURI, Term module, String info) {
            }

            public void namespaceMappingRead(String prefix, String uri) {
            }

            public void ontologyImportRead(String importedOntologyURI) {
            }

            public void ontologyAnnotationRead(Annotation annotation) {
            }

            public void axiomRead(Axiom axiom, String axiomText) throws KAON2Exception {
                ontology.addAxiom(axiom);
            }

            public void importEnded() {
            }
        }, null);
    }

    private static String write(OntologyFormatHandler handler, final Ontology ontology) throws Exception {
        StringWriter writer = new StringWriter();
        // The view hands the exporter the ontology's URI, module, requests and formatting by
        // delegation; the two empty sets give no annotations and no strings of the second kind to
        // write.
        handler.exportOntology(new InterruptFlag(), writer, null, URI, ontology.getModule(), new HashSet<Annotation>(), new HashSet<String>(), new OntologyContents() {
            public String getOntologyURI() {
                return ontology.getOntologyURI();
            }

            public Term getModule() throws KAON2Exception {
                return ontology.getModule();
            }

            public <E extends Axiom> Request<E> createAxiomRequest(Class<E> axiomClass) {
                return ontology.createAxiomRequest(axiomClass);
            }

            public <E extends Entity> Request<E> createEntityRequest(Class<E> entityClass) {
                return ontology.createEntityRequest(entityClass);
            }

            public OntologyFormatting getOntologyFormatting() throws KAON2Exception {
                return ontology.getOntologyFormatting();
            }
        });
        return writer.toString();
    }
}
