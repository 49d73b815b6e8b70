/*
 * Preference page with three radio buttons that choose whether to switch perspective always, never
 * or after a prompt, stored as "always", "never" or "prompt" under one key in the plugin's
 * preference store. init must run before createContents, because it sets the store that
 * createContents reads to preselect a button. performOk maps the chosen label back to its
 * lowercase value and saves it.
 */
package com.galvaro.ontostudio.gui.preferences;

import com.galvaro.obfuscation.ExcludePublicMembers;
import com.galvaro.ontostudio.gui.GuiPlugin;
import com.galvaro.ontostudio.gui.Messages;
import com.galvaro.swt.widgets.RadioButtonComposite;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

@ExcludePublicMembers
public class OntologyLanguagesPreferencePage extends PreferencePage implements
		IWorkbenchPreferencePage {

    /**
     * These capitalized strings are button labels; the stored values are separate lowercase
     * strings mapped in the two helpers below.
     */
    private static final String ALWAYS = "Always"; //$NON-NLS-1$
    private static final String NEVER = "Never"; //$NON-NLS-1$
    private static final String PROMPT = "Prompt"; //$NON-NLS-1$
    
	private IPreferenceStore _prefs;
	private RadioButtonComposite _perspectiveChooser;

	@Override
	protected Control createContents(Composite parent) {
		Group group = new Group(parent, SWT.NONE);
		GridData gData = new GridData();
		gData.horizontalAlignment = GridData.FILL;
		gData.grabExcessHorizontalSpace = true;
		group.setText(Messages.getString("OntologyLanguagesPreferencePage.0")); //$NON-NLS-1$
		group.setLayoutData(gData);

		FillLayout fillLayout = new FillLayout(SWT.VERTICAL);
		fillLayout.marginWidth = 10;
		fillLayout.marginHeight = 5;
		group.setLayout(fillLayout);
		_perspectiveChooser = new RadioButtonComposite(group, SWT.HORIZONTAL, new String[] {
                    ALWAYS, NEVER, PROMPT });

		gData = new GridData();
		gData.grabExcessHorizontalSpace = true;
		gData.grabExcessVerticalSpace = true;
		// An empty label grabbing spare space in both directions fills the rest of the parent
		// below the group.
		new Label(parent, SWT.NONE).setLayoutData(gData);

		// Relies on _prefs set in init; a null store here would throw.
		selectPerspectiveToggle(_prefs
				.getString("com.galvaro.ontostudio.perspectiveSwitch")); //$NON-NLS-1$

		// Returns the parent itself rather than the group as the page's contents.
		return parent;
	}

	public void init(IWorkbench workbench) {
		_prefs = GuiPlugin.getDefault().getPreferenceStore();
	}

	@Override
	public boolean performOk() {
		// Returning true lets the dialog close after saving.
		_prefs.setValue("com.galvaro.ontostudio.perspectiveSwitch", getPerspectiveToggle()); //$NON-NLS-1$
		return true;
	}

	@Override
	protected void performDefaults() {
		super.performDefaults();
	}

	/**
	 * Matching is case-sensitive, and any other stored value, including an empty or missing one,
	 * selects the prompt button.
	 */
	private void selectPerspectiveToggle(String value) {
		if ("always".equals(value)) { //$NON-NLS-1$
			_perspectiveChooser.setSelection(ALWAYS);
		} else if ("never".equals(value)) { //$NON-NLS-1$
            _perspectiveChooser.setSelection(NEVER);
		} else {
            _perspectiveChooser.setSelection(PROMPT);
        }
	}
	
	/**
	 * Inverse of selectPerspectiveToggle; anything other than the Always or Never label, including
	 * no selection, is saved as "prompt".
	 */
	private String getPerspectiveToggle() {
		String selection = _perspectiveChooser.getSelection();
		if(ALWAYS.equals(selection)) {
			return "always"; //$NON-NLS-1$
		} else if(NEVER.equals(selection)) {
			return "never"; //$NON-NLS-1$
		} else {
			return "prompt"; //$NON-NLS-1$
		}
	}

}
