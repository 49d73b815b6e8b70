/*
 * Runs a saturation loop: it polls a clause from the agenda, passes it through the filter rules,
 * records it in the fact index and stop condition, and feeds it to every inference rule, queueing
 * derived clauses the stop condition does not find redundant. The loop ends when the agenda is
 * empty or the stop condition reports saturation. Two variants run the same steps, one also
 * reporting each step to a listener; which one runs depends only on whether a listener was given.
 */
package org.semanticweb.kaon2.saturation;

import java.util.ArrayList;
import java.util.List;

import org.semanticweb.kaon2.util.InterruptFlag;

///////////////////////////////////////////// imports ///////////////////////////////////////////

/**
 * Saturates the agenda by applying the rule filters and inference rules to each axiom
 * until the agenda is empty or the stop condition is satisfied.
 *
 */

public class Saturator {

  protected final InterruptFlag interruptFlag;
  protected final Context context;
  protected final InferenceRule[] inferenceRules;
  protected final ContextRule[] ruleFilters;
  protected final FactIndex factIndex;
  protected final Agenda agenda;
  protected final SaturationDb stopCondition;
  protected final SaturationListener listener;

  /////////////////////////////////// construction & inialization ////////////////////////////////

  public Saturator(InterruptFlag interruptFlag, Context context, InferenceRule[] inferenceRules, 
                   ContextRule[] ruleFilters, FactIndex factIndex, Agenda agenda, 
                   SaturationDb stopCondition, SaturationListener listener) {
    this.interruptFlag = interruptFlag;
    this.context = context;
    this.inferenceRules = inferenceRules;
    this.agenda = agenda;
    this.ruleFilters = ruleFilters;
    this.factIndex = factIndex;
    this.stopCondition = stopCondition;
    this.listener = listener;
  }

  /////////////////////////////////////////// access //////////////////////////////////////////////
  
  public Context getContext() {
    return this.context;
  }
  
  public FactIndex getFactIndex() {
    return factIndex;
  }
  
  public Agenda getAgenda() {
    return agenda;
  }
  
  public SaturationDb getStopCondition() {
    return stopCondition;
  }
  
  /////////////////////////////////////// public methods ///////////////////////////////////////

  public boolean saturate() throws InterruptedException {
    // The result comes from the stop condition after the loop, so false means the agenda ran out
    // first; an interrupt propagates as an exception instead.
    runSaturation();
    return stopCondition.isSaturated();
  }
  
  public void runSaturation() throws InterruptedException {
    if (listener == null)
      saturateBasic();
    else
      saturateWithListener();
  }

  protected void saturateBasic() throws InterruptedException {
    // These three objects are created once per run and shared by all iterations; derivedList is
    // emptied after each axiom so derived clauses are not queued twice.
    List<Clause> derivedList = new ArrayList<Clause>(100);
    List<Clause> factList = new ArrayList<Clause>(100);
    BranchSet branchSet = new BranchSet();

    // saturate
    while (!agenda.isEmpty()) {

      // process next axiom
      Clause axiom = agenda.poll();
      
      // apply filter chain
      for (int i = 0; axiom != null && i < ruleFilters.length; ++i)
        axiom = ruleFilters[i].rewrite(this, axiom);
      
      // A filter returning null drops the axiom and skips the remaining filters, so it is neither
      // recorded nor used for inference.
      if (axiom != null) {
      	// Recording happens before the saturation check below, so the axiom that makes the stop
      	// condition saturated is still indexed but never reaches the inference rules.
      	factIndex.process(axiom, branchSet);
      	stopCondition.derive(axiom, factList, factIndex);
        
        // record axiom in stop condition
        stopCondition.addNode(axiom, branchSet);
        
        // check stop condition
        if (stopCondition.isSaturated()) break;  
        
        // apply inference rules
        for (int i = 0; i < inferenceRules.length; ++i)
          inferenceRules[i].infer(this, axiom, branchSet, derivedList);
        
        // add derived axioms to agenda
        for (int i = 0; i < derivedList.size(); ++i) {
          Clause derivedAxiom = derivedList.get(i);
          if (!stopCondition.isRedundant(derivedAxiom))
            agenda.add(derivedAxiom);
        }
        derivedList.clear();
        
      }

      // Checked once per polled clause, including dropped ones, so an interrupt ends the loop with
      // an exception and leaves the rest of the agenda unprocessed.
      interruptFlag.checkInterrupted();
      
    }
  }
  
  protected void saturateWithListener() throws InterruptedException {
    listener.onStart(this);
    List<Clause> derivedList = new ArrayList<Clause>(100);
    List<Clause> factList = new ArrayList<Clause>(100);
    BranchSet branchSet = new BranchSet();
    
    // saturate
    while (!agenda.isEmpty()) {

      // process next axiom
      Clause axiom = agenda.poll();
      listener.onAxiomStart(this, axiom);
      
      // apply filter chain
      for (int i = 0; axiom != null && i < ruleFilters.length; ++i) {
        ContextRule rule = ruleFilters[i];
        Clause filteredAxiom = rule.rewrite(this, axiom);
        // Compared by identity: a filter that returns the same clause object is not reported as
        // applied, while a null result is reported.
        if (filteredAxiom != axiom)
          listener.onRuleApplied(this, axiom, filteredAxiom, rule);
        axiom = filteredAxiom;
      }
      
      if (axiom != null) {
      	factIndex.process(axiom, branchSet);
        listener.onFact(this, axiom, branchSet);
      	stopCondition.derive(axiom, factList, factIndex);
        // onFacts fires only when derive has left entries in factList.
        if (!factList.isEmpty())
          listener.onFacts(this, axiom, factList);
        
        // record axiom in stop condition
        stopCondition.addNode(axiom, branchSet);
        listener.onAxiomEnd(this, axiom);
        
        // check stop condition
        if (stopCondition.isSaturated()) 
          break;
        
        // apply inference rules
        for (int i = 0; i < inferenceRules.length; ++i) {
          InferenceRule rule = inferenceRules[i];
          rule.infer(this, axiom, branchSet, derivedList);
          
          // add derived axioms to agenda
          for (int j = 0; j < derivedList.size(); ++j) {
            Clause derivedAxiom = derivedList.get(j);
            boolean known = stopCondition.isRedundant(derivedAxiom);
            if (!known) 
              agenda.add(derivedAxiom);
            listener.onDerived(this, axiom, derivedAxiom, known, rule);
          }
          derivedList.clear();
          
        }

      }
      
      interruptFlag.checkInterrupted();
      
    }
    // Reached on an empty agenda or a saturation break, but not when checkInterrupted throws.
    listener.onEnd(this);
  }
  
}
