/*
 * Reads an animation index stream and, for each listed file, builds AnimationSet entries whose
 * AnimationTracks bind keyframe sequences from that file to nodes in the scene's model. The scene
 * creates the first set of each file, and it receives every finished set through onUpdate between
 * onEnter and onExit. An active scene shares this loader's one controller across all sets;
 * otherwise newController supplies one for each file's first set.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.m3g.AnimationController;
import javax.microedition.m3g.AnimationTrack;
import javax.microedition.m3g.KeyframeSequence;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Object3D;

public final class AnimLoader {
	public int count;

	public AnimationController controller;

	public Scene level;

	public AnimLoader(int flags, Scene level) {
		this.level = level;
		if (level.isActive()) {
			this.controller = new AnimationController();
		} else {
			this.controller = null;
		}
	}

	public final void load(Scene level, DataInputStream dis) throws IOException {
		dis.skip(4L);
		int version = dis.readInt();
		// count is read before onEnter because Hopper.onEnter sizes its track array as count + 1
		// from it.
		this.count = dis.readInt();
		level.onEnter(this);
		// version is the number of file entries; an entry whose count is zero or less reads no
		// further fields.
		for (int i = 0; i < version; i++) {
			String filename = dis.readUTF();
			int count = dis.readInt();
			if (count > 0) {
				AnimationSet track = level.createNode();
				track.owner = this;
				track.trackStart = dis.readInt();
				track.trackCount = dis.readInt();
				Registry registry = Registry.getInstance();
				int size = 10240;
				// While free heap is under 10240 bytes, collect garbage and wait one second,
				// counting attempts in track.flags until it passes 30.
				for (long heapLeft = Runtime.getRuntime().freeMemory(); heapLeft < size && track.flags <= 30; heapLeft = Runtime.getRuntime().freeMemory()) {
					System.gc();
					track.flags++;
					
					// Give the collector time to free memory
					try {
						Thread.currentThread();
						Thread.sleep(1000L);
					} catch (InterruptedException ie) {
						ie.printStackTrace();
					}
				}
				Object3D[] objs = null;
				Object o = registry.get(filename);
				if (o == null) {
					objs = Loader.load(filename);
				} else {
					objs = (Object3D[]) o;
				}
				// The keyframe table is a companion resource named by replacing the last character
				// with 'c', e.g. x.ab becomes x.ac.
				StringBuffer sb = new StringBuffer(filename);
				int idx = sb.length() - 1;
				sb.setCharAt(idx, 'c');
				filename = sb.toString();
				InputStream inputStream = track.getClass().getResourceAsStream(filename);
				DataInputStream trackStream = new DataInputStream(inputStream);
				trackStream.skip(4L);
				int r = trackStream.readInt();
				track.duration = trackStream.readInt();
				Object3D model = level.getModel();
				// Two slots per track: the target node at index 2k and its AnimationTrack at 2k+1;
				// both stay null when the target id is not found in the model.
				track.tracks = new Vector<Object>(r << 1);
				track.tracks.setSize(r << 1);
				if (this.level.isActive()) {
					track.controller = this.controller;
				} else {
					track.controller = this.level.newController(track);
				}
				int tracksIdx = 0;
				int fileIdx = 0;
				while (tracksIdx < r) {
					int keySeqIdx = trackStream.readInt();
					int targetId = trackStream.readInt();
					int targetTrack = trackStream.readInt();
					Object3D targetObj = null;
					Object track2 = null;
					if (model != null)
						targetObj = model.find(targetId);
					if (targetObj != null) {
						KeyframeSequence keyframeSequence = (KeyframeSequence) objs[keySeqIdx];
						track2 = new AnimationTrack(keyframeSequence, targetTrack);
						((AnimationTrack) track2).setController(track.controller);
					}
					Vector tracks = track.tracks;
					tracks.setElementAt(targetObj, fileIdx);
					tracks.setElementAt(track2, fileIdx + 1);
					tracksIdx++;
					fileIdx += 2;
				}
				trackStream.close();
				track.owner = this;
				level.onUpdate(track);
				// Each further entry of this file copies the first set and reads only its own
				// trackStart and trackCount.
				for (int i2 = 1; i2 < count; i2++) {
					AnimationSet track3 = new AnimationSet(track);
					track3.trackStart = dis.readInt();
					track3.trackCount = dis.readInt();
					level.onUpdate(track3);
				}
			}
		}
		level.onExit(this);
	}
}
