package com.galvaro.apibase.logic;

import com.galvaro.internalapi.logic.ITerm;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

import org.semanticweb.kaon2.api.logic.Term;

/** 
 * Common base class for terms carrying a numeric code.
 * 
 *
 */
public abstract class AbstractTerm implements Term, ITerm, Serializable {
    /**
     * To keep the code numbers unique we need a global counter...
     */
    protected static final AtomicInteger codeCounter = new AtomicInteger(0);

    /**
     * Our unique code to allow stable sorting.
     */
    final protected transient int code;
    
    public static int checkFlag = 0;

    public AbstractTerm() {
    	this.code = 0;
    }

    public AbstractTerm(boolean unqiueCode) {
    	this.code = codeCounter.incrementAndGet();
    }

    public AbstractTerm(int code) {
    	this.code = code;
    }

    /**
     * {@inheritDoc}
     */
	public final int getCode() {
		return code;
	}

}
