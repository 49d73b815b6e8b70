package org.semanticweb.kaon2.apicore.logic;

import java.io.Serializable;
import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.QueryDefinition;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.InternableElement;
import org.semanticweb.kaon2.apicore.owl.elements.TokenParserUtil;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;

/**
 * A KAON2 query definition.
 */
public class QueryDefinitionImpl implements InternableElement, Serializable, QueryDefinition {
    private static final long serialVersionUID = -2010289363985794741L;
    
	/**
	 * The optional axiom identifier.
	 */
	protected final Object axiomId;
    
    /**
     * The formula body.
     */
    protected final Formula formula;
        
    /**
     * Distinguished variables.
     */
    protected final Variable[] distinguishedVariables;

	/**
     * Constructs a new <code>QueryDefinitionImpl</code>
     * from the given arguments.
     */
    public QueryDefinitionImpl(
        Object axiomId,
        Formula formula,
        Variable[] distinguishedVariables)
    {
        this.axiomId = axiomId;
        this.formula = formula;
        this.distinguishedVariables = distinguishedVariables;
    }

	/**
	 * Get the optional axiom identifier.
	 *
	 * @return the optional axiom identifier.
	 */
	public Object getAxiomID() {
		return axiomId;
	}  	

    /**
     * Gets the body of this query definition.
     * 
     * @return The body of this query definition.
     */
    public Formula getFormula() {
        return formula;
    }
    
    /**
     * Gets the number of distinguished variables.
     * 
     * @return The number of distinguished variables.
     */
    public int getNumberOfDistinguishedVariables() {
        return distinguishedVariables.length;
    }

    /**
     * Gets the distinguished variable with given index.
     * 
     * @param index The index of the distinguished variable
     * @return The distinguished variable with the given index.
     */
    public Variable getDistinguishedVariable(int index) {
        return distinguishedVariables[index];
    }

    /**
     * Gets the list of distinguished variables.
     * 
     * @return The list of distinguished variables.
     */
    public Variable[] getDistinguishedVariables() {
        return distinguishedVariables.clone();
    }
    
    public String toString() {
    	StringBuffer buffer=new StringBuffer();
    	toString(buffer, Namespaces.INSTANCE);
    	return buffer.toString();
    }
    
    public void toString(StringBuffer buffer, Namespaces namespaces) {
		accept(new SquaredBracketFormatter(buffer, namespaces));    	
    }
    
    public Object accept(KAON2Visitor visitor) {
    	return visitor.visit(this);
	}

	public int computeHashCode() {
		int result=formula.hashCode()+((axiomId == null) ? 0 : axiomId.hashCode());
		for (int i=0;i<distinguishedVariables.length;i++)
			result+=distinguishedVariables[i].hashCode();
		return result;
    }

	public boolean matches(InternableElement object) {
		QueryDefinitionImpl other=(QueryDefinitionImpl) object;
		if ((axiomId!=other.axiomId) && ((axiomId == null) || (!axiomId.equals(other.axiomId))))
			return false;
    	if (!formula.equals(other.formula))
			return false;
		if (distinguishedVariables.length!=other.distinguishedVariables.length)
			return false;
		for (int i=0;i<distinguishedVariables.length;i++)
			if (!distinguishedVariables[i].equals(other.distinguishedVariables[i]))
				return false;
		return true;
	}
	
	// interning functionality
	
	protected static final InternPool<QueryDefinitionImpl> pool=new InternPool<QueryDefinitionImpl>();	
		
	public InternableElement canonical() {
		return this;
	}

	/**
	 * Replace this instance upon deserialization with the interned instance.
	 * 
	 * @return The interned instance.
	 */
	protected Object readResolve() {
		return pool.intern(this);
	}

	public static QueryDefinitionImpl getInstance(Object axiomId, Formula formula, Variable[] distinguishedVariables) {
		return pool.intern(new QueryDefinitionImpl(axiomId, formula, distinguishedVariables));
	}

	public static QueryDefinitionImpl getInstance(Object axiomId, Formula formula, List<Variable> distinguishedVariables) {
		Variable[] array = new Variable[distinguishedVariables.size()];
		distinguishedVariables.toArray(array);
		return pool.intern(new QueryDefinitionImpl(axiomId, formula, array));
	}
    
	public static QueryDefinition parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
		TokenParserUtil.nextToken(tokenizer);
		TokenParserUtil.expect(tokenizer,'[');
		TokenParserUtil.nextToken(tokenizer);
		List<Variable> distinguishedVariables=new ArrayList<Variable>();
		while (tokenizer.ttype!=']') {
			TokenParserUtil.expect(tokenizer,StreamTokenizer.TT_WORD);
			distinguishedVariables.add(VariableImpl.ofName(tokenizer.sval));
			TokenParserUtil.nextToken(tokenizer);
		}
		TokenParserUtil.nextToken(tokenizer);
		Formula formula=AbstractFormulaRule.parse(tokenizer,namespaces);
		return KAON2Manager.factory().queryDefinition(null,formula,distinguishedVariables);
	}	
}
