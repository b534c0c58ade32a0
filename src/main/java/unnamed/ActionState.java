/*
 * Drives a fighter's movement and aiming while it is linked to a Hopper target, as state id 2. The
 * owner must set target before enter, which caches the opponent, the motion steerer, states 4 and
 * 1, three frames and the target's track 2. Each update picks the poses, sets the body flags and
 * clears the one-shot flags byte. On each tick, nextState reads direction, pending actions or AI
 * depending on type, carrying and side. handleEvent uses the waiting flag to hand control to the
 * WalkState or MoveState. exit restores normal speed and time scale.
 */
package unnamed;

public final class ActionState extends State {

    /**
     * Set when no direction is held and the body is slowed, or when motion bit 4 stops it;
     * handleEvent reads it to choose the next state.
     */
    public boolean waiting;

    public Hopper target;

    /**
     * Extra bits ORed into body.flags on the next update, which then resets this to 0, so each
     * value set from outside applies to one update only.
     */
    public byte flags;

    private Fighter player;

    private Fighter partner;

    private Steerer body;

    private AnimFrame idlePose;

    private AnimFrame walkPose;

    private AnimFrame runPose;

    private AnimationSet frame;

    private MoveState effect;

    private WalkState ballNode;

    public ActionState(Fighter player) {
        super(2, player);
        this.player = player;
        flags = 0;
    }

    /**
     * target must be non-null here because frame is read from target.tracks[2]; the casts require
     * states[4] to be a MoveState and states[1] a WalkState, otherwise a ClassCastException is
     * thrown.
     */
    public final void enter() {
        partner = player.opponent;
        body = player.motion;
        effect = (MoveState) player.states[4];
        ballNode = (WalkState) player.states[1];
        idlePose = player.frames[0];
        walkPose = player.frames[2];
        runPose = player.frames[1];
        frame = target.tracks[2];
    }

    public final void update() {

        waiting = false;

        player.nextFrame = idlePose;

        // Bit 4 is cleared and bit 1 set on every update before the outside flags are merged, so
        // an outside value can still set bit 4 for this update.
        body.flags &= ~4;
        body.flags |= 1;
        body.flags |= flags;

        // A carrying player is queued the walk pose and the target is attached to it on the cached
        // track; side 2 also applies its behavior.
        if (player.carrying) {
            player.queuedFrame = walkPose;
            target.attach(player, walkPose, frame);
            if (player.side == 2) {
                player.applyBehavior();
            }
        } else {
            player.queuedFrame = runPose;
        }
        flags = 0;
    }

    /**
     * A held direction turns the body only when it differs from the current turn state and
     * restores full speed 1.0 at a time scale of about 1. No direction slows the body to 0.3 at
     * time scale 2, and the waiting check makes that happen only on the first idle call.
     */
    private void updateAim() {
        byte command = player.readDirection();
        byte turnState = body.turnState;
        if (command != 0) {
            if (command != turnState) {
                body.setMoveMode(command);
            }
            waiting = false;
            player.timeScale = 1.00001F;
            body.speed = 1.0F;
            body.pathMode = 1;
            body.flags |= 1;
        }
        else {
            if (waiting == false) {
                player.timeScale = 2.0F;
                body.speed = 0.3F;
                waiting = true;
            }
        }
    }

    public final State nextState() {
        // Motion bit 4 stops the body at speed 0 and sets waiting, so the next handleEvent
        // switches state.
        if ((body.dirty & 4) != 0) {
            player.timeScale = 1.00001F;

            waiting = true;
            player.timeScale = 2.0F;
            body.speed = 0.0F;
            if ((player.side == 1) && (player.carrying)) {
                player.runState();
            }
        }
        // Only type 1 reads input or pending actions here; any other type only runs the AI when an
        // attack is queued on side 1.
        if (player.type == 1) {
            if (player.carrying) {
                if (player.side == 2) {
                    body.flags = 1;
                    // A nonzero pending action ends the tick by returning whatever
                    // player.nextState holds after the matching go call.
                    byte action = player.readPendingAction();
                    if (action != 0) {
                        switch (action) {
                            case 1:
                                player.goParry();
                            case 4:
                                player.goEvade();
                                break;
                            case 2:
                                player.goDefend();
                                break;
                        }
                        return player.nextState;
                    }
                    // Same steering as updateAim, except that while carrying the held direction is
                    // first mapped through pickBehavior.
                    if (partner.attackQueued) {
                        byte command = player.readDirection();
                        byte turnState = body.turnState;
                        if (command != 0) {
                            if (player.carrying) {
                                byte direction = player.pickBehavior(command);
                                if (direction != turnState) {
                                    body.setMoveMode(direction);
                                }
                            } else if (command != turnState) {
                                body.setMoveMode(command);
                            }
                            waiting = false;
                            player.timeScale = 1.00001F;
                            body.speed = 1.0F;
                            body.pathMode = 1;
                            body.flags |= 1;
                        } else {
                            if (waiting == false) {
                                player.timeScale = 2.0F;
                                body.speed = 0.3F;
                                waiting = true;
                            }
                        }
                    }
                } else if ((body.dirty & 4) == 0) {
                    player.runState();
                }
                return null;
            }
            if (player.side == 2) {
                // handleInput returning true skips aiming; a queued attack on a player that is not
                // exposed switches to the MoveState with its state set to 3.
                if (!player.handleInput()) {
                    if (player.attackQueued) {
                        if (player.isExposed()) {
                            updateAim();
                        } else {
                            player.nextState = effect;
                            effect.state = 3;
                        }
                    } else if (player.frozen) {
                        updateAim();
                    } else {
                        updateAim();
                    }
                }
            } else if (player.side == 1) {
                if (player.attackQueued) {
                    player.runAi();
                } else {
                    player.runState();
                }
            }
            return null;
        }
        if ((player.attackQueued) && (player.side == 1)) {
            player.runAi();
        }
        return null;
    }

    /**
     * Undoes the slowdown from updateAim and the bit-4 stop, so the next state starts at speed 1.0
     * and a normal time scale.
     */
    public final void exit() {
        body.flags &= ~4;
        player.timeScale = 1.00001F;
        body.speed = 1.0F;
    }

    /**
     * While waiting, a queued attack on side 1 picks the WalkState if exposed, otherwise the
     * MoveState with state 3; other sides call goRecover; with no attack the WalkState follows.
     * Event 5 when not waiting restores the frames from the current and overlay frames. Always
     * returns 0.
     */
    public final int handleEvent(int events) {
        if (waiting) {
            if (player.attackQueued) {
                if (player.side == 1) {
                    if (player.isExposed()) {
                        player.nextState = ballNode;
                    } else {
                        player.nextState = effect;
                        effect.state = 3;
                    }
                } else {
                    player.goRecover();
                }
                player.timeScale = 1.00001F;
            } else {
                player.nextState = ballNode;
                player.timeScale = 1.00001F;
            }
        } else if (events == 5) {
            player.nextFrame = player.curFrame;
            player.queuedFrame = player.overlayFrame;
            if ((player.carrying) && (player.side == 2) && (partner != null) && (partner.attackQueued)) {
                player.applyBehavior();
            }
        }
        return 0;
    }

    /**
     * Drops every cached reference, so enter must run again before this state is reused.
     */
    public final void release() {
        super.release();
        target = null;
        player = null;
        partner = null;
        body = null;
        idlePose = null;
        walkPose = null;
        runPose = null;
        frame = null;
        effect = null;
        ballNode = null;
    }
}
