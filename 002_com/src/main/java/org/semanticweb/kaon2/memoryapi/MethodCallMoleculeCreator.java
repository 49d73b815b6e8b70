/*
 * Turns a representation array into an F-molecule whose term is element 0 and which carries one
 * method call of the fixed callType. createMethodCall reads element 1 as the property and element
 * 2 as the target. A property term with a matching function symbol is split into method name and
 * arguments; subclasses such as IndividualMoleculeFactory reuse that step.
 */
package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.flogic.FMethodCall;
import org.semanticweb.kaon2.api.flogic.FMethodCallType;
import org.semanticweb.kaon2.api.flogic.FMolecule;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Term;

public class MethodCallMoleculeCreator implements MoleculeCreator {

	/**
	 * Every method call this creator builds uses this type.
	 */
	public final FMethodCallType callType;
	
	public MethodCallMoleculeCreator(FMethodCallType callType) {
		super();
		this.callType = callType;
	}

	public FMolecule createMolecule(Object[] representation) {
		return KAON2Manager.factory().fmolecule((Term)representation[0], new FMethodCall[] {createMethodCall(representation)});
	}

	/**
	 * Compared with a property's function symbol in createMethodCall to decide whether the
	 * property is split into name and arguments.
	 */
	static final private String functionSymbolName=decode("");
	
	// Decodes an obfuscated string constant.
	private static String decode(String encoded) {
		char[] chars=encoded.toCharArray();
		for (int i=0;i<chars.length;i++) {
			int key;
			// The key cycles with period five by position, so character 5 reuses the key of
			// character 0.
			switch (i%5) {
				case 0: key=10; break;
				case 1: key=20; break;
				case 2: key=78; break;
				case 3: key=73; break;
				default: key=1; break;
			}
			chars[i]=(char)(chars[i]^key);
		}
		return new String(chars).intern();
	}
	
	protected FMethodCall createMethodCall(Object[] representation) {
		Term targetIndividual=(Term)representation[2];
		Object property=representation[1];
		// Any other property, including one that is not a functional term, is cast to Term and
		// used whole as the method name.
		if (property instanceof FunctionalTerm && functionSymbolName.equals(((FunctionalTerm)property).getFunctionSymbol())) {
			FunctionalTerm roleTerm=(FunctionalTerm)property;
			Term role=roleTerm.getArgument(0);
			// Holds arity minus one terms: for arity 3, role is argument 0 and the array holds
			// arguments 1 and 2.
			Term[] arguments=new Term[roleTerm.getArity()-1];
			for (int i=1;i<roleTerm.getArity();i++)
				arguments[i-1]=roleTerm.getArgument(i);
			return KAON2Manager.factory().fmethodCall(role, arguments, callType, targetIndividual);
		} else return KAON2Manager.factory().fmethodCall((Term)property, callType, targetIndividual);
	}
}
