package com.galvaro.extensionalDB.eval;

/**
 * The context a {@link VariableSlot} is created in.
 */
public class EvalContext {
}
