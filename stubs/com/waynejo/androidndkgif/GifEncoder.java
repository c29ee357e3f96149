// Stand-in for GifEncoder of androidndkgif (io.github.waynejo:androidndkgif), whose native library a
// desktop JVM can't load; it hands on to the JDK's GIF writer (javax.imageio).
package com.waynejo.androidndkgif;

import android.graphics.Bitmap;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes a looping GIF of the frames given, each of the size given to init (its top left part of
 * the bitmap), shown for its delay. Every encoding type writes the same way, on one thread.
 */
public class GifEncoder {
    public enum EncodingType {
        ENCODING_TYPE_SIMPLE_FAST,
        ENCODING_TYPE_NORMAL_LOW_MEMORY
    }

    private static final String FORMAT = "javax_imageio_gif_image_1.0";

    private ImageWriter writer;
    private ImageOutputStream out;
    private int width;
    private int height;
    private boolean first;

    public boolean init(int width, int height, String path, EncodingType encodingType) throws IOException {
        this.width = width;
        this.height = height;
        File file = new File(path);
        // The stream writes over a file in place, so an older file's tail would stay.
        file.delete();
        out = ImageIO.createImageOutputStream(file);
        writer = ImageIO.getImageWritersByFormatName("gif").next();
        writer.setOutput(out);
        writer.prepareWriteSequence(null);
        first = true;
        return true;
    }

    public void setThreadCount(int threadCount) {
    }

    public boolean encodeFrame(Bitmap bitmap, int delayMs) throws IOException {
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        IIOMetadata metadata = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(image), null);
        IIOMetadataNode root = (IIOMetadataNode) metadata.getAsTree(FORMAT);
        // Each frame is whole, so it replaces the one before; the delay is in hundredths of a second.
        IIOMetadataNode control = (IIOMetadataNode) root.getElementsByTagName("GraphicControlExtension").item(0);
        control.setAttribute("disposalMethod", "restoreToBackgroundColor");
        control.setAttribute("delayTime", Integer.toString(delayMs / 10));
        if (first) {
            // The Netscape extension with a loop count of 0: play forever.
            IIOMetadataNode loop = new IIOMetadataNode("ApplicationExtension");
            loop.setAttribute("applicationID", "NETSCAPE");
            loop.setAttribute("authenticationCode", "2.0");
            loop.setUserObject(new byte[]{1, 0, 0});
            IIOMetadataNode extensions = new IIOMetadataNode("ApplicationExtensions");
            extensions.appendChild(loop);
            root.appendChild(extensions);
            first = false;
        }
        metadata.setFromTree(FORMAT, root);
        writer.writeToSequence(new IIOImage(image, null, metadata), null);
        return true;
    }

    public void close() throws IOException {
        writer.endWriteSequence();
        writer.dispose();
        out.close();
    }
}
