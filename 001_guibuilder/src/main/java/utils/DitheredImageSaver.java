package utils;

import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.MultiPixelPackedSampleModel;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;

import javax.media.jai.ImageLayout;
import javax.media.jai.JAI;
import javax.media.jai.KernelJAI;
import javax.media.jai.LookupTableJAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.RenderedOp;

/*
 * This class will save an image on the local computer.
 */

public final class DitheredImageSaver {

    /**
     * The path to the file
     */
    private String path = null;

    /**
     * The buffered image
     */
    private BufferedImage image = null;

    /**
     * This is the saver constructor
     *
     * @param p the path where the file will be saved
     */
    public DitheredImageSaver(String p) {

        path = p;
    }


    /**
     * This method will dither and save the image
     *
     * @return the path of the saved file, or "Error" if it could not be stored
     */
    public final String saveDithered() {
        //Dither the image to one bit per pixel
        PlanarImage src;

        // A set image takes precedence; otherwise the file at path is loaded. The output name is
        // built from path in both cases, so path must be set even when setImage is used.
        if (image == null) {
            src = JAI.create("fileload", path);
        } else {
            image.flush();
            src = PlanarImage.wrapRenderedImage(image);
        }

        ParameterBlock pb = new ParameterBlock();
        pb.addSource(src);

        // Black and white are the only two levels. Repeating the same table for all three bands
        // makes error diffusion map every pixel to one of these two colours.
        byte[] colormap = {(byte) 0, (byte) 255};
        LookupTableJAI colorMap = new LookupTableJAI(
                new byte[][]{colormap, colormap, colormap});

        pb.add(colorMap);
        pb.add(KernelJAI.ERROR_FILTER_FLOYD_STEINBERG);

        ImageLayout layout = new ImageLayout();

        //create a one-bit per pixel ColorModel BufferedImage using RGB colorspace
        layout.setColorModel(new IndexColorModel(1, 2, colormap, colormap, colormap));
        // One bit per pixel packs eight pixels per byte, so a row 100 pixels wide takes 13 bytes.
        // Width and height come from the source.
        layout.setSampleModel(
                new MultiPixelPackedSampleModel(
                        DataBuffer.TYPE_BYTE, src.getWidth(),
                        src.getHeight(), 1));

        RenderedOp finalImage = JAI.create("errordiffusion", pb,
                new RenderingHints(JAI.KEY_IMAGE_LAYOUT, layout));

        // The result is written next to the source path with .mon appended, e.g. logo.png becomes
        // logo.png.mon.
        String out = path + ".mon";

        File f = new File(out);
        if (f.exists()) {
            f.setWritable(true);
            if (!f.delete()) {
                System.err.print("Cant delete file " + f.getAbsolutePath());
            }
        }

        // The stored file is removed when the JVM exits, so it lasts only for this run.
        f.deleteOnExit();

        // A failure while storing is reported only through the "Error" return value.
        try {
            JAI.create("filestore", finalImage, out, "BMP", null);
        } catch (Exception e) {
            out = "Error";
        }

        return out;
    }

    /**
     * This method set the image to be saved
     *
     * @param i The image to be saved
     */
    public final void setImage(BufferedImage i) {

        this.image = i;
    }
}
