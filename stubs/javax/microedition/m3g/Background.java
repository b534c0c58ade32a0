// Stand-in for the JSR-184 (M3G) Background, used because no M3G implementation is served: stores the clear flags.
package javax.microedition.m3g;

public class Background extends Object3D {
    private boolean colorClear = true, depthClear = true;

    public void setColorClearEnable(boolean enable) {
        colorClear = enable;
    }

    public boolean isColorClearEnabled() {
        return colorClear;
    }

    public void setDepthClearEnable(boolean enable) {
        depthClear = enable;
    }

    public boolean isDepthClearEnabled() {
        return depthClear;
    }
}
