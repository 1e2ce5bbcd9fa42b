/*
 * Sends read commands through SendCommand to an EcfStandIn over pipes. It checks the answer for an
 * error reply, for a line that never answers, and for a long value that must come back joined as
 * one string.
 */
package raltenia.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import org.junit.Test;

import raltenia.protocol.Answer;
import raltenia.protocol.Command;
import raltenia.protocol.Parameter;
import raltenia.protocol.Return;
import standin.EcfStandIn;
import support.StandIn;

public class LinkTest {

	private static Command read(String grupo, String indice) {
		Command c = new Command("026", "000");
		c.addParameter(new Parameter(grupo));
		c.addParameter(new Parameter(indice));
		c.addReturn(new Return("Valor"));
		return c;
	}

	private static Answer send(StandIn line, Command c) {
		return new SendCommand(line.in, line.out, c, 3, 10, 500, 0, null, true, false).getAnswer();
	}

	@Test
	public void errorReplyAndSilentLine() throws Exception {
		// Group 99, index 9 gets an error reply: the exchange still succeeds, with category 2 and
		// 1 as the first returned byte.
		Answer a = send(new StandIn(new EcfStandIn()), read("99", "9"));
		assertTrue(a.getSucesso());
		assertEquals(2, a.getCat());
		assertEquals(1, a.getRet()[0]);

		// Nothing is ever written to the other end of this pipe, so no byte arrives; the answer
		// must fail and carry an empty first value.
		PipedInputStream silent = new PipedInputStream(new PipedOutputStream());
		Answer none = new SendCommand(silent, OutputStream.nullOutputStream(), read("15", "1"), 2, 10, 50, 0, null, true, false).getAnswer();
		assertFalse(none.getSucesso());
		assertEquals("", none.getBuffItem(0).getValor());
	}

	@Test
	public void multiPacketReplyIsJoined() throws Exception {
		EcfStandIn ecf = new EcfStandIn();
		StringBuilder big = new StringBuilder();
		// Appends letters cycling from A to Z (i = 26 gives A again) until the string holds 10000
		// characters.
		for (int i = 0; big.length() < 10000; i++) {
			big.append((char) ('A' + i % 26));
		}
		ecf.info.put("15|99", big.toString());
		StandIn line = new StandIn(ecf);
		assertEquals(big.toString(), send(line, read("15", "99")).getBuffItem(0).getValor());
	}
}
