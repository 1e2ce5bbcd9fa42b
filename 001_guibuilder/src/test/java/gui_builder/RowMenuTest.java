/*
 * Tests the actions in a queue row's menu. Date, time and serial capture must fill the row's
 * fields. The remote access login must be encrypted with the key from ecf. The barcode frame must
 * write hex into the row, and that hex must reach ecf. Manual, delay, script and info steps must
 * run in queue order. key, owner and text find a row's header, its SectionMouseListener and a
 * named field.
 */
package gui_builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Test;

import exclusive.ActionHandler;
import main.Main;
import standin.EcfStandIn;
import support.Dialogs;
import support.Program;
import support.StandIn;

public class RowMenuTest {

	/** O cabeçalho da linha i da fila. */
	static ComponentKey key(int row) {
		List<ComponentKey> keys = new ArrayList<ComponentKey>();
		// Only ComponentKey children of areaIn are counted, so other components in the panel do
		// not shift the row index.
		for (Component c : Main.areaIn.getComponents()) {
			if (c instanceof ComponentKey) {
				keys.add((ComponentKey) c);
			}
		}
		return keys.get(row);
	}

	static SectionMouseListener owner(int row) {
		for (MouseListener l : key(row).getMouseListeners()) {
			if (l instanceof SectionMouseListener) {
				return (SectionMouseListener) l;
			}
		}
		// A header without a SectionMouseListener throws, which fails the test at once.
		throw new IllegalStateException();
	}

	/** O texto do campo (linha ou área) de nome dado na linha i da fila. */
	static String text(int row, String name) {
		for (Object o : ActionHandler.uiRows.get(row).getFields()) {
			FormField f = (FormField) o;
			// Each FormField holds either a text field or a text area; the area is used when the
			// field is null.
			JTextComponent field = f.getTextField() != null ? f.getTextField() : f.getTextArea();
			if (field.getName().equals(name)) {
				return field.getText();
			}
		}
		// Returns null when no field in the row has that name.
		return null;
	}

	static void run(ActionListener item) throws Exception {
		// The listener runs on the event thread with a null event, and the call returns only once
		// it is done.
		SwingUtilities.invokeAndWait(() -> item.actionPerformed(null));
	}

	@Test
	public void dateTimeAndSerialFillTheRow() throws Exception {
		Program.start();
		EcfStandIn ecf = StandIn.onPty();
		Program.queue("SAÍDA DE MIT", "REDUÇÃO Z");
		run(new DateTimeCaptureListener(owner(0), key(0)));
		run(new SerialCaptureListener(owner(0), key(0)));
		String today = new SimpleDateFormat("ddMMyyyy").format(new Date());
		assertEquals(today, text(0, "DATA"));
		// HORA is six digits and the daylight-saving flag is one character.
		assertTrue(text(0, "HORA").matches("\\d{6}"));
		assertEquals(1, text(0, "FLAG HORARIO DE VERAO").length());
		// Serial capture fills CRO and NÚMERO DE FABRICAÇÃO from ecf.info.
		assertEquals(ecf.info.get("1|3"), text(0, "CRO"));
		assertEquals(ecf.info.get("15|4"), text(0, "NÚMERO DE FABRICAÇÃO"));

		run(new DateTimeListener(owner(1), key(1)));
		assertEquals(today, text(1, "DATA"));
		assertTrue(text(1, "HORA").matches("\\d{6}"));
	}

