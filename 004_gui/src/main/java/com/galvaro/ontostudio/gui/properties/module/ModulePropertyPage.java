/*
 * Shows a module's properties: its name (read-only), the file that holds its ontology, and its
 * default namespace. createIdArea and createMainArea build the widgets, and refreshIdArea fills
 * them from the project and module. Edits are applied when a field loses focus or when Enter is
 * pressed. A file-name edit goes to ModuleControl.changeOntologyFileName through changeFileName. A
 * default-namespace edit goes to _control.setDefaultNamespace through defNsFocusLost. The
 * _fileName field and the _defNsChanged flag remember the last accepted value and whether an edit
 * is pending, so a focus change with no edit does nothing.
 */
package com.galvaro.ontostudio.gui.properties.module;

import com.galvaro.exception.GalvaroExceptionHandler;
import com.galvaro.ontostudio.datamodel.DatamodelPlugin;
import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.exception.OntoStudioExceptionHandler;
import com.galvaro.ontostudio.gui.GuiPlugin;
import com.galvaro.ontostudio.gui.Messages;
import com.galvaro.ontostudio.gui.navigator.NavigatorControl;
import com.galvaro.ontostudio.gui.navigator.module.ModuleControl;
import com.galvaro.ontostudio.gui.properties.BasicEntityPropertyPage;
import com.galvaro.ontostudio.images.OntoStudioImages;
import com.galvaro.utils.StringUtil;

import java.io.File;
import java.net.URI;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Property page for a module.
 */
public class ModulePropertyPage extends BasicEntityPropertyPage {

  /**
   * Filled with the project's namespaces in refreshIdArea; whatever is typed here is applied only
   * in defNsFocusLost.
   */
  private Combo _defNsCombo;
  /**
   * Editable only when the project is not persistent (see refreshIdArea).
   */
  private Text _fileNameText;
  
  /**
   * Last accepted file name: changeFileName compares new input against it and restores the field
   * to it on failure. For non-persistent projects it holds the bare file name; otherwise it holds
   * the full URI string.
   */
  private String _fileName;
  /**
   * Set by every modify event and cleared in the finally block of defNsFocusLost, so each edit is
   * applied at most once.
   */
  private boolean _defNsChanged;

  /**
   * Used only to turn typed namespace text into a valid namespace string.
   */
  private NavigatorControl _nControl = new NavigatorControl();


  /**
   * Default constructor.
   */
  public ModulePropertyPage() {}

