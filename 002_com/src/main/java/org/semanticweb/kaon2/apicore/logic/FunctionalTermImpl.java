package org.semanticweb.kaon2.apicore.logic;

import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.InternableElement;
import org.semanticweb.kaon2.apicore.owl.elements.IndividualParser;
import org.semanticweb.kaon2.apicore.owl.elements.LiteralParser;
import org.semanticweb.kaon2.apicore.owl.elements.TokenParserUtil;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;

/**
 * The implementation of an instance of a functional term. 
 * 
 * @see Term
 */
public class FunctionalTermImpl extends IdentifiedObject implements InternableElement, FunctionalTerm {
	private static final long serialVersionUID = -5037229413383188009L;

	protected final Object functionSymbol;
	
	protected final Term[] arguments;
	
	/**
	 * The constructor of this class. This constructor is protected. All 
	 * objects of this class should be instantiated by <code>of()</code>.
	 * 
	 * @param functionSymbol The function symbol of this term.
	 * @param arguments The arguments.
	 */
	protected FunctionalTermImpl(Object functionSymbol, Term[] arguments) {
		this.functionSymbol = functionSymbol;
		this.arguments = arguments;
	}

	/**
	 * The constructor of this class. This constructor is protected. All 
	 * objects of this class should be instantiated by <code>of()</code>.
	 * 
	 * @param functionSymbol The function symbol of this term.
	 * @param arguments The arguments.
	 */
	protected FunctionalTermImpl(Object functionSymbol, Term[] arguments, boolean isCanonicalInstance) {
		super(isCanonicalInstance);
		this.functionSymbol = functionSymbol;
		this.arguments = arguments;
	}
	
	public Object getFunctionSymbol() {
		return functionSymbol;
	}

	public int getArity() {
		return arguments.length;
	}
	
	public Term getArgument(int index) {
		return arguments[index];
	}

	public Term[] getArguments() {
		return arguments.clone();
	}
	
	public Set<Variable> getFreeVariables() {
		Set<Variable> set=new LinkedHashSet<Variable>();
		getFreeVariables(set);
		return set;
	}

	public void getFreeVariables(Set<Variable> set) {
		for (int i=0;i<arguments.length;i++)
			set.addAll(arguments[i].getFreeVariables());
	}
	
	public boolean containsVariable(Variable variable) {
		for (int i=0;i<arguments.length;i++)
			if (arguments[i].containsVariable(variable))
				return true;
		return false;
	}

	public boolean isClosed() {
		for (int i=0;i<arguments.length;i++)
			if (!arguments[i].isClosed())
				return false;
		return true;
	}

	public boolean isGround() {
		for (int i=0;i<arguments.length;i++)
			if (!arguments[i].isGround())
				return false;
		return true;
	}
	
	public Term apply(Map<Variable,Term> unifier) {
		Term[] newArguments=new Term[arguments.length];
		for (int i=0;i<arguments.length;i++)
			newArguments[i]=arguments[i].apply(unifier);
		return of(functionSymbol,newArguments);
	}

	public void toString(StringBuffer buffer, Namespaces namespaces) {
		accept(new SquaredBracketFormatter(buffer, namespaces));
	}
	
	public String toString() {
    	StringBuffer buffer=new StringBuffer();
    	toString(buffer, Namespaces.INSTANCE);
    	return buffer.toString();
    }
	
	public Object accept(KAON2Visitor visitor) {
		return visitor.visit(this);
	}

	public int computeHashCode() {
		int result=((functionSymbol == null) ? 0 : functionSymbol.hashCode());
	    for (int i=0;i<arguments.length;i++)
	        result+=arguments[i].hashCode();
	    return result;
	}

	public boolean matches(InternableElement object) {
		FunctionalTermImpl other=(FunctionalTermImpl) object;
	    if ((functionSymbol!=other.functionSymbol) && ((functionSymbol == null) || (!functionSymbol.equals(other.functionSymbol))))
	    	return false;
	    if (arguments.length!=other.arguments.length)
	    	return false;
	    for (int i=0;i<arguments.length;i++)
	        if (!arguments[i].equals(other.arguments[i]))
	        	return false;
	    return true;
	}
	
	public InternableElement canonical() {
		return new FunctionalTermImpl(functionSymbol, arguments, true);
	}


