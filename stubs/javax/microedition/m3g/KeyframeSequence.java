// Stand-in for the JSR-184 (M3G) KeyframeSequence, used because no M3G implementation is served:
// holds no keyframes. Built only by Loader.
package javax.microedition.m3g;

public class KeyframeSequence extends Object3D {
    KeyframeSequence() {
    }
}
