package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.m3g.AnimationController;
import javax.microedition.m3g.Object3D;

/**
 * Base of the animated actors (Fighter, Hopper): the hooks AnimLoader calls while it reads the
 * animation list, and the .sao loader that drives it.
 */
public abstract class Scene {
	/** The int after the 4 skipped bytes of a .sao header. */
	public int kind;

	/** Gets the mesh and texture named by the linked file of a .sao with flag 1. */
	public abstract void onSceneData(String meshPath, String texPath);

	/** The node whose tracks are looked up by user ID; called after onSceneData. */
	public abstract Object3D getModel();

	/** Called with the set count read, before any set is built. */
	public abstract void onEnter(AnimLoader loader);

	/** Called once for every set read. */
	public abstract void onUpdate(AnimationSet track);

	/** Called after the last set. */
	public void onExit(AnimLoader loader) {
	}

	/** true: AnimLoader shares one new controller among all sets; false: newController per set. */
	public boolean isActive() {
		return true;
	}

	public AnimationSet createNode() {
		return new AnimationSet();
	}

	public AnimationController newController(AnimationSet track) {
		return null;
	}

	/**
	 * Reads a .sao: 4 skipped bytes, int kind, int flag; with flag 1 a UTF path of a linked file
	 * (4 skipped bytes, UTF mesh path, UTF texture path) whose paths go to onSceneData, a missing
	 * linked file being passed over. The animation list for AnimLoader follows.
	 */
	public final void loadModel(String path) throws IOException {
		DataInputStream in = new DataInputStream(getClass().getResourceAsStream(path));
		in.skip(4L);
		this.kind = in.readInt();
		int flag = in.readInt();
		if (flag == 1) {
			String linkedFile = in.readUTF();
			InputStream linkedStream = getClass().getResourceAsStream(linkedFile);
			if (linkedStream != null) {
				DataInputStream linkedData = new DataInputStream(linkedStream);
				linkedData.skip(4L);
				onSceneData(linkedData.readUTF(), linkedData.readUTF());
				linkedData.close();
			}
		}
		new AnimLoader(flag, this).load(this, in);
		in.close();
	}
}
