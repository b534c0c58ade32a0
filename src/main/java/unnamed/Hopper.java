/*
 * Moves a textured mesh in front of the players: ballistic hops toward chosen rest points, bounces
 * and floor landings, or riding a fighter's body or hold node. start, reset and respawn set up a
 * hop, computeJump picks gravity and velocities that reach the target in ten update frames, and
 * update then advances one frame per call. Hop ends feed back into the GameScene by freezing
 * fighters, steering the right player and calling onTap, while StateController reads and clears
 * landed and waiting.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.World;

/**
 * Flying object driven by update(). States 0 and 4 do nothing, 1 runs ballistic flight, 2 follows
 * the player's body node, 3 follows the hold node, and 5 marks it landed. In state 1, phase
 * decides what happens when a jump's 10 frames are up.
 */
public final class Hopper extends Scene {
	public OverlayView game;

	public Mesh mesh;

	/**
	 * Homogeneous point: index 3 is set to 1 before the transforms in states 2 and 3; state 1 uses
	 * only the first three.
	 */
	public float[] position = { 0.0F, 0.0F, 0.0F, 0.0F };

	public Random random;

	public Transform targetTransform;

	public Transform tempTransform;

	public Transform localTransform;

	/**
	 * Static, so every Hopper shares it: computeJump overwrites it for each hop and phase 10
	 * restores -1.5.
	 */
	private static float gravity = -1.5F;

	public AnimationSet[] tracks;

	public AnimationSet pendingTrack;

	public Fighter player;

	private byte mode;

	private float velX;

	private float velY;

	private float velZ;

	/**
	 * Fraction of vertical speed kept when the mesh hits the floor height 1.726.
	 */
	private static float groundBounce = 0.7F;

	/**
	 * Fraction of vertical speed kept per bounce at the rest height in phases 3 and 4.
	 */
	private static float bounceDecay = 0.85F;

	private byte bounceCount;

	private byte maxBounces;

	/**
	 * Frames since the last computeJump; each phase's action fires once this reaches 10.
	 */
	private short frameTimer;

	public float[] restPosition;

	public static final float[] origin = { 0.0F, 40.0F, -134.0F };

	public Appearance appearance;

	public Texture2D texture;

	public boolean landed;

	public byte state;

	public boolean finished;

	public boolean spawned;

	public byte type;

	public byte phase;

	private float angle;

	private float radius;

	public boolean alive;

	public boolean waiting;

	public boolean roundOver;

	public int landings;

	public Hopper(OverlayView level, byte mode) {
		this.random = null;
		this.targetTransform = null;
		this.tempTransform = null;
		this.localTransform = null;
		this.frameTimer = 0;
		this.appearance = null;
		this.texture = null;
		this.landed = false;
		this.angle = 0.0F;
		this.radius = 0.0F;
		this.game = level;
		this.mode = mode;
		this.pendingTrack = null;
		this.tracks = null;
		this.player = null;
		this.targetTransform = new Transform();
		this.tempTransform = new Transform();
		this.localTransform = new Transform();
		this.random = new Random();
		this.velX = 0.0F;
		this.velY = 0.0F;
		this.velZ = 0.0F;
		this.state = 0;
		this.spawned = false;
		this.restPosition = new float[3];
		this.alive = false;
		this.landings = 0;
	}

	/**
	 * Both modes store the set at its trackStart, so trackStart must stay below the array length
	 * set in onEnter.
	 */
	public final void onUpdate(AnimationSet track) {
		if (this.mode == 3)
			this.tracks[track.trackStart] = track;
		if (this.mode == 1)
			this.tracks[track.trackStart] = track;
	}

	public final void onEnter(AnimLoader loader) {
		if (this.mode == 3)
			this.tracks = new AnimationSet[loader.count + 1];
		if (this.mode == 1)
			this.tracks = new AnimationSet[loader.count + 1];
	}

