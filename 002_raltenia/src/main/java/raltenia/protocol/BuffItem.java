package raltenia.protocol;

/**
 * Um campo de dados de uma resposta da impressora.
 */
public class BuffItem {

	private String valor = "";

	public BuffItem() {
	}

	public BuffItem(String valor) {
		this.valor = valor;
	}

	public String getValor() {
		return valor;
	}
}
