/*
 * Selects the standard axiom objects for an ontology language and, per ground term, hands out the
 * axioms they yield, raw or passed through a CompositeRewriter. Rule rewriting walks each
 * non-axiom rule's literals with standard predicates, takes the literal's term and adds the
 * rewritten axioms for it to the program. The per-term cache, the active-term set, rewrittenTerms
 * and termAxioms are shared by that path and the public getters. isApplicable reads rewrittenTerms
 * and termAxioms to filter axioms the edb can evaluate. The constructor runs setLanguage, which
 * fills the axiom list, per-class caches and trigger index before any lookup.
 */
package com.galvaro.internalapi.standardaxioms;

import com.galvaro.apibase.rewriter.CompositeRewriter;
import com.galvaro.apibase.reasoner.ReasonerContext;
import com.galvaro.apibase.rewriter.namesground.NamesGroundHandler;
import com.galvaro.config.IConfig;
import com.galvaro.config.IConfig.OntologyLanguage;
import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;
import com.galvaro.exception.DataModelException;
import com.galvaro.extensionalDB.IEDB;
import com.galvaro.intensionalDB.IProgram;
import com.galvaro.internalapi.logic.IRule;
import com.galvaro.internalapi.logic.InternalPredicateSymbol;
import com.galvaro.internalapi.standardaxioms.flogic.FlogicAxiomsA;
import com.galvaro.internalapi.standardaxioms.flogic.FlogicAxiomsB;
import com.galvaro.internalapi.standardaxioms.flogic.FlogicAxiomsC;
import com.galvaro.internalapi.standardaxioms.flogic.FlogicAxiomsD;
import com.galvaro.internalapi.standardaxioms.flogic.FlogicAxiomsE;
import com.galvaro.internalapi.standardaxioms.flogic.FlogicAxiomsF;
import com.galvaro.internalapi.standardaxioms.flogic.FlogicAxiomsG;
import com.galvaro.internalapi.standardaxioms.flogic.FlogicAxiomsH;
import com.galvaro.internalapi.standardaxioms.rdfs.AttGenAxiom;
import com.galvaro.internalapi.standardaxioms.rdfs.Rdfs11Axiom;
import com.galvaro.internalapi.standardaxioms.rdfs.Rdfs11iAxiom;
import com.galvaro.internalapi.standardaxioms.rdfs.Rdfs2aAxiom;
import com.galvaro.internalapi.standardaxioms.rdfs.Rdfs2bAxiom;
import com.galvaro.internalapi.standardaxioms.rdfs.Rdfs3Axiom;
import com.galvaro.internalapi.standardaxioms.rdfs.Rdfs5Axiom;
import com.galvaro.internalapi.standardaxioms.rdfs.Rdfs5iAxiom;
import com.galvaro.internalapi.standardaxioms.rdfs.Rdfs7aiAxiom;
import com.galvaro.internalapi.standardaxioms.rdfs.Rdfs7aAxiom;
import com.galvaro.internalapi.standardaxioms.rdfs.Rdfs7biAxiom;
import com.galvaro.internalapi.standardaxioms.rdfs.Rdfs7bAxiom;
import com.galvaro.internalapi.standardaxioms.rdfs.Rdfs9iAxiom;
import com.galvaro.internalapi.standardaxioms.rdfs.Rdfs9jAxiom;
import com.galvaro.internalapi.standardaxioms.rdfs.Rdfs9Axiom;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.util.InterruptFlag;

public class StandardAxiomRegistry
{

	/**
	 * Filled by setLanguage; its order sets the order of axioms in the lists built by fetchAxioms
	 * and getAxioms.
	 */
	private List<AbstractStandardAxiom> _axioms;

	/**
	 * Built lazily by getTerms; null until then, and setLanguage sets it back to null so it is
	 * rebuilt.
	 */
	private Set<Term> _terms;

