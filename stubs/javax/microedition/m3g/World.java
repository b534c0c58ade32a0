// Stand-in for the JSR-184 (M3G) World, used because no M3G implementation is served: a Group with an active camera and background.
package javax.microedition.m3g;

public class World extends Group {
    private Camera camera;
    private Background background;

    public void setActiveCamera(Camera camera) {
        if (camera == null) throw new NullPointerException();
        this.camera = camera;
    }

    public Camera getActiveCamera() {
        return camera;
    }

    public void setBackground(Background background) {
        this.background = background;
    }

    public Background getBackground() {
        return background;
    }
}
