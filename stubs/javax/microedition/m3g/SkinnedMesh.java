// Stand-in for the JSR-184 (M3G) SkinnedMesh, used because no M3G implementation is served:
// a Mesh owning a skeleton Group (whose parent is the mesh), animated with it. Built only by Loader.
package javax.microedition.m3g;

public class SkinnedMesh extends Mesh {
    private final Group skeleton;

    SkinnedMesh(Group skeleton) {
        super(1);
        this.skeleton = skeleton;
        skeleton.parent = this;
    }

    public Group getSkeleton() {
        return skeleton;
    }

    public int animate(int worldTime) {
        super.animate(worldTime);
        return skeleton.animate(worldTime);
    }

    public Object3D find(int id) {
        return userID == id ? this : skeleton.find(id);
    }
}
