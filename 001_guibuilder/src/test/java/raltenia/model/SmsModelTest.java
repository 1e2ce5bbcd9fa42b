/*
 * Runs SmsModel against the shared EcfStandIn and ModemStandIn on their pty pairs. A STATUS
 * message from an enabled number gets a reply with the printer's counters; one from another number
 * gets none. While another connection holds the printer port, the reply is the busy text.
 */
package raltenia.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import raltenia.comm.SerialComm;

import standin.EcfStandIn;
import standin.ModemStandIn;
import support.StandIn;

public class SmsModelTest {

	@Test
	public void enabledNumberGetsTheCountersAndAnotherGetsNothing() throws Exception {
		EcfStandIn ecf = StandIn.onPty();
		ModemStandIn modem = StandIn.modemOnPty();
		System.setProperty("raltenia.ecf.port", StandIn.PORT);
		System.setProperty("raltenia.modem.port", StandIn.MODEM);
		// Numbers are separated by '|'; the second one sends the message that initSmsModel handles
		// below.
		EnabledPhones.getInstance().addList("+5511999990001|+5511999990003");
		modem.inbox.put(1, new String[] { "+5511999990001", "STATUS" });
		modem.inbox.put(2, new String[] { "+5511888880002", "STATUS" });
		// modemOnPty returns the same ModemStandIn to every test, so replies left by an earlier
		// test are cleared before counting.
		modem.sent.clear();

		SmsModel sms = new SmsModel();
		sms.responseSms("1");
		sms.responseSms("2");
		assertEquals(1, modem.sent.size());
		assertEquals("+5511999990001", modem.sent.get(0)[0]);
		assertEquals("NS: " + ecf.info.get("15|4") + "\rGT:123456,78\rCOO: 123\rVB:12,34", modem.sent.get(0)[1]);
		// Both messages leave the inbox, including the one from the number that is not enabled.
		assertTrue(modem.inbox.isEmpty());

		modem.inbox.put(3, new String[] { "+5511999990003", "STATUS" });
		sms.initSmsModel();
		assertTrue(modem.inbox.isEmpty());
	}

	@Test(timeout = 20000) // a resposta não espera pelas leituras da impressora
	public void printerPortHeldOpenGetsTheBusyReply() throws Exception {
		StandIn.onPty();
		ModemStandIn modem = StandIn.modemOnPty();
		System.setProperty("raltenia.ecf.port", StandIn.PORT);
		System.setProperty("raltenia.modem.port", StandIn.MODEM);
		EnabledPhones.getInstance().addList("+5511999990001");
		modem.inbox.put(4, new String[] { "+5511999990001", "STATUS" });
		modem.sent.clear();

		// This open connection keeps the printer port taken while SmsModel answers; finally
		// releases it even if the call throws.
		SerialComm session = new SerialComm(StandIn.PORT, 230400);
		try {
			new SmsModel().responseSms("4");
		} finally {
			session.disconnect();
		}
		assertEquals("Impressora ocupada. Tente novamente mais tarde.", modem.sent.get(0)[1]);
	}
}
