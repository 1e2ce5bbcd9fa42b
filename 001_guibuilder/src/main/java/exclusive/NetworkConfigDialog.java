/*
 * Builds a modal Swing dialog for the communication board's network settings (e-mail, Fisco URL,
 * GPRS, Wifi, Ethernet TCP/IP, DNS and proxy) and reflects progress reported by an observed model.
 * The constructor lays out every panel with absolute coordinates and creates the radio buttons and
 * the operator combo through lazy getters. It wires the radios, check boxes, combos, buttons and
 * the e-mail and Fisco URL fields to one shared ConfigFormListener obtained from getActionHandler.
 * Most inputs start disabled; the constructor then clicks the Ethernet radio and the manual-mode
 * box, so the listener reacts to those selections before the dialog is shown. Afterwards, update
 * takes strings, integer codes, ErrorMessage objects or booleans from an Observable and switches
 * the status text, wait cursor, loading animation, buttons and message boxes to match.
 */
package exclusive;

import gui_builder.Layout;
import gui_builder.StatusLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.text.ParseException;
import java.util.Enumeration;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;

import org.apache.log4j.Logger;

import utils.LimitedDocument;
import utils.NumericDocument;

/**
 * Acts both as the form and as an Observer; update runs only for Observables that have had this
 * dialog added as an observer.
 */
public class NetworkConfigDialog extends JDialog implements Observer
{
	/**
	 * Created on first use by getActionHandler and shared by every listener registration in this
	 * class, so all events from the form reach the same ConfigFormListener instance and whatever
	 * state it keeps.
	 */
	private ConfigFormListener actionHandler = null;
	private JPanel mainPanel = null;
	private JPanel emailPanel;
	private JPanel connectionTypePanel;
	private JPanel gprsPanel;
	private JPanel wifiPanel;
	private JPanel ethernetPanel;
	private JPanel tcpIpPanel;
	private JPanel ipAddressPanel;
	private JPanel dnsPanel;
	private JPanel proxyPanel;
	private JPanel proxyServersPanel;
	private JPanel fiscoUrlPanel;

	/**
	 * Public so other classes can read and drive the selection; the three connection radios share
	 * connectionTypeGroup, so at most one of them is selected at a time.
	 */
	public JRadioButton gprsRadio;
	public JRadioButton ethernetRadio;
	public JRadioButton wifiRadio;
	
	/**
	 * obtainIpRadio and manualIpRadio form ipModeGroup, so choosing one deselects the other; the
	 * two DNS radios below work the same way through dnsModeGroup.
	 */
	public JRadioButton obtainIpRadio;
	public JRadioButton manualIpRadio;
	
	public JRadioButton obtainDnsRadio;
	public JRadioButton manualDnsRadio;

	/**
	 * Each group only enforces single selection and adds no listeners; any reaction to a choice
	 * comes from the ActionListener that each radio registers in its getter.
	 */
	private ButtonGroup connectionTypeGroup;
	private ButtonGroup ipModeGroup;
	private ButtonGroup dnsModeGroup;
	
	public JLabel operatorLabel;
	public JLabel phoneNumberLabel;
	
	public JLabel ipAddressLabel;
	public JLabel subnetMaskLabel;
	public JLabel gatewayLabel;
	
	public JLabel preferredDnsLabel;
	public JLabel alternateDnsLabel;
	
	public JLabel userLabel;
	public JLabel passwordLabel;
	
	public JLabel ssidLabel;
	public JLabel securityLabel;
	public JLabel wifiPasswordLabel;
	public JComboBox operatorCombo;
	public JComboBox securityCombo;

	public JTextField emailField  = null;
	public JTextField fiscoUrlField  = null;
	
	public JFormattedTextField phoneNumberField  = null;
	
	public JFormattedTextField ssidField  = null;
	public JFormattedTextField wifiPasswordField  = null;
	
	/**
	 * Dotted IPv4 inputs; like the DNS and proxy host fields, each gets a LimitedDocument(15) in
	 * the constructor.
	 */
	public JFormattedTextField ipAddressField  = null;

	public JFormattedTextField subnetMaskField  = null;
	public JFormattedTextField gatewayField  = null;
	
	public JFormattedTextField preferredDnsField  = null;
	public JFormattedTextField alternateDnsField  = null;
	
	public JFormattedTextField httpHostField  = null;
	/**
	 * Port fields get NumericDocument(5) in the constructor; five characters is enough for the
	 * largest TCP port, 65535.
	 */
	public JFormattedTextField httpPortField  = null;
	public JTextField proxyUserField;
	
	public JFormattedTextField httpsHostField  = null;
	public JFormattedTextField httpsPortField  = null;
	public JFormattedTextField socksHostField  = null;
	public JFormattedTextField socksPortField  = null;
	public JFormattedTextField ftpHostField  = null;
	public JFormattedTextField ftpPortField  = null;
	
