/*
 * Tests downloads from ecf through three frames, the queue and DownloadFlow. The MFD download by
 * date must land in the chosen folder under a name built from an ecf.info value and today's date.
 * The remote memory read must save all but the last byte. The CFE query with no file must save
 * under a default name. Queued download commands must print packets. An interrupted flow must fail
 * and leave only whole packets. Each frame test first checks the prompt shown for an empty
 * required field.
 */
package gui_builder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.CompletableFuture;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Test;

import main.Main;
import raltenia.comm.DownloadFlow;
import raltenia.protocol.Answer;
import raltenia.protocol.Command;
import raltenia.protocol.Parameter;
import standin.EcfStandIn;
import support.Dialogs;
import support.Program;
import support.StandIn;

public class DownloadTest {

	private static void press(java.awt.Container frame, String text) throws Exception {
		SwingUtilities.invokeAndWait(Program.button(frame, text)::doClick);
	}

	private static void awaitSaved() throws InterruptedException {
		// The success line in areaOut is the only thing the test waits on to know the file is
		// written.
		Program.await(() -> Main.areaOut.getText().contains("Arquivo salvo com sucesso"));
	}

	/** Iniciar com o campo vazio mostra a mensagem dada; preenchido o campo, o arquivo é salvo. */
	private static void startWithAndWithout(java.awt.Container frame, String message, JTextComponent field, String value)
			throws Exception {
		CompletableFuture<String> shown = Dialogs.answer(JOptionPane.OK_OPTION);
		press(frame, "Iniciar");
		assertEquals(message, shown.get());
		field.setText(value);
		// Clearing areaOut first keeps awaitSaved from matching a success line from an earlier
		// step.
		Main.areaOut.setText("");
		press(frame, "Iniciar");
		awaitSaved();
	}

	@Test
	public void memoryDownloadByDateLandsInTheChosenFolder() throws Exception {
		Program.start();
		EcfStandIn ecf = StandIn.onPty();
		File dir = Files.createTempDirectory("downloads").toFile();
		DownloadTypesFrame frame = new DownloadTypesFrame();
		press(frame, "MFD");
		press(frame, "Por Data");
		frame.endRefField.setText("31012020");
		frame.pathField.setText(dir.getPath());
		startWithAndWithout(frame, "Preencha o campo Ref. Inicial", frame.startRefField, "01012020");
		File[] files = dir.listFiles();
		assertEquals(1, files.length);
		String today = new SimpleDateFormat("ddMMyyyy").format(new Date());
		// The name is the 15|4 value from ecf.info, today's date as eight digits in ddMMyyyy
		// order, six more digits and .MFD.
		assertTrue(files[0].getName(), files[0].getName().matches(ecf.info.get("15|4") + "_" + today + "_\\d{6}\\.MFD"));
		byte[] saved = Files.readAllBytes(files[0].toPath());
		assertArrayEquals(ecf.sent, saved);
		// ISO-8859-1 maps each byte to one character. The first 60 bytes must echo the mode and
		// both typed dates.
		assertTrue(new String(saved, 0, 60, "ISO-8859-1").startsWith("MFD MODO=1 INICIAL=01012020 FINAL=31012020"));
	}

	@Test
	public void remoteReadOfTheMemoryLosesItsLastByte() throws Exception {
		Program.start();
		EcfStandIn ecf = StandIn.onPty();
		File dir = Files.createTempDirectory("leituras").toFile();
		ReadTypeFrame frame = new ReadTypeFrame();
		press(frame, "Leitura REMOTA DA MF");
		frame.ecfNumberField.setText("1");
		frame.pathField.setText(dir.getPath());
		startWithAndWithout(frame, "Preencha o campo Número de RZ's ", frame.reductionsField, "5");
		byte[] saved = Files.readAllBytes(new File(dir, "leitura_remota_mf.txt").toPath());
		// The saved file equals everything ecf sent except its final byte.
		assertArrayEquals(Arrays.copyOf(ecf.sent, ecf.sent.length - 1), saved);
		assertTrue(new String(saved, "ISO-8859-1").contains("Leitura 144 do ECF 1"));
	}

