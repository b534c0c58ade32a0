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

        partner = owner3.partner;
        cheerPose = owner3.poses[18];
        walkPose = owner3.poses[16];
        runPose = owner3.poses[17];
        idlePose = owner3.poses[13];
        dancePose = owner3.poses[14];
        node = (MoveState2) owner3.states[1];
    }

    public final void update() {
        // Acts only in action phase 1. Action 4 also unlocks both players.
        if (owner3.actionPhase == 1) {
            switch (pendingAction) {
                case 1:
                    owner3.currentPose = cheerPose;
                    break;
                case 2:
                    owner3.currentPose = walkPose;
                    break;
                case 4:
                    owner3.currentPose = idlePose;
                    partner.locked = false;
                    owner3.locked = false;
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
        if (owner3.animFrame.eventCode == 13) {
            owner3.currentPose = dancePose;
            if ((owner3.tapped) && (ball.alive)) {
                partner.locked = false;
                owner3.locked = false;
            }
        } else if (owner3.animFrame.eventCode == 14) {
            owner3.pendingState = node;
            if (ball.alive) {

                if (owner3.stance == 1) {
                    if (owner3.tapped) {
                        owner3.finishTurn();
                        owner3.stepA();
                        partner.grounded = true;
                    }
                } else if (owner3.tapped) {
                    owner3.finishTurn();
                    partner.pendingEvent = 31;
                    partner.grounded = true;
                }
            }
            // tapped is cleared after event 14 whether or not it was used.
            owner3.tapped = false;
        } else if (owner3.animFrame.eventCode == 16) {
            owner3.currentPose = runPose;
            if (owner3.enabled) {
                ball.stop();
            }
        } else if (owner3.animFrame.eventCode == 17) {
            if (owner3.stance == 1) {
                if (owner3.enabled) {
                    owner3.stepA();
                } else {
                    owner3.stepB();
                }
            } else if (owner3.enabled) {
                owner3.stepC();
            } else {
                owner3.stepB();
            }
        } else if (owner3.animFrame.eventCode == 18) {
            owner3.stepB();
            if ((owner3.strikeReady)
                    && (ball.alive)) {
                // A charged strike counts in counters[4], aims at the ball's position and locks
                // both players. Stance 1 aims the owner; otherwise the partner is aimed.
                if (owner3.charged) {
                    owner3.counters[4] += 1;
                    if (owner3.stance == 1) {
                        owner3.aimAt(ball.position);
                        owner3.startFall();
                        owner3.pendingEvent = 19;
                    } else {
                        partner.aimAt(ball.position);
                        partner.pendingEvent = 19;
                    }
                    owner3.locked = true;
                    partner.locked = true;
                } else if (
                        (owner3.stance == 1)
                                && (partner.enabled == false)) {
                    owner3.pendingEvent = 19;
                }
            }
        } else {
            owner3.pendingState = node;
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