	/**
	 * Every one of these check boxes, plus manualModeCheckBox, reports clicks to the shared
	 * handler.
	 */
	public JCheckBox useProxyCheckBox;
	public JCheckBox httpCheckBox;
	public JCheckBox httpsCheckBox;
	public JCheckBox socksCheckBox;
	public JCheckBox ftpCheckBox;
	public JCheckBox proxyAuthCheckBox;
	public JCheckBox sameProxyCheckBox;
	
	public JPasswordField proxyPasswordField;
	
	public JButton sendButton;
	public JButton clearButton;
	
	/**
	 * Receives text from update: a String argument sets it, and the Integer 1 and Boolean true
	 * cases clear it.
	 */
	private StatusLabel statusPanel;
	public JCheckBox manualModeCheckBox;

	/**
	 * Animated indicator that update shows for Integer code 0 and hides for code 1 or Boolean
	 * true.
	 */
	private JLabel loadingLabel;

	private static final Logger logger = Logger.getLogger(NetworkConfigDialog.class);
	
	/**
	 * Throws ParseException because MaskFormatter's constructor declares it for an invalid
	 * pattern; every pattern here is a literal, so only a changed pattern can trigger it. Every
	 * widget must exist before the doClick calls at the end, because those clicks fire the shared
	 * listener.
	 */
	public NetworkConfigDialog() throws ParseException {
		super();

		// The leading slash makes getResource resolve the path from the classpath root rather than
		// from this class's package.
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(this.getClass().getResource("/images/Bematech.png")));
		if (mainPanel == null) {
			mainPanel = new JPanel();
			// A null layout means each child is placed only by its setBounds rectangle, so moving
			// a control means editing these coordinates; the dialog size of 590 by 595 set later
			// must still hold the lowest controls, such as the buttons at y 485 with height 30.
			mainPanel.setLayout(null);
			if (emailPanel == null) {
				emailPanel = new JPanel();
				emailPanel.setBounds(new Rectangle(5, 5, 230, 50));
				emailPanel.setBorder(BorderFactory.createTitledBorder("E-mail"));
				emailPanel.setLayout(null);
				if (emailField == null) {
					emailField = new JTextField();
					emailField.setBounds(new Rectangle(10, 20, 215, 20));
					emailField.setEditable(true);
					emailField.setBackground(Color.white);
					// Registers the shared handler for focus events rather than actions, so
					// ConfigFormListener must also be a FocusListener for this to compile.
					emailField.addFocusListener(getActionHandler());
				}
				emailPanel.add(emailField);
			}
			mainPanel.add(emailPanel);
			if (connectionTypePanel == null) {
				connectionTypePanel = new JPanel();
				// Sits directly below the Fisco URL panel, which starts at y 75 with height 50: 75
				// + 50 = 125.
				connectionTypePanel.setBounds(new Rectangle(5, 125, 230, 45));
				connectionTypePanel.setBorder(BorderFactory.createTitledBorder("Selecione o Tipo de Conexão"));
				// One row of three cells gives each radio an equal share of the 230-pixel width;
				// GridLayout sizes the cells itself and ignores the preferred sizes set in the
				// getters.
				GridLayout layout = new GridLayout(1,3);
				connectionTypePanel.setLayout(layout);
				connectionTypeGroup = new ButtonGroup();
				// Each getter is called twice, once for the group and once for the panel, and
				// returns the cached field the second time, so both calls refer to the same
				// button.
				connectionTypeGroup.add(getGprsRadio());
				connectionTypeGroup.add(getEthernetRadio());
				connectionTypeGroup.add(getWifiRadio());
				connectionTypePanel.add(getGprsRadio());
				connectionTypePanel.add(getEthernetRadio());
				connectionTypePanel.add(getWifiRadio());
			}
			mainPanel.add(connectionTypePanel);

			if (gprsPanel == null) {
				gprsPanel = new JPanel();
				// Placed to the right of the left column: 5 + 230 + 5 gives x 240.
				gprsPanel.setBounds(new Rectangle(240, 5, 125, 165));
				gprsPanel.setBorder(BorderFactory.createTitledBorder("GPRS"));
				gprsPanel.setLayout(null);
				
				operatorLabel = new JLabel();
				operatorLabel.setBounds(new Rectangle(10, 30, 100, 15));
				operatorLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
				operatorLabel.setText("Operadora:");
				operatorLabel.setEnabled(false);
				
				phoneNumberLabel = new JLabel();
				phoneNumberLabel.setBounds(new Rectangle(10, 80, 150, 15));
				phoneNumberLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
				phoneNumberLabel.setText("Número do Celular:");
				phoneNumberLabel.setEnabled(false);
				
				
				gprsPanel.add(operatorLabel);
				gprsPanel.add(getOperatorCombo());
				
				gprsPanel.add(phoneNumberLabel);
				
				if (phoneNumberField == null) {
					// The mask is 14 characters long, '(' + 3 digits + ')' + 4 digits + '-' + 4
					// digits = 1+3+1+4+1+4 = 14, which is the number passed to LimitedDocument
					// below.
					MaskFormatter phoneNumberMask = new MaskFormatter("(###)####-####");
					phoneNumberField = new JFormattedTextField();
					phoneNumberField.setFormatterFactory(new DefaultFormatterFactory(phoneNumberMask));
					phoneNumberField.setBounds(new Rectangle(10, 100, 100, 20));
					phoneNumberField.setDocument(new LimitedDocument(14));
					phoneNumberField.setEditable(true);
					phoneNumberField.setEnabled(false);
				}
				gprsPanel.add(phoneNumberField);
			}
			mainPanel.add(gprsPanel);

			if (ethernetPanel == null) {
				ethernetPanel = new JPanel();
				// Starts at y 170, right under the connection type panel: 125 + 45 = 170.
				ethernetPanel.setBounds(new Rectangle(5, 170, 550, 310));
				ethernetPanel.setBorder(BorderFactory.createTitledBorder("Ethernet"));
				ethernetPanel.setLayout(null);

				if (tcpIpPanel == null) {
					tcpIpPanel = new JPanel();
					tcpIpPanel.setBounds(new Rectangle(5, 15, 290, 290));
					tcpIpPanel.setBorder(BorderFactory.createTitledBorder("Propriedades de Protocolo TCP/IP"));
					tcpIpPanel.setLayout(null);

					if (ipAddressPanel == null) {
						ipAddressPanel = new JPanel();
						ipAddressPanel.setBounds(new Rectangle(10, 20, 270, 140));
						ipAddressPanel.setBorder(BorderFactory.createTitledBorder(""));
						ipAddressPanel.setLayout(null);
						
						ipAddressLabel = new JLabel();
						ipAddressLabel.setBounds(new Rectangle(10, 60, 100, 15));
						ipAddressLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
						ipAddressLabel.setText("Endereço IP:");
						ipAddressLabel.setEnabled(false);
						
						subnetMaskLabel = new JLabel();
						subnetMaskLabel.setBounds(new Rectangle(10, 85, 120, 15));
						subnetMaskLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
						subnetMaskLabel.setText("Máscara de sub-rede:");
						subnetMaskLabel.setEnabled(false);
						
						gatewayLabel = new JLabel();
						gatewayLabel.setBounds(new Rectangle(10, 110, 100, 15));
						gatewayLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
						gatewayLabel.setText("Gateway padrão:");
						gatewayLabel.setEnabled(false);
						
						ipModeGroup = new ButtonGroup();
						ipModeGroup.add(getObtainIpRadio());
						ipModeGroup.add(getManualIpRadio());
						ipAddressPanel.add(getObtainIpRadio());
						ipAddressPanel.add(getManualIpRadio());
						ipAddressPanel.add(ipAddressLabel);
						ipAddressPanel.add(subnetMaskLabel);
						ipAddressPanel.add(gatewayLabel);
						
						if (ipAddressField == null) {
							MaskFormatter ipAdressMask = new MaskFormatter("###.###.###.###");
							ipAddressField = new JFormattedTextField();
							ipAddressField.setBounds(new Rectangle(150, 58, 100, 20));
							ipAddressField.setDocument(new LimitedDocument(15));
							ipAddressField.setEditable(true);
							ipAddressField.setEnabled(false);
						}
						ipAddressPanel.add(ipAddressField);
						
						if (subnetMaskField == null) {
							MaskFormatter subnetMask = new MaskFormatter("###.###.###.###");
							subnetMaskField = new JFormattedTextField();
							subnetMaskField.setBounds(new Rectangle(150, 83, 100, 20));
							subnetMaskField.setDocument(new LimitedDocument(15));
							subnetMaskField.setEditable(true);
							subnetMaskField.setEnabled(false);
						}
						ipAddressPanel.add(subnetMaskField);
						
						if (gatewayField == null) {
							MaskFormatter gateway = new MaskFormatter("###.###.###.###");
							gatewayField = new JFormattedTextField();
							gatewayField.setBounds(new Rectangle(150, 108, 100, 20));
							gatewayField.setDocument(new LimitedDocument(15));
							gatewayField.setEditable(true);
							gatewayField.setEnabled(false);
						}
						ipAddressPanel.add(gatewayField);
					}
					tcpIpPanel.add(ipAddressPanel);

					if (dnsPanel == null) {
						dnsPanel = new JPanel();
						dnsPanel.setBounds(new Rectangle(10, 170, 270, 110));
						dnsPanel.setBorder(BorderFactory.createTitledBorder(""));
						dnsPanel.setLayout(null);
						
						preferredDnsLabel = new JLabel();
						preferredDnsLabel.setBounds(new Rectangle(10, 60, 150, 15));
						preferredDnsLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
						preferredDnsLabel.setText("Servidor DNS preferencial:");
						preferredDnsLabel.setEnabled(false);
						
						alternateDnsLabel = new JLabel();
						alternateDnsLabel.setBounds(new Rectangle(10, 85, 150, 15));
						alternateDnsLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
						alternateDnsLabel.setText("Servidor DNS alternativo:");
						alternateDnsLabel.setEnabled(false);
						
						dnsModeGroup = new ButtonGroup();
						dnsModeGroup.add(getObtainDnsRadio());
						dnsModeGroup.add(getManualDnsRadio());
						dnsPanel.add(getObtainDnsRadio());
						dnsPanel.add(getManualDnsRadio());
						dnsPanel.add(preferredDnsLabel);
						dnsPanel.add(alternateDnsLabel);
						
						if (preferredDnsField == null) {
							MaskFormatter ipAdressMask = new MaskFormatter("###.###.###.###");
							preferredDnsField = new JFormattedTextField();
							preferredDnsField.setBounds(new Rectangle(160, 58, 100, 20));
							preferredDnsField.setDocument(new LimitedDocument(15));
							preferredDnsField.setEditable(true);
							preferredDnsField.setEnabled(false);
						}
						dnsPanel.add(preferredDnsField);
						
						if (alternateDnsField == null) {
							MaskFormatter ipAdressMask = new MaskFormatter("###.###.###.###");
							alternateDnsField = new JFormattedTextField();
							alternateDnsField.setBounds(new Rectangle(160, 83, 100, 20));
							alternateDnsField.setDocument(new LimitedDocument(15));
							alternateDnsField.setEditable(true);
							alternateDnsField.setEnabled(false);
						}
						dnsPanel.add(alternateDnsField);
					}	
					tcpIpPanel.add(dnsPanel);
				}
				ethernetPanel.add(tcpIpPanel);

				if (proxyPanel == null) {
					proxyPanel = new JPanel();
					// Starts at y 42 to leave room for useProxyCheckBox, which sits at y 25 in the
					// same ethernetPanel just above this border.
					proxyPanel.setBounds(new Rectangle(300, 42, 238, 262));
					proxyPanel.setBorder(BorderFactory.createTitledBorder("Configurações Proxy"));
					proxyPanel.setLayout(null);
					
					userLabel = new JLabel();
					userLabel.setBounds(new Rectangle(10, 202, 60, 15));
					userLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
					userLabel.setText("Usuário:");
					userLabel.setEnabled(false);
					
					passwordLabel = new JLabel();
					passwordLabel.setBounds(new Rectangle(10, 227, 60, 15));
					passwordLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
					passwordLabel.setText("Senha:");
					passwordLabel.setEnabled(false);
					
					proxyPanel.add(userLabel);
					proxyPanel.add(passwordLabel);
					
					if (proxyUserField == null) {
						proxyUserField = new JTextField();
						proxyUserField.setBounds(new Rectangle(70, 200, 130, 20));
						proxyUserField.setEditable(true);
						proxyUserField.setEnabled(false);
					}
					proxyPanel.add(proxyUserField);
					
					if (proxyPasswordField == null) {
						proxyPasswordField = new JPasswordField();
						proxyPasswordField.setBounds(new Rectangle(70, 225, 130, 20));
						proxyPasswordField.setEditable(true);
						proxyPasswordField.setEnabled(false);
					}
					proxyPanel.add(proxyPasswordField);
					
					if (proxyServersPanel == null) {
						proxyServersPanel = new JPanel();
						proxyServersPanel.setBounds(new Rectangle(10, 15, 218, 152));
						// The spaces in the title line the words up over the columns of check
						// boxes, hosts and ports placed at x 5, 70 and 175.
						proxyServersPanel.setBorder(BorderFactory.createTitledBorder("Servidores    Endereço                    Porta"));
						proxyServersPanel.setLayout(null);
						
						if (httpCheckBox == null) {
							httpCheckBox = new JCheckBox("HTTP");
							httpCheckBox.setBounds(new Rectangle(5, 20, 50, 15));
							httpCheckBox.addActionListener(getActionHandler());
							httpCheckBox.setEnabled(false);
						}
						proxyServersPanel.add(httpCheckBox);
						
						
						if (httpsCheckBox == null) {
							httpsCheckBox = new JCheckBox("HTTPS");
							httpsCheckBox.setBounds(new Rectangle(5, 45, 60, 15));
							httpsCheckBox.addActionListener(getActionHandler());
							httpsCheckBox.setEnabled(false);
						}
						proxyServersPanel.add(httpsCheckBox);
						
						if (socksCheckBox == null) {
							socksCheckBox = new JCheckBox("SOCKS");
							socksCheckBox.setBounds(new Rectangle(5, 70, 60, 15));
							socksCheckBox.addActionListener(getActionHandler());
							socksCheckBox.setEnabled(false);
						}
						proxyServersPanel.add(socksCheckBox);
						
						if (ftpCheckBox == null) {
							ftpCheckBox = new JCheckBox("FTP");
							ftpCheckBox.setBounds(new Rectangle(5, 95, 60, 15));
							ftpCheckBox.addActionListener(getActionHandler());
							ftpCheckBox.setEnabled(false);
						}
						proxyServersPanel.add(ftpCheckBox);
						
						if (httpHostField == null) {
							MaskFormatter httpHost = new MaskFormatter("###.###.###.###");
							httpHostField = new JFormattedTextField();
							httpHostField.setBounds(new Rectangle(70, 18, 95, 20));
							httpHostField.setDocument(new LimitedDocument(15));
							httpHostField.setEditable(true);
							httpHostField.setEnabled(false);
						}
						proxyServersPanel.add(httpHostField);
						
						if (httpPortField == null) {
							httpPortField = new JFormattedTextField();
							httpPortField.setBounds(new Rectangle(175, 18, 35, 20));
							httpPortField.setDocument(new NumericDocument(5));
							httpPortField.setEditable(true);
							httpPortField.setEnabled(false);
						}
						proxyServersPanel.add(httpPortField);
						
						if (httpsHostField == null) {
							MaskFormatter httpsHost = new MaskFormatter("###.###.###.###");
							httpsHostField = new JFormattedTextField();
							httpsHostField.setBounds(new Rectangle(70, 43, 95, 20));
							httpsHostField.setDocument(new LimitedDocument(15));
							httpsHostField.setEditable(true);
							httpsHostField.setEnabled(false);
						}
						proxyServersPanel.add(httpsHostField);
						
						if (httpsPortField == null) {
							httpsPortField = new JFormattedTextField();
							httpsPortField.setBounds(new Rectangle(175, 43, 35, 20));
							httpsPortField.setDocument(new NumericDocument(5));
							httpsPortField.setEditable(true);
							httpsPortField.setEnabled(false);
						}
						proxyServersPanel.add(httpsPortField);
						
						if (socksHostField == null) {
							MaskFormatter socksHost = new MaskFormatter("###.###.###.###");
							socksHostField = new JFormattedTextField();
							socksHostField.setBounds(new Rectangle(70, 68, 95, 20));
							socksHostField.setDocument(new LimitedDocument(15));
							socksHostField.setEditable(true);
							socksHostField.setEnabled(false);
						}
						proxyServersPanel.add(socksHostField);
						
						if (socksPortField == null) {
							socksPortField = new JFormattedTextField();
							socksPortField.setBounds(new Rectangle(175, 68, 35, 20));
							socksPortField.setDocument(new NumericDocument(5));
							socksPortField.setEditable(true);
							socksPortField.setEnabled(false);
						}
						proxyServersPanel.add(socksPortField);
						
						if (ftpHostField == null) {
							ftpHostField = new JFormattedTextField();
							ftpHostField.setBounds(new Rectangle(70, 93, 95, 20));
							ftpHostField.setDocument(new LimitedDocument(15));
							ftpHostField.setEditable(true);
							ftpHostField.setEnabled(false);
						}
						proxyServersPanel.add(ftpHostField);
						
						if (ftpPortField == null) {
							ftpPortField = new JFormattedTextField();
							ftpPortField.setBounds(new Rectangle(175, 93, 35, 20));
							ftpPortField.setDocument(new NumericDocument(5));
							ftpPortField.setEditable(true);
							ftpPortField.setEnabled(false);
						}
						proxyServersPanel.add(ftpPortField);
						
						if (sameProxyCheckBox == null) {
							sameProxyCheckBox = new JCheckBox("Utilizar o mesmo proxy para todos");
							sameProxyCheckBox.setBounds(new Rectangle(5, 127, 190, 15));
							sameProxyCheckBox.addActionListener(getActionHandler());
							sameProxyCheckBox.setEnabled(false);
						}
						proxyServersPanel.add(sameProxyCheckBox);
					}																			
					proxyPanel.add(proxyServersPanel);
					
					if (proxyAuthCheckBox == null) {
						proxyAuthCheckBox = new JCheckBox("Utilizar Autenticação");
						proxyAuthCheckBox.setBounds(new Rectangle(5, 177, 140, 15));
						proxyAuthCheckBox.addActionListener(getActionHandler());
						proxyAuthCheckBox.setEnabled(false);
					}
					proxyPanel.add(proxyAuthCheckBox);
				}
				ethernetPanel.add(proxyPanel);

				// Added to ethernetPanel rather than proxyPanel, so it sits above the proxy border
				// instead of inside it.
				if (useProxyCheckBox == null) {
					useProxyCheckBox = new JCheckBox("Utilizar Servidor Proxy");
					useProxyCheckBox.setBounds(new Rectangle(305, 25, 140, 15));
					useProxyCheckBox.addActionListener(getActionHandler());
					useProxyCheckBox.setEnabled(false);
				}
				ethernetPanel.add(useProxyCheckBox);
			}
			mainPanel.add(ethernetPanel);
			
			// Both buttons start disabled; update enables them on code 1 and disables them again
			// on code 0.
			if(sendButton == null){
				sendButton = new JButton();
				sendButton.setBounds(new Rectangle(20, 485, 120, 30));
				sendButton.setFont(new Font("Dialog", Font.PLAIN, 12));
				sendButton.setText("Enviar");
				sendButton.addActionListener(getActionHandler());
				sendButton.setEnabled(false);
			}
			mainPanel.add(sendButton);
			if(clearButton == null){
				clearButton = new JButton();
				clearButton.setBounds(new Rectangle(170, 485, 120, 30));
				clearButton.setFont(new Font("Dialog", Font.PLAIN, 12));
				clearButton.setText("Limpar");
				clearButton.addActionListener(getActionHandler());
				clearButton.setEnabled(false);
			}
			mainPanel.add(clearButton);
			
			if (wifiPanel == null) {
				wifiPanel = new JPanel();
				// Placed just right of the GPRS panel, whose right edge is 240 + 125 = 365, hence
				// x 366.
				wifiPanel.setBounds(new Rectangle(366, 5, 188, 165));
				wifiPanel.setBorder(BorderFactory.createTitledBorder("WIFI"));
				wifiPanel.setLayout(null);
				ssidLabel = new JLabel();
				ssidLabel.setBounds(new Rectangle(10, 15, 100, 15));
				ssidLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
				ssidLabel.setText("SSID:");
				ssidLabel.setEnabled(false);
				
				wifiPanel.add(ssidLabel);
				if (ssidField == null) {
					ssidField = new JFormattedTextField();
					// A factory with no formatters leaves the text without any mask or value
					// conversion, unlike the phone field.
					ssidField.setFormatterFactory(new DefaultFormatterFactory());
					ssidField.setBounds(new Rectangle(10, 35, 170, 20));
					ssidField.setDocument(new LimitedDocument());
					ssidField.setEditable(true);
					ssidField.setEnabled(false);
				}
				wifiPanel.add(ssidField);
				securityLabel = new JLabel();
				securityLabel.setBounds(new Rectangle(10, 60, 100, 15));
				securityLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
				securityLabel.setText("Security:");
				securityLabel.setEnabled(false);
				
				wifiPanel.add(securityLabel);
						
				if (securityCombo == null) {
					securityCombo = new JComboBox();
					// The options come from CarrierSettings.SECURITY_MODES and keep its stored
					// order.
					securityCombo.setModel(new DefaultComboBoxModel(CarrierSettings.SECURITY_MODES));
					securityCombo.setBounds(new Rectangle(10, 80, 100, 20));
					securityCombo.addActionListener(getActionHandler());
					securityCombo.setEnabled(false);
				}
				wifiPanel.add(securityCombo);
				
				wifiPasswordLabel = new JLabel();
				wifiPasswordLabel.setBounds(new Rectangle(10, 105, 100, 15));
				wifiPasswordLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
				wifiPasswordLabel.setText("Senha:");
				wifiPasswordLabel.setEnabled(false);
				
				wifiPanel.add(wifiPasswordLabel);
				
				if (wifiPasswordField == null) {
					wifiPasswordField = new JFormattedTextField();
					wifiPasswordField.setFormatterFactory(new DefaultFormatterFactory());
					wifiPasswordField.setBounds(new Rectangle(10, 125, 170, 20));
					wifiPasswordField.setDocument(new LimitedDocument());
					wifiPasswordField.setEditable(true);
					wifiPasswordField.setEnabled(false);
				}
				wifiPanel.add(wifiPasswordField);
				
		}
			mainPanel.add(wifiPanel);
			
			if (fiscoUrlPanel == null) {
				fiscoUrlPanel = new JPanel();
				// Added after the wifi panel in code but placed at y 75 under the e-mail panel;
				// with a null layout, the order of add calls does not decide position.
				fiscoUrlPanel.setBounds(new Rectangle(5, 75, 230, 50));
				fiscoUrlPanel.setBorder(BorderFactory.createTitledBorder("URL Fisco"));
				fiscoUrlPanel.setLayout(null);
				
				if (fiscoUrlField == null) {
					fiscoUrlField = new JTextField();
					fiscoUrlField.setBounds(new Rectangle(10, 20, 215, 20));
					fiscoUrlField.setEditable(true);
					fiscoUrlField.addFocusListener(getActionHandler());
					fiscoUrlField.setEnabled(false);
				}
				fiscoUrlPanel.add(fiscoUrlField);
			}																		
			mainPanel.add(fiscoUrlPanel);
			
			statusPanel = new StatusLabel();
			mainPanel.add(statusPanel,BorderLayout.SOUTH);
			
			// Hidden until update receives code 0; it sits at y 505, just below the row of
			// buttons.
			loadingLabel = new JLabel(new ImageIcon(Toolkit.getDefaultToolkit().getImage(this.getClass().getResource("/images/im_loading.gif"))));
			loadingLabel.setBounds(new Rectangle(0, 505, 60, 60));
			loadingLabel.setVisible(false);
			mainPanel.add(loadingLabel, null);
			
			// Along with emailField and ethernetRadio, one of the few inputs created enabled.
			manualModeCheckBox = new JCheckBox("Modo Manual");
			manualModeCheckBox.setBounds(new Rectangle(10, 58, 150, 15));
			manualModeCheckBox.addActionListener(getActionHandler());
			manualModeCheckBox.setEnabled(true);
			mainPanel.add(manualModeCheckBox);
		}
		this.setContentPane(mainPanel);
		this.setTitle("Configurações da Placa de Comunicação");
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.setBounds(new Rectangle(0, 0, 590, 595));
		// Layout.principalUI is read at construction time; if it is null, Swing centers the dialog
		// on the screen instead.
		this.setLocationRelativeTo(Layout.principalUI);
		// doClick selects the radio within connectionTypeGroup and fires its ActionEvent to the
		// shared handler, so it must run after all controls exist; it works only because this
		// radio was left enabled.
		ethernetRadio.doClick();
		// Clicking toggles the box from unchecked to checked and fires an ActionEvent, so the
		// handler applies its manual-mode reaction once during construction.
		manualModeCheckBox.doClick();
		// Modality takes effect on the later setVisible(true), which then blocks the caller until
		// the dialog is closed; setting it before the dialog is shown is enough.
		setModal(true);
		// setSelected fires no ActionEvent, so the box shows unchecked while whatever the handler
		// did on the click above stays in effect.
		manualModeCheckBox.setSelected(false);
		
