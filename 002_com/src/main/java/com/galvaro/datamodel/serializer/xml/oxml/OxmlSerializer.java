/*
 * Writes an ontology as an OXML document in one pass. serialize first stores the interrupt,
 * contents and module in inherited fields and calls createNamespaces, because writeNamespaces and
 * the F-Logic rendering of each axiom both read the namespaces field it prepares. Each axiom is
 * then rendered to F-Logic text, escaped and written as one indented element. serialize flushes
 * but leaves the writer open; close must be called separately.
 */
package com.galvaro.datamodel.serializer.xml.oxml;

import com.galvaro.api.StringRepresentation;
import com.galvaro.datamodel.serializer.IDatamodelSerializer;
import com.galvaro.datamodel.serializer.xml.AbstractOntologyXmlWriter;
import com.galvaro.utils.TextEscaper;

import java.io.IOException;
import java.io.Writer;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.extensionapi.formats.OntologyContents;
import org.semanticweb.kaon2.extensionapi.formats.OntologyFormatHandler;

/**
 * Writes an ontology as OXML: an <code>ontology</code> element with the
 * namespaces of the ontology, holding an element with the F-Logic text of
 * each axiom (<code>rule</code> for rules, <code>axiom</code> for the others).
 */
public class OxmlSerializer extends AbstractOntologyXmlWriter implements IDatamodelSerializer {

  public OxmlSerializer(Writer out) {
    super(out);
  }

  public void serialize(OntologyFormatHandler.OperationInterrupt interrupt, OntologyContents contents,
      Set<String> moduleUris) throws IOException, KAON2Exception, InterruptedException {
    this.operationInterrupt = interrupt;
    this.ontologyContents = contents;
    this.rootTerm = contents.getModule();
    // Must come before writeNamespaces and toFLogic below, which both use the namespaces it sets
    // up.
    createNamespaces();
    writer.print("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    // writeIndentation begins with a line break, so the ontology tag starts on the line after the
    // XML declaration.
    writeIndentation();
    writer.print("<ontology");
    writeAttribute("uri", contents.getOntologyURI());
    // Raised once so every axiom line is indented one level under ontology; lowered again after
    // the loop for the closing tag.
    indentation++;
    writeNamespaces();
    writer.print(">");
    for (Axiom axiom : contents.createAxiomRequest(Axiom.class).get()) {
      // Checked before each axiom, so a long ontology can be stopped between elements.
      if (interrupt != null && interrupt.isInterrupted()) {
        throw new InterruptedException();
      }
      String element = axiom instanceof Rule ? "rule" : "axiom";
      StringBuffer text = new StringBuffer();
      StringRepresentation.toFLogic(text, namespaces, axiom, false, true);
      writeIndentation();
      // The F-Logic text is escaped as element content, so characters such as < inside a rule
      // cannot break the XML.
      writer.print("<" + element + ">" + TextEscaper.escape(text.toString()) + "</" + element + ">");
    }
    indentation--;
    writeIndentation();
    writer.println("</ontology>");
    writer.flush();
  }

  public void close() throws IOException {
    writer.close();
  }
}
