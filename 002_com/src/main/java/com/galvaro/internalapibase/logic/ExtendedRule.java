package com.galvaro.internalapibase.logic;

import com.galvaro.api.IOntoBrokerFactory;
import com.galvaro.api.StringRepresentation;
import com.galvaro.exception.DataModelException;
import com.galvaro.extensionalDB.basics.Groundable;
import com.galvaro.internalapi.builtin.ListBuiltin;
import com.galvaro.internalapi.builtin.ArithmeticBuiltin;
import com.galvaro.internalapi.builtin.AggregateBuiltin;
import com.galvaro.internalapi.builtin.Builtin;
import com.galvaro.internalapi.logic.IExtendedRule;
import com.galvaro.internalapi.logic.ILiteral;
import com.galvaro.internalapi.logic.IRule;
import com.galvaro.internalapi.logic.PositionedTerm;
import com.galvaro.rewriter.InternalLogicConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.apicore.logic.HeadBodyRule;

/**
 * A rule.
 */
public class ExtendedRule extends HeadBodyRule implements Rule, IRule,IExtendedRule {
  private static final long  serialVersionUID              = 5641872833678430637L;
  public final static String skolemFunctionName;
  private static final String literalStrings[];

  /** for the unification **/
  protected int              variableCount                 = 0;
  protected PositionedTerm[] variableBindings;

  /** evaluation fields **/
  protected int              level                         = 0;
  protected boolean          hasArithmeticBuiltin          = false;
  protected boolean          hasAggregateBuiltin           = false;
  protected boolean          hasListBuiltin                = false;

  protected BitSet           variableSet                   = new BitSet();
  protected BitSet           bodyVariables                 = new BitSet();
  protected BitSet           headVariables                 = new BitSet();
  
  /** set once the rule is frozen **/
  boolean                    frozen                        = false;

  /** mark if a rule depends on itself **/
  boolean                    recursive                     = false;
  
  /** Check if the rule is safe (range restriction) **/
  boolean                    safe = true;
  
  /** instance numbering **/
  protected int              instanceNumber                = 0;
  protected int              instanceCount                 = 0;
  protected int              constantCounter               = 0;

  protected int              contentHash;

  static int                 renameCounter                 = 0;

  static {
    skolemFunctionName = unmask("");
    literalStrings = new String[] {unmask(""), unmask(""), unmask("")};
  }

  /**
   * Restores a masked string constant.
   */
  private static String unmask(String masked) {
    char[] chars = masked.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
        case 0:
          mask = 59;
          break;
        case 1:
          mask = 111;
          break;
        case 2:
          mask = 125;
          break;
        case 3:
          mask = 34;
          break;
        default:
          mask = 50;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }

  /**
   * Create a rule from a single formula (may be <code>null</code>) and an array of formulas.
   * 
   * @param axiomID Axiom ID to link model with originating format
   */
  public ExtendedRule(Object axiomID, Formula bodyLiterals, Formula[] head) {
    this(axiomID, bodyLiterals == null? new Formula[0] : new Formula[]{bodyLiterals}, head);
  }



  /**
   * Create a rule from the given literals.
   * 
   * @param axiomID Axiom ID to link model with originating format
   */
  public ExtendedRule(Object axiomID, Formula[] body, Formula[] head) {
    this(axiomID, body, true, head);
  }

