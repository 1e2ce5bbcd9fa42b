package gui_builder;

import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import main.Main;

import utils.LimitedDocument;

/**
 * Frame for choosing the download type, the mode, the start and end
 * references and the path where the downloaded file is saved.
 */
public final class DownloadTypesFrame extends JFrame {
	
	//actionHandler - object for handling ui events
	private ReportActionListener actionHandler = null;
	//contentPanel - container
	private JPanel contentPanel = null;

	//downloadTypeLabel - associated with type radio buttons
	private JLabel downloadTypeLabel = null;
	//modeLabel - associated with mode radio buttons
	private JLabel modeLabel = null;
	//startRefLabel - label associated with startRefField
	private JLabel startRefLabel = null;
	//endRefLabel - label associated with endRefField
	private JLabel endRefLabel = null;
	//pathLabel - label associated with pathField
	private JLabel pathLabel = null;
	//startButton - button for starting download
	private JButton startButton = null;
	//browseButton - button for opening dialog to select path
	private JButton browseButton = null;
	
	// Radio buttons section
	//mfdRadio - radio button
	public JRadioButton mfdRadio = null; 
	// mfRadio - radio button
	public JRadioButton mfRadio = null;
	// sbRadio - radio button
	public JRadioButton sbRadio = null;
	// tdmRadio - radio button
	public JRadioButton tdmRadio = null;
	// dateRadio - radio button
	public JRadioButton dateRadio = null;
	// crzRadio - radio button
	public JRadioButton crzRadio = null;
	// cooRadio - radio button
	public JRadioButton cooRadio = null;
	// totalRadio - radio button
	public JRadioButton totalRadio = null; 
	// typeGroup - containing all type radio buttons
	private ButtonGroup typeGroup = null;
	// modeGroup - containing all mode radio buttons
	private ButtonGroup modeGroup = null;
	//startRefField - box for entering start reference offset for download
	public JFormattedTextField startRefField = null;
	//endRefField - box for entering end reference offset for download
	public JFormattedTextField endRefField = null;
	//pathField - field for entering path for saving downloads
	public JFormattedTextField pathField = null;
	
	
	// constructor 
	public DownloadTypesFrame() {
		// define icon to appear
        Toolkit kit = Toolkit.getDefaultToolkit();
        Image img = kit.getImage(this.getClass().getResource(
				"/images/Bematech.png"));
        this.setIconImage(img);
		
		// Definicao do comportamento da interface grafica
		 
		// label associated with download type
		downloadTypeLabel = new JLabel();
		downloadTypeLabel.setBounds(new Rectangle(15, 35, 170, 15));
		downloadTypeLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		downloadTypeLabel.setText("Escolha o tipo de Download");
		
		//radio button- MFD
		mfdRadio = new JRadioButton("MFD");
		mfdRadio.setBounds(new Rectangle(15, 58, 50, 15));
		//radio button - MF
		mfRadio = new JRadioButton("MF");
		mfRadio.setBounds(new Rectangle(75, 58, 50, 15));
		//radio button - SB
		sbRadio = new JRadioButton("SB");
		sbRadio.setBounds(new Rectangle(135, 58, 50, 15));
		//radio button - TDM
		tdmRadio = new JRadioButton("TDM");
		tdmRadio.setBounds(new Rectangle(195, 58, 50, 15));
		
		// Attaching handler to radio buttons
		mfdRadio.addActionListener(getHandler());
		// getHandler creates the listener only once, so all eight radio buttons and both buttons
		// share one ReportActionListener built with this frame.
		mfRadio.addActionListener(getHandler());
		sbRadio.addActionListener(getHandler());
		tdmRadio.addActionListener(getHandler());

		// add all the radio buttons to button type group 
		typeGroup = new ButtonGroup();
		// The group makes the four download types mutually exclusive, so only one can be selected
		// at a time.
		typeGroup.add(mfdRadio);
		typeGroup.add(mfRadio);
		typeGroup.add(sbRadio);
		typeGroup.add(tdmRadio);

		// set mfd radio button selected by default
		mfdRadio.setSelected(true);

		// label associated with mode of download
		modeLabel = new JLabel();
		modeLabel.setBounds(new Rectangle(15, 105, 170, 15));
		modeLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		modeLabel.setText("Escolha o Modo");
		
		//radio button - date
		dateRadio = new JRadioButton("Por Data");
		dateRadio.setBounds(new Rectangle(15, 128, 70, 15));
		//radio button - crz
		crzRadio = new JRadioButton("Por CRZ");
		crzRadio.setBounds(new Rectangle(85, 128, 70, 15));
		//radio button - coo
		cooRadio = new JRadioButton("Por COO");
		cooRadio.setBounds(new Rectangle(155, 128, 70, 15));
		//radio button - total
		totalRadio = new JRadioButton("Total");
		totalRadio.setBounds(new Rectangle(225, 128, 70, 15));
		
		// Attaching handler to radio buttons
		dateRadio.addActionListener(getHandler());
		crzRadio.addActionListener(getHandler());
		cooRadio.addActionListener(getHandler());
		totalRadio.addActionListener(getHandler());
		
		// add all the radio buttons to mode group 
		modeGroup = new ButtonGroup();
		// This is a separate group, so choosing a mode does not clear the chosen type and vice
		// versa.
		modeGroup.add(dateRadio);
		modeGroup.add(crzRadio);
		modeGroup.add(cooRadio);
		modeGroup.add(totalRadio);
		
		// set date mode as default
		dateRadio.setSelected(true);
		
		// label associated with start ref. box
		startRefLabel = new JLabel();
		startRefLabel.setBounds(new Rectangle(15, 175, 170, 15));
		startRefLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		startRefLabel.setText("Referência Inicial");
		
		// label associated with end ref. box
		endRefLabel = new JLabel();
		endRefLabel.setBounds(new Rectangle(15, 225, 170, 15));
		endRefLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		endRefLabel.setText("Referência Final");
		
		// label associated with path of the file. box
		pathLabel = new JLabel();
		pathLabel.setBounds(new Rectangle(15, 275, 250, 15));
		pathLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		pathLabel.setText("Selecione o local para gravação do arquivo");

		//panel to hold all the UI elements
		contentPanel = new JPanel();
		// With a null layout every component sits at its absolute setBounds pixel position. Each
		// label is 20 px above its field (175/195, 225/245, 275/295), so moving one means moving
		// its partner too.
		contentPanel.setLayout(null);
		
		// add radio buttons, labels, fields and buttons to panel
		contentPanel.add(mfdRadio, null);
		contentPanel.add(mfRadio, null);
		contentPanel.add(sbRadio, null);
		contentPanel.add(tdmRadio, null);
		contentPanel.add(dateRadio, null);
		contentPanel.add(crzRadio, null);
		contentPanel.add(cooRadio, null);
		contentPanel.add(totalRadio, null);
		contentPanel.add(downloadTypeLabel, null);
		contentPanel.add(modeLabel, null);
		contentPanel.add(startRefLabel, null);
		contentPanel.add(endRefLabel, null);
		contentPanel.add(pathLabel, null);
		// These getters create their component on first call, so the field and button objects come
		// into existence here.
		contentPanel.add(getStartRefField(), null);
		contentPanel.add(getEndRefField(), null);
		contentPanel.add(getPathField(), null);
		contentPanel.add(getStartButton(), null);
		contentPanel.add(getBrowseButton(), null);
				
		// setting properties of the frame
		this.setContentPane(contentPanel);
		this.setTitle("Tipos de Download");
		// Closing disposes only this frame and leaves the rest of the application running.
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// A height of 400 leaves room for the start button, which runs from y=340 to y=360.
		this.setBounds(new Rectangle(0, 0, 393, 400));
		
		// This is called after setBounds, so the final size is known when the frame is centred on
		// Layout.principalUI.
		this.setLocationRelativeTo(Layout.principalUI);
	}

