/*
 * Read-only view over a ClientConfig ontology. It takes its context through the BaseOntology copy
 * constructor and keeps the ClientConfig as a delegate. Reads such as axiom and entity lookups,
 * request and reasoner creation, metadata, refresh and the concept hierarchy go to the delegate,
 * and so do listener registration and notification suspend and resume. Methods that change
 * content, imports, persistence, sessions, query registration or settings throw
 * UnsupportedOperationException with one shared message. Handle, handle id and listener manager
 * also come from the delegate, so the view and the wrapped ontology report the same identity and
 * share listener bookkeeping.
 */
package com.galvaro.collab.client;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.FLogicConceptHierarchy;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.OntologyListener;
import org.semanticweb.kaon2.api.OntologyManager;
import org.semanticweb.kaon2.api.ProgressListener;
import org.semanticweb.kaon2.api.Request;
import org.semanticweb.kaon2.api.formatting.OntologyFormatting;
import org.semanticweb.kaon2.api.logic.FactFormula;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.reasoner.Reasoner;

class ReadOnlyOntology extends BaseOntology {

    /**
     * The wrapped ontology; each forwarded call goes to it, so what this view reports is that
     * object's state.
     */
    private final ClientConfig delegate;

    /**
     * Returns this instance, since the view is already read-only.
     */
    protected ReadOnlyOntology getReadOnlyView() {
        return this;
    }

    ReadOnlyOntology(final ClientConfig source) {
        // Context comes from the wrapped ontology through the BaseOntology copy constructor, and
        // the same object is kept as the delegate for forwarding.
        super(source);
        this.delegate = source;
    }

    public Object accept(final KAON2Visitor visitor) {
        return delegate.accept(visitor);
    }

    /**
     * Listeners added here are registered on the wrapped ontology, so they get its events and can
     * be removed through either object.
     */
    public void addOntologyListener(final OntologyListener listener) {
        delegate.addOntologyListener(listener);
    }

    public boolean containsAxiom(final Axiom axiom,
            final boolean includingImported) throws KAON2Exception {
        return delegate.containsAxiom(axiom, includingImported);
    }

    public boolean containsEntity(final Entity entity,
            final boolean includingImported) throws KAON2Exception {
        return delegate.containsEntity(entity, includingImported);
    }

    public Request<Axiom> createAxiomRequest() {
        return delegate.createAxiomRequest();
    }

    public <E extends Axiom> Request<E> createAxiomRequest(
            final Class<E> type) {
        return delegate.createAxiomRequest(type);
    }

    public Request<Entity> createEntityRequest() {
        return delegate.createEntityRequest();
    }

    public <E extends Entity> Request<E> createEntityRequest(
            final Class<E> type) {
        return delegate.createEntityRequest(type);
    }

    /**
     * When the wrapped object is a ReasonerOntology, its createReasoner builds the reasoner around
     * its own read-only view.
     */
    public Reasoner createReasoner() throws KAON2Exception {
        return delegate.createReasoner();
    }

    public Set<Ontology> getAllImportedOntologies() {
        return delegate.getAllImportedOntologies();
    }

    public Set<Annotation> getAnnotations() throws KAON2Exception {
        return delegate.getAnnotations();
    }

    /**
     * Exposes the wrapped ontology's getManager result under the OntologyManager accessor name.
     */
    public OntologyManager getOntologyManager() {
        return delegate.getManager();
    }

    public Ontology getDeclaringOntology(final Axiom axiom)
            throws KAON2Exception {
        return delegate.getDeclaringOntology(axiom);
    }

    public boolean getDuplicateAxiomsThrowException() throws KAON2Exception {
        return delegate.getDuplicateAxiomsThrowException();
    }

    public Set<Ontology> getImportedOntologies() {
        return delegate.getImportedOntologies();
    }

    public long getLockTimeout() {
        return delegate.getLockTimeout();
    }

    public Term getModule() throws KAON2Exception {
        return delegate.getModule();
    }

    public OntologyFormatting getOntologyFormatting() throws KAON2Exception {
        return delegate.getOntologyFormatting();
    }

    @Override
    public int getHandleId() {
        // Public here although declared protected in BaseOntology; Java allows an override to
        // widen access.
        return delegate.getHandleId();
    }

    @Override
    protected OntologyDescriptor getHandle() {
        return delegate.getHandle();
    }

    public String getOntologyURI() {
        return delegate.getOntologyURI();
    }

    public Map<String, Object> getParameters() {
        return delegate.getParameters();
    }

    public String getPhysicalURI() {
        return delegate.getPhysicalURI();
    }

    public boolean isPersistent() throws KAON2Exception {
        return delegate.isPersistent();
    }

    public boolean occursInAxioms(final Term term,
            final boolean includingImported) throws KAON2Exception {
        return delegate.occursInAxioms(term, includingImported);
    }

    public void removeOntologyListener(final OntologyListener listener) {
        delegate.removeOntologyListener(listener);
    }

    /**
     * Resume and suspend both act on the wrapped ontology, so they affect all of its listeners,
     * not only ones added through this view.
     */
    public void resumeNotifications() {
        delegate.resumeNotifications();
    }

    public void suspendNotifications() {
        delegate.suspendNotifications();
    }

    public boolean isConsistent() {
        // Always reports false without asking the wrapped ontology.
        return false;
    }

    /**
     * The following methods are unsupported.
     */

    public void endSession() throws KAON2Exception {
        // Each unsupported method calls throwUnsupported, so all of them fail with the same
        // unchecked exception and message and do no other work.
        throwUnsupported();
    }

