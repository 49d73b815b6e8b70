/*
 * KAON2Exception subtype for a server shutdown. Its three constructors pass the message, the cause
 * or both straight to the superclass.
 */
package com.galvaro.collab.transport.collab;

import org.semanticweb.kaon2.api.KAON2Exception;

public class CollabServerShutdownException extends KAON2Exception
{
   /**
    * Fixed so that serialized instances stay readable across builds of this class.
    */
   private static final long serialVersionUID = -6621695284476087068L;

   public CollabServerShutdownException(String message)
   {
      super(message);
   }

   public CollabServerShutdownException(String message, Throwable cause)
   {
      super(message, cause);
   }

   public CollabServerShutdownException(Throwable cause)
   {
      super(cause);
   }
}
