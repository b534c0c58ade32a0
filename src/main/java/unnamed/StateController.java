/*
 * Drives a fighter through a three-stop routine: at each stop it waits for the hopper to land,
 * takes it back with bind, and after three such shots walks on to the next stop. After the last
 * stop's shots it moves the scene's subPhase on. Progress lives in static fields, so all instances
 * share it, and update resets those fields along with the input mask.
 */
package unnamed;

import java.util.Random;

public final class StateController extends State {
	private byte phase = 0;

	/**
	 * Three (x, z) stops: pair 0 is the start, and pairs 1 and 2 are walked to in stages 1 and 2.
	 */
	private float[] waypoints = { -55.0F, -80.0F, 0.0F, -60.0F, 55.0F, -80.0F };

	public static short step = 0;

	public static byte stage = 0;

	public static boolean wasHit = false;

	public static boolean failed = false;

	public Hopper hopper;

	public static Random rng = null;

	public static boolean armed = false;

	public static boolean ended = false;

	public StateController(Fighter owner) {
		super((byte)1, owner);
		rng = owner.rng;
	}

	public final void update() {
		step = 0;
		stage = 0;
		wasHit = false;
		failed = false;
		armed = false;
		ended = false;
		// Clears '#', '*' and the four directions (d-pad and 2, 8, 4, 6), then lets fire and 5 through.
		Fighter.inputMask &= ~8192;
		Fighter.inputMask &= ~4096;
		Fighter.inputMask &= ~65552;
		Fighter.inputMask &= ~544;
		Fighter.inputMask &= ~132;
		Fighter.inputMask &= ~264;
		Fighter.inputMask |= 262208;
		Fighter player = (Fighter)this.owner;
		player.setMode((byte)8);
		if (player.carrying) {
			player.setPosition(waypoints[0], 0.0F, waypoints[1]);
			player.faceTowards(Hopper.origin[0], Hopper.origin[2]);
			player.goWalk();
			stage = 0;
			step = 0;
			this.phase = 0;
			for (int i = 0; i < player.scores.length; i++) {
				player.scores[i] = 0;
			}
			return;
		} else {
			player.setPosition(0.0F, 0.0F, 0.0F);
			return;
		}
	}

	public final int handleEvent(int key) {
		return 0;
	}

	/**
	 * Always returns null; each call advances the phase machine at most once and does nothing
	 * until the player's flipped flag is set.
	 */
	public final State nextState() {
		Fighter player = (Fighter)this.owner;
		Steerer guide = player.motion;
		GameScene level = (GameScene)player.scene;
		if (!player.flipped) { // the turn (handleTurn), not the ball: the ball is off the hand in flight
			player.requested = false;
			return null;
		}
		switch (this.phase) {
		case 0:
			if (level.phase == 4 && level.subPhase == 2) {
				this.phase++;
				armed = true;
				ended = false;
			}
			break;
		case 1:
			guide.setTarget(Hopper.origin[0], Hopper.origin[2]);
			if (this.hopper.landed) {
				this.hopper.bind(player);
				this.hopper.waiting = false;
				this.hopper.landed = false;
				step++; armed = true; // a shot done: count it and rearm the HUD's power bar (nothing else did)
				player.goWalk();
			}
			if (player.side == 1)
				if (player.curFrame.trackCount == 8)
					player.selectDefaultState();
			// falls through
		case 2:
			// In the final stage, a landing while the frame has trackCount 3 moves the scene on:
			// subPhase 5 for kind 2, else 3.
			if (stage == 3) {
				if (player.curFrame.trackCount == 3 && this.hopper.landed) {
					if (player.kind == 2) {
						level.subPhase = 5;
					} else {
						level.subPhase = 3;
					}
					this.hopper.landed = false;
				}
				this.phase = 2;
			} else if (player.curFrame.trackCount == 3 || player.curFrame.trackCount == 8) {
				// Three shots per stop. Stages 1 and 2 start walks; when stage becomes 3 no walk
				// starts, phase is left as it is, and the next call takes the stage-3 branch.
				if (step >= 3) {
					step = 0;
					stage++;
					if (stage == 1) {
						player.walkTo(this.waypoints[2], this.waypoints[3]);
						this.phase = 3;
					} else if (stage == 2) {
						player.walkTo(this.waypoints[4], this.waypoints[5]);
						this.phase = 3;
					}
					player.side = 1;
				} else {
					this.phase = 1;
				}
			} else {
				this.phase = 1;
			}
			break;
		case 3:
			// When the steerer reports the walk done (dirty bit 4) it turns back to origin and resumes phase 1.
			if ((guide.dirty & 0x4) != 0) {
				guide.setTarget(Hopper.origin[0], Hopper.origin[2]);
				guide.atTarget = true;
				this.phase = 1;
				player.side = 2;
				if (player.kind == 2)
					player.side = 1;
				break;
			}
			break;
		}
		return null;
	}

	public final void exit() {

	}

	/**
	 * Also nulls the static rng, which affects every instance.
	 */
	public final void release() {
		super.release();
		this.hopper = null;
		rng = null;
	}
}
