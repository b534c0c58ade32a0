/*
 * Moves and turns one fighter on the XZ plane. The setters choose a move mode and raise bit 2 of
 * flags. update() then recomputes the heading, measures a travel leg when bit 8 is set, and writes
 * this frame's step into moveVector. That step is scaled by the velocity updateVelocity() derives
 * from successive positions. position holds the unit heading in x and z, transform the matching Y
 * rotation, and direction the vector perpendicular to heading and up. After each update, dirty bit
 * 1 reports a heading change and bit 4 a finished leg.
 */
package unnamed;

import javax.microedition.m3g.Transform;

public final class Steerer {
	private static float[] X_AXIS = new float[] { 1.0F, 0.0F, 0.0F };
	public static final float[] UP_AXIS = new float[] { 0.0F, 1.0F, 0.0F };
	private static float[] z_one = new float[] { 0.0F, 0.0F, 1.0F };

	public Fighter host;
	public float[] position;
	public float[] direction;
	public byte turnState;
	private byte moveMode;
	public Transform transform;
	private float stepLength;
	private float targetX;
	private float targetZ;
	private float startX;
	private float startZ;
	private float dirX;
	private float dirZ;
	/**
	 * Bits: 1 enables movement, 2 requests a heading recompute, 4 clamps to the remaining travel,
	 * 8 starts a new leg, 16 rescales speed from the previous step length, and 32 and 64 mark x
	 * and z travel as reached.
	 */
	public byte flags;
	public byte pathMode;
	public int dirty;
	public float[] anchor;
	public float[] lastPos;
	public float[] velocity;
	public float[] moveVector;
	public float speed;
	private float travelX;
	private float travelZ;
	private float unitX;
	private float unitZ;
	private float offsetX;
	private float offsetZ;
	private float stepScale;
	public float traveled;
	public boolean atTarget;
	public boolean teleported;
	private float distance;
	private float invDistance;
	private float distSq;
	private float deltaX;
	private float deltaZ;

	public Steerer(Fighter host) {
		this.host = host;
		this.position = new float[4];
		this.direction = new float[3];
		this.anchor = new float[3];
		this.lastPos = new float[3];
		this.velocity = new float[3];
		this.moveVector = new float[3];
		this.moveMode = (byte) 0;
		this.turnState = 0;
		this.dirX = 1.0F;
		this.dirZ = 1.0F;
		this.flags = 2;
		this.speed = 1.0F;
		this.dirty = 0;
		this.atTarget = false;
		this.transform = new Transform();
	}

	public final void setMoveMode(byte mode) {
		this.moveMode = mode;
		this.flags |= 2;
	}

	/**
	 * Aims at (x, z) without touching startX/startZ or setting bit 1, so only the heading changes
	 * unless movement is already on.
	 */
	public final void setTarget(float x, float z) {

		this.targetX = x;
		this.targetZ = z;
		this.moveMode = 16;
		this.flags |= 2;
		this.atTarget = false;
	}

	/**
	 * 27 sets bits 1, 2, 8 and 16: the heading turns, a new leg starts toward (x, z), and speed
	 * becomes the leg length divided by the speed argument stored in stepLength. Example: a speed
	 * argument of 10 and a leg 5 long give speed 0.5.
	 */
	public final void setTargetWithSpeed(float x, float z, float speed) {
		this.targetX = this.startX = x;
		this.targetZ = this.startZ = z;
		this.moveMode = 16;
		this.stepLength = speed;
		this.flags |= 27;
		this.atTarget = false;
	}

	/**
	 * 3 sets bits 1 and 2: turn and move toward (x, z). Bit 8 stays clear, so travel continues on
	 * the leg measured earlier.
	 */
	public final void setTargetXZ(float x, float z) {
		this.targetX = this.startX = x;
		this.targetZ = this.startZ = z;
		this.moveMode = 16;
		this.flags |= 3;
		this.atTarget = false;
	}