  /**
   * Create a rule from the given literals.
   * 
   * @param axiomID Axiom ID to link model with originating format
   */
  public ExtendedRule(Object axiomID, Formula[] body, boolean reorder,
                      Formula[] head) {
    super(axiomID, head, reorder, body);
    
    Map<String, Variable> variableMapping = new HashMap<String, Variable>();
    
    final Literal[] newBodyLiterals = new Literal[body.length];
    final Literal[] newHeadLiterals = new Literal[head.length];
    
    // replace all variables using one shared mapping
    renameLiterals(head, variableMapping, newHeadLiterals);
    renameLiterals(body, variableMapping, newBodyLiterals);

    // Copy the renamed literals
    System.arraycopy(newHeadLiterals, 0, this.head, 0, head.length);
    System.arraycopy(newBodyLiterals, 0, this.body, 0, body.length);

    // Compute data of parsed rule
    variableCount = variableMapping.size();
    variableBindings = new PositionedTerm[variableCount];
    List<PositionedTerm> positionedTerms = new ArrayList<PositionedTerm>(); 
    for (int i=0; i<this.head.length; i++) {
      ILiteral l = (ILiteral) this.head[i];
      l.setLevel(variableCount);
      for (int j=0; j<l.getArity(); j++) {
        positionedTerms.addAll(l.getPositionedTerms());
        headVariables.or(l.toBitSet());
      }
    }
    
    for (int i=0; i<this.body.length; i++) {
      ILiteral l = (ILiteral) this.body[i];
      l.setLevel(variableCount);
      for (int j=0; j<l.getArity(); j++) {
        positionedTerms.addAll(l.getPositionedTerms());
        bodyVariables.or(l.toBitSet());
      }
    }

    for (int i=0; i<positionedTerms.size(); i++) {
      PositionedTerm pt = positionedTerms.get(i);
      variableBindings[pt.getIndex()] = pt;
      variableSet.set(pt.getIndex());
    }
    
    // Check if the body contains a builtin and which type it belongs to
    for (int i=0; i<this.head.length; i++) {
      if (this.head[i] instanceof BuiltinLiteral) {
        Builtin builtin = ((BuiltinLiteral) this.head[i]).getBuiltin();
        if (builtin instanceof ArithmeticBuiltin) hasArithmeticBuiltin = true;
        if (builtin instanceof ListBuiltin)       hasListBuiltin = true;
        if (builtin instanceof AggregateBuiltin)  hasAggregateBuiltin = true;
      }
    }

    // Check if this rule is recursive
    for (int i = 0; i < this.body.length; i++) {
        for (int j = 0; j < this.head.length; j++) {
          if (((ILiteral)this.body[i]).isUnifiableWith((ILiteral)this.head[j])) {
            recursive = true;
            break;
          }
        }
      }
    
    safe = computeSafety();

    instanceNumber = instanceCount++;

    // Compute the hashcode of a rule considering the content string
    final StringBuffer sb = new StringBuffer((this.body.length+this.head.length)*20);
    StringRepresentation.toFLogic(sb, null, this, true, false, true, false, false);
    this.contentHash = sb.toString().hashCode();
  }
  
  
  /**
   * Replace all variables in the given text literals and
   * set the mapping from string representations of variables to the new variables.
   * @param textLiterals
   * @param mapping
   * @param targetList
   */
  public static  void renameLiterals(Formula[] textLiterals, Map<String, Variable> mapping, Literal[] targetList) {
    for (int i=0;i<textLiterals.length;i++) {
      targetList[i] = copyLiteralWithVars(textLiterals[i], mapping);
    }
  }

  /**
   * Replace all variables in the given text literal using a fresh mapping.
   * 
   * @param textLiteral
   */
  public static Literal copyLiteral(Formula textLiteral) {
    return copyLiteralWithVars(textLiteral, new HashMap<String, Variable>());
  }
  /**
   * Replace all variables in the given text literal using the given mapping.
   * 
   * @param textLiteral
   * @param mapping
   */
  public static  Literal copyLiteralWithVars(Formula textLiteral, Map<String, Variable> mapping) {
    if (textLiteral instanceof Literal) {
        Literal lit = (Literal) textLiteral;

        // copy the arguments, substitute every variable
        final Term[] args = lit.getArguments();
        for (int j=0;j<lit.getArity();j++) {
          args[j] = InternalLogicConverter.convertTerm(args[j], true).bindVariables(mapping);
        }
        // create a copy of the current literal with the replaced arguments
        Literal l;
        if (textLiteral instanceof BuiltinLiteral) {
          l = new BuiltinLiteral(lit.getPredicate(), lit.isPositive(), args); 
          ((BuiltinLiteral)l).setBuiltin(((BuiltinLiteral)textLiteral).getBuiltin()); 
        } else {
           l = new PredicateLiteral(lit.getPredicate(), lit.isPositive(), args);
        }
        ((ILiteral)l).setAnnotation(((ILiteral)lit).getAnnotation());
        return l;
    } else {
      throw new IllegalArgumentException(literalStrings[0]);
    }
  }

