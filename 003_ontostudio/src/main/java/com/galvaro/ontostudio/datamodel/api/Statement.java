package com.galvaro.ontostudio.datamodel.api;

import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * <p>Represents a FLogic statement and is the basic class of any FLogic construct. Every FLogic expression which is represented by
 * a sub class of statement is a FLogic term. FLogic terms can be used as arguments or as signature in many FLogic constructs. In addition
 * the derived class should overwrite <code>toString()</code>. They should define:</p>
 * <ul>
 *   <li>a variable which contains the number of arguments of the statement.</li>
 *   <li>a variable which contains the arguments of the statement.</li>
 *   <li>a variable which contains the predicate name for the statement.</li>
 * </ul>
 * 
 */

public abstract class Statement implements Cloneable {

    /**
     * Not the same value as Constants.SYSTEM_INTERNAL_NAMESPACE, which has a longer path ending in
     * '#'.
     */
    public static String SYSTEM_INTERNAL_NAMESPACE = "\"http://schema.galvaro.com\"";

    /**
     * A null module stands for the default module. equals, match, isGround and toString each treat
     * null as a valid value.
     */
    public static final Term DEFAULT_MODULE = null;

    protected Term[] _arguments;
    protected Term _module;
    protected boolean _getAll = false;

    /**
     * The constructor for the Statement class.
     * @param module the module to which the term which is represented by the derived class belongs.
     */
    protected Statement(Term module) {
        // Defaults to the direct variants (getDirectInstances, getDirectSubConcepts).
        this(module, false);
    }

    /**
     * The constructor for the Statement class.
     * @param module the module to which the term which is represented by the derived class belongs.
     * @param useGetAll useGetAll controls wether getAllInstances and getAllSubConcepts or getDirectInstances
     *                           and getDirectSubConcepts are used to compute the requested information.
     */
    protected Statement(Term module, boolean useGetAll) {
        _module = module;
        // Starts with an empty argument array, so getArity gives 0, not -1, until a subclass sets
        // _arguments.
        _arguments = new Term[0];
        _getAll = useGetAll;
    }

    /**
     * Returns the arity of the statement.
     * @return the arity of the statement. Return <code>-1</code> if the arity
     *         is unknown.
     */
    public int getArity() {
        return _arguments != null ? _arguments.length : -1;
    }

    /**
     * Returns the arguments of the statement.
     * @return an array contain all arguments of the statement.
     */
    public Term[] getArguments() {
        // Returns the internal array. Changing its elements changes this statement's equals and
        // hashCode.
        return _arguments;
    }

    /**
     * Returns if two statements are equal or not.
     * @param that the statement with which the current statement should be compared.
     * @return <code>true</code> if the statements are equal else <code>false</code>.
     */
    public boolean equals(Object that) {

        if (this == that) {
            return true;
        }

        if (!(that instanceof Statement)) {
            return false;
        }

        Statement s = (Statement) that;

        // The predicate name of the argument must be non-null here.
        if (!s.getPredicateName().equals(getPredicateName())) {
            return false;
        }

        if (getModuleName() == null) {
            if (s.getModuleName() != null) {
                return false;
            }
        } else if (!getModuleName().equals(s.getModuleName())) {
            return false;
        }

        // Relies on equal predicate names implying equal arity. If s has fewer arguments, this
        // loop throws ArrayIndexOutOfBoundsException.
        boolean equalArguments = true;
        // match other arguments
        for (int i = 0; i < _arguments.length; i++) {
            if (!(_arguments[i].equals(s._arguments[i]))) {
                equalArguments = false;
                break;
            }

        }

        return equalArguments;
    }