	/**
	 * Mode 16 turns toward the target, mode 32 does nothing, mode 64 keeps the current heading,
	 * and any other mode picks a fixed compass heading.
	 */
	public final void updateHeading() {
		if (this.moveMode == 16) {
			float fx = this.targetX;
			float fz = this.targetZ;

			// The old heading is kept in VectorMath.tmpA so the turn between it and the new one
			// can be measured.
			VectorMath.tmpA[0] = this.position[0];
			VectorMath.tmpA[1] = this.position[1];
			VectorMath.tmpA[2] = this.position[2];

			// When atTarget is set, the heading is the reverse of the host's heading, and the
			// host's distance values are reused instead of measuring from anchor.
			if (this.atTarget) {
                this.position[0] = -this.host.heading[0];
                this.position[2] = -this.host.heading[2];
                this.distance = this.host.distance;
                this.distSq = this.host.distSq;
            } else {
                this.deltaX = fx - this.anchor[0];
                this.deltaZ = fz - this.anchor[2];
                this.position[0] = this.deltaX;
                this.position[2] = this.deltaZ;
                this.distSq = this.deltaX * this.deltaX + this.deltaZ * this.deltaZ;

                // A target on the anchor, or a NaN distance, restores the old heading and leaves
                // the transform untouched.
                if (!(this.distSq > 0.0F)) {
                    this.distance = 0.0F;
                    this.invDistance = 1.0F;
                	this.position[0] = VectorMath.tmpA[0];
                	this.position[2] = VectorMath.tmpA[2];
                	return;
                }

                this.distance = (float) Math.sqrt(this.distSq);
                this.invDistance = 1.0F / this.distance;
                this.position[0] *= this.invDistance;
                this.position[2] *= this.invDistance;
            }

			float tmpDot = VectorMath.dot(VectorMath.tmpA,
					this.position);

			// Clamping keeps the square roots real. Turns inside the 0.999999 threshold are
			// skipped entirely, leaving transform, dirX, dirZ and dirty unchanged.
			tmpDot = (tmpDot > 1.0F) ? 1.0F : ((tmpDot < -1.0F) ? -1.0F : tmpDot);

			if (!(tmpDot >= 0.999999F)) {
				// half-angle quaternion about Y between the old and the new heading
				float crossY = VectorMath.tmpA[2] * this.position[0]
						- VectorMath.tmpA[0] * this.position[2];

				int signY = crossY < 0.0F ? 1 : 0;

				// Example: a 90° turn (dot 0) gives y ±0.7071 and w 0.7071, with the sign
				// following the y of old × new. The rotation is post-multiplied, so turns in this
				// mode accumulate on the transform.
				float scaledCos = (float) Math.sqrt((1.0F - tmpDot) * 0.5);

				VectorMath.tmpB[0] = 0.0F;
				VectorMath.tmpB[1] = signY != 0 ? -scaledCos : scaledCos;
				VectorMath.tmpB[2] = 0.0F;
				VectorMath.tmpB[3] = (float) Math.sqrt((1.0F + tmpDot) * 0.5);

				this.transform.postRotateQuat(VectorMath.tmpB[0],
				VectorMath.tmpB[1], VectorMath.tmpB[2], VectorMath.tmpB[3]);



				this.dirX = this.position[0];
				this.dirZ = this.position[2];
				VectorMath.cross(this.position, UP_AXIS,
						this.direction);

				this.dirty |= 1;
				this.turnState = 16;
			}

		} else if (this.moveMode != 32) {
				if (this.moveMode == 64) {
					// The angle is 0, so transform and position stay as they are; this branch only
					// copies position's x and z into dirX and dirZ and sets dirty bit 1.
					float y = 0.0F;
					VectorMath.tmpTransform.setIdentity();
					VectorMath.tmpTransform.postRotate(y, 0.0F, 1.0F, 0.0F);
					VectorMath.tmpTransform.transform(this.position);//direction

					this.transform.postRotate(y, 0.0F, 1.0F, 0.0F);
					this.dirX = VectorMath.dot(position, X_AXIS);
					this.dirZ = VectorMath.dot(position, z_one);
					this.dirty |= 1;
				} else {
                byte targetDir = this.moveMode;

                // turnState remembers the last fixed heading, so the table runs only when the mode
                // changes.
                if (this.turnState != targetDir) {
                    this.turnState = targetDir;
					float y = 0.0F;

					// fixed headings: angle about Y and matching unit vector
					switch (this.turnState) {
					// Each angle is the Y rotation that takes +Z to the listed vector, e.g. 135°
					// gives (sin 135°, cos 135°) = (0.7071, −0.7071). Modes 0, 3, 7 and unknown
					// values keep the current heading vector but still reset the transform to
					// identity.
					case 0:
					case 3:
					case 7:
					default:
						break;
					case 1:
						y = 90.0F;
						this.position[0] = 1F;
						this.position[2] = 0.0F;
						break;
					case 2:
						y = 270.0F;
						this.position[0] = -1F;
						this.position[2] = 0.0F;
						break;
					case 4:
						y = 180.0F;
						this.position[0] = 0.0F;
						this.position[2] = -1F;
						break;
					case 5:
						y = 135.0F;
						this.position[0] = 0.70710677F;
						this.position[2] = -0.70710677F;
						break;
					case 6:
						y = 225.0F;
						this.position[0] = -0.70710677F;
						this.position[2] = -0.70710677F;
						break;
					case 8:
						y = 0.0F;
						this.position[0] = 0.0F;
						this.position[2] = 1.0F;
						break;
					case 9:
						y = 45.0F;
						this.position[0] = 0.70710677F;
						this.position[2] = 0.70710677F;
						break;
					case 10:
						y = 315.0F;
						this.position[0] = -0.70710677F;
						this.position[2] = 0.70710677F;
					}

					this.dirX = this.position[0];
					this.dirZ = this.position[2];
					VectorMath.cross(this.position, UP_AXIS,
							this.direction);
					// Fixed headings replace the transform outright, unlike the accumulated turns
					// of mode 16.
					this.transform.setIdentity();
					this.transform.postRotate(y, 0.0F, 1.0F, 0.0F);
					this.dirty |= 1;
				}
			}
		}
	}

