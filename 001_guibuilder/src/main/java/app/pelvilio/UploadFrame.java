/*
 * Builds a fixed-size Swing window with static instructions about the command buffer's three
 * parameters, three empty status labels, and send, clear and choose-file buttons, all placed by
 * absolute pixel bounds on one panel. The three buttons share one FirmwareController, created
 * lazily with a reference to this frame, so every click on them reaches that single listener. The
 * status, progress and detail labels are public so code holding the frame can write progress text
 * into them. Nothing else in the frame changes after construction.
 */
package app.pelvilio;

import gui_builder.Layout;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class UploadFrame extends JFrame {
	/**
	 * Created on the first getListener call and reused afterwards, so the frame never holds more
	 * than one controller.
	 */
	private FirmwareController listener = null;

	private JPanel panel = null;
	private JLabel instructionLabel = null;
	private JLabel paramsLabel = null;
	private JLabel firstByteLabel = null;
	private JLabel secondBytesLabel = null;
	private JLabel thirdPartLabel = null;
	
	/**
	 * Start with empty text, and they are the only labels that code outside the frame can reach.
	 */
	public JLabel statusLabel = null;
	public JLabel progressLabel = null;
	public JLabel detailLabel = null;
	
	private JButton sendButton = null;
	private JButton clearButton = null;
	private JButton chooseFileButton = null;

	public UploadFrame() {
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(
				getClass().getResource("/images/Bematech.png")));
		// Builds every label and button before the panel becomes the content pane; the buttons
		// come from the lazy getters, which also attach the listener.
		if (panel == null) {
			instructionLabel = new JLabel();
			instructionLabel.setBounds(new Rectangle(15, 38, 260, 15));
			instructionLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
			instructionLabel.setText("Este Comando deve ser executado em MIL");
			paramsLabel = new JLabel();
			paramsLabel.setBounds(new Rectangle(15, 68, 310, 15));
			paramsLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
			paramsLabel.setText("O Buffer de "+"Comando"+" possui os seguintes par"+(char)226+"metros:");
			firstByteLabel = new JLabel();
			firstByteLabel.setBounds(new Rectangle(15, 98, 290, 15));
			firstByteLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
			firstByteLabel.setText("1 - Primeiro Byte para Progresso ou Final do Upload");
			
			secondBytesLabel = new JLabel();
			secondBytesLabel.setBounds(new Rectangle(15, 128, 260, 15));
			secondBytesLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
			secondBytesLabel.setText("2 - Dois Bytes para Contagem do Pacote");
			
			thirdPartLabel = new JLabel();
			thirdPartLabel.setBounds(new Rectangle(15, 158, 270, 15));
			thirdPartLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
			thirdPartLabel
					.setText("3 - O Restante do BCD com a parte do arquivo");
			statusLabel = new JLabel();
			statusLabel.setBounds(new Rectangle(15, 235, 170, 15));
			statusLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
			statusLabel.setText("");
			
			progressLabel = new JLabel();
			progressLabel.setBounds(new Rectangle(15, 265, 270, 15));
			progressLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
			progressLabel.setText("");
			
			detailLabel = new JLabel();
			detailLabel.setBounds(new Rectangle(15, 285, 270, 15));
			detailLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
			detailLabel.setText("");
			panel = new JPanel();
			// With no layout manager, each component appears only where its setBounds rectangle
			// puts it, so moving or resizing one means editing its coordinates by hand.
			panel.setLayout(null);
			panel.add(instructionLabel, null);
			panel.add(paramsLabel, null);
			panel.add(firstByteLabel, null);
			panel.add(secondBytesLabel, null);
			panel.add(thirdPartLabel, null);
			panel.add(statusLabel, null);
			panel.add(progressLabel, null);
			panel.add(detailLabel, null);
			panel.add(getSendButton(), null);
			panel.add(getClearButton(), null);
			panel.add(getChooseFileButton(), null);
		}
		this.setContentPane(panel);
		this.setTitle("Upload do Software B"+(char)225+"sico");
		// Closing disposes this window only, rather than ending the whole application.
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		this.setBounds(new Rectangle(0, 0, 393, 400));
		// Centres the window over the principal UI component; Swing centres it on screen instead
		// if that reference is null.
		this.setLocationRelativeTo(Layout.principalUI);
	}

	/**
	 * Lazily creates the one controller shared by all three buttons; each button getter calls
	 * this, so whichever runs first creates it.
	 */
	private FirmwareController getListener() {
		if (listener == null) {
			listener = new FirmwareController(this);
		}
		return listener;
	}

	private JButton getSendButton() {
		if (sendButton == null) {
			sendButton = new JButton();
			sendButton.setBounds(new Rectangle(15, 340, 70, 20));
			sendButton.setFont(new Font("Dialog", Font.PLAIN, 12));
			sendButton.setText("Enviar");
			sendButton.addActionListener(getListener());
		}
		return sendButton;
	}
	
	private JButton getChooseFileButton() {
		if (chooseFileButton == null) {
			chooseFileButton = new JButton();
			chooseFileButton.setBounds(new Rectangle(15, 185, 140, 40));
			chooseFileButton.setText("Escolher Arquivo...");
			chooseFileButton.setFont(new Font("Dialog", Font.PLAIN, 12));
			chooseFileButton.addActionListener(getListener());
		}
		return chooseFileButton;
	}

	private JButton getClearButton() {
		if (clearButton == null) {
			clearButton = new JButton();
			clearButton.setBounds(new Rectangle(101, 340, 75, 20));
			clearButton.setText("Limpar");
			clearButton.setFont(new Font("Dialog", Font.PLAIN, 12));
			clearButton.addActionListener(getListener());
		}
		return clearButton;
	}

}
