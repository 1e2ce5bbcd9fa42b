/*
 * Drives a GSM modem over a serial port with text-mode AT commands. Each public operation opens
 * the port, sends its commands in order through command(), which waits for each reply before the
 * next one is written, and closes the port in a finally block, so the port is held only for one
 * operation.
 */
package raltenia.controller;

import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.UnsupportedCommOperationException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * O modem GSM por comandos AT em modo texto. Cada operação abre a porta serial
 * do modem (configurações raltenia.modem.port e raltenia.modem.speed, 115200
 * por padrão), troca os comandos e fecha a porta.
 */
public class SmsAtCommandController {

	private static final Logger log = Logger.getLogger(SmsAtCommandController.class);
	/**
	 * Milliseconds that command() waits for the expected ending, counted from when the text is
	 * written.
	 */
	private static final long TIMEOUT = 5000;
	/**
	 * Matched with endsWith, so an echo or data before the final OK line stays in the returned
	 * reply.
	 */
	private static final String OK = "\r\nOK\r\n";
	private static final String PROMPT = "> ";
	/**
	 * Takes the second quoted field of a +CMGR header; for +CMGR: "REC READ","+123" group 1 is
	 * +123.
	 */
	private static final Pattern SENDER = Pattern.compile("\\+CMGR:\\s*\"[^\"]*\",\"([^\"]*)\"");

	private final String port = System.getProperty("raltenia.modem.port", "");
	private final int speed = Integer.getInteger("raltenia.modem.speed", 115200);
	private SerialPort serial;
	private InputStream in;
	private OutputStream out;

	/** Apaga todas as mensagens do modem. */
	public void deleteAllSms() throws IOException, PortInUseException, NoSuchPortException, UnsupportedCommOperationException {
		open();
		try {
			command("AT+CMGF=1\r", OK);
			// In the AT standard, index 1 with flag 4 deletes every stored message, so the index
			// does not narrow it.
			command("AT+CMGD=1,4\r", OK);
		} finally {
			close();
		}
	}

	/** O número que enviou a mensagem de índice id. */
	public String getPhone(String id) throws IOException, PortInUseException, NoSuchPortException, UnsupportedCommOperationException {
		open();
		try {
			command("AT+CMGF=1\r", OK);
			// Text mode is set first so the +CMGR header carries the quoted fields that SENDER
			// expects.
			Matcher m = SENDER.matcher(command("AT+CMGR=" + id + "\r", OK));
			if (!m.find()) {
				throw new IOException("Mensagem " + id + " não encontrada");
			}
			return m.group(1);
		} finally {
			close();
		}
	}

	public void deleteSms(String id) throws IOException, PortInUseException, NoSuchPortException, UnsupportedCommOperationException {
		open();
		try {
			command("AT+CMGD=" + id + "\r", OK);
		} finally {
			close();
		}
	}

	public void sendSms(String phone, String msg) throws IOException, PortInUseException, NoSuchPortException, UnsupportedCommOperationException {
		open();
		try {
			command("AT+CMGF=1\r", OK);
			// CMGS answers with the "> " prompt instead of OK, and the text is written only after
			// that prompt arrives.
			command("AT+CMGS=\"" + phone + "\"\r", PROMPT);
			// The 0x1A byte (Ctrl-Z) ends the message text in the AT standard; the modem answers
			// OK after sending.
			command(msg + "\u001a", OK);
			log.debug("SMS enviado para " + phone);
		} finally {
			close();
		}
	}

	private void open() throws NoSuchPortException, PortInUseException, UnsupportedCommOperationException, IOException {
		serial = (SerialPort) CommPortIdentifier.getPortIdentifier(port).open("SmsAtCommandController", 2000);
		try {
			serial.setSerialPortParams(speed, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
			in = serial.getInputStream();
			out = serial.getOutputStream();
		} catch (UnsupportedCommOperationException | IOException e) {
			// Releases the port when setup fails after it was opened, so a later open() does not
			// find it still in use.
			serial.close();
			throw e;
		}
	}

	private void close() {
		serial.close();
	}

	/** Envia o texto e lê a resposta até o final esperado (OK ou o prompt); ERROR ou silêncio viram IOException. */
	private String command(String text, String end) throws IOException {
		out.write(text.getBytes(StandardCharsets.ISO_8859_1));
		StringBuilder reply = new StringBuilder();
		long deadline = System.currentTimeMillis() + TIMEOUT;
		while (System.currentTimeMillis() < deadline) {
			if (in.available() > 0) {
				// One byte at a time, so the loop stops exactly at the expected ending.
				reply.append((char) in.read());
				String r = reply.toString();
				if (r.endsWith(end)) {
					return r;
				}
				// Only a completed line is tested, so a last line such as ERROR or +CMS ERROR: 500
				// ends the wait early and becomes the IOException below.
				if (r.endsWith("\r\n") && r.trim().matches("(?s).*ERROR(: \\d+)?")) {
					break;
				}
			} else {
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					// An interrupt ends the wait the same way as the timeout.
					break;
				}
			}
		}
		throw new IOException("Modem não respondeu " + text.trim() + ": " + reply.toString().trim());
	}
}
