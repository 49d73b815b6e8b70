/*
 * Converts KAON2 ontology notifications into datamodel EventStackElements and passes them to the
 * ModuleContainer. The constructor registers a manager listener so every created or opened
 * ontology gets listeners. F-Logic ontologies report changes to this object through
 * ontologyChanged, with _closeListener handling close and import events. Other ontologies report
 * directly to the OntologyListener methods here. Added axioms become statements with code 0;
 * removals and closed, deleted or renamed ontologies become elements with code 1 or a rename pair.
 * Elements go to _eventStack and are forwarded at once, unless startTransaction has been called;
 * then they wait until stopTransaction.
 */
package com.galvaro.ontostudio.datamodel.impl;

import com.galvaro.api.flogic.FLogicOntology;
import com.galvaro.api.flogic.FLogicOntologyListener;
import com.galvaro.api.flogic.event.OntologyEvent;
import com.galvaro.api.flogic.event.OntologyUpdatedEvent;
import com.galvaro.api.flogic.event.SourceOntologyEvent;
import com.galvaro.api.flogic.event.TermReplacedEvent;
import com.galvaro.ontostudio.datamodel.DatamodelPlugin;
import com.galvaro.ontostudio.datamodel.api.IOntologyContainer;
import com.galvaro.ontostudio.datamodel.api.Statement;
import com.galvaro.ontostudio.datamodel.event.EventStackElement;
import com.galvaro.ontostudio.datamodel.statements.Concept;
import com.galvaro.ontostudio.datamodel.statements.DirectInstanceOf;
import com.galvaro.ontostudio.datamodel.statements.DirectPropertyType;
import com.galvaro.ontostudio.datamodel.statements.DirectSubclassOf;
import com.galvaro.ontostudio.datamodel.statements.Documentation;
import com.galvaro.ontostudio.datamodel.statements.InstanceProperty;
import com.galvaro.ontostudio.datamodel.statements.InverseProperty;
import com.galvaro.ontostudio.datamodel.statements.Module;
import com.galvaro.ontostudio.datamodel.statements.PredicateStatement;
import com.galvaro.ontostudio.datamodel.statements.QueryStatement;
import com.galvaro.ontostudio.datamodel.statements.RelationalProperty;
import com.galvaro.ontostudio.datamodel.statements.Representation;
import com.galvaro.ontostudio.datamodel.statements.RuleStatement;
import com.galvaro.util.URIUtilities;
import com.galvaro.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.BulkChangeEvent;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.OntologyListener;
import org.semanticweb.kaon2.api.OntologyManagerListener;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.elements.Annotation;

/**
 * The EventMediator catches the events occurring in KAON2 and transforms them
 * into datamodel statements. This is achieved by implementing the
 * OntologyListener for the KAON2 Ontology and the FLogicOntologyListener for
 * KAON2's FLogicOntology.
 * 
 */
public class EventMediator implements OntologyListener, FLogicOntologyListener {

	/**
	 * Forwarding goes through casts to ModuleContainer, so the container must be one or firing and
	 * import events throw ClassCastException.
	 */
	private IOntologyContainer _container;
	/**
	 * While true, addEvent and addEvents only buffer; there is no nesting count, so the first
	 * stopTransaction flushes everything.
	 */
	private boolean _transactionOpen;
	/**
	 * Pending elements, in arrival order; replaced by a fresh list after each flush.
	 */
	private List<EventStackElement> _eventStack;

