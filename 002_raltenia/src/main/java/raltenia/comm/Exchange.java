package raltenia.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.JTextArea;

import protocol.EcfErrorMessages;
import raltenia.protocol.Answer;
import raltenia.protocol.Bytes;
import raltenia.protocol.Command;

/**
 * Troca de pacotes com a impressora, base dos envios e fluxos deste pacote:
 * SYN (16 -> 16 SEQ), quadro de comando respondido por ACK (06), BUSY (11) ou
 * NAK (15), e pedido do pacote n de resposta (SPR: 05 n) respondido pelo
 * pacote 01 SEQ CMD EXT CAT STATUS b6 n b8 LENlo LENhi dados CKS, cujo bit 0 do
 * STATUS marca o último pacote.
 * <p>
 * tries é o limite de retransmissões (silêncio ou lixo contam 3 no pedido de
 * pacote, BUSY conta 1), time_wak a espera entre retransmissões, timeout a
 * espera de cada resposta e time_between a espera entre o ACK e o primeiro
 * SPR. simple registra títulos, valores e erros na área de saída; debug, os
 * bytes trocados.
 */
abstract class Exchange {

	static final int PKT = 0x01, SPR = 0x05, ACK = 0x06, BUSY = 0x11, NAK = 0x15, SYN = 0x16;

	final InputStream in;
	final OutputStream out;
	final JTextArea areaOut;
	volatile int tries, timeWak, timeout, timeBetween;
	volatile boolean simple, debug;
	volatile boolean interrupted = false;
	volatile boolean paperOut = false;
	volatile boolean verifyPaper = true;

	Exchange(InputStream in, OutputStream out, int tries, int timeWak, int timeout, int timeBetween,
			JTextArea areaOut, boolean simple, boolean debug) {
		this.in = in;
		this.out = out;
		this.areaOut = areaOut;
		this.tries = tries;
		this.timeWak = timeWak;
		this.timeout = timeout;
		this.timeBetween = timeBetween;
		this.simple = simple;
		this.debug = debug;
	}

	/** Novas configurações, lidas pela troca em andamento. */
	public void setValues(int tries, int time_wak, int timeout, int time_between, boolean simple, boolean debug) {
		this.tries = tries;
		this.timeWak = time_wak;
		this.timeout = timeout;
		this.timeBetween = time_between;
		this.simple = simple;
		this.debug = debug;
	}

	/** Impressora sem papel: a troca aguarda endPaperOut(). */
	public boolean isPaperOut() {
		return paperOut;
	}

	public void endPaperOut() {
		paperOut = false;
	}

	void text(String s) {
		if (areaOut != null) {
			areaOut.append(s);
		}
	}

	void line(String s) {
		text(s + "\r\n");
	}

