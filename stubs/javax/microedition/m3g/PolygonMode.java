// Stand-in for the JSR-184 (M3G) PolygonMode, used because no M3G implementation is served: stores its settings.
package javax.microedition.m3g;

public class PolygonMode extends Object3D {
    public static final int CULL_BACK = 160;
    private int culling = CULL_BACK;
    private boolean perspectiveCorrection;

    public void setCulling(int mode) {
        if (mode < 160 || mode > 162) throw new IllegalArgumentException("culling " + mode);
        culling = mode;
    }

    public int getCulling() {
        return culling;
    }

    public void setPerspectiveCorrectionEnable(boolean enable) {
        perspectiveCorrection = enable;
    }

    public boolean isPerspectiveCorrectionEnabled() {
        return perspectiveCorrection;
    }
}
