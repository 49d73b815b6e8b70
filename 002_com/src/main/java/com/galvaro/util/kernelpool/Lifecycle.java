package com.galvaro.util.kernelpool;

/**
 * This is a lifecycle definition class
 * to give the classes the ability to start stop themselves.
 */
public interface Lifecycle {
   
   /**
    * Executes the start function.
    */
   public void start();

   /**
    * Executes the stop function
    */
   public void stop();  
}
