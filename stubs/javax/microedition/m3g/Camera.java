// Stand-in for the JSR-184 (M3G) Camera, used because no M3G implementation is served: stores the perspective projection.
package javax.microedition.m3g;

public class Camera extends Node {
    public static final int GENERIC = 48;
    public static final int PERSPECTIVE = 50;
    private int type = GENERIC;
    private final float[] params = new float[4];

    public void setPerspective(float fovy, float aspectRatio, float near, float far) {
        type = PERSPECTIVE;
        params[0] = fovy; params[1] = aspectRatio; params[2] = near; params[3] = far;
    }

    /** Copies fovy, aspect, near and far into params (if not null) and returns the projection type. */
    public int getProjection(float[] params) {
        if (params != null) System.arraycopy(this.params, 0, params, 0, 4);
        return type;
    }
}
