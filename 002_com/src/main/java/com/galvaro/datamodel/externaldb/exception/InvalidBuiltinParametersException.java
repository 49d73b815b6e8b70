package com.galvaro.datamodel.externaldb.exception;

/**
 * The argument types of a built-in call do not fit together.
 */
public class InvalidBuiltinParametersException extends BuiltinParameterException {

	private static final long serialVersionUID = 1L;

	public InvalidBuiltinParametersException(String builtin, int arity) {
		// Names the built-in as name/arity, e.g. "invalid parameters for built-in add/3".
		super("invalid parameters for built-in " + builtin + "/" + arity);
	}
}
