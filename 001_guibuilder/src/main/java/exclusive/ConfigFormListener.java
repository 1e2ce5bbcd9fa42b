/*
 * Handles clicks in a network configuration dialog. It enables or disables inputs for the GPRS,
 * Ethernet or Wifi connection type and for the proxy, IP, DNS and manual-mode choices, and it
 * clears the text fields. On submit it validates the input, builds a ConfigBasic and passes it to
 * a background task. Each branch of actionPerformed is picked by exact equality between the
 * event's action command and a fixed Portuguese label. The only state it uses is the dialog's
 * component fields, which it reads and writes directly, and the static Main.URL_BASE, which a
 * submit can overwrite.
 */
package exclusive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

import main.Main;

import org.apache.log4j.Logger;

import raltenia.model.ConfigBasic;
import raltenia.model.ConfigEthernet;
import raltenia.model.ConfigGprs;
import raltenia.model.ConfigProxy;
import raltenia.model.ConfigWifi;

public class ConfigFormListener implements ActionListener, FocusListener{
	
	private static Logger logger = Logger.getLogger(ConfigFormListener.class);
	
	// dotted IPv4 address
	private static final String IP_PATTERN = "^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])$";
	
	private static final String EMAIL_PATTERN = "[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})";
	
	/**
	 * Dialog whose public components every branch reads or toggles. It is set once by the
	 * constructor and never replaced.
	 */
	private NetworkConfigDialog form;
	
	/**
	 * Every branch of actionPerformed dereferences this form, so it must be non-null before any
	 * event is delivered.
	 */
	public ConfigFormListener(NetworkConfigDialog form){
		this.form = form;
	}

	/**
	 * Focus events are accepted but have no effect; only action events change the form.
	 */
	public void focusGained(FocusEvent e) {}

	public void focusLost(FocusEvent e) {}

