// Stand-in for the JSR-184 (M3G) Transform, used because no M3G implementation is served:
// a real row-major 4x4 float matrix with the operations the game calls.
package javax.microedition.m3g;

/**
 * In M3G, set(Transform) and invert() are public, but both are package-private in this stub, and
 * it has no get, postTranslate, postScale or transpose.
 */
public class Transform {
    final float[] m = new float[16];

    public Transform() {
        setIdentity();
    }

    public void setIdentity() {
        for (int i = 0; i < 16; i++) m[i] = (i % 5 == 0) ? 1 : 0;
    }

    void set(Transform t) {
        System.arraycopy(t.m, 0, m, 0, 16);
    }

    public void postMultiply(Transform t) {
        mul(t.m);
    }

    public void postRotate(float angle, float ax, float ay, float az) {
        float[] q = quat(angle, ax, ay, az);
        postRotateQuat(q[0], q[1], q[2], q[3]);
    }

    public void postRotateQuat(float qx, float qy, float qz, float qw) {
        float n = (float) Math.sqrt(qx * qx + qy * qy + qz * qz + qw * qw);
        if (n == 0) throw new IllegalArgumentException("zero quaternion");
        float x = qx / n, y = qy / n, z = qz / n, w = qw / n;
        mul(new float[] {
            1 - 2 * (y * y + z * z), 2 * (x * y - z * w), 2 * (x * z + y * w), 0,
            2 * (x * y + z * w), 1 - 2 * (x * x + z * z), 2 * (y * z - x * w), 0,
            2 * (x * z - y * w), 2 * (y * z + x * w), 1 - 2 * (x * x + y * y), 0,
            0, 0, 0, 1 });
    }

    /** Multiplies each 4-component vector of v in place by this matrix. */
    public void transform(float[] v) {
        if (v.length % 4 != 0) throw new IllegalArgumentException("length not a multiple of 4");
        for (int k = 0; k < v.length; k += 4) {
            float x = v[k], y = v[k + 1], z = v[k + 2], w = v[k + 3];
            for (int r = 0; r < 4; r++)
                v[k + r] = m[r * 4] * x + m[r * 4 + 1] * y + m[r * 4 + 2] * z + m[r * 4 + 3] * w;
        }
    }

    // this = this * b
    void mul(float[] b) {
        float[] a = m.clone();
        for (int r = 0; r < 4; r++)
            for (int c = 0; c < 4; c++)
                m[r * 4 + c] = a[r * 4] * b[c] + a[r * 4 + 1] * b[4 + c] + a[r * 4 + 2] * b[8 + c] + a[r * 4 + 3] * b[12 + c];
    }

    // Gauss-Jordan inverse; a singular matrix throws ArithmeticException as in M3G.
    void invert() {
        float[] a = m.clone();
        setIdentity();
        for (int c = 0; c < 4; c++) {
            int p = c;
            for (int r = c + 1; r < 4; r++) if (Math.abs(a[r * 4 + c]) > Math.abs(a[p * 4 + c])) p = r;
            if (a[p * 4 + c] == 0) throw new ArithmeticException("singular matrix");
            for (int k = 0; k < 4; k++) {
                float t = a[c * 4 + k]; a[c * 4 + k] = a[p * 4 + k]; a[p * 4 + k] = t;
                t = m[c * 4 + k]; m[c * 4 + k] = m[p * 4 + k]; m[p * 4 + k] = t;
            }
            float d = a[c * 4 + c];
            for (int k = 0; k < 4; k++) { a[c * 4 + k] /= d; m[c * 4 + k] /= d; }
            for (int r = 0; r < 4; r++) {
                if (r == c) continue;
                float f = a[r * 4 + c];
                for (int k = 0; k < 4; k++) { a[r * 4 + k] -= f * a[c * 4 + k]; m[r * 4 + k] -= f * m[c * 4 + k]; }
            }
        }
    }

    // Unit quaternion {x, y, z, w} for a rotation of angle degrees about (ax, ay, az).
    static float[] quat(float angle, float ax, float ay, float az) {
        float len = (float) Math.sqrt(ax * ax + ay * ay + az * az);
        if (angle == 0) return new float[] {0, 0, 0, 1};
        if (len == 0) throw new IllegalArgumentException("zero rotation axis");
        double h = Math.toRadians(angle) / 2;
        float s = (float) Math.sin(h) / len;
        return new float[] {ax * s, ay * s, az * s, (float) Math.cos(h)};
    }
}
