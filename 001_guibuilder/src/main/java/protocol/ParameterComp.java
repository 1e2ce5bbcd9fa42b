/*
 * Holds one command parameter's metadata and value as plain strings, all null until set.
 * CommandFrame.addParameters reads the title to choose hex or character encoding, and reads, and
 * sometimes rewrites, the value. toString returns the title, so a list of these shows titles.
 */
package protocol;

public class ParameterComp {

	private String titulo;

	private String tamanho_min;

	private String tamanho_max;

	private String formato;

	/**
	 * Must be non-null before framing, because addParameters reads its length and characters
	 * directly.
	 */
	private String valor;

	private String obrigatorio;

	private String descricao_par;

	public String getTitulo() {
		return this.titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getTamMin() {
		return this.tamanho_min;
	}

	public void setTamMin(String tamanho_min) {
		this.tamanho_min = tamanho_min;
	}

	public String getTamMax() {
		return this.tamanho_max;
	}

	public void setTamMax(String tamanho_max) {
		this.tamanho_max = tamanho_max;
	}

	public String getFormato() {
		return this.formato;
	}

	public void setFormato(String formato) {
		this.formato = formato;
	}

	public String getValor() {
		return this.valor;
	}

	public void setValor(String valor) {
		this.valor = valor;
	}

	public String getObrigatorio() {
		return this.obrigatorio;
	}

	public void setObrigatorio(String obrigatorio) {
		this.obrigatorio = obrigatorio;
	}

	public String getDescricaoPar() {
		return this.descricao_par;
	}

	public void setDescricaoPar(String desc) {
		this.descricao_par = desc;
	}

	public String toString() {
		return this.getTitulo();
	}
}
