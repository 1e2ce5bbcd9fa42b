/*
 * SUBSTITUTO de parte da Java Advanced Imaging (JAI), que nenhum repositório
 * daqui serve: só o que utils.DitheredImageSaver chama. Ver JAI.java.
 */
package javax.media.jai;

/** Kernel de difusão de erro: pesos em largura x altura, com a origem no pixel atual. */
public class KernelJAI {

	/** Floyd-Steinberg: 7/16 à direita; 3/16, 5/16 e 1/16 na linha de baixo. */
	public static final KernelJAI ERROR_FILTER_FLOYD_STEINBERG = new KernelJAI(3, 2, 1, 0,
			new float[] { 0, 0, 7 / 16f, 3 / 16f, 5 / 16f, 1 / 16f });

	private final int width;
	private final int height;
	private final int xOrigin;
	private final int yOrigin;
	private final float[] data;

	public KernelJAI(int width, int height, int xOrigin, int yOrigin, float[] data) {
		this.width = width;
		this.height = height;
		this.xOrigin = xOrigin;
		this.yOrigin = yOrigin;
		this.data = data;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getXOrigin() {
		return xOrigin;
	}

	public int getYOrigin() {
		return yOrigin;
	}

	public float getElement(int x, int y) {
		return data[y * width + x];
	}
}
