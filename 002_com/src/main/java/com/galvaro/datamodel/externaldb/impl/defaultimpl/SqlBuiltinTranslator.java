package com.galvaro.datamodel.externaldb.impl.defaultimpl;

import com.galvaro.datamodel.externaldb.QueryTranslator;
import com.galvaro.datamodel.externaldb.TermRef;
import com.galvaro.datamodel.externaldb.TypeMapper;
import com.galvaro.datamodel.externaldb.dbobject.Column;
import com.galvaro.datamodel.externaldb.exception.BuiltinParameterException;
import com.galvaro.datamodel.externaldb.exception.InvalidBuiltinParametersException;
import com.galvaro.exception.DataModelException;
import com.galvaro.util.TermUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;

import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

public class SqlBuiltinTranslator implements QueryTranslator {

    public static Map<String, Object[]> argumentTypeCodes = new HashMap<String, Object[]>();

    public static Map<String, String> predicateFunctionNames = new HashMap<String, String>();

    private TypeMapper database;

    public static Vector<String> variableBindingKeys = new Vector<String>();

    public static int arity8 = 2;

    public static String keyPrefix8;

    public static int arity9 = 2;

    public static String keyPrefix9;

    public static int arity12 = 3;

    public static String keyPrefix12;

    public static int arity2 = 2;

    public static String keyPrefix2;

    public static int arity3 = 2;

    public static String keyPrefix3;

    public static int arity1 = 3;

    public static String keyPrefix1;

    public static int arity7 = 1;

    public static String keyPrefix7;

    public static int arity6 = 2;

    public static String keyPrefix6;

    public static int arity5 = 2;

    public static String keyPrefix5;

    public static int arity4 = 2;

    public static String keyPrefix4;

    public static int arity10 = 2;

    public static String keyPrefix10;

    public static int arity11 = 2;

    public static String keyPrefix11;

    public static int arity15 = 2;

    public static String keyPrefix15;

    public static int arity16 = 2;

    public static String keyPrefix16;

    public static int arity13 = 2;

    public static String keyPrefix13;

    public static int arity14 = 2;

    public static String keyPrefix14;

    public static Vector<String> predicateKeys = new Vector<String>();

    // SQL templates keyed by predicate name and arity
    public Map<String, String> sqlTemplates;

    // Fills the key, type code and function name tables
    static {
        initPredicateConstants();

        initVariableBindingConstants();

        initPredicateFunctionNames();
    }

    public SqlBuiltinTranslator(TypeMapper database) {
        sqlTemplates = new HashMap<String, String>();
        sqlTemplates.put(keyPrefix1 + arity1, messages[12]);
        sqlTemplates.put(keyPrefix2 + arity2, messages[6]);
        sqlTemplates.put(keyPrefix3 + arity3, messages[3]);
        sqlTemplates.put(keyPrefix4 + arity4, messages[8]);
        sqlTemplates.put(keyPrefix5 + arity5, messages[5]);
        sqlTemplates.put(keyPrefix6 + arity6, messages[15]);
        sqlTemplates.put(keyPrefix7 + arity7, messages[13]);
        sqlTemplates.put(keyPrefix8 + arity8, messages[9]);
        sqlTemplates.put(keyPrefix9 + arity9, messages[4]);
        sqlTemplates.put(keyPrefix10 + arity10, messages[11]);
        sqlTemplates.put(keyPrefix11 + arity11, messages[7]);
        sqlTemplates.put(keyPrefix12 + arity12, messages[14]);
        sqlTemplates.put(keyPrefix13 + arity13, messages[10]);
        sqlTemplates.put(keyPrefix14 + arity14, null);
        sqlTemplates.put(keyPrefix15 + arity15, null);
        sqlTemplates.put(keyPrefix16 + arity16, null);

        this.database = database;
    }

