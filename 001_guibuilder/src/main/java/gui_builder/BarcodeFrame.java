/*
 * Builds a fixed-size Swing window for entering barcode settings and data. A settings panel holds
 * the type, thickness, text-position, height, margin and font-style controls, beside Generate and
 * Clear buttons and a text area for the barcode content. Every component is placed with absolute
 * bounds inside panels that have no layout manager. The type combo and both buttons share one
 * lazily created BarcodeActionListener that is given this frame, so it can read the public fields
 * holding the controls. The caller's source text area is stored last, after all controls exist.
 */
package gui_builder;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

import utils.LengthLimitedDocument;
import utils.NumericDocument;

/**
 * This class consists of a complete interface for barcode generation with all listening capabilities
 */

public final class BarcodeFrame extends javax.swing.JFrame {
	
	//Variables
	private BarcodeActionListener actionListener = null;
	/**
	 * Null until the constructor builds it; the whole panel-building block runs only while this is
	 * still null.
	 */
	public JPanel contentPanel = null;
	public JPanel auxPanel;
	/**
	 * extraPanel is never built here; it stays null until setExtraPanel supplies one.
	 */
	private JPanel settingsPanel, extraPanel, textPanel;

	private JLabel typeLabel, heightLabel, widthLabel, positionLabel, characterLabel, 
						fontLabel, marginLabel, leftLabel;
	public JLabel  statusLabel, detailLabel, noteLabel, hintLabel;
	public JComboBox codeTypeCombo, thicknessCombo, textPositionCombo, fontCombo, marginCombo, 
							leftCombo, extraCombo; 
	public JFormattedTextField heightField = null, marginField = null, outputSizeField = null;
	public JRadioButton normalRadio, condensedRadio;
	/**
	 * Makes normalRadio and condensedRadio mutually exclusive, so selecting one clears the other.
	 */
	private ButtonGroup radioGroup;
	private JButton generateButton, clearButton;
	/**
	 * This <b>JTextArea</b> contains the barcode data.
	 */
	public JTextArea textArea, sourceArea;
	/**
	 * Only assigned through setOptionCheckBox, so it is null until a caller sets it.
	 */
	private JCheckBox optionCheckBox;
	
