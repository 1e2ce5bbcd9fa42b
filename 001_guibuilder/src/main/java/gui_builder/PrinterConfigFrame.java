/*
 * Builds the printer settings window: a panel without a layout manager that holds absolutely
 * positioned labels, radio-button pairs and text fields. Each one starts from a static value on
 * Main, read when the frame is constructed. The constructor creates the labels and radio groups
 * inline, builds the other components through lazy getters, and then installs the panel as the
 * content pane. The buttons and most radios report to one ConfigActionListener, which is given
 * this frame, and the input components are public fields so that listener can read and change
 * them. Nothing in this class writes back to Main.
 */
package gui_builder;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import main.Main;
import printer.driver.PortConnection;

/**
 * Classe responsável pela interface relativa às configurações da impressora
 */
public final class PrinterConfigFrame extends JFrame {
	
	/**
	 * Created on first use by getListener and then shared by every component registered with it,
	 * so all events from this window reach one object.
	 */
	private ConfigActionListener listener=null;
	
	private JPanel panel=null;
	private JLabel portLabel=null;
	private JLabel statusRequestLabel=null;
	private JLabel protocolLabel=null;
	private JLabel triesLabel=null;
	private JLabel wakTimeLabel=null;
	private JLabel timeoutLabel=null;
	private JLabel outputConfigLabel=null;
	private JLabel timeBetweenLabel=null;
	private JLabel outputSizeLabel=null;
	private JLabel autoIncLabel=null;
	private JLabel summaryLabel=null;
	private JButton saveButton=null;
	private JButton connectButton=null;
	private JButton refreshPortsButton=null;
	private JButton disconnectButton=null;
	/**
	 * Public so the listener, which receives this frame, can read the chosen option; each Sim/Não
	 * pair sits in its own ButtonGroup, so selecting one clears the other.
	 */
	public JRadioButton statusYesRadio=null;
	public JRadioButton statusNoRadio=null;
	private ButtonGroup statusGroup=null;
	public JRadioButton simpleRadio=null;
	public JRadioButton debugRadio=null;
	public JRadioButton errorsOnlyRadio=null;
	private ButtonGroup logLevelGroup=null;
	public JRadioButton autoIncYesRadio=null;
	public JRadioButton autoIncNoRadio=null;
	private ButtonGroup autoIncGroup=null;
	public JRadioButton summaryYesRadio=null;
	public JRadioButton summaryNoRadio=null;
	private ButtonGroup summaryGroup=null;
	/**
	 * Holds the port names as they were when the combo was built; it is public so the listener can
	 * reach it.
	 */
	public JComboBox portComboBox=null;
	/**
	 * Read-only status line, public so the listener can update the text after connecting or
	 * disconnecting.
	 */
	public JTextField portStatusField=null;
	public JTextField triesField=null;
	public JTextField wakTimeField=null;
	public JTextField timeoutField=null;
	public JTextField timeBetweenField=null;
	public JTextField outputSizeField=null;
	
	/**
	 * Lazily creates the listener, so every caller gets the same instance regardless of call
	 * order; the constructor calls it many times and builds it only once.
	 */
	private ConfigActionListener getListener(){
		if(listener==null){
			listener=new ConfigActionListener(this);
		}
		return listener;
	}

