package com.galvaro.internalapi.builtin;

import com.galvaro.config.IConfig;
import com.galvaro.exception.DataModelException;
import com.galvaro.internalapi.logic.ILiteral;
import com.galvaro.tms.TupleStore;

import java.util.BitSet;

import org.semanticweb.kaon2.api.logic.Literal;

/**
 * Interface of built-in predicates.
 */
public interface Builtin {
	
	/**
	 * Checks whether the built-in can be evaluated.
	 * 
	 * @param  b bound variables
	 * @return true if evaluable, false otherwise
	 * @throws DataModelException internal error
	 */
    boolean isEvaluable(Literal l, BitSet b) throws DataModelException;
	
	void setLiteral(ILiteral l);
	
	IConfig getConfig();
	void setConfig(IConfig cfg);
	
	Object clone();
	String getName();
	
	void setVariables(int n);
	
	void setWellfounded(TupleStore relations);
}