	/**
	 * Attached only to F-Logic ontologies alongside the F-Logic listener. Only close and import
	 * updates act here; content changes arrive through ontologyChanged instead, so the other
	 * callbacks stay empty to avoid handling them twice.
	 */
	private OntologyListener _closeListener = new OntologyListener() {

		public void ontologyAllAxiomsRemoved(Ontology changedOntology, Ontology sourceOntology) {
		}

		public void ontologyAnnotationUpdated(Ontology changedOntology, Ontology sourceOntology,
				OntologyChangeEvent.ChangeType changeType, Annotation annotation) {
		}

		public void ontologyBulkUpdated(Ontology changedOntology, Ontology sourceOntology, BulkChangeEvent event) {
		}

		public void ontologyChangedDrastically(Ontology changedOntology) {
		}

		// Detaches first so no further notifications arrive, then reports the module with code 1.
		// A URI that cannot be converted is logged and produces no event.
		public void ontologyClosed(Ontology closedOntology) {
			removeListener(closedOntology);
			try {
				Term module = URIUtilities.ontologyURIToModule(closedOntology.getOntologyURI());
				addEvent(new EventStackElement(new Module(module), 1));
			} catch (KAON2Exception ke) {
				DatamodelPlugin.getDefault().logError("Exception occured while converting ontology URI to module.", ke); //$NON-NLS-1$
			}
		}

		public void ontologyImportUpdated(Ontology changedOntology, Ontology sourceOntology, OntologyChangeEvent.ChangeType changeType,
				String importedOntologyURI) {
			((ModuleContainer) _container).fireOntologyImportedUpdatedEvent(changedOntology.getOntologyURI(),
					sourceOntology.getOntologyURI(), importedOntologyURI, changeType);
		}

		public void ontologyTermReplaced(Ontology changedOntology, Ontology sourceOntology, Term termToReplace,
				Term replaceWith) {
		}

		public void ontologyUpdated(Ontology changedOntology, Ontology sourceOntology, List<OntologyChangeEvent> changes,
				Set<Entity> addedEntities, Set<Entity> removedEntities) {
		}

	};

	@SuppressWarnings("unchecked")
	public EventMediator(IOntologyContainer container) {
		_transactionOpen = false;
		_eventStack = new ArrayList<EventStackElement>();
		_container = container;
		// New and opened ontologies both get listeners. A deleted ontology is reported as a Module
		// element with code 1, and a rename as a Module element for the old id paired with the new
		// id.
		container.getConnection().addOntologyManagerListener(new OntologyManagerListener() {

			public void ontologyCreated(Ontology ontology) {
				addListener(ontology);
			}

			public void ontologyDeleted(String ontologyUri) {
				try {
					Term module = URIUtilities.ontologyURIToModule(ontologyUri);
					addEvent(new EventStackElement(new Module(module), 1));
				} catch (KAON2Exception ke) {
					DatamodelPlugin.getDefault().logError("Exception occured while converting ontology URI to module.", ke); //$NON-NLS-1$
				}
			}

			public void ontologyRenamed(Ontology changedOntology, String oldUri, String newUri) {
				try {
					Term oldModuleId = URIUtilities.ontologyURIToModule(oldUri);
					Term newModuleId = URIUtilities.ontologyURIToModule(newUri);
					addEvent(new EventStackElement(new Module(oldModuleId), newModuleId));
				} catch (KAON2Exception ke) {
					DatamodelPlugin.getDefault().logError("Exception occured while converting ontology URI to module.", ke); //$NON-NLS-1$
				}
			}

			public void ontologyClosed(String ontologyUri) {
			}

			public void ontologyClosing(Ontology ontology) {
			}

			public void ontologyOpened(Ontology ontology) {
				addListener(ontology);
			}

		});
	}

	/**
	 * Adds this class as FLogicOntologyListener to the given ontology, if the
	 * ontology is in fact a FLogicOntology. If this is not the case the class
	 * will be added as OntologyListener instead.
	 * 
	 * @param ontology
	 *            The ontology to add the class as listener to.
	 */
	private void addListener(Ontology ontology) {
		if (ontology instanceof FLogicOntology) {
			((FLogicOntology) ontology).addFLogicOntologyListener(this);
			// The close listener is added as an ordinary OntologyListener because the F-Logic
			// listener does not receive close and import callbacks through this object.
			ontology.addOntologyListener(_closeListener);
		} else {
			ontology.addOntologyListener(this);
		}
	}

	/**
	 * Removes this class as FLogicOntologyListener from the given ontology, if
	 * the ontology is in fact a FLogicOntology. If this is not the case the
	 * class will be removed as OntologyListener instead.
	 * 
	 * @param ontology
	 *            The ontology to remove the class as listener from.
	 */
	private void removeListener(Ontology ontology) {
		if (ontology instanceof FLogicOntology) {
			((FLogicOntology) ontology).removeFLogicOntologyListener(this);
			ontology.removeOntologyListener(_closeListener);
		} else {
			ontology.removeOntologyListener(this);
		}
	}

	/**
	 * Detaches from every ontology the connection currently holds. A null connection skips this,
	 * and a RuntimeException is logged rather than thrown.
	 */
	public void dispose() {
		try {
			if (_container.getConnection() != null) {
				for (Ontology ontology : _container.getConnection().getOntologies()) {
					removeListener(ontology);
				}
			}
		} catch (RuntimeException ke) {
			DatamodelPlugin.getDefault().logError("Error removing ontology listener.", ke); //$NON-NLS-1$
		}
	}