	static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// segue
		}
	}

	static String hex(int[] b, int from, int to) {
		StringBuilder s = new StringBuilder();
		for (int i = from; i < to; i++) {
			s.append(String.format("%02x", b[i]));
		}
		return s.toString();
	}

	static int dataLength(int[] p) {
		return p[9] + (p[10] << 8);
	}

	/** Aguarda o fim da falta de papel (ou a interrupção). */
	void waitPaper() {
		paperOut = true;
		while (paperOut && !interrupted) {
			pause(100);
		}
	}

	boolean write(byte[] b) {
		try {
			out.write(b);
			return true;
		} catch (IOException e) {
			line("Erro de escrita na serial: " + e);
			return false;
		}
	}

	/** Descarta o que chegou sem ter sido pedido. */
	void drain() {
		try {
			while (in.available() > 0) {
				in.read(new byte[in.available()]);
			}
		} catch (IOException e) {
			// segue
		}
	}

	/**
	 * Lê uma resposta, pelo tamanho que o primeiro byte indica, esperando até
	 * timeout ms. Devolve null no silêncio; senão os bytes recebidos, que podem
	 * estar incompletos (ver complete).
	 */
	int[] readReply() {
		long deadline = System.currentTimeMillis() + timeout;
		Bytes got = new Bytes();
		byte[] buff = new byte[4096];
		int expected = 1;
		try {
			while (System.currentTimeMillis() < deadline && !interrupted) {
				if (in.available() <= 0) {
					pause(2);
					continue;
				}
				int want = got.size() == 0 ? 1 : Math.min(buff.length, expected - got.size());
				int n = in.read(buff, 0, Math.min(want, in.available()));
				if (n < 0) {
					break;
				}
				got.add(buff, 0, n);
				int first = got.get(0);
				if (first == ACK) {
					expected = 1;
				} else if (first == SYN) {
					expected = 2;
				} else if (first == BUSY || first == NAK) {
					expected = 6;
				} else if (first == PKT) {
					expected = got.size() >= 11 ? 12 + got.get(9) + (got.get(10) << 8) : 11;
				} else {
					drain();
					break;
				}
				if (got.size() >= expected) {
					break;
				}
			}
		} catch (IOException e) {
			// tratado como silêncio ou resposta incompleta
		}
		if (got.size() == 0) {
			return null;
		}
		int[] r = new int[got.size()];
		for (int i = 0; i < r.length; i++) {
			r[i] = got.get(i);
		}
		if (debug) {
			line("<" + hex(r, 0, r.length));
		}
		return r;
	}

	static boolean complete(int[] r) {
		return r.length >= 12 && r.length == 12 + dataLength(r);
	}

	/** SYN com a impressora: devolve a próxima sequência, ou -1. */
	int sync() {
		for (int i = 0; i < tries && !interrupted; i++) {
			drain();
			write(new byte[] { SYN });
			if (debug) {
				line("Pacote de sincronização enviado");
			}
			int[] r = readReply();
			if (r != null && r[0] == SYN && r.length == 2) {
				return (r[1] + 1) % 256;
			}
			pause(timeWak);
		}
		return -1;
	}

	/** Envia o quadro até o ACK; false em NAK, tentativas esgotadas ou interrupção. */
	boolean sendFrame(Bytes frame) {
		int count = 0;
		while (!interrupted) {
			drain();
			if (debug) {
				int[] f = new int[frame.size()];
				for (int i = 0; i < f.length; i++) {
					f[i] = frame.get(i);
				}
				line(">" + hex(f, 0, f.length));
			}
			write(frame.toArray());
			int[] r = readReply();
			if (r == null) {
				if (debug) {
					line("Impressora não responde");
				}
				count++;
			} else if (r[0] == ACK) {
				if (debug) {
					line("Comando aceito");
				}
				return true;
			} else if (r[0] == BUSY) {
				if (simple) {
					line("Impressora Ocupada no envio do comando");
				}
				if (!waitUntilFree()) {
					return false;
				}
				if (simple) {
					line("Impressora Liberada");
				}
			} else if (r[0] == NAK) {
				if (simple) {
					line("Comando inválido...cancelando execução");
				}
				return false;
			} else {
				if (debug) {
					text("Limpando buffer...");
				}
				count++;
			}
			if (exhausted(count, simple)) {
				return false;
			}
		}
		return false;
	}

	/** Pede SPR 0 até a impressora responder um pacote. */
	boolean waitUntilFree() {
		int count = 0;
		while (!interrupted) {
			drain();
			write(new byte[] { SPR, 0 });
			if (simple) {
				line("Aguarda impressora estar livre para processar comando...");
			}
			int[] r = readReply();
			if (r != null && r[0] == PKT && complete(r)) {
				return true;
			}
			count += (r != null && r[0] == BUSY) ? 1 : 3;
			if (exhausted(count, true)) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Pede o pacote n da resposta (SPR) até recebê-lo inteiro; null quando as
	 * tentativas se esgotam ou a troca é interrompida.
	 */
	int[] requestPacket(int n) {
		int count = 0;
		while (!interrupted) {
			drain();
			write(new byte[] { SPR, (byte) n });
			if (debug) {
				line("Enviei SPR " + Integer.toHexString(n & 0xFF));
			}
			int[] r = readReply();
			if (r != null && r[0] == PKT && complete(r)) {
				if (n == 0 || r[7] == (n & 0xFF)) {
					return r;
				}
				line("Erro - Pacote recebido diferente do solicitado");
				count += 3;
			} else if (r != null && r[0] == BUSY && r.length == 6) {
				if (verifyPaper && (r[2] & 0x10) != 0) {
					waitPaper();
				} else {
					if (debug) {
						line("Impressora Ocupada...retransmitindo");
					}
					count++;
				}
			} else {
				if (debug) {
					line(r == null ? "Impressora não responde...retransmitindo" : "Impressora respondeu pacote incompleto");
				}
				count += 3;
			}
			if (exhausted(count, simple)) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Tentativas esgotadas: escreve a mensagem, quando show, e devolve true;
	 * senão aguarda time_wak antes da próxima tentativa.
	 */
	boolean exhausted(int count, boolean show) {
		if (count >= tries) {
			if (show) {
				line("Excedeu o numero de tentativas!");
			}
			return true;
		}
		pause(timeWak);
		return false;
	}

	/** A sequência do comando, ou, quando ele não tem, a obtida por SYN. */
	int sequence(Command command) {
		return command.getSeq() >= 0 ? command.getSeq() : sync();
	}

	/** Leva à resposta a categoria (byte 4) e os bytes 5 a 8 do pacote. */
	static void status(Answer answer, int[] p) {
		answer.setCat(p[4]);
		answer.setRet(new int[] { p[5], p[6], p[7], p[8] });
	}

	/** Texto de erro (ou de status, na categoria 0) de um pacote de resposta. */
	static String statusText(int[] p) {
		return new EcfErrorMessages().getStatusTextWithExtra(p[4], p[5], p[7]);
	}
}
