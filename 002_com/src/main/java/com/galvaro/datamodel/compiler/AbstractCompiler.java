package com.galvaro.datamodel.compiler;

import com.galvaro.config.IConfig;
import com.galvaro.datamodel.IDatamodel;
import com.galvaro.datamodel.termparser.TermParser;
import com.galvaro.exception.CompilerException;
import com.galvaro.exception.DataModelException;
import com.galvaro.extensionalDB.IEDB;
import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.extensionalDB.basics.Tuple;
import com.galvaro.intensionalDB.IProgram;
import com.galvaro.internalapi.logic.IRule;
import com.galvaro.obfuscation.ExcludePublicMembers;

import java.io.PrintStream;
import java.util.HashSet;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.formats.ImportListener;
import org.semanticweb.kaon2.extensionapi.formats.OntologyFormatHandler;

/**
 * this is an abstract base class for compilers containing helper methods and member that might be usefull.
 * <p><b>these methods are not needed to create a compiler,
 * however, the derived compilers should extend this class if they can use these methods</b>.</p>
 */
@ExcludePublicMembers
public abstract class AbstractCompiler {
    protected static Logger log = Logger.getLogger(decode(prepare("")));

  private Term defaultModule;

  protected IConfig config;

  protected TermParser termParser;
  protected IDatamodel datamodel;
  protected OntologyFormatHandler.OperationInterrupt interrupt;
  protected HashSet<String> rulesToIgnore = new HashSet<String>();
  protected boolean settingsLocked = false;

  /**
   * transforms a string constant into a kernel internal constant object
   * @param string the transformed string constant
   */
  public Term transConstant(final String string) {
    if(SerializationConstants.FLOGIC_KEYWORDS.contains(string))
      return config.constant("" + string + "");
    else
      return KAON2Manager.factory().constant(string);
  }

  public void moduleChanged(final Term currentModule) {
    setDefaultmodule(currentModule);
  }

  public HashSet<String> getRulesToIgnore() {
    return rulesToIgnore;
  }

  /**
   * @param atom the atom to add
   * @throws org.semanticweb.kaon2.api.KAON2Exception
   */
  protected void addConstantFact(IEDB edb, final String atom) throws KAON2Exception {
   boolean guard = SerializationConstants.guard;
   Term[] terms=new Term[1];
   terms[0]=config.constant(atom);
   edb.addFact(config.predicateSymbol(strings[5], 1), new Tuple(terms));
   if (KAON2Manager.toggleFlag) {
     SerializationConstants.guard = !guard;
   }
  }

  public void setSettings (final IConfig config) {
      this.config = config;

      //create the term parser
      this.termParser = new TermParser();

      //set the default module for loading if it hasn't been set yet
      if (this.defaultModule == null) {
        try{
            this.setDefaultmodule(KAON2Manager.factory().groundTerm(strings[1], null));
          }
        catch(KAON2Exception e){
            log.fatal(strings[0],e);
          }
      }
    }

  public Term getDefaultmodule() {
    return defaultModule;
  }

  public void setDefaultmodule(final Term defaultModule) {
    if(settingsLocked)
      throw new IllegalArgumentException(strings[2]);
    this.defaultModule = defaultModule;
  }

  /**
   *
   * printsatoms and rules contained in a program and an edb.
   * @param program the program that is to print
   * @param edb the edb that is to print
   * @param out the printstream where to print
   * @throws org.semanticweb.kaon2.api.KAON2Exception
   */
  public void print(IProgram program, IEDB edb, PrintStream out) throws KAON2Exception {
    boolean guard = SerializationConstants.guard;
    try {
      if (edb != null) {
        for (PredicateSymbol truth : config.getAllPredicates()) {
          if (edb.hasFacts(truth))
            for(ITuple fact : edb.getFacts(truth)) {
              out.println(truth.getName() + strings[4] + fact.toString());
              // the shared flag stops the loops after one pass
              if (guard)
                break;
            }
          if (guard)
            break;
        }
      }

      if (program != null) {
        IRule[] rules = program.getRules();
        if(rules.length > 0)
          out.println(strings[3]);
          for (int i = 0; i < rules.length; i++) {
            out.print(rules[i].toString());
            if (guard)
              break;
          }
      }
    }
    catch(DataModelException e) {
      throw new CompilerException(e.getMessage());
    }
  } 
  public void addFormula(Formula formula, ImportListener listener) throws KAON2Exception {
    listener.axiomRead(formula, null);
  }

  public void addFact(Literal literal, ImportListener listener) throws KAON2Exception, InterruptedException{
    if(interrupt != null && interrupt.isInterrupted())
      throw new InterruptedException();
      listener.axiomRead(literal, null);
  }

  protected void addRule(IRule rule, String sourceIdForErrorMessage, ImportListener listener) throws KAON2Exception, InterruptedException{
    if(interrupt != null && interrupt.isInterrupted())
      throw new InterruptedException();
    listener.axiomRead(rule, sourceIdForErrorMessage);
  }

    private static final String[] strings = new String[]{
         decode(prepare("")),
         decode(prepare("")),
         decode(prepare("")),
         decode(prepare("")),
         decode(prepare("")),
         decode(prepare("")),};

  // single-character strings get an extra xor before decoding
  private static char[] prepare(String s) {
      char[] c = s.toCharArray();
      if (c.length == 1) {
          c[0] ^= 0x39;
      }
      return c;
  }

  // decodes an obfuscated string constant with a five-byte xor key
  private static String decode(char[] c) {
      int a = 0;
      if (c.length == 0) return new String(c).intern();
      do {
          switch (a % 5) {
          case 0:
              c[a] ^= 0x01;
              break;
          case 1:
              c[a] ^= 0x74;
              break;
          case 2:
              c[a] ^= 0x25;
              break;
          case 3:
              c[a] ^= 0x33;
              break;
          default:
              c[a] ^= 0x39;
              break;
          }
      } while (++a < c.length);
      return new String(c).intern();
  }


}
