/*
 * SUBSTITUTO de parte da Java Advanced Imaging (JAI), que nenhum repositório
 * daqui serve: só o que utils.DitheredImageSaver chama. Ver JAI.java.
 */
package javax.media.jai;

import java.awt.image.BufferedImage;

/** Resultado de JAI.create. */
public class RenderedOp extends PlanarImage {

	/**
	 * This holds an image that is already computed, while a JAI RenderedOp renders its operation
	 * only when first used.
	 */
	RenderedOp(BufferedImage image) {
		super(image);
	}
}
