/*
 * Controls one animated fighter on a bounded floor, with x kept within ±70 and z between -135 and
 * 0: it loads a skinned body and its clips, runs a state machine, and steers toward goals chosen
 * by its AI. update is the per-tick entry: the controller and the current state may request
 * nextState, the request is entered, advanceFrame moves the base and overlay clips and feeds the
 * skeleton's root translation to the Steerer, and blocked axes are recorded for syncPos and
 * applyFrame. The AI routines runAi, runState, applyCommand and handleIdle branch on aiState, set
 * goal and aim, and request states through the go* helpers rather than switching directly. Each
 * fighter works in a pair with its opponent, whose arrays refresh caches, so refresh must run
 * after opponent and ai are set. Input bits and stageCode are static and shared by every instance.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.m3g.AnimationController;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.SkinnedMesh;
import javax.microedition.m3g.Texture2D;

public final class Fighter extends Scene
{
    /**
     * Input bits are static, so every Fighter reads the same snapshot; resetCounters refreshes all
     * three from GameScreen, masked by inputMask.
     */
    public static int heldBits = 0;
    public static int inputBits = 0;
    private static int releasedBits = 0;
    /**
     * -1 has every bit set, so all screen bits pass; runState case 27 narrows it to 262208, which
     * is 0x40040, the same mask readPendingAction and handleInput test.
     */
    public static int inputMask = -1;
    public byte mode;
    public byte side;
    public SkinnedMesh body;
    public Group skeleton;
    public Mesh mesh;
    /**
     * Indexed by each frame's trackCount, because onUpdate stores frames there, so onEnter must
     * size it from the loader's count before frames arrive.
     */
    public AnimFrame[] frames;
    public boolean frozen;
    public boolean wantsReset = false;
    public boolean requested;
    public boolean carrying;
    public boolean flipped;
    public boolean charged;
    public boolean fleeing;
    public boolean strikeReady;
    public Fighter opponent;
    private long lastStamp;
    /**
     * Unit direction on the x-z floor from Hopper.origin to the last point passed to setHeadingTo;
     * distance holds the length before normalising and distSq its square.
     */
    public float[] heading = {0.0F, 0.0F, 0.0F};
    public float distance = 0.0F;
    public float distSq;
    private float invDist;
    public Group holdNode;
    /**
     * curFrame is the base clip on animA; overlayFrame plays over it and, when present, decides
     * when advanceFrame overflows; nextFrame and queuedFrame are requests consumed by switchFrame
     * and playQueued.
     */
    public AnimFrame curFrame;
    public AnimFrame overlayFrame;
    public AnimFrame nextFrame;
    public AnimFrame queuedFrame;
    private AnimationController animA;
    private AnimationController animB;
    public OverlayView world;
    public byte type;
    /**
     * Built only for type 1: index 0 BlockState, 1 WalkState, 2 ActionState, 3 InputState2, 4
     * MoveState, 5 PhaseHandler; the go* helpers index it directly.
     */
    public State[] states;
    /**
     * A requested state; enterPendingState swaps it in and clears it, either early in update or
     * when advanceFrame reaches a clip end.
     */
    public State nextState;
    private State curState;
    public float timeScale;
    public State controller;
    public Steerer motion;
    /**
     * pos, vel, motionPos and motionDir are the Steerer's own arrays, assigned in the constructor,
     * so writes through them change the Steerer's state directly.
     */
    public float[] pos;
    public float[] stepPos;
    private float[] aim;
    public float[] vel;
    public float[] motionPos;
    private float[] motionDir;
    private float[] forward;
    /**
     * Aliases of the opponent's pos, vel, motionPos and stepPos, filled in refresh; forward
     * likewise aliases the opponent's heading.
     */
    public float[] oppPos;
    private float[] oppVel;
    private float[] oppDir;
    private float[] oppGoal;
    public float partnerOffsetX;
    public float partnerOffsetZ;
    private float[] goal;
    private float[] axisFwd;
    private float[] axisSide;
    private float axisLen;
    public float[] aiTarget;
    /**
     * Last projections computed by inRange, dotA across the tested axis and dotB along it;
     * strafeAt and circleMove reuse them, so an inRange call must come first.
     */
    private float dotA;
    private float dotB;
    public float velocityDot;
    public float headingDot;
    public boolean attackQueued;
    public boolean chasing;
    public boolean committed;
    private boolean hitPending;
    public boolean positionChanged;
    public boolean meshDirty;
    public boolean cheering;
    public static byte stageCode;
    /**
     * Copied from Hopper.origin[2] at class initialisation and added to the z of every point built
     * along forward.
     */
    public static final float groundY;
    public byte turnBucket;
    public byte turnStep;
    public boolean turnLeft;
    public boolean inRange = false;
    public boolean nearZone = false;
    public boolean centerZone = false;
    public float sideDistSq = 0.0F;
    public byte aiState;
    /**
     * range is compared directly with a squared distance in applyFrame and with thresholds from 64
     * to 1225 elsewhere; dist2 gates checkTrigger at 144 and pickTurn at 225. Neither is written
     * in this class.
     */
    public float dist2;
    public float range;
    /**
     * Bit 1 means x motion is zero or blocked, bit 2 the same for z; update sets 3 outright for
     * frames with flag 1, and syncPos then predicts no movement.
     */
    private byte moveFlags;
    /**
     * Half the duration of track 0, set in onExit; curFrame.time is compared against it to split
     * the early and late part of a move.
     */
    private int pivotFrame;
    /**
     * Retreat timer: startRetreat sets stepCount to 3..10 and zeroes stepIndex, and runState case
     * 30 counts ticks until stepIndex exceeds stepCount.
     */
    private int stepCount;
    private int stepIndex;
    public Hopper ai;
    public String[] labelTexts = {"0", "0", "0", "0", "0"};
    /**
     * Decimal digits of the running score, ones first; refreshScores carries between them and
     * writes the total to scores[0].
     */
    public int[] scoreValues = new int[3];
    public int[] scores = new int[5];
    public boolean pendingPoint = false;
    public Random rng;
    public GameScene scene;
    /**
     * Zero until onExit sees track 22 or bind copies them; with both zero the window tested in
     * handleTurnEnd is empty.
     */
    private int lowFrame;
    private int highFrame;
    /**
     * Kept by recordAi; once above 2, chooseBlockOption makes every roll choose the high option.
     */
    private int streak;

    /**
     * Only type 1 builds the six-entry states array; type 3 gets a lone WalkState as curState with
     * states left null, and other types leave curState null too. kind picks the controller, and
     * values outside 0..2 leave it null.
     */
    public Fighter(OverlayView world1, byte type1, byte kind)
    {
        world = world1;
        type = type1;
        // These statics are shared, so constructing any Fighter clears input and stageCode for
        // every instance.
        heldBits = 0;
        inputBits = 0;
        releasedBits = 0;
        inputMask = -1;
        stageCode = 0;
        lowFrame = 0;
        highFrame = 0;
        frames = null;
        curFrame = null;
        overlayFrame = null;
        nextFrame = null;
        queuedFrame = null;
        opponent = null;
        mesh = null;
        motion = new Steerer(this);
        frozen = false;
        requested = false;
        holdNode = null;
        animA = null;
        animB = null;
        timeScale = 1.00001F;
        heading = new float[3];
        distance = 0.0F;
        rng = new Random();
        switch(type1) {
        case 1:
            states = new State[6];
            states[5] = new PhaseHandler(this);
            states[4] = new MoveState(this);
            states[3] = new InputState2(this);
            states[1] = new WalkState(this);
            states[2] = new ActionState(this);
            states[0] = new BlockState(this);
            curState = states[1];
            break;

        case 3:
            curState = new WalkState(this);
            break;
        }
        switch(kind) {
        default:
            controller = null;
            break;

        case 0:
            controller = new ChaseBehavior(this);
            break;

        case 1:
            controller = new StateController(this);
            break;

        case 2:
            controller = new PuzzleState(this);
            break;
        }
        pos = motion.anchor;
        vel = motion.moveVector;
        motionPos = motion.position;
        motionDir = motion.direction;
        stepPos = new float[3];
        goal = new float[3];
        aim = new float[3];
        axisFwd = new float[3];
        axisSide = new float[3];
        // aiState 10 is the resting value: runState returns at once for it.
        aiState = 10;
        attackQueued = false;
        cheering = false;
        oppPos = null;
        oppVel = null;
        oppDir = null;
        lastStamp = 0L;
        scene = null;
    }

    /**
     * mode and side start from the same argument; side is read by setHeadingTo and
     * chooseBlockOption, mode by runState case 21.
     */
    public Fighter(OverlayView world1, byte type1, byte kind, byte side1)
    {
        this(world1, type1, kind);
        mode = side1;
        side = side1;
    }

    public final void bind(Fighter other)
    // Deep copies the frames of another Fighter and creates the animation controllers
    {
        // Frames are cloned through AnimFrame's copy constructor with this fighter as the owner.
        int length = other.frames.length;
        frames = new AnimFrame[other.frames.length];
        // A copy is never loaded, so onExit does not set these for it.
        pivotFrame = other.pivotFrame;
        lowFrame = other.lowFrame;
        highFrame = other.highFrame;
        int i1 = 0;
        do {
            if(i1 >= length) {
                // Controllers are created only after every frame is copied; skeleton must already
                // be set by onSceneData, since it is posed here.
                animA = new AnimationController();
                animB = new AnimationController();
                skeleton.animate(0);
                return;
            }
            frames[i1] = new AnimFrame(this, other.frames[i1]);
            i1++;
        } while(true);
    }

    public static void resetCounters()
    // Updates the input bitmasks from Input, masked by inputMask
    {
        // Call once per tick before any Fighter reads input; the masked snapshot stays until the
        // next call.
        heldBits = GameScreen.heldBits & inputMask;
        inputBits = GameScreen.pressedBits & inputMask;
        releasedBits = GameScreen.releasedBits & inputMask;
    }

    private void switchFrame(int remaining)
    // Switches to nextFrame and promotes queuedFrame to the overlay
    {
        // promote the queued frame to the overlay
        if (queuedFrame != null) {
            if (overlayFrame != null) {
                if (overlayFrame != queuedFrame) {
                    overlayFrame.stop();
                    overlayFrame = queuedFrame;
                    overlayFrame.start();
                }
            } else {
                overlayFrame = queuedFrame;
                overlayFrame.start();
            }
            // remaining carries the overshoot from the previous clip, so the new overlay starts
            // that far in rather than at zero.
            overlayFrame.time = remaining;
            queuedFrame = null;
        } else {
            // no queued frame: drop the overlay
            if (overlayFrame != null) {
                overlayFrame.stop();
                overlayFrame = null;
            } 
        }
        // make nextFrame the current frame
        if (nextFrame != curFrame) {
            if (curFrame != null) {
                curFrame.stop();
            }
            curFrame = nextFrame;
            curFrame.start();
            curFrame.bind(animA);
            // Rewinding animA keeps the controller's time base in step with the new frame's own
            // time.
            animA.setPosition(0.0F, 0);
        }
        curFrame.time = remaining;
        skeleton.animate(curFrame.time);
        // lastPos records the skeleton translation at the new clip's start, and velocity is zeroed
        // so no motion from the old clip carries over.
        skeleton.getTranslation(motion.lastPos);
        Steerer m1 = motion;
        float afloat[] = m1.velocity;
        float afloat1[] = m1.velocity;
        m1.velocity[2] = 0.0F;
        afloat1[1] = 0.0F;
        afloat[0] = 0.0F;
        nextFrame = null;

    }

    /**
     * Starts queuedFrame as the overlay from time zero while curFrame keeps its time; queuedFrame
     * must be non-null. The skeleton is posed at zero and its translation handed to
     * motion.updateVelocity.
     */
    private void playQueued(int remaining) {
        if (overlayFrame != null) {
            overlayFrame.stop();
        }
        overlayFrame = queuedFrame;
        overlayFrame.start();
        animA.setPosition(curFrame.time, 0);
        overlayFrame.time = 0;
        skeleton.animate(0);
        skeleton.getTranslation(VectorMath.tmpA);
        motion.updateVelocity(VectorMath.tmpA);
        queuedFrame = null;
    }
    
    /**
     * Pending frame requests win over advancing time; otherwise the overlay, if any, supplies the
     * duration and time that decide overflow. Example: curFrame duration 100, time 90, no overlay,
     * step 20 gives 110 > 100 with flag 8 clear, so event 5 fires, i5 is 10, and if the state
     * queued nextFrame, switchFrame(10) starts it 10 units in.
     */
    public final void advanceFrame(int step)
    {   
    // If there is a nextFrame, switch to it
     if (nextFrame != null)
        {
            switchFrame(0);
            return;
        }
        // if there is a queuedFrame, play it
        if (queuedFrame != null)
        {
            playQueued(0);
            return;
        }
        Fighter self = this;
        int frameLow = self.curFrame.duration;
        int frameHigh = self.curFrame.time;
        // use the overlay's range if there is one
        if (self.overlayFrame != null)
        {
            frameLow = self.overlayFrame.duration;
            frameHigh = self.overlayFrame.time;
        }
        int remaining;
        if((remaining = frameHigh + step) > frameLow)
        {
            int i4 = self.curFrame.time + step;
            int i5 = 0;

            // Flag 8 on the base frame stops its end event from firing here.
            if(i4 > self.curFrame.duration && (self.curFrame.flags & 8) == 0)
            {
                self.curState.handleEvent(5);
                i5 = i4 - self.curFrame.duration;
                if(self.nextState != null)
                {
                    self.enterPendingState();
                }
            } else
            if(self.overlayFrame != null)
            {
                self.curFrame.time = i4;
                // An overlay without flag 8 raises event 4 when it ends; a state the handler
                // requests is entered at once so its frame requests are seen just below.
                if((self.overlayFrame.flags & 8) == 0)
                {
                    self.curState.handleEvent(4);
                    i5 = 0;
                    if(self.nextState != null)
                    {
                        self.enterPendingState();
                    }
                } else
                {
                    // With flag 8 the overlay is held while the base clip runs on, and the
                    // skeleton is posed at the base time.
                    self.curFrame.time = i4;
                    self.skeleton.animate(i4);
                }
            }
            // if a frame change is pending, switch
            if(self.nextFrame != null)
            {
                switchFrame(i5);
                return;
            }
            // if there is a queued frame, play it 
            if(self.queuedFrame != null)
            {
                playQueued(0);
                return;
            }
        } else
        // advance within the current range
        {
            // Normal case: both clips advance by step, the skeleton is posed at the overlay time
            // if one plays and at the base time otherwise, and the pose's translation then drives
            // motion.
            self.curFrame.time += step;
            if(self.overlayFrame != null)
            {
                self.overlayFrame.time = remaining;
                self.skeleton.animate(remaining);
            } else
            {
                self.skeleton.animate(self.curFrame.time);
            }
            self.skeleton.getTranslation(VectorMath.tmpA);
            self.motion.updateVelocity(VectorMath.tmpA);
        }
    }

    /**
     * Places the separate Mesh from setup at the fighter's floor position with height zero.
     */
    public final void applyPos()
    {
        mesh.setTranslation(pos[0], 0.0F, pos[2]);
    }

    /**
     * Returns the updated stageCode, so the result is exactly 2 only when no other stageCode bit
     * was set; stageCode 1 yields 3. runState case 27 relies on that exact 2.
     */
    public static byte readPendingAction()
    {
        if((heldBits & 0x40040) != 0)
        {
            if(GameScreen.stateCode == 1)
            {
                StateController.wasHit = true;
            }
            return stageCode |= 2;
        } else
        {
            return 0;
        }
    }

    /**
     * Builds a direction byte with 8 and 4 as one opposed pair and 2 and 1 as the other; having
     * both of a pair cancels it. Released directions are taken first, then byte3 removes any
     * released direction opposite a held one. Example: held 0x220 and released 0x10010 give byte1
     * 4 and byte3 -5, so only the held 8 survives.
     */
    public final byte readDirection()
    {
        int i1 = releasedBits;
        byte byte0 = 0;
        if((i1 & 0x220) != 0)
        {
            byte0 = 8;
        }
        if((i1 & 0x10010) != 0)
        {
            if((byte0 & 8) != 0)
            {
                byte0 = 0;
            } else
            {
                byte0 = 4;
            }
        }
        if((i1 & 0x84) != 0)
        {
            byte0 |= 2;
        }
        if((i1 & 0x108) != 0)
        {
            if((byte0 & 2) != 0)
            {
                // 0xfffffffd clears bit 2, so 2 and 1 together cancel to neither.
                byte0 &= 0xfffffffd;
            } else
            {
                byte0 |= 1;
            }
        }
        byte byte1 = byte0;
        byte byte2 = 0;
        byte byte3 = -1;
        int i = heldBits;
        if((i & 0x220) != 0)
        {
            byte2 = 8;
            byte3 = -5;
        }
        if((i & 0x10010) != 0)
        {
            if((byte2 & 8) != 0)
            {
                byte2 = 0;
            } else
            {
                byte2 = 4;
            }
            byte3 &= 0xfffffff7;
        }
        if((i & 0x84) != 0)
        {
            byte2 |= 2;
            byte3 &= 0xfffffffe;
        }
        if((i & 0x108) != 0)
        {
            if((byte2 & 2) != 0)
            {
                byte2 &= 0xfffffffd;
            } else
            {
                byte2 |= 1;
            }
            byte3 &= 0xfffffffd;
        }
        return (byte) (byte2 | (byte1 & byte3));
    }

    /**
     * exit runs on the old state before the swap and update on the new one after; nextState is
     * cleared last, so a request made inside that update is dropped.
     */
    private void enterPendingState()
    {
        curState.exit();
        curState = nextState;
        curState.update();
        nextState = null;
    }

    /**
     * Predicts the next position into stepPos and recomputes heading from it; when both axes are
     * blocked (moveFlags 3) stepPos is the current position and heading is left as it was.
     */
    private void syncPos()
    {
        if(moveFlags == 3)
        {
            stepPos[0] = pos[0];
            stepPos[2] = pos[2];
            return;
        } else
        {
            stepPos[0] = pos[0] + vel[0];
            stepPos[2] = pos[2] + vel[2];
            setHeadingTo(stepPos);
            return;
        }
    }

    /**
     * An axis that would take x outside [-70, 70] or z outside [-135, 0] has its velocity zeroed,
     * and with both zeroed nothing else runs. The body then moves by vel unless the predicted spot
     * comes within 6 units of the opponent, which sets hitPending instead.
     */
    public final void applyFrame()
    {
        hitPending = false;
        positionChanged = false;
        Fighter self = this;
        float nx = pos[0] + self.vel[0];
        float nz = self.pos[2] + self.vel[2];
        byte limits = 0;
        if(nx < -70F || nx > 70F)
        {
            self.vel[0] = 0.0F;
            limits = 1;
        }
        if(nz > 0.0F || nz < -135F)
        {
            self.vel[2] = 0.0F;
            limits |= 2;
        }
        if(limits == 3)
        {
            return;
        }
        // Frames given flag 1 in onExit do not move the body here.
        if((self.curFrame.flags & 1) == 0)
        {
            // The skeleton root keeps only its height; horizontal placement lives in body and pos.
            skeleton.setTranslation(0.0F, motion.lastPos[1], 0.0F);
            Fighter self2 = this;
            float f2 = pos[0] + self2.vel[0];
            float f3 = self2.pos[2] + self2.vel[2];
            float f4 = f2 - self2.oppPos[0];
            float f5 = f3 - self2.oppPos[2];
            float distSqNow = f4 * f4 + f5 * f5;
            boolean clear;
            // Blocked when the squared gap is at most 36 and also not above range. Example: a
            // predicted gap of 5 gives 25, which blocks only if range is at least 25.
            if(distSqNow <= 36F && !(distSqNow > self2.range))
            {
                self2.hitPending = true;
                clear = false;
            } else
            {
                clear = true;
            }
            if(clear)
            {
                body.translate(vel[0], 0.0F, vel[2]);
                pos[0] += vel[0];
                pos[2] += vel[2];
                positionChanged = true;
                setHeadingTo(pos);
                applyPos();
                // A carrying fighter that reaches the edge zone releases ai from waiting.
                if(carrying && ai.waiting && isAtEdge())
                {
                    ai.waiting = false;
                }
            } else
            {
                vel[0] = 0.0F;
                vel[2] = 0.0F;
            }
        }
    }

    /**
     * Skips recomputation when it already ran this frame for a side 2 fighter whose opponent is
     * frozen, so the first target of the frame stands. A zero offset leaves heading unnormalised,
     * with distance and invDist zero.
     */
    private void setHeadingTo(float target[])
    {
        if(lastStamp == scene.frameCount && side == 2 && opponent.frozen)
        {
            return;
        }
        heading[0] = target[0] - Hopper.origin[0];
        heading[2] = target[2] - Hopper.origin[2];
        distSq = heading[0] * heading[0] + heading[2] * heading[2];
        if(distSq != 0.0F)
        {
            distance = (float) Math.sqrt(distSq);
            invDist = 1.0F / distance;
            heading[0] *= invDist;
            heading[2] *= invDist;
        } else
        {
            distance = 0.0F;
            invDist = 0.0F;
        }
        lastStamp = scene.frameCount;
    }

    /**
     * Per-tick order: controller, state transition, animation, motion, then blocked-axis flags for
     * the next syncPos. timeScale is applied before truncation, so timeScale 1.5 with step 33
     * advances 49.
     */
    public final void update(int step)
    {
        int scaled = (int) (timeScale * step);
        System.currentTimeMillis();
        if(controller != null)
        {
            controller.nextState();
        }
        // A request from the controller or from an earlier advanceFrame takes priority;
        // curState.nextState runs only when nothing is pending.
        if(nextState != null)
        {
            enterPendingState();
        } else
        {
            curState.nextState();
            if(nextState != null)
            {
                enterPendingState();
            }
        }
        if(curFrame != null)
        {
            // Rebinds the current frame to animA each tick before time advances.
            curFrame.bind(animA);
        }
        advanceFrame(scaled);
        Fighter self = this;
        motion.update();
        self.meshDirty = false;
        // Dirty bit 1 means motion produced a new transform; meshDirty tells callers the body
        // moved this tick.
        if((self.motion.dirty & 1) != 0)
        {
            self.body.setTransform(self.motion.transform);
            self.meshDirty = true;
        }
        self.moveFlags = 0;
        // x counts as blocked when vel x is zero or would cross ±70, in which case it is zeroed; z
        // likewise for zero or for leaving [-135, 0].
        if((self.curFrame.flags & 1) == 0)
        {
            Fighter self2 = self;
            if(self.vel[0] == 0.0F)
            {
                self2.moveFlags |= 1;
            } else
            if(self2.pos[0] + self2.vel[0] < -70F || self2.pos[0] + self2.vel[0] > 70F)
            {
                self2.vel[0] = 0.0F;
                self2.moveFlags |= 1;
            }
            if(self2.vel[2] != 0.0F)
            {
                if(self2.pos[2] + self2.vel[2] > 0.0F || self2.pos[2] + self2.vel[2] < -135F)
                {
                    self2.vel[2] = 0.0F;
                    self2.moveFlags |= 2;
                }
            } else
            {
                self2.moveFlags |= 2;
            }
        } else
        {
            self.moveFlags = 3;
        }
    }

    /**
     * Works only when range is at most 256; otherwise current comes back unchanged. z above -44
     * sets this fighter's aiState 2, z in (-80, -44] is decided inline, and z at or below -80 goes
     * to chooseAction. Example: flags 4 and x 15 with bit 2 clear set opponent aiState 1 and
     * return 5.
     */
    public final byte pickBehavior(byte current)
    {
        if(range <= 256F)
        {
            byte choice = current;
            Fighter self = this;
            float x = pos[0];
            float z;
            if((z = self.pos[2]) > -44F)
            {
                self.aiState = 2;
            } else
            if(z > -100F)
            {
                if(z > -80F)
                {
                    byte flags = choice;
                    float xv = x;
                    Fighter o = self;
                    if((flags & 4) != 0)
                    {
                        // An x of exactly zero is nudged positive so it takes the right-hand
                        // branch.
                        if(xv == 0.0F)
                        {
                            xv += 0.0001F;
                        }
                        if(xv > 0.0F)
                        {
                            if((flags & 2) == 0)
                            {
                                if(xv <= 20F)
                                {
                                    o.opponent.aiState = 1;
                                    choice = 5;
                                } else
                                if(xv <= 60F)
                                {
                                    o.opponent.aiState = 3;
                                    // Between 20 and 60 units out, this fighter's Steerer targets
                                    // a fixed point at x ±75, z -85 and move mode 16 is chosen.
                                    o.motion.setTarget(75F, -85F);
                                    choice = 16;
                                } else
                                {
                                    o.opponent.aiState = 4;
                                    choice = flags;
                                }
                            } else
                            {
                                choice = flags;
                            }
                        } else
                        if((flags & 1) == 0)
                        {
                            if(xv >= -20F)
                            {
                                o.opponent.aiState = 1;
                                choice = 6;
                            } else
                            if(xv >= -60F)
                            {
                                o.opponent.aiState = 3;
                                o.motion.setTarget(-75F, -85F);
                                choice = 16;
                            } else
                            {
                                o.opponent.aiState = 4;
                                choice = flags;
                            }
                        } else
                        {
                            choice = flags;
                        }
                    } else
                    {
                        if((flags & 8) != 0)
                        {
                            o.opponent.aiState = 2;
                        } else
                        if((flags & 2) != 0)
                        {
                            if(-20F <= xv && xv <= 20F)
                            {
                                if(o.curFrame.time >= o.pivotFrame)
                                {
                                    o.opponent.aiState = 6;
                                } else
                                {
                                    o.opponent.aiState = 5;
                                }
                            } else
                            {
                                o.opponent.aiState = 5;
                            }
                        } else
                        if((flags & 1) != 0)
                        {
                            if(-20F <= xv && xv <= 20F)
                            {
                                if(o.curFrame.time >= o.pivotFrame)
                                {
                                    o.opponent.aiState = 6;
                                } else
                                {
                                    o.opponent.aiState = 5;
                                }
                            } else
                            {
                                o.opponent.aiState = 5;
                            }
                        }
                        choice = flags;
                    }
                } else
                {
                    choice = self.chooseAction(x, z, choice);
                }
            } else
            {
                choice = self.chooseAction(x, z, choice);
            }
            current = choice;
        }
        return current;
    }

    /**
     * setMoveMode is called only when the picked mode differs from the Steerer's turnState.
     */
    public final void applyBehavior()
    {
        byte picked;
        if((picked = pickBehavior(motion.turnState)) != motion.turnState)
        {
            motion.setMoveMode(picked);
        }
    }

    /**
     * Puts aim on the current position, so isNear(pos, aim) holds at once, and arms the tick
     * counter that runState case 30 checks. Returns true in every path.
     */
    private boolean startRetreat()
    {
        if(curFrame.trackCount != 8)
        {
            goWalk();
        }
        aim[0] = pos[0];
        aim[2] = pos[2];
        stepCount = rng.nextInt(8) + 3;
        stepIndex = 0;
        aiState = 30;
        return true;
    }

    /**
     * Decides whether to commit to goDefend. With the opponent within 16 and this fighter nearer
     * than 32 it commits outright; farther out it needs heading z below 0.18 and a 50% roll. With
     * the opponent beyond 16 it needs heading z below 0.18, a 20% roll, then a roll under i3 * i1.
     * Example: opponent at 40 gives i3 7, doubled to 14 when range is at most 400, about 2.8%
     * overall.
     */
    private boolean tryAttackLunge()
    {
        float opponentDist;
        if((opponentDist = opponent.distance) <= 16F)
        {
            if(distance >= 32F)
            {
                if(heading[2] >= 0.18F)
                {
                    return false;
                }
                int roll;
                if((roll = rng.nextInt(100)) >= 50)
                {
                    return false;
                }
            }
        } else
        {
            if(heading[2] >= 0.18F)
            {
                return false;
            }
            int roll;
            if((roll = rng.nextInt(100)) >= 20)
            {
                return false;
            }
            int i1 = 1;
            if(range <= 400F)
            {
                i1 = 2;
            }
            int i3;
            if(opponentDist <= 32F)
            {
                i3 = 20;
            } else
            if(opponentDist <= 50F)
            {
                i3 = 7;
            } else
            if(opponentDist <= 64F)
            {
                i3 = 5;
            } else
            if(opponentDist <= 80F)
            {
                i3 = 3;
            } else
            {
                i3 = 1;
            }
            int roll2;
            if((roll2 = rng.nextInt(100)) >= i3 * i1)
            {
                return false;
            }
        }
        goDefend();
        aiState = 13;
        return true;
    }

    /**
     * Zones are checked in the order centerZone, nearZone, inRange. In the inRange branch a roll
     * of 0 to 20 also requests the defend state and, being at most 30 as well, ends in aiState 18;
     * 21 to 30 gives 18 and the rest 17.
     */
    private boolean pickReaction()
    {
        if(centerZone)
        {
            goEvade();
            aiState = 15;
            return true;
        }
        if(nearZone)
        {
            goParry();
            aiState = 14;
            return true;
        }
        if(inRange)
        {
            walkTo(goal[0], goal[2]);
            aim[0] = goal[0];
            aim[2] = goal[2];
            int roll;
            if((roll = rng.nextInt(100)) <= 20)
            {
                goDefend();
                aiState = 13;
            }
            if(roll <= 30)
            {
                aiState = 18;
            } else
            {
                aiState = 17;
            }
            return true;
        }
        return false;
    }

    /**
     * Square test: x and z must both lie within 0.1; y is not compared.
     */
    private boolean isNear(float a[], float b[])
    {
        float dx = a[0];
        float dz = a[2];
        float aref[] = b;
        float dz2 = dz;
        float dx2 = dx;
        float ddx;
        if((ddx = dx - aref[0]) < -0.1F)
        {
            return false;
        }
        if(ddx > 0.1F)
        {
            return false;
        }
        float ddz;
        if((ddz = dz2 - aref[2]) < -0.1F)
        {
            return false;
        }
        if(ddz > 0.1F)
        {
            return false;
        } else
        {
            return true;
        }
    }

    /**
     * Treats a vector as stopped when x and z are both within 0.0001 of zero.
     */
    private static boolean isStill(final float a[])
    {
        if(a[0] > 0.0001F)
        {
            return false;
        }
        if(a[0] < -0.0001F)
        {
            return false;
        }
        if(a[2] > 0.0001F)
        {
            return false;
        }
        if(a[2] < -0.0001F)
        {
            return false;
        } else
        {
            return true;
        }
    }

    /**
     * Requests the ActionState walk through walkTo and marks the Steerer teleported.
     */
    private void moveTo(float b[])
    {
        walkTo(b[0], b[2]);
        motion.teleported = true;
    }

    private void moveToGoal()
    {
        aim[0] = goal[0];
        aim[2] = goal[2];
        moveTo(aim);
    }

    /**
     * a is the axis and b its perpendicular; partnerOffset is projected onto both. True when the
     * sideways projection dotA is strictly inside ±threshold and the forward one dotB lies
     * strictly between 0 and farLimit. Example: offset (3, 10), a (0,0,1), b (1,0,0), threshold 8
     * give dotA 3 and dotB 10, true if farLimit exceeds 10.
     */
    private boolean inRange(float a[], float b[], float threshold, float farLimit)
    {
        dotA = partnerOffsetX * b[0] + partnerOffsetZ * b[2];
        if(dotA <= -threshold)
        {
            return false;
        }
        if(dotA >= threshold)
        {
            return false;
        }
        dotB = partnerOffsetX * a[0] + partnerOffsetZ * a[2];
        if(dotB >= farLimit)
        {
            return false;
        }
        if(dotB <= 0.0F)
        {
            return false;
        } else
        {
            return true;
        }
    }

    /**
     * farLimit is minus motion.traveled, so this is false whenever traveled is zero or positive,
     * because dotB would need to be above 0 and below a non-positive limit.
     */
    private boolean inFrontRange()
    {
        float f = 0.0F - motion.traveled;
        return inRange(motion.position, motion.direction, 8.5F, f);
    }

    /**
     * The axis points from the fighter toward Hopper.origin and is as long as distance; axisSide
     * is its perpendicular on the floor.
     */
    private boolean isTouchingAxis()
    {
        axisFwd[0] = -heading[0];
        axisFwd[1] = 0.0F;
        axisFwd[2] = -heading[2];
        axisLen = distance;
        VectorMath.cross(axisFwd, Steerer.UP_AXIS, axisSide);
        return inRange(axisFwd, axisSide, 8F, axisLen);
    }

    /**
     * Strafes with no forward offset unless range exceeds 256, where the last dotB becomes the
     * forward offset.
     */
    private void circleMove()
    {
        if(range <= 64F)
        {
            strafeAt(0.0F);
            return;
        }
        if(range <= 256F)
        {
            if(distance >= 75F)
            {
                strafeAt(0.0F);
                return;
            } else
            {
                strafeAt(0.0F);
                return;
            }
        } else
        {
            strafeAt(dotB);
            return;
        }
    }

    /**
     * Picks a sideways offset span units from dotA, against dotA's sign, tries it first and falls
     * back to the other side when the aim lands on or beyond the floor bounds. Example: dotA -3
     * and span 15 give f2 12 and fallback f3 -18; dotA 0 picks a side on a coin toss.
     */
    private void strafeAt(final float offset)
    {
        float span = 12F + rng.nextFloat() * 6F;
        float f2;
        float f3;
        if(dotA < 0.0F)
        {
            f2 = dotA + span;
            f3 = dotA - span;
        } else
        if(!(dotA > 0.0F) && rng.nextInt(100) >= 50)
        {
            f2 = dotA + span;
            f3 = dotA - span;
        } else
        {
            f2 = dotA - span;
            f3 = dotA + span;
        }
        // aim x is built from axisSide and aim z from axisFwd, each mixing the sideways offset and
        // offset through that axis's x and z components.
        float f4 = f2 * axisFwd[0] + offset * axisFwd[2];
        float f5 = f2 * axisSide[0] + offset * axisSide[2];
        aim[0] = f5 + pos[0];
        aim[2] = f4 + pos[2];
        float f6 = aim[0];
        float f7 = aim[2];
        if(f6 <= -70F || f6 >= 70F || f7 <= -135F || f7 >= 0.0F)
        {
            float f8 = f3 * axisFwd[0] + offset * axisFwd[2];
            float f9 = f3 * axisSide[0] + offset * axisSide[2];
            aim[0] = f9 + pos[0];
            aim[2] = f8 + pos[2];
        }
        moveTo(aim);
        motion.teleported = true;
    }

    /**
     * With the axis clear the fighter reacts or heads for goal with atTarget set; with the partner
     * on the axis it lunges if tryAttackLunge allows, else retreats or circles depending on
     * allowRetreat.
     */
    private void decide(boolean allowRetreat)
    {
        if(!isTouchingAxis())
        {
            if(pickReaction())
            {
                return;
            }
            moveToGoal();
            motion.atTarget = true;
            return;
        }
        if(tryAttackLunge())
        {
            return;
        }
        if(allowRetreat)
        {
            startRetreat();
            return;
        } else
        {
            circleMove();
            return;
        }
    }

    /**
     * Re-plans only at decision points: on reaching aim unless aim already equals goal, when
     * stopped against the opponent (hitPending from applyFrame), or when the partner blocks the
     * path ahead. Otherwise, with checkReaction set and the axis clear, only a reaction is tried.
     */
    private void decideWith(boolean allowRetreat, boolean checkReaction)
    {
        boolean aligned;
        if(aligned = isNear(pos, aim))
        {
            boolean done;
            if(done = isNear(aim, goal))
            {
                return;
            }
            decide(allowRetreat);
            return;
        }
        if(isStill(vel) && hitPending)
        {
            Fighter self = this;
            if(!self.tryAttackLunge())
            {
                if(allowRetreat)
                {
                    self.startRetreat();
                    return;
                }
                self.circleMove();
                return;
            }
            return;
        }
        if(inFrontRange())
        {
            decide(allowRetreat);
            return;
        }
        if(checkReaction && !isTouchingAxis())
        {
            pickReaction();
        }
    }

    /**
     * Recomputes the axis toward goal rather than origin. A goal closer than about 0.0032 units
     * (squared length under 0.00001) counts as clear and is walked to; if the partner sits in the
     * corridor the fighter strafes, with dotB as forward offset when range exceeds 64.
     */
    private void approach()
    {
        boolean inside;
        Fighter self = this;
        self.axisFwd[0] = self.goal[0] - self.pos[0];
        self.axisFwd[1] = 0.0F;
        self.axisFwd[2] = self.goal[2] - self.pos[2];
        float lenSq;
        if((lenSq = self.axisFwd[0] * self.axisFwd[0] + self.axisFwd[2] * self.axisFwd[2]) < 0.00001F)
        {
            self.axisLen = 0.0F;
            inside = false;
        } else
        {
            self.axisLen = (float) Math.sqrt(lenSq);
            float inv = 1.0F / self.axisLen;
            self.axisFwd[0] *= inv;
            self.axisFwd[2] *= inv;
            VectorMath.cross(self.axisFwd, Steerer.UP_AXIS, self.axisSide);
            inside = self.inRange(self.axisFwd, self.axisSide, 8.5F, self.axisLen);
        }
        if(!inside)
        {
            moveToGoal();
            return;
        }
        Fighter self2 = this;
        if(range <= 64F)
        {
            self2.strafeAt(0.0F);
            return;
        }
        self2.strafeAt(self2.dotB);
    }

    /**
     * Same decision points as decideWith, but every trigger leads to approach, and a stopped
     * fighter re-plans even without hitPending.
     */
    public final void updateCombat()
    {
        boolean aligned;
        if(aligned = isNear(pos, aim))
        {
            boolean done;
            if(done = isNear(aim, goal))
            {
                return;
            }
            approach();
            return;
        }
        if(isStill(vel))
        {
            approach();
            return;
        }
        if(inFrontRange())
        {
            approach();
        }
    }

    /**
     * Sets the opponent's attackQueued when the partner blocks this fighter's axis and range is
     * under 256.
     */
    private void watchOpponent()
    {
        if(isTouchingAxis() && range < 256F)
        {
            opponent.attackQueued = true;
        }
    }

    /**
     * Returns false, after starting a retreat, when the partner is on the axis; true otherwise.
     */
    private boolean stillNear()
    {
        if(isTouchingAxis())
        {
            startRetreat();
            return false;
        } else
        {
            return true;
        }
    }

    /**
     * Handles the aiState values that steer toward fixed points; other values do nothing here.
     * Case 20 waits until goal is reached, then cheers, targets origin and returns to the resting
     * state 10.
     */
    public final void applyCommand()
    {
        switch(aiState)
        {
        case 19:
            handleIdle();
            return;

        case 20:
            if(isInGoal())
            {
                cheering = true;
                motion.setTarget(Hopper.origin[0], Hopper.origin[2]);
                selectDefaultState();
                aiState = 10;
                return;
            } else
            {
                updateCombat();
                return;
            }

        case 22:
            handleIdle();
            return;

        case 23:
            motion.setTarget(ai.position[0], ai.position[2]);
            return;

        case 34:
            motion.setTarget(ai.position[0], ai.position[2]);
            break;
        }
    }

    /**
     * aiState 32 disables this routine. lead holds when the opponent's own axis is blocked and
     * this fighter's distance is at least the opponent's minus 20, or at least 75 when the
     * opponent is 100 or more away. Example: opponent at 60 and own 45 give 45 >= 40, so lead.
     */
    public final void runAi()
    {
        byte behaviorOverride;
        if(aiState == 32)
        {
            return;
        }
        Fighter self = this;
        Fighter self2 = this;
        boolean lead;
        if(opponent.isTouchingAxis())
        {
            if(self2.opponent.distance >= 100F)
            {
                lead = self2.distance >= 75F;
            } else
            {
                lead = self2.distance >= self2.opponent.distance - 20F;
            }
        } else
        {
            lead = false;
        }
        if(lead)
        {
            WalkState mv;
            // When the opponent plays track 8 its curState is read as a WalkState, and its ticks
            // reset once they reach 2.
            if(self.opponent.curFrame.trackCount == 8 && (mv = (WalkState) self.opponent.curState).ticks >= 2)
            {
                mv.ticks = 0;
            }
            if(self.aiState == 31)
            {
                self.goRecover();
                self.aiState = 2;
            }
            if(self.opponent.curFrame.trackCount == 0)
            {
                Fighter self3 = self;
                boolean push;
                // push needs a dot product above 0.5 between the opponent's motion position and
                // forward, and a distance gap within a window of 20, 32 or 48 picked by own
                // distance; own distance 50 picks 32.
                if((self.oppDir[0] * self3.forward[0] + self3.oppDir[2] * self3.forward[2]) > 0.5F)
                {
                    float window = 20F;
                    if(self3.distance >= 80F)
                    {
                        window = 48F;
                    } else
                    if(self3.distance >= 40F)
                    {
                        window = 32F;
                    }
                    push = self3.opponent.distance - self3.distance <= window;
                } else
                {
                    push = false;
                }
                behaviorOverride = push ? (byte) 2 : 0;
            } else
            {
                behaviorOverride = 0;
            }
        } else
        {
            // Not leading: choose a circling goal and walk toward it.
            self.chooseCircleTarget();
            behaviorOverride = 1;
        }
        if(behaviorOverride == 1)
        {
            updateCombat();
            return;
        }
        if(behaviorOverride == 2)
        {
            // Override 2 only re-targets when the opponent actually moved in applyFrame this tick.
            if(opponent.positionChanged)
            {
                motion.setTarget(oppPos[0], oppPos[2]);
            }
            return;
        }
        int phase = 2;
        Fighter self4 = this;
        // Tracks 13 and 14 skip the dodge check.
        if(this.curFrame.trackCount == 13 || self4.curFrame.trackCount == 14)
        {
            phase = 2;
        } else
        {
            Fighter self5 = self4;
            boolean dodge;
            WalkState mv;
            if(self4.opponent.curFrame.trackCount == 8 && (mv = (WalkState) self5.opponent.curState).steps >= 5)
            {
                mv.steps = 0;
                // A 30% chance: nextInt(10) returns 7, 8 or 9.
                dodge = self5.rng.nextInt(10) >= 7;
            } else
            {
                dodge = false;
            }
            if(!dodge)
            {
                phase = 2;
            } else
            {
                self4.committed = false;
                int sel;
                // pickTurn returns 1 after handing ai to this fighter, which requests the dodge
                // and ends the tick; 2 lets the tick continue.
                if((sel = self4.pickTurn()) != 2)
                {
                    self4.goDodgeC();
                }
                phase = sel;
            }
        }
        if(phase != 2)
        {
            return;
        }
        AnimFrame currentFrame;
        // With the opponent on track 0, aiState picks where the opponent is placed along forward:
        // each point is d times forward with groundY added in z, this fighter faces tmpA and
        // targets a second point, usually oppGoal, and several cases rewrite the opponent's
        // distance and oppVel to match.
        if((currentFrame = opponent.curFrame).trackCount == 0)
        {
            switch(aiState)
            {
            case 1:
            {
                // syncPos on the opponent refreshes oppGoal, its stepPos, and its heading before
                // they are read.
                opponent.syncPos();
                float afloat[] = VectorMath.tmpA;
                float afloat1[] = VectorMath.tmpB;
                float fs1[] = afloat;
                Fighter s4 = this;
                float dist;
                if((dist = opponent.distance) > 75F)
                {
                    dist = 75F;
                }
                if(dist > s4.distance)
                {
                    dist = s4.distance;
                } else
                if(dist < s4.distance)
                {
                    dist = s4.distance;
                }
                // tmpA sits at dist along forward and tmpB 12 units farther; the opponent's
                // distance is overwritten to match tmpB.
                fs1[0] = dist * s4.forward[0];
                fs1[2] = dist * s4.forward[2] + groundY;
                float d2 = dist + 12F;
                afloat1[0] = d2 * s4.forward[0];
                afloat1[2] = d2 * s4.forward[2] + groundY;
                s4.opponent.distance = d2;
                s4.opponent.distSq = d2 * d2;
                float l2[] = VectorMath.tmpA;
                float l3[] = VectorMath.tmpB;
                float fs[] = l2;
                Fighter s5 = this;
                s5.faceTarget(fs);
                s5.motion.setTarget(l3[0], l3[2]);
                s5.oppVel[0] = l3[0] - s5.oppPos[0];
                s5.oppVel[2] = l3[2] - s5.oppPos[2];
                return;
            }

            case 2:
            {
                opponent.syncPos();
                float afloat2[] = VectorMath.tmpA;
                Fighter s4 = this;
                float dist;
                float f;
                // The random part (r + 3)(r' + 1.6) lies between 4.8 and 10.4. The result is
                // capped at the opponent's distance minus 12, pulled from 100 or more to 95..97.5,
                // raised to about 72..74 when short of both own distance and 75, and finally kept
                // within 3 of own distance. Example: opponent 50, own 40, random 6 give 40, capped
                // to 38, raised to about 73, limited to 43.
                if((f = (dist = opponent.distance) - 16F + (s4.rng.nextFloat() + 3F) * (s4.rng.nextFloat() + 1.6F)) > s4.opponent.distance - 12F)
                {
                    f = s4.opponent.distance - 12F;
                }
                if(f > 100F)
                {
                    f = 100F - (s4.rng.nextFloat() + 1.0F) * 2.5F;
                }
                if(f < s4.distance && f < 75F)
                {
                    f = 75F - (s4.rng.nextFloat() + 0.4F) * 2.0F;
                }
                if(f - s4.distance > 3F)
                {
                    f = s4.distance + 3F;
                } else
                if(f - s4.distance < -3F)
                {
                    f = s4.distance - 3F;
                }
                afloat2[0] = f * s4.forward[0];
                afloat2[2] = f * s4.forward[2] + groundY;
                faceTarget(VectorMath.tmpA);
                motion.setTarget(oppGoal[0], oppGoal[2]);
                break;
            }

            case 5:
            {
                opponent.syncPos();
                float u3[] = VectorMath.tmpA;
                Fighter s4 = this;
                float dist;
                float f;
                // Stands 12 short of the opponent, at most 75 out.
                if((f = (dist = opponent.distance) - 12F) > 75F)
                {
                    f = 75F;
                }
                u3[0] = f * s4.forward[0];
                u3[2] = f * s4.forward[2] + groundY;
                faceTarget(VectorMath.tmpA);
                motion.setTarget(oppGoal[0], oppGoal[2]);
                return;
            }

            case 6:
            {
                opponent.syncPos();
                float afloat3[] = VectorMath.tmpA;
                float afloat4[] = oppGoal;
                float step = 0.3F;
                float fs2[] = afloat4;
                float fs3[] = afloat3;
                Fighter s6 = this;
                float dist;
                float dist1;
                float dist2v;
                // Goes 0.3 past the 12-unit gap, clamped to 75 and then to at least own distance;
                // the opponent is placed 12 further.
                if((dist2v = (dist1 = (dist = opponent.distance) - 12F) + step) > 75F)
                {
                    dist2v = 75F;
                }
                if(dist2v < s6.distance)
                {
                    dist2v = s6.distance;
                }
                fs3[0] = dist2v * s6.forward[0];
                fs3[2] = dist2v * s6.forward[2] + groundY;
                float d3 = dist2v + 12F;
                fs2[0] = d3 * s6.forward[0];
                fs2[2] = d3 * s6.forward[2] + groundY;
                s6.opponent.distance = d3;
                s6.opponent.distSq = d3 * d3;
                faceTarget(VectorMath.tmpA);
                oppVel[0] = oppGoal[0] - oppPos[0];
                oppVel[2] = oppGoal[2] - oppPos[2];
                motion.setTarget(oppGoal[0], oppGoal[2]);
                return;
            }

            case 4:
                opponent.syncPos();
                placeBehind(VectorMath.tmpA);
                faceTarget(VectorMath.tmpA);
                motion.setTarget(oppGoal[0], oppGoal[2]);
                return;

            case 3:
                opponent.syncPos();
                placeBehind(VectorMath.tmpA);
                faceTarget(VectorMath.tmpA);
                motion.setTarget(oppGoal[0], oppGoal[2]);
                break;

            case 7:
            {
                opponent.syncPos();
                float afloat5[] = VectorMath.tmpA;
                float afloat6[] = oppGoal;
                float fs4[] = afloat6;
                Fighter s7 = this;
                float dist;
                if((dist = opponent.distance) > 75F)
                {
                    dist = 75F;
                }
                if(dist > s7.distance)
                {
                    dist = s7.distance;
                } else
                if(dist < s7.distance)
                {
                    dist = s7.distance;
                }
                afloat5[0] = dist * s7.forward[0];
                afloat5[2] = dist * s7.forward[2] + groundY;
                float d4 = dist + 12F;
                fs4[0] = d4 * s7.forward[0];
                fs4[2] = d4 * s7.forward[2] + groundY;
                s7.opponent.distance = d4;
                s7.opponent.distSq = d4 * d4;
                oppVel[0] = oppGoal[0] - oppPos[0];
                oppVel[2] = oppGoal[2] - oppPos[2];
                faceTarget(VectorMath.tmpA);
                motion.setTarget(oppGoal[0], oppGoal[2]);
                return;
            }

            case 8:
            {
                Fighter s8 = this;
                // Distance is read before and after syncPos: if the opponent's next step takes it
                // farther out, this fighter stands 6 short of it, otherwise it holds its own
                // distance.
                float dist = opponent.distance;
                s8.opponent.syncPos();
                float f;
                if(s8.opponent.distance > dist)
                {
                    f = s8.opponent.distance - 6F;
                } else
                {
                    f = s8.distance;
                }
                VectorMath.tmpA[0] = f * s8.forward[0];
                VectorMath.tmpA[2] = f * s8.forward[2] + groundY;
                float f1 = f + 12F;
                s8.oppGoal[0] = f1 * s8.forward[0];
                s8.oppGoal[2] = f1 * s8.forward[2] + groundY;
                s8.oppVel[0] = s8.oppGoal[0] - s8.oppPos[0];
                s8.oppVel[2] = s8.oppGoal[2] - s8.oppPos[2];
                s8.opponent.distance = f1;
                s8.opponent.distSq = f1 * f1;
                s8.faceTarget(VectorMath.tmpA);
                s8.motion.setTarget(s8.oppGoal[0], s8.oppGoal[2]);
                return;
            }

            case 9:
                // Forces WalkState unless already in it (id 1).
                if(curState.id != 1)
                {
                    nextState = states[1];
                }
                return;
            }
        }
        // Reached for aiState values with no case above, for cases 2 and 3, which break, and
        // whenever the opponent is off track 0.
        applyCommand();
    }

    /**
     * Per-tick dispatcher for scripted aiState values; 10, 12 and 13 do nothing, and unlisted
     * values go to applyCommand.
     */
    public final void runState()
    {
        switch(aiState)
        {
        case 10:
            return;

        default:
            applyCommand();
            return;

        case 20:
            applyCommand();
            return;

        case 21:
            // On reaching goal, mode 2 pauses into state 27 and narrows inputMask, while other
            // modes wait in 25; both return to WalkState and target (0, -34).
            if(isInGoal())
            {
                if(mode == 2)
                {
                    GameScene.replayFlag = true;
                    GameScene.pausedFlag = true;
                    aiState = 27;
                    inputMask = 262208;
                } else
                {
                    aiState = 25;
                    ((WalkState) states[1]).steps = 0;
                }
                selectDefaultState();
                motion.setTarget(0.0F, -34F);
                return;
            } else
            {
                updateCombat();
                return;
            }

        case 25:
            WalkState mv;
            // steps++ counts from zero, so the test first passes on the eighth tick; the finish
            // also waits for the opponent to cheer.
            if((mv = (WalkState) states[1]).steps++ >= 7 && opponent.cheering)
            {
                goFinish();
                aiState = 10;
                opponent.cheering = false;
            }
            break;

        case 26:
            if(((WalkState) states[1]).steps++ >= 7)
            {
                goDefend();
                opponent.cheering = false;
                aiState = 10;
                return;
            }
            break;

        case 27:
            // Needs readPendingAction to return exactly 2 while the opponent cheers.
            if(readPendingAction() == 2 && opponent.cheering)
            {
                goFinish();
                opponent.cheering = false;
                aiState = 10;
            }
            break;

        case 29:
            if(isStill(vel) && distance <= 3F)
            {
                // nextInt(100) <= 40 covers 41 of 100 values, so evade is chosen 41% of the time.
                if(rng.nextInt(100) <= 40)
                {
                    goEvade();
                    aiState = 15;
                } else
                {
                    goParry();
                    aiState = 14;
                }
                return;
            } else
            {
                decideWith(true, true);
                return;
            }

        case 30:
            // Post-increment: with stepCount 3 the test passes on the fifth tick (stepIndex 4 >
            // 3), after which state 11 re-plans.
            if(stepIndex++ > stepCount)
            {
                aiState = 11;
            }
            break;

        case 17:
            // Stopped within 5 of origin: goal resets to origin and a parry starts; case 18
            // mirrors this with evade and centerZone.
            if(isStill(vel) && distance <= 5F)
            {
                setGoal(Hopper.origin);
                goParry();
                aiState = 14;
                return;
            }
            if(stillNear())
            {
                if(nearZone)
                {
                    setGoal(Hopper.origin);
                    goParry();
                    aiState = 14;
                    return;
                } else
                {
                    decideWith(true, false);
                    return;
                }
            }
            break;

        case 18:
            if(isStill(vel) && distance <= 5F)
            {
                setGoal(Hopper.origin);
                goEvade();
                aiState = 15;
                return;
            }
            if(stillNear())
            {
                if(centerZone)
                {
                    setGoal(Hopper.origin);
                    goEvade();
                    aiState = 15;
                    return;
                } else
                {
                    decideWith(true, false);
                    return;
                }
            }
            break;

        case 35:
            if(isAtEdge())
            {
                startRetreat();
                setGoal(Hopper.origin);
                return;
            } else
            {
                updateCombat();
                return;
            }

        case 19:
            handleIdle();
            return;

        case 22:
            handleIdle();
            return;

        case 11:
            Fighter s;
            // Waits until aim is reached or the Steerer sets dirty bit 4, then re-plans without
            // retreat and moves to 29.
            if((s = this).isNear(s.pos, s.aim) || (s.motion.dirty & 4) != 0)
            {
                decideWith(false, true);
                aiState = 29;
                return;
            }
            break;

        case 12:
            return;

        case 13:
            return;

        case 14:
            watchOpponent();
            return;

        case 15:
            watchOpponent();
            return;
        }
    }

    /**
     * aim is reset to the current position so the next isNear(pos, aim) check fires and re-plans
     * toward the new goal.
     */
    public final void setGoal(float g[])
    {
        goal[0] = g[0];
        goal[2] = g[2];
        aim[0] = pos[0];
        aim[2] = pos[2];
        motion.setTarget(g[0], g[2]);
    }

    /**
     * x at or beyond ±50 is an edge. Otherwise depths at or below -80 are not, depths above -60
     * are, and the band between counts as edge outside a 20-unit circle around (0, -80). Example:
     * (15, -70) gives 100 + 225 = 325, inside; (18, -65) gives 225 + 324 = 549, an edge.
     */
    private boolean isAtEdge()
    {
        if(pos[0] <= -50F)
        {
            return true;
        }
        if(pos[0] >= 50F)
        {
            return true;
        }
        if(pos[2] <= -80F)
        {
            return false;
        }
        if(pos[2] > -60F)
        {
            return true;
        }
        float f;
        float f1;
        if((f1 = (f = pos[2] + 80F) * f + pos[0] * pos[0]) > 400F)
        {
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * aiState 22 sends both fighters to fixed points. Otherwise the opponent is frozen while ai is
     * alive, and a waiting ai makes this fighter run 60 units: along heading when near the front
     * and either in a different turn bucket or no closer than the opponent, outward when the
     * fighters are on opposite x sides, and on the same side the outer one steps 60 out while the
     * inner crosses 120 the other way.
     */
    public final void chooseMove()
    {
        if(aiState == 22)
        {
            runTo(0.0F, -76F, (byte) 21);
            if(!cheering && opponent.aiState != 20)
            {
                opponent.frozen = false;
                opponent.requested = false;
                opponent.placeAt(0.0F, -34F, (byte) 20);
            }
        } else
        {
            if(ai.alive)
            {
                opponent.frozen = true;
            } else
            {
                opponent.frozen = false;
            }
            opponent.requested = false;
            requested = false;
            if(!ai.waiting)
            {
                goWalk();
                runTo(Hopper.origin[0], Hopper.origin[2], (byte) 11);
                return;
            }
            Fighter self = this;
            byte lc = opponent.turnBucket;
            byte rc = self.turnBucket;
            if(self.pos[2] >= -80F && (lc != rc || self.distance >= self.opponent.distance))
            {
                self.goal[0] = self.pos[0] + self.heading[0] * 60F;
                self.goal[2] = self.pos[2] + self.heading[2] * 60F;
            } else
            if(self.pos[0] * self.opponent.pos[0] < 0.0F)
            {
                if(self.pos[0] > 0.0F)
                {
                    self.goal[0] = self.pos[0] + 60F;
                } else
                {
                    self.goal[0] = self.pos[0] - 60F;
                }
                self.goal[2] = self.pos[2];
            } else
            {
                if(self.pos[0] >= 0.0F)
                {
                    if(self.pos[0] >= self.opponent.pos[0])
                    {
                        self.goal[0] = self.pos[0] + 60F;
                    } else
                    {
                        // Example: x 10 with the opponent at 30 is the inner one, so goal x is
                        // -110; update and applyFrame stop movement at ±70.
                        self.goal[0] = self.pos[0] - 120F;
                    }
                } else
                if(self.pos[0] <= self.opponent.pos[0])
                {
                    self.goal[0] = self.pos[0] - 60F;
                } else
                {
                    self.goal[0] = self.pos[0] + 120F;
                }
                self.goal[2] = self.pos[2];
            }
            runTo(goal[0], goal[2], (byte) 35);
            return;
        }
    }

    /**
     * checkTrigger runs only when ai.roundOver; a result of 2 also re-plans through chooseMove,
     * and any non-zero result ends the tick. With nothing triggered, goal follows aiTarget, and
     * once it is reached the fighter returns to WalkState.
     */
    private void handleIdle()
    {
        Fighter self = this;
        int mode2;
        if(!ai.roundOver)
        {
            mode2 = 0;
        } else
        {
            int res;
            if((res = self.checkTrigger()) == 2)
            {
                self.chooseMove();
            }
            mode2 = res;
        }
        int res2 = mode2;
        if(4 == res2)
        {
            return;
        }
        if(res2 != 0)
        {
            return;
        }
        if(!isNear(goal, aiTarget))
        {
            setGoal(aiTarget);
        } else
        {
            if(isInGoal())
            {
                selectDefaultState();
                return;
            }
        }
        updateCombat();
    }

    private boolean isInGoal()
    {
        if(isNear(pos, goal))
        {
            return true;
        }
        return false;
    }

    /**
     * Writes the point 12 units short of the opponent along forward.
     */
    private void placeBehind(final float out[])
    {
        float dist;
        float f = (dist = opponent.distance) - 12F;
        out[0] = f * forward[0];
        out[2] = f * forward[2] + groundY;
    }

    /**
     * vel becomes the offset to t and stays set even when the move is skipped for a squared length
     * of 0.2 or less. Otherwise Steerer flag 8 is cleared, flag 1 set, path mode 32 chosen and
     * MoveState requested in its state 3.
     */
    private void faceTarget(final float t[])
    {
        vel[0] = t[0] - pos[0];
        vel[2] = t[2] - pos[2];
        float lenSq;
        if((lenSq = vel[0] * vel[0] + vel[2] * vel[2]) <= 0.2F)
        {
            return;
        }
        motion.flags &= 0xfffffff6;
        motion.flags |= 1;
        motion.pathMode = 32;
        Fighter self = this;
        if(curState.id == 4)
        {
            // Already in MoveState: it is re-requested in state 3, except on track 6 where only
            // landed is cleared.
            if(self.curFrame.trackCount != 6)
            {
                self.nextState = self.curState;
                ((MoveState) self.nextState).state = 3;
            } else
            if(self.curFrame.trackCount == 6)
            {
                ((MoveState) self.curState).landed = false;
            }
        } else
        {
            self.nextState = self.states[4];
            ((MoveState) self.nextState).state = 3;
        }
    }

    /**
     * True when headingDot is at least 0.93 and this fighter is not farther from origin than the
     * opponent.
     */
    private boolean isLeading()
    {
        if(headingDot >= 0.93F)
        {
            if(distance > opponent.distance)
            {
                return false;
            } else
            {
                return true;
            }
        } else
        {
            return false;
        }
    }

    /**
     * When the opponent is within 28 of origin (distance minus 20 at most 8), goal lies 12 units
     * from origin on the side given by the opponent's turnStep, as (0.766, 0.64) has length about
     * 1. Otherwise goal lies distance minus 20 along forward, pulled to 95..97.5 when 100 or more.
     * placeAt then records it with aiState 31 without starting a walk.
     */
    public final void chooseCircleTarget()
    {
        Fighter self = this;
        float dist;
        if((dist = opponent.distance - 20F) <= 8F)
        {
            float d1 = dist;
            Fighter s = self;
            float zOff = 0.64F;
            float xSign;
            if(s.opponent.turnStep >= 5)
            {
                xSign = -0.766F;
            } else
            {
                xSign = 0.766F;
            }
            float radius = 12F;
            s.goal[0] = xSign * radius + Hopper.origin[0];
            s.goal[2] = zOff * radius + Hopper.origin[2];
            int hit;
            // If that goal matches aim, the fighter turns to face the opponent instead.
            if(s.isNear(s.goal, s.aim))
            {
                s.motion.setTarget(s.opponent.pos[0], s.opponent.pos[2]);
                hit = 1;
            } else
            {
                hit = 0;
            }
        } else
        {
            if(self.opponent.distance > 75F)
            {
                if(dist >= 100F)
                {
                    dist = 100F - (self.rng.nextFloat() + 1.0F) * 2.5F;
                }
                self.goal[0] = dist * self.forward[0];
                self.goal[2] = dist * self.forward[2] + groundY;
            } else
            {
                self.goal[0] = dist * self.forward[0];
                self.goal[2] = dist * self.forward[2] + groundY;
            }
        }
        placeAt(goal[0], goal[2], (byte) 31);
    }

    /**
     * True when leading, range is at most 1024 and velocityDot is negative.
     */
    public final boolean isDominant()
    {
        if(isLeading() && range <= 1024F && velocityDot < 0.0F)
        {
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Hands ai to this fighter only when the opponent carries it on track 8 or 0, velocityDot is
     * not positive and dist2 is under 225, returning 1; every other case returns 2. chasing and
     * committed are cleared first, so a 2 leaves both false.
     */
    private int pickTurn()
    {
        opponent.chasing = false;
        committed = false;
        int oppCode = opponent.curFrame.trackCount;
        if(opponent.carrying && (oppCode == 8 || oppCode == 0))
        {
            if(velocityDot > 0.0F)
            {
                return 2;
            }
            if(dist2 >= 225F)
            {
                return 2;
            }
            streak = 0;
            opponent.streak = 0;
            ai.releaseTrack();
            ai.clearFlags();
            ai.bind(this);
            ai.respawn();
            opponent.chasing = true;
            committed = true;
            if(!isAtEdge())
            {
                ai.waiting = true;
            }
            return 1;
        }
        return 2;
    }

    /**
     * Used when |x| is 35 or more; bit1 is the bit for this fighter's side of x and bit2 the
     * other. With bit1 set, z at least -90 or time at or before pivotFrame keeps bit1 and adds 8,
     * otherwise only 8 comes back. Flags holding 8 or 4 pass through unchanged, and most paths set
     * opponent aiState 5.
     */
    private byte maybeCounter(float x, float z, byte flags, byte bit1, byte bit2)
    {
        if((flags & bit1) != 0)
        {
            if(z >= -90F)
            {
                opponent.aiState = 5;
                return (byte) (bit1 | 8);
            }
            if(curFrame.time <= pivotFrame)
            {
                opponent.aiState = 5;
                return (byte) (bit1 | 8);
            }
            opponent.aiState = 5;
            return 8;
        }
        if((flags & 8) != 0)
        {
            if(curFrame.time <= pivotFrame)
            {
                if(x < 0.0F)
                {
                    x = -x;
                }
                if(x <= 60F)
                {
                    opponent.aiState = 5;
                } else
                {
                    opponent.aiState = 5;
                }
            } else
            {
                opponent.aiState = 5;
            }
            return flags;
        }
        if((flags & 4) != 0)
        {
            if(curFrame.time <= pivotFrame)
            {
                if(x < 0.0F)
                {
                    x = -x;
                }
                if(x <= 60F)
                {
                    opponent.aiState = 5;
                } else
                {
                    opponent.aiState = 5;
                }
            } else
            {
                opponent.aiState = 5;
            }
            return flags;
        }
        if((flags & bit2) != 0)
        {
            opponent.aiState = 5;
        }
        return flags;
    }

    /**
     * chooseAction passes z as the first argument, so -125 is a depth limit. With bit1 set any 4
     * or 8 bits are kept; otherwise depth at or below -125 or time at or after pivotFrame gives 8,
     * else 8 plus bit1. Bits 8 and 4 set opponent aiState 7 and collapse to 8 or 4.
     */
    private byte maybeBlock(float x, byte flags, byte bit1, byte bit2)
    {
        if((flags & bit1) != 0)
        {
            byte kept;
            if((kept = (byte)(flags & 12)) != 0)
            {
                opponent.aiState = 5;
                return kept;
            }
            if(x <= -125F)
            {
                opponent.aiState = 5;
                return 8;
            }
            if(curFrame.time >= pivotFrame)
            {
                opponent.aiState = 5;
                return 8;
            }
            opponent.aiState = 5;
            return (byte) (8 | bit1);
        }
        if((flags & 8) != 0)
        {
            if(curFrame.time >= pivotFrame)
            {
                opponent.aiState = 7;
                return 8;
            }
            opponent.aiState = 7;
            return 8;
        }
        if((flags & bit2) != 0)
        {
            opponent.aiState = 5;
            return flags;
        }
        if((flags & 4) != 0)
        {
            if(curFrame.time >= pivotFrame)
            {
                opponent.aiState = 7;
                return 4;
            }
            opponent.aiState = 7;
            return 4;
        } else
        {
            return flags;
        }
    }

    /**
     * Within 20 units of centre the flags stay and the opponent moves to aiState 8.
     */
    private byte idleAction(byte flags)
    {
        opponent.aiState = 8;
        return flags;
    }

    /**
     * Splits by x: 35 or more out uses maybeCounter, 20 to 35 maybeBlock, nearer idleAction; bit1
     * is 2 on the positive side and 1 on the negative.
     */
    private byte chooseAction(float x, float z, byte flags)
    {
        if(x >= 0.0F)
        {
            if(x >= 35F)
            {
                return maybeCounter(x, z, flags, (byte) 2, (byte) 1);
            }
            if(x >= 20F)
            {
                return maybeBlock(z, flags, (byte) 2, (byte) 1);
            } else
            {
                return idleAction(flags);
            }
        }
        if(x <= -35F)
        {
            return maybeCounter(x, z, flags, (byte) 1, (byte) 2);
        }
        if(x <= -20F)
        {
            return maybeBlock(z, flags, (byte) 1, (byte) 2);
        } else
        {
            return idleAction(flags);
        }
    }

    /**
     * Sound is muted and ai is bound to this fighter in every case. A dead ai clears waiting and
     * both streaks; a live ai at the edge or on the right HUD freezes the opponent and extends
     * this fighter's streak while resetting the opponent's.
     */
    public final void recordAi()
    {
        GameScene.soundMuted = true;
        if(!ai.alive)
        {
            ai.waiting = false;
            streak = 0;
            opponent.streak = 0;
        } else
        if(isAtEdge() || scene.rightHud == this)
        {
            ai.waiting = false;
            opponent.frozen = true;
            streak++;
            opponent.streak = 0;
        }
        ai.bind(this);
    }

    /**
     * Codes: 4 when either fighter carries; 0 for nothing (dist2 at least 144, a spawned ai under
     * the other HUD in subPhase 2, or an ai state other than 1 or 5); 1 or 2 for ai state 1, split
     * by ai height against origin; 3 for ai state 5 after targeting the board and requesting
     * PhaseHandler state 1.
     */
    private int checkTrigger()
    {
        if(!carrying && !opponent.carrying)
        {
            if(dist2 >= 144F)
            {
                return 0;
            }
            if(ai.spawned && scene.rightHud != this && scene.subPhase == 2)
            {
                return 0;
            }
            if(ai.state == 1)
            {
                if(ai.position[1] >= Hopper.origin[1])
                {
                    recordAi();
                    goDodgeB();
                    return 1;
                } else
                {
                    recordAi();
                    goWalk();
                    return 2;
                }
            } else
            if(ai.state == 5)
            {
                recordAi();
                Fighter self = this;
                GameScene m1;
                Hopper k1 = (m1 = (GameScene) self.world).board;
                self.motion.setTarget(k1.position[0], k1.position[2]);
                self.nextState = self.states[5];
                ((PhaseHandler) self.nextState).state = 1;
                return 3;
            }
            return 0;
        } else
        {
            return 4;
        }
    }

    /**
     * The window is half-open: time from lowFrame up to but not including highFrame, both set
     * in onExit or copied by bind.
     */
    private void handleTurnEnd()
    {
        // charged and fleeing reset on each call and are set only inside the window; the dodge
        // request follows either way.
        charged = false;
        opponent.fleeing = false;
        strikeReady = true;
        AnimFrame oppFrame;
        // opponent is inside the active window of its frame 21 animation
        if(isDominant() && (oppFrame = opponent.curFrame).trackCount == 21 && oppFrame.time >= lowFrame && oppFrame.time < highFrame)
        {
            charged = true;
            opponent.fleeing = true;
        }
        goDodge();
    }

    /**
     * Returns true when the held mask bits were handled. A frozen fighter dodges with
     * pendingAction 4 unless the opponent is in BlockState (id 0), which takes the turn-end path;
     * a requested fighter acts on checkTrigger, where 0 and 4 fall back to pendingAction 2;
     * otherwise a live ai picks between turn end and pendingAction 2.
     */
    public final boolean handleInput()
    {
        boolean pressed;
        if(pressed = (heldBits & 0x40040) != 0)
        {
            if(frozen)
            {
                if(opponent.curState.id != 0)
                {
                    // pickTurn's result is not used here; it only hands over ai when its
                    // conditions hold.
                    pickTurn();
                    int i2 = 0;
                    goDodgeC();
                    return true;
                } else
                {
                    handleTurnEnd();
                    return true;
                }
            }
            if(requested)
            {
                int code;
                if((code = checkTrigger()) != 0 && code != 4)
                {
                    GameScene.soundMuted = true;
                    if(ai.alive)
                    {
                        opponent.frozen = true;
                        opponent.aiState = 31;
                    }
                } else
                {
                    goDodgeB();
                }
                return true;
            }
            if(ai.alive)
            {
                if(opponent.curState.id == 0)
                {
                    handleTurnEnd();
                } else
                {
                    goDodgeB();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * True when farther from origin than the opponent or when range is 1225 or more.
     */
    public final boolean isExposed()
    {
        if(distance > opponent.distance)
        {
            return true;
        }
        if(range >= 1225F)
        {
            return true;
        } else
        {
            return false;
        }
    }

    public final void selectDefaultState()
    {
        nextState = states[1];
    }

    /**
     * Same ActionState setup as runTo, without a target or aiState.
     */
    public final void goDefend0()
    {
        nextState = states[2];
        motion.pathMode = 1;
        motion.speed = 1.0F;
    }

    /**
     * Requests ActionState toward (x, z), copying the Steerer flags with bit 8 into that state
     * before setting bit 8 on the Steerer, and records code as aiState; placeAt records the same
     * goal without moving.
     */
    public final void runTo(final float x, final float z, final byte code)
    {
        goal[0] = x;
        goal[2] = z;
        aim[0] = pos[0];
        aim[2] = pos[2];
        float z2 = z;
        float x2 = x;
        Fighter self = this;
        self.nextState = self.states[2];
        self.motion.setTargetXZ(x2, z2);
        ((ActionState) self.states[2]).flags = (byte)(self.motion.flags | 8);
        self.motion.flags |= 8;
        self.motion.pathMode = 1;
        self.motion.speed = 1.0F;
        aiState = code;
    }

    public final void placeAt(final float x, final float z, final byte code)
    {
        aiState = code;
        goal[0] = x;
        goal[2] = z;
        aim[0] = pos[0];
        aim[2] = pos[2];
    }

    /**
     * On track 0 the current state is taken to be the ActionState and resumed in place with
     * timeScale reset; otherwise ActionState is requested. Either way the Steerer targets (x, z)
     * with bit 8, path mode 1 and speed 1.
     */
    public final void walkTo(float x, float z)
    {
        Fighter self = this;
        if(curFrame.trackCount == 0)
        {
            ((ActionState) self.curState).waiting = false;
            self.timeScale = 1.00001F;
        } else
        {
            self.nextState = self.states[2];
        }
        ((ActionState) self.states[2]).flags = (byte) (self.motion.flags | 8);
        self.motion.flags |= 8;
        self.motion.pathMode = 1;
        self.motion.speed = 1.0F;
        motion.setTargetXZ(x, z);
    }

    public final void goWalk()
    {
        nextState = states[1];
    }

    /**
     * MoveState in its state 1, aimed at the opponent.
     */
    public final void goRecover()
    {
        nextState = states[4];
        ((MoveState) nextState).state = 1;
        motion.setTarget(opponent.pos[0], opponent.pos[2]);
    }

    /**
     * Targets origin, requests BlockState and ORs 2 into the shared stageCode, keeping bits set
     * earlier; goParry and goEvade overwrite it with 1 and 4 instead.
     */
    public final void goDefend()
    {
        motion.setTarget(Hopper.origin[0], Hopper.origin[2]);
        nextState = states[0];
        stageCode |= 2;
        motion.atTarget = true;
    }

    public final void goParry()
    {
        nextState = states[0];
        stageCode = 1;
    }

    public final void goEvade()
    {
        nextState = states[0];
        stageCode = 4;
    }

    /**
     * PhaseHandler in its state 16.
     */
    public final void goFinish()
    {
        nextState = states[5];
        ((PhaseHandler) nextState).state = 16;
    }

    /**
     * Measures how far a clip moves the root in z: the skeleton is posed at time 0 and at the
     * clip's duration, and the absolute difference becomes travel with flag 4 set. Example: z 2 at
     * the start and -18 at the end gives travel 20. The frame is stopped again afterwards.
     */
    private void loadFrameTrack(AnimFrame f)
    {
        f.start();
        skeleton.animate(0);
        skeleton.getTranslation(VectorMath.tmpA);
        float startZ = VectorMath.tmpA[2];
        skeleton.animate(f.duration);
        skeleton.getTranslation(VectorMath.tmpA);
        f.stop();
        float travel;
        if((travel = VectorMath.tmpA[2] - startZ) < 0.0F)
        {
            travel = -travel;
        }
        f.travel = travel;
        f.flags |= 4;
    }

    /**
     * The second argument is not read; the third becomes anchor z, and since pos is the anchor,
     * heading is recomputed from the new spot. Velocity is zeroed and body moved directly.
     */
    public final void setPosition(final float x, final float z, final float y)
    {
        Steerer m = motion;
        float y2 = y;
        float zero = 0.0F;
        float x2 = x;
        Steerer m2 = m;
        m.anchor[0] = x2;
        m2.anchor[1] = zero;
        m2.anchor[2] = y2;
        float ftmp[] = m2.velocity;
        float gtmp[] = m2.velocity;
        m2.velocity[2] = 0.0F;
        gtmp[1] = 0.0F;
        ftmp[0] = 0.0F;
        body.setTranslation(x, 0.0F, y);
        setHeadingTo(pos);
    }

    /**
     * Applies the turn to body at once and clears dirty afterwards.
     */
    public final void faceTowards(float x, float z)
    {
        motion.setTarget(x, z);
        motion.updateHeading();
        if((motion.dirty & 1) != 0)
        {
            body.setTransform(motion.transform);
        }
        motion.dirty = 0;
    }

    public final void setMode(final byte mode)
    {
        motion.setMoveMode(mode);
        motion.updateHeading();
        if((motion.dirty & 1) != 0)
        {
            body.setTransform(motion.transform);
        }
        motion.dirty = 0;
    }

    /**
     * Must run after opponent and ai are assigned: caches their arrays, enters every state and the
     * controller, then updates the controller and current state once and places the mesh. Needs
     * the type 1 states array and a controller.
     */
    public final void refresh()
    {
        if(opponent != null)
        {
            oppPos = opponent.pos;
            oppVel = opponent.vel;
            oppDir = opponent.motionPos;
            forward = opponent.heading;
            oppGoal = opponent.stepPos;
        }
        aiTarget = ai.position;
        states[5].enter();
        states[4].enter();
        states[3].enter();
        states[1].enter();
        states[2].enter();
        states[0].enter();
        controller.enter();
        controller.update();
        curState.update();
        applyPos();
    }

    /**
     * Releases each state and the controller, empties the frames' track lists and nulls every
     * reference, including the Steerer's arrays; any later call on this fighter meets nulls.
     */
    public final void dispose()
    {
        body = null;
        skeleton = null;
        mesh = null;
        opponent = null;
        holdNode = null;
        curFrame = null;
        overlayFrame = null;
        nextFrame = null;
        queuedFrame = null;
        animA = null;
        animB = null;
        world = null;
        if(states != null)
        {
            for(int i1 = 0; i1 < states.length; i1++)
            {
                states[i1].release();
                states[i1] = null;
            }

        }
        if(frames != null)
        {
            for(int i1 = 0; i1 < frames.length; i1++)
            {
                AnimationSet node;
                (node = frames[i1]).source = null;
                node.owner = null;
                if(node.tracks != null)
                {
                    node.tracks.removeAllElements();
                    node.tracks = null;
                }
                frames[i1] = null;
            }

        }
        states = null;
        nextState = null;
        curState = null;
        frames = null;
        world = null;
        skeleton = null;
        holdNode = null;
        if(controller != null)
        {
            controller.release();
            controller = null;
        }
        Steerer m1;
        (m1 = motion).host = null;
        m1.position = null;
        m1.direction = null;
        m1.anchor = null;
        m1.lastPos = null;
        m1.velocity = null;
        m1.moveVector = null;
        m1.transform = null;
        motion = null;
        pos = null;
        stepPos = null;
        aim = null;
        axisFwd = null;
        axisSide = null;
        vel = null;
        motionPos = null;
        motionDir = null;
        forward = null;
        oppPos = null;
        oppVel = null;
        oppDir = null;
        oppGoal = null;
        goal = null;
        aiTarget = null;
        ai = null;
        rng = null;
        scene = null;
    }

    public final Object3D getModel()
    {
        return skeleton;
    }

    public final AnimationSet createNode()
    {
        return new AnimFrame();
    }

    /**
     * Loader callback per clip: type 1 stores it in frames by trackCount, type 3 keeps it as
     * curFrame and poses the skeleton at time 0.
     */
    public final void onUpdate(AnimationSet node)
    {
        switch(type)
        {
        default:
            break;

        case 1:
            frames[node.trackCount] = (AnimFrame) node;
            break;

        case 3:
            curFrame = (AnimFrame) node;
            skeleton.animate(0);
            break;
        }
    }

    /**
     * Type 1 creates both controllers and sizes frames from the loader's count before onUpdate
     * fills it.
     */
    public final void onEnter(AnimLoader data)
    {
        if(type == 1)
        {
            animA = new AnimationController();
            animB = new AnimationController();
            frames = new AnimFrame[data.count];
        }
    }

    /**
     * Type 1 post-processes each loaded frame by track number, setting flag 1, flag 32, a
     * root-travel measurement, or the pivot and window values; type 3 adopts the loader's
     * controller and starts its single frame.
     */
    public final void onExit(AnimLoader data)
    {
        switch(type)
        {
        case 2:
        default:
            break;

        case 1:
            Fighter self = this;
            for(int i1 = 0; i1 < self.frames.length; i1++)
            {
                AnimFrame f1;
                switch((f1 = self.frames[i1]).trackCount)
                {
                case 3:
                    f1.flags |= 1;
                    break;

                case 4:
                    f1.flags |= 1;
                    break;

                case 8:
                    f1.flags |= 1;
                    break;

                case 13:
                    f1.flags |= 1;
                    break;

                case 14:
                    f1.flags |= 1;
                    break;

                case 15:
                    f1.flags |= 1;
                    break;

                case 16:
                    f1.flags |= 1;
                    break;

                case 17:
                    f1.flags |= 1;
                    break;

                case 21:
                    f1.flags |= 1;
                    break;

                case 0:
                    // The shift halves the duration, rounding down: 75 gives 37.
                    self.pivotFrame = f1.duration >> 1;
                    break;

                case 25:
                    f1.flags |= 32;
                    break;

                case 10:
                    f1.flags |= 32;
                    break;

                case 6:
                    self.loadFrameTrack(f1);
                    break;

                case 5:
                    self.loadFrameTrack(f1);
                    break;

                case 24:
                    self.loadFrameTrack(f1);
                    break;

                case 9:
                    self.loadFrameTrack(f1);
                    break;

                case 28:
                    f1.flags |= 1;
                    break;

                case 27:
                    f1.flags |= 1;
                    break;

                // A fighter copied by bind is not loaded, so bind copies this window from its source.
                case 22:
                    lowFrame = 80;
                    highFrame = f1.duration;
                    break;
                }
            }

            skeleton.animate(0);
            break;

        case 3:
            animA = data.controller;
            curFrame.start();
            break;
        }
    }

    /**
     * Loads the first object of meshPath as the skinned body with its skeleton, then textures
     * appearance 0 from texPath. Types 1 and 3 move that appearance to layer 10; type 1 also looks
     * up holdNode in the skeleton and takes compositing and polygon modes from the GameScene.
     */
    public final void onSceneData(String meshPath, String texPath)
    {
        try
        {
            body = (SkinnedMesh) Loader.load(meshPath)[0];
        } catch(IOException e1)
        {
            IOException e2 = e1;
            e1.printStackTrace();
        }
        skeleton = body.getSkeleton();
        Appearance appearance = body.getAppearance(0);
        try
        {
            Image image = Image.createImage(texPath);
            Image2D d1 = new Image2D(99, image);
            Texture2D d2 = new Texture2D(d1);
            appearance.setTexture(0, d2);
            d2.setBlending(228);
        } catch(IOException e1)
        {
            IOException e2 = e1;
            e1.printStackTrace();
        }
        if(type == 3)
        {
            appearance.setLayer(10);
        }
        if(type == 1)
        {
            skeleton = body.getSkeleton();
            skeleton.find(106);
            holdNode = (Group) skeleton.find(109);
            GameScene match1 = (GameScene) world;
            appearance.setLayer(10);
            appearance.setCompositingMode(match1.blendNormal);
            appearance.setPolygonMode(match1.polygonMode);
        }
    }

    public final void setup()
    // loads the mesh from file, adds it to the scene group and textures it
    {
        try
        {
            mesh = (Mesh) Loader.load("/8003")[0];
        } catch(IOException e1)
        {
            IOException e2 = e1;
            e1.printStackTrace();
        }
        GameScene match1;
        (match1 = (GameScene)world).world.addChild(mesh);
        if(kind == 1)
        {
            match1.applyTexture((short) 8005, mesh, (byte) 6);
        } else
        {
            match1.applyTexture((short) 8004, mesh, (byte) 6);
        }
    }
    /**
     * False only for type 1.
     */
    public final boolean isActive()
    {
        if(type == 1)
        {
            return false;
        } else
        {
            return true;
        }
    }

    /**
     * Tracks 1, 2, 22 and 23 play on animB, the other tracks from 0 to 29 on animA, and anything
     * else gets null. Track 22, whose window onExit records, therefore runs on animB.
     */
    public final AnimationController newController(AnimationSet node)
    {
        switch(node.trackCount)
        {
        case 1:
        case 2:
        case 22:
        case 23:
            return animB;

        case 0:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
        case 15:
        case 16:
        case 17:
        case 18:
        case 19:
        case 20:
        case 21:
        case 24:
        case 25:
        case 26:
        case 27:
        case 28:
        case 29:
            return animA;
        }
        return null;
    }

    /**
     * Gives ai to each state that uses it; needs the type 1 states array, and the controller
     * receives it only when its id is 1.
     */
    public final void bindBrain(final Hopper ai)
    {
        this.ai = ai;
        ((WalkState) states[1]).ball = ai;
        ((ActionState) states[2]).target = ai;
        ((BlockState) states[0]).ball = ai;
        ((InputState2) states[3]).ball = ai;
        ((PhaseHandler) states[5]).ball = ai;
        if(controller.id == 1)
        {
            ((StateController) controller).hopper = ai;
        }
    }

    /**
     * pendingAction is static and shared by every InputState2: goDodge sets 1, goDodgeB 2 and
     * goDodgeC 4.
     */
    public final void goDodge()
    {
        nextState = states[3];
        InputState2.pendingAction = 1;
    }

    private void goDodgeB()
    {
        nextState = states[3];
        InputState2.pendingAction = 2;
    }

    private void goDodgeC()
    {
        nextState = states[3];
        InputState2.pendingAction = 4;
    }

    /**
     * In world 4 with subPhase 6, the opponent switches to aiState 23, where applyCommand targets
     * ai.position.
     */
    public final void checkBonus()
    {
        if(world.id == 4 && ((GameScene) world).subPhase == 6)
        {
            opponent.aiState = 23;
        }
    }

    /**
     * i1 is the percent chance of a low option (high false), and i3 and i2 are the two thresholds
     * for the zone roll. A streak above 2, or a side 2 fighter with time strictly between 200 and
     * 310, makes the option high. A zone roll at most i3 gives 1 if high and 2 if low, up to i2
     * gives 5 if high and 6 or 7 on a coin toss if low, and above i2 gives 3 or 4. Example: z
     * above -30 gives i1 0 and thresholds -1, so high and zone 3.
     */
    public final void chooseBlockOption(BlockState option)
    {
        boolean z;
        int i1;
        int i2;
        int i3;
        z = opponent.isLeading();
        if(pos[2] >= -60F)
        {
            if(pos[2] > -30F)
            {
                i1 = 0;
                i3 = -1;
                i2 = -1;
            } else
            if(pos[2] > -45F)
            {
                i1 = 3;
                i3 = 20;
                i2 = 30;
            } else
            if(z)
            {
                i1 = 8;
                if(rng.nextInt(100) > 80)
                {
                    i3 = 20;
                    i2 = 30;
                } else
                {
                    i3 = 40;
                    i2 = 50;
                }
            } else
            {
                i1 = 15;
                if(rng.nextInt(100) > 30)
                {
                    i3 = 40;
                    i2 = 55;
                } else
                {
                    i3 = 50;
                    i2 = 60;
                }
            }
        } else
        {
            int i4 = turnBucket;
            if(turnLeft)
            {
                i4 = 10 - i4;
            }
            if(pos[2] >= -100F)
            {
                if(z)
                {
                    i1 = 15;
                } else
                {
                    i1 = 35;
                }
                i3 = 65;
                i2 = 80;
            } else
            {
                if(z)
                {
                    i1 = 35;
                } else
                {
                    i1 = 65;
                }
                if(distance > 40F)
                {
                    if(i4 > 2)
                    {
                        i3 = 65;
                        i2 = 80;
                    } else
                    {
                        i3 = 65;
                        i2 = 80;
                    }
                } else
                {
                    int i5 = i4;
                    i3 = 65;
                    i2 = 80;
                }
            }
        }
        int i4;
        if(streak <= 2)
        {
            i4 = 100 - i1;
        } else
        {
            i4 = 100;
        }
        int roll = rng.nextInt(100);
        if(side == 2 && curFrame.time < 310 && curFrame.time > 200)
        {
            roll = 0;
        }
        if(roll <= i4)
        {
            option.high = true;
        } else
        {
            option.high = false;
        }
        int roll1;
        if((roll1 = rng.nextInt(100)) <= i3)
        {
            if(option.high)
            {
                option.zone = 1;
                return;
            }
        } else
        {
            if(roll1 <= i2)
            {
                if(option.high)
                {
                    option.zone = 5;
                    return;
                } else
                if(rng.nextInt(2) < 1)
                {
                    option.zone = 6;
                    return;
                } else
                {
                    option.zone = 7;
                    return;
                }
            }
            if(option.high)
            {
                option.zone = 3;
                return;
            }
            option.zone = 4;
            return;
        }
        int i6;
        i6 = 2;
        option.zone = (byte)i6;
        return;
    }

    /**
     * Adds to the ones digit and to one category counter chosen by GameScreen.stateCode: 1 adds 1
     * and counts scores[2] on failure, scores[3] otherwise, or scores[1] once ended; 0 adds 2 and
     * counts scores[2] unless a pending point is consumed; other modes add 1 and count by
     * PuzzleState.patternType, 3 to scores[3], 4 to scores[2], anything else to scores[1].
     */
    public final void advance()
    {
        if(GameScreen.stateCode == 1)
        {
            scoreValues[0]++;
            if(!StateController.ended)
            {
                if(StateController.failed)
                {
                    scores[2]++;
                    return;
                }
                scores[3]++;
                return;
            }
        } else
        if(GameScreen.stateCode == 0)
        {
            scoreValues[0] += 2;
            if(pendingPoint)
            {
                pendingPoint = false;
                return;
            }
            scores[2]++;
            return;
        } else
        {
            scoreValues[0]++;
            if(PuzzleState.patternType == 3)
            {
                scores[3]++;
                return;
            }
            if(PuzzleState.patternType == 4)
            {
                scores[2]++;
                return;
            }
        }
        scores[1]++;
    }

    public final void countThrow()
    {
        scores[3]++;
    }

    /**
     * Carries at most ten per digit on each call, yet scores[0] stays right because a carry leaves
     * the total unchanged. Example: digits 12, 3, 0 become 2, 4, 0 and scores[0] is 42.
     */
    public final void refreshScores()
    {
        if(scoreValues[0] >= 10)
        {
            scoreValues[0] = scoreValues[0] - 10;
            scoreValues[1]++;
        }
        if(scoreValues[1] >= 10)
        {
            scoreValues[1] = scoreValues[1] - 10;
            scoreValues[2]++;
        }
        scores[0] = scoreValues[0] + scoreValues[1] * 10 + scoreValues[2] * 100;
    }

    /**
     * groundY copies Hopper.origin[2] once, when this class initialises, so later changes to
     * origin are not seen here.
     */
    static 
    {
        float afloat[] = new float[4];
        afloat[3] = 1.0F;
        float afloat1[] = new float[] {
            8F, 8F
        };
        stageCode = 0;
        groundY = Hopper.origin[2];
    }
}