    /**
	 * Translates the given literals into a SQL condition.
	 * 
	 * @param literals
	 *            literals to be translated
	 * @param termRefs
	 *            references of the variables to database terms
	 * @return SQL condition for <literals>
	 * @throws DataModelException
	 */
    public String toSql(Collection<Literal> literals, Map<Variable, TermRef> termRefs) throws DataModelException {
        String sql = "";
        Literal literal;
        ArrayList<BuiltinCall> builtinCalls = new ArrayList<BuiltinCall>();
        Term[] args;
        String predicateName;
        String alias;

        Iterator<Literal> iter = literals.iterator();
        while (iter.hasNext()) {
            literal = iter.next();
            if (!isTranslatable(literal)) {
                builtinCalls.add(new BuiltinCall(this, literal.getPredicateSymbol().getName(), literal.getPredicateSymbol()
                        .getArity(), literal.isPositive(), literal.getArguments()));
            } else {
                args = literal.getArguments();

                predicateName = literal.getPredicateSymbol().getName() + literal.getPredicateSymbol().getArity();
                alias = predicateFunctionNames.get(predicateName);

                if (args[0].isGround() || args[1].isGround()) {
                    builtinCalls.add(new BuiltinCall(this, keyPrefix2, arity2, literal.isPositive(), literal.getArguments()));

                    Variable variable = null;
                    if (args[0] instanceof Variable) {
                        variable = (Variable) args[0];
                    } else {
                        variable = (Variable) args[1];
                    }
                    (termRefs.get(variable)).setAlias(alias);
                } else {
                    if (args[0] instanceof Variable && args[1] instanceof Variable) {
                        TermRef arg1 = termRefs.get(args[0]);
                        TermRef arg2 = termRefs.get(args[1]);

                        if (arg1 == null && arg2 == null) {
                            throw new DataModelException(messages[20]);
                        }

                        if (arg1 == null) {
                            arg1 = arg2.clone();
                            arg1.setAlias(alias);
                            if (!termRefs.containsKey(args[0])) {
                                termRefs.put((Variable) args[0], arg1);
                            }
                        }

                        if (arg2 == null) {
                            arg2 = arg1.clone();
                            arg2.setAlias(alias);
                            if (!termRefs.containsKey(args[1])) {
                                termRefs.put((Variable) args[1], arg2);
                            }
                        }
                    } else {
                        throw new DataModelException(messages[18]);
                    }
                }
            }
        }

        TermRef[] refs;
        String stmt = "";
        BuiltinCall builtinCall;
        Iterator<BuiltinCall> callIter = builtinCalls.iterator();
        while (callIter.hasNext()) {
            builtinCall = callIter.next();
            args = builtinCall.getArguments();
            refs = new TermRef[args.length];

            for (int i = 0; i < args.length; i++) {
                if (args[i] instanceof Variable) {
                    refs[i] = termRefs.get((Variable) args[i]);
                } else {
                    refs[i] = new TermRef(args[i]);
                }
            }

            stmt = translateBuiltin(builtinCall.getName(), builtinCall.getArity(), refs);
            if (!builtinCall.isPositive()) {
                stmt = messages[19] + stmt;
            }
            if (sql.indexOf(stmt) == -1) {
                sql += (stmt + messages[17]);
            }
        }

        // Removes the trailing separator
        if (sql == null || sql.trim().length() < 5) {
            return sql;
        } else {
            sql = sql.substring(0, sql.length() - 5);
        }

        return sql;
    }

    /**
	 * Returns the literals that can be evaluated with the given bound variables.
	 * 
	 * @param literals
	 * @param boundVariables
	 * @return literals whose variables are all bound
	 * @throws DataModelException
	 */
    public Collection<Literal> rewriteLiterals(Collection<Literal> literals, Collection<Variable> boundVariables)
            throws DataModelException {
        Iterator<Literal> iter = literals.iterator();
        Literal literal;

        // Iterative the given list of literals and add all free variables of
        // ready literals
        // to set of bound variables.
        while (iter.hasNext()) {
            literal = iter.next();
            if (isTranslatable(literal) && hasBoundVariable(literal, boundVariables)) {
                Iterator<Variable> variables = literal.getFreeVariables().iterator();
                while (variables.hasNext()) {
                    Variable var = variables.next();
                    if (!boundVariables.contains(var)) {
                        boundVariables.add(var);
                    }
                }
            }
        }

        // Iterate over the given list of literals and add literals to the result
        // where all variables
        // are already bound.
        ArrayList<Literal> result = new ArrayList<Literal>();
        iter = literals.iterator();
        while (iter.hasNext()) {
            literal = iter.next();
            if (isReadyLiteral(literal, boundVariables)) {
                result.add(literal);
            }
        }

        return result;
    }

