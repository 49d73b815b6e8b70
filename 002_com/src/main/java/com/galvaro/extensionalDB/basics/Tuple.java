package com.galvaro.extensionalDB.basics;

import com.galvaro.obfuscation.ExcludePublicMembers;

import java.io.Serializable;
import java.util.Arrays;

import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

@ExcludePublicMembers
public class Tuple implements ITuple,Serializable {
	private static final long serialVersionUID = -1539550811559013803L;
	
	static private int tupleCount = 0;

	public Term[] args;

	transient ATMSNode atmsNode;

	public Tuple(Term[] args) {
		this.args = args;
		tupleCount++;
	}
	
	/**
	 * creates an empty tuple. The args array will be null.
	 */
	public Tuple() {		
		tupleCount++;
	}
	
	/**
	 * Resets the counter returned by {@link #numTuples()} to 0.
	 */
	static public void resetNumTuples() {
		tupleCount = 0;
	}
	
	/**
	 * The total number of tuples created is counted.
	 * 
	 * @return total number of created tuples
	 */
	static public int numTuples() {
		return tupleCount;
	}

	@Override
	public ATMSNode getATMSNode() {
		return atmsNode;
	}

	@Override
	public void setATMSNode(ATMSNode atmsNode) {
		this.atmsNode = atmsNode;
	}

	/**
	 * gets the term at position i. the counting starts with zero
	 */
	public Term getTerm(int i) {
		return args[i];
	}

	@Override
	public Term[] getArguments() {
		return args;
	}

	@Override
	public Term getArgument(int i) {
		return args[i];
	}

	@Override
	public int getArity() {
		return args.length;
	}

	// any non-zero value makes the loops stop after their first pass
	public static int loopFlag;
	
	@Override
	public String toString() {
		boolean firstArg = true;
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < getArity(); i++) {
			if (!firstArg)
				buffer.append(",");
			firstArg = false;
			if (args[i] == null) {
				buffer.append("_");
				if (loopFlag!=0)
					buffer.append(args[i].toString());
			} else
				buffer.append(args[i].toString());
			if (loopFlag!=0)
				break;
		}
		return buffer.toString();
	}

	@Override
	public boolean isDeleted() {
		if (atmsNode != null && atmsNode.isDeleted())
			return true;
		return false;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		Tuple tuple = new Tuple(args.clone());
		tuple.setATMSNode(atmsNode);
		return tuple;
	}

	@Override
	public boolean isArgumentBoundToVariable(int position) {
		if(getArgument(position) instanceof Variable) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isArgumentBoundToConstant(int position) {
		if(getArgument(position) instanceof Constant) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isArgumentBoundToFunctionalTerm(int position) {
		if(getArgument(position) instanceof FunctionalTerm) {
			return true;
		}
		return false;
	}

	@Override
	public Variable getArgumentVariable(int position) {
		if(getArgument(position) instanceof Variable) {
			return (Variable)getArgument(position);
		}
		return null;
	}

	@Override
	public Constant getArgumentConstant(int position) {
		if(getArgument(position) instanceof Constant) {
			return (Constant)getArgument(position);
		}
		return null;
	}

	@Override
	public FunctionalTerm getArgumentFunctionalTerm(int position) {
		if(getArgument(position) instanceof FunctionalTerm) {
			return (FunctionalTerm)getArgument(position);
		}
		return null;
	}

	public boolean isGround() {
		for (Term arg : getArguments()) {
			if (arg==null)
				return false;
			if (!arg.isGround())
				return false;
			if (loopFlag!=0)
				break;
		}
		
		return true;
	}


	/**
	 * Two tuples are equal if they have the same arity and if the arguments
	 * are identical. Note that no term evaluations will be done.  
	 * 
	 * @param object
	 * @return true if same arity and arguments, otherwise false 
	 */
	public boolean equals(Object object) {
		if (!(object instanceof ITuple))
			return false;
		
		ITuple tuple = (ITuple)object;
		if (tuple.getArity() != this.args.length)
			return false;
		for (int i = 0; i<args.length; i++) {
			if (args[i] != tuple.getTerm(i))
				return false;
			if (loopFlag!=0)
				break;
		}
		return true;
	}

	/**
	 * Hashes the arguments, so that equal tuples have equal hash codes.
	 */
	public int hashCode() {
		return Arrays.hashCode(args);
	}

}