    /**
     * Builds every component, sets each initial state from Main, assembles the panel and sizes the
     * window; the component order on the panel does not matter because nothing overlaps.
     */
    public PrinterConfigFrame() {
    	// insere icone na janela
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(this.getClass().getResource("/images/Bematech.png")));
    	// The field initializer has already set panel to null before this body runs, so this block
    	// builds everything for each new frame.
    	if(panel==null){
    		portLabel=new JLabel();
    		// With no layout manager, each component needs explicit pixel bounds (x, y, width,
    		// height) or it gets no size and stays invisible; this label sits at x 15, y 25, 240
    		// wide and 15 tall.
    		portLabel.setBounds(new Rectangle(15,25,240,15));
    		portLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
    		portLabel.setText("Conectar a impressora na seguinte porta:");
    		protocolLabel=new JLabel();
    		protocolLabel.setBounds(new Rectangle(15,185,240,15));
    		protocolLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
    		protocolLabel.setText("Controle do Protocolo:");
    		triesLabel=new JLabel();
    		triesLabel.setBounds(new Rectangle(15,210,80,15));
    		triesLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
    		triesLabel.setText("Tentativas");
    		wakTimeLabel=new JLabel();
    		wakTimeLabel.setBounds(new Rectangle(110,210,120,15));
    		wakTimeLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
    		wakTimeLabel.setText("Tempo de WAK(ms)");
    		timeoutLabel=new JLabel();
    		timeoutLabel.setBounds(new Rectangle(275,210,100,15));
    		timeoutLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
    		timeoutLabel.setText("Timeout(ms)");
    		timeBetweenLabel=new JLabel();
    		timeBetweenLabel.setBounds(new Rectangle(15,240,320,15));
    		timeBetweenLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
    		timeBetweenLabel.setText("Tempo entre aceite de comando e Pedido de Status(ms)");
    		statusRequestLabel=new JLabel();
    		statusRequestLabel.setBounds(new Rectangle(15,265,170,15));
    		statusRequestLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
    		statusRequestLabel.setText("Enviar Solicitação de Status");
    		autoIncLabel=new JLabel();
    		autoIncLabel.setBounds(new Rectangle(15,365,350,15));
    		autoIncLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
    		autoIncLabel.setText("Habilita Incremento Automático de Data nas Repetições");
    		summaryLabel=new JLabel();
    		summaryLabel.setBounds(new Rectangle(15,415,350,15));
    		summaryLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
    		summaryLabel.setText("Habilita Resumo da Execução");
    		outputConfigLabel=new JLabel();
    		outputConfigLabel.setBounds(new Rectangle(15,465,300,15));
    		outputConfigLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
    		outputConfigLabel.setText("Configuração da Saída");
    		outputSizeLabel=new JLabel();
    		outputSizeLabel.setBounds(new Rectangle(15,515,150,15));
    		outputSizeLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
    		outputSizeLabel.setText("Tamanho da saída(kbytes)");
    		
    		statusYesRadio=new JRadioButton("Sim");
    		statusYesRadio.setBounds(new Rectangle(15,288,80,15));
    		statusNoRadio=new JRadioButton("Não");
    		statusNoRadio.setBounds(new Rectangle(115,288,80,15));
    		statusYesRadio.addActionListener(getListener());
    		statusNoRadio.addActionListener(getListener());
    		// The selection is set after both radios are grouped, so exactly one of the pair
    		// starts selected: Main.getStatus true picks Sim and false picks Não.
    		statusGroup=new ButtonGroup();
    		statusGroup.add(statusYesRadio);
    		statusGroup.add(statusNoRadio);
    		if(Main.getStatus){
    			statusYesRadio.setSelected(true);
    		}else{
    			statusNoRadio.setSelected(true);
    		}
    		
    		autoIncYesRadio=new JRadioButton("Sim");
    		autoIncYesRadio.setBounds(new Rectangle(15,385,80,15));
    		autoIncNoRadio=new JRadioButton("Não");
    		autoIncNoRadio.setBounds(new Rectangle(115,385,80,15));
    		autoIncYesRadio.addActionListener(getListener());
    		autoIncNoRadio.addActionListener(getListener());
    		autoIncGroup=new ButtonGroup();
    		autoIncGroup.add(autoIncYesRadio);
    		autoIncGroup.add(autoIncNoRadio);
    		// Same pattern as the status pair, driven by Main.dataAutoInc.
    		if(Main.dataAutoInc){
    			autoIncYesRadio.setSelected(true);
    		}else{
    			autoIncNoRadio.setSelected(true);
    		}
    		
    		summaryYesRadio=new JRadioButton("Sim");
    		summaryYesRadio.setBounds(new Rectangle(15,435,80,15));
    		summaryNoRadio=new JRadioButton("Não");
    		summaryNoRadio.setBounds(new Rectangle(115,435,80,15));
    		summaryYesRadio.addActionListener(getListener());
    		summaryNoRadio.addActionListener(getListener());
    		summaryGroup=new ButtonGroup();
    		summaryGroup.add(summaryYesRadio);
    		summaryGroup.add(summaryNoRadio);
    		// Same pattern again, driven by Main.viewSummary.
    		if(Main.viewSummary){
    			summaryYesRadio.setSelected(true);
    		}else{
    			summaryNoRadio.setSelected(true);
    		}
    		
    		
    		simpleRadio=new JRadioButton("Simples");
    		simpleRadio.setBounds(new Rectangle(15,485,80,15));
    		debugRadio=new JRadioButton("Debug");
    		debugRadio.setBounds(new Rectangle(115,485,80,15));
    		errorsOnlyRadio=new JRadioButton("Somente Erros");
    		errorsOnlyRadio.setBounds(new Rectangle(215,485,100,15));
    		simpleRadio.addActionListener(getListener());
    		debugRadio.addActionListener(getListener());
    		// Debug takes precedence over Simple: with Main.debug and Main.simple both true, Debug
    		// starts selected, and Somente Erros is chosen only when both are false.
    		logLevelGroup=new ButtonGroup();
    		logLevelGroup.add(simpleRadio);
    		logLevelGroup.add(debugRadio);
    		logLevelGroup.add(errorsOnlyRadio);
    		if(Main.debug){
    			debugRadio.setSelected(true);
    		}else if(Main.simple){
    			simpleRadio.setSelected(true);
    		}else{
    			errorsOnlyRadio.setSelected(true);
    		}
    		
			panel=new JPanel();
			// A null layout is what makes the setBounds calls above and in the getters decide
			// where each component appears.
			panel.setLayout(null);
			panel.add(statusYesRadio, null);
			panel.add(statusNoRadio, null);
			panel.add(simpleRadio, null);
			panel.add(debugRadio, null);
			panel.add(errorsOnlyRadio, null);
			panel.add(autoIncYesRadio, null);
			panel.add(autoIncNoRadio, null);
			panel.add(summaryYesRadio, null);
			panel.add(summaryNoRadio, null);
			panel.add(portLabel, null);
			panel.add(statusRequestLabel, null);
			panel.add(protocolLabel, null);
			panel.add(triesLabel, null);
			panel.add(wakTimeLabel, null);
			panel.add(timeoutLabel, null);
			panel.add(outputConfigLabel, null);
			panel.add(timeBetweenLabel, null);
			panel.add(outputSizeLabel, null);
			panel.add(autoIncLabel, null);
			panel.add(summaryLabel, null);
			
			// Each getter creates its component on this first call and configures it before it is
			// added.
			panel.add(getPortComboBox(), null);
			panel.add(getSaveButton(), null);
			panel.add(getConnectButton(), null);
			panel.add(getRefreshPortsButton(), null);
			panel.add(getDisconnectButton(), null);
			panel.add(getPortStatusField(), null);
			panel.add(getTriesField(), null);
			panel.add(getWakTimeField(), null);
			panel.add(getTimeoutField(), null);
			panel.add(getTimeBetweenField(), null);
			panel.add(getOutputSizeField(), null);
    	}
		this.setContentPane(panel);
		this.setTitle("Configurações do WinITFI2 RAT");
		// Closing disposes only this window and leaves the rest of the application running.
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // The 450 by 610 window has to leave room for the lowest component, the Salvar button at y
        // 540 with height 20, so placing anything lower needs a taller frame.
        this.setBounds(new Rectangle(0, 0, 450, 610));
		// Runs after setBounds because centering uses the window's final size.
		this.setLocationRelativeTo(Layout.principalUI); // centraliza a janela
    }
    
	/**
	 * Creates the port selector once, filled with the ports that the shared serial connection
	 * lists at that moment.
	 */
	private JComboBox getPortComboBox(){
		if(portComboBox==null){
			portComboBox=new JComboBox();
			
			// preenche portComboBox com os ports existentes
			PortConnection serialComm=Main.serialComm;
			// A snapshot of the available ports; if the list is empty, the combo starts empty with
			// nothing selected.
			ArrayList<String> portsList=serialComm.listPorts();
			// The array is sized to the list, so toArray fills it in place and the combo model
			// gets exactly one entry per port.
			String[] stringArray=new String[portsList.size()];
			portsList.toArray(stringArray);
			portComboBox.setModel(new DefaultComboBoxModel(stringArray));
			
			portComboBox.setBounds(new Rectangle(15,55,65,20));
		}
		return portComboBox;
	}
	
	private JButton getSaveButton(){
		if(saveButton==null){
			saveButton=new JButton();
			saveButton.setBounds(new Rectangle(15, 540, 70, 20));
			saveButton.setFont(new Font("Dialog", Font.PLAIN, 12));
			saveButton.setText("Salvar");
			saveButton.addActionListener(getListener());
		}
		return saveButton;
	}
	
	/**
	 * Builds the status line, whose text is fixed when the field is created from the connection
	 * flags on Main.
	 */
	private JTextField getPortStatusField(){
		if(portStatusField==null){
			portStatusField=new JTextField();
			portStatusField.setBounds(new Rectangle(15,120,200,20));
			// Not editable, so only code can change the message; the white background keeps it
			// from looking disabled.
			portStatusField.setEditable(false);
			portStatusField.setBackground(Color.white);
			// se a porta serial já estiver aberta, sinaliza para o usuário em qual porta a impressora está conectada
			if(Main.online){
				portStatusField.setText("Impressora conectada na porta "+Main.portName);
			}else{
				portStatusField.setText("Impressora OFF-LINE");
			}
		}
		return portStatusField;
	}
	
	private JButton getRefreshPortsButton(){
		if(refreshPortsButton==null){
			refreshPortsButton=new JButton();
			refreshPortsButton.setBounds(new Rectangle(15, 85, 170, 20));
			refreshPortsButton.setFont(new Font("Dialog", Font.PLAIN, 12));
			refreshPortsButton.setText("Atualizar lista de portas");
			refreshPortsButton.addActionListener(getListener());
		}
		return refreshPortsButton;
	}
	
	private JButton getConnectButton(){
		if(connectButton==null){
			connectButton=new JButton();
			connectButton.setBounds(new Rectangle(95, 55, 90, 20));
			connectButton.setFont(new Font("Dialog", Font.PLAIN, 12));
			connectButton.setText("Conectar");
			connectButton.addActionListener(getListener());
		}
		return connectButton;
	}
	
	private JButton getDisconnectButton(){
		if(disconnectButton==null){
			disconnectButton=new JButton();
			disconnectButton.setBounds(new Rectangle(15, 150, 190, 20));
			disconnectButton.setFont(new Font("Dialog", Font.PLAIN, 12));
			disconnectButton.setText("Forçar Desconexão da Porta");
			disconnectButton.addActionListener(getListener());
		}
		return disconnectButton;
	}
	
	/**
	 * Shows Main.tries as decimal text, so 3 becomes "3"; the field stays editable and nothing
	 * here restricts it to digits.
	 */
	private JTextField getTriesField(){
		if(triesField==null){
			triesField=new JTextField();
			triesField.setBounds(new Rectangle(75, 207, 25, 20));
			triesField.setBackground(Color.white);
			triesField.setText(Integer.toString(Main.tries));
		}
		return triesField;
	}
	
	/**
	 * Shows Main.time_wak in milliseconds as editable text, placed right after its label on the
	 * same row.
	 */
	private JTextField getWakTimeField(){
		if(wakTimeField==null){
			wakTimeField=new JTextField();
			wakTimeField.setBounds(new Rectangle(225, 207, 40, 20));
			wakTimeField.setBackground(Color.white);
			wakTimeField.setText(Integer.toString(Main.time_wak));
		}
		return wakTimeField;
	}
	
	/**
	 * Shows Main.timeout in milliseconds as editable text, at the right end of the protocol row.
	 */
	private JTextField getTimeoutField(){
		if(timeoutField==null){
			timeoutField=new JTextField();
			timeoutField.setBounds(new Rectangle(350, 207, 40, 20));
			timeoutField.setBackground(Color.white);
			timeoutField.setText(Integer.toString(Main.timeout));
		}
		return timeoutField;
	}
	
	/**
	 * Shows Main.time_between in milliseconds as editable text, placed to the right of its long
	 * label.
	 */
	private JTextField getTimeBetweenField(){
		if(timeBetweenField==null){
			timeBetweenField=new JTextField();
			timeBetweenField.setBounds(new Rectangle(330, 237, 40, 20));
			timeBetweenField.setBackground(Color.white);
			timeBetweenField.setText(Integer.toString(Main.time_between));
		}
		return timeBetweenField;
	}
	
	/**
	 * Shows Main.size_out in kilobytes as editable text, beside its label above the Salvar button.
	 */
	private JTextField getOutputSizeField(){
		if(outputSizeField==null){
			outputSizeField=new JTextField();
			outputSizeField.setBounds(new Rectangle(170, 512, 30, 20));
			outputSizeField.setBackground(Color.white);
			outputSizeField.setText(Integer.toString(Main.size_out));
		}
		return outputSizeField;
	}    
}
