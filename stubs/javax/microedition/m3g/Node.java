// Stand-in for the JSR-184 (M3G) Node, used because no M3G implementation is served:
// parent link, rendering flag, stored alignment and getTransformTo computed from composites.
package javax.microedition.m3g;

public abstract class Node extends Transformable {
    Node parent;
    private boolean rendering = true;
    Node zRef, yRef;
    int zTarget = 144, yTarget = 144;

    public Node getParent() {
        return parent;
    }

    public void setRenderingEnable(boolean enable) {
        rendering = enable;
    }

    public boolean isRenderingEnabled() {
        return rendering;
    }

    /** Stored only; nothing aligns the node. */
    public void setAlignment(Node zRef, int zTarget, Node yRef, int yTarget) {
        this.zRef = zRef; this.zTarget = zTarget; this.yRef = yRef; this.yTarget = yTarget;
    }

    /** Sets out to the transform from this node's space to target's; false if no common root. */
    public boolean getTransformTo(Node target, Transform out) {
        if (target == null || out == null) throw new NullPointerException();
        if (target.root() != root()) return false;
        Transform t = target.toRoot();
        t.invert();
        t.postMultiply(toRoot());
        out.set(t);
        return true;
    }

    private Node root() {
        Node n = this;
        while (n.parent != null) n = n.parent;
        return n;
    }

    // Product of the composites from just below the root down to this node.
    private Transform toRoot() {
        Transform t = new Transform(), c = new Transform();
        for (Node n = this; n.parent != null; n = n.parent) {
            n.getCompositeTransform(c);
            c.postMultiply(t);
            t.set(c);
        }
        return t;
    }
}