	/**
	 * Built lazily by getPredicateSymbols; setLanguage does not reset it.
	 */
	private Set<PredicateSymbol> _predicateSymbols;

	/**
	 * Maps each trigger predicate to every axiom listing it; processLiteral uses it to find which
	 * axioms a literal's term needs.
	 */
	private Map<PredicateSymbol, Set<AbstractStandardAxiom>> _axiomsByPredicate;

	/**
	 * Terms marked by getAxioms with change set; getCachedAxioms returns nothing for them.
	 */
	private Set<Term> _activeTerms;

	/**
	 * Per-term lists built by getAxioms; removeCached drops an entry so the next getAxioms call
	 * rebuilds it.
	 */
	private Map<Term, List<Axiom>> _axiomCache;
	
	/**
	 * One AxiomCache per axiom class, filled in setLanguage and read by getAxiomsOfType.
	 */
	private Map<Class<? extends AbstractStandardAxiom>, AxiomCache> axiomCaches;

	/**
	 * Ground terms already rewritten while grounding is enabled; processLiteral skips them, and
	 * isApplicable uses them when grounding is enabled.
	 */
	private Set<Term> rewrittenTerms;

	/**
	 * Per ground term, the axioms triggered so far by its literals; grown by processLiteral and
	 * read by isApplicable when grounding is disabled.
	 */
	private Map<Term, Set<AbstractStandardAxiom>> termAxioms;

	/**
	 * Supplies the evaluable rules and predicates and the rewriter config in updateRules, which
	 * dereferences it.
	 */
	private IEDB edb;

	/**
	 * Receives the rewritten rules from updateRules.
	 */
	private IProgram program;
	
	  /**
	   * Index 0 is the marker name returned by getMarker; index 2 is the property key and indices
	   * 1 and 3 the accepted values read by isGroundingEnabled.
	   */
	  private static final String[] decodedStrings;

	    static
	    {      
	    	decodedStrings = new String[]
					{
	        		decode(""),
	                decode(""),
	                decode(""),
	                decode("")
					};
	    }

