/*
 * Parses RDF/XML through FileFilter, which hands each axiom to an ImportListener that stores it in
 * a list; the tests then check that list. The first test reads the people.owl resource and expects
 * an object property value between two individuals and exactly one value of the nick data
 * property. The second feeds text that is not RDF/XML and expects InvalidFormatException.
 */
package org.semanticweb.kaon2.files.owlrdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyMember;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.extensionapi.formats.ImportListener;
import org.semanticweb.kaon2.extensionapi.formats.InvalidFormatException;
import org.semanticweb.kaon2.util.InterruptFlag;
import org.xml.sax.InputSource;

/**
 * An OWL file in RDF/XML is read into axioms: property values of individuals become property member axioms;
 * a file that is not RDF/XML is refused as being of another format.
 */
public class FileFilterTest {

    private static final String EX = "http://test.example/people#";

    /**
     * JUnit creates a fresh test instance for each test method, so each test starts with an empty
     * list.
     */
    private final List<Axiom> axioms = new ArrayList<Axiom>();

    /**
     * Only axiomRead records anything; the namespace, import, annotation and start/end callbacks
     * are ignored.
     */
    private final ImportListener collector = new ImportListener() {
        public void importStarted(String ontologyURI, Term module, String info) {
        }

        public void namespaceMappingRead(String prefix, String uri) {
        }

        public void ontologyImportRead(String importedOntologyURI) {
        }

        public void ontologyAnnotationRead(Annotation annotation) {
        }

        public void axiomRead(Axiom axiom, String axiomText) {
            axioms.add(axiom);
        }

        public void importEnded() {
        }
    };

    @Test
    public void rdfXmlFileIsReadIntoAxioms() throws Exception {
        InputSource in = new InputSource(FileFilterTest.class.getResourceAsStream("people.owl"));
        // The system ID gives the parser the document's base URI, against which relative
        // references in the file are resolved.
        in.setSystemId("http://test.example/people");
        new FileFilter(null).parse(new InterruptFlag(), in, collector, null);
        assertTrue(axioms.toString(), axioms.contains(KAON2Manager.factory().objectPropertyMember(
                KAON2Manager.factory().objectProperty(EX + "knows"), KAON2Manager.factory().individual(EX + "ann"),
                KAON2Manager.factory().individual(EX + "bob"))));
        int nicks = 0;
        // Counts only data property members whose property is nick; the list serves as the failure
        // message, so a wrong count shows what was read.
        for (Axiom axiom : axioms)
            if (axiom instanceof DataPropertyMember && ((DataPropertyMember) axiom).getDataProperty().equals(KAON2Manager.factory().dataProperty(EX + "nick")))
                nicks++;
        assertEquals(axioms.toString(), 1, nicks);
    }

    @Test
    public void otherFormatIsRefused() throws Exception {
        try {
            new FileFilter(null).parse(new InterruptFlag(), new InputSource(new StringReader("zoo#rex:zoo#Dog.")), collector, null);
            fail("read F-Logic as RDF/XML");
        } catch (InvalidFormatException expected) {
        }
    }
}
