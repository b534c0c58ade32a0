/*
 * Drives a fighter through a scripted phase sequence with a shared Hopper. enter() caches
 * animation frames, hopper tracks and the walk state. update() turns a one-shot state code into
 * the next animation. handleEvent() reacts to event code 5 by choosing a follow-up frame or
 * returning the fighter to its walk state. Transitions go through fighter.nextFrame and
 * fighter.nextState; nextState() itself supplies none.
 */
package unnamed;

public final class PhaseHandler extends State {
	private Fighter fighter;
	private GameScene match;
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
	private WalkState moveState;

	/**
	 * One-shot request read by update(): 1, 4, 8, 16, 32 or 64 selects an animation, and any value
	 * is cleared after one update.
	 */
	public byte state = 0;
	public Hopper ball;

	/**
	 * Requires ball to be assigned before this runs. It is not set in the constructor, and the
	 * track lookups below dereference it.
	 */
	public final void enter() {
	this.idleseq = this.fighter.frames[19];
	this.walkseq = this.fighter.frames[20];
	this.jumpseq = this.fighter.frames[15];
	this.fallseq = this.fighter.frames[11];
	this.landseq = this.fighter.frames[12];
	this.attackseq = this.fighter.frames[26];
	this.zzzseq = this.fighter.frames[27];
	this.winseq = this.fighter.frames[28];
	this.katanaseq = this.fighter.frames[29];
	this.moveState = (WalkState) this.fighter.states[1];
	this.idletnode = this.ball.tracks[6];
	this.walktnode = this.ball.tracks[1];
	this.attacktnode = this.ball.tracks[7];
	this.match = (GameScene) this.fighter.scene;
}

/**
 * Code 4 also puts a side-1 fighter into aiState 31 and recovery before the jump. Codes 8 to 64
 * also clear queuedFrame; codes 1 and 4 leave it as it is.
 */
public final void update() {
	switch (this.state) {
	case 1:
		this.fighter.nextFrame = idleseq;
		break;
	case 4:
		if (this.fighter.side == 1) {
			fighter.aiState = 31;
			this.fighter.goRecover();
		}
		this.fighter.attackQueued = true;
		this.fighter.nextFrame = this.jumpseq;
		break;
	case 8:
		this.fighter.nextFrame = fallseq;
		this.fighter.queuedFrame = null;
		break;
	case 16:
		fighter.nextFrame = attackseq;
		// Attaches the hopper to this fighter using the attack frame and the idle track.
		ball.attach(this.fighter, this.attackseq, idletnode);
		this.fighter.queuedFrame = null;
		break;
	case 32:
		this.fighter.nextFrame = zzzseq;
		this.fighter.queuedFrame = null;
		break;
	case 64:
		this.fighter.nextFrame = katanaseq;
		this.fighter.queuedFrame = null;
		break;
	}
	this.state = 0;
}

/**
 * Only code 5 is handled, dispatching on the current frame's trackCount; unlisted counts fall to
 * the default and return the fighter to the walk state. The method returns 0 in every case.
 */
public final int handleEvent(int code) {
	if (code == 5)
		switch (this.fighter.curFrame.trackCount) {
		case 26: {
			this.fighter.nextState = this.moveState;
			// put the hopper back into its idle state
			Hopper hopper = this.ball;
			// state is set to 1 both before and after the reset helpers, so it ends at 1 whatever
			// they leave behind.
			hopper.state = 1;
			hopper.type = 11;
			hopper.phase = 11;
			hopper.spawned = false;
			hopper.resetToType();
			hopper.releaseTrack();
			hopper.clearFlags();
			hopper.state = 1;
			hopper.landings = 0;
			hopper.finished = false;
			hopper.alive = false;
			hopper.roundOver = false;
			hopper.waiting = true;
			break;
		}
		case 15:
			this.fighter.nextState = this.moveState;
			// A side-1 fighter re-enters recovery only while the hopper is alive.
			if (this.ball.alive && this.fighter.side == 1) {
				fighter.goRecover();
			} break;
		case 19:
			this.fighter.nextFrame = walkseq;
			this.ball.attach(this.fighter, this.walkseq, this.walktnode);
			break;
		case 11:
			this.fighter.nextFrame = landseq;
			break;
		case 27:
			this.fighter.nextFrame = winseq;
			this.ball.bind(this.fighter);
			this.ball.attach(this.fighter, this.winseq, this.attacktnode);
			break;
		case 28:
			// Subphase 6 first drops to 2 with the rounds reset, so the block below also runs for
			// it.
			if (match.subPhase == 6) {
				match.subPhase = 2;
				match.resetRounds();
			}
			if (match.subPhase == 2) {
				match.resetTimers(false);
				GameScene.introDone = true;
				match.leftPlayer.side = match.leftPlayer.mode;
				match.rightPlayer.side = match.rightPlayer.mode;
				if (match.rightHud.side == 1) {
					match.rightHud.aiState = 31;
				}
				if (match.leftHud.side == 1) {
					match.leftHud.aiState = 11;
					match.leftHud.setGoal(Hopper.origin);
				}
				Fighter.inputMask = -1;
				match.rightHud.attackQueued = true;
				ball.alive = true;
				if (this.fighter.side == 2) {
					// The mask -126 clears the flag bits with values 1, 4, 8, 16, 32 and 64 and
					// keeps bit 2 and the higher bits. It is applied to this fighter when its side
					// is 2, otherwise to its opponent.
					this.fighter.motion.flags &= -126;
				} else {
					this.fighter.opponent.motion.flags &= -126;
				}
			}
			// Always ends in states[1], the same slot enter() caches as moveState, whatever the
			// subphase.
			this.fighter.nextState = this.fighter.states[1];
			break;
		default:
			this.fighter.nextState = this.moveState;
			break;
		}
	return 0;
}

public final State nextState() {
	return null;
}

public final void exit() {
}

public PhaseHandler(Fighter fighter) {
	super(5, fighter);
	this.state = 0;
	this.match = (GameScene) fighter.scene;
	this.fighter = fighter;
}

/**
 * Drops every cached reference; enter() and update() dereference fighter and ball, so both must be
 * supplied again before reuse.
 */
public final void release() {
	super.release();
	this.ball = null;
	this.match = null;
	this.fighter = null;
	this.idleseq = null;
	this.walkseq = null;
	this.jumpseq = null;
	this.fallseq = null;
	this.landseq = null;
	this.attackseq = null;
	this.zzzseq = null;
	this.winseq = null;
	this.katanaseq = null;
	this.moveState = null;
	this.idletnode = null;
	this.walktnode = null;
	this.attacktnode = null;
}
}
