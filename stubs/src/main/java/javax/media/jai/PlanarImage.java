/*
 * SUBSTITUTO de parte da Java Advanced Imaging (JAI), que nenhum repositório
 * daqui serve: só o que utils.DitheredImageSaver chama. Ver JAI.java.
 */
package javax.media.jai;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;

/** Imagem de origem ou resultado de uma operação. */
public class PlanarImage {

	private final BufferedImage image;

	PlanarImage(BufferedImage image) {
		this.image = image;
	}

	public static PlanarImage wrapRenderedImage(RenderedImage image) {
		if (image instanceof BufferedImage) {
			return new PlanarImage((BufferedImage) image);
		}
		BufferedImage copy = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
		copy.setData(image.getData());
		return new PlanarImage(copy);
	}

	public int getWidth() {
		return image.getWidth();
	}

	public int getHeight() {
		return image.getHeight();
	}

	public BufferedImage getAsBufferedImage() {
		return image;
	}
}
