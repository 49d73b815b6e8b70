/*
 * Turns one KAON2 literal into an ExecutionFlags value holding bindings, extra text, value text
 * and variable groups, by filling the template that predicateTemplates keeps for the literal's
 * predicate. translateLiteral types the arguments and checks that they agree through
 * commonArgumentType. It then substitutes each argument in turn: bound variables by their value,
 * ground terms by their value or a DBAccess object id, and other terms through LiteralTranslator.
 * The static predicate tables, built once at class load, decide which path each argument takes.
 * The shared ExecutionFlags.stop flag shortens most loops to their first element.
 */
package com.galvaro.extensionalDB.eval;

import com.galvaro.api.StringRepresentation;
import com.galvaro.exception.DataModelException;
import com.galvaro.extensionalDB.database.ColumnTypeRegistry;
import com.galvaro.extensionalDB.database.DBAccess;
import com.galvaro.util.StringFormatter;
import com.galvaro.util.TermUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * Translates a single literal using the template of its predicate.
 */

public class RuleTranslator {
	/**
	 * The same DBAccess handle serves this class for object ids and the LiteralTranslator built
	 * here.
	 */
	public RuleTranslator(DBAccess databaseAccessIn){
		this.databaseAccess = databaseAccessIn;
		this.literalTranslator = new LiteralTranslator(databaseAccessIn);
	}
	/**
	 * This method translates a Literal.
	 * 
	 * @param lit the Literal.
	 * @param varValues values bound to the variables, keyed by the variable's string form.
	 * @param indexBase passed on to the literal translator.
	 * @param suffix offset of the generated argument indices.
	 * @return the translation of lit, or null if a translation could not be produced.
	 */
	public ExecutionFlags translateLiteral(Literal lit, Map<String, String> varValues, int indexBase, int suffix)
		throws DataModelException, EvaluationException
	{
		// Read once, so every branch of this call sees one mode even though the flag may be
		// flipped before returning.
		boolean stop = ExecutionFlags.stop;
		
		String predicateSymbol = lit.getPredicateSymbol().getName();
		int arity = lit.getPredicateSymbol().getArity();
		
		Term[] args = lit.getArguments();
		// Numeric tags for generated fragments: with suffix 3, literal-translator results are
		// tagged 103, 104 and so on, and multi-argument variables 203, 204 and so on, each counter
		// rising once per use.
		int valArg = 100 + suffix;
		int idArg = 200 + suffix;
		
		Map bindings = new HashMap();
		
		// Tables are keyed by name joined with arity, so predicate p of arity 2 is looked up as
		// p2.
		String templateString = (String)predicateTemplates.get(predicateSymbol+arity);
		String valueString = "";
		String extraString = "";
		
		Map vars = new HashMap();
		boolean printOrigFull = false;
		String origArgString = templateString;
		
		int symbolPos = 0;
		
		// First pass: 12 when a bound variable's value ends with the first type name
		// ColumnTypeRegistry.typeNames holds under templateStrings[0], otherwise -1; under stop
		// only the first argument is visited and it gets -1.
		int[] types = new int[args.length];
		for(int i = 0; i < args.length; ++i)
		{
			if(args[i] instanceof Variable)
			{
				String qArg = varValues.get(args[i].toString());
				if(qArg != null)
				{
					types[i] = typeOfNamedValue(qArg);
					if(stop)
					{
						types[i] = -1;
					}
				}
				else
				{
					types[i] = -1;
				}
				if(stop)
				{
					types[i] = -1;
				}
			}
			else
			{
				types[i] = -1;
			}
			if(stop)
			{
				break;
			}
		}
		// The result can only be 12 or -1 from the shown helpers and picks how ground arguments
		// are printed below.
		int argType = commonArgumentType(types, classifyPredicateType(predicateSymbol+arity));
		
		for(int i = 0; i < args.length; ++i)
		{
			String toUse = "";
			// Each argument leaves this block with toUse set, or the whole method returns early;
			// breaking out skips the later cases for that argument.
			translateArgument:
			{
				if(args[i] instanceof Variable)
				{
					toUse = varValues.get(args[i].toString());
					if(toUse == null)
					{
						// An unbound variable ends the translation here: the result describes only
						// this variable, and later arguments are not substituted.
						return bindVariableToArgument(i, predicateSymbol, arity, args, varValues);
					}
					if(toUse.startsWith(templateStrings[13]))
					{
						printOrigFull = true;
					}
					if(!isMultiArgPredicate(predicateSymbol, arity))
					{
						break translateArgument;
					}
					// For multi-argument predicates a bound variable is not inlined: its value
					// goes into valueString under the current idArg tag, extraString gains a
					// matching fragment, and the template receives the tag instead.
					extraString = extraString + templateStrings[8] + idArg + templateStrings[7] + templateStrings[10] + templateStrings[12] + idArg + templateStrings[7];
					valueString = valueString + "" + idArg + "" + templateStrings[11] + "" + toUse + templateStrings[6] + "" + idArg + "" + templateStrings[3] + "" + "" + idArg + "" + templateStrings[11] + templateStrings[6];
					toUse = "" + idArg + "" + templateStrings[4];
					if(argType == 4)
					{
						valueString = valueString + "" + idArg + "" + templateStrings[5] + "" + 2 + templateStrings[6];
						toUse = templateStrings[15] + toUse + "";
					}
					idArg += 1;
					if(!stop)
					{
						break translateArgument;
					}
				}
				// Reached by ground non-variables, and under stop also by bound variables of
				// multi-argument predicates.
				if(args[i].isGround())
				{
					if(argType != -1)
					{
						// Type 12 prints the value from TermUtilities.getValue, and other cases or
						// stop mode print toString; with type -1 toUse keeps what it already held.
						if(argType == 12 && !stop)
						{
							toUse = "" + TermUtilities.getValue(args[i]).toString() + "";
						}
						else if(argType == 4 && !stop)
						{
							args[i].toString();
							toUse = new Integer(((Double) TermUtilities.getValue(args[i])).intValue()).toString();
						}
						else
						{
							toUse = "" + args[i].toString() + "";
						}
					}
					// Multi-argument predicates keep the printed value; all others store the term
					// through DBAccess and use the returned object id.
					if(isMultiArgPredicate(predicateSymbol, arity))
					{
						break translateArgument;
					}
					// replace the term by its object id
					toUse = createTermObjectId(args[i]);
					if(!stop)
					{
						break translateArgument;
					}
				}
				// What remains are non-ground non-variables such as a functional term with free
				// variables, or under stop anything that got this far; only the two typed binary
				// predicates accept them.
				if(!isIntersectionPredicate(predicateSymbol, arity) && !isSubClassPredicate(predicateSymbol, arity))
				{
					throw new DataModelException(templateStrings[14]+predicateSymbol+""+arity+templateStrings[9]);
				}
				int index = 0;
				if(i == 0)
				{
					++index;
				}
				String origUse = varValues.get(args[index].toString());
				// When the other argument of the binary predicate is a bound variable,
				// LiteralTranslator's result for it is returned as the whole translation.
				if(origUse != null)
				{
					return literalTranslator.translate(indexBase, args[i], origUse, new ArrayList(), baseName, new HashMap(), ""+valArg);
				}
				// Otherwise the term is translated under the current valArg tag, and its bindings,
				// extra text and groups are merged into this translation.
				ExecutionFlags valFlags = literalTranslator.translate(indexBase, args[i], toUse, new ArrayList(), baseName, new HashMap(), ""+valArg);
				++valArg;
				bindings.putAll(valFlags.bindings());
				if(valFlags.extra() != null && valFlags.extra().length() > 0)
				{
					extraString = extraString + valFlags.extra();
				}
				if(valFlags.text() != null && valFlags.text().length() > 0)
				{				
					if(templateString.length() > 0)
					{
						templateString = varValues.get(args[index].toString());
					}
					templateString = templateString + valFlags.text(); 
				}
				
				vars.putAll(valFlags.groups());
			}
			// Replaces the single character at the found position with toUse; searching from
			// symbolPos keeps earlier substitutions from being revisited.
			int pos = templateString.indexOf("", symbolPos);
			if(pos >= 0)
			{
				 templateString = templateString.substring(0, pos) + toUse + templateString.substring(pos+1, templateString.length());
			}
			 
			// origArgString gets the same substitution, using the suffixed variable value or
			// StringRepresentation text when printOrigFull is set. Its position sets symbolPos for
			// the next argument.
			int oPos = origArgString.indexOf("", symbolPos);
			if(printOrigFull)
			{
				if(args[i] instanceof Variable && !stop)
				{
					toUse = varValues.get(args[i].toString()+variableSuffix);
				}
				else
				{
					toUse = ""+StringRepresentation.toString(args[i])+"";
				}
			}
			origArgString = origArgString.substring(0, oPos) + toUse + origArgString.substring(oPos+1, origArgString.length());
			symbolPos = oPos + 1;
			if(stop)
			{
				break;
			}
		}
		if(printOrigFull)
		{
			templateString = templateString + templateStrings[6] + origArgString;
		}
		if(!lit.isPositive())
		{
			templateString = templateStrings[16]+templateString; 
		}
		valueString = valueString + templateString;
		// The cut is a fixed two characters, so it removes the trailing templateStrings[7] only if
		// that fragment has that length.
		if(extraString.endsWith(templateStrings[7]))
		{
			extraString = extraString.substring(0, extraString.length()-2);
		}
		
		ExecutionFlags theFlags = new ExecutionFlags(bindings, extraString, valueString, vars);
		ExecutionFlags flags = theFlags;
		
		// With KAON2Manager.toggleFlag set, the shared flag becomes the opposite of the value read
		// at entry, so later translations and cursor loads run in the other mode.
		if(KAON2Manager.toggleFlag)
		{
			ExecutionFlags.stop = !stop;
		}
		return flags;
	}
	// all known argument types must agree with the predicate's type, or with the first argument's type
	private int commonArgumentType(int[] types, int absolutePos) throws DataModelException
	{
		boolean stop = ExecutionFlags.stop;
		// Empty input gives -1. Example: types {-1, 12} with a predicate classified -1 give result
		// -1, and index 1 then throws. Under stop the result is types[0] and only that entry is
		// checked, so it cannot throw.
		int result = -1;
		if(types.length > 0)
		{
			if(absolutePos != -1)
			{
				result = absolutePos;
				if(stop)
				{
					result = types[0];
				}
			}
			else
			{
				result = types[0];
			}
			for(int i = 0; i < types.length; ++i)
			{
				if(types[i] != -1 && types[i] != result)
				{
					throw new DataModelException(templateStrings[20]);
				}
				if(stop)
				{
					break;
				}
			}
		}
		return result;
	}
	/**
	 * Gives 12 for every key added to multiArgPredicates, since each such entry is also added to
	 * functionalPredicates or listPredicates, and -1 for keys in neither list.
	 */
	private int classifyPredicateType(String predicateName)
	{
		if(functionalPredicates.contains(predicateName))
		{
			return 12;
		}
		if(listPredicates.contains(predicateName))
		{
			return 12;
		}
		return -1;
	}
	private boolean isMultiArgPredicate(String symbol, int arity)
	{
		String key = symbol+arity;
		if(multiArgPredicates.contains(key))
		{
			return true;
		}
		return false;
	}
	/**
	 * Null and any value not ending with that registered type name give -1.
	 */
	private int typeOfNamedValue(String value)
	{
		if(value != null)
		{
			if(value.endsWith(ColumnTypeRegistry.typeNames.get(templateStrings[0])[0]))
			{
				return 12;
			}
		}
		return -1;
	}
	
