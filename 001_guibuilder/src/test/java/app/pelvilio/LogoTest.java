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
				image.setRGB(x, y, x * 0x010101);
			}
		}
		File file = File.createTempFile("logo", ".png");
		ImageIO.write(image, "png", file);
		return file.getPath();
	}

	@Test
	public void ditheringFollowsTheGreyLevel() throws Exception {
		String mon = new DitheredImageSaver(gradient()).saveDithered();
		byte[] bmp = Files.readAllBytes(new File(mon).toPath());
		assertEquals('B', bmp[0]);
		assertEquals(1, bmp[28]);
		BufferedImage dithered = ImageIO.read(new File(mon));
		for (int band = 0; band < 4; band++) {
			int black = 0;
			for (int x = band * 64; x < band * 64 + 64; x++) {
				for (int y = 0; y < 64; y++) {
					black += (dithered.getRGB(x, y) & 0xFF) == 0 ? 1 : 0;
				}
			}
			double share = black / 4096.0;
			double grey = (band * 64 + 31.5) / 255.0;
			assertEquals("faixa " + band, 1 - grey, share, 0.05);
		}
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
		assertEquals("LOJA \u001bEEXEMPLO\u001bF\nCENTRO\n", ecf.header);
	}
}
