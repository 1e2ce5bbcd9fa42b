package raltenia.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import javax.swing.JTextArea;

import raltenia.protocol.Answer;
import raltenia.protocol.BuffItem;
import raltenia.protocol.Command;

/**
 * Upload do Software Básico: envia o arquivo em blocos, cada um como o
 * buffer do comando COMANDO/EXTENSAO: 1 byte de progresso (0) ou final do
 * upload (1), 2 bytes com a contagem do pacote (menos significativo primeiro)
 * e o restante com a parte do arquivo, até TAMANHO_BLOCO bytes. Cada bloco
 * segue a troca de Exchange (ACK e pacote de status); a resposta ao último
 * bloco é o que a impressora respondeu ("!" quando recusa a atualização).
 * Os códigos do comando e o tamanho do bloco não constam do programa: foram
 * escolhidos aqui.
 */
public class UploadFlow extends Exchange {

	public static final String COMANDO = "125";
	public static final String EXTENSAO = "000";
	public static final int TAMANHO_BLOCO = 2048;

	private final RandomAccessFile file;
	private final int total;
	private volatile int count = 0;

	public UploadFlow(InputStream in, OutputStream out, RandomAccessFile file, long length, int tries,
			int time_wak, int timeout, int time_between, JTextArea areaOut, boolean simple, boolean debug) {
		super(in, out, tries, time_wak, timeout, time_between, areaOut, simple, debug);
		this.file = file;
		this.total = (int) Math.max(1, (length + TAMANHO_BLOCO - 1) / TAMANHO_BLOCO);
		this.verifyPaper = false;
	}

	/** Blocos a enviar. */
	public int getTotal() {
		return total;
	}

	/** Blocos enviados e aceitos. */
	public int getCount() {
		return count;
	}

	/** Com true, a falta de papel informada pela impressora pausa o envio até endPaperOut(). */
	public void setVerifyPaper(boolean verifyPaper) {
		this.verifyPaper = verifyPaper;
	}

	public void interruptUp() {
		interrupted = true;
	}

	public Answer getAnswer() {
		Answer answer = new Answer();
		if (simple) {
			line("Upload do Software Básico: " + total + " pacotes");
		}
		int seq = sync();
		byte[] part = new byte[TAMANHO_BLOCO];
		while (seq >= 0 && count < total && !interrupted) {
			int len;
			try {
				len = Math.max(0, file.read(part));
			} catch (IOException e) {
				line("Erro ao ler o arquivo: " + e);
				return answer;
			}
			byte[] block = new byte[3 + len];
			block[0] = (byte) (count + 1 == total ? 1 : 0);
			block[1] = (byte) count;
			block[2] = (byte) (count >> 8);
			System.arraycopy(part, 0, block, 3, len);
			int[] p = null;
			while (p == null || (p[4] == 0x0C && p[5] == 0x01 && verifyPaper)) {
				if (p != null) {
					waitPaper();
				}
				if (interrupted || !sendFrame(new Command(COMANDO, EXTENSAO, block).getFrame(seq))) {
					return answer;
				}
				if (timeBetween > 0) {
					pause(timeBetween);
				}
				p = requestPacket(0);
				if (p == null) {
					return answer;
				}
			}
			seq = (seq + 1) % 256;
			status(answer, p);
			if (p[4] != 0) {
				line(statusText(p));
				return answer;
			}
			count++;
			if (count == total) {
				StringBuilder reply = new StringBuilder();
				for (int i = 11; i < 11 + dataLength(p) && p[i] != '|'; i++) {
					reply.append((char) p[i]);
				}
				answer.addBuffItem(new BuffItem(reply.toString()));
				answer.setSucesso(true);
				if (simple) {
					line("Resposta da impressora: " + reply);
				}
			}
		}
		return answer;
	}
}
