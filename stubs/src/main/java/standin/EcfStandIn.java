package standin;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN da impressora fiscal (ECF): um dispositivo, que aqui não é
 * reconstruído. Atende uma linha serial (a outra ponta de um par de
 * pseudo-terminais do socat, aberta como arquivo, ou um par de streams nos
 * testes) falando o protocolo de ligação que o programa implementa: SYN
 * respondido com 16 e a última sequência; quadro de comando (01 SEQ CMD EXT
 * LENlo LENhi parâmetros CKS) respondido com ACK, ou NAK se a soma não confere;
 * SPR n (05 n) respondido com o pacote n da última resposta.
 * <p>
 * Guarda um estado simples: a tabela das leituras de informação 026/000
 * (Grupo|Indice), a chave RSA cuja parte pública ela informa (20/2) e os
 * quadros recebidos. Grupo/índice desconhecido responde erro de categoria 2
 * (parâmetro inválido). Responde também a identificação segura (138), os
 * downloads (102 a 105, 140 a 144 e 150, ver Memories), guarda o upload do
 * Software Básico (125), a logomarca (60) e o cabeçalho (61), e passa o
 * 255/016 à placa de comunicação (Board); os demais comandos respondem
 * sucesso sem dados.
 * <p>
 * Uso: java standin.EcfStandIn /tmp/ttyECF1
 */
public class EcfStandIn {

	/** Um quadro de comando recebido. */
	public static final class Received {
		public final int cmd;
		public final int ext;
		public final byte[] data;

		Received(int cmd, int ext, byte[] data) {
			this.cmd = cmd;
			this.ext = ext;
			this.data = data;
		}

		/** Os parâmetros separados por '|'. */
		public String[] fields() {
			return new String(data, StandardCharsets.ISO_8859_1).split("\\|", -1);
		}
	}

	/** Leituras de informação 026/000 por "grupo|indice". */
	public final Map<String, String> info = new ConcurrentHashMap<String, String>();
	/** Quadros recebidos, em ordem. */
	public final List<Received> received = Collections.synchronizedList(new ArrayList<Received>());
	/** Tamanho máximo dos dados de um pacote de resposta. */
	public volatile int packetSize = 4096;
	/** Os dados da última resposta (todos os pacotes). */
	public volatile byte[] sent = new byte[0];
	/** Bytes recebidos no upload do Software Básico. */
	public final ByteArrayOutputStream uploaded = new ByteArrayOutputStream();
	/** Recusar a atualização do Software Básico (responde "!"). */
	public volatile boolean refuseUpdate = false;
	/** Informar falta de papel uma vez, no próximo bloco de upload. */
	public volatile boolean paperOutOnce = false;
	/** Logomarca (BMP) e cabeçalho recebidos. */
	public volatile byte[] logo;
	public volatile boolean logoLeft;
	public volatile String header;
	/** A placa de comunicação. */
	public final Board board = new Board(this);
	/** Onde o stand-in relata o que recebeu (nada quando null). */
	public volatile PrintStream log;

	private volatile boolean paperOutNow = false;

	private final KeyPair keys;
	private int lastSeq = 0;
	private int replyCmd = 0;
	private int replyExt = 0;
	private List<byte[]> reply = new ArrayList<byte[]>();

