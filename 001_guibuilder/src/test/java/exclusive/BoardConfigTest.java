/*
 * Tests NetworkConfigDialog against the board held by ecf. A full Ethernet form must arrive whole
 * on an unconfigured board. Proxy ports must be needed only for the ticked protocols. A board in
 * state 2 gets one exchange and a message. An invalid IP must be refused before anything is sent.
 * ethernetForm builds the shared starting form, and sendToNewBoard runs the send and waits for the
 * result.
 */
package exclusive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CompletableFuture;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import main.Main;
import raltenia.model.ConfigBasic;
import standin.EcfStandIn;
import support.Dialogs;
import support.Program;
import support.StandIn;

public class BoardConfigTest {

	private static void press(AbstractButton b) throws Exception {
		// invokeAndWait runs the click on the event thread and blocks until it is done, so each
		// press completes before the next line runs.
		SwingUtilities.invokeAndWait(b::doClick);
	}

	private static NetworkConfigDialog ethernetForm() throws Exception {
		NetworkConfigDialog form = new NetworkConfigDialog();
		press(form.ethernetRadio);
		press(form.obtainIpRadio);
		press(form.obtainDnsRadio);
		form.emailField.setText("suporte@acme.com.br");
		return form;
	}

	/** A tarefa de configuração segue esperando a placa por minutos; o teste a encerra numa de suas pausas. */
	@SuppressWarnings("deprecation")
	private static void stopConfigTask() throws InterruptedException {
		// Makes up to 200 passes 50 ms apart, about 10 seconds. If no matching thread is found, it
		// returns without stopping anything.
		for (int i = 0; i < 200; i++) {
			for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
				StackTraceElement[] stack = e.getValue();
				String trace = java.util.Arrays.toString(stack);
				// A thread is picked only when both EcfConfigTask frames are in its stack and its
				// top frame is sleep, so it is halted inside a pause and not during another step.
				if (trace.contains("EcfConfigTask.run") && trace.contains("EcfConfigTask.pause") && stack[0].getMethodName().equals("sleep")) {
					// Thread.stop is deprecated, hence the SuppressWarnings; it makes the target
					// thread throw ThreadDeath from where it stands.
					e.getKey().stop();
					return;
				}
			}
			Thread.sleep(50);
		}
	}

	/** Envia o formulário à placa ainda não configurada e devolve a configuração que ela recebeu. */
	private static ConfigBasic sendToNewBoard(NetworkConfigDialog form) throws Exception {
		EcfStandIn ecf = StandIn.onPty();
		// A null config and state 0 make the board look unconfigured. The await below ends as soon
		// as the send writes a config.
		ecf.board.config = null;
		ecf.board.state = 0;
		press(form.sendButton);
		Program.await(() -> ecf.board.config != null);
		stopConfigTask();
		// State 1 after the send is what the test takes as a configured board.
		assertEquals(1, ecf.board.state);
		return ecf.board.config;
	}

	@Test
	public void ethernetConfigurationArrivesWholeOnTheBoard() throws Exception {
		Program.start();
		NetworkConfigDialog form = ethernetForm();
		press(form.useProxyCheckBox);
		// Ticking and then unticking the proxy box must leave no proxy field required, so the send
		// must still succeed.
		press(form.useProxyCheckBox); // o proxy ligado e desligado não é mais pedido
		String url = Main.URL_BASE;
		ConfigBasic config = sendToNewBoard(form);
		// URL_BASE must come out of the send unchanged.
		assertEquals(url, Main.URL_BASE);
		assertNotNull(config);
		assertEquals("ETHERNET", config.getConnectionType());
		assertEquals("suporte@acme.com.br", config.getEmail());
		assertEquals(900, config.getDefaultSleepSec());
		assertEquals(30, config.getDefaultSleepPollSec());
		assertTrue(config.getEthernet().isDhcp());
	}

	@Test
	public void onlyTheCheckedProxyProtocolsNeedAPort() throws Exception {
		Program.start();
		NetworkConfigDialog form = ethernetForm();
		press(form.useProxyCheckBox);
		press(form.sameProxyCheckBox);
		// After these presses the asserts expect only HTTP to stay enabled. Only its host and port
		// are filled in, so the send passes only if the unticked protocols need no port.
		press(form.httpsCheckBox);
		press(form.socksCheckBox);
		press(form.ftpCheckBox);
		form.httpHostField.setText("010.000.000.001");
		form.httpPortField.setText("3128");
		ConfigBasic config = sendToNewBoard(form);
		assertEquals(3128, config.getProxy().getHttpPort());
		assertEquals(1, config.getProxy().getHttpEnbl());
		assertEquals(0, config.getProxy().getHttpsEnbl());
	}

	@Test
	public void registeredBoardIsNotConfiguredAgain() throws Exception {
		Program.start();
		EcfStandIn ecf = StandIn.onPty();
		ecf.board.state = 2;
		int before = ecf.received.size();
		CompletableFuture<String> message = Dialogs.answer(JOptionPane.OK_OPTION);
		press(ethernetForm().sendButton);
		assertEquals("ECF já cadastrado...", message.get());
		// Exactly one more message reaches ecf: the form asks once, sees the board is registered
		// and stops.
		assertEquals(before + 1, ecf.received.size());
	}

	@Test
	public void invalidIpAddressIsRefused() throws Exception {
		Program.start();
		EcfStandIn ecf = StandIn.onPty();
		NetworkConfigDialog form = ethernetForm();
		press(form.manualIpRadio);
		form.ipAddressField.setValue(null);
		// 999 is above 255 in the first octet. The mask and gateway are valid, so the IP is the
		// only cause of refusal.
		form.ipAddressField.setText("999.168.001.010");
		form.subnetMaskField.setText("255.255.255.000");
		form.gatewayField.setText("192.168.001.001");
		int before = ecf.received.size();
		CompletableFuture<String> message = Dialogs.answer(JOptionPane.OK_OPTION);
		press(form.sendButton);
		assertEquals("Endereço IP inválido.", message.get());
		// The received count is unchanged, so the refusal happens before anything goes out.
		assertEquals(before, ecf.received.size());
	}
}