	/**
	 * Returns the part of delta that keeps current + delta from passing limit, and raises flag
	 * when it would pass. The limit's sign gives the direction, and a zero limit counts as
	 * positive. Example: current 4.5, delta 1 and limit 5 return 0.5 and set the flag; current
	 * -4.5, delta -1 and limit -5 return -0.5.
	 */
	private float clampStep(float current, float delta, float limit, byte flag) {
		float next = current + delta;
		if (limit < 0.0F) {
			if (next < limit) {
				this.flags |= flag;
				return limit - current;
			}
		} else if (next > limit) {
			this.flags |= flag;
			return limit - current;
		}
		return delta;
	}

	public final void update() {
		this.dirty = 0;
		// Zero flags means idle: no movement and no heading work.
		if (this.flags == 0) {
			this.moveVector[2] = 0.0F;
            moveVector[1] = 0;
            moveVector[0] = 0;
			return;
		}

		if ((this.flags & 2) != 0) {
			this.updateHeading();//finds dir
			// Bit 2 is consumed here, so the heading is recomputed once per setter call.
			this.flags &= -3;
			this.atTarget = false;
		}

		if ((this.flags & 1) != 0) {

			// Leg setup: travel is the delta just measured when teleported, and zero in path mode
			// 64, which then switches to mode 1. Otherwise it runs from anchor to startX/startZ.
			// offsetX and offsetZ restart at 0, and bits 32 and 64 are cleared so they can be set
			// again for this leg.
			if ((this.flags & 8) != 0) {
				this.traveled = 0.0F;
				this.flags &= -97;
				if (this.teleported) {
					this.travelX = this.deltaX;
					this.travelZ = this.deltaZ;
				} else if (this.pathMode == (byte) 64) {
					this.travelX = this.position[0] * 0.0F;//direction
					this.travelZ = this.position[2] * 0.0F;//direction
					this.startX = this.anchor[0] + this.travelX;
					this.startZ = this.anchor[2] + this.travelZ;
					this.pathMode = 1;
				} else {
					this.travelX = this.startX - this.anchor[0];
					this.travelZ = this.startZ - this.anchor[2];
				}

				this.offsetZ = 0.0F;
				this.offsetX = 0.0F;

				float absX = this.travelX < 0.0F ? -this.travelX : this.travelX;
				float absZ = this.travelZ < 0.0F ? -this.travelZ : this.travelZ;

				// An axis with less than 0.1 of travel counts as already reached. When both do,
				// bits 1, 8 and 16 are cleared and speed drops to 0, which ends movement.
				if (absX < 0.1) {
					this.flags = (byte) (this.flags | 32);
				}
				if (absZ < 0.1) {
					this.flags |= 64;
				}

				if ((this.flags & 0x60) == 96) {
					this.flags &= -26;
					this.speed = 0.0F;
				} else {
					this.flags |= 4;
					float prevLen = this.stepLength;

					if (this.teleported) {
						this.stepLength = this.distance;
					} else if (this.pathMode == 64) {
						this.stepLength = 0.0F;
					} else {
						this.stepLength = (float) Math.sqrt(absX * absX + absZ * absZ);
					}

					// prevLen keeps the step length from before this leg, so bit 16 sets speed to
					// the new leg length over it; a leg under 0.0001 stops instead.
					if (this.pathMode == 4 || this.pathMode == 8 || (this.flags & 0x10) != 0) {
						float len = this.stepLength;

						if ((this.flags & 0x10) != 0) {
							if (len > 1.0E-004F) {
								this.speed = len / prevLen;
							} else {
								this.speed = 0.0F;
								this.flags &= -10;
							}
							this.flags &= -17;
						}

						if ((this.pathMode == 4 || this.pathMode == 8) && len > 1.0E-004F) {
							float invLen = 1.0F / len;
							this.unitX = this.travelX * invLen;
							this.unitZ = this.travelZ * invLen;
						}

					}
					this.flags &= -9;
				}

				this.teleported = false;
			}

			// Path modes 1 and 2 move along dirX/dirZ scaled by velocity[2]. Modes 4 and 8 move
			// along the leg's unit vector scaled by the absolute value of velocity[0]. Other modes
			// keep the moveVector left by the previous update.
			this.stepScale = this.speed;
			switch (this.pathMode) {
			case 2:
			case 1:
				this.stepScale *= this.velocity[2];
				this.moveVector[0] = this.stepScale * this.dirX;
				this.moveVector[2] = this.stepScale * this.dirZ;
			break;
			case 8:
			case 4:
				this.stepScale *= this.velocity[0];
				if (this.stepScale < 0.0F) {
					this.stepScale = -this.stepScale;
				}
				this.moveVector[0] = this.stepScale * this.unitX;
				this.moveVector[2] = this.stepScale * this.unitZ;
			break;
			default:
				break;
			}

			// stop each axis at the remaining travel distance
			if ((this.flags & 4) != 0) {
                this.traveled += this.stepScale;

                this.moveVector[0] = this.clampStep(
                        this.offsetX, this.moveVector[0], this.travelX, (byte) 32);
                this.offsetX += this.moveVector[0];

                this.moveVector[2] = this.clampStep(
                        this.offsetZ, this.moveVector[2], this.travelZ, (byte) 64);
                this.offsetZ += this.moveVector[2];

                // Both axes reached: dirty bit 4 reports the finished leg, and -109 clears bits 4,
                // 8, 32 and 64.
                if ((this.flags & 0x60) == 96) {
                    this.dirty |= 4;
                    this.flags &= -109;
                }
            }

			// Path mode 32 finishes the leg on the same update it runs.
			if (this.pathMode == 32) {
				this.dirty |= 4;
				this.flags &= -109;
			}
		} else {
			this.moveVector[2] = 0.0F;
            moveVector[1] = 0;
            moveVector[0] = 0;
		}
	}

	/**
	 * Velocity is the change since the previous call. lastPos starts at zero, so the first call
	 * measures from the origin.
	 */
	public final void updateVelocity(float[] newPos) {
		this.velocity[0] = newPos[0] - this.lastPos[0];
		this.velocity[1] = newPos[1] - this.lastPos[1];
		this.velocity[2] = newPos[2] - this.lastPos[2];
		System.arraycopy(newPos, 0, this.lastPos, 0, 3);
	}

	/**
	 * Clears flags, so update() yields zero movement until a setter runs; anchor, position and the
	 * travel leg keep their values.
	 */
	public final void reset() {
		this.moveMode = 0;
		this.turnState = 0;
		this.dirX = 1.0F;
		this.dirZ = 1.0F;
		this.flags = 0;
		this.speed = 1.0F;
		this.dirty = 0;
		this.atTarget = false;
	}
}