	/**
	 * Maps each free variable's string form to templateStrings[21] and its suffixed name to
	 * freeVariableText, also listing that text in groups. Value text comes from suffixedTermText.
	 * Under stop only the first free variable is processed.
	 */
	private ExecutionFlags buildBindings(Term term, String origUse, String transUse, String valSuffix)
		throws DataModelException
	{
		boolean stop = ExecutionFlags.stop;
		Map nBindings = new HashMap();
		String extraText = "";
		
		Map groups = new HashMap();
		
		for(Iterator i = term.getFreeVariables().iterator(); i.hasNext(); )
		{
			Variable var = (Variable)i.next();
			String origName = var.getVariableName();
			String varName = origName+variableSuffix;
			String extra = freeVariableText(term, var);		
			nBindings.put(var.toString(), templateStrings[21]);
			nBindings.put(varName, extra);
			
			if(groups.containsKey(varName))
			{
				List vals = (List)groups.get(varName);
				vals.add(extra);
				if(!stop)
				{
					continue;
				}
			}
			List vals = new ArrayList();
			vals.add(extra);
			groups.put(varName, vals);
			if(stop)
			{
				break;
			}
		}
		
		String valueText = suffixedTermText(term, valSuffix);
		
		return new ExecutionFlags(nBindings, extraText, valueText, groups);
	}
	
