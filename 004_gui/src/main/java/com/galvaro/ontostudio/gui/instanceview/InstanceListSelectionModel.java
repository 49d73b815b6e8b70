/*
 * Feeds a list selection dialog with a concept's instances, filtered by a start string, and loads
 * them lazily. getListItems sizes an array from the instance count and fills it with one shared
 * empty placeholder. needsUpdate then swaps in real items chunk by chunk. The cache, and the start
 * string it was built for, stay in fields across calls.
 */
package com.galvaro.ontostudio.gui.instanceview;

import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.gui.GuiPlugin;
import com.galvaro.ontostudio.gui.control.InstanceViewControl;
import com.galvaro.ontostudio.gui.util.IDUtils;
import com.galvaro.swt.dialogs.ListSelectionDialogModel;

import java.util.Arrays;

public class InstanceListSelectionModel implements ListSelectionDialogModel {

	private String[] _concept;

	private String _ontology;
	private String _project;
	
	private InstanceViewControl _control;
	
	private InstanceDisplayItem[] _items;
	
	private String _startString;

	public InstanceListSelectionModel(String[] concept, String ontology, String projectName) {
		_concept = concept;
		_ontology= ontology;
		_project = projectName;
		_control = new InstanceViewControl();
	}

	public int getItemCount(String startString) {
		try {
			return _control.getInstanceCount(getTermString(_concept), _ontology, _project, startString);
		} catch (ControlException e) {
			GuiPlugin.logError("", e);
			return 0;
		}
	}

	public Object[] getListItems(String startString) {
		// A changed start string drops the cache; a null one keeps it.
		if (startString!=null && !startString.equals(_startString)) {
			_items = null;
		}
		_startString = startString;
		if (_items == null) {
			// fill with empty placeholders; real items are loaded lazily in chunks
			_items = new InstanceDisplayItem[getItemCount(startString)];
			// One placeholder fills every slot; slots are replaced, never changed, so sharing it
			// is harmless.
			InstanceDisplayItem defaultItem = new InstanceDisplayItem();
			Arrays.fill(_items, defaultItem);
			needsUpdate(0, 30);
		}
		return _items;
	}

	public boolean isItem(Object item) {
		return false;
	}

	public boolean needsUpdate(int index, int amount) {
		// Checks index through index+amount inclusive. With index 0, amount 30 and an empty slot
		// 0, update(0, 30) fetches up to 30 items, and the method returns after that first fetch.
		for (int i = index; i <= index + amount && i < _items.length; i++) {
			if (_items[i]._empty) {
				update(i, amount);
				return true;
			}
		}
		return false;
	}

	private void update(int index, int amount) {
		try {
			String[][] res = _control.getInstances(getTermString(_concept), _ontology, _project, index, 
					Math.min(amount, _items.length-index), _startString);
			// Only as many slots as results come back are filled; the rest stay placeholders.
			for (int i = 0; i < res.length; i++) {
				_items[index+i] = new InstanceDisplayItem(res[i][0], res[i][1]);
			}
		} catch (ControlException e) {
			GuiPlugin.logError("", e);
		}
	}

	private String getTermString(String[] concept) {
		// Needs at least two entries: entry 0 is the namespace and entry 1 the local name.
		return IDUtils.constructIdentifier(concept[0], concept[1]).toString();
	}

}
