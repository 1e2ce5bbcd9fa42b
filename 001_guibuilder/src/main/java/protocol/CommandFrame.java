/*
 * Builds one request frame as a list of integer byte values. CommandPlan adds a leading 1, the
 * sequence number, the command and the extension. addParameters then appends a low-then-high
 * length and the parameter bytes, and appendChecksum closes the frame. The class extends ArrayList
 * but keeps its bytes in a separate list, and size() reports that inner list.
 */
package protocol;

import java.util.ArrayList;
import java.util.List;

import utils.Util;

public final class CommandFrame extends ArrayList {

	private ArrayList bytes = new ArrayList();

	private String titulo;

	private String cmd;
	private String ext;
	private String impressao;

	public final String getCmd() {
		return cmd;
	}

	public final String getExt() {
		return ext;
	}

	public final void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public final void setExt(String ext) {
		this.ext = ext;
	}

	public final void setImpressao(String impressao) {
		this.impressao = impressao;
	}

	public final String getImpressao() {
		return impressao;
	}

	public final void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public final void addByte(int b) {
		this.bytes.add(b);
	}

	public final void setByte(int index, int b) {
		this.bytes.set(index, b);
	}

	public final int size() {
		return this.bytes.size();
	}

	public final void printBytes() {
		Integer[] tx = new Integer[this.bytes.size()];
		for (int i = 0; i < this.bytes.size(); i++) {
			tx[i] = (Integer) this.bytes.get(i);
			// Pads values below 16 to two hex digits, so 10 prints as 0a.
			if (tx[i] < 16) {
				Util.appendText("0" + Integer.toHexString(tx[i]) + " ");
			} else {
				Util.appendText(Integer.toHexString(tx[i]) + " ");
			}
		}
		Util.appendLine("");
	}

	public final int[] toIntArray() {
		int[] r = new int[this.bytes.size()];
		for (int i = 0; i < this.bytes.size(); i++) {
			r[i] = (int) this.bytes.get(i);
		}
		return r;
	}

	public final void appendChecksum() {
		int checksum = 0;
		// Starts at index 1 so the leading byte is left out, and wraps the sum mod 256. For
		// example, bytes 1,5,200,100 give (5+200+100)%256 = 49.
		for (int i = 1; i < this.bytes.size(); i++) {
			checksum = (checksum + (int) this.bytes.get(i)) % 256;
		}
		this.bytes.add(checksum);
	}

	public final void replaceChecksum() {
		int checksum = 0;
		// Sums the same range but stops before the last element, which must already hold a
		// checksum; on an empty list set(-1) throws.
		for (int i = 1; i < this.bytes.size() - 1; i++) {
			checksum = (checksum + (int) this.bytes.get(i)) % 256;
		}
		this.bytes.set(this.bytes.size() - 1, checksum);
	}

	public final boolean addParameters(String title, List pp) {

		List temp = new ArrayList();

		if (pp != null) {

			for (ParameterComp prm : (List<ParameterComp>) pp) {

				// A HEXA value is read as space-separated hex tokens, with line breaks turned into
				// spaces and pipes dropped. Any bad token, including an empty one from doubled
				// spaces, returns false; bytes is unchanged because temp is copied only at the
				// end.
				if (prm.getTitulo().contains("HEXA")) { 

					String value = prm.getValor();

					value = value.replaceAll("\r\n", " ");
					value = value.replaceAll("\\|", "");

					String[] vs = value.split(" ");

					for (int i = 0; i < vs.length; i++) {
						try {
							temp.add(Integer.parseInt(vs[i], 16));
						} catch (Exception ex) {
							return false;
						}
					}
					// 124 is the '|' character code and ends every parameter as a separator.
					temp.add(124); 
					continue;
				}

				if (title.contains("PROGRAMAR CNPJ")) {
					if (prm.getTitulo().contains("ASSINATURA")) { 
						// Stores the rewritten value back into the parameter, so framing the same
						// command twice transforms it again.
						String value = Util.toScrambledHex(Util.hexToBytes(prm.getValor()));
						prm.setValor(value);
					}
				}

				// Every other value goes in one char code per element.
				for (int i = 0; i < prm.getValor().length(); i++)
					temp.add((int) prm.getValor().charAt(i));

				temp.add(124); 
			}
		}

		int s = temp.size();

		// The length counts the separators too. For example, 300 bytes give lo 44 and hi 1, stored
		// low first; null or empty pp gives 0, 0.
		int hi = s / 256;
		int lo = s % 256;

		bytes.add(lo); 
		bytes.add(hi); 

		for (int i = 0; i < temp.size(); i++) {
			bytes.add((int) temp.get(i));
		}

		return true;
	}

	public final String getTitulo() {
		return titulo;
	}
}
