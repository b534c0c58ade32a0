/*
 * Static three-component dot and cross helpers, plus shared scratch buffers; Hopper reuses
 * tmpTransform.
 */
package unnamed;

import javax.microedition.m3g.Transform;

public final class VectorMath {
	public static float[] tmpA = { 0.0F, 0.0F, 0.0F, 0.0F };

	public static float[] tmpB = { 0.0F, 0.0F, 0.0F, 0.0F };

	public static Transform tmpTransform = new Transform();

	public static float dot(float[] a, float[] b) {
		return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
	}

	/**
	 * out must differ from a and b, since out[0] is written before a[0] and b[0] are read.
	 */
	public static void cross(float[] a, float[] b, float[] out) {
		out[0] = a[1] * b[2] - a[2] * b[1];
		out[1] = a[2] * b[0] - a[0] * b[2];
		out[2] = a[0] * b[1] - a[1] * b[0];
	}
}
