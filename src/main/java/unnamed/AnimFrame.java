package unnamed;

import java.util.Vector;

import javax.microedition.m3g.AnimationTrack;
import javax.microedition.m3g.Object3D;

/**
 * A fighter's animation: an AnimationSet whose trackCount is the animation id, time the play time
 * and duration its length. travel is the absolute Z distance the root covers over the whole
 * track (set by Fighter.loadFrameTrack together with flag 4).
 */
public class AnimFrame extends AnimationSet {
	public float travel;

	public AnimFrame() {
		this.travel = 0.0F;
	}

	/**
	 * Copies src for another fighter of the same skeleton: each track is rebuilt on the node of
	 * owner's model with the same user ID, keeping sequence, property and controller. A target the
	 * model lacks leaves both slots null, as AnimLoader does. Time restarts at 0.
	 */
	public AnimFrame(Fighter owner, AnimFrame src) {
		super(src);
		this.flags = src.flags;
		this.travel = src.travel;
		this.controller = src.controller;
		this.source = owner;
		Object3D model = owner.getModel();
		int n = src.tracks.size();
		this.tracks = new Vector(n);
		this.tracks.setSize(n);
		for (int i = 0; i < n; i += 2) {
			Object3D target = (Object3D) src.tracks.elementAt(i);
			AnimationTrack track = (AnimationTrack) src.tracks.elementAt(i + 1);
			Object3D newTarget = null;
			AnimationTrack newTrack = null;
			if (target != null && track != null && model != null)
				newTarget = model.find(target.getUserID());
			if (newTarget != null) {
				newTrack = new AnimationTrack(track.getKeyframeSequence(), track.getTargetProperty());
				newTrack.setController(track.getController());
			}
			this.tracks.setElementAt(newTarget, i);
			this.tracks.setElementAt(newTrack, i + 1);
		}
	}
}