	/**
	 * Branches are tested in order and at most one runs. A command that matches no label does
	 * nothing, and a null action command throws NullPointerException at the first equals call.
	 * Changing a component's label or action command without updating the string here silently
	 * disconnects its branch.
	 */
	public void actionPerformed(ActionEvent e) {
		// GPRS needs only the operator and phone number, so every IP, DNS, proxy and Wifi input is
		// disabled. Unlike the Ethernet and Wifi branches, this one does not reset the proxy
		// checkbox or radio selections, so validation on Enviar still reads whatever they held
		// before.
		if (e.getActionCommand().equals("GPRS")){
			form.operatorCombo.setEnabled(true);
			form.operatorLabel.setEnabled(true);
			
			form.phoneNumberLabel.setEnabled(true);
			form.phoneNumberField.setEnabled(true);
			
			form.ipAddressLabel.setEnabled(false);
			form.subnetMaskLabel.setEnabled(false);
			form.gatewayLabel.setEnabled(false);
			form.preferredDnsLabel.setEnabled(false);
			form.alternateDnsLabel.setEnabled(false);
			form.userLabel.setEnabled(false);
			form.passwordLabel.setEnabled(false);
			
			form.useProxyCheckBox.setEnabled(false);
			form.httpCheckBox.setEnabled(false);
			form.httpsCheckBox.setEnabled(false);
			form.socksCheckBox.setEnabled(false);
			form.ftpCheckBox.setEnabled(false);
			form.proxyAuthCheckBox.setEnabled(false);
			form.sameProxyCheckBox.setEnabled(false);
			
			form.ipAddressField.setEnabled(false);
			form.subnetMaskField.setEnabled(false);
			form.gatewayField.setEnabled(false);
			form.preferredDnsField.setEnabled(false);
			form.alternateDnsField.setEnabled(false);
			
			form.httpHostField.setEnabled(false);
			form.httpPortField.setEnabled(false);
			form.proxyUserField.setEnabled(false);
			form.httpsHostField.setEnabled(false);
			form.httpsPortField.setEnabled(false);
			form.socksHostField.setEnabled(false);
			form.socksPortField.setEnabled(false);
			form.ftpHostField.setEnabled(false);
			form.ftpPortField.setEnabled(false);
			
			form.proxyPasswordField.setEnabled(false);
			
			form.obtainIpRadio.setEnabled(false);
			form.manualIpRadio.setEnabled(false);
			
			form.obtainDnsRadio.setEnabled(false);
			form.manualDnsRadio.setEnabled(false);
			
			// Send and clear become available once any of the three connection types is chosen.
			form.sendButton.setEnabled(true);
			form.clearButton.setEnabled(true);
			
			form.ssidField.setEnabled(false);
			form.wifiPasswordField.setEnabled(false);
			form.securityCombo.setEnabled(false);
			form.wifiPasswordLabel.setEnabled(false);
			form.securityLabel.setEnabled(false);
			form.ssidLabel.setEnabled(false);
			
		}else if (e.getActionCommand().equals("Ethernet")){
			form.operatorCombo.setEnabled(false);
			form.operatorLabel.setEnabled(false);
			
			form.phoneNumberLabel.setEnabled(false);
			form.phoneNumberField.setEnabled(false);
			
			form.ipAddressLabel.setEnabled(false);
			form.subnetMaskLabel.setEnabled(false);
			form.gatewayLabel.setEnabled(false);
			form.preferredDnsLabel.setEnabled(false);
			form.alternateDnsLabel.setEnabled(false);
			form.userLabel.setEnabled(false);
			form.passwordLabel.setEnabled(false);
			
			form.useProxyCheckBox.setEnabled(true);
			form.httpCheckBox.setEnabled(false);
			form.httpsCheckBox.setEnabled(false);
			form.socksCheckBox.setEnabled(false);
			form.ftpCheckBox.setEnabled(false);
			form.proxyAuthCheckBox.setEnabled(false);
			form.sameProxyCheckBox.setEnabled(false);
			
			// setSelected fires no ActionEvent, so clearing these boxes does not reach the
			// "Utilizar Servidor Proxy" branch. That is why the dependent fields are disabled
			// explicitly below.
			form.useProxyCheckBox.setSelected(false);
			form.httpCheckBox.setSelected(false);
			form.httpsCheckBox.setSelected(false);
			form.socksCheckBox.setSelected(false);
			form.ftpCheckBox.setSelected(false);
			form.proxyAuthCheckBox.setSelected(false);
			form.sameProxyCheckBox.setSelected(false);
			
			form.ipAddressField.setEnabled(false);
			form.subnetMaskField.setEnabled(false);
			form.gatewayField.setEnabled(false);
			form.preferredDnsField.setEnabled(false);
			form.alternateDnsField.setEnabled(false);
			
			form.httpHostField.setEnabled(false);
			form.httpPortField.setEnabled(false);
			form.proxyUserField.setEnabled(false);
			form.httpsHostField.setEnabled(false);
			form.httpsPortField.setEnabled(false);
			form.socksHostField.setEnabled(false);
			form.socksPortField.setEnabled(false);
			form.ftpHostField.setEnabled(false);
			form.ftpPortField.setEnabled(false);
			
			form.proxyPasswordField.setEnabled(false);
			
			form.obtainIpRadio.setEnabled(true);
			form.manualIpRadio.setEnabled(true);
			// Selecting the automatic radios keeps the state consistent with the manual IP and DNS
			// fields, which were disabled just above.
			form.obtainIpRadio.setSelected(true);
			
			form.obtainDnsRadio.setEnabled(true);
			form.manualDnsRadio.setEnabled(true);
			form.obtainDnsRadio.setSelected(true);
			
			form.sendButton.setEnabled(true);
			form.clearButton.setEnabled(true);
			
			form.ssidField.setEnabled(false);
			form.wifiPasswordField.setEnabled(false);
			form.securityCombo.setEnabled(false);
			form.wifiPasswordLabel.setEnabled(false);
			form.securityLabel.setEnabled(false);
			form.ssidLabel.setEnabled(false);
			
		}else if (e.getActionCommand().equals("Wifi")){
			form.operatorCombo.setEnabled(false);
			form.operatorLabel.setEnabled(false);
			
			form.phoneNumberLabel.setEnabled(false);
			form.phoneNumberField.setEnabled(false);
			
			form.ipAddressLabel.setEnabled(false);
			form.subnetMaskLabel.setEnabled(false);
			form.gatewayLabel.setEnabled(false);
			form.preferredDnsLabel.setEnabled(false);
			form.alternateDnsLabel.setEnabled(false);
			form.userLabel.setEnabled(false);
			form.passwordLabel.setEnabled(false);
			
			form.useProxyCheckBox.setEnabled(true);
			form.httpCheckBox.setEnabled(false);
			form.httpsCheckBox.setEnabled(false);
			form.socksCheckBox.setEnabled(false);
			form.ftpCheckBox.setEnabled(false);
			form.proxyAuthCheckBox.setEnabled(false);
			form.sameProxyCheckBox.setEnabled(false);
			
			form.useProxyCheckBox.setSelected(false);
			form.httpCheckBox.setSelected(false);
			form.httpsCheckBox.setSelected(false);
			form.socksCheckBox.setSelected(false);
			form.ftpCheckBox.setSelected(false);
			form.proxyAuthCheckBox.setSelected(false);
			form.sameProxyCheckBox.setSelected(false);
			
			form.ipAddressField.setEnabled(false);
			form.subnetMaskField.setEnabled(false);
			form.gatewayField.setEnabled(false);
			form.preferredDnsField.setEnabled(false);
			form.alternateDnsField.setEnabled(false);
			
			form.httpHostField.setEnabled(false);
			form.httpPortField.setEnabled(false);
			form.proxyUserField.setEnabled(false);
			form.httpsHostField.setEnabled(false);
			form.httpsPortField.setEnabled(false);
			form.socksHostField.setEnabled(false);
			form.socksPortField.setEnabled(false);
			form.ftpHostField.setEnabled(false);
			form.ftpPortField.setEnabled(false);
			
			form.proxyPasswordField.setEnabled(false);
			
			form.obtainIpRadio.setEnabled(true);
			form.manualIpRadio.setEnabled(true);
			form.obtainIpRadio.setSelected(true);
			
			form.obtainDnsRadio.setEnabled(true);
			form.manualDnsRadio.setEnabled(true);
			form.obtainDnsRadio.setSelected(true);
			
			form.sendButton.setEnabled(true);
			form.clearButton.setEnabled(true);
			
			form.ssidField.setEnabled(true);
			form.wifiPasswordField.setEnabled(true);
			form.securityCombo.setEnabled(true);
			form.wifiPasswordLabel.setEnabled(true);
			form.securityLabel.setEnabled(true);
			form.ssidLabel.setEnabled(true);
			
		}else if (e.getActionCommand().equals("Utilizar Servidor Proxy")){
			// Turning the proxy on selects all four protocol boxes and "same proxy", so the
			// default is one HTTP host and port for everything. Only the HTTP fields are therefore
			// editable, while the HTTPS, SOCKS and FTP rows stay disabled.
			if (form.useProxyCheckBox.isSelected()){
				form.httpCheckBox.setEnabled(true);
				form.httpsCheckBox.setEnabled(false);
				form.socksCheckBox.setEnabled(false);
				form.ftpCheckBox.setEnabled(false);
				form.proxyAuthCheckBox.setEnabled(true);
				form.sameProxyCheckBox.setEnabled(true);
				
				form.httpHostField.setEnabled(true);
				form.httpPortField.setEnabled(true);
				form.httpsHostField.setEnabled(false);
				form.httpsPortField.setEnabled(false);
				form.socksHostField.setEnabled(false);
				form.socksPortField.setEnabled(false);
				form.ftpHostField.setEnabled(false);
				form.ftpPortField.setEnabled(false);
				
				form.httpCheckBox.setSelected(true);
				form.httpsCheckBox.setSelected(true);
				form.socksCheckBox.setSelected(true);
				form.ftpCheckBox.setSelected(true);
				form.sameProxyCheckBox.setSelected(true);
				
			}else{
				form.httpCheckBox.setEnabled(false);
				form.httpsCheckBox.setEnabled(false);
				form.socksCheckBox.setEnabled(false);
				form.ftpCheckBox.setEnabled(false);
				form.proxyAuthCheckBox.setEnabled(false);
				form.sameProxyCheckBox.setEnabled(false);

				form.httpHostField.setEnabled(false);
				form.httpPortField.setEnabled(false);
				form.httpsHostField.setEnabled(false);
				form.httpsPortField.setEnabled(false);
				form.socksHostField.setEnabled(false);
				form.socksPortField.setEnabled(false);
				form.ftpHostField.setEnabled(false);
				form.ftpPortField.setEnabled(false);
			}
		}else if (e.getActionCommand().equals("Utilizar o mesmo proxy para todos")){
			if (form.sameProxyCheckBox.isSelected()){
				
				form.httpsHostField.setEnabled(false);
				form.httpsPortField.setEnabled(false);
				form.socksHostField.setEnabled(false);
				form.socksPortField.setEnabled(false);
				form.ftpHostField.setEnabled(false);
				form.ftpPortField.setEnabled(false);
				form.httpsCheckBox.setEnabled(false);
				form.socksCheckBox.setEnabled(false);
				form.ftpCheckBox.setEnabled(false);
				
			}else{
				
				form.httpsHostField.setEnabled(true);
				form.httpsPortField.setEnabled(true);
				form.socksHostField.setEnabled(true);
				form.socksPortField.setEnabled(true);
				form.ftpHostField.setEnabled(true);
				form.ftpPortField.setEnabled(true);
				form.httpsCheckBox.setEnabled(true);
				form.socksCheckBox.setEnabled(true);
				form.ftpCheckBox.setEnabled(true);
				
			}
		}else if (e.getActionCommand().equals("HTTP")){
			// Each protocol checkbox toggles only its own host and port fields. The HTTPS, SOCKS
			// and FTP branches below follow the same pattern.
			if (form.httpCheckBox.isSelected()){
				form.httpHostField.setEnabled(true);
				form.httpPortField.setEnabled(true);
			}else{
				form.httpHostField.setEnabled(false);
				form.httpPortField.setEnabled(false);
			}
		}else if (e.getActionCommand().equals("HTTPS")){
			if (form.httpsCheckBox.isSelected()){
				form.httpsHostField.setEnabled(true);
				form.httpsPortField.setEnabled(true);
			}else{
				form.httpsHostField.setEnabled(false);
				form.httpsPortField.setEnabled(false);
			}
		}else if (e.getActionCommand().equals("SOCKS")){
			if (form.socksCheckBox.isSelected()){
				form.socksHostField.setEnabled(true);
				form.socksPortField.setEnabled(true);
			}else{
				form.socksHostField.setEnabled(false);
				form.socksPortField.setEnabled(false);
			}
		}else if (e.getActionCommand().equals("FTP")){
			if (form.ftpCheckBox.isSelected()){
				form.ftpHostField.setEnabled(true);
				form.ftpPortField.setEnabled(true);
			}else{
				form.ftpHostField.setEnabled(false);
				form.ftpPortField.setEnabled(false);
			}
		}else if (e.getActionCommand().equals("Utilizar Autenticação")){
			// userLabel and passwordLabel are toggled with the proxy credential fields and are
			// otherwise kept disabled by the connection-type branches.
			if (form.proxyAuthCheckBox.isSelected()){
				form.proxyPasswordField.setEnabled(true);
				form.proxyUserField.setEnabled(true);
				form.userLabel.setEnabled(true);
				form.passwordLabel.setEnabled(true);
			}else{
				form.proxyPasswordField.setEnabled(false);
				form.proxyUserField.setEnabled(false);
				form.userLabel.setEnabled(false);
				form.passwordLabel.setEnabled(false);
			}
		}else if (e.getActionCommand().equals("Obter um endereço IP automaticamente")){
			// Automatic IP disables only the address, mask and gateway inputs; the DNS inputs are
			// governed separately below.
			form.ipAddressField.setEnabled(false);
			form.subnetMaskField.setEnabled(false);
			form.gatewayField.setEnabled(false);
			form.ipAddressLabel.setEnabled(false);
			form.subnetMaskLabel.setEnabled(false);
			form.gatewayLabel.setEnabled(false);
		}else if (e.getActionCommand().equals("Usar o seguinte endereço IP:")){
			form.ipAddressField.setEnabled(true);
			form.subnetMaskField.setEnabled(true);
			form.gatewayField.setEnabled(true);
			form.ipAddressLabel.setEnabled(true);
			form.subnetMaskLabel.setEnabled(true);
			form.gatewayLabel.setEnabled(true);
		}else if (e.getActionCommand().equals("Obter servidores DNS automaticamente")){
			// Automatic DNS disables both DNS inputs and their labels.
			form.preferredDnsField.setEnabled(false);
			form.alternateDnsField.setEnabled(false);
			form.preferredDnsLabel.setEnabled(false);
			form.alternateDnsLabel.setEnabled(false);
		}else if (e.getActionCommand().equals("Usar os seguintes endereços de servidor DNS:")){
			form.preferredDnsField.setEnabled(true);
			form.alternateDnsField.setEnabled(true);
			form.preferredDnsLabel.setEnabled(true);
			form.alternateDnsLabel.setEnabled(true);
		} else if (e.getActionCommand().equals("Limpar")) {
			// Clear empties text only, and enabled states and selections stay as they are. The
			// manual-mode URL field is not cleared.
			form.emailField.setText("");
			
			form.phoneNumberField.setText("");
			
			form.ipAddressField.setText("");
			form.subnetMaskField.setText("");
			form.gatewayField.setText("");
			form.preferredDnsField.setText("");
			form.alternateDnsField.setText("");
			
			form.httpHostField.setText("");
			form.httpPortField.setText("");
			form.httpsHostField.setText("");
			form.httpsPortField.setText("");
			form.socksHostField.setText("");
			form.socksPortField.setText("");
			form.ftpHostField.setText("");
			form.ftpPortField.setText("");
			
			form.proxyUserField.setText("");
			form.proxyPasswordField.setText("");
			
			form.ssidField.setText("");
			form.wifiPasswordField.setText("");
		} else if (e.getActionCommand().equals("Modo Manual")) {
			// Checking manual mode prefills the URL field with the current Main.URL_BASE. The
			// submit then overwrites the base only if the user edited that text.
			if (form.manualModeCheckBox.isSelected()){
				form.fiscoUrlField.setEnabled(true);
				form.fiscoUrlField.setText(Main.URL_BASE);
			}else{
				form.fiscoUrlField.setText("");
				form.fiscoUrlField.setEnabled(false);
			}
		} else if(e.getActionCommand().equals("Enviar")){
			
			// Every check below runs, and each failure overwrites this message, so only the last
			// failing check in source order is shown. For example, a bad IP address plus a bad
			// e-mail shows only "E-mail inválido.".
			String errorMessage = null;
			
			if (this.form.manualIpRadio.isSelected()){
				if (isBlank(form.ipAddressField.getText()) || 
						!Pattern.matches(IP_PATTERN, form.ipAddressField.getText())){
					errorMessage = "Endereço IP inválido.";
				}
				if (isBlank(form.subnetMaskField.getText()) || 
						!Pattern.matches(IP_PATTERN, form.subnetMaskField.getText())){
					errorMessage = "Mascara de sub-rede inválida.";
				}
				if (isBlank(form.gatewayField.getText()) || 
						!Pattern.matches(IP_PATTERN, form.gatewayField.getText())){
					errorMessage = "Gateway padrão inválido.";
				}
			}
			
			// The preferred DNS is required. The alternate DNS is optional, but if filled it must
			// also be a dotted IPv4 value.
			if (this.form.manualDnsRadio.isSelected()){
				if (isBlank(form.preferredDnsField.getText()) || 
						!Pattern.matches(IP_PATTERN, form.preferredDnsField.getText())){
					errorMessage = "Servidor DNS preferencial inválido.";
				}
				if (!isBlank(form.alternateDnsField.getText()) && 
						!Pattern.matches(IP_PATTERN, form.alternateDnsField.getText())){
					errorMessage = "Servidor DNS alternativo inválido.";
				}
			}
			
			// Proxy hosts must be IPv4 literals, so host names are rejected. Ports are only
			// checked for being non-blank, so a non-numeric port passes here and makes
			// Integer.parseInt throw NumberFormatException when the proxy config is built. These
			// checks read the checkbox state regardless of the connection type.
			if (this.form.useProxyCheckBox.isSelected() && this.form.sameProxyCheckBox.isSelected()){
				if (isBlank(form.httpHostField.getText()) || 
						!Pattern.matches(IP_PATTERN, form.httpHostField.getText())){
					errorMessage = "Proxy inválido.";
				}
				if (isBlank(form.httpPortField.getText())){
					errorMessage = "Proxy Porta inválida.";
				}
			}else if (this.form.useProxyCheckBox.isSelected()){
				// Without "same proxy", each selected protocol's own host and port are checked. An
				// unselected protocol is skipped even if its fields hold text.
				if (this.form.httpCheckBox.isSelected()){
					if (isBlank(form.httpHostField.getText()) || 
							!Pattern.matches(IP_PATTERN, form.httpHostField.getText())){
						errorMessage = "Proxy HTTP inválido.";
					}
					if (isBlank(form.httpPortField.getText())){
						errorMessage = "Proxy Porta HTTP inválida.";
					}
				}
				
				if (this.form.httpsCheckBox.isSelected()){
					if (isBlank(form.httpsHostField.getText()) || 
							!Pattern.matches(IP_PATTERN, form.httpsHostField.getText())){
						errorMessage = "Proxy HTTPS inválido.";
					}
					if (isBlank(form.httpsPortField.getText())){
						errorMessage = "Proxy Porta HTTPS inválida.";
					}
				}
				
				if (this.form.socksCheckBox.isSelected()){
					if (isBlank(form.socksHostField.getText()) || 
							!Pattern.matches(IP_PATTERN, form.socksHostField.getText())){
						errorMessage = "Proxy SOCKS inválido.";
					}
					if (isBlank(form.socksPortField.getText())){
						errorMessage = "Proxy Porta SOCKS inválida.";
					}
				}
				
				if (this.form.ftpCheckBox.isSelected()){
					if (isBlank(form.ftpHostField.getText()) || 
							!Pattern.matches(IP_PATTERN, form.ftpHostField.getText())){
						errorMessage = "Proxy FTP inválido.";
					}
					if (isBlank(form.ftpPortField.getText())){
						errorMessage = "Proxy Porta FTP inválida.";
					}
				}
			}
			
			// Credentials are checked whenever the auth box is selected, independent of whether
			// the proxy box is.
			if (this.form.proxyAuthCheckBox.isSelected()){
				if (isBlank(form.proxyUserField.getText())){
					errorMessage = "Usuário inválido.";
				}
				if (isBlank(new String(form.proxyPasswordField.getPassword()))){
					errorMessage = "Senha inválida.";
				}
			}
			
			// The e-mail is required only outside manual mode. In manual mode it is sent as typed,
			// possibly empty.
			if (!this.form.manualModeCheckBox.isSelected()){
				if (isBlank(form.emailField.getText()) || 
						!Pattern.matches(EMAIL_PATTERN, form.emailField.getText())){
					errorMessage = "E-mail inválido.";
				}
			}
			
			if (this.form.wifiRadio.isSelected()){
				if (isBlank(form.ssidField.getText())){
					errorMessage = "SSID inválido.";
				}
				// Any security value other than "OPEN" requires a Wifi password.
				if (!this.form.securityCombo.getSelectedItem().equals("OPEN") 
						&& isBlank(form.wifiPasswordField.getText())){
					errorMessage = "Senha inválida.";
				}
			}
			
			// On any failure the modal error dialog is shown and nothing is built or sent.
			if ( errorMessage != null){
				JOptionPane.showMessageDialog(form, errorMessage, 
						"ERRO", JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			// URL_BASE is static, so this change is seen by every later reader in the program, not
			// just this task.
			if (form.manualModeCheckBox.isSelected() && !form.fiscoUrlField.getText().equals(Main.URL_BASE)){
				Main.URL_BASE = form.fiscoUrlField.getText();
			}
			
			final NetworkConfigDialog completeDialog = this.form;
			
			final ConfigBasic config = new ConfigBasic();
			// Fixed defaults passed to ConfigBasic. The mobile number starts empty and is only
			// filled for GPRS.
			config.setDefaultSleepSec(900);
			config.setDefaultSleepPollSec(30);
			config.setEmail(form.emailField.getText());
			config.setMobileNumber("");
			if (this.form.gprsRadio.isSelected()){
				config.setConnectionType("GPRS");
				
				// Only hyphens and parentheses are stripped, so "(11)9999-8888" becomes
				// "1199998888". Spaces and other characters pass through, and the number itself is
				// never validated.
				String phoneNumber = form.phoneNumberField.getText();
				phoneNumber = phoneNumber.replace("-", "");
				phoneNumber = phoneNumber.replace("(", "");
				phoneNumber = phoneNumber.replace(")", "");
				config.setMobileNumber(phoneNumber);
				
				ConfigGprs gprs = new ConfigGprs();
				@SuppressWarnings("unchecked")
				ApnProfile carrierProfile = (ApnProfile)CarrierSettings.operators.get(form.operatorCombo.getSelectedItem());
				gprs.setUserName(carrierProfile.getUserName());
				gprs.setPasswd(carrierProfile.getPassword());
				gprs.setApn(carrierProfile.getApn());
				config.setGprs(gprs);
				
			}else if (this.form.ethernetRadio.isSelected() || this.form.wifiRadio.isSelected()){
				
				if (this.form.wifiRadio.isSelected()){
					config.setConnectionType("WIFI");
				}else{
					config.setConnectionType("ETHERNET");
				}
				
				// Address fields are copied as typed even when DHCP is chosen. The DHCP flag comes
				// from obtainIpRadio, and the DNS radio choice is not stored separately.
				ConfigEthernet ethernet = new ConfigEthernet();
				ethernet.setIpAdress(form.ipAddressField.getText());
				ethernet.setNetMask(form.subnetMaskField.getText());
				ethernet.setGateway(form.gatewayField.getText());
				ethernet.setDns1(form.preferredDnsField.getText());
				ethernet.setDns2(form.alternateDnsField.getText());
				ethernet.setDhcp(form.obtainIpRadio.isSelected());
				config.setEthernet(ethernet);
				
				// Credentials stay null unless auth is selected. The same pair is then applied to
				// all four protocols.
				String httpProxyUser = null;
				String httpProxyPass = null;
				
				if (this.form.useProxyCheckBox.isSelected()){
					
					ConfigProxy proxy = new ConfigProxy();
					
					if(this.form.proxyAuthCheckBox.isSelected()) {
						// captura proxy user e pass
						httpProxyUser = form.proxyUserField.getText();
				        httpProxyPass = new String(form.proxyPasswordField.getPassword());
					}
					
					// The HTTP host and port are copied to HTTP, HTTPS, FTP and SOCKS, and all
					// four are enabled. Each copy parses the port again.
					if (this.form.sameProxyCheckBox.isSelected()){
						
						proxy.setHttpAddr(this.form.httpHostField.getText());
						proxy.setHttpPort(Integer.parseInt(this.form.httpPortField.getText()));
						proxy.setHttpUser(httpProxyUser);
						proxy.setHttpPasswd(httpProxyPass);
						proxy.setHttpEnbl(1);
						proxy.setHttpsAddr(this.form.httpHostField.getText());
						proxy.setHttpsPort(Integer.parseInt(this.form.httpPortField.getText()));
						proxy.setHttpsUser(httpProxyUser);
						proxy.setHttpsPasswd(httpProxyPass);
						proxy.setHttpsEnbl(1);
						proxy.setFtpAddr(this.form.httpHostField.getText());
						proxy.setFtpPort(Integer.parseInt(this.form.httpPortField.getText()));
						proxy.setFtpUser(httpProxyUser);
						proxy.setFtpPasswd(httpProxyPass);
						proxy.setFtpEnbl(1);
						proxy.setSocksAddr(this.form.httpHostField.getText());
						proxy.setSocksPort(Integer.parseInt(this.form.httpPortField.getText()));
						proxy.setSocksUser(httpProxyUser);
						proxy.setSocksPasswd(httpProxyPass);
						proxy.setSocksEnbl(1);
						
					}else{
						
						// Each port is parsed only when its protocol box is selected; otherwise it
						// is 0 with enable flag 0. Addresses are copied even for unselected
						// protocols.
						proxy.setHttpAddr(this.form.httpHostField.getText());
						proxy.setHttpPort(this.form.httpCheckBox.isSelected()?Integer.parseInt(this.form.httpPortField.getText()):0);
						proxy.setHttpUser(httpProxyUser);
						proxy.setHttpPasswd(httpProxyPass);
						proxy.setHttpEnbl(this.form.httpCheckBox.isSelected()?1:0);
						proxy.setHttpsAddr(this.form.httpsHostField.getText());
						proxy.setHttpsPort(this.form.httpsCheckBox.isSelected()?Integer.parseInt(this.form.httpsPortField.getText()):0);
						proxy.setHttpsUser(httpProxyUser);
						proxy.setHttpsPasswd(httpProxyPass);
						proxy.setHttpsEnbl(this.form.httpsCheckBox.isSelected()?1:0);
						proxy.setFtpAddr(this.form.ftpHostField.getText());
						proxy.setFtpPort(this.form.ftpCheckBox.isSelected()?Integer.parseInt(this.form.ftpPortField.getText()):0);
						proxy.setFtpUser(httpProxyUser);
						proxy.setFtpPasswd(httpProxyPass);
						proxy.setFtpEnbl(this.form.ftpCheckBox.isSelected()?1:0);
						proxy.setSocksAddr(this.form.socksHostField.getText());
						proxy.setSocksPort(this.form.socksCheckBox.isSelected()?Integer.parseInt(this.form.socksPortField.getText()):0);
						proxy.setSocksUser(httpProxyUser);
						proxy.setSocksPasswd(httpProxyPass);
						proxy.setSocksEnbl(this.form.socksCheckBox.isSelected()?1:0);
						
					}
					
					config.setProxy(proxy);
					
				}
				// The Wifi block is added on top of the Ethernet block. The security value is cast
				// to String from the combo's selected item.
				if (this.form.wifiRadio.isSelected()){
					ConfigWifi wifi = new ConfigWifi();
					wifi.setPasswd(this.form.wifiPasswordField.getText());
					wifi.setSecurity((String)this.form.securityCombo.getSelectedItem());
					wifi.setSsidName(this.form.ssidField.getText());
					config.setWifi(wifi);
					
				}
			}
			
			// The task runs off the Swing event thread, so the dialog stays responsive while the
			// configuration is sent. Each validated click on Enviar starts a new thread.
			Thread t = new Thread(new EcfConfigTask(completeDialog, config, form.manualModeCheckBox.isSelected()));
			t.start();
			
		}
	}

	/**
	 * Returns true for null or whitespace-only text, so "  " counts as blank, while " a " does
	 * not.
	 */
	private static boolean isBlank(String str) {
        return (str == null || str.trim().equals(""));
    }
}