    /**
     * Returns a hash code for the statement.
     * @return the hash code of the statement.
     */
    public int hashCode() {
        // The hashcode is calculated by using the name of the
        // module of the term together with all predicate
        // elements which are not null together with their hashcode.

        int hc = 0;
        String predicateName = getPredicateName();
        if (predicateName != null) {
            hc = predicateName.hashCode();
        }

        Term moduleName = getModuleName();
        if (moduleName != null) {
            // Each non-null part shifts the hash left by 2 before it is added. Example: predicate
            // hash 3 and module hash 5 give (3 << 2) + 5 = 17. Overflow wraps. After 16 shifts the
            // predicate name's bits are gone entirely.
            hc = hc << 2;
            hc += moduleName.hashCode();
        }

        for (int i = 0; i < _arguments.length; i++) {
            if (_arguments[i] != null) {
                hc = hc << 2;
                hc += _arguments[i].hashCode();
            }
        }

        return hc;
    }

    /**
     * This method is similar to <code>equals</code>. The difference to equals is that arguments which are set to
     * {@link Variable Variable} count as matching. This method is used to find delta triggered rules.
     * 
     * @param obj   the statement with which the current statement is compared.
     * @return        <code>true</code> if the two statements match else <code>false</code>.
     */
    public boolean match(Object obj) {

        if (!(obj instanceof Statement)) {
            return false;
        }

        Statement that = (Statement) obj;

        // Checking arity first keeps the argument loop within both arrays.
        if (this.getArity() != that.getArity()) {
            return false;
        }

        if (!this.getPredicateName().equals(that.getPredicateName())) {
            return false;
        }

        // A null module here matches only a null module there. Otherwise a Variable module on
        // either side matches any other module, including null on the other side.
        if (this._module == null) {
            if (that._module != null) {
                return false;
            }
        } else if (!this._module.equals(that._module) && !(this._module instanceof Variable)
                && !(that._module instanceof Variable)) {
            return false;
        }

        boolean equalArguments = true;
        // match other arguments
        for (int i = 0; i < _arguments.length; i++) {
            if (!_arguments[i].equals(that._arguments[i])) {
                // A Variable on either side accepts any argument, including another Variable.
                if (!(_arguments[i] instanceof Variable) && !(that._arguments[i] instanceof Variable)) {
                    equalArguments = false;
                    break;
                }
            }
        }

        return equalArguments;
    }

    public abstract String getPredicateName();

    /**
     * Sets the module name for the statement.
     * @param name the name for the module.
     */
    public void setModuleName(Term name) {
        _module = name;
    }

    /**
     * Returns the name of the Statement's module.
     * @return the module name.
     */
    public Term getModuleName() {
        return _module;
    }

    /**
     * Checks if the statements is grounded.
     * @return <code>true</code> if all arguments of the statement are grounded.
     *         else <code>false</code>.
     */
    public boolean isGround() {
        // A statement with no arguments and a null module counts as ground.
        boolean ground = true;
        for (int i = 0; i < _arguments.length; i++) {
            if (!_arguments[i].isGround()) {
                ground = false;
                break;
            }
        }
        if (_module != null && !_module.isGround()) {
            ground = false;
        }

        return ground;
    }

    /**
     * Returns the string representation of the statement.
     * @return the string representation of the statement.
     */
    public String toString() {
        // Example: arguments a and b in module m print as p(a,b)@m. Without a module the output is
        // p(a,b). With no arguments it is p().
        StringBuffer b = new StringBuffer();
        b.append(getPredicateName());
        b.append('(');
        if (_arguments.length > 0) {
            b.append(_arguments[0].toString());
        }
        for (int i = 1; i < _arguments.length; i++) {
            b.append(',');
            b.append(_arguments[i].toString());
        }
        b.append(')');
        if (_module != null) {
            b.append('@');
            b.append(_module.toString());
        }
        return b.toString();
    }

    /**
     * @see java.lang.Object#clone()
     */
    public Object clone() throws CloneNotSupportedException {
        // The argument array is copied, so setting elements in the clone leaves the original
        // alone. The Term objects and the module are still shared.
        Statement s = (Statement) super.clone();
        s._arguments = new Term[_arguments.length];
        System.arraycopy(_arguments, 0, s._arguments, 0, _arguments.length);
        return s;
    }

}
