/*
 * Downloads a file from an EcfStandIn over pipes with DownloadFlow. It then checks that
 * VerifyUI.verify accepts that file, reports a copy with one changed value as altered, and throws
 * on a file of another format.
 */
package gui_builder;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

import raltenia.comm.DownloadFlow;
import raltenia.protocol.Command;
import raltenia.protocol.Parameter;
import standin.EcfStandIn;
import support.Program;
import support.StandIn;

public class VerifyUITest {

	@Test
	public void remoteReadChecksValidAlteredCopyDoesNotAndOtherFilesAreRefused() throws Exception {
		StandIn line = new StandIn(new EcfStandIn());
		Command read = new Command("140", "000");
		read.addParameter(new Parameter("1"));
		File file = File.createTempFile("identificacao_ECF", ".txt");
		RandomAccessFile raf = new RandomAccessFile(file, "rw");
		// After the file come 3 tries, 10 ms between retries, 500 ms per reply, no output area,
		// simple and debug off, 60 s for the whole download and a progress line every 10 packets;
		// success is set only once the packet marked last has been written.
		assertTrue(new DownloadFlow(line.in, line.out, read, raf, 3, 10, 500, null, false, false, 60000, 10).getAnswer().getSucesso());
		raf.setLength(raf.length() - 1); // o último byte sai, como no DownloadWorker
		raf.close();

		String result = VerifyUI.verify(file);
		assertTrue(result, result.endsWith("ARQUIVO VÁLIDO"));
		assertTrue(result, result.contains("ECF: ACME ECF-IF 3000") && result.contains("CNPJ 00000000000191"));

		// ISO-8859-1 maps each byte to one char and back, so the altered copy differs from the
		// original only in the replaced digit.
		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
		File altered = File.createTempFile("alterado", ".txt");
		Files.write(altered.toPath(), text.replaceFirst("COO 000017", "COO 000018").getBytes(StandardCharsets.ISO_8859_1));
		assertTrue(VerifyUI.verify(altered).endsWith("ARQUIVO ALTERADO"));

		try {
			VerifyUI.verify(Program.CATALOGUE);
			fail("arquivo de outro formato aceito");
		} catch (Exception expected) {
			// a tela mostra a mensagem de arquivo inválido
		}
	}
}
