/*
 * Shows read-only facts about an OntoStudio project: its name, location, ontology language, store
 * type and, for some stores, connection details. createContents builds a two-column grid of
 * caption/value labels with placeholder text. setSelection fills the labels from the datamodel's
 * connection properties when the first selected element is a ProjectTreeElement.
 * showStorageSections shows or hides the host/port and database/user rows depending on the store
 * type. The bold font made in createContents is released in dispose, so createContents must run
 * first. refresh, update and deSelect leave the labels unchanged.
 */
package com.galvaro.ontostudio.gui.properties.project;

import com.galvaro.config.IConfig;
import com.galvaro.ontostudio.datamodel.DatamodelPlugin;
import com.galvaro.ontostudio.datamodel.DatamodelTypes;
import com.galvaro.ontostudio.gui.navigator.project.ProjectTreeElement;
import com.galvaro.ontostudio.images.OntoStudioImages;

import java.util.Properties;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbenchPart;
import org.neontoolkit.gui.properties.IEntityPropertyPage;

/**
 * A property page to show basic information about a OntoStudio project.
 */

public class ProjectPropertyPage implements IEntityPropertyPage {

  /**
   * Root of the page; it is laid out again after each setSelection so that hidden rows and new
   * text widths take effect.
   */
  private Composite _container;

  private Label _projectName;
  private Label _location;
  private Label _language;
  private Label _storeName;
  /**
   * Created by this page in createContents and released in dispose.
   */
  private Font _boldFont;
  /**
   * The captions are kept as fields, unlike the others, so that showStorageSections can hide them
   * together with their values.
   */
  private Label _hostLabel;
  private Label _host;
  private Label _portLabel;
  private Label _port;
  private Label _dbNameLabel;
  private Label _dbName;
  private Label _dbUserLabel;
  private Label _dbUser;

