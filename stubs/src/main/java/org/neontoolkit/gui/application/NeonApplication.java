package org.neontoolkit.gui.application;

import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.osgi.framework.FrameworkUtil;

/**
 * Stand-in for the host's (NeOn toolkit) application: it creates the workbench, with a File menu
 * (New, Exit), a Window menu (Preferences) and the plug-ins' action sets between them; once its
 * window is open, it opens there the perspective the configuration property {@link #PERSPECTIVE}
 * names.
 */
public class NeonApplication implements IApplication {

    public static final String PERSPECTIVE = "org.neontoolkit.gui.perspective"; //$NON-NLS-1$

    public Object start(IApplicationContext context) throws Exception {
        Display display = PlatformUI.createDisplay();
        try {
            int code = PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
                public String getInitialWindowPerspectiveId() {
                    return null;
                }

                public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
                    return new WorkbenchWindowAdvisor(configurer) {
                        public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer) {
                            return new MenuAdvisor(configurer);
                        }

                        public void postWindowOpen() {
                            final IWorkbenchWindow window = getWindowConfigurer().getWindow();
                            window.getShell().getDisplay().asyncExec(new Runnable() {
                                public void run() {
                                    try {
                                        window.getWorkbench().showPerspective(FrameworkUtil.getBundle(NeonApplication.class)
                                                .getBundleContext().getProperty(PERSPECTIVE), window);
                                    } catch (WorkbenchException e) {
                                        Platform.getLog(NeonApplication.class).log(e.getStatus());
                                    }
                                }
                            });
                        }
                    };
                }
            });
            return code == PlatformUI.RETURN_RESTART ? IApplication.EXIT_RESTART : IApplication.EXIT_OK;
        } finally {
            display.dispose();
        }
    }

    public void stop() {
        final IWorkbench workbench = PlatformUI.getWorkbench();
        workbench.getDisplay().syncExec(new Runnable() {
            public void run() {
                workbench.close();
            }
        });
    }

    private static class MenuAdvisor extends ActionBarAdvisor {

        MenuAdvisor(IActionBarConfigurer configurer) {
            super(configurer);
        }

        protected void fillMenuBar(IMenuManager menuBar) {
            IWorkbenchWindow window = getActionBarConfigurer().getWindowConfigurer().getWindow();
            MenuManager file = new MenuManager("&File", IWorkbenchActionConstants.M_FILE); //$NON-NLS-1$
            file.add(register(ActionFactory.NEW.create(window)));
            file.add(register(ActionFactory.QUIT.create(window)));
            menuBar.add(file);
            menuBar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
            MenuManager windowMenu = new MenuManager("&Window", IWorkbenchActionConstants.M_WINDOW); //$NON-NLS-1$
            windowMenu.add(register(ActionFactory.PREFERENCES.create(window)));
            menuBar.add(windowMenu);
        }

        private org.eclipse.jface.action.IAction register(ActionFactory.IWorkbenchAction action) {
            super.register(action);
            return action;
        }
    }
}
