// Stand-in for the JSR-184 (M3G) KeyframeSequence, used because no M3G implementation is served:
// keyframes (int time, float values) sampled with linear interpolation between keys and the
// first or last value outside them; a sequence without keys gives no value. Built only by Loader.
package javax.microedition.m3g;

public class KeyframeSequence extends Object3D {
    private final int[] times;
    private final float[][] values;

    KeyframeSequence(int[] times, float[][] values) {
        this.times = times;
        this.values = values;
    }

    /** The value at the given sequence time, or null without keys. */
    float[] sample(float time) {
        int n = times.length;
        if (n == 0) return null;
        if (time <= times[0]) return values[0].clone();
        for (int i = 1; i < n; i++) {
            if (time < times[i]) {
                float s = (time - times[i - 1]) / (times[i] - times[i - 1]);
                float[] a = values[i - 1], b = values[i], out = new float[a.length];
                for (int k = 0; k < a.length; k++) out[k] = a[k] + s * (b[k] - a[k]);
                return out;
            }
        }
        return values[n - 1].clone();
    }
}
