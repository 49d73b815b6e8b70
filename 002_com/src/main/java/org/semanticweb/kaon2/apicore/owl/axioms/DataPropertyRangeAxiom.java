/*
 * Represents an axiom restricting the values of a data property expression to a data range, with
 * optional annotations. The create overloads build instances directly. parse reads the property
 * and then the range from a StreamTokenizer and has the factory from KAON2Manager build the
 * result. Formatting goes through accept, which hands this axiom to the visitor's matching
 * overload.
 */
package org.semanticweb.kaon2.apicore.owl.axioms;

import java.io.StreamTokenizer;
import java.util.Collection;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyRange;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.DataRange;
import org.semanticweb.kaon2.apicore.owl.elements.DataPropertyParser;
import org.semanticweb.kaon2.apicore.owl.elements.DataRangeParser;
import org.semanticweb.kaon2.apicore.owl.elements.TokenParserUtil;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;
import org.semanticweb.kaon2.util.collections.SetFactory;

/**
 * This class covers the DataPropertyRange axiom
 */
public class DataPropertyRangeAxiom extends AbstractAxiom implements DataPropertyRange {
    
  private static final long serialVersionUID = -2208065508442798306L;

  protected final DataPropertyExpression dataProperty;
  protected final DataRange range;

  protected DataPropertyRangeAxiom(Set<Annotation> __annotations, DataPropertyExpression __dataProperty, DataRange __range) {
    super(__annotations);
    dataProperty = __dataProperty;
    range = __range;
  }

  public DataPropertyExpression getDataProperty() {
    return dataProperty;
  }

  public DataRange getRange() {
    return range;
  }

  public void toString(StringBuffer buffer, Namespaces namespaces) {
    accept(new SquaredBracketFormatter(buffer,namespaces));
  }

  public Object accept(KAON2Visitor visitor) {
    return visitor.visit(this);
  }

  /**
   * Combines annotations, property and range with multiplier 7, the same fields that equals
   * compares; for example 0, 5 and 9 give (0*7+5)*7+9 = 44, and larger values wrap around in int
   * arithmetic.
   */
  public int hashCode() {
      int hash = annotations.hashCode();
      hash = hash * 7 + dataProperty.hashCode();
      hash = hash * 7 + range.hashCode();
    return hash;
  }

  /**
   * Compares against any DataPropertyRange implementation through its getters. All three fields
   * must match, and each one is assumed non-null on this side.
   */
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof DataPropertyRange)) return false;
    DataPropertyRange dpr = (DataPropertyRange)other;
    return annotations.equals(dpr.getAnnotations()) && dataProperty.equals(dpr.getDataProperty()) && range.equals(dpr.getRange());
  }

  public static DataPropertyRangeAxiom create(DataPropertyExpression __dataProperty, DataRange __range) {
    return new DataPropertyRangeAxiom(DataPropertyRangeAxiom.EMPTY_ANNOTATIONS, __dataProperty, __range);
  }

  /**
   * SetFactory.toSet turns the annotation collection or array into the set that the constructor
   * stores.
   */
  public static DataPropertyRangeAxiom create(Collection<Annotation> __annotations, DataPropertyExpression __dataProperty, DataRange __range) {
      return new DataPropertyRangeAxiom(SetFactory.toSet(__annotations), __dataProperty, __range);
  }

  public static DataPropertyRangeAxiom create(Annotation[] __annotations, DataPropertyExpression __dataProperty, DataRange __range) {
      return new DataPropertyRangeAxiom(SetFactory.toSet(__annotations), __dataProperty, __range);
  }
  
  /**
   * Advances past the current token, then reads the property with DataPropertyParser and the range
   * with DataRangeParser. Both draw from the same tokenizer, so their order follows the text.
   */
  public static DataPropertyRange parse(StreamTokenizer tokenizer, Namespaces namespaces) throws KAON2Exception {
    TokenParserUtil.nextToken(tokenizer);
    DataProperty dataProperty=DataPropertyParser.parse(tokenizer, namespaces);
    DataRange range=DataRangeParser.parse(tokenizer, namespaces);
    DataPropertyRange result = KAON2Manager.factory().dataPropertyRange(dataProperty,range);
    return result;
  }

}
