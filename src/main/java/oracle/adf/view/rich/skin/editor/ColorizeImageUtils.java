package oracle.adf.view.rich.skin.editor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.awt.image.RGBImageFilter;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import javax.imageio.ImageIO;

import oracle.javatools.annotations.Exported;

/**
 * Class ColorizeImageUtils: 
 *  A class that contain utility methods for image colorization
 *
 */
@Exported 
public final class ColorizeImageUtils {
    
    /**
     * Colorizing an image based on a specific target
     * @param is input image
     * @param targetColor color target
     * @param strategy An enum used to describe colorization strategy
     * @return RenderedImage, or null if the strategy is not supported
     * @throws IOException
     */
    public static RenderedImage colorizeImage(InputStream is, Color targetColor, Strategy strategy) throws IOException {
    
        // Only ALPHA_CHANNEL is handled here. A null strategy fails this equals check and falls
        // through to the null return instead of throwing.
        if (Strategy.ALPHA_CHANNEL.equals(strategy)) {
            return _performAlphaChannelOnly(is,targetColor);
        } 
    
        // Callers must expect null for any enum constant that has no branch above.
        return null;
    }
    
    /**
     * Perform colorization only, base on alpha channel.
     * 
     * @param is input image
     * @param target color target
     * @return a colorized image
     * @throws IOException
     */
    private static RenderedImage _performAlphaChannelOnly(InputStream is, Color target) throws IOException {
       //create the image.
       BufferedImage img = ImageIO.read(is);
       if (img == null) {
           throw new IOException("Unsupported or unrecognized image format");
       }
       
       //Create the color filter.
       AlphaFixedFilter filter = new AlphaFixedFilter(target);
       
       //create an image producer
       ImageProducer ip = new FilteredImageSource(img.getSource(), filter);

       //Create the new image using AWT.
       Image ret = Toolkit.getDefaultToolkit().createImage(ip);
       
       //Get the final image.
       return _getRenderedImage(ret);
    }
    
    /**
    * convert the image to a renderedimage
    * @param sourceImage
    * @return RenderedImage.
    */
    private static RenderedImage _getRenderedImage(Image sourceImage) {
        BufferedImage image = null;
        
        if (sourceImage instanceof BufferedImage) {
            image = (BufferedImage)sourceImage;
        } else {
            // Create an ARGB buffered image
            int type = BufferedImage.TYPE_INT_ARGB;

            // The filtered image is painted into a new ARGB buffer so the per-pixel alpha produced
            // by the filter is kept.
            image = new BufferedImage(sourceImage.getWidth(null), sourceImage.getHeight(null),type);
            // Copy image to buffered image
            Graphics2D g = image.createGraphics();
                
            // Paint the image onto the buffered image
            g.drawImage(sourceImage, 0, 0,null,null);
            // Releases the graphics context once the copy is finished.
            g.dispose();
        }
        return image;
    }
    
    /**
     * Colorizing Strategy used.
     */
    @Exported
    public enum Strategy implements Serializable {ALPHA_CHANNEL}
    
    /**
     * Colorize the image based on the alpha channel only.
     */
    private static class AlphaFixedFilter extends RGBImageFilter { 
        private AlphaFixedFilter(Color dest) {
            _dest = dest;
        }  
            
        /**
         * Keeps each source pixel's alpha and replaces its red, green and blue with the target
         * color's. The shape and soft edges survive while the hue becomes uniform. For example,
         * source 0x80123456 with target 0xFFFF0000 gives 0x80FF0000. The x and y coordinates are
         * ignored.
         */
        public int filterRGB(int x, int y, int rgb) {
            Color start = new Color(rgb,true);

            int alpha = start.getAlpha();
            int dest = _dest.getRGB();
            // Masking drops the target's own alpha, so only the source alpha ends up in the top
            // byte.
            dest = dest & 0x00FFFFFF;
            
            // Shifting the 0 to 255 alpha by 24 puts it in bits 24 to 31. Those bits are already
            // clear in dest, so the OR cannot mix them.
            dest |= (alpha << 24);
            return dest;
        }
        
        private final Color _dest; 
    }
}
