/*
 * Creates a new ontology project in two steps. A first page takes the project name and datamodel
 * type, then getNextPage picks one of four configuration pages (RAM, Oracle, H2 or collaboration
 * server) by that type. getNextPage also writes the internal Storage name into the first page's
 * properties and hands them to the chosen page. performFinish gathers the final Properties from
 * the pages, adds a random indexer.key, and runs CreateProject through the container with a
 * progress monitor, showing any ControlException in an error dialog. Finish is enabled only
 * through setComplete, not by the pages' own state.
 */
package com.galvaro.ontostudio.gui.wizards;

import com.galvaro.ontostudio.datamodel.DatamodelTypes;
import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.gui.Messages;
import com.galvaro.ontostudio.gui.commands.project.CreateProject;
import com.galvaro.ontostudio.gui.wizards.configuration.AbstractConfigurationPage;
import com.galvaro.ontostudio.gui.wizards.configuration.ConfigurationPageCollab;
import com.galvaro.ontostudio.gui.wizards.configuration.ConfigurationPageDB;
import com.galvaro.ontostudio.gui.wizards.configuration.ConfigurationPageH2;
import com.galvaro.ontostudio.gui.wizards.configuration.ConfigurationPageRAM;
import com.galvaro.ontostudio.images.OntoStudioImages;

import java.lang.reflect.InvocationTargetException;
import java.util.Properties;
import java.util.UUID;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Create a new OntoStudio project.
 * 
 */
public class NewOntologyProjectWizard extends Wizard implements INewWizard {

    /* the wizard pages */
    private NewOntologyProjectWizardPage _page1;

    /**
     * All four configuration pages are added up front, but the first page leads only to the one
     * matching the chosen type.
     */
    private ConfigurationPageRAM         _page2RAM;

    private ConfigurationPageDB          _page2DB;

    private ConfigurationPageH2          _page2H2;

    private ConfigurationPageCollab      _page2Collab;

    /* the currently active configuration page */
    private AbstractConfigurationPage    _activeConfigurationPage;

    /* the selection when this wizard was opened */
    private ISelection                   _selection;

    /**
     * canFinish returns this flag and nothing else; it stays false until setComplete(true) is
     * called.
     */
    private boolean                      _complete = false;

    /**
     * Construct a <code>NewOntologyProjectWizard</code>.
     * 
     */
    public NewOntologyProjectWizard() {
        super();
        setDefaultPageImageDescriptor(OntoStudioImages.NEW_ONTOLOGY_PROJECT_WIZ);
        setWindowTitle(Messages.getString("NewOntologyProjectWizard.0"));
        // Needed because performFinish runs its work through the container with a progress
        // monitor.
        setNeedsProgressMonitor(true);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.ui.IWorkbenchWizard#createPageControls(org.eclipse.swt.widgets
     * .Composite)
     */
    public void createPageControls(Composite pageContainer) {
        // page controls are not created in advance
    }

    /**
     * Adds pages to wizard.
     * 
     */
    public void addPages() {
        // _selection is whatever init stored; if addPages runs before init, it is null.
        _page1 = new NewOntologyProjectWizardPage(_selection);
        _page2RAM = new ConfigurationPageRAM();
        _page2DB = new ConfigurationPageDB();
        _page2H2 = new ConfigurationPageH2();
        _page2Collab = new ConfigurationPageCollab();

        // From every page except the first, getNextPage falls back to this list order.
        addPage(_page1);
        addPage(_page2RAM);
        addPage(_page2DB);
        addPage(_page2H2);
        addPage(_page2Collab);
    }

    /**
     * This method is called when 'Finish' button is pressed in the wizard. We
     * will create an operation and run it using wizard as execution context.
     */
    public boolean performFinish() {
        // Values are read here on the UI thread and captured as finals, because the runnable runs
        // in a separate thread when run is called with fork true.
        final String projectName = _page1.getProjectName();
        // getInternalName maps the page's type to the name handed to CreateProject, while
        // getProjectProperties still switches on the page's own type string.
        final String datamodelType = DatamodelTypes.getInternalName(_page1.getDatamodelType());
        final Properties projectProperties = this.getProjectProperties(_page1
                .getDatamodelType());
        IRunnableWithProgress op = new IRunnableWithProgress() {
            public void run(IProgressMonitor monitor) throws InvocationTargetException {
                try {
                    doFinish(projectName, datamodelType, projectProperties,
                            monitor);
                } catch (ControlException e) {
                    // IRunnableWithProgress.run declares only InvocationTargetException and
                    // InterruptedException, so the checked ControlException is wrapped to leave
                    // run and is unwrapped again below.
                    throw new InvocationTargetException(e, e.getMessage());
                } finally {
                    // In finally, so the monitor is ended on failure as well.
                    monitor.done();
                }
            }
        };
        try {
            // Fork true and cancelable false: the work runs outside the UI thread with no cancel
            // button.
            getContainer().run(true, false, op);
        } catch (InterruptedException e) {
            // Returning false keeps the wizard open.
            return false;
        } catch (InvocationTargetException e) {
            // The wrapped ControlException, whose message is shown to the user.
            Throwable realException = e.getTargetException();
            MessageDialog.openError(getShell(), "Error", realException
                    .getMessage());
            return false;
        }
        return true;
    }