    public void startSession() throws KAON2Exception {
        throwUnsupported();
    }

    public void evaluate(final CollabQuery reasonerListener,
            final QueryParameters ruleSearcher, final long timeLimit)
            throws KAON2Exception {
        throwUnsupported();
    }

    public void register(final CollabQuery reasonerListener)
            throws KAON2Exception {
        throwUnsupported();
    }

    public void unregister(final CollabQuery reasonerListener)
            throws KAON2Exception {
        throwUnsupported();
    }

    public void addAnnotation(final Annotation annotation)
            throws KAON2Exception {
        throwUnsupported();
    }

    public void addAxiom(final Axiom axiom) throws KAON2Exception {
        throwUnsupported();
    }

    public void addAxioms(final Collection<Axiom> axioms)
            throws KAON2Exception {
        throwUnsupported();
    }

    public void addToImports(final Ontology importedOntology)
            throws KAON2Exception {
        throwUnsupported();
    }

    public void applyChanges(final List<OntologyChangeEvent> changes)
            throws KAON2Exception {
        throwUnsupported();
    }

    public void bulkAddFacts(final List<FactFormula> positiveFacts,
            final List<FactFormula> negativeFacts) throws KAON2Exception {
        throwUnsupported();

    }

    public void bulkRemoveFacts(final List<FactFormula> positiveFacts,
            final List<FactFormula> negativeFacts) throws KAON2Exception {
        throwUnsupported();
    }

    public void cancelPendingImportSave() throws KAON2Exception {
        throwUnsupported();
    }

    public void importContentsFrom(final Reader reader, final String syntax,
            final ProgressListener progressListener,
            final Map<String, Object> parameters) throws KAON2Exception,
            IOException, InterruptedException {
        throwUnsupported();
    }

    public void importContentsFrom(final InputStream stream,
            final String syntax, final ProgressListener progressListener,
            final Map<String, Object> parameters) throws KAON2Exception,
            IOException, InterruptedException {
        throwUnsupported();
    }

    public void importContentsFrom(final File file,
            final ProgressListener progressListener,
            final Map<String, Object> parameters) throws KAON2Exception,
            IOException, InterruptedException {
        throwUnsupported();
    }

    public void importContentsFrom(final String uri,
            final ProgressListener progressListener,
            final Map<String, Object> parameters) throws KAON2Exception,
            IOException, InterruptedException {
        throwUnsupported();
    }

    public void persist() throws KAON2Exception {
        throwUnsupported();
    }

    public void removeAllAxioms() throws KAON2Exception {
        throwUnsupported();
    }

    public void removeAnnotation(final Annotation annotation)
            throws KAON2Exception {
        throwUnsupported();
    }

    public void removeAxiom(final Axiom axiom) throws KAON2Exception {
        throwUnsupported();
    }

    public void removeAxioms(final Collection<Axiom> axioms)
            throws KAON2Exception {
        throwUnsupported();
    }

    public void removeFromImports(final Ontology ontology)
            throws KAON2Exception {
        throwUnsupported();
    }

    public void replaceTerm(final Term originalTerm, final Term replacementTerm,
            final ProgressListener progressListener)
            throws KAON2Exception {
        throwUnsupported();
    }

    public void saveOntology(final String format, final Writer writer,
            final String baseURI) throws KAON2Exception, IOException,
            InterruptedException {
        throwUnsupported();
    }

    public void saveOntology(final String format, final OutputStream stream,
            final String baseURI) throws KAON2Exception, IOException,
            InterruptedException {
        throwUnsupported();
    }

    public void saveOntology(final String format, final File file,
            final String baseURI) throws KAON2Exception, IOException,
            InterruptedException {
        throwUnsupported();
    }

    public void saveOntology(final String format, final String fileName,
            final String baseURI) throws KAON2Exception, IOException,
            InterruptedException {
        throwUnsupported();
    }

    public void setDuplicateAxiomsThrowException(
            final boolean throwException) throws KAON2Exception {
        throwUnsupported();
    }

    public void setLockTimeout(final long timeout) {
        // setLockTimeout declares no checked exception, but the unchecked
        // UnsupportedOperationException still propagates to the caller.
        throwUnsupported();
    }

    /**
     * Shortcut for all unsupported methods.
     */
    private void throwUnsupported() {
        // Always throws, so no call site continues past it.
        throw new UnsupportedOperationException(unsupportedMessage);
    }

    public void refresh() throws KAON2Exception {
        // Refresh is forwarded to the wrapped ontology rather than rejected.
        delegate.refresh();

    }

    public FLogicConceptHierarchy getFLogicConceptHierarchy(
            boolean ascending) throws KAON2Exception, InterruptedException {

        return delegate.getFLogicConceptHierarchy(ascending);
    }

    /**
     * One interned message constant shared by every unsupported method.
     */
    private static final String unsupportedMessage = ""
            .intern();

    @Override
    protected ListenerManager getListenerManager() {
        // Returns the wrapped ontology's listener manager, so listener ids and sizes are shared
        // with it.
        return delegate.getListenerManager();
    }

    public void addRules(List<Rule> rules, List<Term> terms, List<String> names,
            boolean overwrite, boolean validate) throws KAON2Exception {

        // Forwarded to the wrapped ontology unchanged, unlike the other content-changing methods
        // in this class, which throw.
        delegate.addRules(rules, terms, names, overwrite, validate);

    }
}
