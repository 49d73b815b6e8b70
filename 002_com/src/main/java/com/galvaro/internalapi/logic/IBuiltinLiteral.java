package com.galvaro.internalapi.logic;

import com.galvaro.internalapi.builtin.Builtin;

/**
 * A literal whose predicate is evaluated by a builtin rather than looked up
 * in the fact store.
 */
public interface IBuiltinLiteral extends ILiteral {

    /**
     * The builtin that evaluates this literal instead of the fact store.
     */
    Builtin getBuiltin();

    void setBuiltin(Builtin builtin);
}
