package com.galvaro.ontostudio.perspectives;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * The perspective for editing the schema: the navigator on the left with the instance view below
 * it, the entity properties (and the properties of instances) below the editor area.
 */
public class SchemaPerspective implements IPerspectiveFactory {

    public void createInitialLayout(IPageLayout layout) {
        String editorArea = layout.getEditorArea();
        // In a split the left or top part gets the ratio. Here the navigator takes 30% of the
        // width, and the instance view splits the navigator's column in half.
        layout.addView("com.galvaro.ontostudio.views.navigator", IPageLayout.LEFT, 0.3f, editorArea); //$NON-NLS-1$
        // The instance view refers to the navigator, so the navigator must be added first.
        layout.addView("com.galvaro.ontostudio.views.instanceview", IPageLayout.BOTTOM, 0.5f, //$NON-NLS-1$
                "com.galvaro.ontostudio.views.navigator"); //$NON-NLS-1$
        // The editor area keeps the top 30% of its space, so this folder takes the lower 70%.
        IFolderLayout bottom = layout.createFolder("bottom", IPageLayout.BOTTOM, 0.3f, editorArea); //$NON-NLS-1$
        bottom.addView("org.neontoolkit.gui.views.entityProperties"); //$NON-NLS-1$
        bottom.addView(IPageLayout.ID_PROP_SHEET);
        layout.addActionSet("com.galvaro.ontostudio.gui.actionSet"); //$NON-NLS-1$
        layout.addNewWizardShortcut("com.galvaro.ontostudio.gui.wizards.NewOntologyProjectWizard"); //$NON-NLS-1$
        layout.addNewWizardShortcut("com.galvaro.ontostudio.gui.wizards.NewOntologyWizard"); //$NON-NLS-1$
    }
}