  /**
   * Replace all variables in the given text literals using {@code mapping}.
   * If {@code cons} is not <code>null</code>, it is used for the replacement as well.
   * 
   * @param textLiterals
   * @param mapping
   * @param targetList
   * @param cons
   */

  public static  void renameLiteralsAndBind(Formula[] textLiterals, Map<String, Variable> mapping, Literal[] targetList,
      Map<String, Integer> cons) {
    for (int i = 0; i < textLiterals.length; i++) {
      if (!(textLiterals[i] instanceof Literal))
        throw new IllegalArgumentException(literalStrings[0]);
      Literal lit = (Literal) textLiterals[i];

      final Term[] args = lit.getArguments();
      for (int j = 0; j < lit.getArity(); j++) {
        Groundable constr = InternalLogicConverter.convertTerm(args[j], true);
        if (cons != null) {
          args[j] = constr.bindVariablesIndexed(mapping, cons);  
        } else {
          args[j] = constr.bindVariables(mapping);
        }
      }
      // create a copy of the current literal with the replaced arguments
      if (lit instanceof BuiltinLiteral) {
        BuiltinLiteral bl = new BuiltinLiteral(lit.getPredicate(), lit.isPositive(), args); 
        bl.setBuiltin(((BuiltinLiteral)lit).getBuiltin());
        targetList[i] = bl;  
      } else {
        targetList[i] = new PredicateLiteral(lit.getPredicate(), lit.isPositive(), args);  
      }
    }
  }

  /**
   * As rules may occur in a set/map by default they need a hashcode:
   * @return The content hash.
   */
  @Override
  public int hashCode() {
    return this.contentHash;
  }

  /**
   * Freezes the current rule.
   */
  public void freeze() {
    this.frozen = true;
  }

  public boolean isMutable() {
    return !this.frozen;
  }

  /**
   * Registers the variables of all body and head literals.
   */
  public void registerVariables() {
    Map map  = new HashMap(); ;
    for(int i=0; i<this.getBodyLength(); i++ ) {
      ILiteral l = (ILiteral) this.getBodyLiteral(i);
      for (int j=0; j<l.getArity(); j++) {
        Groundable gterm = (Groundable) l.getArguments()[j];
        gterm.bindVariables(map);
      }
    }
    for(int i=0; i<this.getHeadLength(); i++ ) {
      ILiteral l = (ILiteral) this.getHeadLiteral(i);
      for (int j=0; j<l.getArity(); j++) {
        Groundable gterm = (Groundable) l.getArguments()[j];
        gterm.bindVariables(map);
      }
    }
  }
  


  /**
   * @return true if the body contains an arithmetic builtin
   */
  public boolean getHasArithmeticBuiltin() {
    return hasArithmeticBuiltin;
  }

  /**
   * @return true if the body contains an aggregate builtin
   */
  public boolean getHasAggregateBuiltin() {
    return hasAggregateBuiltin;
  }
  
 

  /**
   * @return recursive
   */
  public boolean isRecursive() {
    return recursive;
  }

  /**
   * Sets the strata level of the rule.
   * @param level
   */
  public void setLevel(int level) {
    this.level = level;
  }

  /**
   * @see setLevel
   * @return the strata level of the rule
   **/
  public int getLevel() {
    return level;
  }

  /**
   * Returns the number of variables in the current rule.
   * 
   * @return The number of variables in the current rule.
   */
  public int  getVariableCount() {
      return this.variableCount;
  }

