package raltenia.protocol;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Comando para a impressora. O quadro é montado a cada envio com os valores
 * atuais dos parâmetros: 01 SEQ CMD EXT LENlo LENhi parâmetros CKS, cada
 * parâmetro seguido de '|' (ou os bytes brutos dados no construtor), e CKS a
 * soma módulo 256 de todos os bytes após o primeiro.
 */
public class Command {

	private String titulo = "";
	private String cmd = "000";
	private String ext = "000";
	private int seq = -1;
	private String tipo = "";
	private String desc = "";
	private String brs = "";
	private byte[] prms = null;
	private List<Parameter> parameters = new ArrayList<Parameter>();
	private List<Return> returns = new ArrayList<Return>();

	public Command() {
	}

	public Command(String cmd, String ext) {
		this.cmd = cmd;
		this.ext = ext;
	}

	/** Comando cuja área de parâmetros são os bytes dados, sem separadores. */
	public Command(String cmd, String ext, byte[] prms) {
		this(cmd, ext);
		this.prms = prms;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	/** Número de sequência do quadro; negativo quando o envio deve sincronizar antes. */
	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getBrs() {
		return brs;
	}

	public void setBrs(String brs) {
		this.brs = brs;
	}

	public void addParameter(Parameter parameter) {
		parameters.add(parameter);
	}

	public List<Parameter> getParameters() {
		return parameters;
	}

	public void addReturn(Return ret) {
		returns.add(ret);
	}

	public List<Return> getReturns() {
		return returns;
	}

	/** Monta o quadro do comando com a sequência dada. */
	public Bytes getFrame(int sequence) {
		Bytes area = new Bytes();
		if (prms != null) {
			area.add(prms, 0, prms.length);
		} else {
			for (Parameter p : parameters) {
				byte[] v = p.getValor().getBytes(StandardCharsets.ISO_8859_1);
				area.add(v, 0, v.length);
				area.add('|');
			}
		}
		Bytes frame = new Bytes();
		frame.add(1);
		frame.add(sequence);
		frame.add(Integer.parseInt(cmd));
		frame.add(Integer.parseInt(ext));
		frame.add(area.size() % 256);
		frame.add(area.size() / 256);
		frame.add(area.toArray(), 0, area.size());
		int cks = 0;
		for (int i = 1; i < frame.size(); i++) {
			cks = (cks + frame.get(i)) % 256;
		}
		frame.add(cks);
		return frame;
	}
}