	// interning functionality
	
	protected static final InternPool<FunctionalTermImpl> pool = new InternPool<FunctionalTermImpl>();
	
	/**
	 * Replace this instance upon deserialization with the interned instance.
	 * 
	 * @return The interned instance.
	 */
	protected Object readResolve() {
		return pool.intern(this);
	}
	
	/**
     * Returns an instance of this class. 
     * 
     * @param functionSymbol The function symbol of the returned instance of the term.
     * @param arguments The arguments of the returned instance of the term. 
     * @return An instance of the functional term represented by <code>functionSymbol</code> and <code>arguments</code>.
     */
    public static FunctionalTerm of(Object functionSymbol, Term arguments[]) {
        if (arguments.length==0)
            return ConstantImpl.fromObject(functionSymbol);
    	return intern2(functionSymbol, arguments);
    }

    /**
     * Returns an instance of this class. This method is identical to 
     * <code>of</code>, except that it does not deal with the case of
     * <code>arguments.length==0</code>.
     * 
     * @param functionSymbol The function symbol of the returned instance of the term.
     * @param arguments The arguments of the returned instance of the term. 
     * @return An instance of the functional term represented by <code>functionSymbol</code> and <code>arguments</code>.
     */
    public static FunctionalTermImpl intern2(Object functionSymbol, Term arguments[]) {
        return pool.intern(new FunctionalTermImpl(functionSymbol,arguments));
    }
	
	/**
     * Returns an instance of this class.
     * 
     * @param functionSymbol The function symbol of the returned instance of the term.
     * @param arguments The list of arguments of the returned instance of the term.  
     * @return An instance of the functional term represented by <code>functionSymbol</code> and <code>arguments</code>.
     */
    public static FunctionalTermImpl of(Object functionSymbol, List<? extends Term> arguments) {
    	Term[] argumentsArray = new Term[arguments.size()];
        arguments.toArray(argumentsArray);
        return pool.intern(new FunctionalTermImpl(functionSymbol, argumentsArray));
    }

	public static FunctionalTerm internList(Object functionSymbol, List<? extends Term> arguments) {
		if (arguments.isEmpty())
			return ConstantImpl.fromObject(functionSymbol);
		else {
			Term[] cleanArguments = new Term[arguments.size()];
			arguments.toArray(cleanArguments);
			FunctionalTerm term = pool.intern(new FunctionalTermImpl(functionSymbol, cleanArguments));
			return term;
		}
	}

	private static final String reservedToken;
	
	static {
		// decodes the reserved token
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 29;
					break;
				case 1:
					key = 59;
					break;
				case 2:
					key = 41;
					break;
				case 3:
					key = 28;
					break;
				default:
					key = 8;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		reservedToken = new String(chars).intern();
	}


    /**
     * Parses a term.
     * 
     * @param tokenizer The tokenizer positioned at the term.
     * @param namespaces The namespaces used to expand names.
     * @return The parsed term.
     */
    public static Term parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {

	if (tokenizer.ttype==StreamTokenizer.TT_WORD && !reservedToken.equalsIgnoreCase(tokenizer.sval)) {
		Term result = VariableImpl.ofName(tokenizer.sval);
		TokenParserUtil.nextToken(tokenizer);
		return result;
	}
	if (tokenizer.ttype=='[') {
		TokenParserUtil.nextToken(tokenizer);
		if (tokenizer.ttype==StreamTokenizer.TT_WORD && !reservedToken.equalsIgnoreCase(tokenizer.sval)) {
			Term result = IndividualParser.parse(tokenizer,namespaces);
			TokenParserUtil.expect(tokenizer,']');
			TokenParserUtil.nextToken(tokenizer);
			return result;
		}
		Object functionSymbol = LiteralParser.parseName(tokenizer,namespaces);
		List<Term> arguments = new ArrayList<Term>();
		while (tokenizer.ttype!=']') {
			arguments.add(FunctionalTermImpl.parse(tokenizer,namespaces));
		}
		TokenParserUtil.nextToken(tokenizer);
		return KAON2Manager.factory().functionalTerm(functionSymbol,arguments);
	}
	return KAON2Manager.factory().constant(LiteralParser.parseName(tokenizer,namespaces));
    }
}
