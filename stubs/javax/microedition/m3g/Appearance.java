// Stand-in for the JSR-184 (M3G) Appearance, used because no M3G implementation is served:
// texture slots, layer, compositing and polygon mode.
package javax.microedition.m3g;

/**
 * This stub fixes the texture slots at four, while M3G sizes them by the implementation's texture
 * unit count.
 */
public class Appearance extends Object3D {
    private final Texture2D[] textures = new Texture2D[4];
    private int layer;
    private CompositingMode compositing;
    private PolygonMode polygon;

    public void setTexture(int index, Texture2D texture) {
        textures[index] = texture;
    }

    public Texture2D getTexture(int index) {
        return textures[index];
    }

    public void setLayer(int layer) {
        if (layer < -63 || layer > 63) throw new IndexOutOfBoundsException("layer " + layer);
        this.layer = layer;
    }

    public int getLayer() {
        return layer;
    }

    public void setCompositingMode(CompositingMode mode) {
        compositing = mode;
    }

    public CompositingMode getCompositingMode() {
        return compositing;
    }

    public void setPolygonMode(PolygonMode mode) {
        polygon = mode;
    }

    public PolygonMode getPolygonMode() {
        return polygon;
    }
}
