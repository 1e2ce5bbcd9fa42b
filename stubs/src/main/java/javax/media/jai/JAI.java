/*
 * SUBSTITUTO de parte da Java Advanced Imaging (JAI), que nenhum repositório
 * daqui serve: só o que utils.DitheredImageSaver chama. As operações
 * "fileload" (lê uma imagem com ImageIO), "errordiffusion" (difusão de erro,
 * por exemplo Floyd-Steinberg, para as cores de um mapa, gerando a imagem no
 * ColorModel/SampleModel do ImageLayout das dicas) e "filestore" (grava com
 * ImageIO no formato dado, por exemplo BMP de 1 bit) fazem o trabalho de fato.
 */
package javax.media.jai;

import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public final class JAI {

	/** Dica com o ImageLayout da imagem de destino. */
	public static final RenderingHints.Key KEY_IMAGE_LAYOUT = new RenderingHints.Key(1) {
		@Override
		public boolean isCompatibleValue(Object value) {
			return value instanceof ImageLayout;
		}
	};

	private JAI() {
	}

	/** "fileload": lê a imagem do caminho dado. */
	public static RenderedOp create(String operation, Object param) {
		if (!"fileload".equals(operation)) {
			throw new IllegalArgumentException("Operação não suportada: " + operation);
		}
		try {
			BufferedImage image = ImageIO.read(new File((String) param));
			if (image == null) {
				throw new IllegalArgumentException("Formato de imagem desconhecido: " + param);
			}
			return new RenderedOp(image);
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** "errordiffusion": fonte, mapa de cores (LookupTableJAI) e kernel de difusão (KernelJAI) no bloco. */
	public static RenderedOp create(String operation, ParameterBlock block, RenderingHints hints) {
		if (!"errordiffusion".equals(operation)) {
			throw new IllegalArgumentException("Operação não suportada: " + operation);
		}
		BufferedImage source = ((PlanarImage) block.getSource(0)).getAsBufferedImage();
		byte[][] map = ((LookupTableJAI) block.getObjectParameter(0)).getByteData();
		KernelJAI kernel = (KernelJAI) block.getObjectParameter(1);
		ImageLayout layout = (ImageLayout) hints.get(KEY_IMAGE_LAYOUT);
		int w = source.getWidth();
		int h = source.getHeight();
		ColorModel cm = layout.getColorModel(null);
		WritableRaster out = Raster.createWritableRaster(layout.getSampleModel(null), null);
		float[][][] err = new float[h][w][3];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int rgb = source.getRGB(x, y);
				float[] want = new float[3];
				for (int b = 0; b < 3; b++) {
					want[b] = ((rgb >> (16 - 8 * b)) & 0xFF) + err[y][x][b];
				}
				int best = 0;
				double bestDist = Double.MAX_VALUE;
				for (int i = 0; i < map[0].length; i++) {
					double d = 0;
					for (int b = 0; b < 3; b++) {
						double diff = want[b] - (map[b][i] & 0xFF);
						d += diff * diff;
					}
					if (d < bestDist) {
						bestDist = d;
						best = i;
					}
				}
				out.setSample(x, y, 0, best);
				for (int ky = 0; ky < kernel.getHeight(); ky++) {
					for (int kx = 0; kx < kernel.getWidth(); kx++) {
						float weight = kernel.getElement(kx, ky);
						int tx = x + kx - kernel.getXOrigin();
						int ty = y + ky - kernel.getYOrigin();
						if (weight != 0 && tx >= 0 && tx < w && ty < h && (ty > y || tx > x)) {
							for (int b = 0; b < 3; b++) {
								err[ty][tx][b] += (want[b] - (map[b][best] & 0xFF)) * weight;
							}
						}
					}
				}
			}
		}
		return new RenderedOp(new BufferedImage(cm, out, false, null));
	}

	/** "filestore": grava a imagem no caminho e formato dados. */
	public static RenderedOp create(String operation, PlanarImage image, Object path, Object format, Object param) {
		if (!"filestore".equals(operation)) {
			throw new IllegalArgumentException("Operação não suportada: " + operation);
		}
		try {
			if (!ImageIO.write(image.getAsBufferedImage(), (String) format, new File((String) path))) {
				throw new IllegalArgumentException("Formato não suportado: " + format);
			}
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
		return new RenderedOp(image.getAsBufferedImage());
	}
}
