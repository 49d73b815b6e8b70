/*
 * Produces OntologyEngine instances for a syntax name and physical URI, either by opening an
 * existing source or by creating a new one. It also reads an ontology's URI, OntologyInfo or
 * module from a physical URI through a Proxy. Each canOpen and canCreate check lets a caller test
 * a source before committing to the matching open or create call. Opening takes OpenSettings and
 * may be interrupted, while the checks and creation take a parameter map.
 */
package org.semanticweb.kaon2.apicore;

import java.net.Proxy;
import java.net.URI;
import java.util.List;
import java.util.Map;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.formats.OntologyInfo;

public interface OntologySourceFactory {

  public boolean canOpenOntologySource(final String syntaxName,final URI physicalURI,final Map<String,Object> parameters) throws KAON2Exception;
  public OntologyEngine openOntologySource(final String syntaxName,final URI physicalURI,final OpenSettings settings) throws KAON2Exception, InterruptedException;
  public boolean canCreateOntologySource(final String syntaxName,final URI physicalURI,final Map<String,Object> parameters) throws KAON2Exception;
  public OntologyEngine createOntologySource(final String syntaxName,final URI physicalURI,final Map<String,Object> parameters) throws KAON2Exception;
  /**
   * This overload starts from a module term and a logical ontology URI instead of a syntax name.
   */
  public OntologyEngine createOntologySource(final Term module,final String ontologyURI,final URI physicalURI,final Map<String,Object> parameters) throws KAON2Exception;
  /**
   * These take a list of candidate syntaxes instead of one syntax name.
   */
  public String getOntologyURI(final List<String> candidateSyntaxes,final URI physicalURI,final Proxy proxy) throws KAON2Exception;
  public OntologyInfo getOntologyInfo(final List<String> candidateSyntaxes,final URI physicalURI,final Proxy proxy) throws KAON2Exception;
  public Term getModule(final URI physicalURI,final Proxy proxy) throws KAON2Exception;
  
}
