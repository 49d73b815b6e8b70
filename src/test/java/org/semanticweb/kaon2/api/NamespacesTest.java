/*
 * Checks a Namespaces instance in both directions. A URI is abbreviated with the prefix of the
 * longest registered namespace it starts with, reduced to its bare local part under the default
 * namespace, and left whole when nothing matches. Expansion reverses this and leaves an unknown
 * prefix alone. The static guess methods split a string at its last separator without using any
 * registry.
 */
package org.semanticweb.kaon2.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * Abbreviation and expansion of URIs with namespace prefixes and the default namespace.
 */
public class NamespacesTest {

    private static final String EX = "http://test.example/onto#";

    @Test
    public void abbreviationUsesLongestNamespaceAndExpandsBack() {
        Namespaces namespaces = new Namespaces();
        namespaces.registerPrefix("t", "http://test.example/");
        namespaces.registerPrefix("ex", EX);
        namespaces.setDefaultNamespace("http://default.example/");

        // Both the "t" and the "ex" namespaces start EX + "Person"; "ex" wins as the longer match.
        assertEquals("ex:Person", namespaces.abbreviateAsNamespace(EX + "Person"));
        assertEquals("t:other", namespaces.abbreviateAsNamespace("http://test.example/other"));
        assertEquals("Thing", namespaces.abbreviateAsNamespace("http://default.example/Thing"));
        assertEquals("http://elsewhere.example/x", namespaces.abbreviateAsNamespace("http://elsewhere.example/x"));

        assertEquals(EX + "Person", namespaces.expandString("ex:Person"));
        assertEquals("http://default.example/Thing", namespaces.expandString("Thing"));
        assertEquals("unknown:x", namespaces.expandString("unknown:x"));

        namespaces.unregisterPrefix("ex");
        // With "ex" gone, the shorter "t" namespace still matches, so the remainder "onto#Person"
        // becomes the local part.
        assertEquals("t:onto#Person", namespaces.abbreviateAsNamespace(EX + "Person"));
        assertNull(namespaces.getPrefixForNamespace(EX));
    }

    @Test
    public void guessSplitsAtLastSeparator() {
        assertEquals(EX, Namespaces.guessNamespace(EX + "Person"));
        assertEquals("Person", Namespaces.guessLocalName(EX + "Person"));
        assertEquals("foaf:", Namespaces.guessNamespace("foaf:name"));
        // "plain" has no separator, so there is no namespace and the whole string is the local
        // name.
        assertNull(Namespaces.guessNamespace("plain"));
        assertEquals("plain", Namespaces.guessLocalName("plain"));
    }
}