  public Composite createContents(Composite parent) {

    _container = new Composite(parent, SWT.NONE);
    _container.setLayout(new GridLayout(2, false));

    // The bold font copies the name and height of the first FontData entry of the system font.
    Font f = parent.getDisplay().getSystemFont();
    FontData[] data = f.getFontData();
    _boldFont = new Font(_container.getDisplay(), data[0].getName(), data[0].getHeight(), SWT.BOLD);

    Label properties = new Label(_container, SWT.NONE);
    properties.setText("Project properties"); //$NON-NLS-1$
    GridData gd = new GridData();
    gd.horizontalSpan = 2;
    properties.setLayoutData(gd);
    properties.setFont(_boldFont);

    Label projectLabel = new Label(_container, SWT.NONE);
    projectLabel.setText("Name: "); //$NON-NLS-1$

    gd = new GridData();
    gd.horizontalAlignment = SWT.FILL;
    projectLabel.setLayoutData(gd);

    // Each "<not filled>" placeholder stays until setSelection writes a real value.
    _projectName = new Label(_container, SWT.NONE);
    _projectName.setText("<not filled>"); //$NON-NLS-1$
    gd = new GridData();
    gd.horizontalAlignment = SWT.FILL;
    _projectName.setLayoutData(gd);

    Label locationLabel = new Label(_container, SWT.NONE);
    locationLabel.setText("Location: "); //$NON-NLS-1$
    gd = new GridData();
    gd.horizontalAlignment = SWT.FILL;
    locationLabel.setLayoutData(gd);

    _location = new Label(_container, SWT.NONE);
    _location.setText("<not filled>"); //$NON-NLS-1$
    gd = new GridData();
    gd.horizontalAlignment = SWT.FILL;
    _location.setLayoutData(gd);

    // draw a separator line
    Label separator = new Label(_container, SWT.SEPARATOR | SWT.HORIZONTAL);
    gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
    gd.horizontalSpan = 2;
    separator.setLayoutData(gd);


    Label languageSettings = new Label(_container, SWT.NONE);
    languageSettings.setText("Settings"); //$NON-NLS-1$
    gd = new GridData();
    gd.horizontalSpan = 2;
    languageSettings.setLayoutData(gd);
    languageSettings.setFont(_boldFont);

    Label langLabel = new Label(_container, SWT.NONE);
    langLabel.setText("Ontology type: "); //$NON-NLS-1$

    gd = new GridData();
    gd.horizontalAlignment = SWT.FILL;
    langLabel.setLayoutData(gd);

    _language = new Label(_container, SWT.NONE);
    _language.setText("<not filled>"); //$NON-NLS-1$
    gd = new GridData();
    gd.horizontalAlignment = SWT.FILL;
    _language.setLayoutData(gd);


    // draw a separator line
    separator = new Label(_container, SWT.SEPARATOR | SWT.HORIZONTAL);
    gd = new GridData(GridData.FILL_HORIZONTAL);
    gd.horizontalSpan = 2;
    separator.setLayoutData(gd);


    Label settings = new Label(_container, SWT.NONE);
    settings.setText("Datamodel settings"); //$NON-NLS-1$
    gd = new GridData();
    gd.horizontalSpan = 2;
    settings.setLayoutData(gd);
    settings.setFont(_boldFont);

    Label storeLabel = new Label(_container, SWT.NONE);
    storeLabel.setText("Store type: "); //$NON-NLS-1$

    gd = new GridData();
    gd.horizontalAlignment = SWT.FILL;
    storeLabel.setLayoutData(gd);

    _storeName = new Label(_container, SWT.NONE);
    _storeName.setText("<not filled>"); //$NON-NLS-1$
    gd = new GridData();
    gd.horizontalAlignment = SWT.FILL;
    _storeName.setLayoutData(gd);

    // These four caption/value pairs are the rows whose visibility showStorageSections switches.
    _hostLabel = new Label(_container, SWT.NONE);
    _hostLabel.setText("Host: "); //$NON-NLS-1$
    gd = new GridData();
    gd.horizontalAlignment = SWT.FILL;
    _hostLabel.setLayoutData(gd);

    _host = new Label(_container, SWT.NONE);
    _host.setText("<not filled>"); //$NON-NLS-1$
    gd = new GridData();
    gd.horizontalAlignment = SWT.FILL;
    _host.setLayoutData(gd);

    _portLabel = new Label(_container, SWT.NONE);
    _portLabel.setText("Port: "); //$NON-NLS-1$
    gd = new GridData();
    gd.horizontalAlignment = SWT.FILL;
    _portLabel.setLayoutData(gd);

    _port = new Label(_container, SWT.NONE);
    _port.setText("<not filled>"); //$NON-NLS-1$
    gd = new GridData();
    gd.horizontalAlignment = SWT.FILL;
    _port.setLayoutData(gd);

    _dbNameLabel = new Label(_container, SWT.NONE);
    _dbNameLabel.setText("Database name: "); //$NON-NLS-1$
    gd = new GridData();
    gd.horizontalAlignment = SWT.FILL;
    _dbNameLabel.setLayoutData(gd);

    _dbName = new Label(_container, SWT.NONE);
    _dbName.setText("<not filled>"); //$NON-NLS-1$
    gd = new GridData();
    gd.horizontalAlignment = SWT.FILL;
    _dbName.setLayoutData(gd);

    _dbUserLabel = new Label(_container, SWT.NONE);
    _dbUserLabel.setText("User name: "); //$NON-NLS-1$
    gd = new GridData();
    gd.horizontalAlignment = SWT.FILL;
    _dbUserLabel.setLayoutData(gd);

    _dbUser = new Label(_container, SWT.NONE);
    _dbUser.setText("<not filled>"); //$NON-NLS-1$
    gd = new GridData();
    gd.horizontalAlignment = SWT.FILL;
    _dbUser.setLayoutData(gd);

    return _container;
  }

  public void deSelect() {
    // do nothing
  }

  /**
   * _boldFont is null until createContents has run.
   */
  public void dispose() {
    _boldFont.dispose();

  }

  public Image getImage() {
    return OntoStudioImages.get(OntoStudioImages.PROJECT);
  }

