// Stand-in for the JSR-184 (M3G) Object3D, used because no M3G implementation is served:
// keeps the user ID and the attached animation tracks. animate(worldTime) applies, for this object
// and every object below it, the TRANSLATION tracks whose controller is active: the weighted sum
// of their sequences at the controller's position becomes the target's translation. Other
// properties (orientation and the like) are not applied: nothing is drawn.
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
        float[] sum = null;
        for (int i = 0; i < tracks.size(); i++) {
            AnimationTrack track = tracks.elementAt(i);
            AnimationController c = track.getController();
            if (track.getTargetProperty() != AnimationTrack.TRANSLATION || c == null || !c.isActive(worldTime)) continue;
            float[] v = track.getKeyframeSequence().sample(c.getPosition(worldTime));
            if (v == null) continue;
            if (sum == null) sum = new float[3];
            for (int k = 0; k < 3; k++) sum[k] += c.getWeight() * v[k];
        }
        if (sum != null && this instanceof Transformable) ((Transformable) this).setTranslation(sum[0], sum[1], sum[2]);
        return 0;
    }
}
