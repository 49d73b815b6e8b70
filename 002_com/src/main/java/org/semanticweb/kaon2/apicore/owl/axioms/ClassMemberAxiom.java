/*
 * Represents an axiom stating that an individual belongs to a class description, with optional
 * annotations. Instances come from the static create overloads or, when read from text, from
 * parse. parse reads the description and then the individual from a shared StreamTokenizer and
 * hands them to the factory from KAON2Manager. Text output goes through accept, which dispatches
 * to the visitor's overload for this type, so SquaredBracketFormatter produces what toString
 * writes.
 */
package org.semanticweb.kaon2.apicore.owl.axioms;

import java.io.StreamTokenizer;
import java.util.Collection;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.apicore.owl.elements.IndividualParser;
import org.semanticweb.kaon2.apicore.owl.elements.TokenParserUtil;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;
import org.semanticweb.kaon2.util.collections.SetFactory;

/**
 * This class covers the ClassMember axiom
 */
public class ClassMemberAxiom extends AbstractAxiom implements ClassMember {
    
  private static final long serialVersionUID = 1396718721620494876L;

  protected final Description description;
  protected final Individual individual;

  protected ClassMemberAxiom(Set<Annotation> __annotations, Description __description, Individual __individual) {
    super(__annotations);
    description = __description;
    individual = __individual;
  }

  public Description getDescription() {
    return description;
  }

  public Individual getIndividual() {
    return individual;
  }

  public void toString(StringBuffer buffer, Namespaces namespaces) {
    accept(new SquaredBracketFormatter(buffer,namespaces));
  }

  public Object accept(KAON2Visitor visitor) {
    return visitor.visit(this);
  }

  /**
   * Folds annotations, description and individual together with multiplier 7, so hashes 0, 3 and 4
   * give (0*7+3)*7+4 = 25. Int overflow wraps silently, and each field must be non-null.
   */
  public int hashCode() {
      int hash = annotations.hashCode();
      hash = hash * 7 + description.hashCode();
      hash = hash * 7 + individual.hashCode();
    return hash;
  }

  public boolean equals(Object other) {
    if (this == other) return true;
    // Accepts any ClassMember implementation and compares through its getters; a null argument
    // fails the instanceof test and yields false.
    if (!(other instanceof ClassMember)) return false;
    ClassMember em = (ClassMember)other;
    return annotations.equals(em.getAnnotations()) && description.equals(em.getDescription()) && individual.equals(em.getIndividual());
  }

  public static ClassMemberAxiom create(Description __description, Individual __individual) {
    return new ClassMemberAxiom(ClassMemberAxiom.EMPTY_ANNOTATIONS, __description, __individual);
  }

  public static ClassMemberAxiom create(Collection<Annotation> __annotations, Description __description, Individual __individual) {
    return new ClassMemberAxiom(SetFactory.toSet(__annotations), __description, __individual);
  }
  
  public static ClassMemberAxiom create(Annotation[] __annotations, Description __description, Individual __individual) {
    return new ClassMemberAxiom(SetFactory.toSet(__annotations), __description, __individual);
  }

  /**
   * Skips the current token, then reads the description before the individual. Each parser
   * consumes tokens from the same tokenizer, so swapping the calls changes which text each one
   * sees.
   */
  public static ClassMember parse(StreamTokenizer tokenizer, Namespaces namespaces) throws KAON2Exception {
    TokenParserUtil.nextToken(tokenizer);
    Description description=TokenParserUtil.parseDescription(tokenizer, namespaces);
    Individual individual=IndividualParser.parse(tokenizer, namespaces);
    ClassMember result = KAON2Manager.factory().classMember(description,individual);
    return result;
  }

}
