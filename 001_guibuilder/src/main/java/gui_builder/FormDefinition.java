package gui_builder;

import java.util.ArrayList;

/**
 * This class has the information that forms the creation of a template. <br>
 * This class will be responsible by keeping every field according its title and created as form to a user fill the information related to that specific template
 */
public final class FormDefinition {
	/**
	 * Stores the title of the template <br>
	 * Every template representation on this class is fully identified by a title
	 */
	private String title;
	/**
	 * Keeps every field that will be part of this template
	 * 
	 */
	private ArrayList fields = new ArrayList();
	/**
	 * Keeps every simple field that will be part of this template
	 * 
	 */
	private ArrayList simpleFields = new ArrayList();
	/**
	 * Sets the title of the template form
	 * 
	 * @param title
	 */
	public final void setTitle(String title) {
		this.title = title;
	}
	/**
	 * Gets the title of the template form
	 * 
	 * @return String title
	 */
	public final String getTitle() {
		return this.title;
	}
	/**
	 * Gets the respective field, based on the given index
	 * 
	 * @param index
	 * @return FormField field
	 * 
	 * @see FormField
	 */
	public final FormField getField(int index) {
		// The index must be within 0 and size-1, otherwise an IndexOutOfBoundsException is thrown.
		return (FormField)this.fields.get(index);
	}
	/**
	 * Gets the list of fields
	 * 
	 * @return ArrayList values
	 */
	public final ArrayList getFields() {
		// This returns the live list, so callers can add to it without going through addField.
		return this.fields;
	}
	
	/**
	 * Simple fields (TextInputField) are kept in their own list, separate from fields, and this
	 * also returns the live list.
	 */
	public final ArrayList getSimpleFields() {
		return this.simpleFields;
	}
	
	/**
	 * Adds a field to the list
	 * 
	 * @param field
	 */
	public final void addField(FormField field) {
		this.fields.add(field);
	}
	/**
	 * Adds a simple field to the list
	 * 
	 * @param field
	 */
	public final void addSimpleField(TextInputField field) {
		// Fields are kept in insertion order, and duplicates are not rejected.
		this.simpleFields.add(field);
	}
}
