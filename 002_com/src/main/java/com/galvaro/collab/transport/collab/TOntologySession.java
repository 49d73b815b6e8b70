/*
 * Serializable key for an ontology session, built from a session id, an ontology id and a
 * sub-session id, all immutable. equals and hashCode use all three fields, so instances can serve
 * as hash map keys. isReadOnly reads the sign of the sub-session id. toString joins the fields
 * with three fixed strings that the static initializer prepares once.
 */
package com.galvaro.collab.transport.collab;

import com.galvaro.collab.transport.Transportable;
import com.galvaro.internalapi.transaction.SessionAware;

public class TOntologySession implements Transportable, SessionAware
{
   private static final long serialVersionUID = -1552058710023437539L;
   
   private final long _sessionId;
   private final int _ontologyId;
   /**
    * Negative values denote read-only sessions.
    */
   private final int _subSessionId;

   public TOntologySession(long sessionId, int ontologyId, int subSessionId)
   {
      _sessionId = sessionId;
      _ontologyId = ontologyId;
      _subSessionId = subSessionId;
   }

   public long getSessionId()
   {
      return _sessionId;
   }

   public int getOntologyId()
   {
      return _ontologyId;
   }

   public int getSubSessionId()
   {
      return _subSessionId;
   }

   /**
    * Because + binds tighter than <<, the shift distance is 5 + ontologyId + subSessionId, of
    * which a long shift uses only the low six bits. For example, session 1, ontology 2 and
    * sub-session 3 give (1 + 0 + 2) << 10 = 3072 before the int cast.
    */
   public int hashCode()
   {
      return (int) ((_sessionId + (_sessionId >>> 32) + _ontologyId) <<
            5 + _ontologyId + _subSessionId);
   }

   public boolean equals(Object obj)
   {
      if (obj instanceof TOntologySession)
      {
         TOntologySession other = (TOntologySession) obj;
         return other._ontologyId == _ontologyId &&
               other._sessionId == _sessionId &&
               other._subSessionId == _subSessionId;
      }

      return false;
   }

   /**
    * Zero counts as writable; only negative sub-session ids are read-only.
    */
   public boolean isReadOnly()
   {
      return _subSessionId < 0;
   }

   /**
    * Filled once by the static initializer; toString reads indexes 0 to 2.
    */
   private static final String[] decodedStrings;

   /**
    * XORs every character of each of the three strings with one of five constants, chosen by the
    * character's position modulo 5. It then interns each result, once, when the class loads.
    */
   static
   {
      String[] encodedStrings = {
            "",
            "",
            "" };
      decodedStrings = new String[encodedStrings.length];
      for (int i = 0; i < encodedStrings.length; ++i)
      {
         char[] data = encodedStrings[i].toCharArray();
         for (int x = 0; x < data.length; ++x)
         {
            char c = data[x];
            switch (x % 5)
            {
            case 2:
               c ^= 0x70;
               break;
            case 3:
               c ^= 0x1c;
               break;
            case 0:
               c ^= 0x3c;
               break;
            case 1:
               c ^= 0x66;
               break;
            default:
               c ^= 0x1c;
            }
            data[x] = c;
         }
         decodedStrings[i] = new String(data).intern();
      }
   }

   public String toString()
   {
      return decodedStrings[0] + _sessionId + decodedStrings[1] + _ontologyId +
            decodedStrings[2] + _subSessionId;
   }
}
