package org.semanticweb.kaon2.api;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import com.galvaro.collab.client.ReadOnlyNamespaces;

/**
 * Maps namespace prefixes to namespace URIs. A URI is abbreviated as <code>prefix:localName</code>
 * (or as the bare local name if it lies in the default namespace), and such a string is expanded back.
 */
public class Namespaces implements Serializable {
	private static final long serialVersionUID = 4613750296170883458L;

	protected static final String[][] STANDARD_PREFIXES = {
		{ "rdf", "http://www.w3.org/1999/02/22-rdf-syntax-ns#" },
		{ "rdfs", "http://www.w3.org/2000/01/rdf-schema#" },
		{ "owl", "http://www.w3.org/2002/07/owl#" },
		{ "xsd", "http://www.w3.org/2001/XMLSchema#" }
	};

	/** The shared namespaces used for printing; the standard prefixes are registered. */
	public static final Namespaces INSTANCE = new Namespaces();

	/** Namespaces without any prefix; they cannot be changed. */
	public static final Namespaces EMPTY_INSTANCE = getImmutable(new Namespaces());

	static {
		// Static initialisers run in text order, so this runs after INSTANCE is built.
		// EMPTY_INSTANCE was made from a separate Namespaces and gets no prefixes.
		INSTANCE.registerStandardPrefixes();
	}

	/**
	 * Linked, so prefixes() and the search for a replacement prefix follow registration order.
	 */
	protected final Map<String,String> namespaceByPrefix = new LinkedHashMap<String,String>();
	/**
	 * The reverse map holds one prefix per namespace, even when several prefixes map to it.
	 */
	protected final Map<String,String> prefixByNamespace = new HashMap<String,String>();
	protected String defaultNamespace;

	public Namespaces() {
	}

	/**
	 * Creates a copy of the given namespaces.
	 */
	public Namespaces(Namespaces namespaces) {
		// The entries are copied into this object's own maps, so later changes to either object do
		// not affect the other.
		namespaceByPrefix.putAll(namespaces.namespaceByPrefix);
		prefixByNamespace.putAll(namespaces.prefixByNamespace);
		defaultNamespace = namespaces.defaultNamespace;
	}

	/**
	 * @return namespaces with the same content that throw UnsupportedOperationException on any change
	 */
	public static Namespaces getImmutable(Namespaces namespaces) {
		return new ReadOnlyNamespaces(namespaces);
	}

	public String getDefaultNamespace() {
		return defaultNamespace;
	}

	public void setDefaultNamespace(String defaultNamespace) {
		this.defaultNamespace = defaultNamespace;
	}

	/**
	 * Registers the prefix for the namespace; a prefix registered before is replaced.
	 */
	public void registerPrefix(String prefix, String namespace) {
		// The reverse entry of the replaced namespace is dropped only if it pointed to this
		// prefix, and no other prefix is looked up for it. The new namespace always takes this
		// prefix: registering p2 for N after p1 makes p2 the abbreviation of N.
		String oldNamespace = namespaceByPrefix.put(prefix, namespace);
		if (oldNamespace != null && prefix.equals(prefixByNamespace.get(oldNamespace)))
			prefixByNamespace.remove(oldNamespace);
		prefixByNamespace.put(namespace, prefix);
	}

	public void unregisterPrefix(String prefix) {
		String namespace = namespaceByPrefix.remove(prefix);
		// If the removed prefix was the namespace's abbreviation, the first other prefix for the
		// same namespace, in registration order, takes over.
		if (namespace != null && prefix.equals(prefixByNamespace.get(namespace))) {
			prefixByNamespace.remove(namespace);
			for (Map.Entry<String,String> entry : namespaceByPrefix.entrySet())
				if (entry.getValue().equals(namespace)) {
					prefixByNamespace.put(namespace, entry.getKey());
					break;
				}
		}
	}

	/** Registers the prefixes rdf, rdfs, owl and xsd. */
	public void registerStandardPrefixes() {
		for (String[] standard : STANDARD_PREFIXES)
			registerPrefix(standard[0], standard[1]);
	}

