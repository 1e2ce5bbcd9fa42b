/*
 * SUBSTITUTO de parte da Java Advanced Imaging (JAI), que nenhum repositório
 * daqui serve: só o que utils.DitheredImageSaver chama. Ver JAI.java.
 */
package javax.media.jai;

import java.awt.image.ColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;

/** ColorModel e SampleModel pedidos para a imagem de destino. */
public class ImageLayout {

	private ColorModel colorModel;
	private SampleModel sampleModel;

	public ImageLayout setColorModel(ColorModel colorModel) {
		this.colorModel = colorModel;
		return this;
	}

	public ImageLayout setSampleModel(SampleModel sampleModel) {
		this.sampleModel = sampleModel;
		return this;
	}

	public ColorModel getColorModel(RenderedImage fallback) {
		return colorModel;
	}

	public SampleModel getSampleModel(RenderedImage fallback) {
		return sampleModel;
	}
}