	@Test
	public void cfeWithoutChosenFileGoesToTheDefaultName() throws Exception {
		Program.start();
		EcfStandIn ecf = StandIn.onPty();
		File cfe = new File(System.getProperty("user.dir"), "cfe.xml");
		// Removing any old cfe.xml makes sure the file checked below comes from this run.
		cfe.delete();
		SearchModeFrame frame = new SearchModeFrame();
		frame.byCooRadio.setSelected(true);
		frame.startRefField.setText("10");
		frame.endRefField.setText("20");
		CompletableFuture<String> message = Dialogs.answer(JOptionPane.OK_OPTION);
		press(frame, "Enviar");
		// The dialog reports the missing file, and the save still happens under cfe.xml in the
		// working directory.
		assertTrue(message.get().startsWith("Arquivo não informado"));
		awaitSaved();
		assertArrayEquals(ecf.sent, Files.readAllBytes(cfe.toPath()));
		// The COO choice must send mode 2 with the two numbers typed above.
		assertTrue(new String(ecf.sent, "ISO-8859-1").contains("modo=\"2\" inicial=\"10\" final=\"20\""));
	}

	@Test
	public void queueStartsADownloadAndFetchesAPacket() throws Exception {
		Program.start();
		EcfStandIn ecf = StandIn.onPty();
		Program.queue("INICIO DO DOWNLOAD", "DOWNLOAD PACOTE N");
		Main.size_out = 100; // a saída guarda até 100 kB antes de ir para o log
		Main.areaOut.setText("");
		Program.click("INICIAR");
		Program.await(() -> Main.jButtonStart.isEnabled());
		StringBuilder first = new StringBuilder();
		StringBuilder second = new StringBuilder();
		// The first 8192 sent bytes become two hex strings of 4096 bytes each, two characters per
		// byte. The mask turns a signed byte into 0..255, so byte -1 prints as ff, and both halves
		// must appear in the output.
		for (int i = 0; i < 8192; i++) {
			(i < 4096 ? first : second).append(String.format("%02x", ecf.sent[i] & 0xFF));
		}
		String out = Main.areaOut.getText();
		assertTrue(out.contains("Aguardando pacote 1"));
		assertTrue(out.contains(first) && out.contains(second));
		// Puts size_out back to 10 for later tests.
		Main.size_out = 10;
	}

	@Test
	public void interruptedDownloadIsNotASuccess() throws Exception {
		EcfStandIn ecf = new EcfStandIn();
		// 16-byte packets make the file length a whole multiple of the packet count.
		ecf.packetSize = 16;
		StandIn line = new StandIn(ecf);
		Command mfd = new Command("104", "000");
		mfd.addParameter(new Parameter("4"));
		File file = File.createTempFile("mfd", ".MFD");
		RandomAccessFile raf = new RandomAccessFile(file, "rw");
		DownloadFlow flow = new DownloadFlow(line.in, line.out, mfd, raf, 3, 10, 500, null, true, false, 60000, 10);
		Answer[] answer = new Answer[1];
		Thread t = new Thread(() -> answer[0] = flow.getAnswer());
		t.start();
		// The loop also ends if the thread dies, so the test cannot spin forever if the download
		// finishes before the count passes 3.
		while (flow.getCount() <= 3 && t.isAlive()) {
			Thread.onSpinWait(); // a espera de 50 ms deixava o download quase acabar antes da interrupção
		}
		flow.interruptDown();
		t.join(10000);
		raf.close();
		assertFalse(answer[0].getSucesso());
		// Fewer packets than ecf had to send shows the download stopped early.
		assertTrue(flow.getCount() < ecf.sent.length / 16);
		// The file holds exactly count packets of 16 bytes; for example, 5 packets give 80 bytes.
		assertEquals(flow.getCount() * 16L, file.length());
	}
}
