// Stand-in for the JSR-184 (M3G) Object3D, used because no M3G implementation is served:
// keeps the user ID and the attached animation tracks; animate() applies nothing.
package javax.microedition.m3g;

import java.util.Vector;

public abstract class Object3D {
    int userID;
    private final Vector<AnimationTrack> tracks = new Vector<AnimationTrack>();

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    /** Returns this object or the first one in its subtree with the given user ID, else null. */
    public Object3D find(int id) {
        return userID == id ? this : null;
    }

    public void addAnimationTrack(AnimationTrack track) {
        if (track == null) throw new NullPointerException();
        tracks.addElement(track);
    }

    public void removeAnimationTrack(AnimationTrack track) {
        tracks.removeElement(track);
    }

    public int getAnimationTrackCount() {
        return tracks.size();
    }

    public int animate(int worldTime) {
        return 0;
    }
}
