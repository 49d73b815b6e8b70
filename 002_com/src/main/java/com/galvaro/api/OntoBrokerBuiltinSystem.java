/*
 * Declares a single operation that lists builtin information and can throw KAON2Exception.
 */
package com.galvaro.api;

import com.galvaro.builtin.BuiltinInfo;

import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;

public interface OntoBrokerBuiltinSystem {    
    
    public List<BuiltinInfo> getBuiltinInfos() throws KAON2Exception;       
    
}