	private String freeVariableText(Term term, Variable var)
	{
		String result = "";
		return result;
	}
	
	private String suffixedTermText(Term term, String valSuffix)
		throws DataModelException
	{
		return valSuffix + templateStrings[1] + termsToText(new Term[]{term});
	}
	
	/**
	 * Renders terms in order: a functional term with arguments and no namespace prints its symbol
	 * and then its rendered arguments recursively, variables add nothing, and other terms use
	 * StringRepresentation. For example, f(X, a) renders as f followed by the text of a. Under
	 * stop only the first term is rendered, ending with its StringRepresentation text.
	 */
	private String termsToText(Term[] terms)
		throws DataModelException
	{
		boolean stop = ExecutionFlags.stop;
		String result = "";
		for(int i = 0; i < terms.length; ++i)
		{
			if(TermUtilities.getType(terms[i]) == TermUtilities.VARIABLE)
			{
				result = result + "";
				if(!stop)
				{
					continue;
				}
			}
			if(TermUtilities.getType(terms[i]) == TermUtilities.FUNCTION && ((FunctionalTerm)terms[i]).getArity() > 0
					&& StringFormatter.getNamespace(terms[i]).equals(""))
			{
				result += ((FunctionalTerm)terms[i]).getFunctionSymbol().toString()+"";
				result += termsToText(TermUtilities.getArguments(terms[i]));
				result += "";
				if(!stop)
				{
					continue;
				}
			}
			result = result+StringRepresentation.toString(terms[i]);
			if(stop)
			{
				break;
			}
		}
		return result;
	}
	
	
	/**
	 * Records what the other argument of a typed binary predicate supplies for the unbound
	 * variable at argPos. A variable there contributes its bound value, which may be null. A
	 * non-ground functional term yields null. Anything else contributes its object id, plus its
	 * toString under the suffixed name. The result carries no bindings, and any other predicate
	 * raises DataModelException.
	 */
	private ExecutionFlags bindVariableToArgument(int argPos, String pName, int arity, Term[] args, Map<String, String> varValues)
		throws DataModelException
	{
		if(isIntersectionPredicate(pName, arity) || isSubClassPredicate(pName, arity))
		{
			Map nBindings = new HashMap();
			String extraText = "";
			String valueText = "";
			Map vars = new HashMap();
			boolean printOrigFull = false;
			
			int index = 0;
			String origValue = null;
			
			if(argPos == 0)
			{
				++index;
			}
			if(args[index] instanceof Variable)
			{
				origValue = varValues.get(args[index].toString());
				List values = new ArrayList();
				values.add(origValue);
				vars.put(((Variable)args[argPos]).getVariableName(), values);
				if(printOrigFull)
				{
					String transValue = varValues.get(args[index].toString()+variableSuffix);
					List transValues = new ArrayList();
					transValues.add(transValue);
					vars.put(((Variable)args[argPos]).getVariableName()+variableSuffix, transValues);
				}
			}
			else if(!args[index].isGround() && TermUtilities.getType(args[index]) == TermUtilities.FUNCTION)
			{
				return null;
			}
			else
			{
				origValue = createTermObjectId(args[index]);
				List values = new ArrayList();
				values.add(origValue);
				vars.put(((Variable)args[argPos]).getVariableName(), values);
				String transValue = ""+args[index].toString()+"";
				List transValues = new ArrayList();
				transValues.add(transValue);
				vars.put(((Variable)args[argPos]).getVariableName()+variableSuffix, transValues);
			}
			
			return new ExecutionFlags(nBindings, extraText, valueText, vars);
		}
		else
		{
			throw new DataModelException(templateStrings[18]+pName+templateStrings[19]+arity+templateStrings[17]);
		}
	}
	
