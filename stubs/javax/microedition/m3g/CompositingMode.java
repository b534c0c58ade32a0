// Stand-in for the JSR-184 (M3G) CompositingMode, used because no M3G implementation is served: stores its settings.
package javax.microedition.m3g;

/**
 * This stub keeps no alpha threshold or depth offset, both of which M3G's CompositingMode has.
 */
public class CompositingMode extends Object3D {
    public static final int REPLACE = 68;
    private int blending = REPLACE;
    private boolean alphaWrite = true, depthWrite = true, depthTest = true;

    public void setBlending(int mode) {
        if (mode < 64 || mode > 68) throw new IllegalArgumentException("blending " + mode);
        blending = mode;
    }

    public int getBlending() {
        return blending;
    }

    public void setAlphaWriteEnable(boolean enable) {
        alphaWrite = enable;
    }

    public boolean isAlphaWriteEnabled() {
        return alphaWrite;
    }

    public void setDepthWriteEnable(boolean enable) {
        depthWrite = enable;
    }

    public boolean isDepthWriteEnabled() {
        return depthWrite;
    }

    public void setDepthTestEnable(boolean enable) {
        depthTest = enable;
    }

    public boolean isDepthTestEnabled() {
        return depthTest;
    }
}