	/**
	 * Handler for UI events
	 * @return actionHandler
	 */
	private ReportActionListener getHandler() {
		// The same lazy single instance is returned to every caller.
		if (actionHandler == null) {
			actionHandler = new ReportActionListener(this);
		}
		return actionHandler;
	}

	/**
	 * Field for entering start ref. for download.
	 * @return startRefField
	 */
	
	private JFormattedTextField getStartRefField() {
		if (startRefField == null) {
			startRefField = new JFormattedTextField();
			startRefField.setBounds(new Rectangle(15, 195, 70, 20));
			startRefField.setToolTipText("Entre com a Referência Inicial");
			// Both reference fields get a LimitedDocument(9), so they share one input rule.
			startRefField.setDocument(new LimitedDocument(9));
		}
		return startRefField;
	}

	/**
	 * Field for entering end ref. for download.
	 * @return endRefField
	 */

	private JFormattedTextField getEndRefField() {
		if (endRefField == null) {
			endRefField = new JFormattedTextField();
			endRefField.setBounds(new Rectangle(15, 245, 70, 20));
			endRefField.setToolTipText("Entre com a Referência Final");
			endRefField.setDocument(new LimitedDocument(9));
		}
		return endRefField;
	}

	/**
	 * Box for the path where the downloaded file is saved
	 * @return pathField
	 */
	
	private JFormattedTextField getPathField() {
		if (pathField == null) {
			pathField = new JFormattedTextField();
			pathField.setBounds(new Rectangle(15, 295, 280, 20));
			// The field is pre-filled only when a global path exists; otherwise it starts blank.
			if (!Main.globalPath.isEmpty()) {
				pathField.setText(Main.globalPath);
			}
		}
		return pathField;
	}
	
	/**
	 * Button for starting download
	 * @return startButton
	 */

	private JButton getStartButton() {
		if (startButton == null) {
			startButton = new JButton();
			startButton.setBounds(new Rectangle(15, 340, 70, 20));
			startButton.setFont(new Font("Dialog", Font.PLAIN, 12));
			startButton.setText("Iniciar");
			startButton.addActionListener(getHandler());
		}
		return startButton;
	}
	
	/**
	 * Button for choosing path for the download
	 * @return browseButton
	 */

	private JButton getBrowseButton() {
		if (browseButton == null) {
			browseButton = new JButton();
			// The browse button sits just right of the path field, which ends at x=295.
			browseButton.setBounds(new Rectangle(300, 294, 40, 20));
			browseButton.setFont(new Font("Dialog", Font.PLAIN, 12));
			browseButton.setText("...");
			browseButton.addActionListener(getHandler());
		}
		return browseButton;
	}
	
}
