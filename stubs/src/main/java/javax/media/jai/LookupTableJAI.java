/*
 * SUBSTITUTO de parte da Java Advanced Imaging (JAI), que nenhum repositório
 * daqui serve: só o que utils.DitheredImageSaver chama. Ver JAI.java.
 */
package javax.media.jai;

/** Mapa de cores: uma tabela de bytes por banda. */
public class LookupTableJAI {

	/**
	 * Unlike JAI, which throws IllegalArgumentException for a null table, this stub stores null.
	 */
	private final byte[][] data;

	public LookupTableJAI(byte[][] data) {
		this.data = data;
	}

	public byte[][] getByteData() {
		return data;
	}
}