	@Test
	public void remoteAccessLoginDecryptsWithThePrinterKey() throws Exception {
		Program.start();
		EcfStandIn ecf = StandIn.onPty();
		Program.queue("AUTORIZAÇÃO DE ACESSO REMOTO");
		Main.areaOut.setText("");
		// Without captured keys, the secure id step must log its encryption error.
		run(new SecureIdListener(owner(0))); // antes de capturar as chaves
		assertTrue(Main.areaOut.getText(), Main.areaOut.getText().contains("Erro ao criptografar a identificação segura"));
		run(new CaptureKeysListener(owner(0)));
		run(new SecureIdListener(owner(0)));
		run(new EncryptLoginListener(owner(0), key(0)));
		String login = text(0, "Login do Fisco");
		// The login is hex text with two characters per byte; for example, 0aff gives 0x0a and
		// 0xff.
		byte[] encrypted = new byte[login.length() / 2];
		for (int i = 0; i < encrypted.length; i++) {
			encrypted[i] = (byte) Integer.parseInt(login.substring(2 * i, 2 * i + 2), 16);
		}
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.DECRYPT_MODE, ecf.getKeys().getPrivate());
		// Decrypting with ecf's private key must give text starting with the 15|4 value and a
		// colon.
		assertTrue(new String(rsa.doFinal(encrypted), StandardCharsets.ISO_8859_1).startsWith(ecf.info.get("15|4") + ":"));
	}

	@Test
	public void barcodeHexGoesIntoTheRowAndToThePrinter() throws Exception {
		Program.start();
		EcfStandIn ecf = StandIn.onPty();
		Program.queue("IMPRIMIR DADOS HEXA");
		run(new BarcodeListener(owner(0), key(0)));
		BarcodeFrame frame = null;
		for (Window w : Window.getWindows()) {
			if (w instanceof BarcodeFrame && w.isShowing()) {
				frame = (BarcodeFrame) w;
			}
		}
		// Choosing PDF-417 and then QRCODE checks that the PDF-417 options are removed again.
		frame.codeTypeCombo.setSelectedItem("PDF-417");
		frame.codeTypeCombo.setSelectedItem("QRCODE");
		assertEquals(null, frame.auxPanel.getParent()); // as opções do PDF-417 saíram
		frame.extraCombo.setSelectedItem("10");
		SwingUtilities.invokeAndWait(Program.button(frame.getContentPane(), "Gerar")::doClick);
		// Gerar writes its output into the row's DADOS HEXA field as space-separated byte pairs.
		assertTrue(text(0, "DADOS HEXA"), text(0, "DADOS HEXA").contains("1d 6b 51 03 10 0a 00 "));
		// Opening the menu action again gives a frame that must be found again among the showing
		// windows.
		run(new BarcodeListener(owner(0), key(0)));
		for (Window w : Window.getWindows()) {
			if (w instanceof BarcodeFrame && w.isShowing()) {
				frame = (BarcodeFrame) w;
			}
		}
		frame.codeTypeCombo.setSelectedItem("EAN-8");
		SwingUtilities.invokeAndWait(Program.button(frame.getContentPane(), "Limpar")::doClick);
		// Limpar empties the text area before the new data is typed.
		assertEquals("", frame.textArea.getText());
		frame.textArea.setText("1234567");
		SwingUtilities.invokeAndWait(Program.button(frame.getContentPane(), "Gerar")::doClick);
		String hex = text(0, "DADOS HEXA");
		assertTrue(hex, hex.startsWith("1d 68 a2 1d 77 03 1d 48 02 "));
		// The seven typed digits appear as their ASCII codes 31 to 37 near the end.
		assertTrue(hex, hex.endsWith("1d 6b 03 31 32 33 34 35 36 37 00"));

		int before = ecf.received.size();
		Program.click("INICIAR");
		Program.await(() -> Main.jButtonStart.isEnabled() && ecf.received.size() > before);
		// The first message received after INICIAR carries the hex as raw bytes. Its first three
		// bytes match the prefix above, and its last byte is the separator.
		byte[] sent = ecf.received.get(before).data;
		assertEquals(0x1d, sent[0]);
		assertEquals(0x68, sent[1]);
		assertEquals((byte) 0xa2, sent[2]);
		assertEquals('|', sent[sent.length - 1]);
	}

	@Test
	public void specialStepsRunInTheQueue() throws Exception {
		Program.start();
		// The queue is a manual pause, a 300 ms delay, a script that sends its own command, and an
		// info read.
		Program.queue("INTERAÇÃO MANUAL", "DELAY INDIVIDUAL [ms]", "EXECUÇÃO SCRIPT PYTHON", "LEITURA DE INFORMAÇÕES");
		((FormField) ActionHandler.uiRows.get(1).getFields().get(0)).getTextField().setText("300");
		((FormField) ActionHandler.uiRows.get(2).getFields().get(0)).getTextArea().setText(
				"print 'ola do script'\n"
				+ "from raltenia.protocol import Command, Parameter\n"
				+ "from raltenia.comm import SendCommand\n"
				+ "c = Command('026', '000')\n"
				+ "c.addParameter(Parameter('15'))\n"
				+ "c.addParameter(Parameter('2'))\n"
				+ "a = SendCommand(serialComm.getInputStream(), serialComm.getOutputStream(), c, 5, 100, 1000, 0, None, False, False).getAnswer()\n"
				+ "print 'modelo:', a.getBuffItem(0).getValor()\n");
		((FormField) ActionHandler.uiRows.get(3).getFields().get(0)).getTextField().setText("15");
		((FormField) ActionHandler.uiRows.get(3).getFields().get(1)).getTextField().setText("1");
		Main.areaOut.setText("");
		java.util.concurrent.CompletableFuture<String> message = Dialogs.answer(JOptionPane.OK_OPTION);
		Program.click("INICIAR");
		// The manual step stops the run with this dialog until OK is pressed.
		assertEquals("Verifique a impressora e pressione OK", message.get());
		Program.await(() -> Main.jButtonStart.isEnabled());
		String out = Main.areaOut.getText();
		assertTrue(out, out.contains("Aguardando delay de 300 ms"));
		assertTrue(out, out.contains("ola do script") && out.contains("modelo: ECF-IF 3000"));
		// The info output comes after the script output, so the steps ran in queue order.
		assertTrue(out, out.indexOf("Valor: ACME") > out.indexOf("modelo: ECF-IF 3000"));
	}
}