	/**
	 * Registers a generated prefix (ns0, ns1, ...) for the namespace unless it has a prefix already.
	 *
	 * @return the prefix of the namespace
	 */
	public String ensureNamespacePrefixExists(String namespace) {
		String prefix = getPrefixForNamespace(namespace);
		if (prefix == null) {
			int index = 0;
			// Takes the lowest free number: with ns0 and ns2 taken, ns1 is used.
			while (namespaceByPrefix.containsKey("ns" + index))
				index++;
			prefix = "ns" + index;
			registerPrefix(prefix, namespace);
		}
		return prefix;
	}

	public Iterator<String> prefixes() {
		return namespaceByPrefix.keySet().iterator();
	}

	public String getNamespaceForPrefix(String prefix) {
		return namespaceByPrefix.get(prefix);
	}

	public String getPrefixForNamespace(String namespace) {
		return prefixByNamespace.get(namespace);
	}

	/**
	 * @return the prefix under which the namespace is abbreviated, or null if it has none
	 */
	public String getAbbreviationPrefix(String namespace) {
		return getPrefixForNamespace(namespace);
	}

	/**
	 * Abbreviates the URI with the prefix of the longest registered namespace it starts with, or to its
	 * local name if it lies in the default namespace. A URI that cannot be abbreviated is returned as it is.
	 */
	public String abbreviateAsNamespace(String uri) {
		if (uri == null)
			return null;
		String bestPrefix = null;
		int bestLength = 0;
		for (Map.Entry<String,String> entry : namespaceByPrefix.entrySet()) {
			String namespace = entry.getValue();
			// The longest matching namespace wins. A URI equal to the namespace is not
			// abbreviated, since its local name would be empty.
			if (namespace.length() > bestLength && uri.startsWith(namespace) && uri.length() > namespace.length()) {
				bestPrefix = entry.getKey();
				bestLength = namespace.length();
			}
		}
		// The default namespace wins against prefixed namespaces of equal or shorter length, but
		// only if the rest holds no colon, so the result is never read back as prefix:localName.
		if (defaultNamespace != null && defaultNamespace.length() >= bestLength && uri.startsWith(defaultNamespace)
				&& uri.length() > defaultNamespace.length() && uri.indexOf(':', defaultNamespace.length()) < 0)
			return uri.substring(defaultNamespace.length());
		if (bestPrefix != null)
			return bestPrefix + ':' + uri.substring(bestLength);
		return uri;
	}

	/**
	 * Expands <code>prefix:localName</code> with the namespace of the prefix, and a string without a colon
	 * with the default namespace. A string with an unknown prefix is returned as it is.
	 */
	public String expandString(String string) {
		if (string == null)
			return null;
		// Only the first colon splits. If the text before it is not a registered prefix, the
		// string comes back unchanged.
		int colon = string.indexOf(':');
		if (colon >= 0) {
			String namespace = namespaceByPrefix.get(string.substring(0, colon));
			return namespace == null ? string : namespace + string.substring(colon + 1);
		}
		// A string without a colon is returned unchanged when there is no default namespace.
		return defaultNamespace == null ? string : defaultNamespace + string;
	}

	/**
	 * @return the part of the URI up to and including its last '#', '/' or ':', or null if it has none
	 */
	public static String guessNamespace(String uri) {
		// For example, a#b gives a# and a/b/c gives a/b/.
		int position = separatorPosition(uri);
		return position < 0 ? null : uri.substring(0, position + 1);
	}

	/**
	 * @return the part of the URI after its last '#', '/' or ':' (the whole URI if it has none)
	 */
	public static String guessLocalName(String uri) {
		return uri.substring(separatorPosition(uri) + 1);
	}

	protected static int separatorPosition(String uri) {
		return Math.max(uri.lastIndexOf('#'), Math.max(uri.lastIndexOf('/'), uri.lastIndexOf(':')));
	}

	/**
	 * @return true for the namespaces of RDF, RDF Schema, OWL and XML Schema
	 */
	public static boolean isWellKnownNamespace(String namespace) {
		for (String[] standard : STANDARD_PREFIXES)
			if (standard[1].equals(namespace))
				return true;
		return false;
	}

}
