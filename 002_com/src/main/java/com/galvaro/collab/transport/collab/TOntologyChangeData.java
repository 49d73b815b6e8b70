/*
 * Immutable carrier for one axiom change: the axiom, whether it was added or removed, and a text
 * form of it. The constructor sets all three fields once, without null checks, and the getters
 * hand them back unchanged.
 */
package com.galvaro.collab.transport.collab;

import com.galvaro.collab.transport.TAxiom;
import com.galvaro.collab.transport.Transportable;

/**
 * A transportable change of an ontology: an axiom added or removed, with its text.
 */
public class TOntologyChangeData implements Transportable
{
   private static final long serialVersionUID = -6170325541573004402L;

   /**
    * Add and Remove are the only values, so a switch on a change type has exactly two cases, plus
    * null if the constructor was given null.
    */
   public static enum TChangeType
   {
      Add, Remove
   }

   private final TAxiom _axiom;

   private final TChangeType _type;

   private final String _axiomText;

   public TOntologyChangeData(TAxiom axiom, TChangeType type, String axiomText)
   {
      _axiom = axiom;
      _type = type;
      _axiomText = axiomText;
   }

   public TAxiom getAxiom()
   {
      return _axiom;
   }

   public TChangeType getType()
   {
      return _type;
   }

   public String getAxiomText()
   {
      return _axiomText;
   }
}
