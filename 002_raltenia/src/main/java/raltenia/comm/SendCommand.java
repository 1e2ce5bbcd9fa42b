package raltenia.comm;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import javax.swing.JTextArea;

import raltenia.protocol.Answer;
import raltenia.protocol.BuffItem;
import raltenia.protocol.Bytes;
import raltenia.protocol.Command;
import raltenia.protocol.Return;

/**
 * Envia um comando e recolhe sua resposta: o construtor só guarda os dados,
 * getAnswer() faz a troca (ver Exchange). Sem sequência no comando, sincroniza
 * antes (SYN). Os pacotes de resposta são pedidos até o último e seus dados,
 * separados por '|', viram os campos da resposta; num comando de brs RAW só o
 * primeiro pacote é lido, em hexadecimal (os seguintes são pedidos por quem
 * conduz o download).
 */
public class SendCommand extends Exchange {

	private final Command command;

	public SendCommand(InputStream in, OutputStream out, Command command, int tries, int time_wak,
			int timeout, int time_between, JTextArea areaOut, boolean simple, boolean debug) {
		super(in, out, tries, time_wak, timeout, time_between, areaOut, simple, debug);
		this.command = command;
	}

	public void interruptComm() {
		interrupted = true;
	}

	public Answer getAnswer() {
		Answer answer = new Answer();
		if (simple) {
			line("Comando - " + command.getTitulo());
		}
		int seq = sequence(command);
		if (seq < 0) {
			if (simple) {
				line("Impressora não responde");
			}
			return answer;
		}
		boolean raw = "RAW".equals(command.getBrs());
		Bytes data = new Bytes();
		int n = 0;
		while (true) {
			if (n == 0) {
				if (!sendFrame(command.getFrame(seq))) {
					return answer;
				}
				if (timeBetween > 0) {
					pause(timeBetween);
				}
			}
			int[] p = requestPacket(n);
			if (p == null) {
				return answer;
			}
			if (p[2] != Integer.parseInt(command.getCmd()) || p[3] != Integer.parseInt(command.getExt())) {
				line("Status recebido não corresponde ao comando enviado");
				return answer;
			}
			status(answer, p);
			if (p[4] != 0) {
				line(statusText(p));
				if (p[4] == 0x0C && p[5] == 0x01 && verifyPaper) {
					//Sem papel: aguardar a troca do rolo e reenviar o comando
					waitPaper();
					if (interrupted) {
						return answer;
					}
					n = 0;
					continue;
				}
				answer.setSucesso(true);
				return answer;
			}
			if (raw) {
				answer.addBuffItem(new BuffItem(hex(p, 11, 11 + dataLength(p))));
				answer.setSucesso(true);
				return answer;
			}
			for (int i = 11; i < 11 + dataLength(p); i++) {
				data.add(p[i]);
			}
			if ((p[5] & 1) != 0) {
				if (simple) {
					text(statusText(p));
				}
				break;
			}
			n++;
		}
		List<Return> returns = command.getReturns();
		StringBuilder field = new StringBuilder();
		int count = 0;
		for (int i = 0; i < data.size() || field.length() > 0; i++) {
			if (i < data.size() && data.get(i) != '|') {
				field.append((char) data.get(i));
				continue;
			}
			answer.addBuffItem(new BuffItem(field.toString()));
			if (simple) {
				String title = count < returns.size() ? returns.get(count).getTitulo() : "Retorno";
				line(title + ": " + field);
			}
			count++;
			field.setLength(0);
		}
		answer.setSucesso(true);
		return answer;
	}
}