  public BitSet getVariableSet() {
    return (BitSet) this.variableSet.clone();
  }

  public BitSet getHeadVariables() {
    return headVariables;
  }
  
  public BitSet getBodyVariables() {
    return bodyVariables;
  }
  
  


  /**
   * Update the indices of all body literals after an instantiation.
   */
  public void updateIndices(int[] bindings) {
    for (int i = 0; i < getBodyLength(); i++) {
      ILiteral l_i = (ILiteral) this.getBodyLiteral(i);
      l_i.remapIndices(bindings);
    }
  }

  /**
   * Creates an equality literal.
   * @param value1 value1.
   * @param value2 value2.
   * @param equalityLiteral equality literal.
   * @return Return the newly created equality literal.
   */
  private Literal makeEqualityLiteral(Term value1, Term value2, PredicateSymbol equalityLiteral) {
    Term[] args = new Term[2];
    args[0] = value1;
    args[1] = value2;
    return (ILiteral) KAON2Manager.factory().literal(true, equalityLiteral, args);
  }


  /**
   * This method returns the result of the resolve of two rules using their unifier.
   * The resolved body literal of this rule is replaced by the body of <b>rule2</b>,
   * and equality literals are added for the free variables bound by the unifier.
   *
   * @param l1Idx the index of the body literal of this rule
   * @param rule2 rule.
   * @param l2Idx the index of the head literal of rule2
   * @param free2 free variables.
   * @param specialEqualsPredicate predicate that represents an equality.
   * @return Return the result rule of the transformation. Return null if this rule cannot resolve with <b>rule2</b>.
   */
  public IExtendedRule resolveWith(int l1Idx, IExtendedRule rule2, int l2Idx, Variable[] free2, PredicateSymbol specialEqualsPredicate) {
    
    // Step 1: Copy both rules
    IExtendedRule newRule1 = (IExtendedRule) ((IOntoBrokerFactory) KAON2Manager.factory()).clone(this);
    rule2 = (IExtendedRule) ((IOntoBrokerFactory) KAON2Manager.factory()).cloneAndRenameVariables(rule2, "" + renameCounter++ + "");
 
    ILiteral[] rule1Body = new ILiteral[newRule1.getBodyLength()];
    ILiteral[] rule1Head= new ILiteral[newRule1.getHeadLength()];
    ILiteral[] rule2Body = new ILiteral[rule2.getBodyLength()];

    // Step 2: Compute unifier for the input literals
    Map<Variable, Term> unifier = new HashMap<Variable, Term>();
    boolean unifiable = ((ILiteral)rule2.getHeadLiteral(l2Idx)).matchesLiteral((ILiteral)newRule1.getBodyLiteral(l1Idx), unifier);
    
    if (unifiable) {
      // rewrite bodies of rule2
      for (int i = 0; i < rule2.getBodyLength(); i++) {
        rule2Body[i] = ((ILiteral)rule2.getBodyLiteral(i)).substituteBindings(unifier);

      }
  
      // Step 3: Compute the new body by merging the old bodies (without the resolved literal)
      // but with variable instantiations from the unifier
      for (int i = 0; i < rule1Body.length; i++) {
        rule1Body[i] =((ILiteral)newRule1.getBodyLiteral(i)).substituteBindings(unifier);
      }
      for (int i = 0; i < rule1Head.length; i++) {
        rule1Head[i] =((ILiteral)newRule1.getHeadLiteral(i)).substituteBindings(unifier);
      }
      
      List<ILiteral> result1BodyList = new ArrayList<ILiteral>();
  
      // add parts from the body of the first rule to te new body
      for (int i = 0; i < l1Idx; i++) {
        // add instantiated literal to result body
        result1BodyList.add(rule1Body[i]);
      }
  
      // skip resolve literal l1Idx
      
      // add right parts from the body of the first rule to te new body
      for (int i = l1Idx+1; i < rule1Body.length; i++) {
        // add instantiated literal to result body
        result1BodyList.add(rule1Body[i]);
      }
      
      result1BodyList.addAll(Arrays.asList(rule2Body));
      
      ILiteral[] newBody = new ILiteral[result1BodyList.size()];
      for(int i = 0; i < result1BodyList.size(); i++) {
        newBody[i] = result1BodyList.get(i);
      }
      

      
        
      // create skolem term
      FunctionalTerm skolemTerm = skolemTerm(rule2, newRule1);
      Rule resultRule = KAON2Manager.factory().rule(
          skolemTerm, 
          rule1Head,
          true, 
          newBody);


      List<ILiteral> resultLiterals = new ArrayList<ILiteral>();
      
      // add complete instantiated body of the result rule
      for (int i = 0; i < resultRule.getBodyLength(); i++) {
        resultLiterals.add((ILiteral)resultRule.getBodyLiteral(i));       
      }

      Map var2StringMapping = new HashMap();
      for (Variable var : unifier.keySet()) {
        var2StringMapping.put(var.toString(), unifier.get(var));
      }
      
      List<Variable> freeVars = new ArrayList<Variable>();
      for (int i = 0; i < free2.length; i++) {
        freeVars.add(free2[i]);
      }
      for(int i = 0; i < getHeadLength(); i++) {
        PredicateLiteral l = (PredicateLiteral)getHeadLiteral(i);
        freeVars.addAll(l.getVariables());
      }
      
      // for all subterms in the unifer add an equals clause 
      // (i.e. substitute with equals:
      // a) subterm = variable or skolem term
      // b) subterm is the free variable
      for(int i = 0; i < freeVars.size(); i++) {
        Variable var = freeVars.get(i);
        Term stringValue = (Term)var2StringMapping.get(var.toString());
        if (stringValue  != null && (!var.toString().equals(stringValue.toString()))) {
          if (!stringValue.isGround()) {
            stringValue =((Groundable)stringValue).substitute(unifier);        
          }
          resultLiterals.add((ILiteral)makeEqualityLiteral(var, stringValue, specialEqualsPredicate));
          
        
        
        }
      }
      ILiteral[] resultLiteralsWithFree = new ILiteral[resultLiterals.size()];
      for (int i = 0; i < resultLiteralsWithFree.length; i++) {
        resultLiteralsWithFree[i] = (ILiteral)((IOntoBrokerFactory)KAON2Manager.factory()).clone(resultLiterals.get(i));
      }
  
      IExtendedRule convertedRule = InternalLogicConverter.convertRule(
          KAON2Manager.factory().rule(skolemTerm, rule1Head, true, resultLiteralsWithFree), false);
  
      return convertedRule;
    } else {
      return null;
    }
  }
  
