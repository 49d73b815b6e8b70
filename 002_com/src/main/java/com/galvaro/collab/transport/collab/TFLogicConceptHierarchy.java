/*
 * Serializable snapshot of a concept hierarchy: an array of terms plus a list of nodes. Each node
 * names its concept, parents, children and modules by int rather than by object reference. Both
 * the outer class and TNode keep exactly what the constructor receives, without copying or
 * checking.
 */
package com.galvaro.collab.transport.collab;

import com.galvaro.collab.transport.Transportable;
import com.galvaro.collab.transport.logic.TTerm;

import java.util.List;

public class TFLogicConceptHierarchy implements Transportable
{
   private static final long serialVersionUID = 2797700380448550231L;

   /**
    * Kept as given; the class itself never relates these terms to the ints stored in the nodes.
    */
   private final TTerm[] _terms;
   private final List<TNode> _nodes;

   public TFLogicConceptHierarchy(TTerm[] terms, List<TNode> nodes)
   {
      _terms = terms;
      _nodes = nodes;
   }

   public TTerm[] getTerms()
   {
      return _terms;
   }

   public List<TNode> getNodes()
   {
      return _nodes;
   }

   /**
    * Static nested, so it serializes without an enclosing hierarchy instance; its arrays are
    * shared with the caller.
    */
   public static class TNode implements Transportable
   {
      private static final long serialVersionUID = -2381764330658963593L;
      private final int _concept;
      private final int[] _parents;
      private final int[] _children;
      private final int[] _modules;

      public TNode(int concept, int[] parents, int[] children, int[] modules)
      {
         _concept = concept;
         _parents = parents;
         _children = children;
         _modules = modules;
      }

      public int getConcept()
      {
         return _concept;
      }

      public int[] getParents()
      {
         return _parents;
      }

      public int[] getChildren()
      {
         return _children;
      }

      public int[] getModules()
      {
         return _modules;
      }
   }
}
