package com.galvaro.apibase.formatting;

import java.util.Iterator;

import org.semanticweb.kaon2.api.Namespaces;

/**
 * A read-only view of the namespaces of a formatting table: it shows every
 * later change of the table, while changes through the view are refused
 * (they go through the table, which tells its backend).
 */
public class NamespaceView extends Namespaces {

  private static final long serialVersionUID = 1L;

  /**
   * The table's namespaces are kept by reference, so the view shows later changes to the table.
   */
  private final Namespaces namespaces;

  public NamespaceView(Namespaces namespaces) {
    this.namespaces = namespaces;
  }

  public String getDefaultNamespace() {
    return namespaces.getDefaultNamespace();
  }

  /**
   * Every mutator throws UnsupportedOperationException. This includes ensureNamespacePrefixExists,
   * which otherwise may register a prefix.
   */
  public void setDefaultNamespace(String defaultNamespace) {
    throw new UnsupportedOperationException();
  }

  public void registerPrefix(String prefix, String namespace) {
    throw new UnsupportedOperationException();
  }

  public void unregisterPrefix(String prefix) {
    throw new UnsupportedOperationException();
  }

  public void registerStandardPrefixes() {
    throw new UnsupportedOperationException();
  }

  public String ensureNamespacePrefixExists(String namespace) {
    throw new UnsupportedOperationException();
  }

  public Iterator<String> prefixes() {
    return namespaces.prefixes();
  }

  /**
   * Each read is passed straight to the table's namespaces.
   */
  public String getNamespaceForPrefix(String prefix) {
    return namespaces.getNamespaceForPrefix(prefix);
  }

  public String getPrefixForNamespace(String namespace) {
    return namespaces.getPrefixForNamespace(namespace);
  }

  public String getAbbreviationPrefix(String namespace) {
    return namespaces.getAbbreviationPrefix(namespace);
  }

  public String abbreviateAsNamespace(String uri) {
    return namespaces.abbreviateAsNamespace(uri);
  }

  public String expandString(String string) {
    return namespaces.expandString(string);
  }
}
