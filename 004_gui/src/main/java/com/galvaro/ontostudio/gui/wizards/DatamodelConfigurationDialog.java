/*
 * Edits the storage settings of one datamodel type held in a Properties object. The constructor
 * reads the type from the Storage property. createDialogArea builds a three-column grid of
 * labelled text fields for Oracle, H2 or CollaborationServer, each pre-filled from the properties
 * or from a DatamodelTypes default. okPressed writes the field values back into the same
 * Properties instance before the dialog closes, and callers read the result through getProperties.
 * Any other type gets no fields and leaves the properties unchanged on OK.
 */
package com.galvaro.ontostudio.gui.wizards;

import com.galvaro.ontostudio.datamodel.DatamodelTypes;

import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.SelectionDialog;

/**
 * A selection dialog for changing the parameters of a selected DataModelType.
 * 
 */
public class DatamodelConfigurationDialog extends SelectionDialog {
	/**
	 * Filter for the H2 browse dialog, listing files ending in .db.
	 */
	private static final String[] FILE_PATTERNS = new String [] { "*.db" };
	
	/**
	 * Compared as an exact, case-sensitive string to choose which fields the dialog creates and
	 * which keys okPressed writes.
	 */
	private String    _datamodelType;
	/**
	 * The caller's own object is kept, not copied, so okPressed edits it in place.
	 */
	private Properties _properties; 
	
	/**
	 * Only the fields of the active type are created and the rest stay null; okPressed reads only
	 * the fields of that same type.
	 */
	private Text _internDbHostText;
	private Text _internDbPortText;
	private Text _internDbNameText;
	private Text _internDbUserText;
	private Text _internDbPwdText;
	private Text _serverHostText;
	private Text _serverPortText; 
	