	/**
	 * A null id from DBAccess.createObject falls back to templateStrings[2] instead of failing.
	 */
	private String createTermObjectId(Term term)
		throws DataModelException
	{
		Integer id = databaseAccess.createObject(term);
		if(id != null)
		{
			return id.toString();
		}
		return templateStrings[2];
	}
	
	/**
	 * True for keys added to groundablePredicates, which gets the ten arity-2 built-ins but
	 * neither transitive nor union.
	 */
	public static boolean isListedPredicate(String name, int arity)
	{
		String key = name+arity;
		if(groundablePredicates.contains(key))
		{
			return true;
		}
		return false;
	}
	
	public static boolean isTypedPredicate(String name, int arity)
	{
		if(isIntersectionPredicate(name, arity) || isSubClassPredicate(name, arity))
		{
			return true;
		}
		return false;
	}
	
	public static boolean isIntersectionPredicate(String name, int arity)
	{
		if(intersectionPredicate.equals(name) && intersectionArity == arity)
		{
			return true;
		}
		return false;
	}
	
	public static boolean isSubClassPredicate(String name, int arity)
	{
		if(subClassPredicate.equals(name) && subClassArity == arity)
		{
			return true;
		}
		return false;
	}
	
	// Built-in Predicates
	public static String transitivePredicate = 
		decodeString(decodeChars(""));
	/**
	 * Names are public and reassignable, but the tables below copy them into their keys once at
	 * class load. Later changes reach only isIntersectionPredicate and isSubClassPredicate, which
	 * read the fields on every call.
	 */
	public static String subClassPredicate =
		decodeString(decodeChars(""));
	public static String subPropertyPredicate =
		decodeString(decodeChars(""));
	public static String domainPredicate =
		decodeString(decodeChars(""));
	public static String rangePredicate =
		decodeString(decodeChars(""));
	public static String typePredicate =
		decodeString(decodeChars(""));
	public static String equivalencePredicate =
		decodeString(decodeChars(""));
	public static String inversePredicate =
		decodeString(decodeChars(""));
	public static String memberPredicate =
		decodeString(decodeChars(""));
	public static String constraintPredicate = 
		decodeString(decodeChars(""));
	public static String unionPredicate = 
		decodeString(decodeChars(""));
	public static String intersectionPredicate = 
		decodeString(decodeChars(""));
	
