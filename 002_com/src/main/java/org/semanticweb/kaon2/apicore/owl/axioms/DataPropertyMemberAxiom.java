/*
 * Represents an axiom stating that a source individual has a given constant value for a data
 * property expression. Unlike the sibling axiom classes, its hashCode and equals leave annotations
 * out and allow a null target value. parse reads the property, the individual and a literal, in
 * that order, from a StreamTokenizer. It wraps the literal as a constant and builds the axiom
 * through the factory from KAON2Manager.
 */
package org.semanticweb.kaon2.apicore.owl.axioms;

import java.io.StreamTokenizer;
import java.util.Collection;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyMember;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.apicore.owl.elements.DataPropertyParser;
import org.semanticweb.kaon2.apicore.owl.elements.IndividualParser;
import org.semanticweb.kaon2.apicore.owl.elements.LiteralParser;
import org.semanticweb.kaon2.apicore.owl.elements.TokenParserUtil;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;
import org.semanticweb.kaon2.util.collections.SetFactory;

/**
 * This class covers the DataPropertyMember axiom
 */
public class DataPropertyMemberAxiom extends AbstractAxiom implements DataPropertyMember {
    
  private static final long serialVersionUID = -4222452158703184157L;

  protected final DataPropertyExpression dataProperty;
  protected final Individual sourceIndividual;
  /**
   * May be null; hashCode and equals handle that case.
   */
  protected final Constant targetValue;

  protected DataPropertyMemberAxiom(Set<Annotation> __annotations, DataPropertyExpression __dataProperty, Individual __sourceIndividual, Constant __targetValue) {
    super(__annotations);
    dataProperty = __dataProperty;
    sourceIndividual = __sourceIndividual;
    targetValue = __targetValue;
  }

  public DataPropertyExpression getDataProperty() {
    return dataProperty;
  }

  public Individual getSourceIndividual() {
    return sourceIndividual;
  }

  public Constant getTargetValue() {
    return targetValue;
  }

  public void toString(StringBuffer buffer, Namespaces namespaces) {
    accept(new SquaredBracketFormatter(buffer,namespaces));
  }

  public Object accept(KAON2Visitor visitor) {
    return visitor.visit(this);
  }

  /**
   * Annotations are not mixed in, so two axioms that differ only in annotations hash alike. A null
   * target contributes 0, so property hash 5, individual hash 2 and a null target give (5*7+2)*7+0
   * = 259.
   */
  public int hashCode() {
      int hash = dataProperty.hashCode();
      hash = hash * 7 + sourceIndividual.hashCode();
      hash = hash * 7 + (targetValue==null ? 0 : targetValue.hashCode());
    return hash;
  }

  /**
   * Compares property, individual and target value, the last through areEqual so that two null
   * targets match. Annotations are ignored, in agreement with hashCode.
   */
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof DataPropertyMember)) return false;
    DataPropertyMember opd = (DataPropertyMember)other;
    return dataProperty.equals(opd.getDataProperty()) && sourceIndividual.equals(opd.getSourceIndividual()) && areEqual(targetValue, opd.getTargetValue());
  }

  public static DataPropertyMemberAxiom create(DataPropertyExpression __dataProperty, Individual __sourceIndividual, Constant __targetValue) {
    return new DataPropertyMemberAxiom(DataPropertyMemberAxiom.EMPTY_ANNOTATIONS, __dataProperty, __sourceIndividual, __targetValue);
  }

  public static DataPropertyMemberAxiom create(Collection<Annotation> __annotations, DataPropertyExpression __dataProperty, Individual __sourceIndividual, Constant __targetValue) {
      return new DataPropertyMemberAxiom(SetFactory.toSet(__annotations), __dataProperty, __sourceIndividual, __targetValue);
  }

  public static DataPropertyMemberAxiom create(Annotation [] __annotations, DataPropertyExpression __dataProperty, Individual __sourceIndividual, Constant __targetValue) {
      return new DataPropertyMemberAxiom(SetFactory.toSet(__annotations), __dataProperty, __sourceIndividual, __targetValue);
  }
  
  /**
   * Skips the current token, then reads the property, the source individual and the literal. Each
   * call consumes tokens from the shared tokenizer, so this order must follow the text.
   */
  public static DataPropertyMember parse(StreamTokenizer tokenizer, Namespaces namespaces) throws KAON2Exception {
      TokenParserUtil.nextToken(tokenizer);
      DataProperty dataProperty=DataPropertyParser.parse(tokenizer, namespaces);
      Individual sourceIndividual=IndividualParser.parse(tokenizer, namespaces);
      Object targetValue=LiteralParser.parseLiteral(tokenizer, namespaces);
      // The literal comes back as a plain Object and is turned into a Constant by the same factory
      // before the axiom is built.
      DataPropertyMember result = KAON2Manager.factory().dataPropertyMember(dataProperty,sourceIndividual,KAON2Manager.factory().constant(targetValue));
      return result;
  }

}