  public boolean isDisposed() {
    return false;
  }

  public void refresh() {
    // do nothing

  }

  /**
   * Any selection whose first element is not a ProjectTreeElement leaves the page as it was. The
   * language and store type come from the "OntologyLanguage" and "Storage" connection properties.
   */
  public void setSelection(IWorkbenchPart part, IStructuredSelection selection) {

    Object element = selection.getFirstElement();
    if (element instanceof ProjectTreeElement) {
      ProjectTreeElement projectElem = (ProjectTreeElement) element;
      String projectName = projectElem.getProjectName();
      Properties properties = DatamodelPlugin.getDefault().getConnectionProperties(projectName);

      _projectName.setText(projectName);
      _location.setText(DatamodelPlugin.getDefault().getProject(projectName).getLocation().toString());
      String ontoLanguage = properties.get("OntologyLanguage").toString(); //$NON-NLS-1$
      String dataStore = properties.getProperty("Storage").toString(); //$NON-NLS-1$
      _language.setText(ontoLanguage != null ? ontoLanguage : "");
      // The store type is shown under the external name that DatamodelTypes maps it to.
      _storeName.setText(dataStore != null ? DatamodelTypes.getExternalName(dataStore) : ""); //$NON-NLS-1$

      // An Oracle store shows host, port, database and user. "CollaborationServer" shows only host
      // and port. Any other store hides all four rows.
      if (IConfig.Storage.ORACLE.equals(dataStore) || "CollaborationServer".equals(dataStore)) { //$NON-NLS-1$
        showStorageSections(true, IConfig.Storage.ORACLE.equals(dataStore), properties);

      } else {
        showStorageSections(false, false, properties);
      }
      // Runs the layout on the display thread and waits for it to finish, so visibility and text
      // changes are reflected when setSelection returns.
      _language.getDisplay().syncExec(new Runnable() {
        public void run() {
          _container.layout();
        }
      });
    }
  }

  /**
   * Text is written only when showHostPort is true. Hidden labels keep whatever text they had
   * before, but they are not visible.
   */
  private void showStorageSections(boolean showHostPort, boolean showDBandUser, Properties properties) {
    _hostLabel.setVisible(showHostPort);
    _host.setVisible(showHostPort);
    _portLabel.setVisible(showHostPort);
    _port.setVisible(showHostPort);
    _dbNameLabel.setVisible(showDBandUser);
    _dbName.setVisible(showDBandUser);
    _dbUserLabel.setVisible(showDBandUser);
    _dbUser.setVisible(showDBandUser);

    if (showHostPort) {
      String host;
      String port;
      if (showDBandUser) {
        // The Oracle store takes all four values from its own "Oracle.*" properties.
        host = properties.get("Oracle.Host").toString(); //$NON-NLS-1$
        port = properties.get("Oracle.Port").toString(); //$NON-NLS-1$
        String dbName = properties.get("Oracle.DBName").toString(); //$NON-NLS-1$
        String dbUser = properties.get("Oracle.User").toString(); //$NON-NLS-1$
        _dbName.setText(dbName != null ? dbName : ""); //$NON-NLS-1$
        _dbUser.setText(dbUser != null ? dbUser : ""); //$NON-NLS-1$
      } else {
        // host and port are taken from the server URL
        String url = properties.get("CollaborationServer.Url").toString(); //$NON-NLS-1$
        // For a URL ending in ":8080/svc", the port is the text between the last ':' and the last
        // '/', here "8080". The host is everything before that colon, scheme included. This
        // requires the last '/' to come after the last ':'.
        port = url != null ? url.substring(url.lastIndexOf(':') + 1, url.lastIndexOf('/')) : "";
        host = url != null ? url.substring(0, url.lastIndexOf(':')) : "";
      }
      _host.setText(host != null ? host : "");
      _port.setText(port != null ? port : "");
    }

  }

  /**
   * Like refresh and deSelect, this does nothing; labels change only through setSelection.
   */
  public void update() {
    // do nothing.
  }

}
