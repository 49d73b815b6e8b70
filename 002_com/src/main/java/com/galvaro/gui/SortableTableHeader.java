package com.galvaro.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * A table header whose columns are clicked to sort by them: a click selects the column, a second click
 * reverses the order. The changes are announced as the bound properties <code>sortColumn</code> and
 * <code>sortOrder</code>.
 */
public class SortableTableHeader extends JTableHeader {

	private TableColumn sortColumn;

	/**
	 * True means ascending. A newly chosen column always starts ascending.
	 */
	private boolean sortOrder = true;

	public SortableTableHeader(TableColumnModel columnModel) {
		super(columnModel);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent event) {
				int index = columnAtPoint(event.getPoint());
				// columnAtPoint gives -1 for a click outside every column, and that click is
				// ignored.
				if (index >= 0)
					sortBy(getColumnModel().getColumn(index));
			}
		});
	}

	/**
	 * Sorts by the given column; ascending, or reversed if it is already the sort column.
	 */
	public void sortBy(TableColumn column) {
		if (column == sortColumn) {
			sortOrder = !sortOrder;
			// The old value is the negation of the new one, so the event always fires.
			firePropertyChange("sortOrder", !sortOrder, sortOrder);
		} else {
			TableColumn old = sortColumn;
			sortColumn = column;
			// A new column resets the order to ascending without a sortOrder event; listeners get
			// only sortColumn.
			sortOrder = true;
			firePropertyChange("sortColumn", old, column);
		}
		repaint();
	}

	public TableColumn getSortColumn() {
		return sortColumn;
	}

	/**
	 * @return <code>true</code> if ascending
	 */
	public boolean getSortOrder() {
		return sortOrder;
	}
}
