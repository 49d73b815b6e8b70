/*
 * Holds an F-Logic molecule as a transport-side fact formula: an object term, an optional class,
 * an optional superclass, an array of method calls and an optional module. The closed, ground and
 * free-variable queries visit these parts in one order: object, class, superclass, method calls,
 * then module. They skip the class, superclass and module when null, but use the object and the
 * method-call array without a null check. toString writes the object, then ":" and the class, the
 * separator and the superclass, each method call, and finally "@" with the module. Term and
 * method-call replacement throw UnsupportedOperationException.
 */
package com.galvaro.collab.transport.flogic;

import com.galvaro.apibase.logic.FunctionalTermImpl;
import com.galvaro.collab.transport.logic.TFactFormula;
import com.galvaro.collab.transport.logic.TTerm;

import java.util.Set;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.flogic.FMethodCall;
import org.semanticweb.kaon2.api.flogic.FMolecule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

public class TFMolecule extends TFactFormula implements FMolecule {

    private static final long serialVersionUID = 8699964815924752415L;

    private final TTerm _module;
    private final TTerm _object;
    private final TTerm _instanceOf;
    private final TTerm _subClassOf;
    private final TFMethodCall[] _methodCalls;
    /**
     * Text placed between the object and the superclass in toString; it is assigned once by the
     * static initializer below.
     */
    private final static String subClassSeparator;

    static
    {
      // Each character of a literal is XORed with one of five keys, chosen by its index mod 5, and
      // the result is interned, so the separator is ready before any toString call uses it.
      char[] value="".toCharArray();
      for(int i=0;i<value.length;i++)
        value[i]^=(char)(i%5==1?0x19:i%5==2?0x45:i%5==3?0x3e:i%5==4?0x3c:0x11);
      subClassSeparator=new String(value).intern();
    }


    public TFMolecule(TTerm module, TTerm object, TTerm instanceOf, TTerm subClassOf, TFMethodCall[] methodCalls) {
        _module = module;
        _object = object;
        _instanceOf = instanceOf;
        _subClassOf = subClassOf;
        _methodCalls = methodCalls;
    }

    public TTerm getModule() {
        return _module;
    }

    public TTerm getObject() {
        return _object;
    }

    public TTerm getInstanceOf() {
        return _instanceOf;
    }

    public TTerm getSubClassOf() {
        return _subClassOf;
    }

    public int getNumberOfMethodCalls() {
        return _methodCalls.length;
    }

    /**
     * No bounds check here: i must lie in 0..getNumberOfMethodCalls()-1, otherwise the array
     * access throws ArrayIndexOutOfBoundsException.
     */
    public TFMethodCall getMethodCall(int i) {
        return _methodCalls[i];
    }

    /**
     * Returns a shallow copy of the array, so callers can reorder or replace entries without
     * changing this molecule, while the call objects themselves stay shared.
     */
    public TFMethodCall[] getMethodCalls() {
        return _methodCalls.clone();
    }

    /**
     * Stops at the first part that is not closed; a null class, superclass or module imposes no
     * condition, and so does an empty method-call array.
     */
    public boolean isClosed() {
        if (!_object.isClosed()) return false;
        if (_instanceOf != null && !_instanceOf.isClosed()) return false;
        if (_subClassOf != null && !_subClassOf.isClosed()) return false;
        for (FMethodCall methodCall : _methodCalls)
            if (!methodCall.isClosed()) return false;
        if (_module != null && !_module.isClosed()) return false;
        return true;
    }

    /**
     * Same walk and null handling as isClosed, asking each part whether it is ground instead.
     */
    public boolean isGround() {
        if (!_object.isGround()) return false;
        if (_instanceOf != null && !_instanceOf.isGround()) return false;
        if (_subClassOf != null && !_subClassOf.isGround()) return false;
        for (FMethodCall methodCall : _methodCalls)
            if (!methodCall.isGround()) return false;
        if (_module != null && !_module.isGround()) return false;
        return true;
    }

    public FMolecule replaceTerms(Term replaceThis, Term replaceThisWith, Term andThis, Term andThisWith) {
        throw new UnsupportedOperationException();
    }

    public FMolecule replaceMethodCalls(FMethodCall[] replaceWith) {
        throw new UnsupportedOperationException();
    }


    /**
     * Adds into the caller's set rather than returning one, so a variable that appears in several
     * parts is stored once; TFormula.getFreeVariables() wraps this with a fresh HashSet.
     */
    @Override
    public void getFreeVariables(Set<Variable> freeVariables) {
        _object.getFreeVariables(freeVariables);
        if (_instanceOf != null) _instanceOf.getFreeVariables(freeVariables);
        if (_subClassOf != null) _subClassOf.getFreeVariables(freeVariables);
        for (FMethodCall methodCall : _methodCalls)
            methodCall.getFreeVariables(freeVariables);
        if (_module != null) _module.getFreeVariables(freeVariables);
    }

    /**
     * Every term except the module goes through FunctionalTermImpl.appendTerm with the namespaces,
     * while the module is appended through StringBuffer.append and so through its own toString.
     */
    public void toString(StringBuffer result, Namespaces namespaces) {
        FunctionalTermImpl.appendTerm(_object, result, namespaces);
        if (_instanceOf != null) {
            result.append(":");
            FunctionalTermImpl.appendTerm(_instanceOf, result, namespaces);
        }
        if (_subClassOf != null) {
            result.append(subClassSeparator);
            FunctionalTermImpl.appendTerm(_subClassOf, result, namespaces);
        }
        for (TFMethodCall methodCall : _methodCalls)
            methodCall.toString(result, namespaces);
        result.append("@").append(_module);
    }

}
