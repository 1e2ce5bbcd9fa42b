package raltenia.comm;

import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.JTextArea;

import raltenia.protocol.Answer;
import raltenia.protocol.BuffItem;

/**
 * Pede um pacote de resposta pelo número (SPR n) e devolve seus dados no
 * campo 0, em hexadecimal quando o formato é HEX e como texto nos demais.
 */
public class SendStatus extends Exchange {

	private final int packetNo;
	private final String format;

	public SendStatus(InputStream in, OutputStream out, int packetNo, String brs, String format, JTextArea areaOut,
			int tries, int time_wak, int timeout, boolean simple, boolean debug) {
		super(in, out, tries, time_wak, timeout, 0, areaOut, simple, debug);
		this.packetNo = packetNo;
		this.format = format;
	}

	public Answer getAnswer() {
		Answer answer = new Answer();
		int[] p = requestPacket(packetNo);
		if (p == null) {
			return answer;
		}
		status(answer, p);
		if (p[4] != 0) {
			line(statusText(p));
		}
		StringBuilder value = new StringBuilder();
		if ("HEX".equals(format)) {
			value.append(hex(p, 11, 11 + dataLength(p)));
		} else {
			for (int i = 11; i < 11 + dataLength(p); i++) {
				value.append((char) p[i]);
			}
		}
		answer.addBuffItem(new BuffItem(value.toString()));
		answer.setSucesso(true);
		return answer;
	}
}
