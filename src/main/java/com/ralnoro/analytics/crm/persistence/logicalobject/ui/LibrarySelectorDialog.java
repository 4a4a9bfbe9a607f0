/*
 * Collects library id and name pairs through addLibrary, then builds a single combo box from them
 * when the dialog initializes, so libraries and the default id must be set before initialization
 * for them to appear. The default id picks the starting entry, and getSelectedLibraryId reads the
 * chosen entry back as its id.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.ui;

import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;

import java.awt.Frame;
import java.util.HashMap;
import java.util.Map;

/**
 * Prompt Dialog for selecting an available library.
 *
 */
public class LibrarySelectorDialog extends WAStandardDialog
{
	private static final long serialVersionUID = 1L;
	/**
	 * Keyed by id, so adding the same id twice keeps only the last name. Being a HashMap, the
	 * combo lists entries in hash iteration order, not the order they were added.
	 */
	private final Map<String, String> _librariesById = new HashMap<String, String>();
	
	protected WAPanel _panel;
	protected LibraryModel _libraryModel;
	protected String _selectedDefaultLibraryId = null;
	
	public LibrarySelectorDialog(Frame frmOwner, String sTitle, boolean bModal) {
		super(frmOwner, sTitle, bModal);
	}
	
	public void setDefaultSelectedLibraryId(String id) {
		_selectedDefaultLibraryId = id;
	}

	/**
	 * The main panel is set first so the built combo has a panel to be laid out into;
	 * super.initialize runs last, after all components exist.
	 */
	protected void initialize() {
		
		setOKButtonVisible(true);
		setCancelButtonVisible(true);
		
		buildAndSetMainPanel();
		
		buildComponents();
		
		layoutComponents();
		
		super.initialize();
		
		
	}
	
	protected void buildAndSetMainPanel( ) {
		
		_panel = new WAPanel();
		
		setMainPanel(_panel);
		
	}
	
	protected void buildComponents( ) {
		
		buildLibraryComboBox();
		
	}
	
	protected void buildLibraryComboBox( ) {
		
		// The array is sized from the map, and each entry is wrapped as a LibraryObject while
		// scanning for the one whose id equals the default id.
		LibraryObject[] objects = new LibraryObject[_librariesById.size()];
		int i = 0;
		LibraryObject selectedObject = null;
		for(Map.Entry<String, String> e : _librariesById.entrySet()) {
			LibraryObject o = new LibraryObject(e);
			objects[i++] = o; 
			if( null != _selectedDefaultLibraryId && _selectedDefaultLibraryId.equals( o.getId() ) ) {
				selectedObject = o;
			}
		}

		_libraryModel = new LibraryModel(objects);
		
		// A matching default id wins; otherwise the first entry is selected. An empty map leaves
		// nothing selected.
		if( null != selectedObject ) {
			_libraryModel.setSelectedItem(selectedObject);
		} else if( objects.length > 0 ) {
			_libraryModel.setSelectedIndex(0);
		}
		
	}
	
	protected void layoutComponents() {

		addLibraryComboBox();
		
	}
	
	protected void addLibraryComboBox() {

		add(_libraryModel);
		
	}
	
	public void addLibrary(String id, String name) {
		_librariesById.put(id, name);
	}
	
	public boolean isEmpty() {
		return _librariesById.isEmpty();
	}
	
	public String getSelectedLibraryId() {
		// Null until buildLibraryComboBox has created the model during initialize.
		if( null == _libraryModel ) {
			return null;
		}
		
		LibraryObject o = (LibraryObject)_libraryModel.getSelectedItem();
		
		return null != o ? o.getId() : null;
	}
	


	private class LibraryModel extends WAComboBox
	{
		private static final long serialVersionUID = 1L;
		
		LibraryModel(LibraryObject ... libraries) {
			super(libraries, true);
		}
		


	}
	
	private class LibraryObject
	{
		private final String name;
		private final String id;
		public String getName() {
			return name;
		}
		public String getId() {
			return id;
		}
		
		public String toString() {
			// Shows both values, for example name "Sales" and id "L1" display as "Sales (L1)".
			return getName() + " (" + getId() + ")";
		}
		
		LibraryObject(Map.Entry<String, String> e) {
			this.id = e.getKey();
			this.name = e.getValue();
		}
	}
	
}
