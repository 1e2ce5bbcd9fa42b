/*
 * Mutable description of one return field of a command: title, minimum and maximum size, format,
 * type, expected value and return description, all kept as strings without checks. The size
 * accessors are named getTamMin and getTamMax, not after their fields. toString gives the title,
 * so a component that renders items by toString shows it.
 */
package protocol;

public class ReturnComp {

	private String titulo;
	private String tamanho_min;
	private String tamanho_max;
	private String formato;
	private String tipo;
	private String valor_esp;
	private String descricao_ret;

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

	public String getTipo() {
		return this.tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getValorEsp() {
		return this.valor_esp;
	}

	public void setValorEsp(String valor_esp) {
		this.valor_esp = valor_esp;
	}

	public String getDescricaoRet() {
		return this.descricao_ret;
	}

	public void setDescricaoRet(String desc) {
		this.descricao_ret = desc;
	}

	public String toString() {
		return this.getTitulo();
	}
}