		// Runs after both clicks, so it overrides any text or enabled state the handler may have
		// given the Fisco URL field.
		fiscoUrlField.setText("");
		fiscoUrlField.setEnabled(false);

	}


	/**
	 * Creates the radio once, registers the shared handler and caches it in the public field;
	 * later calls return the same instance.
	 */
	private JRadioButton getGprsRadio() {
		if (gprsRadio == null) {
			gprsRadio = new JRadioButton("GPRS");//$NON-NLS-1$
			gprsRadio.setPreferredSize(new Dimension(70, 15));
			gprsRadio.addActionListener(getActionHandler());
			gprsRadio.setEnabled(false);
		}
		return gprsRadio;
	}

	/**
	 * This getter leaves the radio enabled, making Ethernet the only connection type selectable at
	 * first; the constructor's doClick relies on this, since doClick on a disabled button fires
	 * nothing.
	 */
	private JRadioButton getEthernetRadio() {
		if (ethernetRadio == null) {
			ethernetRadio = new JRadioButton("Ethernet");//$NON-NLS-1$
			ethernetRadio.setPreferredSize(new Dimension(70, 15));
			ethernetRadio.addActionListener(getActionHandler());
		}
		return ethernetRadio;
	}

	private JRadioButton getWifiRadio() {
		if (wifiRadio == null) {
			wifiRadio = new JRadioButton("Wifi");//$NON-NLS-1$
			wifiRadio.setPreferredSize(new Dimension(70, 15));
			wifiRadio.addActionListener(getActionHandler());
			wifiRadio.setEnabled(false);
		}
		return wifiRadio;
	}

	/**
	 * The list is built once from CarrierSettings.operators: the array is sized by size() and
	 * filled in the order keys() yields, so the combo shows operators in that enumeration order;
	 * an empty collection gives a combo with no items.
	 */
	private JComboBox getOperatorCombo() {
		if (operatorCombo == null) {
			operatorCombo = new JComboBox();
			String[] operatorsList = new String[CarrierSettings.operators.size()];
			int i = 0;
			Enumeration e = CarrierSettings.operators.keys();
			while (e.hasMoreElements()) {
				// Every key must be a String; any other key type throws ClassCastException here.
				operatorsList[i++] = (String) e.nextElement();
			}
			operatorCombo.setModel(new DefaultComboBoxModel(operatorsList));
			operatorCombo.setBounds(new Rectangle(10, 50, 100, 20));
			operatorCombo.addActionListener(getActionHandler());
			operatorCombo.setEnabled(false);
		}
		return operatorCombo;
	}
	
	/**
	 * Uses setBounds rather than a preferred size because ipAddressPanel has a null layout; the
	 * DNS radio getters below follow the same rule.
	 */
	private JRadioButton getObtainIpRadio() {
		if (obtainIpRadio == null) {
			obtainIpRadio = new JRadioButton("Obter um endereço IP automaticamente");//$NON-NLS-1$
			obtainIpRadio.setBounds(new Rectangle(5, 10, 220, 15));
			obtainIpRadio.addActionListener(getActionHandler());
			obtainIpRadio.setEnabled(false);
		}
		return obtainIpRadio;
	}
	
	private JRadioButton getManualIpRadio() {
		if (manualIpRadio == null) {
			manualIpRadio = new JRadioButton("Usar o seguinte endereço IP:");//$NON-NLS-1$
			manualIpRadio.setBounds(new Rectangle(5, 35, 220, 15));
			manualIpRadio.addActionListener(getActionHandler());
			manualIpRadio.setEnabled(false);
		}
		return manualIpRadio;
	}
	
	private JRadioButton getObtainDnsRadio() {
		if (obtainDnsRadio == null) {
			obtainDnsRadio = new JRadioButton("Obter servidores DNS automaticamente");//$NON-NLS-1$
			obtainDnsRadio.setBounds(new Rectangle(5, 10, 220, 15));
			obtainDnsRadio.addActionListener(getActionHandler());
			obtainDnsRadio.setEnabled(false);
		}
		return obtainDnsRadio;
	}
	
	private JRadioButton getManualDnsRadio() {
		if (manualDnsRadio == null) {
			manualDnsRadio = new JRadioButton("Usar os seguintes endereços de servidor DNS:");//$NON-NLS-1$
			manualDnsRadio.setBounds(new Rectangle(5, 35, 250, 15));
			manualDnsRadio.addActionListener(getActionHandler());
			manualDnsRadio.setEnabled(false);
		}
		return manualDnsRadio;
	}


	/**
	 * The first call comes from the constructor while it is still building the form (for the
	 * e-mail field), so ConfigFormListener receives this dialog while most of its fields are still
	 * null.
	 */
	private ConfigFormListener getActionHandler() {
		if (actionHandler == null) {
			actionHandler = new ConfigFormListener(this);
		}
		return actionHandler;
	}
	
	/**
	 * Dispatches on the runtime type of arg: String, Integer, ErrorMessage or Boolean; any other
	 * type is only logged. arg must not be null, because toString is called before any type check.
	 */
	@Override
	public void update(Observable menuSystem, Object arg) {
		logger.debug("Info usuario: "+arg.toString());
		if(arg instanceof String){
			statusPanel.setText((String)arg);
			repaint();
		}else if(arg instanceof Integer){
			// Code 0 enters the busy state and code 1 returns to idle. For example, a model that
			// sends 0 and then 1 first shows the wait cursor and the loading animation with both
			// buttons disabled, then restores the default cursor, hides the animation, clears the
			// status text and enables both buttons.
			switch ((Integer) arg) {
			case 0:
					this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					loadingLabel.setVisible(true);
					sendButton.setEnabled(false);
					clearButton.setEnabled(false);
				break;
			case 1:
				
					this.setCursor(Cursor.getDefaultCursor());
					loadingLabel.setVisible(false);
					statusPanel.setText("");
					sendButton.setEnabled(true);
					clearButton.setEnabled(true);
					break;
			// Any other integer code changes nothing.
			default:
				break;
			}
		}else if(arg instanceof ErrorMessage){
			// With a null parent the message box is centered on the screen and blocks until it is
			// dismissed; the status text and loading state are left as they are.
			JOptionPane.showMessageDialog(null, ((ErrorMessage)arg).getMessage(), "WinITFI2 RAT",
					JOptionPane.ERROR_MESSAGE);
		} else if (arg instanceof Boolean) {
			// Only true is handled: it hides the animation, shows the success message and clears
			// the status text. false is ignored, and unlike code 1 this case leaves the cursor and
			// buttons unchanged.
			if (((Boolean) arg)) {
				loadingLabel.setVisible(false);
				JOptionPane.showMessageDialog(null, "ECF Cadastrado com sucesso.", "WinITFI2 RAT", JOptionPane.INFORMATION_MESSAGE);
				statusPanel.setText("");
			}
		}
	}
	
}
