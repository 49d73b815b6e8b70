package com.galvaro.ontostudio.gui.util;

import com.galvaro.ontostudio.datamodel.DatamodelPlugin;
import com.galvaro.ontostudio.datamodel.exception.IDWithoutNamespaceException;
import com.galvaro.ontostudio.datamodel.exception.WrongIDException;
import com.galvaro.util.TermUtilities;
import com.galvaro.utils.StringUtil;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * A helper class for IDs. Should be used to access strings in a generic way.
 * To convert simple names (w/o namespace info) to valid identifiers use these
 * methods instead of constructing the strings by yourself.
 * 
 */
public class IDUtils {

	/**
	 * Constructs an identifier from the namespace part and the local part.
	 * 
	 * @param namespace
	 *            - The namespace part of the URI, which has to be valid or
	 *            <code>null</code>.
	 * @param local
	 *            - The local part of the URI.
	 * @return Entity identifier
	 */
	public static String constructIdentifier(String namespace, String local) {
		// Rules: a null or empty namespace returns local alone; an empty local returns the
		// namespace unchanged; otherwise exactly one '#' separates them. Examples: ("a", "b")
		// gives "a#b", ("a#", "b") gives "a#b", ("a", "") gives "a".
		StringBuffer buf = new StringBuffer();
		if (namespace == null || namespace.length() == 0) {
			buf.append(local);
		} else {
			buf.append(namespace);
			if (local != null && local.length() > 0) {
				if (!buf.toString().endsWith("#")) {
					buf.append("#");
				}
				buf.append(local);
			}
		}
		return buf.toString();
	}

	/**
	 * Guesses an identifier that may or may not be qualified from the
	 * namespaces part.
	 * 
	 * @param id
	 *            identifier
	 * @param namespaces
	 *            default namespaces to use
	 * @return Full identifier with namespace prefix.
	 * @throws WrongIDException
	 *             if id has a wrong format
	 * @throws IDWithoutNamespaceException
	 *             if id does not have a name space and no default namespaces is
	 *             given
	 */
	public static String guessQualifiedIdentifier(String id,
			Namespaces namespaces) throws WrongIDException,
			IDWithoutNamespaceException {

		try {
			// A functional term needs '(' after position 0 and the first ')' as the last
			// character. "f(x)" qualifies, but in "f(g(x))" the first ')' is at index 5 of 7, so
			// it is handled as a plain id.
			int indexStartingBracket = id.indexOf('(');
			int indexClosingBracket = id.indexOf(')');

			// Functional term
			if (indexStartingBracket > 0
					&& indexClosingBracket == id.length() - 1) {
				String functionName = id.substring(0, indexStartingBracket);
				// Only the function name is qualified. Each argument must already carry a
				// namespace, otherwise the whole id is rejected.
				String qualifiedFunction = internalGuessQualifiedIdentifier(
						functionName, namespaces.getDefaultNamespace());
				String function = qualifiedFunction
						+ id.substring(indexStartingBracket);
				// The rejoined string is parsed against the same namespaces; a parse failure
				// arrives as KAON2Exception and becomes a WrongIDException.
				Term t = DatamodelPlugin.createTerm(function, namespaces);

				// Check arguments
				for (Term argument : TermUtilities.getLocalName(t)
						.getArguments()) {
					if (TermUtilities.getNamespace(argument) == null) {
						throw new WrongIDException(id);
					}
				}

				return t.toString();
			} else {
				return internalGuessQualifiedIdentifier(id, namespaces
						.getDefaultNamespace());
			}

		} catch (KAON2Exception e) {
			throw new WrongIDException(id, e.getLocalizedMessage());
		}
	}

	/**
	 * Guesses if the id is qualified. Throws a
	 * <code>WrongIdException</code> if the ID is wrong.
	 * 
	 * @param id
	 * @param defaultNamespace
	 * @return Fully qualified identifier.
	 * @throws WrongIDException
	 *             If the identifier is badly formatted.
	 * @throws IDWithoutNamespaceException
	 *             If the identifier is not qualified, but
	 *             <code>defaultNamespace == null</code>.
	 */
	public static String guessQualifiedIdentifier(String id,
			String defaultNamespace) throws WrongIDException,
			IDWithoutNamespaceException {
		Namespaces ns = new Namespaces();
		// The default namespace is unquoted here and quoted again in validateNamespace.
		ns.setDefaultNamespace(StringUtil.unQuote(defaultNamespace));
		return guessQualifiedIdentifier(id, ns);
	}

