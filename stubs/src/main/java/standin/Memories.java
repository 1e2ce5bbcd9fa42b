package standin;

import java.security.GeneralSecurityException;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.Random;

/**
 * STAND-IN (parte do stand-in da impressora): os arquivos que a impressora
 * entrega nos downloads, feitos a partir do pedido (tipo, modo e faixa) para
 * que uma execução mostre que o arquivo gravado é o que a impressora mandou.
 * As memórias binárias ocupam vários pacotes.
 */
final class Memories {

	private static final String[] NAMES = { "SB", "MF", "MFD", "TDM" };

	private Memories() {
	}

	/** Memórias binárias (102 SB, 103 MF, 104 MFD, 105 TDM): cabeçalho com o pedido e bytes derivados dele. */
	static byte[] binary(int cmd, String[] f) {
		String request = NAMES[cmd - 102] + " MODO=" + field(f, 0) + " INICIAL=" + field(f, 1) + " FINAL=" + field(f, 2) + "\n";
		byte[] head = EcfStandIn.latin(request);
		byte[] data = new byte[3 * 4096 + 1000];
		new Random(request.hashCode()).nextBytes(data);
		System.arraycopy(head, 0, data, 0, head.length);
		return data;
	}

	/** Leituras remotas (140 a 144): XML com as informações do arquivo e sua assinatura. */
	static String remoteRead(EcfStandIn ecf, int cmd, String[] f) {
		StringBuilder content = new StringBuilder("Leitura " + cmd + " do ECF " + field(f, 0) + "\n");
		int lines = cmd == 144 && !field(f, 1).isEmpty() ? Integer.parseInt(field(f, 1)) : 60;
		for (int i = 1; i <= Math.max(lines, 60); i++) {
			content.append(String.format("%04d COO %06d CRZ %04d GT %014d VB %012d\n", i, i * 17, i <= lines ? i : 0, i * 123456L, i * 789L));
		}
		Date now = new Date();
		String conteudo = content.toString();
		String assinatura;
		try {
			Signature rsa = Signature.getInstance("SHA256withRSA");
			rsa.initSign(ecf.getKeys().getPrivate());
			rsa.update(EcfStandIn.latin(conteudo));
			assinatura = EcfStandIn.hex(rsa.sign());
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
		return "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<arquivo_assinado>\n  <FileInf>\n"
				+ "    <Conteudo>" + conteudo + "</Conteudo>\n"
				+ "    <Data>" + new SimpleDateFormat("ddMMyyyy").format(now) + "</Data>\n"
				+ "    <Horario>" + new SimpleDateFormat("HHmmss").format(now) + "</Horario>\n"
				+ "    <ECF>\n      <Fabricante>" + ecf.info.get("15|1") + "</Fabricante>\n"
				+ "      <Modelo>" + ecf.info.get("15|2") + "</Modelo>\n"
				+ "      <Fab>" + ecf.info.get("15|4") + "</Fab>\n"
				+ "      <Tipo>ECF-IF</Tipo>\n      <VersaoSB>01.00.00</VersaoSB>\n    </ECF>\n"
				+ "    <Usuario>\n      <CNPJ>00000000000191</CNPJ>\n      <IE>123456789</IE>\n      <IM>98765</IM>\n    </Usuario>\n"
				+ "  </FileInf>\n  <Signature>\n    <Algoritmo>SHA-256</Algoritmo>\n    <Versao>1.0</Versao>\n"
				+ "    <ExtensaoChave>RSA-1024</ExtensaoChave>\n"
				+ "    <Hash>" + EcfStandIn.sha256(EcfStandIn.latin(conteudo)) + "</Hash>\n"
				+ "    <Assinatura>" + assinatura + "</Assinatura>\n  </Signature>\n</arquivo_assinado>\n";
	}

	/**
	 * Cupons fiscais eletrônicos (150): XML com um cupom por referência da faixa
	 * pedida: por data (modo 1), um por dia; por COO (2), um por número; pela
	 * chave (4), um; a memória inteira (3), 40.
	 */
	static String cfe(String[] f) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<CFes modo=\""
				+ field(f, 0) + "\" inicial=\"" + field(f, 1) + "\" final=\"" + field(f, 2) + "\">\n");
		long count = 40;
		if (field(f, 0).equals("1")) {
			DateTimeFormatter ddMMyyyy = DateTimeFormatter.ofPattern("ddMMyyyy");
			count = ChronoUnit.DAYS.between(LocalDate.parse(field(f, 1), ddMMyyyy), LocalDate.parse(field(f, 2), ddMMyyyy)) + 1;
		} else if (field(f, 0).equals("2")) {
			count = Long.parseLong(field(f, 2)) - Long.parseLong(field(f, 1)) + 1;
		} else if (field(f, 0).equals("4")) {
			count = 1;
		}
		for (int i = 1; i <= count; i++) {
			xml.append("  <CFe><infCFe id=\"").append(i).append("\"><ide><nCFe>").append(String.format("%06d", i))
					.append("</nCFe></ide><det><prod><xProd>PRODUTO ").append(i).append("</xProd><vProd>")
					.append(i).append(".00</vProd></prod></det></infCFe></CFe>\n");
		}
		return xml.append("</CFes>\n").toString();
	}

	private static String field(String[] f, int i) {
		return i < f.length ? f[i] : "";
	}
}