	protected DatamodelConfigurationDialog(
			Shell parentShell, Properties properties) {
		super(parentShell);
		
		// The Storage value sets the title and, through _datamodelType, the set of fields.
		String type = properties.getProperty("Storage");
		
		setTitle("Configure datamodel: "+type);
		
		_datamodelType = type;
		_properties = properties;
		
		
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets
	 * .Composite)
	 */
	protected Control createDialogArea(Composite parent) {

		// Each row has three cells: the label, the input field, and either the H2 Browse button or
		// an invisible placeholder label, so that every field starts a new row.
		GridLayout layout = new GridLayout(3, false);
		parent.setLayout(layout);
		GridData layoutData = new GridData();
		// This one GridData instance is shared by every text field, giving each a 180-pixel width
		// hint.
		layoutData.widthHint = 180;
		
		// data for the different datamodel types
		Label internDbHostLabel;
		Label internDbPortLabel;
		Label internDbNameLabel;
		Label internDbUserLabel;
		Label internDbPwdLabel;
		Label serverUrlLabel;
		Label serverPortLabel; 
		Button fileChooser;

		
		Label dummyLabel = null;
		// Oracle
		if (_datamodelType.equals("Oracle")) { 
			internDbHostLabel = new Label(parent, SWT.NONE);
			internDbHostLabel.setText("DB Host:");
			
			_internDbHostText = new Text(parent, SWT.BORDER);			
			_internDbHostText.setLayoutData(layoutData);
			String host = getValue("Oracle.Host");
			// getValue turns a missing key into an empty string, so a missing or empty host both
			// fall back to the first DB default.
			_internDbHostText.setText(host.equals("") ? DatamodelTypes.DB_DEFAULT_VALUES[0]
			                                              : host);
			
			dummyLabel = new Label(parent, SWT.NONE);
			dummyLabel.setVisible(false);
			
			internDbPortLabel = new Label(parent, SWT.NONE);
			internDbPortLabel.setText("DB Port:");
			
			_internDbPortText = new Text(parent, SWT.BORDER);			
			_internDbPortText.setLayoutData(layoutData);
			String port = getValue("Oracle.Port");
			_internDbPortText.setText(port.equals("") ? DatamodelTypes.DB_DEFAULT_VALUES[1]
			                                            : port);
			
			dummyLabel = new Label(parent, SWT.NONE);
			dummyLabel.setVisible(false);
					
			internDbNameLabel = new Label(parent, SWT.NONE);
			internDbNameLabel.setText("DB Name:");						
			
			_internDbNameText = new Text(parent, SWT.BORDER);			
			_internDbNameText.setLayoutData(layoutData);
			// The database name and password have no default; they show the stored value or stay
			// empty.
			_internDbNameText.setText(getValue("Oracle.DBName"));
			
			dummyLabel = new Label(parent, SWT.NONE);
			dummyLabel.setVisible(false);
			
			internDbUserLabel = new Label(parent, SWT.NONE);
			internDbUserLabel.setText("DB User:");
			
			_internDbUserText = new Text(parent, SWT.BORDER);			
			_internDbUserText.setLayoutData(layoutData);
			String user = getValue("Oracle.User");
			_internDbUserText.setText(user.equals("") ? DatamodelTypes.DB_DEFAULT_VALUES[2]
			                                      : user);
			
			dummyLabel = new Label(parent, SWT.NONE);
			dummyLabel.setVisible(false);
			
			internDbPwdLabel = new Label(parent, SWT.NONE);
			internDbPwdLabel.setText("DB Password:");
			
			_internDbPwdText = new Text(parent, SWT.BORDER);
			_internDbPwdText.setEchoChar('*');
			_internDbPwdText.setLayoutData(layoutData);
			_internDbPwdText.setText(getValue("Oracle.Password"));
			
			dummyLabel = new Label(parent, SWT.NONE);
			dummyLabel.setVisible(false);
			
		} else if (_datamodelType.equals("H2")) {
			internDbNameLabel = new Label(parent, SWT.NONE);
			internDbNameLabel.setText("Path:");						
			
			_internDbNameText = new Text(parent, SWT.BORDER);			
			_internDbNameText.setLayoutData(layoutData);
			String value = getValue("H2.URL");
			String urlDbName = null;
			// A URL of the form jdbc:h2:file:<dir>/<name> is split at its last slash. For
			// jdbc:h2:file:C:/data/onto, Path gets C:/data and DB Name gets onto. A URL without
			// the prefix is shown whole in Path, and a prefixed URL with no slash leaves urlDbName
			// null.
			if (value.startsWith("jdbc:h2:file:")) {
				value = value.substring("jdbc:h2:file:".length());
				int sep = value.lastIndexOf("/");
				if (sep >= 0) {
					urlDbName = value.substring(sep + 1);
					value = value.substring(0, sep);
				}
			}
			_internDbNameText.setText(value.equals("") ? DatamodelTypes.H2_DEFAULT_VALUES[0]
			                                       : value);
			
			// browse button
			fileChooser = new Button(parent, SWT.PUSH);
			fileChooser.setText("Browse...");						
			// Browse overwrites the Path field with the chosen file; its return value is not used
			// here.
			fileChooser.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					browse();
				}
			});
			
			internDbUserLabel = new Label(parent, SWT.NONE);
			// This field is labelled DB Name and is read from the last segment of H2.URL, else from
			// H2.User. On OK it becomes the last segment of the URL, not the user.
			internDbUserLabel.setText("DB Name:");
			
			_internDbUserText = new Text(parent, SWT.BORDER);			
			_internDbUserText.setLayoutData(layoutData);
			// An empty result falls back to the second H2 default.
			String dbName = urlDbName != null ? urlDbName : getValue("H2.User");
			_internDbUserText.setText(dbName.equals("") ? DatamodelTypes.H2_DEFAULT_VALUES[1]
			                                        : dbName);
			
			dummyLabel = new Label(parent, SWT.NONE);
			dummyLabel.setVisible(false);
			
			internDbPwdLabel = new Label(parent, SWT.NONE);
			internDbPwdLabel.setText("Password:");
			
			_internDbPwdText = new Text(parent, SWT.BORDER);
			_internDbPwdText.setEchoChar('*');
			_internDbPwdText.setLayoutData(layoutData);
			_internDbPwdText.setText(getValue("H2.Password"));
			
			dummyLabel = new Label(parent, SWT.NONE);
			dummyLabel.setVisible(false);
			
		
		} else if (_datamodelType.equals("CollaborationServer")) {
			serverUrlLabel = new Label(parent, SWT.NONE); 
			serverUrlLabel.setText("Host:");
			
			_serverHostText = new Text(parent, SWT.BORDER);		
			_serverHostText.setLayoutData(layoutData);
			
			String url = getValue("CollaborationServer.Url");
			String host = url.equals("") ? "" : url.substring(0, url.lastIndexOf(":"));
			String port = url.equals("") ? "" : url.substring(url.lastIndexOf(":")+1, url.lastIndexOf("/"));
			
			_serverHostText.setText(host.equals("") ?
					DatamodelTypes.COLLAB_DEFAULT_VALUES[0]
					     : host);
						
			dummyLabel = new Label(parent, SWT.NONE);
			dummyLabel.setVisible(false);
			
			serverPortLabel = new Label(parent, SWT.NONE); 
			serverPortLabel.setText("Port:");
			
			_serverPortText = new Text(parent, SWT.BORDER);		
			_serverPortText.setLayoutData(layoutData);
			_serverPortText.setText(port.equals("") ?
					DatamodelTypes.COLLAB_DEFAULT_VALUES[1] :
						port);
			
			dummyLabel = new Label(parent, SWT.NONE);
			dummyLabel.setVisible(false);
			
		}
		
		// The base class's area composite is created in the same parent after the fields and is
		// returned as the dialog area.
		return super.createDialogArea(parent);
		
	} 
	
	/**
	 * Returns the value if present. Otherwise it returns an empty string.
	 * @param property The property name
	 * @return The value of the property or an empty string
	 */
	private String getValue(String property) {
		// Null properties give empty strings, so every caller's equals("") check falls back to its
		// default.
		if (_properties == null) {
			return "";
		}
		String prop = _properties.getProperty(property);
		return prop == null ? "" : prop;
	}
	
	/**
	 * Returns the current properties. After the dialog was closed with OK
	 * they contain the values entered in the dialog.
	 * 
	 * @return The currently selected properties.
	 */
	public Properties getProperties() {
		return _properties;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#okPressed()
	 */
	protected void okPressed() {

		// Only the keys of the active type are written; keys of other types already in the
		// properties stay as they were.
		if (this._datamodelType.equals("Oracle")) {
			_properties.put("Oracle.Host", this._internDbHostText.getText());
			_properties.put("Oracle.Port", this._internDbPortText.getText());
			_properties.put("Oracle.DBName", this._internDbNameText.getText());
			_properties.put("Oracle.User", this._internDbUserText.getText());
			_properties.put("Oracle.Password", this._internDbPwdText.getText());
			
		} else if (_datamodelType.equals("H2")) {			
			 // Rebuilds the URL that createDialogArea split: Path C:/data and DB Name onto give
			 // jdbc:h2:file:C:/data/onto. H2.User is set to sa whatever it held before.
			 String url = "jdbc:h2:file:" + this._internDbNameText.getText() + "/" + 
			 this._internDbUserText.getText();
			 _properties.put("H2.URL", url);
			 _properties.put("H2.User", "sa");
			 _properties.put("H2.Password", this._internDbPwdText.getText());			
		
		} else if (_datamodelType.equals("CollaborationServer")) {			
			 _properties.put("CollaborationServer.Url", this._serverHostText.getText() + ":" + this._serverPortText.getText()
					 + "/collab");
			 _properties.put("CollaborationServer.User", System.getProperty("user.name"));						
		
		}
		
		// Called after the properties are updated, because super.okPressed sets the OK return code
		// and closes the dialog.
		super.okPressed();
	}

	/**
	 * Opens a file dialog seeded with the current Path text. If the user picks a file, Path is
	 * replaced with the filter path and file name joined by a backslash and that text is returned;
	 * on cancel it returns null.
	 */
	private String browse() {
		FileDialog fileDialog;
		String newFile;

		fileDialog = new FileDialog(getShell(), SWT.OPEN);
		if (_internDbNameText.getText().length() > 0)
			fileDialog.setFileName(_internDbNameText.getText());

		fileDialog.setFilterExtensions(FILE_PATTERNS);

		newFile = fileDialog.open();
		if (newFile != null) {
			_internDbNameText.setText(fileDialog.getFilterPath() + "\\" + fileDialog.getFileName());
			return _internDbNameText.getText();
		}
		return null;
	}
	
}
