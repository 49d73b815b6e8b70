package com.galvaro.ontostudio.gui;

import com.galvaro.ontostudio.datamodel.DatamodelPlugin;
import com.galvaro.ontostudio.datamodel.api.IOntologyContainer;
import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.gui.util.IDUtils;

import java.text.MessageFormat;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Checks an identifier the user typed for a new entity: a malformed one is refused with an error
 * message; one already used in the module is only used when the user agrees.
 */
public class IDExistsHandler {

    /** The identifier must not be used. */
    public static final int REFUSED = 0;
    /** The identifier is not used yet. */
    public static final int NEW = 1;
    /** The identifier is already used, and the user agreed to use it. */
    public static final int EXISTING = 2;

    private Shell _shell;

    public IDExistsHandler(Shell shell) {
        _shell = shell;
    }

    public boolean okToUseIdentifier(String id, String defaultNamespace, String moduleId, String project) throws KAON2Exception {
        // Both NEW and EXISTING count as usable, and an existing identifier is asked about.
        return okToUseIdentifier(id, defaultNamespace, moduleId, project, true) != REFUSED;
    }

    /**
     * @param id the identifier as typed, qualified with the default namespace if it has none
     * @param ask whether the user may agree to use an identifier that is already used; otherwise
     *            it is refused
     * @return {@link #REFUSED}, {@link #NEW} or {@link #EXISTING}
     */
    public int okToUseIdentifier(String id, String defaultNamespace, String moduleId, String project, boolean ask) throws KAON2Exception {
        String title = Messages.getString("IDExistsHandler.0"); //$NON-NLS-1$
        String qualifiedId;
        try {
            // A malformed identifier throws ControlException. Its message is shown, and the
            // identifier is refused.
            qualifiedId = IDUtils.guessQualifiedIdentifier(id, defaultNamespace);
        } catch (ControlException e) {
            MessageDialog.openError(_shell, title, e.getMessage());
            return REFUSED;
        }
        IOntologyContainer container = DatamodelPlugin.getDefault().getContainer(project);
        // Existence is checked only in the given module of the project's container.
        if (!container.existsTerm(container.createTerm(qualifiedId), container.createTerm(moduleId)))
            return NEW;
        // With ask false, an existing identifier is refused without a question. Declining the
        // question refuses it too.
        if (ask && MessageDialog.openQuestion(_shell, title,
                MessageFormat.format(Messages.getString("IDExistsHandler.1"), qualifiedId))) //$NON-NLS-1$
            return EXISTING;
        return REFUSED;
    }
}