	// arities of built-ins
	public static int transitiveArity = 3;
	public static int subClassArity = 2;
	public static int subPropertyArity = 2;
	public static int domainArity = 2;
	public static int rangeArity = 2;
	public static int typeArity = 2;
	public static int equivalenceArity = 2;
	public static int inverseArity = 2;
	public static int memberArity = 2;
	public static int constraintArity = 2;
	public static int intersectionArity = 2;
	public static int unionArity = 3;
	
	/**
	 * Appended to variable names to reach a second varValues entry or group holding a variable's
	 * original text.
	 */
	private static final String variableSuffix = decodeString(decodeChars(""));
	private DBAccess databaseAccess;
	private LiteralTranslator literalTranslator;
	private static final String baseName = decodeString(decodeChars(""));
	/**
	 * Static tables keyed by predicate name plus arity, filled once in the static block and shared
	 * by every instance.
	 */
	public static Vector groundablePredicates = new Vector();
	public static Vector multiArgPredicates = new Vector();
	public static Vector functionalPredicates = new Vector();
	public static Vector listPredicates = new Vector();

	/**
	 * All twelve built-ins get a template here; translateLiteral fills a literal's arguments into
	 * it.
	 */
	public static Map predicateTemplates = new HashMap();
	public static Map predicateValues = new HashMap();
	