	//Constructor
	/**
	 * Creates a new <b>BarcodeFrame</b> object
	 */
	public BarcodeFrame(JTextArea sourceArea) throws java.text.ParseException {
		setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/Bematech.png")));
		if (contentPanel == null) {
			contentPanel = new JPanel();
			// With a null layout every child needs explicit bounds; a component added without
			// setBounds keeps a zero size and does not show.
			contentPanel.setLayout(null);

			//Components for "Settings" panel
			if (settingsPanel == null) {
				settingsPanel = new JPanel();
				// Bounds are pixels relative to contentPanel: x, y, width, height, so this panel
				// fills the left 240 by 330 area.
				settingsPanel.setBounds(new Rectangle(5, 5, 240, 330));
				settingsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
				settingsPanel.setLayout(null);
				typeLabel = new JLabel();
				typeLabel.setBounds(new Rectangle(10, 25, 100, 15));
				typeLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
				typeLabel.setText("Tipo");
				heightLabel = new JLabel();
				heightLabel.setBounds(new Rectangle(10, 75, 100, 15));
				heightLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
				heightLabel.setText("Altura");
				widthLabel = new JLabel();
				widthLabel.setBounds(new Rectangle(10, 125, 100, 15));
				widthLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
				widthLabel.setText("Largura");
				positionLabel = new JLabel();
				positionLabel.setBounds(new Rectangle(10, 175, 100, 15));
				positionLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
				// positionLabel at y=175 and characterLabel at y=190 stack into a two-line caption
				// that spans the text-position combo placed at y=182.
				positionLabel.setText("Posi\u00e7\u00e3o do");
				characterLabel = new JLabel();
				characterLabel.setBounds(new Rectangle(10, 190, 100, 15));
				characterLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
				characterLabel.setText("Caracter");
				fontLabel = new JLabel();
				fontLabel.setBounds(new Rectangle(10, 240, 100, 15));
				fontLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
				fontLabel.setText("Fonte");
				marginLabel = new JLabel();
				marginLabel.setBounds(new Rectangle(10, 290, 100, 15));
				marginLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
				marginLabel.setText("Margem");
				// marginLabel at y=290 and leftLabel at y=305 form a two-line caption around
				// marginField at y=297.
				leftLabel = new JLabel();
				leftLabel.setBounds(new Rectangle(10, 305, 100, 15));
				leftLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
				leftLabel.setText("Esquerda");
				
				settingsPanel.add(typeLabel);
				settingsPanel.add(heightLabel);
				settingsPanel.add(widthLabel);
				settingsPanel.add(positionLabel);
				settingsPanel.add(characterLabel);
				settingsPanel.add(fontLabel);
				settingsPanel.add(marginLabel);
				settingsPanel.add(leftLabel);
	
				//Barcode Type Combo
				if (codeTypeCombo == null)
				{
					codeTypeCombo = new JComboBox();
					String [] barType = {"EAN-8", "EAN-13", "CODE 39", 
							"CODE 93", "CODE 128", "PDF-417", 
							"UPC-A", "UPC-E", "ITF", "MSI", 
							"ISBN", "PLESSEY", "CODABAR", "QRCODE"};
					codeTypeCombo.setModel(new DefaultComboBoxModel(barType));
					codeTypeCombo.setBounds(new Rectangle(80, 22, 100, 20));
					// Selecting a barcode type fires an ActionEvent to the same shared listener as
					// the two buttons; getActionListener creates it on its first call.
					codeTypeCombo.addActionListener(this.getActionListener());
					codeTypeCombo.setEnabled(true);
					
				}
				settingsPanel.add(codeTypeCombo);
	
				//Thickness Combo
				if (thicknessCombo == null)
				{
					thicknessCombo = new JComboBox();
					String [] thickness = {"FINO", "M\u00c9DIO", "GROSSO"};
					thicknessCombo.setModel(new DefaultComboBoxModel(thickness));
					thicknessCombo.setBounds(new Rectangle(80, 122, 100, 20));
					// setSelectedItem picks the model entry equal to this string, so the middle
					// thickness of the three starts selected.
					thicknessCombo.setSelectedItem("M\u00c9DIO");
					thicknessCombo.setEnabled(true);
					
				}
				settingsPanel.add(thicknessCombo);
		
				//Text Position Combo
				if (textPositionCombo == null)
				{
					textPositionCombo = new JComboBox();
					String [] textPosition = {"Acima do c\u00f3digo", "Abaixo do c\u00f3digo", "Abaixo e acima do c\u00f3digo", "Sem caracteres"};
					textPositionCombo.setModel(new DefaultComboBoxModel(textPosition));
					textPositionCombo.setBounds(new Rectangle(80, 182, 140, 20));
					// Starts on the second of the four positions, the one below the code.
					textPositionCombo.setSelectedItem("Abaixo do c\u00f3digo");
					textPositionCombo.setEnabled(true);
					
				}
				settingsPanel.add(textPositionCombo);
	
				//Height Field
				if (heightField == null)
				{
					heightField = new JFormattedTextField();
					heightField.setBounds(new Rectangle(80, 72, 35, 20));
					// The document is installed before setText, so the initial "162" is written
					// into the NumericDocument; calling setText first would put the text into the
					// default document that setDocument then replaces.
					heightField.setDocument(new NumericDocument(3));
					heightField.setText("162");
					heightField.setEditable(true);
					heightField.setEnabled(true);
				}
				settingsPanel.add(heightField);
	
				//Margin Field
				if (marginField == null)
				{
					marginField = new JFormattedTextField();
					marginField.setBounds(new Rectangle(80, 297, 35, 20));
					marginField.setDocument(new NumericDocument(3));
					// Same order as heightField: the document is set first, then the starting
					// value "0" goes into it.
					marginField.setText("0");
					marginField.setEditable(true);
					marginField.setEnabled(true);
				}
				settingsPanel.add(marginField);
				
				radioGroup = new ButtonGroup();
				// getNormalRadio and getCondensedRadio create their button on the first call and
				// return it afterwards, so the group and the panel receive the same instances.
				radioGroup.add(getNormalRadio());
				radioGroup.add(getCondensedRadio());
	
				settingsPanel.add(getNormalRadio());
				settingsPanel.add(getCondensedRadio());
	
			}
			contentPanel.add(settingsPanel);
	
			//Generate Button
			if (generateButton == null)
			{
				generateButton = new JButton();
				generateButton.setBounds(new Rectangle(20, 355, 120, 30));
				generateButton.setFont(new Font("Dialog", Font.PLAIN, 12));
				generateButton.setText("Gerar");
				// With no explicit action command, the button's text "Gerar" is what the listener
				// receives as the event's action command.
				generateButton.addActionListener(getActionListener());
			}
			contentPanel.add(generateButton);
	
			//Clear Button
			if (clearButton == null)
			{
				clearButton = new JButton();
				clearButton.setBounds(new Rectangle(170, 355, 120, 30));
				clearButton.setFont(new Font("Dialog", Font.PLAIN, 12));
				clearButton.setText("Limpar");
				clearButton.addActionListener(getActionListener());
			}
			contentPanel.add(clearButton);
	
			//Barcode Data
			if (textPanel == null) {
				textPanel = new JPanel();
				// Placed to the right of the settings panel, which ends at x=245.
				textPanel.setBounds(new Rectangle(245, 220, 250, 118));
				textPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Texto"));
				textPanel.setLayout(null);
				if (textArea == null) {
					textArea = new JTextArea();
					textArea.setBounds(new Rectangle(20, 30, 200, 62));
					textArea.setBorder(javax.swing.BorderFactory.createLineBorder(Color.black));
					textArea.setLineWrap(true);
					textArea.setWrapStyleWord(true);
					textArea.setColumns(23);
					textArea.setRows(3);
					textArea.setEditable(true);
					// Set before setText for the same reason as the numeric fields: the default
					// "1234567" must land in the length-limited document.
					textArea.setDocument(new LengthLimitedDocument(69));
					textArea.setText("1234567");
				}
				textPanel.add(textArea);
			}
			contentPanel.add(textPanel);
		}
		this.setContentPane(contentPanel);
		this.setTitle("Gera\u00e7\u00e3o de C\u00f3digo de Barras");
		// Closing disposes only this frame and leaves the rest of the application running.
		this.setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);	
		this.setBounds(new Rectangle(0, 0, 530, 430));
		// Centers the frame over the component in Layout.principalUI; Swing centers on screen when
		// that component is null.
		this.setLocationRelativeTo(Layout.principalUI);
		// Keeps the caller's text area in a public field, so code holding this frame, such as the
		// listener given this, can reach it.
		this.sourceArea = sourceArea;
	}

	//Private
	private JRadioButton getNormalRadio() {
		// Lazy creation makes repeated calls return one button, which the constructor relies on
		// when it adds the same radio to both the group and the panel.
		if(normalRadio == null) {
			normalRadio = new JRadioButton("Normal");
			normalRadio.setBounds(new Rectangle(10, 257, 60, 20));
		}
		return normalRadio;
	}


	private JRadioButton getCondensedRadio() {
		if(condensedRadio == null) {
			condensedRadio = new JRadioButton("Condensada");
			condensedRadio.setBounds(new Rectangle(90, 257, 100, 20));
			// Condensed starts selected; because it is in the group, the normal radio starts
			// cleared.
			condensedRadio.setSelected(true);
		}
		return condensedRadio;
	}


	private BarcodeActionListener getActionListener() {
		// Created once and reused, so the type combo and both buttons all report to a single
		// object bound to this frame.
		if (actionListener == null) {
			actionListener = new BarcodeActionListener(this);
		}
		return actionListener;
	}
	/**
	 * Gets the value of the expansion panel
	 * 
	 * @return JPanel extraPanel
	 */
	public final JPanel getExtraPanel() {
		// Returns null unless setExtraPanel was called first.
		return extraPanel;
	}
	
	/**
	 * Sets the parameter for expansion panel
	 * 
	 * @param extraPanel
	 */
	public final void setExtraPanel(JPanel extraPanel) {
		this.extraPanel = extraPanel;
	}
	
	/**
	 * Gets the value of the checkBox
	 * 
	 * @return
	 */
	public final JCheckBox getOptionCheckBox() {
		return optionCheckBox;
	}


	/**
	 * Sets the parameter for the optionCheckBox
	 * 
	 * @param optionCheckBox
	 */
	public final void setOptionCheckBox(JCheckBox optionCheckBox) {
		this.optionCheckBox = optionCheckBox;
	}

}
