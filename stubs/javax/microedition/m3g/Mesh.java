// Stand-in for the JSR-184 (M3G) Mesh, used because no M3G implementation is served:
// one Appearance per submesh, no vertex data. Built only by Loader.
package javax.microedition.m3g;

public class Mesh extends Node {
    private final Appearance[] appearances;

    Mesh(int submeshes) {
        appearances = new Appearance[submeshes];
        for (int i = 0; i < submeshes; i++) appearances[i] = new Appearance();
    }

    public Appearance getAppearance(int index) {
        return appearances[index];
    }
}
