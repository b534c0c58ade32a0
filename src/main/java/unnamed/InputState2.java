package unnamed;

/**
 * State 3: reacts to the animation event code rather than the event argument.
 */
public final class InputState2 extends State {
    public Hopper ball;

    /**
     * Static, so the value is shared by every player's instance.
     */
    public static byte pendingAction = 0;

    private Fighter owner3;

    private Fighter partner;

    private AnimFrame cheerPose;

    private AnimFrame walkPose;

    private AnimFrame runPose;

    private AnimFrame idlePose;

    private AnimFrame dancePose;

    private MoveState2 node;

    public InputState2(Fighter player) {
        super(3, player);
        owner3 = player;
    }

    /**
     * ball must be assigned separately, since handleEvent reads it.
     */
    public final void enter() {

        partner = owner3.opponent;
        cheerPose = owner3.frames[18];
        walkPose = owner3.frames[16];
        runPose = owner3.frames[17];
        idlePose = owner3.frames[13];
        dancePose = owner3.frames[14];
        node = (MoveState2) owner3.states[1];
    }

    public final void update() {
        // Acts only in action phase 1. Action 4 also unlocks both players.
        if (owner3.type == 1) {
            switch (pendingAction) {
                case 1:
                    owner3.nextFrame = cheerPose;
                    break;
                case 2:
                    owner3.nextFrame = walkPose;
                    break;
                case 4:
                    owner3.nextFrame = idlePose;
                    partner.frozen = false;
                    owner3.frozen = false;
                    break;
            }
        }
    }

    public final State nextState() {
        return null;
    }

    public final void exit() {
    }

    /**
     * Codes other than 13, 14, 16, 17 and 18 hand over to the MoveState2 state. Always returns 0.
     */
    public final int handleEvent(int operation) {
        if (owner3.curFrame.trackCount == 13) {
            owner3.nextFrame = dancePose;
            if ((owner3.committed) && (ball.alive)) {
                partner.frozen = false;
                owner3.frozen = false;
            }
        } else if (owner3.curFrame.trackCount == 14) {
            owner3.nextState = node;
            if (ball.alive) {

                if (owner3.side == 1) {
                    if (owner3.committed) {
                        owner3.recordAi();
                        owner3.chooseMove();
                        partner.attackQueued = true;
                    }
                } else if (owner3.committed) {
                    owner3.recordAi();
                    partner.aiState = 31;
                    partner.attackQueued = true;
                }
            }
            // tapped is cleared after event 14 whether or not it was used.
            owner3.committed = false;
        } else if (owner3.curFrame.trackCount == 16) {
            owner3.nextFrame = runPose;
            if (owner3.carrying) {
                ball.stop();
            }
        } else if (owner3.curFrame.trackCount == 17) {
            if (owner3.side == 1) {
                if (owner3.carrying) {
                    owner3.chooseMove();
                } else {
                    owner3.goWalk();
                }
            } else if (owner3.carrying) {
                owner3.selectDefaultState();
            } else {
                owner3.goWalk();
            }
        } else if (owner3.curFrame.trackCount == 18) {
            owner3.goWalk();
            if ((owner3.strikeReady)
                    && (ball.alive)) {
                // A charged strike counts in counters[4], aims at the ball's position and locks
                // both players. Stance 1 aims the owner; otherwise the partner is aimed.
                if (owner3.charged) {
                    owner3.scores[4] += 1;
                    if (owner3.side == 1) {
                        owner3.setGoal(ball.position);
                        owner3.goDefend0();
                        owner3.aiState = 19;
                    } else {
                        partner.setGoal(ball.position);
                        partner.aiState = 19;
                    }
                    owner3.frozen = true;
                    partner.frozen = true;
                } else if (
                        (owner3.side == 1)
                                && (partner.carrying == false)) {
                    owner3.aiState = 19;
                }
            }
        } else {
            owner3.nextState = node;
        }
        return 0;
    }

    public final void release() {
        super.release();
        ball = null;
        owner3 = null;
        partner = null;
        cheerPose = null;
        walkPose = null;
        runPose = null;
        idlePose = null;
        dancePose = null;
        node = null;
    }
}
