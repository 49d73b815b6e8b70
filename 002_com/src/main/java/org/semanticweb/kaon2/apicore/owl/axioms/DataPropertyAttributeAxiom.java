/*
 * Represents an axiom pairing a data property expression with an integer attribute, with optional
 * annotations. Construction goes through the create overloads, and visitors and
 * SquaredBracketFormatter reach it through accept. parse reads the text form from a
 * StreamTokenizer, but only after checking the current token against an entry of the tokens table
 * and the shared parseCount counter in AbstractAxiom. On success the factory from KAON2Manager
 * builds the axiom.
 */
package org.semanticweb.kaon2.apicore.owl.axioms;

import java.io.StreamTokenizer;
import java.util.Collection;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyAttribute;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.apicore.owl.elements.DataPropertyParser;
import org.semanticweb.kaon2.apicore.owl.elements.TokenParserUtil;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;
import org.semanticweb.kaon2.util.collections.SetFactory;

/**
 * This class covers the DataPropertyAttribute axiom
 */
public class DataPropertyAttributeAxiom extends AbstractAxiom implements DataPropertyAttribute {
    
  private static final long serialVersionUID = -1779524029872377782L;

  protected final DataPropertyExpression dataProperty;
  protected final int attribute;

  protected DataPropertyAttributeAxiom(Set<Annotation> __annotations, DataPropertyExpression __dataProperty, int __attribute) {
    super(__annotations);
    dataProperty = __dataProperty;
    attribute = __attribute;
  }

  public DataPropertyExpression getDataProperty() {
    return dataProperty;
  }

  public int getAttribute() {
    return attribute;
  }

  public void toString(StringBuffer buffer, Namespaces namespaces) {
    accept(new SquaredBracketFormatter(buffer,namespaces));
  }

  public Object accept(KAON2Visitor visitor) {
    return visitor.visit(this);
  }

  /**
   * Combines annotations, property and the raw attribute with multiplier 7, so annotation hash 0,
   * property hash 5 and attribute 1 give (0*7+5)*7+1 = 36.
   */
  public int hashCode() {
      int hash = annotations.hashCode();
      hash = hash * 7 + dataProperty.hashCode();
      hash = hash * 7 + attribute;
    return hash;
  }

  /**
   * Equal only when annotations, property and attribute all match, read through the other object's
   * DataPropertyAttribute getters.
   */
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof DataPropertyAttribute)) return false;
    DataPropertyAttribute dpd = (DataPropertyAttribute)other;
    return annotations.equals(dpd.getAnnotations()) && dataProperty.equals(dpd.getDataProperty()) && attribute == dpd.getAttribute();
  }

  public static DataPropertyAttributeAxiom create(DataPropertyExpression __dataProperty, int __attribute) {
    return new DataPropertyAttributeAxiom(DataPropertyAttributeAxiom.EMPTY_ANNOTATIONS, __dataProperty, __attribute);
  }
  
  public static DataPropertyAttributeAxiom create(Collection<Annotation> __annotations, DataPropertyExpression __dataProperty, int __attribute) {
    return new DataPropertyAttributeAxiom(SetFactory.toSet(__annotations), __dataProperty, __attribute);
  }
  
  public static DataPropertyAttributeAxiom create(Annotation [] __annotations, DataPropertyExpression __dataProperty, int __attribute) {
    return new DataPropertyAttributeAxiom(SetFactory.toSet(__annotations), __dataProperty, __attribute);
  }

  /**
   * Both entries are built by decode during class initialisation; parse tests the current token
   * against the second and uses the first as the failure message.
   */
  private final static String [] tokens={ decode(""), decode("") };

  // reverses the XOR encoding of the string literals above
  private static String decode(String encoded) {
    // Each character is XORed with a mask that cycles through five values by position, so index 7
    // uses mask 77 because 7 % 5 = 2. Applying the same XOR twice restores a character, and the
    // result is interned so equal strings share one instance.
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
        case 0:
          mask = 63;
          break;
        case 1:
          mask = 123;
          break;
        case 2:
          mask = 77;
          break;
        case 3:
          mask = 124;
          break;
        default:
          mask = 81;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }

  public static DataPropertyAttribute parse(StreamTokenizer tokenizer, Namespaces namespaces) throws KAON2Exception {
      // Checks the current token before advancing, unlike the other parse methods. A non-word
      // token leaves sval null, which equalsIgnoreCase treats as no match, so the exception is
      // thrown.
      if (tokens[1].equalsIgnoreCase(tokenizer.sval) && (AbstractAxiom.parseCount==0)) {
          TokenParserUtil.nextToken(tokenizer);
          DataProperty dataProperty=DataPropertyParser.parse(tokenizer, namespaces);
          // The attribute is fixed at 1 here, whatever the input text.
          DataPropertyAttribute result = KAON2Manager.factory().dataPropertyAttribute(dataProperty,1);
          return result;      
      }     
      throw new KAON2Exception(tokens[0]);
  }

}
