/*
 * Represents an axiom giving the domain description of a data property expression, with optional
 * annotations. The create overloads build instances directly. parse reads the property and then
 * the domain from a StreamTokenizer and passes them to the factory from KAON2Manager, so the
 * installed factory decides the class returned. Output comes from running a
 * SquaredBracketFormatter visitor over the axiom through accept.
 */
package org.semanticweb.kaon2.apicore.owl.axioms;

import java.io.StreamTokenizer;
import java.util.Collection;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyDomain;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.apicore.owl.elements.DataPropertyParser;
import org.semanticweb.kaon2.apicore.owl.elements.TokenParserUtil;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;
import org.semanticweb.kaon2.util.collections.SetFactory;

/**
 * This class covers the DataPropertyDomain axiom
 */
public class DataPropertyDomainAxiom extends AbstractAxiom implements DataPropertyDomain {
    
  private static final long serialVersionUID = 3152741568205368324L;

  protected final DataPropertyExpression dataProperty;
  protected final Description domain;

  protected DataPropertyDomainAxiom(Set<Annotation> __annotations, DataPropertyExpression __dataProperty, Description __domain) {
    super(__annotations);
    dataProperty = __dataProperty;
    domain = __domain;
  }

  public DataPropertyExpression getDataProperty() {
    return dataProperty;
  }

  public Description getDomain() {
    return domain;
  }

  public void toString(StringBuffer buffer, Namespaces namespaces) {
    accept(new SquaredBracketFormatter(buffer,namespaces));
  }

  public Object accept(KAON2Visitor visitor) {
    return visitor.visit(this);
  }

  /**
   * Mixes annotations, property and domain with multiplier 7, the same three fields compared in
   * equals, so equal axioms share a hash; for example 2, 3 and 4 give (2*7+3)*7+4 = 123.
   */
  public int hashCode() {
      int hash = annotations.hashCode();
      hash = hash * 7 + dataProperty.hashCode();
      hash = hash * 7 + domain.hashCode();
    return hash;
  }

  /**
   * Any DataPropertyDomain implementation can compare equal, since the other side is read only
   * through its getters; null returns false at the instanceof test.
   */
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof DataPropertyDomain)) return false;
    DataPropertyDomain dpd = (DataPropertyDomain)other;
    return annotations.equals(dpd.getAnnotations()) && dataProperty.equals(dpd.getDataProperty()) && domain.equals(dpd.getDomain());
  }

  public static DataPropertyDomainAxiom create(DataPropertyExpression __dataProperty, Description __domain) {
    return new DataPropertyDomainAxiom(DataPropertyDomainAxiom.EMPTY_ANNOTATIONS, __dataProperty, __domain);
  }

  /**
   * Annotations from a collection or an array are turned into a set by SetFactory.toSet before
   * construction, while the two-argument overload reuses EMPTY_ANNOTATIONS.
   */
  public static DataPropertyDomainAxiom create(Collection<Annotation> __annotations, DataPropertyExpression __dataProperty, Description __domain) {
      return new DataPropertyDomainAxiom(SetFactory.toSet(__annotations), __dataProperty, __domain);
  }

  public static DataPropertyDomainAxiom create(Annotation[] __annotations, DataPropertyExpression __dataProperty, Description __domain) {
      return new DataPropertyDomainAxiom(SetFactory.toSet(__annotations), __dataProperty, __domain);
  }
  
  /**
   * Moves past the current token, then reads the property before the domain description; both
   * parsers advance the same tokenizer.
   */
  public static DataPropertyDomain parse(StreamTokenizer tokenizer, Namespaces namespaces) throws KAON2Exception {
    TokenParserUtil.nextToken(tokenizer);
    DataProperty dataProperty=DataPropertyParser.parse(tokenizer, namespaces);
    Description domain=TokenParserUtil.parseDescription(tokenizer, namespaces);
    DataPropertyDomain result = KAON2Manager.factory().dataPropertyDomain(dataProperty,domain);
    return result;
  }

}
