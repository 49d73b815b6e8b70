package com.galvaro.datamodel.compiler;

import com.galvaro.config.IConfig;
import com.galvaro.obfuscation.ExcludePublicMembers;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.ProgressListener;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.formats.ImportListener;
import org.semanticweb.kaon2.extensionapi.formats.OntologyFormatHandler;

/**
 * This interface defines a compiler.
 */
@ExcludePublicMembers
public interface ICompiler {
  /**
   * this method must return the filetype (constant) produced by this compiler.
   * @return the filetype (constant) produced by this compiler.
   */
  String getCompilerFiletype();

  /**
   * lets the compiler compile text content from an InputStream.
   * Additionally an ImportListener is passed which has to be messaged with the axioms as they are created by the compiler.
   *
   * The process that executes this methods can progress monitors and can interrupt the compilation using Operationinterrupts
   * For more information see ProgressListener and OperationInterrupt
   * @param inputStreams the input streams to compile
   * @param importListener listener that has to be notified as the compiler creates axioms
   * @param progressListener listeners monitoring the work of the compiler
   * @param operationInterrupt lets the processes working with the compiler to interrupt its work.
   * @throws IOException if an exceptions during reading input occurs
   * @throws InterruptedException see above
   */
  void compile(OntologyFormatHandler.OperationInterrupt operationInterrupt, ProgressListener progressListener, InputStream inputStreams, ImportListener importListener) throws IOException, InterruptedException, KAON2Exception;

  /**
   * lets the compiler compile text content from an Reader.
   * Additionally an ImportListener is passed which has to be messaged with the axioms as they are created by the compiler.
   *
   * The process that executes this methods can progress monitors and can interrupt the compilation using Operationinterrupts
   * For more information see ProgressListener and OperationInterrupt
   *
   *
   *
   * @param inputReaders the input readers to compile
   * @param importListeners listener that has to be notified as the compiler creates axioms
   * @param progressListener listeners monitoring the work of the compiler
   * @param operationInterrupt lets the processes working with the compiler to interrupt its work.
   * @throws IOException if an exceptions during reading input occurs
   * @throws InterruptedException see above
   */
  void compile(OntologyFormatHandler.OperationInterrupt operationInterrupt, ProgressListener progressListener, Reader inputReaders, ImportListener importListeners) throws IOException,InterruptedException, KAON2Exception;

  void setSettings(IConfig config);

  void setDefaultmodule(Term defaultModule);

  Term getDefaultmodule() ;
}