    /**
	 * Checks, if the predicate of a literal is one of the variable binding predicates.
	 * 
	 * @param literal
	 *            to be checked
	 * @return true if the literal's predicate is a variable binding predicate.
	 */
    private boolean isTranslatable(Literal literal) {
        if (variableBindingKeys.contains(literal.getPredicateSymbol().getName() + literal.getPredicateSymbol().getArity())) {
            return true;
        } else {
            return false;
        }
    }

    /**
	 * Checks, if a given literal has a bound variable
	 * @param literal literal to be checked
	 * @param boundVariables bound variables
	 * @return true, if <literal> has a bound variable
	 */
    private boolean hasBoundVariable(Literal literal, Collection<Variable> boundVariables) {
        Iterator<Variable> variables = literal.getFreeVariables().iterator();
        while (variables.hasNext()) {
            if (boundVariables.contains(variables.next())) {
                return true;
            }
        }
        return false;
    }

    /**
	 * Checks, if a given literal is a builtin literal and all of its variables
	 * are bound.
	 * 
	 * @param literal
	 *            to be checked
	 * @param boundVariables
	 *            bound variables
	 * @return true if <literal> is a builtin literal on bound variables
	 * @throws DataModelException
	 */
    private boolean isReadyLiteral(Literal literal, Collection<Variable> boundVariables) throws DataModelException {
        if (!isBuiltinSupported(literal.getPredicateSymbol().getName(), literal.getPredicateSymbol().getArity())) {
            return false;
        } else if (hasTypedVariable(literal.getArguments())) {
            return false;
        } else if (!hasVariable(literal.getArguments())) {
            return false;
        } else if (!allVariablesBound(collectVariables(literal), boundVariables)) {
            return false;
        } else {
            return true;
        }
    }

    /**
	 * Checks, if every variable in <variables> appears in <boundVariables>
	 * 
	 * @param variables
	 *            to be checked
	 * @param boundVariables
	 *            bound variables
	 * @return true, if every variable in <variables> appears in
	 *         <boundVariables>
	 */
    private boolean allVariablesBound(Vector<Variable> variables, Collection<Variable> boundVariables) {
        for (int i = 0; i < variables.size(); i++) {
            if (!containsVariable(variables.get(i), boundVariables)) {
                return false;
            }
        }

        return true;
    }

    /**
	 * Checks, if a given variable <var> appears in set of variables
	 * <variables>.
	 * 
	 * @param var
	 *            variable
	 * @param variables
	 *            set of variables
	 * @return true, if <var> appears in <variables>, else false.
	 */
    private boolean containsVariable(Variable var, Collection<Variable> variables) {
        Iterator<Variable> variableIterator = variables.iterator();
        while (variableIterator.hasNext()) {
            if (var.getVariableName().equals(variableIterator.next().getVariableName())) {
                return true;
            }
        }

        return false;
    }