  protected void createIdArea(Composite composite) {
    Label label = new Label(composite, SWT.HORIZONTAL);
    label.setText(Messages.getString("ModulePropertyPage.Name")); //$NON-NLS-1$
    _idText = new Text(composite, SWT.SINGLE | SWT.BORDER);
    GridData gridData = new GridData();
    gridData.horizontalSpan = 2;
    gridData.widthHint = 400;
    _idText.setLayoutData(gridData);
    // The module name is display-only here; idChanged simply returns the new id.
    _idText.setEnabled(false);
    
    label = new Label(composite, SWT.NONE);
    label.setText(Messages.getString("ModulePropertyPage.Filename")); //$NON-NLS-1$
    label.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, 1, 1));    
    _fileNameText = new Text(composite, SWT.SINGLE | SWT.BORDER);
    gridData = new GridData();
    gridData.horizontalSpan = 2;
    gridData.widthHint = 400;
    _fileNameText.setLayoutData(gridData);
    
    _fileNameText.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        // Enter moves focus to the next control, which fires focusLost and so applies the name
        // exactly as leaving the field would.
        if (e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.CR) {
          _fileNameText.traverse(SWT.TRAVERSE_TAB_NEXT);
        }
      }
    });
  
    _fileNameText.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
      }
  
      public void focusLost(FocusEvent e) {
        changeFileName();
      }
    });
    
  }

  /**
   * Adds the project's file extension when it is missing: with extension ".xyz", typing "people"
   * gives "people.xyz", while "people.xyz" stays as is. _fileName is updated only after the rename
   * call returns, so on an exception it still holds the old name.
   */
  private void changeFileName() {
    String oldFileName = _fileName;
    try {
      String newFileName = _fileNameText.getText();
      String ext = DatamodelPlugin.getDefault().getProjectFileFormatExtension(_project);
      if(!newFileName.endsWith(ext)) {
        newFileName += ext;
      }
      // Comparing after the extension is added stops a plain focus change, with the text
      // unchanged, from calling the rename.
      if(newFileName.equals(oldFileName)) {
        return;
      }
      // Returns the name actually used, or null when no rename happened.
      newFileName = ModuleControl.getDefault().changeOntologyFileName(_project, _module, oldFileName, newFileName);
      if(newFileName == null) {
        // the rename was not performed, so the old file name is kept.
        newFileName = oldFileName;
      }
      _fileName = newFileName;
      // Writes the normalized name back, so the field shows the added extension.
      _fileNameText.setText(newFileName);
    } catch (Exception e) {
      OntoStudioExceptionHandler oeh = new OntoStudioExceptionHandler();
      // Without a cause, a generic rename message is shown; otherwise the exception and its cause
      // are passed to the handler. In both cases the field reverts to the old name.
      if(e.getCause() == null) {
        oeh.handleException(Messages.getString("OntologyFileRenameException.Rename"), e, _idText.getShell());
      } else {
        oeh.handleException(e, e.getCause(), _idText.getShell());
        
      }
      _fileNameText.setText(oldFileName);
    }
  }

  /**
   * Add components of the main area to this page.
   * 
   * @param composite the parent composite
   */
  protected void createMainArea(Composite composite) {
    // Lays out one row (label, namespace combo, filler cell), then an invisible full-width row,
    // then the documentation area from the base class.
    Label label = new Label(composite, SWT.NONE);
    label.setText(Messages.getString("ModulePropertyPage.3")); //$NON-NLS-1$
    label.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, 1, 1));
    _defNsCombo = new Combo(composite, SWT.BORDER);
    GridData data = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
    data.widthHint = 200;
    _defNsCombo.setLayoutData(data);
    _defNsCombo.addModifyListener(new ModifyListener() {
      public void modifyText(ModifyEvent e) {
        _defNsChanged = true;
      }
    });
    _defNsCombo.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        _idChanged = true;
        // Enter applies the namespace at once. The focus loss that follows finds _defNsChanged
        // cleared and returns early.
        if (e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.CR) {
          defNsFocusLost();
          _nsCombo.traverse(SWT.TRAVERSE_TAB_NEXT);
        }
      }
    });

    _defNsCombo.addFocusListener(new FocusAdapter() {
      public void focusLost(FocusEvent e) {
        defNsFocusLost();
      }
    });

    
    // empty filler cell
    new Label(composite, SWT.NONE).setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, true, false, 1, 1));

    // invisible filler label spanning the whole row
    Label separator = new Label(composite, SWT.NONE);
    separator.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 3, 1));
    separator.setVisible(false);

    createDocumentationArea(composite);

  }

  public Image getImage() {
    return OntoStudioImages.get(OntoStudioImages.ONTOLOGY);
  }

  /**
   * Refills the language combo from _languages, selects the first entry, and shows that language's
   * description, or empty text if there is none. With no languages, select(0) has no item to pick
   * and the description is cleared.
   */
  protected void resetRepresentationTableAndDescriptions() {
    if (_useDocumentation && !isDisposed()) {
      _languageCombo.removeAll();

      for (int i = 0; i < _languages.length; i++) {
        _languageCombo.add(_languages[i]);
      }

      _languageCombo.select(0);

      if (_languages.length > 0) {
        String desc = _docu.get(_languageCombo.getItem(_languageCombo.getSelectionIndex()));

        if (desc != null) {
          _descriptionText.setText(desc);
        } else {
          _descriptionText.setText(""); //$NON-NLS-1$
        }
      } else {
        _descriptionText.setText(""); //$NON-NLS-1$
      }
    }
  }

  /**
   * Applies the namespace entered in the default namespace combo to the module.
   */
  protected void defNsFocusLost() {
    // Does nothing unless an edit is pending. Non-empty text is validated and unquoted, and only a
    // non-null result becomes the new default. Empty text reselects the current default. Because
    // the finally block runs even after the early returns, the combo always ends up showing
    // _defaultNamespace, so rejected input snaps back to it.
    String nstext = ""; //$NON-NLS-1$
    try {
      if (!_defNsChanged) {
        return;
      }
      nstext = _defNsCombo.getText().trim();
      if (nstext.length() != 0) {
        nstext = StringUtil.unQuote(_nControl.getValidNamespaceString(_defNsCombo.getText().trim()));
        if (nstext != null) {
          _defaultNamespace = nstext;
          _control.setDefaultNamespace(_module, nstext, _project);
        }
        return;
      }
      if( _defaultNamespace != null) {
        _defNsCombo.select(_defNsCombo.indexOf(_defaultNamespace));
      }
    } catch (Throwable ce) {
      OntoStudioExceptionHandler oeh = new OntoStudioExceptionHandler();
      oeh.handleException(Messages.getString("ModulePropertyPage.0"), ce, _idText.getShell()); //$NON-NLS-1$
    } finally {
      if (_defaultNamespace != null) {
        _defNsCombo.setText(_defaultNamespace);
      }
      _defNsChanged = false;
    }
  }

  public String idChanged(String oldId, String newId) throws Exception {
    return newId;
  }

  public void refreshComponents() {
    // do nothing
  }

  public void updateComponents() {
    // do nothing
  }

  /**
   * Called to load the page. It sets the id and file-name fields, repopulates the namespace list,
   * then shows the default namespace.
   */
  protected void refreshIdArea() {
    _id = _module;
    _idText.setText(_module);
    try {
      // Non-persistent projects get an editable bare file name taken from the physical URI.
      // Persistent ones get a disabled field showing the whole URI. A missing URI falls back to a
      // localized message.
      if(!ModuleControl.getDefault().isPersistent(_project)) {
        _fileNameText.setEnabled(true);
        URI physicalURI = DatamodelPlugin.getDefault().getPhysicalOntologyUri(_project, _module);
        _fileName = physicalURI != null ? new File(physicalURI).getName() : Messages.getString("ModulePropertyPage.4");
        _fileNameText.setText(_fileName != null ? _fileName : Messages.getString("ModulePropertyPage.5"));
      } else {
        _fileNameText.setEnabled(false);
        URI physicalURI = DatamodelPlugin.getDefault().getPhysicalOntologyUri(_project, _module);
        _fileName = physicalURI != null ? physicalURI.toString() : Messages.getString("ModulePropertyPage.4");
        _fileNameText.setText(_fileName != null ? _fileName : Messages.getString("ModulePropertyPage.5"));
      }
    } catch(Exception e) {
      GuiPlugin.logError(e);
    }
    try {
      // If getNamespaces fails, the list stays empty, but the default namespace below is still
      // shown as plain text.
      _defNsCombo.removeAll();
      String[] ns = _control.getNamespaces(_project);
      for (int i = 0; i < ns.length; i++) {
        _defNsCombo.add(ns[i]);
      }
    } catch (ControlException ce) {
      GalvaroExceptionHandler oeh = new GalvaroExceptionHandler();
      oeh.handleException(ce);
    }
    // The default is selected when it appears in the list; otherwise it is set as the combo's
    // text.
    if (_defaultNamespace != null) {
      int index = _defNsCombo.indexOf(_defaultNamespace);
      if (index >= 0) {
        _defNsCombo.select(index);
      } else {
        _defNsCombo.setText(_defaultNamespace);
      }
    }
  }

}
