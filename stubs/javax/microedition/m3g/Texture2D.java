// Stand-in for the JSR-184 (M3G) Texture2D, used because no M3G implementation is served: stores image and blending.
package javax.microedition.m3g;

public class Texture2D extends Transformable {
    private final Image2D image;
    private int blending = 227; // FUNC_MODULATE

    public Texture2D(Image2D image) {
        if (image == null) throw new NullPointerException();
        this.image = image;
    }

    public Image2D getImage() {
        return image;
    }

    public void setBlending(int func) {
        if (func < 224 || func > 228) throw new IllegalArgumentException("blending " + func);
        blending = func;
    }

    public int getBlending() {
        return blending;
    }
}
