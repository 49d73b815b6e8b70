package com.galvaro.ontostudio.gui.instanceview.actions;

import com.galvaro.ontostudio.gui.Messages;
import com.galvaro.ontostudio.gui.instanceview.InstanceView;

import org.eclipse.jface.action.IAction;

/**
 * Check-box action that switches the instance view between its two listing styles.
 */
public class ShowAllInstancesAction extends InstanceAction {

    public ShowAllInstancesAction(InstanceView view) {
        super(view);
        setText(Messages.getString("ShowAllInstancesAction.0")); //$NON-NLS-1$
    }

    @Override
    public int getStyle() {
        // The check-box style makes each run toggle the checked state, so isChecked in run already
        // shows the new state.
        return IAction.AS_CHECK_BOX;
    }
    

    @Override
    public void run() {
        // checked: show all instances (style 1), otherwise direct ones (style 0)
        if (isChecked()) {
            getInstanceView().setStyle(1);
        } else {
            getInstanceView().setStyle(0);
        }
    }
}
