/*
 * A checked exception declaring no members beyond those of Exception.
 */
package org.semanticweb.kaon2.reasoner;

public class ReasonerAbortException extends Exception {
}
