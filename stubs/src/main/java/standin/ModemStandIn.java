package standin;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * STAND-IN de um modem GSM (um dispositivo): atende uma linha serial (a
 * outra ponta de um par de pseudo-terminais do socat, ou um par de streams)
 * com os comandos AT de texto que o respondedor de SMS usa: AT+CMGF,
 * AT+CMGR (ler), AT+CMGD (apagar uma ou, com ",4", todas) e AT+CMGS
 * (enviar, texto terminado por Ctrl-Z). Guarda as mensagens recebidas que a
 * execução lhe dá e as que foram enviadas.
 * <p>
 * Uso: java standin.ModemStandIn /tmp/ttyGSM1 1=+5511999990001:STATUS 2=+5511888880002:OLA
 */
public class ModemStandIn {

	/** Mensagens recebidas, por índice: {remetente, texto}. */
	public final Map<Integer, String[]> inbox = Collections.synchronizedMap(new TreeMap<Integer, String[]>());
	/** Mensagens enviadas: {destino, texto}. */
	public final List<String[]> sent = Collections.synchronizedList(new ArrayList<String[]>());
	/** Onde o stand-in relata o que enviou (nada quando null). */
	public volatile PrintStream log;

	/** Atende a linha até o fim da entrada. */
	public void serve(InputStream in, OutputStream out) throws IOException {
		StringBuilder line = new StringBuilder();
		String sendTo = null;
		int c;
		while ((c = in.read()) >= 0) {
			if (sendTo != null && c == 0x1A) {
				sent.add(new String[] { sendTo, line.toString() });
				if (log != null) {
					log.println("SMS para " + sendTo + ": " + line.toString().replace('\r', '\n'));
				}
				reply(out, "+CMGS: " + sent.size() + "\r\n\r\nOK");
				sendTo = null;
				line.setLength(0);
			} else if (sendTo == null && c == '\r') {
				sendTo = answer(out, line.toString().trim());
				line.setLength(0);
			} else if (c != '\n' || sendTo != null) {
				line.append((char) c);
			}
		}
	}

	/** Responde um comando; devolve o destino quando o comando abre o envio de uma mensagem. */
	private String answer(OutputStream out, String cmd) throws IOException {
		if (cmd.startsWith("AT+CMGS=\"")) {
			out.write("\r\n> ".getBytes(StandardCharsets.ISO_8859_1));
			return cmd.substring(9, cmd.length() - 1);
		}
		if (cmd.startsWith("AT+CMGR=")) {
			String[] m = inbox.get(Integer.valueOf(cmd.substring(8)));
			reply(out, m == null ? "ERROR" : "+CMGR: \"REC UNREAD\",\"" + m[0] + "\",,\"26/12/10,12:00:00-12\"\r\n" + m[1] + "\r\n\r\nOK");
		} else if (cmd.equals("AT+CMGD=1,4")) {
			inbox.clear();
			reply(out, "OK");
		} else if (cmd.startsWith("AT+CMGD=")) {
			inbox.remove(Integer.valueOf(cmd.substring(8)));
			reply(out, "OK");
		} else {
			reply(out, cmd.startsWith("AT") ? "OK" : "ERROR");
		}
		return null;
	}

	private static void reply(OutputStream out, String text) throws IOException {
		out.write(("\r\n" + text + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
	}

	public static void main(String[] args) throws IOException {
		ModemStandIn modem = new ModemStandIn();
		modem.log = System.out;
		for (int i = 1; i < args.length; i++) {
			String[] m = args[i].split("[=:]", 3);
			modem.inbox.put(Integer.valueOf(m[0]), new String[] { m[1], m[2] });
		}
		System.out.println("Stand-in do modem GSM atendendo em " + args[0]);
		modem.serve(new FileInputStream(args[0]), new FileOutputStream(args[0]));
	}
}