  /**
   * Builds the skolem term of a resolve as a link to the involved rules.
   * @param destRule
   * @param originalRule
   * @return skolem term
   */
  private FunctionalTerm skolemTerm(IExtendedRule destRule, IExtendedRule originalRule) {
    Term org = identifierOf(originalRule);
    Term dest = identifierOf(destRule);
    
    Set<Term> params = new LinkedHashSet<Term>();
    collectTerms(params, org);
    collectTerms(params, dest);
    
    Term[] args = new Term[params.size()];
    params.toArray(args);
    return KAON2Manager.factory().functionalTerm(skolemFunctionName, args);
  }
  
  /**
   * @return a rules identifier; generates a unique constant if no axiom ID exists
   */
  private Term identifierOf(IExtendedRule r) {
    Term t = (Term) r.getAxiomID();
    if (t == null) {
      t = KAON2Manager.factory().constant(literalStrings[1] + constantCounter++ + "");
    }
    return t;
  }


  private void collectTerms(Set<Term> map, Term org) {
    if (isSkolemTerm(org)) {
      Term[] terms = ((FunctionalTerm) org).getArguments();
      for (Term t : terms)
        collectTerms(map, t);
    } else {
      map.add(org);
    }
  }
  
  private boolean isSkolemTerm(Term org) {
    return (org instanceof FunctionalTerm) && ((FunctionalTerm) org).getFunctionSymbol().equals(skolemFunctionName);
  }
 
  
  /** 
   * Formats the rule as a string.
   **/
  public String formatRule() {
    StringBuffer ruleString = new StringBuffer();

    for (int i = 0; i < body.length; i++) {
      ruleString.append("");
    }
    if (head.length != 0) {
      ruleString.append(literalStrings[2]);
      for (int i = 0; i < head.length; i++) {
        if (head[i] instanceof Literal) {
          if ((!((Literal) head[i]).isPositive()) || head[i] instanceof BuiltinLiteral) {
            ruleString.append(head[i].toString());
          } else {
            ruleString.append("");
          }
        } else {
          ruleString.append("");
        }
      }
    }
    
    return ruleString.toString();
  }



