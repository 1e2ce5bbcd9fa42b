package gui_builder;

import java.awt.Dimension;
import java.awt.dnd.DropTarget;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

import utils.LengthLimitedDocument;
import utils.TextAreaPopupMenu;
import utils.TextFieldPopupMenu;

/**
 * This class represent a dynamic creation of Fields <br>
 * Every Field created based on this class has his Label and Field
 */
public final class FormField{
	/**
	 * Field head "Label"
	 * 
	 * @see JLabel
	 */
	private JLabel label;
	/**
	 * Field "TextField"
	 * 
	 * @see JTextField
	 */
	private JTextField textField;
	/**
	 * Field "TextArea"
	 * 
	 */
	private JTextArea textArea;
	
	/**
	 * The scroll pane only exists after buildTextArea; until then it is null.
	 */
	private JScrollPane scrollPane;
	/**
	 * Creates the Label for this Field
	 */
	public FormField() {
		// Only the label is built here. The text field and the text area stay null until their
		// build method is called.
		this.label = new JLabel();
	}
	/**
	 * Sets the Label's text for this Field
	 * 
	 * @param text
	 */
	public final void setLabelText(String text) {
		this.label.setText(text);
	}

	/**
	 * Creates dynamically a TextField with the respective parameters
	 * 
	 * @param name
	 * @param templateName
	 * @param message
	 * @param fieldSize
	 */
	public final void buildTextField(String name, String templateName, String message, int fieldSize) {
		this.textField = new JTextField();
		// The preferred width of 5 leaves the real width to the container's layout.
		this.textField.setPreferredSize(new Dimension(5, 20));
		// The document is installed before setText, so templateName goes in through the fieldSize
		// limit.
		this.textField.setDocument(new LengthLimitedDocument(fieldSize));
		this.textField.setName(name);
		this.textField.setText(templateName);
		TextFieldPopupMenu popup = new TextFieldPopupMenu(this.textField);
		// From here on the field is the popup's target component, and the setup below applies to
		// that.
		this.textField = (JTextField)popup.getTargetComponent();
		
		// An inactive DropTarget turns off drag-and-drop into the field.
		DropTarget dt = new DropTarget();		   
		dt.setActive(false);
		this.textField.setDropTarget(dt);
		
		// Tooltips show plain text on one line, so newlines become HTML breaks. Example: "a\nb"
		// becomes "<html><center>a<br>b</center>". A null message throws.
		if(message.contains("\n")) {
			String newString = message.replaceAll("\n", "<br>");
			message = "<html><center>" + newString + "</center>";
		}
		this.textField.setToolTipText(message);
	}
	
	public final void buildTextArea(String name, String templateName, String message, int fieldSize) {
		this.textArea = new JTextArea();
		this.textArea.setDocument(new LengthLimitedDocument(fieldSize));
		this.textArea.setName(name);
		this.textArea.setText(templateName);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.setColumns(30);
		textArea.setRows(5);
		TextAreaPopupMenu menu = new TextAreaPopupMenu(this.textArea, true);
		
		textArea = (JTextArea) menu.getTargetComponent();
		
		DropTarget dt = new DropTarget();
		dt.setActive(false);
		textArea.setDropTarget(dt);
		
		if(message.contains("\n")) {
			String newString = message.replaceAll("\n", "<br>");
			message = "<html><center>" + newString + "</center>";
		}
		textArea.setToolTipText(message);		
		// The text area lives inside this always-scrolling pane, so containers should add
		// getScrollPane() rather than the area itself.
		scrollPane = new JScrollPane(textArea);
		scrollPane.setPreferredSize(new Dimension(5, 100));
		scrollPane.setVerticalScrollBarPolicy(
		  ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
	}
		
	/**
	 * Gets the value of the Label
	 * 
	 * @return Label
	 */
	public final JLabel getLabel() {
		return this.label;
	}
	
	/**
	 * Gets the value for the TextField
	 * 
	 * @return TextField
	 */
	public final JTextField getTextField() {
		return this.textField;
	}
	/**
	 * Gets the value for the TextArea
	 * 
	 * @return TextArea
	 */
	public final JTextArea getTextArea() {
		return this.textArea;
	}
	/**
	 * This method return the 
	 * scrollPane for the textArea
	 * 
	 * @return JScrollPane
	 */
	public final JScrollPane getScrollPane() {
		return scrollPane;
	}

}
