package raltenia.protocol;

import java.io.Serializable;

/**
 * Sequência de bytes que cresce conforme é montada (quadro de comando ou
 * dados de uma resposta).
 */
public class Bytes implements Serializable {

	private static final long serialVersionUID = 1L;

	private byte[] data = new byte[64];
	private int size = 0;

	public void add(int b) {
		if (size == data.length) {
			byte[] bigger = new byte[size * 2];
			System.arraycopy(data, 0, bigger, 0, size);
			data = bigger;
		}
		data[size++] = (byte) b;
	}

	public void add(byte[] b, int off, int len) {
		for (int i = 0; i < len; i++) {
			add(b[off + i]);
		}
	}

	public int get(int index) {
		return data[index] & 0xFF;
	}

	public int size() {
		return size;
	}

	public byte[] toArray() {
		byte[] r = new byte[size];
		System.arraycopy(data, 0, r, 0, size);
		return r;
	}
}