	/**
	 * Works like guess qualified identifier but only receives a String ns.
	 * 
	 * @param id
	 *            identifier in short form
	 * @param ns
	 *            default namesapce URI as String
	 * @return full qualified identifier
	 * @throws WrongIDException
	 * @throws IDWithoutNamespaceException
	 */
	private static String internalGuessQualifiedIdentifier(String id, String ns)
			throws WrongIDException, IDWithoutNamespaceException {
		// With no namespace, or one starting with '#' (a bare "#local"), the default namespace is
		// used. The local part is whatever follows the first '#', or the whole id when there is
		// none, since indexOf gives -1 and -1 + 1 = 0.
		String namespace = Namespaces.guessNamespace(id);
		String local;
		if ((namespace == null) || namespace.startsWith("#")) {
			namespace = ns;
			if (namespace == null) {
				throw new IDWithoutNamespaceException();
			}
			local = id.substring(id.indexOf("#") + 1);
		} else {
			// A quoted namespace followed by '#' loses the '#' so that constructIdentifier adds
			// exactly one back.
			if (namespace.endsWith("\"#")) {
				namespace = namespace.substring(0, namespace.length() - 1);
			}
			local = Namespaces.guessLocalName(id);
		}
		// An IllegalArgumentException raised while unquoting or checking is reported as a
		// WrongIDException for the whole id.
		try {
			namespace = validateNamespace(namespace);
		} catch (IllegalArgumentException iae) {
			throw new WrongIDException(id);
		}

		// The local part may not contain '#', '/' or ':'. This check differs from
		// isValidLocalPart, which allows '/' but rejects '\\'.
		if (local.indexOf('#') >= 0 || local.indexOf('/') >= 0
				|| local.indexOf(':') >= 0) {
			throw new WrongIDException(id);
		}

		// quote localname if necessary
		local = StringUtil.quoteSingleIfNecessary(local).toString();

		return constructIdentifier(namespace, local);
	}

	/**
	 * Quotes the local name of the id and returns the id, e.g. returns
	 * "namespace#'local:name'" for "namespace#local:name".
	 * 
	 * @param unquotedIdentifier
	 *            identifier with unquoted local name
	 * @return Full identifier with quoted local name.
	 */
	public static String constructSingleQuotedIdentifier(
			String unquotedIdentifier) {
		// No validation takes place; namespace and local part are taken exactly as the parser
		// splits them.
		String ns = guessNamespace(unquotedIdentifier);
		String local = guessLocalName(unquotedIdentifier);
		return constructIdentifier(ns, StringUtil.quoteSingleIfNecessary(local)
				.toString());
	}

	/**
	 * Checks if the local part of an OntoStudio ID is valid.
	 * 
	 * @param local
	 *            The local part.
	 * @return <code>true</code> if valid, else <code>false</code>.
	 */
	public static boolean isValidLocalPart(String local) {
		return local.indexOf('#') == -1 && local.indexOf(':') == -1
				&& local.indexOf('\\') == -1;
	}

	/**
	 * Validates the namespace and unQuotes the namespace.
	 * 
	 * @param namespace
	 * @throws WrongIDException
	 *             if the namespace is not a well-formed URI.
	 * @see URIUtils#isValidURI(String)
	 * @return Unquoted and valid namespace.
	 */
	private static String validateNamespace(String namespace)
			throws WrongIDException {
		namespace = StringUtil.unQuote(namespace);
		// An empty namespace skips the URI check but is still quoted on return.
		if (namespace.length() > 0) {
			// isValidURI returns null for a valid URI and an error message otherwise.
			String message = URIUtils.isValidURI(namespace);
			if (message != null) {
				throw new WrongIDException(namespace, message);
			}
		}

		namespace = StringUtil.quote(namespace);
		return namespace;
	}

	/**
	 * Returns the localname of an id
	 * 
	 * @param s
	 *            The quoted or unquoted entity ID.
	 * 
	 * @return The local name without any namespace part.
	 */
	public static String guessLocalName(String s) {
		return Namespaces.guessLocalName(s);
	}

	/**
	 * Returns the namespace part of an id
	 * 
	 * @param s
	 *            The quoted or unquoted entity ID.
	 * 
	 * @return The namespace part.
	 */
	public static String guessNamespace(String s) {
		return Namespaces.guessNamespace(s);
	}

}
