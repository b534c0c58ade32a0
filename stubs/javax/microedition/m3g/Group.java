// Stand-in for the JSR-184 (M3G) Group, used because no M3G implementation is served: a list of
// child nodes, animated with it.
package javax.microedition.m3g;

import java.util.Vector;

public class Group extends Node {
    private final Vector<Node> children = new Vector<Node>();

    public void addChild(Node child) {
        if (child == null) throw new NullPointerException();
        if (child.parent == this) return;
        if (child instanceof World || child.parent != null) throw new IllegalArgumentException("child already has a parent or is a World");
        for (Node n = this; n != null; n = n.parent)
            if (n == child) throw new IllegalArgumentException("child is an ancestor");
        children.addElement(child);
        child.parent = this;
    }

    public void removeChild(Node child) {
        if (children.removeElement(child)) child.parent = null;
    }

    public Node getChild(int index) {
        return children.elementAt(index);
    }

    public int getChildCount() {
        return children.size();
    }

    public int animate(int worldTime) {
        super.animate(worldTime);
        for (int i = 0; i < children.size(); i++) children.elementAt(i).animate(worldTime);
        return 0;
    }

    /**
     * This stub searches only this group and its child subtrees, while M3G's find also follows
     * other references, such as animation tracks.
     */
    public Object3D find(int id) {
        if (userID == id) return this;
        for (int i = 0; i < children.size(); i++) {
            Object3D o = children.elementAt(i).find(id);
            if (o != null) return o;
        }
        return null;
    }
}
