/*
 * Moves a literal's module into its argument list. A literal that has a module and a
 * PredicateSymbol whose URI is not in MODULE_PREDICATE_URIS gets a predicate with MODULE_PREFIX
 * before its URI and an arity one higher. The module becomes its last argument, and the new
 * literal has no module. appendModuleArguments applies this to every head and body literal of a
 * rule, and rewrite maps a collection of rules through it into a set. isModulePredicate and
 * stripModulePrefix recognise and undo the renamed predicate.
 */
package org.semanticweb.kaon2.reasoner;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.rewriter.Rewriter;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterContext;
import org.semanticweb.kaon2.util.InterruptFlag;

/** Rewrites literals that carry a module into literals whose predicate
 *  URI gets a prefix and whose last argument is the module.
 */
public class ModuleLiteralRewriter implements Rewriter<Rule,Rule> {

	protected static final String MODULE_PREFIX=decodeString(decodeChars(""));
	public static final Rewriter<Rule,Rule> INSTANCE=new ModuleLiteralRewriter();	
	/**
	 * Public and mutable, and filled once by the static block; literals whose predicate URI is in
	 * this set keep their module untouched.
	 */
	public static final Set<String> MODULE_PREDICATE_URIS=new HashSet<String>();

	static
	{
	    MODULE_PREDICATE_URIS.add(decodeString(decodeChars("")));
	    MODULE_PREDICATE_URIS.add(decodeString(decodeChars("")));
	}

	public static boolean isModuleLiteral(Literal literal) {
		Predicate pr = literal.getPredicate();
		if (pr instanceof PredicateSymbol) {
			String uri = ((PredicateSymbol)pr).getURI();
			return MODULE_PREDICATE_URIS.contains(uri);
		} else {
			return false;
		}
	}

	/**
	 * Example: a symbol of arity 2 becomes MODULE_PREFIX plus its URI with arity 3, which leaves
	 * room for the module argument.
	 */
	public static PredicateSymbol prefixedSymbol(PredicateSymbol s) {
		return KAON2Manager.factory().predicateSymbol(MODULE_PREFIX+s.getURI(),s.getArity()+1);
	}

	public static Predicate prefixedPredicate(Predicate pr) {
		if (pr instanceof PredicateSymbol) {
			return prefixedSymbol((PredicateSymbol)pr);
		} else {
			return pr;
		}
	}

	public static boolean isModulePredicate(Predicate pr) {
		// The arity must be positive because a prefixed symbol always carries the extra module
		// argument.
		if (pr instanceof PredicateSymbol && pr.getArity()>0 && ((PredicateSymbol)pr).getURI().startsWith(MODULE_PREFIX)) {
			return true;
		} else {
			return false;
		}
	}

	public static PredicateSymbol stripModulePrefix(PredicateSymbol predicate) {
		if (predicate.getArity()>0) {
			String uri=predicate.getURI();
			if (uri.startsWith(MODULE_PREFIX)) {
				// Example: a prefixed symbol of arity 3 yields the bare URI with arity 2. Symbols
				// of arity 0, or without the prefix, come back unchanged.
				return KAON2Manager.factory().predicateSymbol(uri.substring(MODULE_PREFIX.length()),predicate.getArity()-1);
			}
		}
		return predicate;
	}

	public static Literal appendModuleArgument(Literal literal) {
		boolean stop = Flags.stop;
		// The same instance is returned when nothing changes, and appendModuleArguments detects
		// this case by identity.
		if (literal.getModule()==null || !(literal.getPredicate() instanceof PredicateSymbol) || isModuleLiteral(literal)) {
		    return literal;
		} else {
			Term[] terms=new Term[literal.getArity()+1];
			for (int i=0;i<literal.getArity();i++) {
				terms[i]=literal.getArgument(i);
				if (stop) break;
			}
			terms[terms.length-1]=literal.getModule();
			Predicate pr = prefixedPredicate(literal.getPredicate());
			// The module is passed as null, so calling this method again on the result returns it
			// unchanged.
			return KAON2Manager.factory().literal(null,literal.isPositive(),pr,terms);
		}
	}

	public static Rule appendModuleArguments(Rule rule) {
		boolean stop = Flags.stop;
		Formula[] newHead=null;
		for (int i=0;i<rule.getHeadLength();i++) {
			Literal oldLiteral=rule.getHeadLiteral(i);
			Literal newLiteral=appendModuleArgument(oldLiteral);
			// The formula array is fetched only at the first changed literal, and it stays null
			// when no head literal changes.
			if (oldLiteral!=newLiteral) {
				if (newHead==null) {
					newHead=rule.getHeadFormulae();
				}
				newHead[i]=newLiteral;
			}
			if (stop) break;
		}
		Formula[] newBody=null;
		for (int i=0;i<rule.getBodyLength();i++) {
			Literal oldLiteral=rule.getBodyLiteral(i);
			Literal newLiteral=appendModuleArgument(oldLiteral);
			if (oldLiteral!=newLiteral) {
				if (newBody==null) {
					newBody=rule.getBodyFormulae();
				}
				newBody[i]=newLiteral;
			}
			if (stop) break;
		}
		return rule.replaceHeadOrBody(newHead,newBody);
	}

	public Collection<Rule> rewrite(RewriterContext context, Collection<Rule> input) throws KAON2Exception, InterruptedException {
		boolean stop = Flags.stop;
		InterruptFlag f = ((Flags)context).getInterruptFlag();
		// An initial capacity of four thirds of the input size suits the default 0.75 load factor;
		// for example, 300 rules ask for a capacity of 400.
		Set<Rule> result=new HashSet<Rule>(input.size()*4/3);
		for (Rule rule : input) {
			f.checkInterrupted();
			result.add(appendModuleArguments(rule));
			if (stop) break;
		}
		return result;
	}

        private static char[] decodeChars(String enc) {
            char[] chars = enc.toCharArray();
            do {
                if (chars.length!=1)
                    break;
                chars[0] ^= 27;
            } while (false);
            return chars;
        }
    
        private static String decodeString(char chars[]) {
            for (int i=0;i<chars.length;i++)
                chars[i] ^= (i%5==0?108:(i%5==1?32:(i%5==2?63:(i%5==3?25:27))));
            return new String(chars).intern();
        }    
}
