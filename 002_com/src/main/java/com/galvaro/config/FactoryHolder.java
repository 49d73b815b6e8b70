package com.galvaro.config;

import java.io.Serializable;

/**
 * <p>
 * Interface for objects that require custom factories.
 * </p>
 * 
 * @see IPredicateFactory
 * @see ITermFactory
 */
public interface FactoryHolder extends Serializable {

    /**
     * <p>
     * Sets custom factories.
     * </p>
     */
    void setFactories(FactorySet factories);
    
    /**
     * <p>
     * Returns factories currently registered.
     * </p>
     */
    FactorySet getFactories();
}