    /**
     * Generates the Properties for the new Project
     * 
     * @param datamodelType
     *            The selected datamodel type.
     */
    private Properties getProjectProperties(String datamodelType) {
        Properties props = null;
        // A new UUID on each call. For H2 it is also passed into the URL through getUrl, and every
        // path stores it as indexer.key.
        String indexerKey = UUID.randomUUID().toString();
        if (datamodelType.equals("RAM")) {
            // RAM takes the first page's properties as they are, with no values from its
            // configuration page.
            props = this._page1.getProjectProperties();
        } else if (datamodelType.equals("Oracle")) {
            // Oracle and collaboration server start from their configuration page's properties,
            // which getNextPage set there, and then overwrite the connection keys.
            props = this._page2DB.getProperties();
            props.put("Oracle.Host", _page2DB.getHost());
            props.put("Oracle.Port", _page2DB.getPort());
            props.put("Oracle.DBName", _page2DB.getDbName());
            props.put("Oracle.User", _page2DB.getUser());
            props.put("Oracle.Password", _page2DB.getPassword());
        } else if (datamodelType.equals("H2")) {
            props = this._page1.getProjectProperties();
            // H2 builds on the first page's properties, so Storage is set here as well.
            props.put("Storage", DatamodelTypes.getInternalName("H2"));
            String url = this._page2H2.getUrl(indexerKey);
            props.put("H2.URL", url);
            // The H2 user is fixed to sa, the same value DatamodelConfigurationDialog writes.
            props.put("H2.User", "sa");
            props.put("H2.Password", _page2H2.getPassword());
        } else if (datamodelType.equals("CollaborationServer")) {
            props = _page2Collab.getProperties();
            String url = _page2Collab.getUrl();
            props.put("CollaborationServer.Url", url);
            props.put("CollaborationServer.User", _page2Collab.getUser());
        }
        // A type that matches no branch gets an empty Properties, so indexer.key can still be set.
        if (props == null) {
            props = new Properties();
        }
        props.setProperty("indexer.key", indexerKey);
        return props;
    }

    /**
     * The worker method. It creates the project with the given datamodel and
     * properties.
     * 
     * @param projectName
     *            The name of the project
     * @param datamodel
     *            The internal name of the datamodel
     * @param projectProperties
     *            The properties of the project
     * @param monitor
     *            The progress monitor.
     */
    private void doFinish(String projectName, String datamodel,
            Properties projectProperties, IProgressMonitor monitor)
            throws ControlException {

        // The whole creation counts as one unit of work, reported after cmd.run returns.
        monitor.beginTask(Messages.getString("NewOntologyProjectWizard.2") + projectName + "\".", 1);
        CreateProject cmd = new CreateProject(projectName, datamodel,
                projectProperties);
        // A ControlException from run passes up to the runnable in performFinish, which wraps it.
        cmd.run();
        monitor.worked(1);
    }

    /**
     * We will accept the selection in the workbench to see if we can initialize
     * from it.
     * 
     * @param workbench
     *            The workbench
     * @param selection
     *            The current selection
     * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
     */
    public void init(IWorkbench workbench, IStructuredSelection selection) {
        // Kept only to seed the first page when addPages runs.
        _selection = selection;
    }

    /**
     * @return the project page
     */
    public NewOntologyProjectWizardPage getLastPage() {
        // Returns _page1, the page with the project name and datamodel type.
        return _page1;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.wizard.Wizard#getNextPage()
     */
    public IWizardPage getNextPage(IWizardPage page) {
        // Only the first page picks its successor by type, after tagging its properties with the
        // internal Storage name.
        if (page instanceof NewOntologyProjectWizardPage) {
            NewOntologyProjectWizardPage lastPage = (NewOntologyProjectWizardPage) page;
            Properties props = lastPage.getProjectProperties();
            String datamodelType = lastPage.getDatamodelType();
            AbstractConfigurationPage nextPage = null;
            if (datamodelType.equals("RAM")) {
                nextPage = this._page2RAM;
                props.put("Storage", DatamodelTypes.getInternalName("RAM"));
            } else if (datamodelType.equals("Oracle")) {
                nextPage = this._page2DB;
                props.put("Storage", DatamodelTypes.getInternalName("Oracle"));
            } else if (datamodelType.equals("H2")) {
                nextPage = this._page2H2;
                props.put("Storage", DatamodelTypes.getInternalName("H2"));
            } else if (datamodelType.equals("CollaborationServer")) {
                nextPage = this._page2Collab;
                props.put("Storage", DatamodelTypes.getInternalName("CollaborationServer"));
            }
            // Kept so that getActiveConfigurationPage can return the page currently being filled
            // in.
            this._activeConfigurationPage = nextPage;
            nextPage.setProperties(props);
            return nextPage;
        }
        // Every other page, including the configuration pages, follows the order of addPages.
        return super.getNextPage(page);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.wizard.Wizard#getPreviousPage()
     */
    public IWizardPage getPreviousPage(IWizardPage page) {
        if (page instanceof AbstractConfigurationPage) {
            // Each configuration page goes straight back to the first page, skipping any
            // configuration pages listed between them.
            return this._page1;
        }
        return super.getPreviousPage(page);
    }

    /**
     * @return Returns the active configuration page.
     */
    public AbstractConfigurationPage getActiveConfigurationPage() {
        return this._activeConfigurationPage;
    }

    /**
     * @return Returns the complete.
     */
    public boolean isComplete() {
        return this._complete;
    }

    /**
     * @param complete
     *            The complete to set.
     */
    public void setComplete(boolean complete) {
        this._complete = complete;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.wizard.Wizard#canFinish()
     */
    public boolean canFinish() {
    	// Finish depends only on the _complete flag, not on whether the pages report themselves
    	// complete.
    	return isComplete();
    }
}
