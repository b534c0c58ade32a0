/*
 * A Fighter state built with id 1. enter caches parts of the host. update resets the counters and
 * chooses the walk or carry animation. nextState runs AI, input or pending actions and may return
 * the host's next state. handleEvent keeps the current frame while counting events. These methods
 * read and write host fields such as nextState, nextFrame and queuedFrame.
 */
package unnamed;

public final class WalkState extends State
{
    public Hopper ball;
    private Fighter host;
    private Fighter opponent;
    private Steerer motion;
    private MoveState idleState;
    private AnimFrame walkSlot;
    private AnimFrame runSlot;
    private AnimationSet defaultProcessor;

    public int steps = 0;
    private int frames = 0;
    public int ticks; // counted in handleEvent
    private int substeps;

    public WalkState(Fighter host)
    {
        super(1, host);
        this.host = host;
    }

    public final void enter()
    {
        // Caches host parts; ball must be assigned before enter, since tracks[4] is read
        // from it here.
        this.idleState = (MoveState) this.host.states[4];
        this.opponent = this.host.opponent;
        this.motion = this.host.motion;
        this.walkSlot = this.host.frames[3];
        this.runSlot = this.host.frames[8];
        this.defaultProcessor = this.ball.tracks[0x04];
    }

    public final void update()
    {
        // Counters restart at 0 here; handleEvent and the carrying branch of nextState raise them.
        this.steps = 0;
        this.frames = 0;
        this.ticks = 0;
        this.substeps = 0;

        // Clear motion flags (& ~0x7D removes bits 0, 2-6)
        this.motion.flags &= ~0x7D;

        // Only type 1 hosts pick an animation: carrying uses frames[8] attached through ball with
        // its tracks[4], otherwise frames[3]. queuedFrame ends null on every path.
        if (this.host.type == 1)
        {
            if (this.host.carrying)
            {
                // Attach runSlot animation through the ball
                this.host.nextFrame = this.runSlot;
                this.ball.attach(this.host, this.host.nextFrame, this.defaultProcessor);
            }
            else
            {
                this.host.nextFrame = this.walkSlot;
                this.host.queuedFrame = null;
            }
        }
        this.host.queuedFrame = null;
    }

    private void processCommand()
    {
        // Example: with turnState 2, command 2, an attack queued and the host not exposed, the
        // host goes to idleState with its state set to 3; command 3 would change the move mode
        // instead; 0 does nothing.
        byte command = this.host.readDirection();
        byte prev = this.motion.turnState;
        if (command != 0)
        {
            if (command != prev)
            {
                this.motion.setMoveMode(command);
                return;
            }
            if (this.host.attackQueued && !this.host.isExposed())
            {
                this.host.nextState = this.idleState;
                this.idleState.state = 3;
                return;
            }
            this.host.goDefend0();
        }
    }

    public final State nextState()
    {
        if (this.host.type == 1)
        {
            // Pending actions 1, 2 and 4 call goParry, goDefend and goEvade; any other nonzero
            // value calls none but still returns host.nextState, and 0 falls through to
            // processCommand.
            if (this.host.carrying)
            {
                frames++;
                this.substeps++;
                if (this.host.side == 1)
                {
                    this.host.runState();
                }
                else
                {
                    if (this.opponent.attackQueued)
                    {
                        this.opponent.runAi();
                    }
                    byte command = Fighter.readPendingAction();
                    if (command != 0)
                    {
                        switch (command)
                        {
                            case 1:
                                this.host.goParry();
                                break;
                            case 2:
                                this.host.goDefend();
                                break;
                            case 4:
                                this.host.goEvade();
                                break;
                        }
                        return this.host.nextState;
                    }
                    processCommand();
                }
                return null;
            }

            if (this.host.side == 1)
            {
                if (this.host.attackQueued)
                {
                    this.host.runAi();
                }
                else
                {
                    this.host.runState();
                }
            }
            else if (this.host.side == 2 && !this.host.handleInput())
            {
                processCommand();
                // After processCommand, a host with an attack still queued, no next state and
                // range at most 1225.0 calls goRecover.
                if (this.host.attackQueued && this.host.nextState == null &&
                    1225.0F >= this.host.range)
                {
                    this.host.goRecover();
                }
            }
            return null;
        }
        // nextState returns null for every host whose type is not 1.
        return null;
    }

    public final void exit()
    {
    }

    public final int handleEvent(int eventType)
    {
        // Keeps the current frame as the next one and counts the event, whatever eventType is;
        // always returns 0.
        this.host.nextFrame = this.host.curFrame;
        this.steps++;
        this.ticks++;
        return 0;
    }

    public final void release()
    {
        // Drops the cached references after the superclass releases its own.
        super.release();
        this.ball = null;
        this.host = null;
        this.opponent = null;
        this.motion = null;
        this.idleState = null;
        this.walkSlot = null;
        this.runSlot = null;
        this.defaultProcessor = null;
    }
}
