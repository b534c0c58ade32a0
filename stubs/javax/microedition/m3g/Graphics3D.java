// Stand-in for the JSR-184 (M3G) Graphics3D, used because no M3G implementation is served:
// a singleton that binds and releases a target and draws nothing.
package javax.microedition.m3g;

public class Graphics3D {
    private static Graphics3D instance;
    private Object target;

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
    }

    public void releaseTarget() {
        target = null;
    }

    public void setViewport(int x, int y, int width, int height) {
        if (width <= 0 || height <= 0) throw new IllegalArgumentException("viewport size");
    }

    public void render(World world) {
        if (world == null) throw new NullPointerException();
        if (target == null) throw new IllegalStateException("no target bound");
    }
}
