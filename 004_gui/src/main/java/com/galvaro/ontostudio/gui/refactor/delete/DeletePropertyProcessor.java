/*
 * Drives the deletion of attribute or relation definitions within the LTK refactoring framework,
 * optionally detaching them only from given domain concepts. A constructor fixes the properties
 * and optional domains, and the wizard page toggles the instance-property option. createChange
 * then bundles these into a PropertyDeleteChange, which does the removal. Condition checks always
 * pass, and participants registered for the ontology nature are gathered per element so other
 * plug-ins can join the deletion.
 */
package com.galvaro.ontostudio.gui.refactor.delete;

import com.galvaro.ontostudio.gui.Messages;
import com.galvaro.ontostudio.gui.navigator.ProjectModuleEntity;
import com.galvaro.ontostudio.gui.navigator.attribute.AttributeTreeElement;
import com.galvaro.ontostudio.gui.navigator.concept.ConceptTreeElement;
import com.galvaro.ontostudio.gui.navigator.relation.RelationTreeElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.participants.CheckConditionsContext;
import org.eclipse.ltk.core.refactoring.participants.DeleteArguments;
import org.eclipse.ltk.core.refactoring.participants.DeleteProcessor;
import org.eclipse.ltk.core.refactoring.participants.ParticipantManager;
import org.eclipse.ltk.core.refactoring.participants.RefactoringParticipant;
import org.eclipse.ltk.core.refactoring.participants.SharableParticipants;

public class DeletePropertyProcessor extends DeleteProcessor {

    public static final String IDENTIFIER = "com.galvaro.ontostudio.gui.refactor.delete.DeletePropertyProcessor"; //$NON-NLS-1$
    public static final String OPTION_REMOVE_INSTANCE_PROPERTIES = "DeletePropertyProcessor.removeInstanceProperties"; //$NON-NLS-1$

    /**
     * Typed by the common supertype so that attribute and relation arrays can both be held; the
     * constructors store the caller's array as is.
     */
    private ProjectModuleEntity[] _properties;
    /**
     * Null unless a domain constructor was used. When set, entry i is paired with property i, so
     * it needs at least as many entries as _properties.
     */
    private ConceptTreeElement[] _domains;
    /**
     * Starts false until the wizard page or another caller sets it.
     */
    private boolean _removeInstanceProperties;

    public DeletePropertyProcessor(AttributeTreeElement[] attributes) {
        _properties = attributes;
    }

    public DeletePropertyProcessor(ProjectModuleEntity[] properties) {
        _properties = properties;
    }

    public DeletePropertyProcessor(RelationTreeElement[] relations) {
        _properties = relations;
    }

    public DeletePropertyProcessor(RelationTreeElement[] relations,
            ConceptTreeElement[] domains) {
        this(relations);
        _domains = domains;
    }

    public DeletePropertyProcessor(AttributeTreeElement[] attributes,
            ConceptTreeElement[] domains) {
        this(attributes);
        _domains = domains;
    }

    public Object[] getElements() {
        return _properties;
    }

    public String getIdentifier() {
        return IDENTIFIER;
    }

    public String getProcessorName() {
        return Messages.getString("DeletePropertyProcessor.2"); //$NON-NLS-1$
    }

    public boolean isApplicable() throws CoreException {
        return true;
    }

    public RefactoringStatus checkInitialConditions(IProgressMonitor pm)
    throws CoreException, OperationCanceledException {
        // An empty RefactoringStatus is OK, so the refactoring never stops at either condition
        // check.
        return new RefactoringStatus();
    }

    public RefactoringStatus checkFinalConditions(IProgressMonitor pm,
            CheckConditionsContext context) throws CoreException,
            OperationCanceledException {
        return new RefactoringStatus();
    }

    public Change createChange(IProgressMonitor pm) throws CoreException,
    OperationCanceledException {
        // A null domain list means the whole definitions are removed. Otherwise each property is
        // detached from the domain at the same index, as PropertyDeleteChange does.
        if (_domains == null) {
            return new PropertyDeleteChange(_properties, getRemoveInstanceProperties());
        } else {
            return new PropertyDeleteChange(_properties, _domains, getRemoveInstanceProperties());
        }
    }

    public RefactoringParticipant[] loadParticipants(RefactoringStatus status,
            SharableParticipants sharedParticipants) throws CoreException {
        // Collect the delete participants of all elements
        List result = new ArrayList();

        // Only participants declared for this project nature are loaded.
        String[] natures = new String[] { "com.galvaro.ontostudio.datamodel.natures.ontologyNature" }; //$NON-NLS-1$

        Object[] elements = getElements();
        for (int i = 0; i < elements.length; i++) {
            // Each element gets its own lookup with fresh DeleteArguments. sharedParticipants lets
            // a participant that handles several elements be reused across iterations.
            result.addAll(Arrays.asList(ParticipantManager.loadDeleteParticipants(
                    status, this, elements[i], new DeleteArguments(), natures, sharedParticipants)));
        }

        return (RefactoringParticipant[]) result
        .toArray(new RefactoringParticipant[result.size()]);
    }

    /**
     * Sets whether the instance properties should be removed if a property definition
     * is deleted. 
     * @param remove
     */
    public void setRemoveInstanceProperties(boolean remove) {
        _removeInstanceProperties = remove;
    }

    /**
     * Tells whether the instance properties should be removed if a property definition
     * is deleted or not.
     * @return
     */
    public boolean getRemoveInstanceProperties() {
        return _removeInstanceProperties;
    }
}
