/*
 * Holds one animation as a flat Vector of pairs: an Object3D target at each even index, followed
 * by its AnimationTrack. The pairs are attached or detached as a group. bind gives every track the
 * same AnimationController, while start and stop add each track to its own target or remove it.
 * tracks must be set and hold an even count before any of these runs, because the default
 * constructor leaves it null and an odd count makes elementAt(i+1) throw.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.m3g.AnimationController;
import javax.microedition.m3g.AnimationTrack;
import javax.microedition.m3g.Object3D;

public class AnimationSet {
        public int trackCount;
        public int trackStart;
        public Vector tracks;
        public int duration;
        public int time;
        public AnimLoader owner;
        public Scene source;
        public int flags;
        public AnimationController controller;


        public AnimationSet() {
                this.tracks=null;
                this.duration=0;
                this.time=0;
                this.trackCount=-1;
                this.trackStart=-1;
                this.owner=null;
                this.source=null;
                this.flags=0;
        }

        /**
         * Shares src's tracks Vector instead of copying it, so pairs added through one set appear
         * in the other. time restarts at 0, and flags and controller keep their Java defaults of 0
         * and null.
         */
        public AnimationSet(AnimationSet src) {
                this.tracks=src.tracks;
                this.duration=src.duration;
                this.time=0;
                this.trackCount=src.trackCount;
                this.trackStart=src.trackStart;
                this.owner=src.owner;
                this.source=src.source;
        }

        /**
         * Steps by pairs and sets the controller on every track entry. A null track is skipped, as
         * in start and stop.
         */
        public final void bind(AnimationController ctrl) {
				int n=this.tracks.size();
                for(int i=0;i<n;i+=2) {
                        AnimationTrack track=(AnimationTrack)this.tracks.elementAt(i+1);
                        if(track!=null) {
                                track.setController(ctrl);
                        }
                }

        }

        /**
         * Pairs with a null target or a null track are skipped, both here and in stop.
         */
        public final void start() {
				int n=this.tracks.size();
                for(int i=0;i<n;i+=2) {
                        Object3D target=(Object3D)this.tracks.elementAt(i);
                        AnimationTrack track=(AnimationTrack)this.tracks.elementAt(i+1);
                        if(target!=null&&track!=null) {
								target.addAnimationTrack(track);
                        }

                }

        }
        public final void stop() {

			int n=this.tracks.size();
                for(int i=0;i<n;i+=2) {
                        Object3D target=(Object3D)this.tracks.elementAt(i);
                        AnimationTrack track=(AnimationTrack)this.tracks.elementAt(i+1);
                        if(target!=null&&track!=null) {
								target.removeAnimationTrack(track);
                        }

                }

        }

}