	static{
		// Static fields initialize in textual order, so this block may use the names and arities
		// declared above but not templateStrings, which is assigned after it.
		groundablePredicates.add(subClassPredicate+subClassArity);
		groundablePredicates.add(subPropertyPredicate+subPropertyArity);
		groundablePredicates.add(domainPredicate+domainArity);
		groundablePredicates.add(rangePredicate+rangeArity);
		groundablePredicates.add(typePredicate+typeArity);
		groundablePredicates.add(equivalencePredicate+equivalenceArity);
		groundablePredicates.add(inversePredicate+inverseArity);
		groundablePredicates.add(memberPredicate+memberArity);
		groundablePredicates.add(constraintPredicate+constraintArity);
		groundablePredicates.add(intersectionPredicate+intersectionArity);
	
		multiArgPredicates.add(subPropertyPredicate+subPropertyArity);
		multiArgPredicates.add(domainPredicate+domainArity);
		multiArgPredicates.add(rangePredicate+rangeArity);
		multiArgPredicates.add(typePredicate+typeArity);
		multiArgPredicates.add(memberPredicate+memberArity);
		multiArgPredicates.add(constraintPredicate+constraintArity);
		multiArgPredicates.add(transitivePredicate+transitiveArity);
		multiArgPredicates.add(unionPredicate+unionArity);
		multiArgPredicates.add(equivalencePredicate+equivalenceArity);
		multiArgPredicates.add(inversePredicate+inverseArity);
	
		functionalPredicates.add(subPropertyPredicate+subPropertyArity);
		functionalPredicates.add(domainPredicate+domainArity);
		functionalPredicates.add(memberPredicate+memberArity);
		functionalPredicates.add(constraintPredicate+constraintArity);
		functionalPredicates.add(transitivePredicate+transitiveArity);
		functionalPredicates.add(unionPredicate+unionArity);
	
		listPredicates.add(rangePredicate+rangeArity);
		listPredicates.add(typePredicate+typeArity);
		listPredicates.add(equivalencePredicate+equivalenceArity);
		listPredicates.add(inversePredicate+inverseArity);
		
		predicateTemplates.put(transitivePredicate+transitiveArity, decodeString(decodeChars("")));
		predicateTemplates.put(subClassPredicate+subClassArity, decodeString(decodeChars("")));
		predicateTemplates.put(subPropertyPredicate+subPropertyArity, decodeString(decodeChars("")));
		predicateTemplates.put(domainPredicate+domainArity, decodeString(decodeChars("")));
		predicateTemplates.put(rangePredicate+rangeArity, decodeString(decodeChars("")));
		predicateTemplates.put(typePredicate+typeArity, decodeString(decodeChars("")));
		predicateTemplates.put(equivalencePredicate+equivalenceArity, decodeString(decodeChars("")));
		predicateTemplates.put(inversePredicate+inverseArity, decodeString(decodeChars("")));
		predicateTemplates.put(memberPredicate+memberArity, decodeString(decodeChars("")));
		predicateTemplates.put(constraintPredicate+constraintArity, decodeString(decodeChars("")));
		predicateTemplates.put(unionPredicate+unionArity, decodeString(decodeChars("")));  
		predicateTemplates.put(intersectionPredicate+intersectionArity, decodeString(decodeChars("")));
	
		predicateValues.put(transitivePredicate+transitiveArity, new Object[]{new Integer(-5), new Integer(3), new Integer(8), new Integer(6), new Integer(4), new Integer(2), new Integer(7), new Integer(5), new Integer(-6)});
		predicateValues.put(subClassPredicate+subClassArity, new Object[]{new Integer(91), new Integer(92), new Integer(93), new Integer(-101), new Integer(-102), new Integer(1), new Integer(-1), new Integer(12), new Integer(-5), new Integer(3), new Integer(8), new Integer(6), new Integer(4), new Integer(2), new Integer(7), new Integer(5), new Integer(-6)});
		predicateValues.put(subPropertyPredicate+subPropertyArity, new Object[]{new Integer(91), new Integer(92), new Integer(93), new Integer(-101), new Integer(-102), new Integer(1), new Integer(-1), new Integer(12), new Integer(-5), new Integer(3), new Integer(8), new Integer(6), new Integer(4), new Integer(2), new Integer(7), new Integer(5), new Integer(-6)});
		predicateValues.put(domainPredicate+domainArity, new Object[]{new Integer(91), new Integer(92), new Integer(93), new Integer(-101), new Integer(-102), new Integer(1), new Integer(-1), new Integer(12), new Integer(-5), new Integer(3), new Integer(8), new Integer(6), new Integer(4), new Integer(2), new Integer(7), new Integer(5), new Integer(-6)});
		predicateValues.put(rangePredicate+rangeArity, new Object[]{new Integer(1), new Integer(-1), new Integer(12)});
		predicateValues.put(typePredicate+typeArity, new Object[]{new Integer(1), new Integer(-1), new Integer(12)});
		predicateValues.put(equivalencePredicate+equivalenceArity, new Object[]{new Integer(1), new Integer(-1), new Integer(12)});
		predicateValues.put(inversePredicate+inverseArity, new Object[]{new Integer(1), new Integer(-1), new Integer(12)});
		predicateValues.put(memberPredicate+memberArity, new Object[]{new Integer(91), new Integer(92), new Integer(93), new Integer(-101), new Integer(-102), new Integer(1), new Integer(-1), new Integer(12), new Integer(-5), new Integer(3), new Integer(8), new Integer(6), new Integer(4), new Integer(2), new Integer(7), new Integer(5), new Integer(-6)});
		predicateValues.put(constraintPredicate+constraintArity, new Object[]{new Integer(91), new Integer(92), new Integer(93), new Integer(-101), new Integer(-102), new Integer(1), new Integer(-1), new Integer(12), new Integer(-5), new Integer(3), new Integer(8), new Integer(6), new Integer(4), new Integer(2), new Integer(7), new Integer(5), new Integer(-6)});
		predicateValues.put(unionPredicate+unionArity, new Object[]{new Integer(-5), new Integer(3), new Integer(8), new Integer(6), new Integer(4), new Integer(2), new Integer(7), new Integer(5), new Integer(-6)});  
	}
	
