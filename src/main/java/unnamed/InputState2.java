/*
 * Plays pose animations for a pending action and reacts as each animation ends, as state id 3 of a
 * fighter. update reads the static pendingAction, shared by all instances, and for type 1 players
 * picks a pose, unfreezing both players for action 4. handleEvent branches on the trackCount of
 * the player's current frame. Depending on that count it chains the next pose, returns to the
 * WalkState, queues the partner's attack, or scores and sets goals at the ball position. ball must
 * be set before handleEvent is called.
 */
package unnamed;

public final class InputState2 extends State {
    public Hopper ball;

    /**
     * Static, so one value is shared by every instance; update reads it on each call.
     */
    public static byte pendingAction = 0;

    private Fighter player;

    private Fighter partner;

    private AnimFrame cheerPose;

    private AnimFrame walkPose;

    private AnimFrame runPose;

    private AnimFrame idlePose;

    private AnimFrame dancePose;

    private WalkState node;

    public InputState2(Fighter player) {
        super(3, player);
        this.player = player;
    }

    /**
     * The frames array needs slots 13, 14, 16, 17 and 18, and states[1] must be a WalkState, or
     * the cast fails.
     */
    public final void enter() {

        partner = player.opponent;
        cheerPose = player.frames[18];
        walkPose = player.frames[16];
        runPose = player.frames[17];
        idlePose = player.frames[13];
        dancePose = player.frames[14];
        node = (WalkState) player.states[1];
    }

    public final void update() {
        if (player.type == 1) {
            // Values other than 1, 2 and 4 leave nextFrame unchanged.
            switch (pendingAction) {
                case 1:
                    player.nextFrame = cheerPose;
                    break;
                case 2:
                    player.nextFrame = walkPose;
                    break;
                case 4:
                    player.nextFrame = idlePose;
                    partner.frozen = false;
                    player.frozen = false;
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
     * Codes other than 13, 14, 16, 17 and 18 hand over to the WalkState state. Always returns 0.
     */
    public final int handleEvent(int operation) {
        // The operation argument is never read; the branch is chosen from the current frame's
        // trackCount. Count 13 moves on to the dance pose and unfreezes both players once the
        // player is committed and the ball is alive.
        if (player.curFrame.trackCount == 13) {
            player.nextFrame = dancePose;
            if ((player.committed) && (ball.alive)) {
                partner.frozen = false;
                player.frozen = false;
            }
        } else if (player.curFrame.trackCount == 14) {
            // Count 14 returns to walking. With a live ball and a committed player it records the
            // AI and queues the partner's attack: side 1 also picks a move, other sides set the
            // partner's aiState to 31. committed is cleared in every case.
            player.nextState = node;
            if (ball.alive) {

                if (player.side == 1) {
                    if (player.committed) {
                        player.recordAi();
                        player.chooseMove();
                        partner.attackQueued = true;
                    }
                } else if (player.committed) {
                    player.recordAi();
                    partner.aiState = 31;
                    partner.attackQueued = true;
                }
            }
            player.committed = false;
        } else if (player.curFrame.trackCount == 16) {
            // Count 16 chains to the run pose and stops the ball if this player carries it.
            player.nextFrame = runPose;
            if (player.carrying) {
                ball.stop();
            }
        } else if (player.curFrame.trackCount == 17) {
            // Count 17 picks the follow-up: carrying players choose a move on side 1 or take the
            // default state elsewhere, and others walk.
            if (player.side == 1) {
                if (player.carrying) {
                    player.chooseMove();
                } else {
                    player.goWalk();
                }
            } else if (player.carrying) {
                player.selectDefaultState();
            } else {
                player.goWalk();
            }
        } else if (player.curFrame.trackCount == 18) {
            // Count 18 always walks. A ready strike with a live ball that is charged adds one to
            // score slot 4, sets the goal at the ball for the player on side 1 or for the partner
            // elsewhere, sets aiState 19 and freezes both. An uncharged strike on side 1 sets
            // aiState 19 only when the partner is not carrying.
            player.goWalk();
            if ((player.strikeReady)
                    && (ball.alive)) {
                if (player.charged) {
                    player.scores[4] += 1;
                    if (player.side == 1) {
                        player.setGoal(ball.position);
                        player.goDefend0();
                        player.aiState = 19;
                    } else {
                        partner.setGoal(ball.position);
                        partner.aiState = 19;
                    }
                    player.frozen = true;
                    partner.frozen = true;
                } else if (
                        (player.side == 1)
                                && (partner.carrying == false)) {
                    player.aiState = 19;
                }
            }
        } else {
            player.nextState = node;
        }
        return 0;
    }

    /**
     * Clears all references, so enter must run again and ball must be set again before reuse.
     */
    public final void release() {
        super.release();
        ball = null;
        player = null;
        partner = null;
        cheerPose = null;
        walkPose = null;
        runPose = null;
        idlePose = null;
        dancePose = null;
        node = null;
    }
}