	@SuppressWarnings("unchecked")
	private List<EventStackElement> transformToEvents(Ontology ontology, List<OntologyChangeEvent> events) {
		List<EventStackElement> eventStack = new ArrayList<EventStackElement>();
		for (OntologyChangeEvent event : events) {
			Axiom axiom = event.getAxiom();
			Statement statement = null;
			if (axiom instanceof Literal) {
				Literal literal = (Literal) axiom;
				// ignore statements without module
				if (literal.getModule() == null) {
					continue;
				}
				String predicate = literal.getPredicateSymbol().getName();
				if (predicate.equals("concept_")) { //$NON-NLS-1$
					statement = new Concept(literal.getArgument(0), literal.getModule());
				} else if (predicate.equals("directisa_")) { //$NON-NLS-1$
					statement = new DirectInstanceOf(literal.getArgument(0), literal.getArgument(1),
							literal.getModule());
				} else if (predicate.equals("directatttype_")) { //$NON-NLS-1$
					statement = new DirectPropertyType(literal.getArgument(0), literal.getArgument(1),
							literal.getArgument(2), literal.getArgument(3), literal.getArgument(4), literal.getModule());
				} else if (predicate.equals("directsub_")) { //$NON-NLS-1$
					statement = new DirectSubclassOf(literal.getArgument(0), literal.getArgument(1), literal.getModule());
				} else if (predicate.equals("att_")) { //$NON-NLS-1$
					statement = new InstanceProperty(literal.getArgument(0), literal.getArgument(1),
							literal.getArgument(2), literal.getModule());
				} else if (predicate.equals("documentation_")) { //$NON-NLS-1$
					statement = new Documentation(literal.getArgument(0), literal.getArgument(1),
							literal.getArgument(2), literal.getModule());
				} else if (predicate.equals("representation_")) { //$NON-NLS-1$
					statement = new Representation(literal.getArgument(0), literal.getArgument(1),
							literal.getArgument(2), literal.getModule());
				} else if (predicate.equals("inverse_relations_")) { //$NON-NLS-1$
					statement = new InverseProperty(literal.getArgument(0), literal.getArgument(1),
							literal.getArgument(2), literal.getArgument(3), literal.getModule());
				} else if (predicate.equals("relation_property_")) { //$NON-NLS-1$
					statement = new RelationalProperty(literal.getArgument(0), literal.getArgument(1),
							literal.getArgument(2), literal.getModule());
				} else {
					statement = new PredicateStatement(predicate, literal.getArguments(), literal.getModule());
				}
			} else if (axiom instanceof Rule) {
				Rule rule = (Rule) axiom;
				try {
					// Falls back to rule.toString() when the formatting gives null or empty text;
					// the text is quoted only if StringUtil decides it must be before becoming a
					// term.
					String axiomText = ontology.getOntologyFormatting().getAxiomText(rule);
					if (axiomText == null || axiomText.length() == 0) {
						axiomText = rule.toString();
					}
					Term text = _container.createTerm(StringUtil.quoteIfNecessary(axiomText));
					if (rule.getHeadLength() == 0) {
						statement = new QueryStatement((Term) rule.getAxiomID(), text, ontology.getModule());
					} else {
						statement = new RuleStatement((Term) rule.getAxiomID(), text, ontology.getModule());
					}
				} catch (KAON2Exception ke) {
					DatamodelPlugin.getDefault().logError("Event could not be transformed.", ke); //$NON-NLS-1$
				}
			}
			if (statement != null) {
				// ADD maps to code 0; every other change type maps to code 1, the same code used
				// for closed and deleted ontologies.
				if (event.getChangeType().equals(OntologyChangeEvent.ChangeType.ADD)) {
					eventStack.add(new EventStackElement(statement, 0));
				} else {
					eventStack.add(new EventStackElement(statement, 1));
				}
			}
		}
		return eventStack;
	}

	/**
	 * {@inheritDoc}
	 */
	public void ontologyAnnotationUpdated(Ontology changedOntology, Ontology sourceOntology, OntologyChangeEvent.ChangeType changeType,
			Annotation annotation) {
	}

	/**
	 * {@inheritDoc}
	 */
	public void ontologyChangedDrastically(Ontology changedOntology) {
	}