	public EcfStandIn() {
		info.put("15|1", "ACME");
		info.put("15|2", "ECF-IF 3000");
		info.put("15|4", "AC091100000000012345");
		info.put("1|3", "001");
		info.put("2|1", "000123");
		info.put("2|2", "000000012345678");
		info.put("2|3", "000000001234");
		info.put("3|1", "5|0|16");
		info.put("3|2", "0");
		info.put("3|3", "0");
		info.put("15|15", "LOJA EXEMPLO LTDA");
		info.put("15|16", "RUA DAS FLORES, 100 - CENTRO");
		info.put("15|17", "CNPJ 00.000.000/0001-00");
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024);
			keys = generator.generateKeyPair();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		RSAPublicKey pub = (RSAPublicKey) keys.getPublic();
		info.put("20|2", pub.getModulus().toString(16).toUpperCase() + "|" + pub.getPublicExponent().toString(16).toUpperCase());
	}

	/** A chave cuja parte pública a impressora informa em 026 20/2. */
	public KeyPair getKeys() {
		return keys;
	}

	/** Atende a linha até o fim da entrada. */
	public void serve(InputStream in, OutputStream out) throws IOException {
		int b;
		while ((b = in.read()) >= 0) {
			if (b == 0x16) {
				out.write(new byte[] { 0x16, (byte) lastSeq });
			} else if (b == 0x05) {
				out.write(packet(in.read()));
			} else if (b == 0x01) {
				int[] head = new int[5];
				for (int i = 0; i < 5; i++) {
					head[i] = in.read();
				}
				byte[] data = new byte[head[3] + (head[4] << 8)];
				int cks = 0;
				for (int i = 0; i < 5; i++) {
					cks += head[i];
				}
				for (int i = 0; i < data.length; i++) {
					data[i] = (byte) in.read();
					cks += data[i] & 0xFF;
				}
				if ((cks % 256) != in.read()) {
					out.write(new byte[] { 0x15, 0, 0, 0, 0, 0 });
					continue;
				}
				out.write(0x06);
				lastSeq = head[0];
				Received frame = new Received(head[1], head[2], data);
				received.add(frame);
				execute(frame);
			}
		}
	}

	/** Executa o comando e prepara os pacotes da resposta. */
	void execute(Received frame) {
		int cmd = frame.cmd;
		String[] f = frame.fields();
		byte[] data = new byte[0];
		int cat = 0;
		if (frame.ext == 0 && cmd == 26) {
			String key = f[0] + "|" + (f.length > 1 ? f[1] : "");
			String value = key.equals("9|") ? dateTime() : info.get(key);
			if (value == null) {
				cat = 2;
			} else {
				data = latin(value + "|");
			}
		} else if (frame.ext == 0 && cmd == 138) {
			byte[] nonce = new byte[16];
			new SecureRandom().nextBytes(nonce);
			data = latin(info.get("15|4") + ":" + new BigInteger(1, nonce).toString(16) + "|");
		} else if (frame.ext == 0 && cmd >= 102 && cmd <= 105) {
			data = Memories.binary(cmd, f);
		} else if (frame.ext == 0 && cmd >= 140 && cmd <= 144) {
			data = latin(Memories.remoteRead(this, cmd, f) + "|");
		} else if (frame.ext == 0 && cmd == 150) {
			data = latin(Memories.cfe(f));
		} else if (frame.ext == 0 && cmd == 125) {
			data = upload(frame.data);
		} else if (frame.ext == 0 && cmd == 60) {
			logoLeft = frame.data.length > 0 && frame.data[0] == 1;
			logo = Arrays.copyOfRange(frame.data, Math.min(1, frame.data.length), frame.data.length);
			report("Logomarca recebida: " + logo.length + " bytes, " + (logoLeft ? "à esquerda" : "centralizada"));
		} else if (frame.ext == 0 && cmd == 61) {
			header = f.length > 1 ? f[1] : "";
			report("Cabeçalho recebido (" + (f[0].equals("1") ? "à esquerda" : "centralizado") + "):\n" + header);
		} else if (frame.ext == 16 && cmd == 255) {
			String reply = board.receive(f[0]);
			if (reply == null) {
				cat = 2;
			} else {
				data = latin(reply + "|");
			}
		}
		setReply(cmd, frame.ext, cat, data);
	}

	/** Um bloco do upload do Software Básico: progresso/final, contagem (2 bytes), parte do arquivo. */
	private byte[] upload(byte[] block) {
		int number = (block[1] & 0xFF) + ((block[2] & 0xFF) << 8);
		if (number == 0) {
			uploaded.reset();
		}
		uploaded.write(block, 3, block.length - 3);
		if (paperOutOnce) {
			paperOutOnce = false;
			paperOutNow = true;
		}
		if (block[0] != 1) {
			return new byte[0];
		}
		report("Upload recebido: " + uploaded.size() + " bytes, SHA-256 " + sha256(uploaded.toByteArray())
				+ (refuseUpdate ? " (atualização recusada)" : ""));
		return latin(refuseUpdate ? "!|" : "OK|");
	}

	static byte[] latin(String s) {
		return s.getBytes(StandardCharsets.ISO_8859_1);
	}

	static String sha256(byte[] data) {
		try {
			return hex(MessageDigest.getInstance("SHA-256").digest(data));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	static String hex(byte[] data) {
		StringBuilder hex = new StringBuilder();
		for (byte b : data) {
			hex.append(String.format("%02X", b & 0xFF));
		}
		return hex.toString();
	}

	void report(String text) {
		if (log != null) {
			log.println(text);
		}
	}

	private static String dateTime() {
		TimeZone zone = TimeZone.getDefault();
		return new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date()) + (zone.inDaylightTime(new Date()) ? "V" : " ");
	}

	/** Divide os dados em pacotes; cat diferente de 0 responde o erro (código 1) num só pacote. */
	void setReply(int cmd, int ext, int cat, byte[] data) {
		List<byte[]> packets = new ArrayList<byte[]>();
		int off = 0;
		do {
			int len = Math.min(packetSize, data.length - off);
			boolean last = off + len >= data.length;
			byte[] p = new byte[12 + len];
			p[0] = 1;
			p[1] = (byte) lastSeq;
			p[2] = (byte) cmd;
			p[3] = (byte) ext;
			p[4] = (byte) cat;
			p[5] = (byte) (cat != 0 ? 1 : (last ? 1 : 0));
			p[7] = (byte) packets.size();
			p[9] = (byte) len;
			p[10] = (byte) (len >> 8);
			System.arraycopy(data, off, p, 11, len);
			packets.add(p);
			off += len;
		} while (off < data.length);
		synchronized (this) {
			sent = data;
			replyCmd = cmd;
			replyExt = ext;
			reply = packets;
		}
	}

	private synchronized byte[] packet(int n) {
		byte[] p;
		if (paperOutNow) {
			//Ocupada, sem papel (bit 4 do byte 2)
			paperOutNow = false;
			return new byte[] { 0x11, 0, 0x10, 0, 0, 0 };
		}
		if (n < reply.size()) {
			p = reply.get(n).clone();
		} else {
			p = new byte[12];
			p[0] = 1;
			p[1] = (byte) lastSeq;
			p[2] = (byte) replyCmd;
			p[3] = (byte) replyExt;
			p[4] = reply.isEmpty() ? 0 : (byte) 2;
			p[5] = 1;
			p[7] = (byte) n;
		}
		int cks = 0;
		for (int i = 1; i < p.length - 1; i++) {
			cks += p[i] & 0xFF;
		}
		p[p.length - 1] = (byte) cks;
		return p;
	}

	/**
	 * Atende a linha dada. Opções: --recusa-atualizacao (responde "!" ao
	 * upload do Software Básico), --sem-papel (informa falta de papel uma vez
	 * durante o upload).
	 */
	public static void main(String[] args) throws IOException {
		EcfStandIn ecf = new EcfStandIn();
		ecf.log = System.out;
		ecf.refuseUpdate = Arrays.asList(args).contains("--recusa-atualizacao");
		ecf.paperOutOnce = Arrays.asList(args).contains("--sem-papel");
		System.out.println("Stand-in do ECF atendendo em " + args[0]);
		ecf.serve(new FileInputStream(args[0]), new FileOutputStream(args[0]));
	}
}
