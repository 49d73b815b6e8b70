/*
 * Bundles a predicate factory and a term factory in one holder whose public fields are set and
 * read directly and stay null until assigned.
 */
package com.galvaro.config;

import com.galvaro.extensionalDB.basics.IPredicateFactory;
import com.galvaro.extensionalDB.basics.ITermFactory;

import java.io.Serializable;

/**
 * <p>
 * Holder class for factory instances.
 * </p>
 * 
 */
public class FactorySet implements Serializable {

	private static final long serialVersionUID = -6138092889122484584L;

	public IPredicateFactory predicateFactory;
    public ITermFactory termFactory;
    
}
