/*
 * Holds one command parameter, but only its value reaches the frame that Command builds; the
 * title, description, required flag, format and size limits are just stored. Every field starts as
 * an empty string, not null.
 */
package raltenia.protocol;

/**
 * Parâmetro de um comando; o valor vai no quadro seguido de '|'.
 */
public class Parameter {

	private String titulo = "";
	/**
	 * An empty value still adds its '|' separator, so the frame gets one byte from this parameter.
	 */
	private String valor = "";
	private String descricaoPar = "";
	private String obrigatorio = "";
	private String formato = "";
	private String tamMin = "";
	private String tamMax = "";

	public Parameter() {
	}

	public Parameter(String valor) {
		this.valor = valor;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getValor() {
		return valor;
	}

	/**
	 * Command encodes this as ISO-8859-1, so characters outside that set become '?'.
	 */
	public void setValor(String valor) {
		this.valor = valor;
	}

	public void setDescricaoPar(String descricaoPar) {
		this.descricaoPar = descricaoPar;
	}

	public void setObrigatorio(String obrigatorio) {
		this.obrigatorio = obrigatorio;
	}

	public void setFormato(String formato) {
		this.formato = formato;
	}

	public void setTamMin(String tamMin) {
		this.tamMin = tamMin;
	}

	public void setTamMax(String tamMax) {
		this.tamMax = tamMax;
	}
}
