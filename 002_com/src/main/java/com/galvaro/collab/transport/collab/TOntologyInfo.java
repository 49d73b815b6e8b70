/*
 * Immutable description of an ontology as sent to a client: its numeric id, logical and physical
 * URIs, format name, formatting and persistence flags, lock timeout and language. The constructor
 * stores every argument as given and each getter returns its field, so nothing here validates,
 * defaults or derives a value.
 */
package com.galvaro.collab.transport.collab;

import com.galvaro.collab.transport.Transportable;

/**
 * What a client learns about an ontology that the server opened or created for it.
 */
public class TOntologyInfo implements Transportable
{
   private static final long serialVersionUID = 4652917766015325604L;

   /**
    * F_LOGIC, OWL and RDF are the only constants, but the language field can still hold null
    * because the constructor does not check it.
    */
   public static enum TOntologyLanguage
   {
      F_LOGIC, OWL, RDF
   }

   // counter that TBuiltinInfo raises
   public static int instanceCount;

   private final int _ontologyId;

   private final String _ontologyURI;

   private final String _physicalURI;

   private final String _formatName;

   private final boolean _preserveFormatting;

   /**
    * Kept as a long and passed through untouched; this class fixes no unit and no range for it.
    */
   private final long _lockTimeout;

   private final boolean _persistent;

   private final TOntologyLanguage _ontologyLanguage;

   /**
    * Arguments are stored in the order given with no checks, so a zero or negative id or timeout
    * and null strings are all accepted.
    */
   public TOntologyInfo(int ontologyId, String ontologyURI, String physicalURI, String formatName,
         boolean preserveFormatting, long lockTimeout, boolean persistent, TOntologyLanguage ontologyLanguage)
   {
      _ontologyId = ontologyId;
      _ontologyURI = ontologyURI;
      _physicalURI = physicalURI;
      _formatName = formatName;
      _preserveFormatting = preserveFormatting;
      _lockTimeout = lockTimeout;
      _persistent = persistent;
      _ontologyLanguage = ontologyLanguage;
   }

   public int getOntologyId()
   {
      return _ontologyId;
   }

   public String getOntologyURI()
   {
      return _ontologyURI;
   }

   public String getPhysicalURI()
   {
      return _physicalURI;
   }

   public String getFormatName()
   {
      return _formatName;
   }

   public boolean isPreserveFormatting()
   {
      return _preserveFormatting;
   }

   public long getLockTimeout()
   {
      return _lockTimeout;
   }

   public boolean isPersistent()
   {
      return _persistent;
   }

   public TOntologyLanguage getOntologyLanguage()
   {
      return _ontologyLanguage;
   }
}
