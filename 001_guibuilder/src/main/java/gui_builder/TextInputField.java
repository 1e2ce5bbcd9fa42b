package gui_builder;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * This class represent a dynamic creation of Fields <br>
 * Every Field created based on this class has his Label and Field
 */
public final class TextInputField{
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
	 * Creates the Label and the TextField for this Field
	 */
	public TextInputField() {
		this.label = new JLabel();
		// Unlike FormField, the text field is created up front, so getTextField never returns
		// null.
		this.textField = new JTextField();
		this.textField.setPreferredSize(new Dimension(5, 20));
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
	 * Configures the TextField with the respective parameters
	 * 
	 * @param name
	 * @param templateName
	 * @param message
	 */
	public final void configureTextField(String name, String templateName, String message) {
		this.textField.setName(name);
		this.textField.setText(templateName);
		// The tooltip uses the same newline-to-HTML conversion as FormField. A null message throws
		// here.
		if(message.contains("\n")) {
			String newString = message.replaceAll("\n", "<br>");
			message = "<html><center>" + newString + "</center>";
		}
		this.textField.setToolTipText(message);
	}
	
	/**
	 * Gets the value for the TextField
	 * 
	 * @return TextField
	 */
	public final JTextField getTextField() {
		return this.textField;
	}
	
}
