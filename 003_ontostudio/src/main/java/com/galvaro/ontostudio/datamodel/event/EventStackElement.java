/*
 * Records one change to an ontology: a statement that was added or removed, a statement given a
 * new identifier, or a term renamed within a module. Each constructor sets _type to say which kind
 * it is; fields that kind does not use stay null.
 */
package com.galvaro.ontostudio.datamodel.event;

import com.galvaro.ontostudio.datamodel.api.Statement;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * The elements on an event stack
 */
public class EventStackElement {

    /**
     * These are the values of _type. The first constructor stores its action argument as given,
     * without checking it.
     */
    public static final int ADD = 0;
    public static final int REMOVE = 1;
    public static final int ID_CHANGE = 2;
    public static final int COMPLETE_ID_CHANGE = 3;
    
    
    public Statement _statement;
    public Term _oldId;
    public Term _newId;
    public Term _module;
    public int _type;
    
    public EventStackElement(Statement statement, int action){
        _statement = statement;
        _type = action;        
    }

    /**
     * Leaves _oldId and _module null; only the new identifier goes with the statement.
     */
    public EventStackElement(Statement statement, Term newId){
        _newId = newId;
        _statement = statement;
        _type = ID_CHANGE;        
    }
    
    /**
     * Carries no statement, so _statement stays null for this kind.
     */
    public EventStackElement(Term oldId, Term newId, Term module){
        _oldId = oldId;
        _newId = newId;
        _module = module;
        _type = COMPLETE_ID_CHANGE;        
    }

}
