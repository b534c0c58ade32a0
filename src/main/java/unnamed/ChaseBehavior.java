package unnamed;

/**
 * Runs every frame while chasing: it steers toward the partner and refreshes the distance and
 * heading fields that other states read.
 */
public final class ChaseBehavior extends State {
	private float[]velocityA;
	private float[]velocityB;
	private float[]accelE;
	private float[]accelF;
	private float[]normalG;
	private float[]normalH;
	private Fighter owner4;
	private Fighter target;

	public ChaseBehavior(Fighter owner) {
		super(0,owner);
		this.owner4=owner;
	}

	/**
	 * These fields hold the players' own arrays, not copies, so later reads always see current
	 * values.
	 */
	public final void enter() {
		this.target=this.owner4.opponent;
		this.velocityA=this.owner4.pos;
		this.velocityB=this.target.pos;
		this.accelE=this.owner4.motionPos;
		this.accelF=this.target.motionPos;
		this.normalG=this.owner4.heading;
		this.normalH=this.target.heading;
	}

	public final void update() {
		this.owner4.setMode((byte)8);
		if(this.owner4.carrying) {
				this.owner4.setPosition(0.0f,0.0f,-52.0f);
				this.owner4.setMode((byte)8);
				this.owner4.selectDefaultState();
				this.owner4.faceTowards(Hopper.origin[0],Hopper.origin[2]);
				if(this.owner4.side==1) {
						this.owner4.aiState=26;
				}

		}
		else {
				this.owner4.setPosition(30.0f,0.0f,-60.0f);
				this.owner4.setMode((byte)4);
				this.owner4.faceTowards(0.0f,0.0f);
				this.owner4.goWalk();
				this.owner4.aiState=10;
		}

		this.owner4.attackQueued=false;
		this.owner4.wantsReset=false;
	}

	public final int handleEvent(int eventId) {
		return 0;
	}

	/**
	 * frameMoveSq is first this player's squared step, then it is overwritten with the squared
	 * distance to the partner. Transitions are made by assigning currentState directly, so this
	 * always returns null.
	 */
	public final State nextState() {
		if(this.owner4.positionChanged||this.owner4.opponent.positionChanged) {
				if(this.owner4.positionChanged) {
						Fighter p=this.owner4;
						Fighter p2=this.owner4;
						float f=p2.pos[0]-p2.stepPos[0];
						float dz=p2.pos[2]-p2.stepPos[2];
						p.range=f*f+dz*dz;
						Fighter p3=this.owner4;
						float px=p3.pos[0];
						float pz=p3.pos[2];
						p3.inRange=false;
						p3.nearZone=false;
						p3.centerZone=false;
						// Beyond frontLine, the distance is measured from the point (0,
						// frontLine): 4225 is 65 squared and 1600 is 40 squared.
						if(pz>Fighter.groundY) {
								p3.sideDistSq=pz-Fighter.groundY;
								p3.sideDistSq=p3.sideDistSq*p3.sideDistSq+px*px;
								if(p3.sideDistSq<4225.0f) {
										p3.inRange=true;
										if(p3.sideDistSq<1600.0f) {
												p3.nearZone=true;
										}

								}

						}
						else if(px>-65.0f&&px<65.0f) {
								p3.inRange=true;
								if(px>-40.0f&&px<40.0f) {
										if(px>-20.0f&&px<20.0f) {
												p3.centerZone=true;
										}
										else {
												p3.nearZone=true;
										}

								}

						}

						Fighter p4=this.owner4;
						float turn;
						// Buckets by |facing x|: up to 0.173 gives 5, then 0.5 gives 4, 0.77 gives
						// 3, 0.94 gives 2, and beyond that 1.
						if((turn=p4.heading[0])>=-0.173&&turn<=0.173) {
								p4.turnBucket=5;
								p4.turnLeft=false;
						}
						else {
								p4.turnLeft=false;
								if(turn<0.0f) {
										turn=-turn;
										p4.turnLeft=true;
								}

								if(turn<=0.77f) {
										if(turn<=0.5f) {
												p4.turnBucket=(byte)4;
										}
										else {
												p4.turnBucket=(byte)3;
										}

									
								}
								else if(turn<=0.94f) {
										p4.turnBucket=(byte)2;
								}
								else {
										p4.turnBucket=(byte)1;
								}

								if(p4.turnLeft) {
										// Left turns are mirrored, so bucket 2 gives step 8.
										// Bucket 5 leaves turnStep unchanged.
										p4.turnStep=(byte)(10-p4.turnBucket);
								}
								else {
										p4.turnStep=p4.turnBucket;
								}

								byte bucket=p4.turnBucket;
						}
				}

				this.owner4.partnerOffsetX=this.velocityB[0]-this.velocityA[0];
				this.owner4.partnerOffsetZ=this.velocityB[2]-this.velocityA[2];
				this.owner4.range=this.owner4.partnerOffsetX*this.owner4.partnerOffsetX+this.owner4.partnerOffsetZ*this.owner4.partnerOffsetZ;
				this.owner4.headingDot=this.normalG[0]*this.normalH[0]+this.normalG[2]*this.normalH[2];
		}

		if(this.owner4.meshDirty||this.target.meshDirty) {
				this.owner4.velocityDot=this.accelE[0]*this.accelF[0]+this.accelE[2]*this.accelF[2];
		}

		Fighter p5=this.owner4;
		Fighter p6=this.owner4;
		float f=p6.pos[0]-p6.aiTarget[0];
		float dz=p6.pos[2]-p6.aiTarget[2];
		p5.dist2=f*f+dz*dz;
		// A hit takes precedence over death when both are pending.
		if(this.owner4.fleeing) {
				Fighter p7=this.owner4;
				p7.nextState=p7.states[5];
				((PhaseHandler)p7.nextState).state=8;
				this.owner4.fleeing=false;
		}
		else if(this.owner4.chasing) {
				Fighter n=this.owner4;
				n.nextState=n.states[5];
				((PhaseHandler)n.nextState).state=4;
				this.owner4.chasing=false;
				GameScene.resetFlag=true;
		}

		return null;
	}

	public final void exit() {
	}

	public final void release() {
		super.release();
		this.velocityA=null;
		this.velocityB=null;
		this.accelE=null;
		this.accelF=null;
		this.normalG=null;
		this.normalH=null;
		this.owner4=null;
		this.target=null;
	}
}
