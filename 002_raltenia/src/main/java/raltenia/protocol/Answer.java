package raltenia.protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * Resposta da impressora a um comando: os campos de dados, a categoria de erro
 * (byte 4 do pacote), os bytes 5 a 8 do pacote e se uma resposta válida chegou.
 */
public class Answer {

	private List<BuffItem> items = new ArrayList<BuffItem>();
	private int cat = 0;
	private int[] ret = new int[4];
	private boolean sucesso = false;

	/** O i-ésimo campo de dados; vazio quando não há. */
	public BuffItem getBuffItem(int i) {
		if (i < items.size()) {
			return items.get(i);
		}
		return new BuffItem("");
	}

	public void addBuffItem(BuffItem item) {
		items.add(item);
	}

	public int getCat() {
		return cat;
	}

	public void setCat(int cat) {
		this.cat = cat;
	}

	public int[] getRet() {
		return ret;
	}

	public void setRet(int[] ret) {
		this.ret = ret;
	}

	public boolean getSucesso() {
		return sucesso;
	}

	public void setSucesso(boolean sucesso) {
		this.sucesso = sucesso;
	}
}