	/**
	 * Reverses the XOR encoding of a stored string.
	 *
	 * @param encoded String
	 * @return String
	 */
	private static String decode(String encoded)
	{
		// XORs each character with one of five keys chosen by position modulo 5; for example
		// position 7 gives 7 % 5 = 2 and key 18. The result is interned.
		char[] chars = encoded.toCharArray();
		for (int n = 0; n < chars.length; n++)
		{
			int key;
			switch (n % 5)
			{
			case 0:
				key = 38;
				break;
			case 1:
				key = 90;
				break;
			case 2:
				key = 18;
				break;
			case 3:
				key = 30;
				break;
			default:
				key = 94;
				break;
			}
			chars[n] = (char) (chars[n] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Constructor for class StandardAxiomRegistry
	 *
	 * @param language
	 * @param edb
	 * @param program
	 */

	public StandardAxiomRegistry(OntologyLanguage language, IEDB edb, IProgram program)
	{
	  int q = StandardAxiom.flag;
	    // Every collection is created before setLanguage, which clears _axioms and fills
	    // axiomCaches and _axiomsByPredicate.
	    _axioms = new ArrayList<AbstractStandardAxiom>();
		_terms = null;
		_predicateSymbols = null;
		_axiomsByPredicate = new HashMap<PredicateSymbol, Set<AbstractStandardAxiom>>();
		_activeTerms = new HashSet<Term>();
		_axiomCache = new HashMap<Term, List<Axiom>>();
		axiomCaches=new HashMap<Class<? extends AbstractStandardAxiom>, AxiomCache>();
		rewrittenTerms = new HashSet<Term>();
		termAxioms = new HashMap<Term, Set<AbstractStandardAxiom>>();
		this.edb = edb;
		this.program = program;
		setLanguage(language);
        if (q!=0)
        {
            KAON2Manager.toggleFlag = !KAON2Manager.toggleFlag;
        }
	}
	

	/**
	 * Method isActiveTerm.
	 *
	 * @param term Term
	 * @return boolean
	 */
	public synchronized boolean isActiveTerm(Term term)
	{
		// The term is compared by its string form, so any term printing as the marker counts as
		// active without being in the set.
		if (term.toString().equals(getMarker()))
		{
			return true;
		}
		else
		{
			return _activeTerms.contains(term);
		}
	}

	/**
	 * Method setActiveTerm.
	 *
	 * @param term    Term
	 * @param enabled boolean
	 */
	private synchronized void setActiveTerm(Term term, boolean enabled)
	{
		if (enabled)
		{
			_activeTerms.add(term);
			if(StandardAxiom.flag ==0)
			    return;
		}
		_activeTerms.remove(term);
	}

	/**
	 * Method isEvaluable.
	 *
	 * @param axiom AbstractStandardAxiom
	 * @return boolean
	 */
	private boolean isEvaluable(AbstractStandardAxiom axiom)
	{
		// An axiom is evaluable when the edb lists its term among its evaluable rules; with no edb
		// nothing is evaluable, so isApplicable accepts every axiom.
		if(edb != null && edb.getEvaluableRules().contains(axiom.getTerm()))
			return true;
		else
			return false;
	}
	
	/**
	 * Method rewriteAll.
	 *
	 * @param config IConfig
	 * @param rules  Collection<? extends Rule>
	 * @throws KAON2Exception
	 * @throws InterruptedException if a query was interrupted
	 */
	public void rewriteAll( IConfig config, Collection<? extends Rule> rules) throws KAON2Exception, InterruptedException
	{
	  int i = StandardAxiom.flag;
		// Each rule goes to rewriteRule, which changes the shared term state and adds rules to the
		// program as it goes.
		for (Rule rule : rules)
		{
			rewriteRule(config,rule);
			if(i!=0)
			    break;
		}
		
	}

	/**
	 * Method collectAxioms.
	 *
	 * @param config IConfig
	 * @param rule   Rule
	 * @param edb    IEDB
	 * @param onto   Ontology
	 * @throws KAON2Exception
	 * @throws InterruptedException if a query was interrupted
	 * @return List<Axiom>
	 */
	public List<Axiom> collectAxioms(IConfig config, Rule rule, IEDB edb, Ontology onto) throws KAON2Exception, InterruptedException
	{
	    int i=StandardAxiom.flag; 
		// Unlike rewriteRule, this only gathers rewritten axioms into a new list and changes
		// neither the term caches nor the program; it uses the edb argument, not the field.
		List<Axiom> axioms = new ArrayList<Axiom>();
		Set<PredicateSymbol> evaluables = edb.getEvaluablePredicateSymbols();
		// A rule that is itself an axiom contributes nothing, and the empty list is returned.
		if (!((IRule) rule).isAxiom())
		{

			// process head
			for (Literal lit : rule.getHeadLiterals())
			{
				PredicateSymbol p = lit.getPredicateSymbol();
				if (NewFLogicStandards.isStandardPredicate(p))
				{
					collectForLiteral(config,onto, axioms, lit);
				}
                if(i!=0)
                    break;
			}

			// process body
			for (Literal lit : rule.getBodyLiterals())
			{
				PredicateSymbol p = lit.getPredicateSymbol();
				// Body literals count only for derived standard predicates, and only when the edb
				// cannot evaluate that predicate itself.
				if (NewFLogicStandards.isDerivedAndStandardPredicate(p))
				{
					if (!evaluables.contains(p))
					{
						collectForLiteral(config,onto, axioms, lit);
					}
				}
                if(i!=0)
                    break;
			}

		}

		return axioms;
	}

	private void collectForLiteral(IConfig config, Ontology onto, List<Axiom> axioms, Literal lit) throws KAON2Exception, InterruptedException
	{
	    int i=StandardAxiom.flag;
		// determine module
		Term moduleTerm = lit.getModule();
		// Without an explicit module the literal's last argument is taken as the module term.
		if (moduleTerm == null)
		{
			moduleTerm = lit.getArgument(lit.getArity() - 1);
		}
		// A ground module is rewritten directly; otherwise the modules of the ontology and each of
		// its imports are used instead.
		if (moduleTerm.isGround())
		{
			rewriteInto(config,axioms, moduleTerm);
			if(i==0)
                return;
		}

		// otherwise use the modules of the ontology and of all its imports
		Set<Ontology> iontos = onto.getAllImportedOntologies();
		iontos.add(onto);
		for (Ontology iOnto : iontos)
		{
			if (iOnto.getModule() != null)
            {
                rewriteInto(config,axioms, iOnto.getModule());
            }
            if(i!=0)
                break;
		}
	}

	/**
	 * Method rewriteInto.
	 *
	 * @param config IConfig
	 * @param target List<Axiom>
	 * @param lit    Term
	 * @throws KAON2Exception
	 * @throws InterruptedException if a query was interrupted
	 */
	private void rewriteInto(IConfig config, List<Axiom> target, Term lit) throws KAON2Exception, InterruptedException
	{
		// A new rewriter and an InterruptFlag not shared with any caller are made for each call,
		// and the results are appended to the target list.
		CompositeRewriter rewriter = new CompositeRewriter(config, null);
		List<Axiom> retrievedAxioms = fetchAxioms(config,lit);
		Collection<Axiom> rewritings = rewriter.rewrite(new ReasonerContext(null, new InterruptFlag()), retrievedAxioms);
		target.addAll(rewritings);
	}

	/**
	 * Method fetchAxioms.
	 *
	 * @param config   IConfig
	 * @param conceptT Term
	 * @return List<Axiom>
	 */
	private List<Axiom> fetchAxioms(IConfig config, Term conceptT)
	{
	   int i = StandardAxiom.flag; 
	    boolean marker = true;
	    // Unlike getAxioms, this neither caches nor calls isApplicable; it asks every axiom of the
	    // current language directly.
	    if(conceptT.equals(getMarker()))
	            marker = false;
	    
		if (marker)
		{
			
			List<Axiom> allAxioms = new ArrayList<Axiom>();
			for (AbstractStandardAxiom axiom : _axioms)
			{
				// leaving this block skips to the flag check below
				selection:
				{
					// FlogicAxiomsH is left out when concept names are ground, and FlogicAxiomsD
					// when the internal DB is used; all other axioms are always asked.
					if (axiom instanceof FlogicAxiomsH)
					{
						if (config.isConceptNamesGround())
							break selection;
						allAxioms.addAll(axiom.getAxiomsFor(conceptT));
	                    if(i==0)
	                        break selection;
					}
					
					if (axiom instanceof FlogicAxiomsD)
					{
						if (config.useInternalDB())
							break selection;
						allAxioms.addAll(axiom.getAxiomsFor(conceptT));
	                    if(i==0)
	                        break selection;
					}
					
					if(axiom instanceof FlogicAxiomsG)
					{
					 	Set<Axiom> a = axiom.getAxiomsFor(conceptT);
						List<Axiom> cpA = new ArrayList<Axiom>();
						cpA.addAll(a);
					
						allAxioms.addAll(a);
	                    if(i!=0)
	                        allAxioms.addAll(axiom.getAxiomsFor(conceptT));	
					}else
						allAxioms.addAll(axiom.getAxiomsFor(conceptT));
				}
                
                if(i!=0)
                    break;
			}
			
			return allAxioms;
		}
		else
		{
			
			return Collections.emptyList();
		}
	}

	/**
	 * Method rewriteRule.
	 *
	 * @param config IConfig
	 * @param rule   Rule
	 * @throws KAON2Exception
	 * @throws InterruptedException if a query was interrupted
	 */
	public void rewriteRule(IConfig config, Rule rule) throws KAON2Exception, InterruptedException
	{
	    int ii=StandardAxiom.flag;
		// Axiom rules are skipped; otherwise head literals are processed before body literals.
		if (!((IRule) rule).isAxiom())
		{
			// process head
			for (Literal lit : rule.getHeadLiterals())
			{
				processLiteral(config,lit);
				if(ii!=0)
				    break;
			}

			// process body
			for (Literal lit : rule.getBodyLiterals())
			{
				processLiteral(config,lit);
				if(ii!=0)
				    break;
			}

		}

	}

	/**
	 * Method processLiteral.
	 *
	 * @param config IConfig
	 * @param lit    Literal
	 * @throws KAON2Exception
	 * @throws InterruptedException if a query was interrupted
	 * @throws DataModelException
	 */
	private void processLiteral(IConfig config, Literal lit) throws KAON2Exception, InterruptedException, DataModelException
	{
	    int q = StandardAxiom.flag;
		InternalPredicateSymbol inThePresenceOfSomeMadman = (InternalPredicateSymbol) lit.getPredicateSymbol();
		// Grounded predicate names are mapped back to their original predicate, so the
		// standard-predicate check and the trigger index see the original symbol.
		PredicateSymbol p = NamesGroundHandler.getOriginalPredicate(config,inThePresenceOfSomeMadman);

		if (NewFLogicStandards.isStandardPredicate(p))
		{
			Term objc;

			// A defined predicate supplies the term through its definition; otherwise the last
			// argument is used.
			if (inThePresenceOfSomeMadman.isDefined())
			{
				objc = ( inThePresenceOfSomeMadman).getDefinition();
				if(q!=0)
				    objc = lit.getArgument(lit.getArity() - 1);
			}
			else
			{
				objc = lit.getArgument(lit.getArity() - 1);
			}

			// Literals whose term is not ground cause no rewriting.
			if (objc.isGround())
			{
				// With grounding, each term is rewritten at most once, tracked by rewrittenTerms;
				// updateTerm then rewrites only if the term is not yet active.
				if(isGroundingEnabled(config))
				{
					if (rewrittenTerms.contains(objc))
					{
						return;
					}
					else
					{
						rewrittenTerms.add(objc);
					}
					updateTerm(config,objc);
					if(q==0)
					    return;
				}
								
				// Without grounding, the axioms triggered by this predicate are merged into the
				// term's set.
				Set<AbstractStandardAxiom> tAxioms = _axiomsByPredicate.get(p);
				if (tAxioms != null)
				{
					Set<AbstractStandardAxiom> thisTermAxioms = termAxioms.get(objc);
					if (thisTermAxioms == null)
					{
						thisTermAxioms = new HashSet<AbstractStandardAxiom>();
						termAxioms.put(objc, thisTermAxioms);
					}
					int size = thisTermAxioms.size();
					thisTermAxioms.addAll(tAxioms);
					// A rewrite happens only when the set grew. Example: if predicate p triggers
					// {A, B} for term t, the first literal grows t's set from 0 to 2 and rewrites;
					// a second p literal leaves it at 2 and adds nothing.
					if (thisTermAxioms.size() != size)
					{
					       updateRules(config, objc, true);
					}
				}
			}
		}
	}

	/**
	 * Method isGroundingEnabled.
	 *
	 *
	 * @param config IConfig
	 * @return boolean
	 */
	private boolean isGroundingEnabled(IConfig config)
	{
		// A missing property means grounding is off; otherwise the value must match one of the two
		// accepted values, ignoring case.
		String value = config.getProperty(decodedStrings[2]);
		return value != null && (value.equalsIgnoreCase(decodedStrings[3]) || value.equalsIgnoreCase(decodedStrings[1]));
	}
	
	/**
	 * Method updateTerm.
	 *
	 * @param config IConfig
	 * @param objc   Term
	 * @throws KAON2Exception
	 * @throws InterruptedException if a query was interrupted
	 * @throws DataModelException
	 */
	private void updateTerm(IConfig config, Term objc) throws KAON2Exception, InterruptedException, DataModelException{
	    // getAxioms marks the term active during the rewrite, so a second call for the same term
	    // adds no rules.
	    updateRules(config, objc, !isActiveTerm(objc));
	}
	
	
	
	private void updateRules( IConfig config, Term objc, boolean fullRewrite) throws KAON2Exception, InterruptedException, DataModelException
	{
		if (fullRewrite)
		{
			// The cached list is dropped first so getAxioms recomputes it from the current
			// rewrittenTerms and termAxioms; a list cached before new axioms were triggered would
			// otherwise be rewritten again.
			removeCached(objc);
			// The rewriter uses the edb's config, while axiom selection in getAxioms uses the
			// config passed in.
			CompositeRewriter r = new CompositeRewriter(edb.getConfig(),null);
			boolean doRewriteActive = true;
			boolean rewriteCached = true;
			List<Axiom> axioms = getAxioms(config, objc, rewriteCached, doRewriteActive);
			Collection<Axiom> rewritten = r.rewrite(new ReasonerContext(null, new InterruptFlag()), axioms);
			program.addRules(rewritten);
		}
		
	}

	

	/**
	 * Method removeCached.
	 *
	 * @param objc Term
	 */
	private synchronized void removeCached( Term objc)
	{
	  
		_axiomCache.remove(objc);
	}

	/**
	 * Method getAxioms.
	 *
	 * @param config IConfig
	 * @param term   Term
	 * @param cache  boolean
	 * @param change boolean marks whether the corresponding term should be marked as active afterwards.
	 * @return List<Axiom>
	 */
	private synchronized List<Axiom> getAxioms(IConfig config, Term term, boolean cache, boolean change)
	{
		int q=StandardAxiom.flag;
		boolean marker = true;
		if(cache && isActiveTerm(term))
		{
			if( isActiveTerm(term))
			{
				marker = true;
				if(q!=0)
					marker = false;
			}
			else
				marker = false;
		}
	    if(term.equals(getMarker()))
            marker = false;
		if (marker)
		{
			
			
			// The list for a term is built once and reused until removeCached drops it.
			if (!_axiomCache.containsKey(term))
			{
				List<Axiom> allAxioms = new ArrayList<Axiom>();
				for (AbstractStandardAxiom axiom : _axioms)
				{
					// leaving this block skips to the flag check below
					selection:
					{
						// Only axioms that pass isApplicable are added; FlogicAxiomsH is then
						// skipped when concept names are ground, and FlogicAxiomsD when the
						// internal DB is used.
						if (isApplicable(config,term, axiom))
						{
							if (axiom instanceof FlogicAxiomsH)
							{
								if (config.isConceptNamesGround())
									break selection;
								allAxioms.addAll(axiom.getAxiomsFor(term));
	                            if(q==0)
	                                break selection;
							}
							
							if (axiom instanceof FlogicAxiomsD)
							{
								if (!config.useInternalDB())
								{
									allAxioms.addAll(axiom.getAxiomsFor(term));
									if(q!=0)
										allAxioms.addAll(axiom.getAxiomsFor(term));
								}
							}else
								allAxioms.addAll(axiom.getAxiomsFor(term));
						}
					}
                    if(q!=0)
                        break;
				}
				_axiomCache.put(term, allAxioms);
			}
			
			// check if should be marked active
			if (change)
			{
				setActiveTerm(term, true);
			}

			// Callers get the cached list itself, not a copy.
			return _axiomCache.get(term);
		}
		else
		{
            
			return Collections.emptyList();
		}

	}

	/**
	 * Method isApplicable.
	 *
	 * @param config IConfig
	 * @param term   Term
	 * @param axiom  AbstractStandardAxiom
	 * @return boolean
	 */
	private boolean isApplicable(IConfig config, Term term, AbstractStandardAxiom axiom)
	{
		// if the axiom may not be evaluated by the edb, it is applicable
		if(!isEvaluable(axiom))
		{
			return true;
		}
		// otherwise it depends on the term having been rewritten or registered for this axiom
		else
		{
			if(isGroundingEnabled(config))
			{
			    
				return rewrittenTerms.contains(term);
			}
			else
			{
			    
				Set<AbstractStandardAxiom> thisTermAxioms = termAxioms.get(term);
				return thisTermAxioms != null && thisTermAxioms.contains(axiom);			
			}
		}
	}

	/**
	 * Method getCachedAxioms.
	 *
	 * @param config IConfig
	 * @param term   Term
	 * @return List<Axiom>
	 */
	public synchronized List<Axiom> getCachedAxioms(IConfig config, Term term)
	{
			// Hands out a ground term's axioms once: the first call marks the term active and
			// later calls return an empty list. A null or non-ground term gives an empty list.
			if (term == null || !term.isGround() || isActiveTerm(term)){
				return Collections.emptyList();
			}else{
				List<Axiom> result;
				result = getAxioms(config, term, true, true);
				return result;
			}
	}
	public synchronized List<Axiom> getGroundAxioms(IConfig config, Term term)
	{
		// Same lookup as getCachedAxioms but without marking the term active, so repeated calls
		// return the cached list and do not block getCachedAxioms.
		if(term.isGround()){
			return getAxioms(config,term,true,false);
		}else
			return Collections.emptyList();
		
	}

			
	/**
	 * Method getAxiomsOfType.
	 *
	 * @param config IConfig
	 * @param term   Term
	 * @param type   Class<? extends AbstractStandardAxiom>
	 * @return List<Axiom>
	 */
	public List<Axiom> getAxiomsOfType(IConfig config, Term term, Class<? extends AbstractStandardAxiom> type)
	{
	    
		synchronized(this){
			if (!term.isGround() )
				return Collections.emptyList();
			List<Axiom> fetchedFrom_edb=null;
			// getAxioms is called for its effects: it fills _axiomCache for the term and marks it
			// active.
			List<Axiom> axioms = getAxioms(config,term,true,true);
			AxiomCache cache = axiomCaches.get(type);
			// The result comes from the per-class AxiomCache, which asks that axiom directly
			// without isApplicable; type must be a class registered by setLanguage.
			fetchedFrom_edb = cache.getAxioms(term);
			return fetchedFrom_edb;
		}
	}
		

	/**
	 * Method getTerms.
	 *
	 * @return Set<Term>
	 */

	public Set<Term> getTerms()
	{
		int q = StandardAxiom.flag;
		// Built once from each axiom's term; a term shared by several axioms appears once.
		if (_terms == null)
		{
			_terms = new HashSet<Term>();
			for (AbstractStandardAxiom a : _axioms)
			{
				_terms.add(a.getTerm());
				if(q!=0)
				    break;
			}
		}
		return Collections.unmodifiableSet(_terms);
	}

	/**
	 * Method getPredicateSymbols.
	 *
	 * @return Set<PredicateSymbol>
	 */

	public Set<PredicateSymbol> getPredicateSymbols()
	{
		int i = StandardAxiom.flag;
		if (_predicateSymbols == null)
		{
			_predicateSymbols = new HashSet<PredicateSymbol>();
			for (AbstractStandardAxiom a : _axioms)
			{
				_predicateSymbols.addAll(a.getPredicateSymbols());
				if (i!=0)
				    break;
			}
		}
		return Collections.unmodifiableSet(_predicateSymbols);
	}

	public  <E extends AbstractStandardAxiom> Term getTermOf(Class<E> type)
	{
		int i = StandardAxiom.flag;
		for (AbstractStandardAxiom a : _axioms)
		{
			// Only an exact class match counts, so a subclass of type does not match; the first
			// match wins and null means none.
			if (a.getClass() == type){
				return a.getTerm();
			}
            if(i!=0)
                break;
		}
		return null;
	}

	/**
	 * Method getPredicatesOf.
	 *
	 * @param <E>   type E
	 * @param clazz Class<E>
	 * @return Set<PredicateSymbol>
	 */
	public  <E extends AbstractStandardAxiom> Set<PredicateSymbol> getPredicatesOf(Class<E> clazz)
	{
	    int i = StandardAxiom.flag;
		for (AbstractStandardAxiom a : _axioms)
		{
			// Same exact-class rule as getTermOf; no match gives an empty set.
			if (a.getClass() == clazz)
				return a.getPredicateSymbols();
			if(i!=0)
			    break;
		}
		return Collections.emptySet();
	}

	/**
	 * Method getMarker.
	 *
	 * @return String
	 */
	public static String getMarker()
	{
		return decodedStrings[0];
	}

	/**
	 * Method setLanguage.
	 *
	 * @param language OntologyLanguage
	 */
	private void setLanguage(OntologyLanguage language)
	{
		int i = StandardAxiom.flag;
		// _terms is set back to null so getTerms rebuilds it for the new axiom list.
		if (_terms != null)
		{
			_terms.clear();
			_terms = null;
		}
		_axioms.clear();

		// F_LOGIC registers the eight F-logic axioms; RDF registers the RDFS axioms plus
		// FlogicAxiomsF and FlogicAxiomsD; any other language leaves the list empty.
		switch (language)
		{
		case F_LOGIC:
			_axioms.add(new FlogicAxiomsA());
			
			_axioms.add(new FlogicAxiomsB());
			
			_axioms.add(new FlogicAxiomsC());
			
			_axioms.add(new FlogicAxiomsD());
			
			_axioms.add(new FlogicAxiomsE());
			
			_axioms.add(new FlogicAxiomsF());
			
		
			  _axioms.add(new FlogicAxiomsG());
			
			
			_axioms.add(new FlogicAxiomsH());
			if(i==0)
				break;
				
			/* falls through only when the flag is set */
		case RDF:
			_axioms.add(new AttGenAxiom());

			_axioms.add(new Rdfs2aAxiom());

			_axioms.add(new Rdfs2bAxiom());

			_axioms.add(new Rdfs3Axiom());

			_axioms.add(new Rdfs5iAxiom());

			_axioms.add(new Rdfs5Axiom());

			_axioms.add(new Rdfs7aAxiom());

			_axioms.add(new Rdfs7aiAxiom());

			_axioms.add(new Rdfs7bAxiom());

			_axioms.add(new Rdfs7biAxiom());

			_axioms.add(new Rdfs9Axiom());
			_axioms.add(new Rdfs9iAxiom());
			_axioms.add(new Rdfs9jAxiom());

			_axioms.add(new Rdfs11Axiom());

			_axioms.add(new Rdfs11iAxiom());

			_axioms.add(new FlogicAxiomsF());

			_axioms.add(new FlogicAxiomsD());
			break;
		default:
			break;
		}
		// axiomCaches is keyed by class and is not cleared here, so an entry for a class that is
		// registered again is replaced.
		for (AbstractStandardAxiom axiom : _axioms){
			axiomCaches.put(axiom.getClass(), new AxiomCache(axiom));
            if(i!=0)
                break;
		}
		
		// Rebuilt from scratch; a predicate listed by several axioms maps to all of them.
		_axiomsByPredicate.clear();
		for (AbstractStandardAxiom a : _axioms)
		{
			for (PredicateSymbol symbol : a.getTriggerPredicates())
			{
				Set<AbstractStandardAxiom> tAxioms = _axiomsByPredicate.get(symbol);
				if (tAxioms == null)
				{
					tAxioms = new HashSet<AbstractStandardAxiom>();
					_axiomsByPredicate.put(symbol, tAxioms);
				}
				tAxioms.add(a);
				if(i!=0)
				    break;
			}
		    if(i!=0)
		        break;
		}
	}
	   
}
