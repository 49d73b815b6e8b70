package com.galvaro.ontostudio.refactor;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.ltk.core.refactoring.Refactoring;
import org.eclipse.ltk.ui.refactoring.RefactoringWizardOpenOperation;
import org.eclipse.swt.widgets.Shell;

/**
 * Starts a refactoring by the id under which its factory is registered: the factory builds the
 * refactoring from the given elements and the wizard that runs it.
 */
public class GenericRefactoringExecutionStarter {

    /**
     * The extension point of the factories (element <code>factory</code>: <code>id</code>,
     * <code>class</code> implementing {@link IRefactoringFactory}).
     */
    public static final String EXTENSION_POINT = "com.galvaro.ontostudio.gui.refactoringFactories"; //$NON-NLS-1$

    private static final String PLUGIN_ID = "com.galvaro.ontostudio.gui"; //$NON-NLS-1$

    /**
     * Opens the wizard of the refactoring registered under the id.
     * 
     * @return the wizard's result: IDialogConstants.OK_ID when it was performed,
     *         IDialogConstants.CANCEL_ID when cancelled, or
     *         RefactoringWizardOpenOperation.INITIAL_CONDITION_CHECKING_FAILED
     * @throws CoreException if no factory is registered under the id or it cannot be created
     */
    public static int startRefactoring(Shell shell, String refactoringId, Object[] parameters) throws CoreException {
        IRefactoringFactory factory = null;
        // Every registered element is checked. If several share the id, each one is instantiated
        // and the last match is used. An element without an id never matches.
        for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT)) {
            if (refactoringId.equals(element.getAttribute("id"))) //$NON-NLS-1$
                factory = (IRefactoringFactory) element.createExecutableExtension("class"); //$NON-NLS-1$
        }
        if (factory == null)
            throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID, "No refactoring registered as " + refactoringId)); //$NON-NLS-1$
        // The parameters reach the factory unchanged, as its varargs array.
        Refactoring refactoring = factory.createRefactoring(parameters);
        try {
            // run blocks until the wizard closes and uses the refactoring's name as the dialog
            // title.
            return new RefactoringWizardOpenOperation(factory.createWizard(refactoring)).run(shell, refactoring.getName());
        } catch (InterruptedException e) {
            // An interrupted initial check is returned as a failed check, not thrown, so callers
            // handle both cases the same way.
            return RefactoringWizardOpenOperation.INITIAL_CONDITION_CHECKING_FAILED;
        }
    }
}
