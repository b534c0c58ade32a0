/*
 * A State that drives a Fighter relative to its opponent. enter caches both fighters' position,
 * motion and heading arrays, and update places the fighter at a fixed spot and picks its mode and
 * AI state. nextState refreshes the distance, zone and turn readings that it writes back onto the
 * Fighter. enter must run before nextState, which reads the cached arrays. nextState always
 * returns null and asks for a change by writing player.nextState instead.
 */
package unnamed;

public final class ChaseBehavior extends State {
	private float[]ownPos;
	private float[]targetPos;
	private float[]ownMotionPos;
	private float[]targetMotionPos;
	private float[]ownHeading;
	private float[]targetHeading;
	private Fighter player;
	private Fighter target;

	public ChaseBehavior(Fighter owner) {
		super(0,owner);
		this.player=owner;
	}

	/**
	 * Stores references to the fighters' own arrays, so later moves of either fighter are seen
	 * here without calling enter again.
	 */
	public final void enter() {
		this.target=this.player.opponent;
		this.ownPos=this.player.pos;
		this.targetPos=this.target.pos;
		this.ownMotionPos=this.player.motionPos;
		this.targetMotionPos=this.target.motionPos;
		this.ownHeading=this.player.heading;
		this.targetHeading=this.target.heading;
	}

	public final void update() {
		this.player.setMode((byte)8);
		if(this.player.carrying) {
				this.player.setPosition(0.0f,0.0f,-52.0f);
				this.player.setMode((byte)8);
				this.player.selectDefaultState();
				this.player.faceTowards(Hopper.origin[0],Hopper.origin[2]);
				if(this.player.side==1) {
						this.player.aiState=26;
				}

		}
		else {
				this.player.setPosition(30.0f,0.0f,-60.0f);
				this.player.setMode((byte)4);
				this.player.faceTowards(0.0f,0.0f);
				this.player.goWalk();
				this.player.aiState=10;
		}

		this.player.attackQueued=false;
		this.player.wantsReset=false;
	}

	public final int handleEvent(int eventId) {
		return 0;
	}

	public final State nextState() {
		// Zones, turn and offsets are recomputed only when a fighter moved; otherwise the Fighter
		// keeps the last values.
		if(this.player.positionChanged||this.player.opponent.positionChanged) {
				if(this.player.positionChanged) {
						float dx=this.player.pos[0]-this.player.stepPos[0];
						float dz=this.player.pos[2]-this.player.stepPos[2];
						this.player.range=dx*dx+dz*dz;
						float px=this.player.pos[0];
						float pz=this.player.pos[2];
						this.player.inRange=false;
						this.player.nearZone=false;
						this.player.centerZone=false;
						// Beyond groundY on z, the zone is a circle around (0, groundY): squared
						// distance under 4225 (65 squared) is in range, and under 1600 (40
						// squared) is also near. Otherwise it is a band on x: |px| under 65 is in
						// range, under 20 is centre, and 20 to 40 is near. For example, px = 30
						// gives inRange and nearZone.
						if(pz>Fighter.groundY) {
								this.player.sideDistSq=pz-Fighter.groundY;
								this.player.sideDistSq=this.player.sideDistSq*this.player.sideDistSq+px*px;
								if(this.player.sideDistSq<4225.0f) {
										this.player.inRange=true;
										if(this.player.sideDistSq<1600.0f) {
												this.player.nearZone=true;
										}

								}

						}
						else if(px>-65.0f&&px<65.0f) {
								this.player.inRange=true;
								if(px>-40.0f&&px<40.0f) {
										if(px>-20.0f&&px<20.0f) {
												this.player.centerZone=true;
										}
										else {
												this.player.nearZone=true;
										}

								}

						}

						float turn;
						// Heading x within about ±0.173 gives bucket 5 and leaves turnStep
						// unchanged. Otherwise turnStep is the bucket, or 10 minus it for negative
						// x, so heading[0] = -0.6 gives bucket 3, turnLeft and turnStep 7.
						if((turn=this.player.heading[0])>=-0.173&&turn<=0.173) {
								this.player.turnBucket=5;
								this.player.turnLeft=false;
						}
						else {
								this.player.turnLeft=false;
								if(turn<0.0f) {
										turn=-turn;
										this.player.turnLeft=true;
								}

								if(turn<=0.77f) {
										if(turn<=0.5f) {
												this.player.turnBucket=4;
										}
										else {
												this.player.turnBucket=3;
										}

									
								}
								else if(turn<=0.94f) {
										this.player.turnBucket=2;
								}
								else {
										this.player.turnBucket=1;
								}

								if(this.player.turnLeft) {
										this.player.turnStep=(byte)(10-this.player.turnBucket);
								}
								else {
										this.player.turnStep=this.player.turnBucket;
								}

						}
				}

				this.player.partnerOffsetX=this.targetPos[0]-this.ownPos[0];
				this.player.partnerOffsetZ=this.targetPos[2]-this.ownPos[2];
				this.player.range=this.player.partnerOffsetX*this.player.partnerOffsetX+this.player.partnerOffsetZ*this.player.partnerOffsetZ;
				this.player.headingDot=this.ownHeading[0]*this.targetHeading[0]+this.ownHeading[2]*this.targetHeading[2];
		}

		if(this.player.meshDirty||this.target.meshDirty) {
				this.player.velocityDot=this.ownMotionPos[0]*this.targetMotionPos[0]+this.ownMotionPos[2]*this.targetMotionPos[2];
		}

		float dx=this.player.pos[0]-this.player.aiTarget[0];
		float dz=this.player.pos[2]-this.player.aiTarget[2];
		this.player.dist2=dx*dx+dz*dz;
		// fleeing wins over chasing. Each flag is cleared, so states[5] is requested once with
		// state 8 or 4, and only chasing also raises GameScene.resetFlag.
		if(this.player.fleeing) {
				this.player.nextState=this.player.states[5];
				((PhaseHandler)this.player.nextState).state=8;
				this.player.fleeing=false;
		}
		else if(this.player.chasing) {
				this.player.nextState=this.player.states[5];
				((PhaseHandler)this.player.nextState).state=4;
				this.player.chasing=false;
				GameScene.resetFlag=true;
		}

		return null;
	}

	public final void exit() {
	}

	public final void release() {
		super.release();
		this.ownPos=null;
		this.targetPos=null;
		this.ownMotionPos=null;
		this.targetMotionPos=null;
		this.ownHeading=null;
		this.targetHeading=null;
		this.player=null;
		this.target=null;
	}
}
