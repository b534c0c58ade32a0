// Stand-in for the JSR-184 (M3G) Image2D, used because no M3G implementation is served:
// stores the format and the size of an lcdui Image.
package javax.microedition.m3g;

import javax.microedition.lcdui.Image;

public class Image2D extends Object3D {
    private final int format, width, height;

    public Image2D(int format, Object image) {
        if (image == null) throw new NullPointerException();
        if (format < 96 || format > 100 || !(image instanceof Image)) throw new IllegalArgumentException();
        this.format = format;
        width = ((Image) image).getWidth();
        height = ((Image) image).getHeight();
    }

    public int getFormat() {
        return format;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
