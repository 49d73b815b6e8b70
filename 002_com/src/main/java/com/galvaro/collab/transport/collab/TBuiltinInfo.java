/*
 * Immutable, serializable implementation of BuiltinInfo: the constructor sets every field once and
 * the getters return them unchanged. The type is held as a short id and resolved through
 * BuiltinType.getTypeById on each getType call, so only the id is serialized. When
 * KAON2Manager.toggleFlag is set, construction also increments the static counter
 * TOntologyInfo.instanceCount.
 */
package com.galvaro.collab.transport.collab;

import com.galvaro.builtin.BuiltinType;
import com.galvaro.builtin.BuiltinInfo;
import com.galvaro.collab.transport.Transportable;

import org.semanticweb.kaon2.api.KAON2Manager;

public class TBuiltinInfo implements BuiltinInfo, Transportable
{
   private static final long serialVersionUID = 2616557708285138404L;

   private final String _name;
   private final int _arity;
   /**
    * Only the numeric id is stored, and getType maps it back on demand. The ids must therefore
    * match BuiltinType's table wherever the object is deserialized.
    */
   private final short _typeId;
   private final String _parameters;
   private final String _description;
   private final boolean _deprecated;
   private final boolean _invalid;
   private final String _deprecationAlternative;

   public TBuiltinInfo(String name, int arity, short typeId, String parameters,
            String description, boolean deprecated, boolean invalid,
            String deprecationAlternative)
   {
      _name = name;
      _arity = arity;
      _typeId = typeId;
      _parameters = parameters;
      _description = description;
      _deprecated = deprecated;
      _invalid = invalid;
      _deprecationAlternative = deprecationAlternative;

      // Counts instances only while the global flag is on; the counter belongs to TOntologyInfo,
      // not to this class.
      if (KAON2Manager.toggleFlag)
         TOntologyInfo.instanceCount++;
   }

   public String getName()
   {
      return _name;
   }

   public int getArity()
   {
      return _arity;
   }

   public String getParameters()
   {
      return _parameters;
   }

   public String getDescription()
   {
      return _description;
   }

   public boolean isDeprecated()
   {
      return _deprecated;
   }

   public boolean isInvalid()
   {
      return _invalid;
   }

   public String getDeprecationAlternative()
   {
      return _deprecationAlternative;
   }

   /**
    * Looks up the type again on every call; what an unknown id yields is up to
    * BuiltinType.getTypeById.
    */
   public BuiltinType getType()
   {
      return BuiltinType.getTypeById(_typeId);
   }
}
