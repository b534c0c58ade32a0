/*
 * A State built with 4 and its fighter that moves the fighter by directional input. It switches
 * between sub-state 3 (slide and fall frames) and sub-state 1 (jump frame), kept in the state
 * field. enter caches the fighter's velocity array, steerer, AI position and three animation
 * frames, so it must run before update, nextState or exit. update applies the current sub-state,
 * and nextState reads input, writes velocity and picks the following state through the fighter's
 * nextState field. handleEvent counts events and sends a landed fighter back to walking.
 */
package unnamed;

public final class MoveState extends State {

    private Fighter player;
    public boolean landed;
    private int idleCount;
    private float[] velocity;
    private Steerer body;
    public byte state;
    private float[] axisInput;
    private AnimFrame jumpEntity;
    private AnimFrame fallEntity;
    private AnimFrame slideEntity;

    public MoveState(Fighter player2) {
        super(4, player2);
        this.player = player2;
        // Sub-state 0 matches neither case in update, so until nextState sets 1 or 3, update only
        // resets the per-entry fields.
        this.state = 0;
    }

    public final void enter() {
        this.velocity = this.player.vel;
        this.body = this.player.motion;
        this.axisInput = this.player.ai.position;
        this.jumpEntity = this.player.frames[4];
        this.fallEntity = this.player.frames[7];
        this.slideEntity = this.player.frames[6];
    }

    public final void update() {
        this.player.timeScale = 1.00001f;
        this.landed = false;
        // idleCount restarts at each update and grows once per handleEvent; nextState compares it
        // with 2.
        this.idleCount = 0;
        switch(this.state){
            case 3:
                this.player.nextFrame = this.slideEntity;
                this.player.queuedFrame = this.fallEntity;
                // Sets bit 0 of the steerer flags and keeps the others.
                this.body.flags = (byte) (this.body.flags | 1);
                this.body.speed = 1.5f;
                break;
            case 1:
                this.player.nextFrame = this.jumpEntity;
                // Sub-state 1 clears the x and z velocity and leaves y as it is.
                this.velocity[2] = 0.0f;
                this.velocity[0] = 0.0f;
                this.idleCount = 0;
                break;
        }
    }

    public final int handleEvent(int event) {
        this.idleCount++;
        // nextState sets landed on seeing bit 4 of the steerer's dirty flags. Until then the
        // current and overlay frames are kept as the next and queued frames.
        if (this.landed) {
            this.player.goWalk();
        } else {
            this.player.nextFrame = this.player.curFrame;
            this.player.queuedFrame = this.player.overlayFrame;
        }
        return 0;
    }

    public final State nextState() {
        Fighter player2 = this.player;
        // Without a queued attack the fighter falls back to its default state and nothing else
        // runs this tick.
        if (!player2.attackQueued) {
            player2.selectDefaultState();
        } else {
            AnimFrame animFrame;
            // On a frame with trackCount 6 while bit 4 of the steerer's dirty flags is set, the
            // fighter plays at double time, stops, and is marked landed for the next handleEvent.
            if ((animFrame = player2.curFrame).trackCount == 6 && (this.body.dirty & 4) != 0) {
                player2.timeScale = 2.0f;
                this.body.speed = 0.0f;
                this.landed = true;
            }
            if (player2.side == 1) {
                player2.runAi();
            } else if (player2.side == 2) {
                player2 = this.player;
                MoveState moveState = this;
                if (!player2.handleInput()) {
                    int i;
                    // The direction is a bit set: 1 and 2 move along x at +3 and -3, and 4 and 8
                    // along z at -3 and +3. The pairs 5, 6, 9 and 10 give 1.5 on each axis; for
                    // example 9 = 1 | 8 gives x +1.5 and z +1.5. Any other nonzero value keeps the
                    // last velocity.
                    if ((i = player2.readDirection()) != 0) {
                        int dir = (byte) i;
                        switch (dir) {
                            case 1:
                                moveState.velocity[0] = 3.0f;
                                moveState.velocity[2] = 0.0f;
                                break;
                            case 2:
                                moveState.velocity[0] = -3.0f;
                                moveState.velocity[2] = 0.0f;
                                break;
                            case 4:
                                moveState.velocity[0] = 0.0f;
                                moveState.velocity[2] = -3.0f;
                                break;
                            case 8:
                                moveState.velocity[0] = 0.0f;
                                moveState.velocity[2] = 3.0f;
                                break;
                            case 5:
                                moveState.velocity[0] = 1.5f;
                                moveState.velocity[2] = -1.5f;
                                break;
                            case 6:
                                moveState.velocity[0] = -1.5f;
                                moveState.velocity[2] = -1.5f;
                                break;
                            case 9:
                                moveState.velocity[0] = 1.5f;
                                moveState.velocity[2] = 1.5f;
                                break;
                            case 10:
                                moveState.velocity[0] = -1.5f;
                                moveState.velocity[2] = 1.5f;
                        }
                        // An exposed fighter leaves for states[2], with the direction as the
                        // steerer's move mode. Otherwise the first direction switches to sub-state
                        // 3 with path mode 32, and later ones keep it and clear landed.
                        if (player2.isExposed()) {
                            byte dir1 = (byte) dir;
                            player2.nextState = player2.states[2];
                            player2.motion.setMoveMode(dir1);
                            player2.motion.speed = 1.0f;
                        } else if (moveState.state != (byte) 3) {
                            moveState.state = (byte) 3;
                            player2.nextState = moveState;
                            moveState.body.pathMode = (byte) 32;
                        } else {
                            moveState.landed = false;
                            moveState.body.pathMode = (byte) 32;
                        }
                    } else if (player2.range < 1225.0f || moveState.idleCount < 2) {
                        if (moveState.state != (byte) 1) {
                            moveState.state = (byte) 1;
                            player2.nextState = moveState;
                        }
                    } else {
                        player2.selectDefaultState();
                    }
                }
                // Runs for side 2 whether or not handleInput took the input, steering toward the
                // AI position cached in enter.
                moveState.body.setTarget(moveState.axisInput[0], moveState.axisInput[2]);
            }
        }
        return null;
    }

    public final void exit() {
        // Leaving restores the time scale that nextState may have doubled and stops x and z
        // motion.
        this.player.timeScale = 1.00001f;
        this.velocity[2] = 0.0f;
        this.velocity[0] = 0.0f;
    }

    /**
     * After this, exit and update would throw because velocity and player are null.
     */
    public final void release() {
        // super.release runs before this class clears its own references.
        super.release();
        this.player = null;
        this.velocity = null;
        this.axisInput = null;
        this.body = null;
        this.jumpEntity = null;
        this.fallEntity = null;
        this.slideEntity = null;
    }
}