    /**
	 * Collects all variables from a given literal and returns them in a vector.
	 * 
	 * @param literal
	 *            to get variables from
	 * @return vector with all variable in <literal>
	 */
    private Vector<Variable> collectVariables(Literal literal) {
        Term[] args = literal.getArguments();
        Vector<Variable> vars = new Vector<Variable>();
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof Variable) {
                vars.add((Variable) args[i]);
            }
        }

        return vars;
    }

    /**
	 * Checks, if there is a typed variable in <terms>
	 * 
	 * @param terms
	 * @return true, if there is a typed variable, else false
	 */
    private boolean hasTypedVariable(Term[] terms) {
        for (int i = 0; i < terms.length; i++) {
            if (!terms[i].isGround() && TermUtilities.getType(terms[i]) == TermUtilities.FUNCTION) {
                return true;
            }
        }
        return false;
    }

    /**
	 * Checks, if there is a variable in <terms>
	 * 
	 * @param terms
	 * @return true, if there is a variable in <terms>, else false
	 */
    private boolean hasVariable(Term[] terms) {
        for (int i = 0; i < terms.length; i++) {
            if (!terms[i].isGround()) {
                return true;
            }
        }

        return false;
    }

    /**
	 * Maps a built-in to a value that is usable in a SQL statement by taking
	 * the SQL template of the built-in and replacing all built-in parameters
	 * with the values given by parameters in TermRef[]
	 * 
	 * @param builtinURI
	 *            URI of built-in
	 * @param arity
	 *            number of arguments, the built-in takes
	 * @param parameters
	 *            values to replace parameter with
	 * @return Statement usable in SQL as String
	 * @throws DataModelException
	 */
    protected String translateBuiltin(String builtinURI, int arity, TermRef[] parameters) throws DataModelException {
        Column targetColumn = null;
        String result = null;

        if (!checkArgumentTypes(parameters, builtinURI, arity)) {
            throw new InvalidBuiltinParametersException(builtinURI, arity);
        } else {
            targetColumn = getFirstColumn(parameters);
            boolean explicitType = hasExplicitType(parameters);
            result = getSqlTemplate(builtinURI, arity, targetColumn.getSQLDatatype());

            for (int i = 0; i < parameters.length; i++) {
                String replacement = "";
                if (parameters[i].isColumnBased()) {
                    replacement = parameters[i].getName()
                            + ""
                            + quoteIfRequired(parameters[i].getColumn().getName());
                } else if (explicitType || database.isCompatible(parameters[i].getTerm(), targetColumn)) {
                    replacement = database.toLiteral(parameters[i].getTerm(), targetColumn);
                } else {
                    throw new InvalidBuiltinParametersException(builtinURI, arity);
                }
                result = result.replaceFirst(messages[21] + i, Matcher.quoteReplacement(replacement));
            }

            return result;
        }
    }

    /**
	 * Returns the first column found in a set of terms.
	 * 
	 * @param parameters
	 *            TermRefs, containing terms
	 * @return the first column in <parameters>
	 * @throws BuiltinParameterException
	 *             if <parameters> contains no column
	 */
    private Column getFirstColumn(TermRef[] parameters) throws BuiltinParameterException {
        for (int i = 0; i < parameters.length; i++) {
            if (parameters[i].isColumnBased()) {
                return parameters[i].getColumn();
            }
        }

        throw new BuiltinParameterException(messages[2]);
    }

    /**
	 * Checks, if at least one term in parameters has an explicit type.
	 * 
	 * @param parameters
	 *            to search type
	 * @return true, if at least one type is explicitly set, else false
	 * @throws BuiltinParameterException
	 */
    private boolean hasExplicitType(TermRef[] parameters) throws BuiltinParameterException {
        for (int i = 0; i < parameters.length; i++) {
            if (parameters[i].getAlias() != null) {
                return true;
            }
        }
        return false;
    }

    /**
	 * Returns the SQL template of a built-in.
	 * 
	 * @param builtinURI
	 *            ontology URI including build-in name
	 * @param arity
	 *            number of arguments the build-in takes
	 * @param type
	 *            SQL type ID
	 * @return SQL template for the given parameters
	 */
    protected String getSqlTemplate(String builtinURI, int arity, int type) {
        return sqlTemplates.get(builtinURI + arity);
    }

    /**
	 * Returns true if refs is valid for a given predicate.
	 * 
	 * @param refs
	 *            to be checked
	 * @param predicateName
	 *            to check refs against
	 * @param arity
	 *            of predicate
	 * @return true, if the column types in refs agree and are accepted by the
	 *         predicate
	 * @throws BuiltinParameterException
	 */
    private boolean checkArgumentTypes(TermRef[] refs, String predicateName, int arity) throws BuiltinParameterException {
        int lastTypeID = -1;
        Object[] types;

        for (int i = 0; i < refs.length; i++) {
            if (refs[i].getAlias() != null) {
                return true; // Details on type have explicitly been specified
            } else if (refs[i].isColumnBased()) {
                // CLOB columns are always accepted
                if (refs[i].getColumn().getSQLDatatype() == 2005) {
                    return true;
                }

                if (lastTypeID == -1) {
                    lastTypeID = refs[i].getColumn().getSQLDatatype();
                }

                if (lastTypeID != refs[i].getColumn().getSQLDatatype()) {
                    return false;
                }
            }
        }

        if (lastTypeID == -1) {
            throw new BuiltinParameterException(messages[1] + predicateName + arity + messages[0]);
        } else {
            types = argumentTypeCodes.get(predicateName + arity);
            for (int i = 0; i < types.length; i++) {
                if (lastTypeID == ((Integer) types[i]).intValue()) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
	 * Tells if a given predicate is supported by the built-in translator.
	 * @param predicate character sequence of the predicate symbol
	 * @param arity number of arguments of the predicate 
	 * @return true, if the given predicate is supported by the built-in translator
	 * @throws DataModelException 
	 */
    public boolean isSupported(String predicate, int arity) throws DataModelException {
        if (predicateKeys.contains(predicate + arity)) {
            return true;
        } else {
            return false;
        }
    }

    /**
	 * Checks, if a given built-in is supported
	 * 
	 * @param predicate
	 *            name of the built-in
	 * @param arity
	 *            of the built-in
	 * @return true, if built-in is supported is false, if it isnt supported
	 * @throws DataModelException
	 */
    public static boolean isBuiltinSupported(String predicate, int arity) throws DataModelException {
        if (predicateKeys.contains(predicate + arity)) {
            return true;
        } else {
            return false;
        }
    }

    /**
	 * Returns the database specific quoted version of <code>name</code>, if it
	 * needs quoting and the unchanged <code>name</code> otherwise.
	 * 
	 * @param name
	 *            name to be quoted if required
	 * @return unchanged <code>name</code> or quoted <code>name</code>
	 */
    protected String quoteIfRequired(String name) {
        if (needsQuoting(name)) {
            return quote(name);
        } else {
            return name;
        }
    }

    /**
	 * Returns true, if <code>name</code> needs quotation.
	 * 
	 * @param name
	 *            name to be checked
	 * @return true, if <code>name</code> needs quotation
	 */
    protected boolean needsQuoting(String name) {
        return true;
    }

    /**
	 * Adds quotation characters to <code>name</code>. These depend on the
	 * database.
	 * 
	 * @param name
	 *            name to be quoted
	 * @return quoted <code>name</code>
	 */
    protected String quote(String name) {
        String result = messages[16] + name + messages[16];

        return result;

    }

	  private static char[] toggleCharBits(String value) {
		    char[] chars = value.toCharArray();
		    int length;
		    do {
		      length = chars.length;
		      if (length != 1) {
		        return chars;
		      }
		    } while (length == 0);

		    // a single character is flipped once more before decoding
		    chars[0] ^= 0x10;
		    return chars;
		  }
	  
		  private static String decodeString(char[] chars) {
		    int length = chars.length;
		    int index = 0;
		    if (length > 0) do {
		      int key;
		      switch (index % 5) {
		      case 0:
		        key = 79;
		        break;
		      case 1:
		        key = 109;
		        break;
		      case 2:
		        key = 115;
		        break;
		      case 3:
		        key = 82;
		        break;
		      default:
		        key = 16;
		        break;
		      }

		      chars[index] = (char) (chars[index] ^ key);
		      index++;
		    } while (index < length);

		    return (new String(chars)).intern();
		  }

	    private static final String messages[]=new String[] { decodeString( toggleCharBits("")), //0
	   	decodeString(  toggleCharBits("")),
	   	decodeString(  toggleCharBits("")),
	   	decodeString(  toggleCharBits("")), decodeString(  toggleCharBits("")),
	   	decodeString(  toggleCharBits("")), decodeString(  toggleCharBits("")),
	   	decodeString(  toggleCharBits("")), decodeString(  toggleCharBits("")),
	   	decodeString(  toggleCharBits("")), decodeString(  toggleCharBits("")),
	   	decodeString(  toggleCharBits("")), decodeString(  toggleCharBits("")),
	   	decodeString(  toggleCharBits("")), decodeString(  toggleCharBits("")),
	   	decodeString(  toggleCharBits("")), //15
	   	decodeString(  toggleCharBits("")),
	   	decodeString(  toggleCharBits("")),
	   	decodeString(  toggleCharBits("")),
	   	decodeString(  toggleCharBits("")),
	   	decodeString(  toggleCharBits("")),
	   	decodeString(  toggleCharBits(""))
	    } ;

	    /**
	    * Sets the predicate name keys, registers all supported predicates and
	    * the SQL type codes their arguments accept.
	    */
	    private static void initPredicateConstants(){

	    keyPrefix1 = decodeString(  toggleCharBits(""));
	    keyPrefix2 = decodeString(  toggleCharBits(""));
	    keyPrefix3 = decodeString(  toggleCharBits(""));
	    keyPrefix4 = decodeString(  toggleCharBits(""));
	    keyPrefix5 = decodeString(  toggleCharBits(""));
	    keyPrefix6 = decodeString(  toggleCharBits(""));
	    keyPrefix7 = decodeString(  toggleCharBits(""));
	    keyPrefix8 = decodeString(  toggleCharBits(""));
	    keyPrefix9 = decodeString(  toggleCharBits(""));
	    keyPrefix10 = decodeString(  toggleCharBits(""));
	    keyPrefix11 = decodeString(  toggleCharBits(""));
	    keyPrefix12 = decodeString(  toggleCharBits(""));
	    keyPrefix13 = decodeString(  toggleCharBits(""));
	    keyPrefix14 = decodeString(  toggleCharBits(""));
	    keyPrefix15 = decodeString(  toggleCharBits(""));
	    keyPrefix16 = decodeString(  toggleCharBits(""));

	        predicateKeys.add(keyPrefix1+arity1);
	        predicateKeys.add(keyPrefix2+arity2);
	        predicateKeys.add(keyPrefix3+arity3);
	        predicateKeys.add(keyPrefix4+arity4);
	        predicateKeys.add(keyPrefix5+arity5);
	        predicateKeys.add(keyPrefix6+arity6);
	        predicateKeys.add(keyPrefix7+arity7);
	        predicateKeys.add(keyPrefix8+arity8);
	        predicateKeys.add(keyPrefix9+arity9);
	        predicateKeys.add(keyPrefix10+arity10);
	        predicateKeys.add(keyPrefix11+arity11);
	        predicateKeys.add(keyPrefix12+arity12);
	        predicateKeys.add(keyPrefix13+arity13);
	        predicateKeys.add(keyPrefix14+arity14);
	        predicateKeys.add(keyPrefix15+arity15);
	        predicateKeys.add(keyPrefix16+arity16);

	        argumentTypeCodes.put(keyPrefix1+arity1,new Object[]{new Integer(-5),
	                                                      new Integer(3),
	                                                      new Integer(8),
	                                                      new Integer(6),
	                                                      new Integer(4),
	                                                      new Integer(2),
	                                                      new Integer(7),
	                                                      new Integer(5),
	                                                      new Integer(-6),
	                                                      });

	        argumentTypeCodes.put(keyPrefix2+arity2,new Object[]{new Integer(91),
	                                                      new Integer(92),
	                                                      new Integer(93),
	                                                      new Integer(-101),
	                                                      new Integer(-102),
	                                                      new Integer(1),
	                                                      new Integer(-1),
	                                                      new Integer(12),
	                                                      new Integer(-5),
	                                                      new Integer(3),
	                                                      new Integer(8),
	                                                      new Integer(6),
	                                                      new Integer(4),
	                                                      new Integer(2),
	                                                      new Integer(7),
	                                                      new Integer(5),
	                                                      new Integer(-6),
	                                                      });

	        argumentTypeCodes.put(keyPrefix3+arity3,new Object[]{new Integer(91),
	                                                      new Integer(92),
	                                                      new Integer(93),
	                                                      new Integer(-101),
	                                                      new Integer(-102),
	                                                      new Integer(1),
	                                                      new Integer(-1),
	                                                      new Integer(12),
	                                                      new Integer(-5),
	                                                      new Integer(3),
	                                                      new Integer(8),
	                                                      new Integer(6),
	                                                      new Integer(4),
	                                                      new Integer(2),
	                                                      new Integer(7),
	                                                      new Integer(5),
	                                                      new Integer(-6),
	                                                      });

	        argumentTypeCodes.put(keyPrefix4+arity4,new Object[]{new Integer(91),
	                                                      new Integer(92),
	                                                      new Integer(93),
	                                                      new Integer(-101),
	                                                      new Integer(-102),
	                                                      new Integer(1),
	                                                      new Integer(-1),
	                                                      new Integer(12),
	                                                      new Integer(-5),
	                                                      new Integer(3),
	                                                      new Integer(8),
	                                                      new Integer(6),
	                                                      new Integer(4),
	                                                      new Integer(2),
	                                                      new Integer(7),
	                                                      new Integer(5),
	                                                      new Integer(-6),
	                                                      });

	        argumentTypeCodes.put(keyPrefix5+arity5,new Object[]{new Integer(1),
	                                                      new Integer(-1),
	                                                      new Integer(12),
	                                                      });


	        argumentTypeCodes.put(keyPrefix6+arity6,new Object[]{new Integer(1),
	                                                      new Integer(-1),
	                                                      new Integer(12),
	                                                      });


	        argumentTypeCodes.put(keyPrefix7+arity7,new Object[]{new Integer(-5),
	                                                      new Integer(3),
	                                                      new Integer(8),
	                                                      new Integer(6),
	                                                      new Integer(4),
	                                                      new Integer(2),
	                                                      new Integer(7),
	                                                      new Integer(5),
	                                                      new Integer(-6),
	                                                      });

	        argumentTypeCodes.put(keyPrefix8+arity8,new Object[]{new Integer(1),
	                                                      new Integer(-1),
	                                                      new Integer(12),
	                                                      });

	        argumentTypeCodes.put(keyPrefix9+arity9,new Object[]{new Integer(1),
	                                                      new Integer(-1),
	                                                      new Integer(12),
	                                                      });

	        argumentTypeCodes.put(keyPrefix10+arity10,new Object[]{new Integer(91),
	                                                      new Integer(92),
	                                                      new Integer(93),
	                                                      new Integer(-101),
	                                                      new Integer(-102),
	                                                      new Integer(1),
	                                                      new Integer(-1),
	                                                      new Integer(12),
	                                                      new Integer(-5),
	                                                      new Integer(3),
	                                                      new Integer(8),
	                                                      new Integer(6),
	                                                      new Integer(4),
	                                                      new Integer(2),
	                                                      new Integer(7),
	                                                      new Integer(5),
	                                                      new Integer(-6),
	                                                      });

	        argumentTypeCodes.put(keyPrefix11+arity11,new Object[]{new Integer(91),
	                                                      new Integer(92),
	                                                      new Integer(93),
	                                                      new Integer(-101),
	                                                      new Integer(-102),
	                                                      new Integer(1),
	                                                      new Integer(-1),
	                                                      new Integer(12),
	                                                      new Integer(-5),
	                                                      new Integer(3),
	                                                      new Integer(8),
	                                                      new Integer(6),
	                                                      new Integer(4),
	                                                      new Integer(2),
	                                                      new Integer(7),
	                                                      new Integer(5),
	                                                      new Integer(-6),
	                                                      });

	        argumentTypeCodes.put(keyPrefix12+arity12,new Object[]{new Integer(-5),
	                                                      new Integer(3),
	                                                      new Integer(8),
	                                                      new Integer(6),
	                                                      new Integer(4),
	                                                      new Integer(2),
	                                                      new Integer(7),
	                                                      new Integer(5),
	                                                      new Integer(-6),
	                                                      });

	        argumentTypeCodes.put(keyPrefix13+arity13,new Object[]{new Integer(-5),
	                                                      new Integer(3),
	                                                      new Integer(8),
	                                                      new Integer(6),
	                                                      new Integer(4),
	                                                      new Integer(2),
	                                                      new Integer(7),
	                                                      new Integer(5),
	                                                      new Integer(-6),
	                                                      });
	          }

	    // Registers the predicates that bind a type alias to a variable

	    private static void initVariableBindingConstants(){
	          variableBindingKeys.add(keyPrefix14+arity14);

	          variableBindingKeys.add(keyPrefix15+arity15);

	          variableBindingKeys.add(keyPrefix16+arity16);

	          variableBindingKeys.add(keyPrefix8+arity8);

	          variableBindingKeys.add(keyPrefix9+arity9);
	    }

	    private static void initPredicateFunctionNames(){
	        predicateFunctionNames.put(keyPrefix8+arity8, decodeString( toggleCharBits("")));
	        predicateFunctionNames.put(keyPrefix9+arity9, decodeString( toggleCharBits("")));
	        predicateFunctionNames.put(keyPrefix14+arity14, decodeString( toggleCharBits("")));
	        predicateFunctionNames.put(keyPrefix15+arity15, decodeString( toggleCharBits("")));
	        predicateFunctionNames.put(keyPrefix16+arity16, decodeString( toggleCharBits("")));
	    }
}