	/**
	 * Entries are addressed only by index in the code above, so existing positions must stay
	 * fixed.
	 */
	private static final String[] templateStrings = new String[]{
		/* 0 */ decodeString(decodeChars("")),
		/* 1 */ decodeString(decodeChars("")),
		/* 2 */ decodeString(decodeChars("")),
		/* 3 */ decodeString(decodeChars("")),
		/* 4 */ decodeString(decodeChars("")),
		/* 5 */ decodeString(decodeChars("")),
		/* 6 */ decodeString(decodeChars("")),
		/* 7 */ decodeString(decodeChars("")),
		/* 8 */ decodeString(decodeChars("")),
		/* 9 */ decodeString(decodeChars("")),
		/* 10 */ decodeString(decodeChars("")),
		/* 11 */ decodeString(decodeChars("")),
		/* 12 */ decodeString(decodeChars("")),
		/* 13 */ decodeString(decodeChars("")),
		/* 14 */ decodeString(decodeChars("")),
		/* 15 */ decodeString(decodeChars("")),
		/* 16 */ decodeString(decodeChars("")),
		/* 17 */ decodeString(decodeChars("")),
		/* 18 */ decodeString(decodeChars("")),
		/* 19 */ decodeString(decodeChars("")),
		/* 20 */ decodeString(decodeChars("")),
		/* 21 */ decodeString(decodeChars("")),
	};

	/**
	 * Returns the array unchanged unless it has exactly one character, which is then XORed with
	 * 0x22 in place; the do-while runs once.
	 */
	private static char[] decodeChars(String enc)
	{
		char[] toks = enc.toCharArray();
		int length;
		do
		{
			length = toks.length;
			if(length != 1)
			{
				return toks;
			}
		}
		while(length == 0);
		toks[0] ^= 0x22;
		return toks;
	}
	
	/**
	 * XORs each character in place with a key that repeats every five positions, then interns the
	 * result so equal strings share one instance.
	 */
	private static String decodeString(char[] enc)
	{
		int length = enc.length;
		int i = 0;
		while(i < length)
		{
			int func;
			switch(i%5)
			{
				case 0: func=122; break;
				case 1: func=57; break;
				case 2: func=85; break;
				case 3: func=6; break;
				default: func=34; break;
			}
			enc[i] = (char)(enc[i]^func);
			i++;
		}
		
		return new String(enc).intern();
	}
	
}
