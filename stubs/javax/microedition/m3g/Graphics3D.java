// Stand-in for the JSR-184 (M3G) Graphics3D, used because no M3G implementation is served:
// a singleton that binds and releases a target and draws no scene: render paints the viewport one
// plain colour, standing for the scene that covers it.
package javax.microedition.m3g;

import javax.microedition.lcdui.Graphics;

public class Graphics3D {
    private static Graphics3D instance;
    private Object target;
    private int viewportX, viewportY, viewportWidth, viewportHeight;

    private Graphics3D() {
    }

    public static synchronized Graphics3D getInstance() {
        if (instance == null) instance = new Graphics3D();
        return instance;
    }

    public void bindTarget(Object target) {
        if (target == null) throw new NullPointerException();
        if (this.target != null) throw new IllegalStateException("target already bound");
        this.target = target;
        if (target instanceof Graphics) {
            Graphics g = (Graphics) target; // the viewport starts as the whole clip
            viewportX = g.getClipX();
            viewportY = g.getClipY();
            viewportWidth = g.getClipWidth();
            viewportHeight = g.getClipHeight();
        }
    }

    public void releaseTarget() {
        target = null;
    }

    public void setViewport(int x, int y, int width, int height) {
        if (width <= 0 || height <= 0) throw new IllegalArgumentException("viewport size");
        viewportX = x;
        viewportY = y;
        viewportWidth = width;
        viewportHeight = height;
    }

    public void render(World world) {
        if (world == null) throw new NullPointerException();
        if (target == null) throw new IllegalStateException("no target bound");
        if (target instanceof Graphics) {
            Graphics g = (Graphics) target;
            g.setColor(0x305030);
            g.fillRect(viewportX, viewportY, viewportWidth, viewportHeight);
        }
    }
}
