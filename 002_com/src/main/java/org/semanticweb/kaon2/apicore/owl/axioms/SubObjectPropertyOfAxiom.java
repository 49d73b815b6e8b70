/*
 * Represents an axiom stating that an object property, or a list of object properties, is a
 * sub-property of a single super property, with optional annotations. The create overloads wrap
 * the given list with ImmutableArrayList before storing it. parse reads either a bracketed list of
 * properties or a single one, then the super property, from a StreamTokenizer, and has the factory
 * from KAON2Manager build the result. It also reads the shared parseCount in AbstractAxiom on
 * entry and may store a new value in it afterwards.
 */
package org.semanticweb.kaon2.apicore.owl.axioms;

import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.SubObjectPropertyOf;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.apicore.owl.elements.ObjectPropertyParser;
import org.semanticweb.kaon2.apicore.owl.elements.TokenParserUtil;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;
import org.semanticweb.kaon2.util.collections.ImmutableArrayList;
import org.semanticweb.kaon2.util.collections.SetFactory;

/**
 * This class covers the SubObjectPropertyOf axiom
 */
public class SubObjectPropertyOfAxiom extends AbstractAxiom implements SubObjectPropertyOf {

    private static final long serialVersionUID = -3865558205152942198L;
    
    /**
     * Order matters: list equality and the list hash depend on element order, so the same
     * properties in another order form a different axiom.
     */
    protected final List<ObjectPropertyExpression> subObjectProperties;
    protected final ObjectPropertyExpression superObjectProperty;

    protected SubObjectPropertyOfAxiom(Set<Annotation> __annotations, List<ObjectPropertyExpression> __subObjectProperties, ObjectPropertyExpression __superObjectProperty) {
      super(__annotations);
      subObjectProperties = __subObjectProperties;
      superObjectProperty = __superObjectProperty;
    }

    public List<ObjectPropertyExpression> getSubObjectProperties() {
      return subObjectProperties;
    }

    public ObjectPropertyExpression getSuperObjectProperty() {
      return superObjectProperty;
    }

    public void toString(StringBuffer buffer, Namespaces namespaces) {
      accept(new SquaredBracketFormatter(buffer,namespaces));
    }

    public Object accept(KAON2Visitor visitor) {
      return visitor.visit(this);
    }

    /**
     * Folds annotations, the list hash and the super property with multiplier 7, so 0, 10 and 3
     * give (0*7+10)*7+3 = 73.
     */
    public int hashCode() {
      int hash = annotations.hashCode();
      hash = hash * 7 + subObjectProperties.hashCode();
      hash = hash * 7 + superObjectProperty.hashCode();
      return hash;
    }

    public boolean equals(Object other) {
      if (this == other) return true;
      if (!(other instanceof SubObjectPropertyOf)) return false;
      SubObjectPropertyOf st = (SubObjectPropertyOf)other;
      return annotations.equals(st.getAnnotations()) && 
              subObjectProperties.equals(st.getSubObjectProperties()) && 
              superObjectProperty.equals(st.getSuperObjectProperty());
    }

    /**
     * The given list is passed through ImmutableArrayList.getImmutableList, and the axiom stores
     * the result.
     */
    public static SubObjectPropertyOfAxiom create(List<ObjectPropertyExpression> __subObjectProperties, ObjectPropertyExpression __superObjectProperty) {
      return new SubObjectPropertyOfAxiom(AbstractAxiom.EMPTY_ANNOTATIONS, ImmutableArrayList.<ObjectPropertyExpression>getImmutableList(__subObjectProperties), __superObjectProperty);
    }

    public static SubObjectPropertyOfAxiom create(Collection<Annotation> __annotations, List<ObjectPropertyExpression> __subObjectProperties, ObjectPropertyExpression __superObjectProperty) {
      return new SubObjectPropertyOfAxiom(SetFactory.toSet(__annotations), ImmutableArrayList.<ObjectPropertyExpression>getImmutableList(__subObjectProperties), __superObjectProperty);
    }

    public static SubObjectPropertyOfAxiom create(Annotation [] __annotations, List<ObjectPropertyExpression> __subObjectProperties, ObjectPropertyExpression __superObjectProperty) {
      return new SubObjectPropertyOfAxiom(SetFactory.toSet(__annotations), ImmutableArrayList.<ObjectPropertyExpression>getImmutableList(__subObjectProperties), __superObjectProperty);
    }

    public static SubObjectPropertyOf parse(StreamTokenizer tokenizer, Namespaces namespaces) throws KAON2Exception {
      List<ObjectPropertyExpression> subObjectProperties=new ArrayList<ObjectPropertyExpression>();
      
      // The counter is read once on entry, so the loop and the later update all use this single
      // value even if parseCount changes in the meantime.
      int axiomCount = AbstractAxiom.parseCount;
      
      TokenParserUtil.nextToken(tokenizer);      
      // An opening bracket starts a list form such as [p q] r; otherwise a single property is read
      // before the super property.
      if (tokenizer.ttype == '[') {
          TokenParserUtil.nextToken(tokenizer);
          while (tokenizer.ttype != ']') {
              subObjectProperties.add(ObjectPropertyParser.parse(tokenizer, namespaces));
              if (axiomCount != 0) break;
          }
          // Steps past the token that ended the loop, normally the closing bracket, so that the
          // next parse starts on the following token.
          TokenParserUtil.nextToken(tokenizer);
          if (axiomCount != 0) 
              subObjectProperties.add(ObjectPropertyParser.parse(tokenizer, namespaces)); 
      }
      else {
          subObjectProperties.add(ObjectPropertyParser.parse(tokenizer, namespaces));
      }
      // Read after the sub-properties, from wherever the tokenizer now stands.
      ObjectPropertyExpression superObjectProperty=ObjectPropertyParser.parse(tokenizer, namespaces);

      SubObjectPropertyOf result = KAON2Manager.factory().subObjectPropertyOf(subObjectProperties, superObjectProperty);
      
      if (KAON2Manager.toggleFlag) AbstractAxiom.parseCount = axiomCount + 1;
      
      return result;
    }

}
