/*
 * Builds and steers the scene camera for the current GameScreen.stateCode. The constructor loads a
 * camera model, parents it under a follow or orbit Group and adds that group to owner.world.
 * update() is then called each frame to move the group after a fighter. followTarget either eases
 * the group toward the fighter or, while GameScene.soundMuted is set, runs a decaying vertical
 * shake, and alignCamera turns the group about Y to face Hopper.origin. All vector math reuses the
 * field arrays, so their contents last only until the next call. applyCamera makes a camera active
 * and sets its projection.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Transform;

public final class CameraRig {
	GameScene owner;
	/**
	 * Resource number; the path loaded is "/" followed by this value.
	 */
	private short nearCameraResId;
	public Camera cameraNear;
	private short cameraResId;
	public Camera camera;
	private float fovY;
	private float aspect;
	private float nearPlane;
	private float farPlane;
	/**
	 * Scratch vectors: eyePos holds the offset from the followed point to Hopper.origin, cameraPos
	 * the previous look direction and lookDir the current one.
	 */
	public float[] eyePos;
	public float[] cameraPos;
	public float[] lookDir;
	public float[] crossVec;
	public float[] quat;
	/**
	 * Accumulated rotation: each alignCamera call post-multiplies a new turn into it, so the
	 * group's heading is the product of every turn since construction.
	 */
	public Transform camTransform;
	/**
	 * Per-axis easing steps from followTarget: shakeX is the x step, shakeY the z step and shakeZ
	 * the y step, which is why translate receives them as (shakeX, shakeZ, shakeY).
	 */
	private float shakeX;
	private float shakeY;
	private float shakeZ;
	public Group followGroup;
	public Group orbitGroup;
	public float[] delta;
	/**
	 * Shake tick counter, current offset, and the factor the offset is multiplied by each tick.
	 */
	private short shakeTicks;
	private float shakeAmp;
	private float shakeDecay;
	private static float SHAKE_START;
	private byte shakeFlag;

	public CameraRig(GameScene owner) {
		this.owner = null;
		this.nearCameraResId = (short) 2016;
		this.cameraNear = null;
		this.cameraResId = (short) 2008;
		this.camera = null;
		this.fovY = (float) 48;
		this.aspect = 1.0F;
		this.nearPlane = (float) 1;
		this.farPlane = (float) 800;
		this.eyePos = new float[] { (float) 0, (float) 0, (float) 0 };
		this.cameraPos = new float[] { (float) 0, (float) 0, (float) 0 };
		this.lookDir = new float[] { (float) 0, (float) 0, (float) -1 };
		this.crossVec = new float[] { (float) 0, (float) 0, (float) 0 };
		this.quat = new float[] { (float) 0, (float) 0, (float) 0, (float) 0 };
		this.camTransform = null;
        this.shakeX = 0;
        this.shakeY = 0;
        this.shakeZ = 0;
        this.followGroup = null;
        this.orbitGroup = null;
        this.delta = new float[] { (float) 0, (float) 0, (float) 0 };
        this.shakeTicks = 0;
        this.shakeAmp = 4.5F;
        this.shakeDecay = 0.8F;
        this.shakeFlag = (byte) 0;
        this.owner = owner;

		try {
			// Only states 0 to 3 load anything; for any other value both cameras and both groups
			// stay null. State 0 pulls the camera 25 units back inside followGroup, state 1 puts
			// the near camera 70 units out in orbitGroup, and states 2 and 3 leave the camera at
			// the group origin.
			if (GameScreen.stateCode == (byte) 0) {
				this.camera = (Camera) Loader.load(
						new StringBuffer().append("/").append(this.cameraResId).toString())[0];
						this.followGroup = new Group();
						this.camera.translate((float) 0, (float) 0, (float) 25);
						this.followGroup.addChild(this.camera);
						this.owner.world.addChild(this.followGroup);
			} else if (GameScreen.stateCode == (byte) 2) {
				this.camera = (Camera) Loader.load(
						new StringBuffer().append("/").append(this.cameraResId).toString())[0];
						this.followGroup = new Group();
						this.followGroup.addChild(this.camera);
						this.owner.world.addChild(this.followGroup);
			} else if (GameScreen.stateCode == (byte) 1) {
				this.cameraNear = (Camera) Loader.load(
						new StringBuffer().append("/").append(this.nearCameraResId).toString())[0];
						this.cameraNear.translate((float) 0, (float) 0, (float) 70);
						this.orbitGroup = new Group();
						this.orbitGroup.addChild(this.cameraNear);
						this.owner.world.addChild(this.orbitGroup);
			} else if (GameScreen.stateCode == (byte) 3) {
				this.camera = (Camera) Loader.load(
						new StringBuffer().append("/").append(this.cameraResId).toString())[0];
						this.followGroup = new Group();
						this.followGroup.addChild(this.camera);
						this.owner.world.addChild(this.followGroup);
			}
		} catch (IOException exc) {
			// On a failed load the camera stays null and that state's group is never created.
			exc.printStackTrace();
		}

		this.camTransform = new Transform();
		// Replaces the 4.5 set above with SHAKE_START, which the static block sets to 6.0, so
		// every shake starts at 6.
		this.shakeAmp = SHAKE_START;
	}

	/**
	 * States 0 and 2 track the left player with followGroup. State 1 tracks with orbitGroup,
	 * choosing the left or right player by leftPlayer.flipped. Any other state leaves the camera
	 * where it is.
	 */
	public final void update() {
		if (GameScreen.stateCode == (byte) 0) {
			this.followTarget(this.followGroup, this.owner.leftPlayer);
		} else if (GameScreen.stateCode == (byte) 1) {
			if (owner.leftPlayer.flipped) {
				followTarget(this.orbitGroup, this.owner.leftPlayer);
			} else {
				followTarget(this.orbitGroup, this.owner.rightPlayer);
			}
		} else if (GameScreen.stateCode == (byte) 2) {
			this.followTarget(this.followGroup, this.owner.leftPlayer);
		}
	}

	/**
	 * Returns the active group to the world origin. State 1 also re-aims it at Hopper.origin; the
	 * other states instead align the follow group to the left player's body.
	 */
	public final void reset() {
		if (GameScreen.stateCode == (byte) 1) {
			this.orbitGroup.setTranslation((float) 0, (float) 0, (float) 0);
			this.alignCamera(this.orbitGroup, (float) 0, (float) 0);
		} else {
			this.followGroup.setTranslation((float) 0, (float) 0, (float) 0);
			// 148 and 144 are M3G's Node.Z_AXIS and Node.NONE, so the group's Z axis follows the
			// body's Z axis with Y unconstrained. In M3G the alignment takes effect only when
			// align() runs.
			this.followGroup.setAlignment(this.owner.leftPlayer.body,
					148, null, 144);
		}
	}

	private void followTarget(Group target, Fighter fighter) {
		this.shakeX = 0;
		this.shakeY = 0;
		this.shakeZ = 0;
		float px = fighter.pos[0];
		float pz = fighter.pos[2];
		// delta receives the group's current translation; each gap below is the fighter position
		// minus it, except y, which is always aimed at 0.
		target.getTranslation(this.delta);

		// Example: fighter x 10 and group x 2 give dx 8, so the group steps 2 this frame. A gap of
		// 0.9 gives no step, so the group settles within one unit instead of creeping on.
		float dx = px - this.delta[0];
		float dz = pz - this.delta[2];
		float dy = 0 - this.delta[1];

		// ease a quarter of the way towards the fighter once off by more than one unit
		if (dx < (float) -1 || dx > (float) 1) {
			this.shakeX = dx * 0.25F;
		}

		if (dz < (float) -1 || dz > (float) 1) {
			this.shakeY = dz * 0.25F;
		}

		if (dy < (float) -1 || dy > (float) 1) {
			this.shakeZ = dy * 0.25F;
		}

		// Here GameScene.soundMuted is the shake trigger: while it is set, the easing steps are
		// ignored and the group bobs on Y instead.
		if (GameScene.soundMuted) {
			// Vibrates once per shake, and only while vibration is on in the saved settings.
			if (this.owner.game.saveData.vibrateOn && shakeFlag == 0) {
				// Display.vibrate takes milliseconds.
				this.owner.display.vibrate(60);
				shakeFlag = 1;
			}
			this.shakeTicks++;
			// Ticks 1 to 11 translate by an amplitude that flips sign and shrinks by 0.8 each
			// tick: 6 becomes -4.8, then 3.84, then -3.07, and so on. Tick 12 ends the shake,
			// clears the trigger and restores 6. Because translate accumulates, the group does not
			// land exactly where it started.
			if (this.shakeTicks < (short) 12) {
				this.shakeAmp = (-this.shakeAmp * this.shakeDecay);
				target.translate((float) 0, this.shakeAmp, (float) 0);
			} else {
				shakeFlag = 0;
				this.shakeTicks = (short) 0;
                    GameScene.soundMuted = false;
				this.shakeAmp = SHAKE_START;
			}
		} else {
			shakeFlag = 0;
			target.translate(this.shakeX,
					this.shakeZ, this.shakeY);
		}

		// In the orbit state the group is re-aimed every frame, using the translation read into
		// delta before this frame's move.
		if(GameScreen.stateCode == 1){
			alignCamera(target, delta[0], delta[2]);
			return;
		}

		// Other states re-aim only when dz² is at least 80% of the squared XZ distance to
		// Hopper.origin. Example: dx 1 and dz 3 give 9 ≥ 8, so the group re-aims; dx 2 and dz 2
		// give 4 < 6.4, so the heading is kept.
		dx = this.delta[0] - Hopper.origin[0];
		dz = this.delta[2] - Hopper.origin[2];
		float right = (this.delta[2] -
				Hopper.origin[2]) * (this.delta[2] -
						Hopper.origin[2]);
		float dist = dx * dx + dz * dz;
		if (right >= dist * 0.8F) {
			alignCamera(target, this.delta[0], this.delta[2]);
		}

	}

	/**
	 * Turns target about Y from the previous look direction to the unit vector from (px, 0, pz)
	 * toward Hopper.origin. The old lookDir is saved in cameraPos, and the new one is normalized
	 * in place. The turn between them is post-multiplied into camTransform, which becomes the
	 * group's transform component; in M3G that component is separate from its translation. If (px,
	 * pz) equals the origin's x and z, the length is zero and lookDir becomes NaN.
	 */
	private void alignCamera(Group target, float px, float pz) {
		this.cameraPos[0] =  this.lookDir[0];
		this.cameraPos[1] =  this.lookDir[1];
		this.cameraPos[2] =  this.lookDir[2];
		this.eyePos[0] = Hopper.origin[0] - px;
		this.eyePos[1] = 0;
		this.eyePos[2] = Hopper.origin[2] - pz;

		float[] eyeVec = this.eyePos;
		float[] lookVec = this.lookDir;
		float deltaX = eyeVec[0];
		float deltaY = eyeVec[1];
		float deltaZ = eyeVec[2];
		float lengthSq = deltaX * deltaX
				+ deltaY * deltaY + deltaZ * deltaZ;
		float invLength = (float) (1.0 / (float) Math.sqrt(lengthSq));

		lookVec[0] = deltaX * invLength;
		lookVec[1] = deltaY * invLength;
		lookVec[2] = deltaZ * invLength;

		float dot = VectorMath.dot(this.cameraPos,
				this.lookDir);

		float[] cloc = this.cameraPos;
		float[] prev = this.lookDir;
		float[] cross = this.crossVec;
		float px1 = prev[0];
		float py = prev[1];
		float pz1 = prev[2];
		float rx = cloc[0];
		float ry = cloc[1];
		float rz = cloc[2];
		cross[0] = ry * pz1 - rz * py;
		cross[1] = rz * px1 - rx * pz1;
		cross[2] = rx * py - ry * px1;

		// The sign of the y component of previous × new picks the turn direction: a negative value
		// gives a negative quaternion y.
		float crossY = this.cameraPos[2] * this.lookDir[0]
				- this.cameraPos[0] * this.lookDir[2];
		int useNeg = crossY < (float) 0 ? 1 : 0;
		dot = dot > (float) 1 ? (float) 1 : (dot < (float) -1 ? (float) -1
				: dot);
		// Clamping keeps the square-root arguments non-negative, and near-parallel directions snap
		// to 1, giving the identity quaternion (0, 0, 0, 1). Example: perpendicular directions
		// (dot 0) give y ±0.7071 and w 0.7071, a 90° turn.
		dot = dot >= 0.999999 ? 1.0F : dot;
		// half-angle quaternion about Y from the previous to the new look direction
		float x = (float) Math.sqrt(0.5 * (1.0F - dot));
		this.quat[0] = 0;
		this.quat[1] = useNeg != 0 ? -x : x;
		this.quat[2] = 0;

		this.quat[3] = (float) Math.sqrt(0.5 * (1.0F + dot));
		this.camTransform.postRotateQuat(this.quat[0], this.quat[1],
				this.quat[2], this.quat[3]);
		target.setTransform(this.camTransform);
	}

	/**
	 * Only one of camera and cameraNear is loaded for a given state, so the caller must pass that
	 * one. The projection uses a 48° vertical field of view, aspect 1 and clip planes 1 to 800.
	 */
	public final void applyCamera(Camera camera) {
		this.owner.world.setActiveCamera(camera);
		camera.setPerspective(this.fovY, this.aspect, this.nearPlane,
				this.farPlane);
	}

	static {
		SHAKE_START = 6.0F;
	}
}
