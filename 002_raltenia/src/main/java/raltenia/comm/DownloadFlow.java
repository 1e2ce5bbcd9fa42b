package raltenia.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import javax.swing.JTextArea;

import raltenia.protocol.Answer;
import raltenia.protocol.Command;

/**
 * Download de um arquivo da impressora: envia o comando de download e pede
 * os pacotes da resposta (SPR 0, 1, 2, ...) até o último, gravando os dados
 * de cada pacote no arquivo.
 * <p>
 * Os dois últimos argumentos do construtor: maxTime, o tempo máximo do
 * download inteiro em ms (vencido, o download para sem sucesso), e
 * packetsPerReport, de quantos em quantos pacotes o andamento é escrito na
 * área de saída (o chamador passa mais em debug, quando cada troca já é
 * registrada).
 */
public class DownloadFlow extends Exchange {

	private final Command command;
	private final RandomAccessFile file;
	private final long maxTime;
	private final int packetsPerReport;
	private volatile int count = 0;

	public DownloadFlow(InputStream in, OutputStream out, Command command, RandomAccessFile file, int tries,
			int time_wak, int timeout, JTextArea areaOut, boolean simple, boolean debug, int maxTime,
			int packetsPerReport) {
		super(in, out, tries, time_wak, timeout, 0, areaOut, simple, debug);
		this.command = command;
		this.file = file;
		this.maxTime = maxTime;
		this.packetsPerReport = packetsPerReport;
	}

	/** Pacotes recebidos até agora. */
	public int getCount() {
		return count;
	}

	public void setValues(int tries, int time_wak, int timeout, boolean simple, boolean debug) {
		setValues(tries, time_wak, timeout, timeBetween, simple, debug);
	}

	public void interruptDown() {
		interrupted = true;
	}

	public Answer getAnswer() {
		Answer answer = new Answer();
		long deadline = System.currentTimeMillis() + maxTime;
		if (simple) {
			line("Comando - " + command.getTitulo());
		}
		int seq = sequence(command);
		if (seq < 0 || !sendFrame(command.getFrame(seq))) {
			return answer;
		}
		long bytes = 0;
		for (int n = 0;; n++) {
			if (System.currentTimeMillis() > deadline) {
				line("Tempo máximo do download excedido");
				return answer;
			}
			int[] p = requestPacket(n);
			if (p == null) {
				if (interrupted) {
					line("Download interrompido");
				}
				return answer;
			}
			status(answer, p);
			if (p[4] != 0) {
				line(statusText(p));
				return answer;
			}
			int len = dataLength(p);
			byte[] data = new byte[len];
			for (int i = 0; i < len; i++) {
				data[i] = (byte) p[11 + i];
			}
			try {
				file.write(data);
			} catch (IOException e) {
				line("Erro ao gravar o arquivo: " + e);
				return answer;
			}
			bytes += len;
			count++;
			if (simple && count % packetsPerReport == 0) {
				line("Recebidos " + count + " pacotes (" + bytes + " bytes)");
			}
			if ((p[5] & 1) != 0) {
				if (simple) {
					line("Download concluído: " + count + " pacotes (" + bytes + " bytes)");
				}
				answer.setSucesso(true);
				return answer;
			}
		}
	}
}
