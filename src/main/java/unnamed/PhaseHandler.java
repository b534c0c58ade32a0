package unnamed;

/**
 * State 5 that switches the fighter's frames on animation requests and reacts to event code 5.
 * update() uses a request once and then clears it.
 */
public final class PhaseHandler extends State {
	private Fighter sceneRef2;
	private GameScene owner2;
	private AnimFrame idleseq;
	private AnimFrame walkseq;
	private AnimFrame jumpseq;
	private AnimFrame fallseq;
	private AnimFrame landseq;
	private AnimFrame attackseq;
	private AnimFrame zzzseq;
	private AnimFrame winseq;
	private AnimFrame katanaseq;
	private AnimationSet idletnode;
	private AnimationSet walktnode;
	private AnimationSet attacktnode;
	private MoveState2 gameoversp;

	public byte state = (byte) 0;
	public Hopper lychae;

	/**
	 * Requires lychae to be assigned before this runs. It is not set in the constructor, and the
	 * track lookups below dereference it.
	 */
	public final void enter() {
	this.idleseq = this.sceneRef2.frames[(byte) 19];
	this.walkseq = this.sceneRef2.frames[(byte) 20];
	this.jumpseq = this.sceneRef2.frames[(byte) 15];
	this.fallseq = this.sceneRef2.frames[(byte) 11];
	this.landseq = this.sceneRef2.frames[(byte) 12];
	this.attackseq = this.sceneRef2.frames[(byte) 26];
	this.zzzseq = this.sceneRef2.frames[(byte) 27];
	this.winseq = this.sceneRef2.frames[(byte) 28];
	this.katanaseq = this.sceneRef2.frames[(byte) 29];
	this.gameoversp = (MoveState2) this.sceneRef2.states[(byte) 1];
	this.idletnode = this.lychae.tracks[(byte) 6];
	this.walktnode = this.lychae.tracks[(byte) 1];
	this.attacktnode = this.lychae.tracks[(byte) 7];
	this.owner2 = (GameScene) this.sceneRef2.scene;
}

public final void update() {
	// Only the exact values 1, 4, 8, 16, 32 and 64 match. A combined value such as 5 matches no
	// case and is cleared without effect.
	switch (this.state) {
	case 1:
		this.sceneRef2.nextFrame = idleseq;
		break;
	case 4:
		if (this.sceneRef2.side == 1) {
			sceneRef2.aiState = 31;
			this.sceneRef2.goRecover();
		}
		this.sceneRef2.attackQueued = true;
		this.sceneRef2.nextFrame = this.jumpseq;
		break;
	case 8:
		this.sceneRef2.nextFrame = fallseq;
		this.sceneRef2.queuedFrame = null;
		break;
	case 16:
		sceneRef2.nextFrame = attackseq;
		lychae.attach(this.sceneRef2, this.attackseq, idletnode);
		this.sceneRef2.queuedFrame = null;
		break;
	case 32:
		this.sceneRef2.nextFrame = zzzseq;
		this.sceneRef2.queuedFrame = null;
		break;
	case 64:
		this.sceneRef2.nextFrame = katanaseq;
		this.sceneRef2.queuedFrame = null;
		break;
	}
	// Cleared on every update, matched or not, so each request lasts a single update.
	this.state = (byte) 0;
}

public final int handleEvent(int code) {
	// Only event code 5 is handled. Any other code changes nothing, and the method always returns
	// 0.
	if (code == 5)
		switch (this.sceneRef2.curFrame.trackCount) {
		case 26: {
			this.sceneRef2.nextState = this.gameoversp;
			// put the hopper back into its idle state
			Hopper hopper = this.lychae;
			hopper.state = 1;
			hopper.type = 11;
			hopper.phase = 11;
			hopper.spawned = false;
			hopper.resetToType();
			hopper.releaseTrack();
			hopper.clearFlags();
			// Written again after resetPose(), resetTrack() and exit(), so stage ends as 1
			// whatever those calls leave.
			hopper.state = 1;
			hopper.landings = 0;
			hopper.finished = false;
			hopper.alive = false;
			hopper.roundOver = false;
			hopper.waiting = true;
			break;
		}
		case 15:
			this.sceneRef2.nextState = this.gameoversp;
			if (this.lychae.alive && this.sceneRef2.side == 1) {
				sceneRef2.goRecover();
			} break;
		case 19:
			this.sceneRef2.nextFrame = walkseq;
			this.lychae.attach(this.sceneRef2, this.walkseq, this.walktnode);
			break;
		case 11:
			this.sceneRef2.nextFrame = landseq;
			break;
		case 27:
			this.sceneRef2.nextFrame = winseq;
			this.lychae.bind(this.sceneRef2);
			this.lychae.attach(this.sceneRef2, this.winseq, this.attacktnode);
			break;
		case 28:
			// Subphase 6 is reset to 2, so it also runs the setup block below.
			if (owner2.subPhase == 6) {
				owner2.subPhase = 2;
				owner2.resetRounds();
			}
			if (owner2.subPhase == 2) {
				owner2.resetTimers(false);
				GameScene.introDone = true;
				owner2.leftPlayer.side = owner2.leftPlayer.mode;
				owner2.rightPlayer.side = owner2.rightPlayer.mode;
				if (owner2.rightHud.side == 1) {
					owner2.rightHud.aiState = 31;
				}
				if (owner2.leftHud.side == 1) {
					owner2.leftHud.aiState = 11;
					owner2.leftHud.setGoal(Hopper.origin);
				}
				Fighter.inputMask = -1;
				owner2.rightHud.attackQueued = true;
				lychae.alive = true;
				if (this.sceneRef2.side == 2) {
					// -126 is binary 1000 0010. This clears flag values 1, 4, 8, 16, 32 and 64 and
					// keeps 2, the pending heading recompute. Side 2 clears its own steerer; any
					// other side clears the partner's steerer.
					this.sceneRef2.motion.flags &= -126;
				} else {
					this.sceneRef2.opponent.motion.flags &= -126;
				}
			}
			// Always ends in states[1], the same slot enter() caches as gameoversp, whatever the
			// subphase.
			this.sceneRef2.nextState = this.sceneRef2.states[(byte) 1];
			break;
		default:
			this.sceneRef2.nextState = this.gameoversp;
			break;
		}
	return 0;
}

public final State nextState() {
	return null;
}

public final void exit() {
}

/**
 * fighter.scene must be a GameScene, or the cast throws.
 */
public PhaseHandler(Fighter fighter) {
	super(5, fighter);
	this.state = (byte) 0;
	this.owner2 = (GameScene) fighter.scene;
	this.sceneRef2 = fighter;
}

/**
 * Drops every cached reference. enter() must run again before update() or handleEvent() is used.
 */
public final void release() {
	super.release();
	this.lychae = null;
	this.owner2 = null;
	this.sceneRef2 = null;
	this.idleseq = null;
	this.walkseq = null;
	this.jumpseq = null;
	this.fallseq = null;
	this.landseq = null;
	this.attackseq = null;
	this.zzzseq = null;
	this.winseq = null;
	this.katanaseq = null;
	this.gameoversp = null;
	this.idletnode = null;
	this.walktnode = null;
	this.attacktnode = null;
}
}
