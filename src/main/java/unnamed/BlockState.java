package unnamed;

/**
 * State 0: the shot, entered by Fighter.goDefend, goParry and goEvade. It plays frame 21 with the
 * arms overlay 22 and the ball in the hand, then lets the owner pick high and zone and throws the
 * ball (a fighter without the ball only jumps). A human (side 2) throws when fire is let go;
 * otherwise, and at the latest, the ball goes when the overlay ends, which is also where Fighter's
 * block window (lowFrame to highFrame) ends.
 */
public final class BlockState extends State {
    /**
     * The ball, assigned by Fighter.bindBrain.
     */
    public Hopper ball;

    /**
     * Set by Fighter.chooseBlockOption: high makes the shot a make, zone is the ball's flight type
     * 1 to 7.
     */
    public boolean high;

    public byte zone;

    private Fighter player;

    private AnimFrame shotPose;

    private AnimFrame armsPose;

    private boolean thrown;

    public BlockState(Fighter player) {
        super(0, player);
        this.player = player;
    }

    public final void enter() {
        shotPose = player.frames[21];
        armsPose = player.frames[22];
    }

    public final void update() {
        // A fighter without the ball only jumps (a block); the shooter holds the ball in the hand
        // until it is thrown (this also sets the ball's player, which start() needs).
        thrown = !player.carrying;
        player.nextFrame = shotPose;
        player.queuedFrame = armsPose;
        if (!thrown) ball.bind(player);
    }

    public final State nextState() {
        if (!thrown && player.side == 2 && Fighter.readPendingAction() == 0) {
            throwBall();
        }
        return null;
    }

    /**
     * Clears the shot kind goParry/goEvade left in Fighter.stageCode, so that the next fire press
     * reads 2 (a shot, or the ball check) again.
     */
    public final void exit() {
        Fighter.stageCode = 0;
    }

    /**
     * Event 4 (overlay done) throws the ball if it is still held; event 5 (shot done) returns to
     * the WalkState state. Always returns 0.
     */
    public final int handleEvent(int event) {
        if (!thrown) {
            throwBall();
        }
        if (event == 5) {
            player.nextState = player.states[1];
        }
        return 0;
    }

    private void throwBall() {
        thrown = true;
        player.chooseBlockOption(this);
        ball.start(high, zone);
    }

    public final void release() {
        super.release();
        ball = null;
        player = null;
        shotPose = null;
        armsPose = null;
    }
}
