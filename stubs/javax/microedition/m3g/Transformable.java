// Stand-in for the JSR-184 (M3G) Transformable, used because no M3G implementation is served:
// translation T, orientation R (kept as a unit quaternion), scale S and generic matrix M;
// the composite is T * R * S * M.
package javax.microedition.m3g;

public abstract class Transformable extends Object3D {
    private float tx, ty, tz;
    private float[] q = {0, 0, 0, 1};
    private float sx = 1, sy = 1, sz = 1;
    private final Transform matrix = new Transform();

    public void setTranslation(float x, float y, float z) {
        tx = x; ty = y; tz = z;
    }

    public void translate(float x, float y, float z) {
        tx += x; ty += y; tz += z;
    }

    public void getTranslation(float[] xyz) {
        xyz[0] = tx; xyz[1] = ty; xyz[2] = tz;
    }

    public void setOrientation(float angle, float ax, float ay, float az) {
        q = Transform.quat(angle, ax, ay, az);
    }

    public void postRotate(float angle, float ax, float ay, float az) {
        float[] b = Transform.quat(angle, ax, ay, az), a = q;
        q = new float[] {
            a[3] * b[0] + a[0] * b[3] + a[1] * b[2] - a[2] * b[1],
            a[3] * b[1] - a[0] * b[2] + a[1] * b[3] + a[2] * b[0],
            a[3] * b[2] + a[0] * b[1] - a[1] * b[0] + a[2] * b[3],
            a[3] * b[3] - a[0] * b[0] - a[1] * b[1] - a[2] * b[2] };
    }

    public void setScale(float x, float y, float z) {
        sx = x; sy = y; sz = z;
    }

    public void scale(float x, float y, float z) {
        sx *= x; sy *= y; sz *= z;
    }

    /** Sets the generic matrix M; null means identity. */
    public void setTransform(Transform t) {
        if (t == null) matrix.setIdentity(); else matrix.set(t);
    }

    public void getCompositeTransform(Transform out) {
        out.setIdentity();
        out.m[3] = tx; out.m[7] = ty; out.m[11] = tz;
        out.postRotateQuat(q[0], q[1], q[2], q[3]);
        out.mul(new float[] {sx, 0, 0, 0, 0, sy, 0, 0, 0, 0, sz, 0, 0, 0, 0, 1});
        out.postMultiply(matrix);
    }
}
