/*
 * Tests the header editor and LogoPrinter together. Clicking Obter must fill the editor with three
 * values from ecf.info. Then a dithered gradient and a two-paragraph HTML header are sent with
 * left alignment, and the test checks the logo bytes, the alignment flag and the header text that
 * ecf received.
 */
package app.pelvilio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.Test;

import standin.EcfStandIn;
import support.Program;
import support.StandIn;
import utils.DitheredImageSaver;

public class LogoTest {

	/** Degradê horizontal de cinza, do preto (esquerda) ao branco (direita). */
	private static String gradient() throws Exception {
		BufferedImage image = new BufferedImage(256, 64, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 256; x++) {
			for (int y = 0; y < 64; y++) {
				// x * 0x010101 puts the same value x in the red, green and blue bytes. Column 0 is
				// 0x000000 and column 255 is 0xFFFFFF, which gives 256 gray steps.
				image.setRGB(x, y, x * 0x010101);
			}
		}
		File file = File.createTempFile("logo", ".png");
		ImageIO.write(image, "png", file);
		return file.getPath();
	}

	@Test
	public void headerIsReadAndLogoAndTextAreSent() throws Exception {
		Program.start();
		EcfStandIn ecf = StandIn.onPty();
		MainFrame frame = new MainFrame();
		SwingUtilities.invokeAndWait(Program.button(frame.getContentPane(), "Obter")::doClick);
		String html = frame.getEditor().getEditorPane().getText();
		assertTrue(html, html.contains(ecf.info.get("15|15")) && html.contains(ecf.info.get("15|16")) && html.contains(ecf.info.get("15|17")));

		String mon = new DitheredImageSaver(gradient()).saveDithered();
		LogoPrinter printer = new LogoPrinter(mon, true, "<html><body><p>LOJA <b>EXEMPLO</b></p><p>CENTRO</p></body></html>", true);
		printer.start();
		Thread.sleep(100);
		Program.await(() -> !printer.isActive());
		assertArrayEquals(Files.readAllBytes(new File(mon).toPath()), ecf.logo);
		assertTrue(ecf.logoLeft);
		// The bold run from the HTML arrives between two escape sequences, and each paragraph ends
		// in a newline.
		assertEquals("LOJA \u001bEEXEMPLO\u001bF\nCENTRO\n", ecf.header);
	}
}