	/**
	 * {@inheritDoc}
	 */
	public void ontologyClosed(Ontology closedOntology) {
		removeListener(closedOntology);
		try {
			Term module = URIUtilities.ontologyURIToModule(closedOntology.getOntologyURI());
			addEvent(new EventStackElement(new Module(module), 1));
		} catch (KAON2Exception ke) {
			DatamodelPlugin.getDefault().logError("Exception occured while converting ontology URI to module.", ke); //$NON-NLS-1$
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@SuppressWarnings("unchecked")
	public void ontologyImportUpdated(Ontology changedOntology, Ontology sourceOntology, OntologyChangeEvent.ChangeType changeType,
			String importedOntologyURI) {
		((ModuleContainer) _container).fireOntologyImportedUpdatedEvent(changedOntology.getOntologyURI(), sourceOntology
				.getOntologyURI(), importedOntologyURI, changeType);

	}

	/**
	 * {@inheritDoc}
	 */
	@SuppressWarnings("unchecked")
	public void ontologyUpdated(Ontology changedOntology, Ontology sourceOntology, List<OntologyChangeEvent> changes,
			Set<Entity> addedEntities, Set<Entity> removedEntities) {
		// The source ontology's formatting and module are used, so rule text and module come from
		// where the change originated.
		addEvents(transformToEvents(sourceOntology, changes));
	}

	/**
	 * {@inheritDoc}
	 */
	public void ontologyAllAxiomsRemoved(Ontology changedOntology, Ontology sourceOntology) {
	}

	/**
	 * {@inheritDoc}
	 */
	public void ontologyBulkUpdated(Ontology changedOntology, Ontology sourceOntology, BulkChangeEvent event) {
	}

	/**
	 * {@inheritDoc}
	 */
	public void ontologyTermReplaced(Ontology changedOntology, Ontology sourceOntology, Term termToReplace,
			Term replaceWith) {
		try {
			// Uses the changed ontology's module; if it cannot be read, the error is logged and no
			// element is added.
			addEvent(new EventStackElement(termToReplace, replaceWith, changedOntology.getModule()));
		} catch (KAON2Exception e) {
			DatamodelPlugin.getDefault().logError("Error retrieving module from ontology.", e); //$NON-NLS-1$
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void ontologyChanged(OntologyEvent event) {
		// Events whose reporting ontology is not the same instance as their source ontology are
		// dropped here, before dispatch.
		if (event instanceof SourceOntologyEvent) {
			SourceOntologyEvent soe = (SourceOntologyEvent) event;
			if (soe.getOntology() != soe.getSourceOntology()) {
				return;
			}
		}
		// Only update and term-replaced events are handled; any other OntologyEvent type is
		// ignored.
		if (event instanceof OntologyUpdatedEvent) {
			OntologyUpdatedEvent ouEvent = (OntologyUpdatedEvent) event;
			ontologyUpdated(ouEvent.getOntology(), ouEvent.getSourceOntology(), ouEvent.getChanges(), ouEvent
					.getAddedEntities(), ouEvent.getRemovedEntities());
		} else if (event instanceof TermReplacedEvent) {
			TermReplacedEvent trEvent = (TermReplacedEvent) event;
			ontologyTermReplaced(trEvent.getOntology(), trEvent.getSourceOntology(), trEvent.getTermToReplace(),
					trEvent.getReplaceWith());
		}
	}

	/**
	 * starts a new transaction. All following (implicit) events are not fired
	 * until stopTransaction() is called.
	 */
	public void startTransaction() {
		_transactionOpen = true;
	}

	/**
	 * stops the current transaction. All events form the current transaction are
	 * fired.
	 */
	public void stopTransaction() {
		_transactionOpen = false;
		// The flag is cleared before firing, so events added while the container handles this
		// batch are forwarded immediately.
		fireEvents();
	}

	/**
	 * Passes all collected {@link EventStackElement}s to the container and starts a new event stack.
	 */
	private void fireEvents() {
		((ModuleContainer) _container).fireEvents(_eventStack);
		// A new list is created instead of clearing the old one, so the list handed to the
		// container is not altered by later events.
		_eventStack = new ArrayList<EventStackElement>();
	}

	private void addEvent(EventStackElement element) {
		_eventStack.add(element);
		if (!_transactionOpen) {
			fireEvents();
		}
	}

	/**
	 * All elements are added before a single flush, so one ontology update reaches the container
	 * as one batch even outside a transaction.
	 */
	private void addEvents(Collection<EventStackElement> elements) {
		_eventStack.addAll(elements);
		if (!_transactionOpen) {
			fireEvents();
		}
	}

}
