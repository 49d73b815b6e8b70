/*
 * Computes the remainder of the first of exactly two numeric operands divided by the second, with
 * one method per numeric type chosen by the superclass. The constructor rejects any other operand
 * count. Every version follows Java remainder rules, so the result takes the dividend's sign.
 */
package org.semanticweb.kaon2.datalog.builtins;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

public class ModuloEvaluator extends NumericAggregateEvaluator {
	/**
	 * Text of the exception thrown when the operand count is wrong.
	 */
	private static final String message;

	// XOR-decoded at class initialisation
	static {
		char[] c="".toCharArray();
		for (int i=0; i<c.length; ++i) c[i]=(char)(c[i]^(((i%5)==0)?70:(((i%5)==1)?6:(((i%5)==2)?57:(((i%5)==3)?105:112)))));
		message=new String(c).intern(); }

	public ModuloEvaluator(ExpressionEvaluator... expressions) throws KAON2Exception {
		super(expressions);
		// The check runs after super, which fills operands. One operand or three fail here, before
		// any evaluation.
		if (operands.length!=2) throw new KAON2Exception(message); }

	@Override
	protected byte computeByte(Number[] arguments) {
		// Both values are narrowed to byte before %, so ints 300 and 7 become 44 % 7 = 2. A
		// divisor that narrows to zero, such as 256, throws ArithmeticException.
		return (byte)(arguments[0].byteValue()%arguments[1].byteValue()); }

	@Override
	protected short computeShort(Number[] arguments) {
		return (short)(arguments[0].shortValue()%arguments[1].shortValue()); }

	@Override
	protected int computeInt(Number[] arguments) {
		return arguments[0].intValue()%arguments[1].intValue(); }

	@Override
	protected long computeLong(Number[] arguments) {
		// -7 % 3 gives -1 rather than 2, because the sign follows the dividend. A zero divisor
		// throws ArithmeticException.
		return arguments[0].longValue()%arguments[1].longValue(); }

	@Override
	protected float computeFloat(Number[] arguments) {
		// A float remainder by zero gives NaN instead of throwing.
		return arguments[0].floatValue()%arguments[1].floatValue(); }

	@Override
	protected double computeDouble(Number[] arguments) {
		return arguments[0].doubleValue()%arguments[1].doubleValue(); }

	@Override
	protected BigInteger computeBigInteger(Number[] arguments) throws KAON2Exception {
		// BigInteger.remainder keeps the dividend's sign and throws ArithmeticException on a zero
		// divisor.
		return toBigInteger(arguments[0]).remainder(toBigInteger(arguments[1])); }

	@Override
	protected BigDecimal computeBigDecimal(Number[] arguments) throws KAON2Exception {
		// BigDecimal.remainder works on exact decimals, so 5.5 and 2 give 1.5.
		return toBigDecimal(arguments[0]).remainder(toBigDecimal(arguments[1])); }
}
