/*
 * Tests firmware upload through FirmwareController, UploadTask and UploadFlow. Pressing Enviar
 * with no file chosen, or after Limpar clears the choice, must show the same prompt. A random file
 * must reach ecf byte for byte. A paper-out prompt and a refusal message must both reach the user.
 * An interrupted flow must not report success.
 */
package app.pelvilio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CompletableFuture;

import javax.swing.JOptionPane;

import org.junit.Test;

import main.Main;
import raltenia.comm.UploadFlow;
import raltenia.protocol.Answer;
import standin.EcfStandIn;
import support.Dialogs;
import support.Program;
import support.StandIn;

public class UploadTest {

	private static File firmware(int size) throws Exception {
		byte[] data = new byte[size];
		// Seeding Random with the size gives the same bytes for a given size on every run, so a
		// failing case can be repeated.
		new Random(size).nextBytes(data);
		File file = File.createTempFile("firmware", ".bin");
		Files.write(file.toPath(), data);
		return file;
	}

	private static UploadTask upload(File file) throws Exception {
		UploadTask task = new UploadTask(file.getPath(), true);
		task.startUpload();
		// Polls task.finished before returning, so callers can read task.answer at once.
		Program.await(() -> task.finished);
		return task;
	}

	@Test
	public void firmwareArrivesWholeAndInOrder() throws Exception {
		Program.start();
		EcfStandIn ecf = StandIn.onPty();
		CompletableFuture<String> message = Dialogs.answer(JOptionPane.OK_OPTION);
		new FirmwareController(new UploadFrame()).actionPerformed(new ActionEvent(this, 0, "Enviar"));
		assertEquals("Favor escolher um arquivo", message.get());

		File file = firmware(10000);
		FirmwareController controller = new FirmwareController(new UploadFrame());
		Dialogs.choose(file);
		controller.actionPerformed(new ActionEvent(this, 0, "Escolher Arquivo..."));
		// Limpar must drop the file chosen just above, so the next Enviar gets the same prompt as
		// a controller that never had a file.
		controller.actionPerformed(new ActionEvent(this, 0, "Limpar"));
		message = Dialogs.answer(JOptionPane.OK_OPTION);
		controller.actionPerformed(new ActionEvent(this, 0, "Enviar"));
		assertEquals("Favor escolher um arquivo", message.get(20, java.util.concurrent.TimeUnit.SECONDS));

		Main.areaOut.setText("");
		UploadTask task = upload(file);
		assertTrue(task.answer.getSucesso());
		assertEquals("OK", task.answer.getBuffItem(0).getValor());
		assertArrayEquals(Files.readAllBytes(file.toPath()), ecf.uploaded.toByteArray());
		assertTrue(Main.areaOut.getText().contains("Terminou a recepção do Software Básico"));
	}

	@Test
	public void paperOutPromptsAndRefusalIsShown() throws Exception {
		Program.start();
		EcfStandIn ecf = StandIn.onPty();
		// With both flags set, the test expects a paper prompt first and the refusal message after
		// it, and the whole file must still arrive.
		ecf.paperOutOnce = true;
		ecf.refuseUpdate = true;
		CompletableFuture<String> paper = Dialogs.answer(JOptionPane.OK_OPTION);
		File file = firmware(5000);
		UploadTask task = upload(file);
		assertTrue(paper.get().startsWith("Impressora sem papel"));
		assertArrayEquals(Files.readAllBytes(file.toPath()), ecf.uploaded.toByteArray());
		CompletableFuture<String> refused = Dialogs.answer(JOptionPane.OK_OPTION);
		assertEquals("Atualização de Versão Não Autorizada!", refused.get());
		ecf.refuseUpdate = false;
	}

	@Test
	public void interruptedUploadIsNotASuccess() throws Exception {
		StandIn line = new StandIn(new EcfStandIn());
		// 2,000,000 bytes keep the upload running long enough for the interrupt to land in the
		// middle of it.
		File file = firmware(2000000);
		RandomAccessFile raf = new RandomAccessFile(file, "r");
		UploadFlow flow = new UploadFlow(line.in, line.out, raf, raf.length(), 3, 10, 500, 0, null, true, false);
		Answer[] answer = new Answer[1];
		Thread t = new Thread(() -> answer[0] = flow.getAnswer());
		t.start();
		// Waiting until more than two blocks are counted means the transfer has begun, so
		// interruptUp breaks it mid-way rather than before the start.
		Program.await(() -> flow.getCount() > 2);
		flow.interruptUp();
		t.join(10000);
		assertFalse(answer[0].getSucesso());
		// A count below the total shows that the flow stopped before every block was sent.
		assertTrue(flow.getCount() < flow.getTotal());
	}
}
