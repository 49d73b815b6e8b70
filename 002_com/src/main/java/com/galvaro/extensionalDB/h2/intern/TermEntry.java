package com.galvaro.extensionalDB.h2.intern;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * Pairs a term with an integer index.
 */
class TermEntry {
	final int index; 
	final Term term;
	TermEntry(int i, Term t) { index = i; term = t; }	
}