  /**
   * Get variable bindings.
   *
   * @return Return the variable bindings.
   */
  public PositionedTerm[] getVariableBindings() {
    return this.variableBindings;
  }

  /**
   * Returns a set of bound variables.
   *
   * @return A set of bound variables.
   */
  @Override
  public Set<Variable> getBoundVariables() {
    Map<String, PositionedTerm> mapping = new LinkedHashMap();
    for (int i=0;i<this.variableBindings.length;i++) {
        if (!mapping.containsKey(this.variableBindings[i].getVariableName())) {
            mapping.put(this.variableBindings[i].getVariableName(), this.variableBindings[i]);
        }
    }
    return new LinkedHashSet(mapping.values());
  }



  public ILiteral getHeadLiteralTyped(int index) throws ClassCastException {
    return (ILiteral) this.getHeadLiteral(index);
  }

  /**
   * Checks whether the rule is range restricted and every head variable
   * gets an assignment from the evaluable body literals.
   *   
   * @return <code>true</code> iff the rule is range restricted.
   */
  private boolean computeSafety() {
    if (!isRangeRestricted())
      return false;
    
    BitSet varsWithSafeAssignment = new BitSet();
    
    Set<ILiteral> p = new HashSet<ILiteral>(); 
    for (int i=0;i<getBodyLength();i++)
      p.add((ILiteral)this.getBodyLiteral(i));
    
    boolean progress = true;
    while (!p.isEmpty() && progress) {
      progress = false;
      for (Iterator<ILiteral> it=p.iterator();it.hasNext();) {
        ILiteral l = it.next();
        if (l instanceof BuiltinLiteral) {
          BuiltinLiteral builtinLiteral = (BuiltinLiteral) l;
          try {
            if (builtinLiteral.isEvaluable(varsWithSafeAssignment)) {
              varsWithSafeAssignment.or(l.toBitSet());
              p.remove(l);
              progress = true;
              break;
            }
          } 
          catch (DataModelException e) {
            e.printStackTrace();
          }
        }
        // normal literals always add assignments
        else {
          varsWithSafeAssignment.or(l.toBitSet());
          p.remove(l);
          progress = true;
          break;
        }
      }
    }  
    
    // Not every body literal could be evaluated with safe assignments
    if (!p.isEmpty()) {
      return false;
    }
    
    // All variables from the head should be bound to at least a safe position (weak safety)
    for (int i=0;i<getHeadLength();i++) {
      BitSet headLiteralVars = ((ILiteral)getHeadLiteral(i)).toBitSet();
      headLiteralVars.andNot(varsWithSafeAssignment);
      if (!headLiteralVars.isEmpty()) {
        return false;
      }
    }  
      
    return true;
  }
  
  public boolean isSafe() {
    return safe;
  }
  

  @Override
  public IRule replaceAxiomID(Object axiomID) {
    if (axiomID == this.axiomID)
      return this;
    else
      return new ExtendedRule(axiomID, body.clone(), this.headConjunctive, head.clone());
  }
  
  /**
   * For the use in Sets and Maps we need equals!
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null || o.hashCode() != this.hashCode())
      return false;
    return o.toString().equals(this.toString()); 
  }

}
