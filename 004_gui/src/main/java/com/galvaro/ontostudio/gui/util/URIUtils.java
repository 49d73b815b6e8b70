package com.galvaro.ontostudio.gui.util;

import java.net.URI;
import java.net.URISyntaxException;

import org.eclipse.jface.dialogs.IInputValidator;

/**
 * Checks URIs typed by the user (namespaces, ontology URIs).
 */
public class URIUtils {

    /**
     * @return null if the text is an absolute URI, else why it is not
     */
    public static String isValidURI(String uri) {
        try {
            // Text that parses but has no scheme, like 'ns/a', is rejected. A syntax error returns
            // the parser's message.
            if (!new URI(uri).isAbsolute())
                return "The URI " + uri + " has no scheme (like http:)."; //$NON-NLS-1$ //$NON-NLS-2$
            return null;
        } catch (URISyntaxException e) {
            return e.getMessage();
        }
    }

    /**
     * An input dialog validator accepting absolute URIs only.
     */
    public static IInputValidator getInputValidator() {
        return new IInputValidator() {
            public String isValid(String newText) {
                // JFace treats a null result as valid input.
                return isValidURI(newText);
            }
        };
    }
}
