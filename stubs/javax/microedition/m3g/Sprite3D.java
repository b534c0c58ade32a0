// Stand-in for the JSR-184 (M3G) Sprite3D, used because no M3G implementation is served: stores image and appearance.
package javax.microedition.m3g;

public class Sprite3D extends Node {
    private final Image2D image;
    private final Appearance appearance;

    public Sprite3D(boolean scaled, Image2D image, Appearance appearance) {
        if (image == null) throw new NullPointerException();
        this.image = image;
        this.appearance = appearance;
    }

    public Image2D getImage() {
        return image;
    }

    public Appearance getAppearance() {
        return appearance;
    }
}
