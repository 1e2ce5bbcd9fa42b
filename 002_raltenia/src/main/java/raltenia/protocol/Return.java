/*
 * Describes one expected reply field. Only the title can be read back; type, format, description
 * and size limits have setters but no getters, and every field starts as an empty string.
 */
package raltenia.protocol;

/**
 * Retorno esperado de um comando; seu título nomeia o campo de mesma posição
 * na resposta.
 */
public class Return {

	private String titulo = "";
	private String tipo = "";
	private String formato = "";
	private String descricaoRet = "";
	private String tamMin = "";
	private String tamMax = "";

	public Return() {
	}

	/**
	 * FiscalPrinter builds its single Return through this constructor with the title "Valor".
	 */
	public Return(String titulo) {
		this.titulo = titulo;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public void setFormato(String formato) {
		this.formato = formato;
	}

	public void setDescricaoRet(String descricaoRet) {
		this.descricaoRet = descricaoRet;
	}

	public void setTamMin(String tamMin) {
		this.tamMin = tamMin;
	}

	public void setTamMax(String tamMax) {
		this.tamMax = tamMax;
	}
}
