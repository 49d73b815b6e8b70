package org.semanticweb.kaon2.files;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.extensionapi.formats.OntologyContents;
import org.semanticweb.kaon2.extensionapi.formats.OntologyFormatHandler;

/**
 * Finds the format handler of a file format and writes ontologies with it.
 */
public final class FileUtilities {

    /**
     * The class names of the known format handlers.
     */
    public static final String[] FORMAT_HANDLERS={
        "com.galvaro.files.FlogicFormatHandler",
        "com.galvaro.files.OxmlFormatHandler",
        "com.galvaro.files.NTriplesFormatHandler",
        "com.galvaro.files.TurtleFormatHandler",
        "com.galvaro.files.N3FormatHandler"
    };

    private FileUtilities() {
    }

    /**
     * Returns a new instance of each known format handler that can be loaded.
     */
    public static List<OntologyFormatHandler> getFormatHandlers() {
        List<OntologyFormatHandler> handlers=new ArrayList<OntologyFormatHandler>();
        // Handlers are created in the order of FORMAT_HANDLERS, and getFormatHandler matches
        // format names in the same order. A handler whose class cannot be loaded or created is
        // skipped, so the list may be empty.
        for (String className : FORMAT_HANDLERS) {
            try {
                handlers.add(newHandler(className));
            } catch (KAON2Exception e) {
                // a handler whose classes are not available is left out
            }
        }
        return handlers;
    }

    /**
     * Returns the format handler with the given class name or format name.
     *
     * @param formatName the class name of a handler, or a format name
     * @return the handler
     * @throws KAON2Exception if there is no such handler
     */
    public static OntologyFormatHandler getFormatHandler(String formatName) throws KAON2Exception {
        // A string is tried as a class name only if it starts like a Java identifier and has a dot
        // after its first character. For example, "a.B" is tried, but ".x" and "1.x" are not.
        if (formatName!=null && formatName.indexOf('.')>0 && Character.isJavaIdentifierStart(formatName.charAt(0)))
            try {
                return newHandler(formatName);
            } catch (KAON2Exception e) {
                // not a class name: try it as a format name
            }
        // Every call creates new instances of all handlers just to compare names. A null
        // formatName matches no handler and ends in the exception below.
        for (OntologyFormatHandler handler : getFormatHandlers())
            if (handler.getFormatName().equals(formatName))
                return handler;
        throw new KAON2Exception("Unknown ontology format '"+formatName+"'.");
    }

    private static OntologyFormatHandler newHandler(String className) throws KAON2Exception {
        try {
            // The class needs an accessible no-argument constructor and must implement
            // OntologyFormatHandler. Otherwise the failed cast or reflective call is reported as a
            // KAON2Exception.
            return (OntologyFormatHandler)Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new KAON2Exception("Cannot create the format handler '"+className+"'.",e);
        } catch (LinkageError e) {
            throw new KAON2Exception("Cannot create the format handler '"+className+"'.",e);
        }
    }

    /**
     * Writes the contents of an ontology in the given format.
     */
    public static void exportOntology(String formatName,OntologyFormatHandler.OperationInterrupt interrupt,Writer writer,String encoding,
            String ontologyURI,Term module,Set<Annotation> annotations,Set<String> names,OntologyContents contents) throws KAON2Exception,IOException,InterruptedException {
        getFormatHandler(formatName).exportOntology(interrupt,writer,null,ontologyURI,module,annotations,names,contents);
    }
}