	/**
	 * Takes the mesh's first appearance and replaces its texture with one built from the image; an
	 * IOException is only printed and leaves the fields not yet reached unchanged.
	 */
	public final void onSceneData(String meshResource, String textureResource) {
		try {
			Object3D[] resource = Loader.load(meshResource);
			this.mesh = (Mesh)resource[0];
			this.appearance = this.mesh.getAppearance(0);
			Image imagen = Image.createImage(textureResource);
			Image2D imagen2D = new Image2D(99, imagen);
			this.texture = new Texture2D(imagen2D);
			this.appearance.setTexture(0, this.texture);
			this.appearance.setLayer(9);
			this.texture.setBlending(228);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public final Object3D getModel() {
		return this.mesh;
	}

	/**
	 * Freezes both fighters once and sets the right player's aiState to 19, but only while alive
	 * in game 4 with stateCode 0, neither fighter carrying, both current frames having trackCount
	 * 3 and neither already frozen.
	 */
	private void lockPlayersFloat() {
		if (!this.alive)
			return;
		if (this.game.id != 4)
			return;
		if (GameScreen.stateCode != 0)
			return;
		GameScene level = (GameScene)this.game;
		Fighter pr1 = level.leftPlayer;
		Fighter pr2 = level.rightPlayer;
		if (pr1.carrying || pr2.carrying)
			return;
		if (pr1.curFrame.trackCount != 3 || pr2.curFrame.trackCount != 3)
			return;
		if (pr1.frozen || pr2.frozen)
			return;
		pr1.frozen = true;
		pr2.frozen = true;
		pr2.aiState = 19;
	}

	public final void update(World world) {
		switch (this.state) {
		case 0:
			return;
		case 5:
			lockPlayersFloat();
			this.landed = true;
			break;
		case 1:
			this.position[0] = this.position[0] + this.velX;
			this.position[2] = this.position[2] + this.velZ;
			// Adding half of gravity to this frame's velocity before velY changes gives exact
			// constant-acceleration steps, which computeJump's ten-frame solution relies on.
			this.position[1] = (float)(this.position[1] + (this.velY + 0.5D * gravity));
			this.velY += gravity;
			this.frameTimer++;
			switch (this.phase) {
			// Phase 1 ends the hop as finished, so finishHop also clears alive.
			case 1:
				if (this.frameTimer >= 10) {
					this.finished = true;
					finishHop();
					this.velX = 0.0F;
					this.velZ = 0.0F;
					this.phase = 10;
				}
				break;
			// An alive hopper triggers the hit; otherwise the hop ends unfinished and alive is
			// kept.
			case 2:
				if (this.frameTimer >= 10) {
					if (this.alive) {
						triggerHit();
					} else {
						this.finished = false;
						finishHop();
					}
					this.velX = 0.0F;
					this.velZ = 0.0F;
					this.phase = 10;
				}
				break;
			// After ten frames, each frame at or below the rest height reflects velY by
			// bounceDecay, and the first bounce also stops horizontal motion. With maxBounces 2,
			// the third touch (bounceCount 2) snaps the mesh to origin and finishes. triggerHit is
			// tried on each frame until the first bounce.
			case 3:
				if (this.frameTimer >= 10) {
					if (this.bounceCount == 0)
						triggerHit();
					if (this.position[1] <= this.restPosition[1]) {
						if (this.bounceCount >= this.maxBounces) {
							this.position[0] = origin[0];
							this.position[1] = origin[1];
							this.position[2] = origin[2];
							this.phase = 10;
							this.finished = true;
							finishHop();
						} else if (this.bounceCount == 0) {
							this.velY = -this.velY * bounceDecay;
							this.velX = 0.0F;
							this.velZ = 0.0F;
						} else {
							this.velY = -this.velY * bounceDecay;
						}
						this.bounceCount++;
						if (this.position[1] < origin[1])
							this.position[1] = origin[1];
					}
				}
				break;
			// Same bounces as phase 3, but the > test allows one more touch, and the hop then
			// starts a new phase-2 hop to a ring point instead of finishing.
			case 4:
				if (this.frameTimer >= 10) {
					if (this.bounceCount == 0)
						triggerHit();
					if (this.position[1] <= this.restPosition[1]) {
						if (this.bounceCount > this.maxBounces) {
							this.phase = 2;
							setRestPosition((byte)2);
							computeJump();
						} else if (this.bounceCount == 0) {
							this.velY = -this.velY * bounceDecay;
							this.velX = 0.0F;
							this.velZ = 0.0F;
						} else {
							this.velY = -this.velY * bounceDecay;
						}
						this.bounceCount++;
						if (this.position[1] < origin[1])
							this.position[1] = origin[1];
					}
				}
				break;
			// Phases 5, 6 and 7 each trigger the hit and chain into a new hop, into phases 3, 4
			// and 2 respectively.
			case 5:
				if (this.frameTimer >= 10) {
					triggerHit();
					this.phase = 3;
					setRestPosition((byte)3);
					computeJump();
				}
				break;
			case 6:
				if (this.frameTimer >= 10) {
					triggerHit();
					this.phase = 4;
					setRestPosition((byte)4);
					computeJump();
				}
				break;
			case 7:
				if (this.frameTimer >= 10) {
					triggerHit();
					this.phase = 2;
					setRestPosition((byte)2);
					computeJump();
				}
				break;
			// Idle end of a hop; roundOver is raised once the floor has been hit at least twice.
			case 10:
				gravity = -1.5F;
				if (this.landings > 1)
					this.roundOver = true;
				break;
			// Hands the left HUD fighter its states[5] entry with state 32 and then idles in phase
			// 10.
			case 11:
				if (this.frameTimer >= 10) {
					GameScene level = (GameScene)this.game;
					Fighter hud = level.leftHud;
					hud.nextState = hud.states[5];
					((PhaseHandler)hud.nextState).state = 32;
					this.phase = 10;
				}
				break;
			case 12:
				if (this.landings > 1)
					this.roundOver = true;
				break;
			}
			// Floor clamp: y below 1.726 is lifted, horizontal speed stops and velY flips to 70%.
			// Landing (state 5) needs a rebound under 7 when stateCode is 1, else under 0.5; e.g.
			// hitting at -8 rebounds at 5.6, which lands only when stateCode is 1.
			if (this.position[1] < 1.726F) {
				this.position[1] = 1.726F;
				this.velX = 0.0F;
				this.velZ = 0.0F;
				this.velY = -this.velY * groundBounce;
				if (GameScreen.stateCode == 1) {
					if (this.velY < 7.0F) {
						this.state = 5;
						this.velY = 0.0F;
					}
				} else if (this.velY < 0.5F) {
					this.state = 5;
					this.velY = 0.0F;
				}
				this.landings++;
			}
			this.mesh.setTranslation(this.position[0], this.position[1], this.position[2]);
			lockPlayersFloat();
			return;
		// Rides the player's body: the mesh plays at the overlay frame's time if there is one,
		// else the current frame's, and the body's world transform times the mesh's composite
		// gives its world position.
		case 2:
			int currentAnimation2;
			if (this.player.overlayFrame != null) {
				currentAnimation2 = this.player.overlayFrame.time;
			} else {
				currentAnimation2 = this.player.curFrame.time;
			}
			this.mesh.animate(currentAnimation2);
			Transform t2 = VectorMath.tmpTransform;
			this.player.body.getTransformTo(world, t2);
			// The composite is read before orientation and translation are cleared, so this
			// frame's animated offset is captured in t2 before the mesh is moved to the computed
			// point.
			this.mesh.getCompositeTransform(this.tempTransform);
			t2.postMultiply(this.tempTransform);
			this.mesh.setOrientation(0.0F, 0.0F, 0.0F, 0.0F);
			this.mesh.setTranslation(0.0F, 0.0F, 0.0F);
			this.position[2] = 0.0F;
			this.position[0] = 0.0F;
			this.position[1] = 0.0F;
			this.position[3] = 1.0F;
			// Transforming (0,0,0,1) yields the world position of the composed origin.
			t2.transform(this.position);
			this.mesh.setTranslation(this.position[0], this.position[1], this.position[2]);
			return;
		// Rides the hold node at a fixed local offset of (0,1,-2) with no rotation; the mesh
		// transform is reset each frame so the offset does not build up.
		case 3:
			this.player.holdNode.getTransformTo(world, this.targetTransform);
			this.localTransform.setIdentity();
			this.mesh.setTransform(this.localTransform);
			this.mesh.setTranslation(0.0F, 1.0F, -2.0F);
			this.mesh.setScale(1.0F, 1.0F, 1.0F);
			this.mesh.setOrientation(0.0F, 0.0F, 1.0F, 0.0F);
			this.mesh.getCompositeTransform(this.tempTransform);
			this.targetTransform.postMultiply(this.tempTransform);
			this.position[0] = 0.0F;
			this.position[1] = 0.0F;
			this.position[2] = 0.0F;
			this.position[3] = 1.0F;
			this.targetTransform.transform(this.position);
			this.mesh.setTranslation(this.position[0], this.position[1], this.position[2]);
			return;
		case 4:
			return;
		}
	}

	/**
	 * Acts only for the hop that began the sequence (phase equal to type), in game 4 with
	 * stateCode 0 and subPhase 2: both fighters freeze, queued attacks are dropped and the right
	 * player runs to the origin x, z with code 19.
	 */
	private void triggerHit() {
		if (this.phase != this.type)
			return;
		GameScene level;
		if (this.game.id != 4)
			return;
		if (GameScreen.stateCode != 0)
			return;
		level = (GameScene)this.game;
		if (level.subPhase == 6)
			return;
		if (level.subPhase != 2) {
			return;
		} else {
			level.rightPlayer.frozen = true;
			level.rightPlayer.attackQueued = false;
			level.leftPlayer.frozen = true;
			level.leftPlayer.attackQueued = false;
			level.rightPlayer.runTo(origin[0], origin[2], (byte)19);
			return;
		}
	}

	/**
	 * Callers set finished first; when it is true, alive is cleared as well.
	 */
	private void finishHop() {
		if (this.game.id == 4)
			((GameScene)this.game).onTap();
		if (this.finished)
			this.alive = false;
	}

	/**
	 * Chooses the next target. Angles lie in [0, π), so ring points never fall below the origin's
	 * z. Case 2 example: angle π/2 and radius 5 give (0, 42, -129). Types not listed, such as 12,
	 * leave the target unchanged.
	 */
	private void setRestPosition(byte type) {
		switch (type) {
		case 1:
			this.restPosition[0] = origin[0];
			this.restPosition[1] = origin[1];
			this.restPosition[2] = origin[2];
			return;
		case 2:
			this.angle = this.random.nextFloat() * 3.14159F;
			this.radius = this.random.nextFloat() * 6.5F + 5.0F;
			this.restPosition[0] = (float)Math.cos(this.angle) * this.radius;
			this.restPosition[2] = (float)Math.sin(this.angle) * this.radius;
			this.restPosition[0] = this.restPosition[0] + origin[0];
			this.restPosition[2] = this.restPosition[2] + origin[2];
			this.restPosition[1] = origin[1] + 2.0F;
			return;
		case 3:
		case 4:
			this.angle = this.random.nextFloat() * 3.14159F;
			this.restPosition[0] = (float)Math.cos(this.angle) * 3.0F;
			this.restPosition[2] = (float)Math.sin(this.angle) * 3.0F;
			this.restPosition[0] = this.restPosition[0] + origin[0];
			this.restPosition[2] = this.restPosition[2] + origin[2];
			this.restPosition[1] = origin[1] + 1.0F;
			this.bounceCount = 0;
			// Eight of ten draws give 2 or 3 bounces, the rest 3 or 4.
			if (this.random.nextInt(10) <= 7) {
				byte base = 2;
				this.maxBounces = (byte)(base + this.random.nextInt(2));
			} else {
				this.maxBounces = (byte)(3 + this.random.nextInt(2));
			}
			return;
		case 5:
		case 6:
		case 7:
			// x in (-8, 8], y from 45.5 up to 49.5, z fixed at -138.
			this.restPosition[0] = 8.0F - this.random.nextFloat() * 16.0F;
			this.restPosition[1] = 5.5F + this.random.nextFloat() * 4.0F;
			this.restPosition[1] = this.restPosition[1] + origin[1];
			this.restPosition[2] = -138.0F;
			return;
		case 11:
			this.restPosition[0] = this.position[0];
			this.restPosition[1] = this.position[1];
			this.restPosition[2] = -48.0F;
			break;
		}
	}

	/**
	 * Sets velocities so the target is reached exactly after ten frames: x and z move a tenth of
	 * the gap each frame, and velY = (dy - 50·gravity)/10 cancels the 50·gravity that gravity adds
	 * over ten steps. Example: dy 2 and gravity -1.5 give velY 7.7, and 77 - 75 = 2.
	 */
	private void computeJump() {
		float dx = this.restPosition[0] - this.position[0];
		float dz = this.restPosition[2] - this.position[2];
		float dist = dx * dx + dz * dz;
		float dy = this.restPosition[1] - this.position[1];
		dist = (float)Math.sqrt(dist);
		if (this.phase == 11) {
			gravity = -0.5F;
		} else {
			if (this.type == 5 || this.type == 6) {
				if (this.phase != this.type) {
					gravity = -1.5F;
				} else {
					// Longer hops get stronger gravity, capped at -4 from 110 units; 65 units give
					// -0.8 - 0.5 = -1.3. For types 5 and 6 this applies only to the first hop, and
					// chained hops use -1.5.
					if (dist >= 110.0F) {
						gravity = -4.0F;
					} else {
						gravity = -0.8F - dist / 130.0F;
					}
				}
			} else {
				if (dist >= 110.0F) {
					gravity = -4.0F;
				} else {
					gravity = -0.8F - dist / 130.0F;
				}
			}
		}

		this.velX = dx * 0.1F;
		this.velZ = dz * 0.1F;
		this.velY = (float)(dy - 0.5D * gravity * 10.0D * 10.0D) / 10.0F;
		this.frameTimer = 0;
	}

	/**
	 * Starts a fresh hop of the current type from the present position.
	 */
	public final void resetToType() {
		setRestPosition(this.type);
		this.phase = this.type;
		computeJump();
	}

	/**
	 * Drops the mesh straight down beside the player, so player must already be set. Seven of ten
	 * draws use offset -16 along the steerer's values, the rest +16. Points out of range shift 64
	 * units back, e.g. x 76 becomes 12. Phase 12 has no timed action, so the drop ends at the
	 * floor clamp.
	 */
	public final void respawn() {
		this.spawned = false;
		this.type = 12;
		this.state = 1;
		this.phase = 12;
		float dist = 0.0F;
		if (this.player.rng.nextInt(10) <= 6) {
			dist = -16.0F;
		} else {
			dist = 16.0F;
		}
		Steerer s = this.player.motion;
		float[] forward = s.position;
		float sx = s.direction[0];
		float sz = forward[0];
		float fx = dist * sx;
		float fz = dist * sz;
		this.restPosition[0] = fx + this.player.pos[0];
		this.restPosition[2] = fz + this.player.pos[2];
		if (this.restPosition[0] <= -70.0F) {
			this.restPosition[0] = this.restPosition[0] + 64.0F;
		} else if (this.restPosition[0] >= 70.0F) {
			this.restPosition[0] = this.restPosition[0] - 64.0F;
		}
		if (this.restPosition[2] <= -135.0F) {
			this.restPosition[2] = this.restPosition[2] + 64.0F;
		} else if (this.restPosition[2] >= 0.0F) {
			this.restPosition[2] = this.restPosition[2] - 64.0F;
		}
		this.position[0] = this.restPosition[0];
		this.position[2] = this.restPosition[2];
		this.restPosition[1] = this.position[1];
		this.mesh.setTranslation(this.position[0], this.position[1], this.position[2]);
		this.velX = 0.0F;
		this.velZ = 0.0F;
		this.velY = -8.0F;
		this.frameTimer = 0;
		releaseTrack();
		clearFlags();
		this.state = 1;
		this.roundOver = true;
		this.finished = false;
		this.waiting = true;
	}

	public final void start(boolean spawned, byte type) {
		this.spawned = spawned;
		this.type = type;
		releaseTrack();
		clearFlags();
		resetToType();
		this.state = 1;
		this.roundOver = true;
		this.finished = false;
		this.waiting = true;
	}

	/**
	 * frameTimer 10 makes the first update end the phase-1 hop at once, and finished true then
	 * clears alive; velY 0 lets the mesh fall from origin height.
	 */
	public final void reset() {
		this.spawned = true;
		this.state = 1;
		this.type = 1;
		this.phase = 1;
		this.velY = 0.0F;
		this.frameTimer = 10;
		this.velX = 0.0F;
		this.velZ = 0.0F;
		this.position[0] = origin[0];
		this.position[1] = origin[1];
		this.position[2] = origin[2];
		this.mesh.setTranslation(this.position[0], this.position[1], this.position[2]);
		releaseTrack();
		clearFlags();
		this.roundOver = false;
		this.landings = 0;
		this.finished = true;
		this.waiting = false;
	}

	public final void stop() {
		this.state = 3;
		if (this.pendingTrack != null) {
			this.pendingTrack.stop();
			this.pendingTrack = null;
		}
	}

	/**
	 * state becomes 2 even when the trackCounts differ and no track starts; attaching the track
	 * that is already running does not restart it.
	 */
	public final void attach(Fighter parent, AnimFrame retarget, AnimationSet track) {
		this.player = parent;
		this.state = 2;
		if (this.appearance.getTexture(0) == null)
			this.appearance.setTexture(0, this.texture);
		if (track.trackCount != retarget.trackCount)
			return;
		if (this.pendingTrack != null) {
			if (this.pendingTrack == track)
				return;
			this.pendingTrack.stop();
		}
		this.pendingTrack = track;
		this.pendingTrack.start();
	}

	public final void releaseTrack() {
		if (this.pendingTrack != null) {
			this.pendingTrack.stop();
			this.pendingTrack = null;
		}
	}

	/**
	 * Carry mode: in game 4 the carrier becomes leftHud and its opponent, if any, becomes
	 * rightHud, and both are unfrozen.
	 */
	public final void bind(Fighter player) {
		player.carrying = true;
		this.state = 3;
		player.frozen = false;
		player.attackQueued = false;
		if (this.game.id == 4) {
			((GameScene)this.game).leftHud = player;
			Fighter secondary = player.opponent;
			if (secondary != null) {
				((GameScene)this.game).rightHud = secondary;
				secondary.frozen = false;
				secondary.attackQueued = false;
			}
		}
		this.player = player;
	}

	/**
	 * Needs player set; carrying is cleared only for the player, while frozen and attackQueued are
	 * cleared for both fighters.
	 */
	public final void clearFlags() {
		this.player.carrying = false;
		this.player.frozen = false;
		this.player.attackQueued = false;
		if (this.player.opponent != null) {
			Fighter secondary = this.player.opponent;
			secondary.frozen = false;
			secondary.attackQueued = false;
		}
	}

	public final void deactivate() {
		this.waiting = false;
		this.alive = false;
		this.spawned = false;
		this.finished = false;
	}
}
