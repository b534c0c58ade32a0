/*
 * Runs one match scene on the M3G API. It builds a World holding a stage, two Fighter objects, a
 * Hopper, a CameraRig and an intro Sprite3D, steps them on each tick and renders the world into a
 * canvas viewport. Set-up is split: updateSelf creates the rendering modes, the first fighter, the
 * Hopper and the music player, and onTick then walks phase 1 (stage and opponent), phase 2
 * (linking and round set-up), phase 3 (choosing a sub-phase) and phase 4 (play).
 * GameScreen.stateCode picks mode 0, 1 or 2, which decides how the countdown runs, how turns pass
 * and which scores are kept. Several timers and flags are static, so every instance shares them
 * and the constructor resets them. onStart2 tears the scene down and hands nextSceneCode to the
 * GameScreen, after which the object cannot be used again.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Sprite3D;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.World;
import javax.microedition.media.Manager;

public final class GameScene extends OverlayView {

    /**
     * Slot numbers handed to the Fighter constructors: A goes to leftPlayer in updateSelf and B to
     * rightPlayer in phase 1. The constructor assigns the same values again.
     */
    private byte playerSlotA = 2;
    private byte playerSlotB = 1;
    public Fighter leftPlayer;
    public Fighter rightPlayer;
    /**
     * setupPlayers and resetAfterWin dereference leftHud and rightHud without checks. Both must
     * therefore be non-null before onTap or a mode 0 timeout reaches those methods.
     */
    public Fighter leftHud;
    public Fighter rightHud;

    // Sprite image resource ids, default and alternate
    private short textureIdDefault = 5122;
    /**
     * In phase 1, textureIdAlt is chosen when the stage layout is 2 and textureIdDefault
     * otherwise. The chosen id n is loaded as the resource "/n".
     */
    private short textureIdAlt = 5126;


    /**
     * Each layout row has twelve entries. Entries 0 to 5 are mesh resource ids for meshSlots 0 to
     * 5, and entry 6 + k is the texture id for slot k. For example, in this row slot 3 loads
     * "/5121" and is textured from "/5117".
     */
    private static short[] meshIdsLayoutA = new short[]{5110, 5111, 5112, 5121, 5116, 5120, 5113, 5113, 5114, 5117, 5118, 5117};

    private static short[] meshIdsLayoutB = new short[]{5105, 5106, 5107, 5121, 5116, 5119, 5108, 5108, 5109, 5117, 5118, 5117};

    private static short[] meshIdsLayoutC = new short[]{5100, 5101, 5102, 5121, 5116, 5120, 5103, 5103, 5104, 5117, 5118, 5117};

    /**
     * loadMeshes skips a slot whose id is zero. With this row only slots 1, 3 and 5 are loaded,
     * and slots 0, 2 and 4 stay null.
     */
    private static short[] meshIdsLayoutD = new short[]{0, 5106, 0, 5121, 0, 5119, 0, 5108, 0, 5117, 0, 5117};

    /**
     * Indexed by the layout number 0 to 2 that phase 1 picks.
     */
    private static short[][] layoutTable = new short[][]{meshIdsLayoutA, meshIdsLayoutB, meshIdsLayoutC};

    /**
     * Used instead of layoutTable when GameScreen.altMeshes is set. Only layout 1 differs, and it
     * takes the sparse row.
     */
    private static short[][] layoutTableAlt = new short[][]{meshIdsLayoutA, meshIdsLayoutD, meshIdsLayoutC};

    // Scene meshes
    private Mesh meshBase;
    private Mesh meshCenter;
    private Mesh meshLeftRing;
    private Mesh meshRightFloor;
    private Mesh meshLeftTrim;
    private Mesh meshRightTrim;

    /**
     * The named mesh fields are still null when this initializer runs, so the array starts as six
     * nulls. loadMeshes fills it, and phase 1 copies the entries back into the named fields.
     */
    private Mesh[] meshSlots = new Mesh[]{meshBase, meshCenter, meshLeftRing, meshRightFloor, meshLeftTrim, meshRightTrim};

    public World world;

    // Sprite and its image
    private Image spriteImage;
    private Sprite3D introSprite;

    private Background background;
    private Graphics3D graphics3D;
    public CompositingMode blendNormal;
    private CompositingMode blendOpaque;
    public PolygonMode polygonMode;
    private CompositingMode blendOverlay;
    private short viewportWidth;
    private short viewportHeight;
    private short screenWidth;
    private short screenHeight;
    public short viewportX;
    public short viewportY;
    public GameScreen game;
    private CameraRig effects;
    /**
     * Set by nextAction or by phase 1, then written to game.pendingSceneId in onStart2.
     */
    private byte nextSceneCode;

    /**
     * Per-slot Appearance layers filled in by the constructor; slot k gets meshLayers[k]. Slot 0
     * uses layer 2, so the intro sprite on layer 1 sits below every stage mesh in M3G's layer
     * order.
     */
    private byte[] meshLayers;
    /**
     * Advanced by advanceTimers and cleared only by resetTimers(true).
     */
    public long timerTotal;

    // Turn timers of both sides in milliseconds
    public long timerLeft;
    /**
     * In tickRound, the side whose clock is running receives elapsedMillis. In mode 0 the other
     * side is set to 0.
     */
    public long timerRight;
    // Global timer and duration limit for round
    private static long timerGlobal;
    /**
     * Wall-clock time of the last advanceTimers call, from which every delta is measured. It must
     * be restarted after any pause (resetTimers, nextAction case 8), or the paused time is added
     * to all three timers.
     */
    public static long lastTickMillis;
    /**
     * Milliseconds per countdown step. updateSelf replaces both with GameScreen.timerA and timerB.
     * Mode 0 uses roundTimeLimit; modes 1 and 2 use roundTimeLimitAlt.
     */
    private static int roundTimeLimit = 1000;
    private static int roundTimeLimitAlt = 350;
    /**
     * Time since the last resetTimers(false). Mode 0 compares it with durationScale.
     */
    private long elapsedMillis;
    public float speedFactor;
    /**
     * Phase 2 sets durationScale to 31 steps in mode 0 and 123 steps in modes 1 and 2, and sets
     * speedFactor to its reciprocal.
     */
    public float durationScale;
    public Hopper board;
    public MusicPlayer soundPlayer;
    private Random random;
    /**
     * phase runs 1 (load stage), 2 (round set-up), 3 (pick sub-phase), 4 (play), then 5 (final
     * scores); onTick has no branch for 5. The meaning of each subPhase value is documented at its
     * branch in onTick.
     */
    public byte phase;
    public byte subPhase;
    public static boolean pausedFlag;
    private boolean roundOver;
    public static boolean replayFlag;
    public static boolean resetFlag;
    private byte sceneCounter;
    /**
     * Starting value of livesB in mode 1, both in phase 2 and in every resetTimers(false).
     */
    private byte defaultLives;
    /**
     * livesA, livesB, ticksA and ticksB are the four digits of the tickRound countdown, most
     * significant first. After a borrow, ticksA restarts at 5 and the other digits at 9.
     */
    public byte livesA;
    public byte livesB;
    public byte ticksA;
    public byte ticksB;

    /**
     * Set when the countdown reaches all zeros. In mode 1 it moves play to subPhase 5, and
     * resetTimers(false) clears it.
     */
    private boolean hitPending;
    /**
     * Filled by snapshotScores, which takes top from scoreValues[1] and bottom from
     * scoreValues[0]. In mode 1, subPhase 5 instead takes the bottom values from scores[0].
     */
    public int scoreLeftTop;
    public int scoreLeftBottom;
    public int scoreRightTop;
    public int scoreRightBottom;
    public long frameCount;
    public static boolean soundMuted;
    public static boolean introDone = true;

    /**
     * Indexed by GameScreen.keyDown for leftPlayer and GameScreen.keyUp for rightPlayer, so both
     * must lie in 0 to 4.
     */
    private static String[] sceneFiles = new String[]{"/chrisgac.sao", "/annygac.sao", "/alicegac.sao", "/dennygac.sao", "/roygac.sao"};

    public Display display;
    /**
     * Holds free memory at the start of updateSelf. Phase 1 subtracts the free memory left after
     * loading, so it ends up holding the bytes consumed; the value is positive when free memory
     * dropped.
     */
    private long freeMemoryStart;


    /**
     * Sets starting values and resets the static timers and flags, which would otherwise carry
     * over from an earlier scene. The canvas is switched to full screen before its width and
     * height are read, so the stored size is the full-screen size. targetFps is 45 during loading;
     * updateSelf raises it to 50 and phase 2 restores defaultFps.
     */
    public GameScene(GameScreen game) {
        super(game, new MatchHud(game));
        this.game = null;


        this.timerTotal = 0L;
        this.elapsedMillis = 0L;
        this.speedFactor = 0.0F;
        this.durationScale = 0.0F;
        this.soundPlayer = null;
        this.phase = 1;
        this.subPhase = 1;
        this.roundOver = false;
        this.sceneCounter = 0;
        this.defaultLives = 2;
        this.hitPending = false;
        this.scoreLeftTop = 0;
        this.scoreLeftBottom = 0;
        this.scoreRightTop = 0;
        this.scoreRightBottom = 0;
        this.active = false;
        game.canvas.setFullScreenMode(true);
        this.graphics3D = Graphics3D.getInstance();
        this.screenWidth = (short) game.canvas.getWidth();
        this.screenHeight = (short) game.canvas.getHeight();
        game.targetFps = 45;
        this.visible = true;
        this.game = game;
        this.board = null;
        this.random = new Random();
        this.leftPlayer = null;
        this.rightPlayer = null;
        this.leftHud = null;
        this.rightHud = null;
        this.playerSlotA = 2;
        this.playerSlotB = 1;
        this.meshLayers = new byte[]{2, 3, 5, 8, 4, 7};
        this.display = Display.getDisplay(this.game.applet);
        this.freeMemoryStart = 0L;
        GameScene scene = this;
        this.timerGlobal = 0L;
        this.lastTickMillis = 0L;
        this.pausedFlag = false;
        scene.roundOver = false;
        this.replayFlag = false;
        this.resetFlag = false;
        this.soundMuted = false;
        this.introDone = true;
    }

    /**
     * Renders the world into the given Graphics, restricted to the viewport computed in
     * updateSelf. The bind, render and release must stay paired, because M3G requires
     * releaseTarget before the Graphics is drawn on again.
     */
    public final void paintSelf(Graphics graphics) {

            this.graphics3D.bindTarget(graphics);
            this.graphics3D.setViewport(this.viewportX, this.viewportY, this.viewportWidth, this.viewportHeight);
            this.graphics3D.render(this.world);
            this.graphics3D.releaseTarget();

    }

    /**
     * Tears down the scene: it detaches textures, empties the mesh slots, closes the MIDI player,
     * disposes the fighters and cuts the Hopper and CameraRig links. It then publishes
     * nextSceneCode, collects garbage and sleeps one second. It nulls meshSlots, game and
     * graphics3D, so it may run only once, and no paint or tick may follow it.
     */
    public final void onStart2() {

            this.active = false;
            this.blendNormal = null;
            this.blendOverlay = null;
            this.polygonMode = null;
            this.blendOpaque = null;
            this.spriteImage = null;
            // meshCenter, meshRightFloor and meshRightTrim come from slots 1, 3 and 5, which every
            // layout row fills, so they are not null-checked. Slots 0, 2 and 4 can be null under
            // the alternate layout 1.
            this.meshCenter.getAppearance(0).setTexture(0, null);
            if (this.meshBase != null) {
                this.meshBase.getAppearance(0).setTexture(0, null);
            }

            if (this.meshLeftTrim != null) {
                this.meshLeftTrim.getAppearance(0).setTexture(0, null);
            }

            if (this.meshLeftRing != null) {
                this.meshLeftRing.getAppearance(0).setTexture(0, null);
            }

            this.meshRightTrim.getAppearance(0).setTexture(0, null);
            this.meshRightFloor.getAppearance(0).setTexture(0, null);

            for (int slot = this.meshSlots.length - 1; slot >= 0; --slot) {
                this.meshSlots[slot] = null;
            }

            this.meshSlots = null;
            this.background = null;
            if (this.soundPlayer != null) {
                MusicPlayer music;
                (music = this.soundPlayer).game = null;
                // Stopping the player may throw. The trace is printed and close still runs, so the
                // MIDI resource is released either way.
                if (music.player != null) {
                    try {
                        music.player.stop();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    music.player.close();
                    music.player = null;
                }

                this.soundPlayer = null;
            }

            // Assumes both fighters exist, which holds once phase 1 has completed.
            this.leftPlayer.dispose();
            this.rightPlayer.dispose();
            this.leftPlayer = null;
            this.rightPlayer = null;

            // Disconnect AI
            Hopper brain;
            (brain = this.board).game = null;
            // Every reference the Hopper holds is dropped one by one, including its track array,
            // so those objects can be collected even while the Hopper itself is still reachable.
            brain.mesh = null;
            brain.random = null;
            brain.targetTransform = null;
            brain.tempTransform = null;
            brain.localTransform = null;

            // Release tracks
            for (int trackIndex = 0; trackIndex < brain.tracks.length; ++trackIndex) {
                brain.tracks[trackIndex] = null;
            }
            brain.tracks = null;
            brain.pendingTrack = null;
            brain.player = null;
            brain.restPosition = null;
            brain.appearance = null;
            brain.texture = null;
            this.board = null;
            this.leftHud = null;
            this.rightHud = null;
            this.meshBase = null;
            this.meshCenter = null;
            this.meshLeftRing = null;
            this.meshRightFloor = null;
            this.meshLeftTrim = null;
            this.meshRightTrim = null;
            this.spriteImage = null;
            this.introSprite = null;
            this.graphics3D = null;
            this.blendNormal = null;
            this.blendOpaque = null;
            this.polygonMode = null;
            this.blendOverlay = null;

            CameraRig helper;
            (helper = this.effects).owner = null;
            helper.cameraNear = null;
            helper.camera = null;
            helper.eyePos = null;
            helper.cameraPos = null;
            helper.lookDir = null;
            helper.crossVec = null;
            helper.quat = null;
            helper.camTransform = null;
            helper.followGroup = null;
            helper.orbitGroup = null;
            helper.delta = null;
            this.effects = null;
            this.random = null;
            this.world = null;
            // Must come before game is nulled; this is how the GameScreen receives the requested
            // next scene.
            this.game.pendingSceneId = this.nextSceneCode;
            this.game = null;
            // Collects garbage and waits one second so the freed models and textures can be
            // reclaimed before the next scene allocates its own. This blocks the calling thread.
            System.gc();

            try {
                Thread.currentThread();
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }


    }



    /**
     * For each of the first ids.length - 6 entries (six for the tables here) with a non-zero id,
     * loadMeshes loads the M3G file "/id" and takes its first root object as a Mesh. It textures
     * that mesh from entry 6 + index, sets the layer from layers and adds the mesh to the world.
     * updateSelf must already have created world, blendOpaque, blendOverlay and polygonMode.
     */
    private void loadMeshes(Mesh[] meshes, short[] ids, byte[] layers) {
        int meshCount = ids.length - 6;
        int index = 0;

        while (index < meshCount) {
            // A zero id leaves meshes[index] as it was (null for a fresh slot array) and adds
            // nothing to the world.
            if (ids[index] != 0) {
                String meshPath = (new StringBuffer("/")).append(ids[index]).toString();

                try {
                    // Loader.load returns the root objects of the file. Only the first is used,
                    // and the cast requires it to be a Mesh.
                    meshes[index] = (Mesh) Loader.load(meshPath)[0];
                } catch (IOException e) {

                    e.printStackTrace();
                }

                // Meshes 2 and 4 get the alpha-blended mode, the others the replace mode
                if (index != 2 && index != 4) {
                    String texturePath = (new StringBuffer("/")).append(ids[6 + index]).toString();

                    try {
                        Image image = Image.createImage(texturePath);
                        // 100 is Image2D.RGBA, so the image's alpha is kept. The texture's 228 is
                        // Texture2D.FUNC_REPLACE, so texel colour replaces the lit colour.
                        Image2D image2D = new Image2D(100, image);
                        Texture2D texture;
                        (texture = new Texture2D(image2D)).setBlending(228);
                        Appearance appearance;
                        (appearance = meshes[index].getAppearance(0)).setLayer(layers[index]);
                        appearance.setTexture(0, texture);
                        // blendOpaque neither tests nor writes depth, so these meshes are ordered
                        // by their layers rather than by depth.
                        appearance.setCompositingMode(this.blendOpaque);
                        appearance.setPolygonMode(this.polygonMode);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {

                    // Slots 2 and 4 go through applyTexture, which is identical apart from using
                    // blendOverlay.
                    this.applyTexture(ids[6 + index], meshes[index], layers[index]);
                }

                // Every loaded mesh joins the world and is drawn until its rendering is disabled,
                // as phase 1 may do for meshLeftRing.
                this.world.addChild(meshes[index]);
            }

            ++index;
        }

    }

    /**
     * Builds the long-lived scene objects: the rendering modes, CameraRig, background, left
     * fighter, Hopper, music player and round intervals. Phase 1 of onTick relies on all of them,
     * so this must run before the first tick.
     */
    public final void updateSelf() {

            this.freeMemoryStart = Runtime.getRuntime().freeMemory();
            // Compute initial viewport dimensions
            this.viewportWidth = (short)this.screenWidth;
            // viewportX and viewportY are not set here. For example, a 240x320 screen with
            // viewportY at 20 gives a 240x280 viewport; with viewportY at 0 it covers the full
            // screen.
            this.viewportHeight = (short)(this.screenHeight - 2 * this.viewportY);
            // Preallocate core 3D objects
            this.world = new World();
            // Initialize compositing modes and cull mode
            this.blendNormal = new CompositingMode();
            // 68 is CompositingMode.REPLACE. blendNormal leaves depth test and depth write at
            // their enabled defaults, while blendOpaque turns both off.
            this.blendNormal.setAlphaWriteEnable(false);
            this.blendNormal.setBlending(68);
            this.blendOpaque = new CompositingMode();
            this.blendOpaque.setAlphaWriteEnable(false);
            this.blendOpaque.setBlending(68);
            this.blendOpaque.setDepthWriteEnable(false);
            this.blendOpaque.setDepthTestEnable(false);
            // Alpha-blended mode without depth writes or tests
            this.blendOverlay = new CompositingMode();
            this.blendOverlay.setAlphaWriteEnable(false);
            // 64 is CompositingMode.ALPHA, so overlay meshes blend by texture alpha. With depth
            // also off, they depend on layer order.
            this.blendOverlay.setBlending(64);
            this.blendOverlay.setDepthWriteEnable(false);
            this.blendOverlay.setDepthTestEnable(false);
            this.polygonMode = new PolygonMode();
            // 160 is PolygonMode.CULL_BACK. Perspective correction is enabled only when the saved
            // stage is 2.
            this.polygonMode.setCulling(160);
            if(this.game.saveData.stage ==2)
                polygonMode.setPerspectiveCorrectionEnable(true);else  polygonMode.setPerspectiveCorrectionEnable(false);

            this.effects = new CameraRig(this);

            try {
                // Setup background clearing
                this.background = new Background();
                // Only the depth buffer is cleared each frame. The colour already in the target
                // stays visible wherever the world draws nothing.
                this.background.setColorClearEnable(false);
                this.background.setDepthClearEnable(true);
                this.world.setBackground(this.background);
                // Load playable fighter from current level data
                this.game.updateProgress(55, 8);
                // The registry count is zeroed before and after loading the left fighter. Phase 1
                // later empties the registry and drops its instance once both fighters are built.
                Registry registry = Registry.getInstance();
                registry.count =0;

                     this.leftPlayer = new Fighter(this, this.game.direction, GameScreen.stateCode, this.playerSlotA);
                    this.leftPlayer.carrying = true;


                // keyDown also influences the stage layout in phase 1.
                String sceneFile = this.sceneFiles[GameScreen.keyDown];
                this.leftPlayer.loadModel(sceneFile);
                this.leftPlayer.kind = 1;
                this.leftPlayer.setup();
                registry.count = 0;
                this.world.addChild(this.leftPlayer.body);
                this.game.updateProgress(100, 55);

                    // The Hopper is created after leftPlayer and added to the world separately,
                    // because phase 2 links it to both fighters through bindBrain.
                    this.board = new Hopper(this, (byte)1);


                this.board.loadModel("/ballgac.sao");
                this.world.addChild(this.board.mesh);
                this.game.targetFps = 50;

            } catch (IOException e) {

                e.printStackTrace();
            }

            this.child.priority = 2;
            this.priority = 2;
            this.soundPlayer = new MusicPlayer();
            // When music is off, soundPlayer exists without a player. nextAction and phase 3 only
            // call start and stop when musicOn is set, which keeps the two consistent.
            if (this.game.saveData.musicOn) {
                MusicPlayer music =this.soundPlayer;

                String musicPath ="/7003";
                music.game = this;

                try {
                    // A loop count of -1 repeats the MIDI indefinitely. realize and prefetch run
                    // here so the later start in phase 3 does not pay the loading cost.
                    music.player = Manager.createPlayer(music.getClass().getResourceAsStream(musicPath), "audio/midi");
                    music.player.setLoopCount(-1);
                    music.player.realize();
                    music.player.prefetch();
                } catch (IOException e) {

                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }




            // Round timer limits
            this.roundTimeLimit = GameScreen.timerA;
            // Both fields are static, so these values apply to every instance until the next
            // updateSelf.
            this.roundTimeLimitAlt = GameScreen.timerB;

            // Collect garbage and pause briefly
            System.gc();

            try {
                Thread.currentThread();
                Thread.sleep(200L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }



    }

    public final void applyTexture(short textureId, Mesh mesh, byte layer) {
        // Used for slots 2 and 4 by loadMeshes. It differs from the opaque path only in
        // blendOverlay, so the mesh blends by alpha and ignores depth. On IOException the mesh
        // keeps its previous appearance state.
        String texturePath = (new StringBuffer("/")).append(textureId).toString();

        try {
            Image image = Image.createImage(texturePath);
            Image2D image2D = new Image2D(100, image);
            Texture2D texture;
            (texture = new Texture2D(image2D)).setBlending(228);
            Appearance appearance;
            (appearance = mesh.getAppearance(0)).setLayer(layer);
            appearance.setTexture(0, texture);
            appearance.setCompositingMode(this.blendOverlay);
            appearance.setPolygonMode(this.polygonMode);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void advanceTimers() {
        // Adds the same wall-clock delta to all three timers. For example, with lastTickMillis at
        // 1000 and now at 1040, each timer grows by 40 and lastTickMillis becomes 1040.
        long currentTimeMillis = System.currentTimeMillis();
        this.timerGlobal += currentTimeMillis - this.lastTickMillis;
        this.timerTotal += currentTimeMillis - this.lastTickMillis;
        this.elapsedMillis += currentTimeMillis - this.lastTickMillis;
        this.lastTickMillis = currentTimeMillis;
    }


    // Advance the round clock and the timers of the active side
    private void tickRound(int interval, byte endSubPhase, byte timerMode) {
        // Update timers
        this.advanceTimers();
        // Count down once per elapsed interval
        if (this.timerGlobal >= (long)interval) {
            // Each elapsed interval removes one step, borrowing from higher digits. From livesA 0,
            // livesB 4, ticksA 0, ticksB 0, the first step borrows from livesB to give 0,3,5,9,
            // and the next gives 0,3,5,8. Only one step is taken per call even if several
            // intervals have passed.
            if (this.ticksB == 0) {
                if (this.ticksA != 0) {
                    --this.ticksA;
                    this.ticksB = 9;
                    this.timerGlobal -= (long)interval;
                } else if (this.livesB != 0) {
                    --this.livesB;
                    this.ticksA = 5;
                    this.ticksB = 9;
                    this.timerGlobal -= (long)interval;
                } else if (this.livesA == 0) {
                    // When all digits are zero the countdown stops. timerGlobal is not reduced, so
                    // this branch runs again on every later call.
                    this.hitPending = true;
                    this.subPhase = endSubPhase;
                } else {
                    --this.livesA;
                    this.livesB = 9;
                    this.ticksA = 5;
                    this.ticksB = 9;
                    this.timerGlobal -= (long)interval;
                }
            } else {
                --this.ticksB;
                this.timerGlobal -= (long)interval;
            }
        }

        // Mode 1: while left holds the turn, only timerLeft updates. When left's countdown runs
        // out, the endSubPhase 3 passes the turn. When right's countdown later runs out,
        // hitPending makes this code overwrite subPhase with 5 in the same call, which ends the
        // match.
        if (timerMode == 1) {
            if (this.leftPlayer.flipped) {
                this.timerLeft = this.elapsedMillis;
                return;
            }

            if (this.hitPending) {
                this.child.timer = 3;
                this.subPhase = 5;
            }

            this.timerRight = this.elapsedMillis;
            return;
        }

        // Mode 0 times only the carrying side. For example, with 1000 ms steps, durationScale is
        // 31000, so the carrier's clock sets roundOver once elapsedMillis reaches 31000. The long
        // is compared as a float.
        if (timerMode == 0) {
            if (this.leftPlayer.carrying) {
                this.timerRight = 0L;
                this.timerLeft = this.elapsedMillis;
                if (this.timerLeft >= this.durationScale) {
                    this.timerLeft = 0L;
                    this.roundOver = true;
                }
            } else if (this.rightPlayer.carrying) {
                this.timerLeft = 0L;
                this.timerRight = this.elapsedMillis;
                if (this.timerRight >= this.durationScale) {
                    this.timerRight = 0L;
                    this.roundOver = true;
                }
            } else {
                this.timerLeft = 0L;
                this.timerRight = 0L;
            }

        }
    }

    // Reset active timers and restore configured lives/ticks
    public final void resetTimers(boolean totalOnly) {
        // lastTickMillis always restarts, so the next advance counts from now. A full reset
        // restores the countdown only in mode 1 (livesB from defaultLives). The mode 0 countdown
        // therefore keeps running across turn resets.
        this.lastTickMillis = System.currentTimeMillis();
        if (totalOnly) {
            this.timerTotal = 0L;
        } else {
            this.timerGlobal = 0L;
            this.elapsedMillis = 0L;
            if (GameScreen.stateCode == 1) {
                this.livesA = 0;
                this.livesB = this.defaultLives;
                this.ticksA = 0;
                this.ticksB = 0;
                this.hitPending = false;
            }

            this.timerLeft = 0L;
            this.timerRight = 0L;
        }
    }

    /**
     * Reacts to the inherited timer value and always returns 0. Case 7 pauses (stopping music and
     * updates), and case 8 resumes and restarts lastTickMillis so the pause is not counted. Cases
     * 10 to 12 request scene codes 2 to 4 for onStart2 to publish.
     */
    public final int nextAction() {
        switch (this.timer) {
            case 2:
                this.subPhase = 2;
                break;
            case 7:
                if (this.game.saveData.musicOn) {
                    this.soundPlayer.stop();
                }

                this.updateEnabled = false;
                break;
            case 8:
                this.updateEnabled = true;
                if (this.game.saveData.musicOn) {
                    this.soundPlayer.start();
                }

                this.lastTickMillis = System.currentTimeMillis();
                break;
            case 10:
                this.priority = 3;
                this.nextSceneCode = 2;
                break;
            case 11:
                this.priority = 3;
                this.nextSceneCode = 3;
                break;
            case 12:
                this.priority = 3;
                this.nextSceneCode = 4;
                break;
            default:
                break;
        }

        return 0;
    }

    // Clear both players' scores in modes 0 and 1
    public final void resetRounds() {
        // Called from phase 2, so scores start at zero whenever a round is set up in mode 0 or 1.
        if (GameScreen.stateCode == 0 || GameScreen.stateCode == 1) {
            clearScores(this.leftPlayer);
            clearScores(this.rightPlayer);
        }


    }

    /**
     * Drives the scene state machine described at the phase field, advancing at most one phase per
     * call. Phase 4 dispatches on subPhase, and phases 1 and 2 do the blocking loads and the round
     * set-up.
     */
    public final void onTick(int delta) {

                if (this.phase == 4) {
                    if (this.subPhase == 2) {
                        Fighter.resetCounters();
                        if (GameScreen.stateCode == 0) {
                            // introDone is static. While it is false, mode 0 advances no timers
                            // here, so the countdown and pausedFlag are frozen.
                            if (this.introDone) {
                                this.tickRound(roundTimeLimit, (byte)5, (byte)0);
                                if (this.roundOver) {
                                    // resetAfterWin sets roundOver to true, so clearing it must
                                    // come after that call.
                                    this.resetAfterWin();
                                    this.resetTimers(false);
                                    this.roundOver = false;
                                    introDone = false;
                                }

                                // resetFlag is a public static request that is consumed here.
                                if (this.resetFlag) {
                                    this.resetFlag = false;
                                    this.resetTimers(false);
                                }
                                this.pausedFlag = false;
                                this.replayFlag = false;
                            }
                        } else if (GameScreen.stateCode == 1) {
                            this.tickRound(roundTimeLimitAlt, (byte)3, (byte)1);
                        } else {
                            this.advanceTimers();
                        }

                        // Which fighter is updated first, and whether each frame is applied
                        // immediately or after both updates, depends on the left fighter's mode,
                        // side and carrying flag.
                        if (this.leftPlayer.mode == 2) {
                            if (this.leftPlayer.side == 2 && this.leftPlayer.carrying) {
                                this.leftPlayer.update(delta);
                                this.rightPlayer.update(delta);
                                this.leftPlayer.applyFrame();
                                this.rightPlayer.applyFrame();
                            } else {
                                this.leftPlayer.update(delta);
                                this.leftPlayer.applyFrame();
                                this.rightPlayer.update(delta);
                                this.rightPlayer.applyFrame();
                            }
                        } else {
                            this.rightPlayer.update(delta);
                            this.leftPlayer.update(delta);
                            this.leftPlayer.applyFrame();
                            this.rightPlayer.applyFrame();
                        }

                        // frameCount counts only subPhase 2 ticks and is zeroed in phase 3.
                        this.board.update(this.world);
                        this.effects.update();
                        ++this.frameCount;
                    } else if (this.subPhase == 1) {
                        // Animates without running the clock. resetTimers runs every tick so the
                        // countdown starts from zero when play begins.
                        this.leftPlayer.update(delta);
                        this.leftPlayer.applyFrame();
                        this.rightPlayer.update(delta);
                        this.rightPlayer.applyFrame();
                        this.board.update(this.world);
                        this.resetTimers(false);
                    } else if (this.subPhase == 6) {
                        Fighter.resetCounters();
                        this.leftPlayer.update(delta);
                        this.leftPlayer.applyFrame();
                        this.rightPlayer.update(delta);
                        this.rightPlayer.applyFrame();
                        this.board.update(this.world);
                        this.effects.update();
                    } else if (this.subPhase == 3) {
                        // Passes the turn: both fighters swap through handleTurn, then phase 3
                        // picks subPhase 1 again in modes 1 and 2.
                        this.handleTurn(this.leftPlayer);
                        this.handleTurn(this.rightPlayer);
                        this.resetTimers(false);
                        this.phase = 3;
                    } else if (this.subPhase == 4) {
                        // Sends play back to phase 2, which redoes links, mode set-up and score
                        // clearing.
                        this.phase = 2;
                    } else if (this.subPhase == 5) {
                        // Final scores are captured and formatted. Phase 5 has no branch in
                        // onTick, so the state machine stops here.
                        if (GameScreen.stateCode == 0) {
                            this.snapshotScores();
                        } else if (GameScreen.stateCode == 1) {
                            this.scoreLeftBottom = this.leftPlayer.scores[0];
                            this.scoreRightBottom = this.rightPlayer.scores[0];
                        }

                        formatScores(this.leftPlayer);
                        formatScores(this.rightPlayer);
                        this.child.timer = 3;
                        this.phase = 5;
                    }
                } else if (this.phase == 1) {
                    // Load the stage meshes, the sprite and the opponent
                    System.gc();

                    // Collects garbage and then sleeps two seconds on the ticking thread before
                    // the stage is loaded.
                    try {
                        Thread.currentThread();
                        Thread.sleep(2000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();

                    }

                    // Later overrides win over earlier ones. For example, with keyDown at 3 and
                    // playable set, the layout is 1 whatever the random draw; if playable is
                    // false, it is always 1.
                    int layout = this.random.nextInt(3);
                    if (GameScreen.skipIntro && GameScreen.altMeshes) {
                        layout = 1;
                    }

                    if (GameScreen.keyDown == 2) {
                        layout = 0;
                    } else if (GameScreen.keyDown == 3) {
                        layout = 1;
                    } else if (GameScreen.keyDown == 4) {
                        layout = 2;
                    }

                    if(!GameScreen.playable)
                        layout = 1;

                    short spriteId = this.textureIdDefault;
                    if (layout == 2) {
                        spriteId = this.textureIdAlt;
                    }

                    String spritePath = (new StringBuffer("/")).append(spriteId).toString();

                    try {
                        this.spriteImage = Image.createImage(spritePath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // 99 is Image2D.RGB, so the sprite has no alpha. An unscaled Sprite3D is drawn
                    // at the image's pixel size, on layer 1 beneath the stage meshes.
                    Image2D spriteData = new Image2D(99, this.spriteImage);
                    Appearance spriteAppearance;
                    (spriteAppearance = new Appearance()).setLayer(1);
                    spriteAppearance.setCompositingMode(this.blendOpaque);
                    this.introSprite = new Sprite3D(false, spriteData, spriteAppearance);
                    if (layout == 2) {
                        this.introSprite.setTranslation(50.0F, 80.0F, -200.0F);
                    } else {
                        this.introSprite.setTranslation(0.0F, 50.0F, -200.0F);
                    }

                    this.world.addChild(this.introSprite);
                    // Clearing skipIntro stops a later phase 1 from forcing layout 1 through the
                    // first override.
                    if (GameScreen.altMeshes) {
                        this.loadMeshes(this.meshSlots, layoutTableAlt[layout], this.meshLayers);
                        GameScreen.skipIntro = false;
                    } else {

                            this.loadMeshes(this.meshSlots, layoutTable[layout], this.meshLayers);

                    }

                    // With the alternate layout 1, slots 0, 2 and 4 are null, so these fields are
                    // left as they were.
                    if (!GameScreen.altMeshes || layout != 1) {
                        this.meshBase = this.meshSlots[0];
                        this.meshLeftRing = this.meshSlots[2];
                        this.meshLeftTrim = this.meshSlots[4];
                    }

                    this.meshCenter = this.meshSlots[1];
                    this.meshRightFloor = this.meshSlots[3];
                    this.meshRightTrim = this.meshSlots[5];
                    // meshLeftRing is shown only for stage 2 and never in layout 2.
                    if (this.meshLeftRing != null) {
                        if (this.game.saveData.stage ==2) {
                            this.meshLeftRing.setRenderingEnable(true);
                        } else {
                            this.meshLeftRing.setRenderingEnable(false);
                        }

                        if (layout == 2) {
                            this.meshLeftRing.setRenderingEnable(false);
                        }
                    }

                    // Picks an opponent different from the player. If the draw equals keyDown, it
                    // moves up by one and wraps at 5; for example, keyDown 4 with a draw of 4
                    // gives 0. Because of the &&, the increment happens only on a match. The mode
                    // 2 and non-playable overrides below can still equal keyDown.
                    if ((GameScreen.keyUp = (byte)(this.random.nextInt(5))) == GameScreen.keyDown && ++GameScreen.keyUp == 5) {
                        GameScreen.keyUp = 0;
                    }

                    if (GameScreen.stateCode == 2) {
                        GameScreen.keyUp = this.game.saveData.lives;
                    }

                    if(!GameScreen.playable)
                        GameScreen.keyUp = 1;




                    try {
                        // Reads the model header directly. After skipping 4 bytes it reads an int
                        // kind and an int flag; a flag of 1 means a UTF resource name follows.
                        // That linked resource, after its own 4 skipped bytes, supplies two
                        // strings to onSceneData, and a missing resource is skipped. kind is
                        // overwritten with 2 below.
                        this.rightPlayer = new Fighter(this, this.game.direction, GameScreen.stateCode, this.playerSlotB);
                        Scene actor = this.rightPlayer;
                        String sceneFile = this.sceneFiles[GameScreen.keyUp];
                        DataInputStream stream = new DataInputStream(actor.getClass().getResourceAsStream(sceneFile));
                        stream.skip(4L);
                        actor.kind = stream.readInt();
                        if (stream.readInt() == 1) {
                            String linkedFile = stream.readUTF();
                            InputStream linkedStream;
                            if ((linkedStream = actor.getClass().getResourceAsStream(linkedFile)) != null) {
                                DataInputStream linkedData;
                                (linkedData = new DataInputStream(linkedStream)).skip(4L);
                                actor.onSceneData(linkedData.readUTF(), linkedData.readUTF());
                                linkedData.close();
                            }
                        }

                        stream.close();
                        // The opponent is bound to leftPlayer, set up without the carrying flag
                        // and added to the world.
                        this.rightPlayer.bind(this.leftPlayer);
                        this.rightPlayer.kind = 2;
                        this.rightPlayer.setup();
                        this.rightPlayer.carrying = false;
                        this.world.addChild(this.rightPlayer.body);
                    } catch (IOException e) {
                        e.printStackTrace();

                    }

                    // Now holds the bytes consumed since updateSelf began.
                    this.freeMemoryStart -= Runtime.getRuntime().freeMemory();
                    Registry registry = Registry.getInstance();
                    registry.clear();
                    registry.values = null;
                    Registry.instance = null;
                    System.gc();

                    try {
                        Thread.currentThread();
                        Thread.sleep(500L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();

                    }

                    // In level 0, a progressValue of zero requests scene 2 instead of drawing.
                    // Otherwise, when controls are inverted and seed is positive, seed drops by
                    // one (for example 3 to 2), is copied into progressValue and is saved.
                    if (GameScreen.level == 0) {
                        if (this.game.progressValue == 0) {
                            this.priority = 3;
                            this.nextSceneCode = 2;
                        } else {
                            if (this.game.saveData.controlsInverted && this.game.saveData.seed > 0) {
                                --this.game.saveData.seed;
                                this.game.progressValue = this.game.saveData.seed;
                                this.game.saveData.dirty = 1;
                                this.game.saveData.saveIfDirty();
                            }

                            this.drawEnabled = true;
                        }
                    } else {
                        this.drawEnabled = true;
                    }

                    // Moves to phase 2 even when a scene switch has been requested.
                    this.phase = 2;
                } else if (this.phase == 2) {
                    // Link both fighters and set up the round for the mode
                    this.leftPlayer.scene = this;
                    // Links both fighters to each other and to the one Hopper before their
                    // controllers enter.
                    this.rightPlayer.scene = this;
                    this.leftPlayer.opponent = this.rightPlayer;
                    this.rightPlayer.opponent = this.leftPlayer;
                    this.leftPlayer.bindBrain(this.board);
                    this.rightPlayer.bindBrain(this.board);
                    this.leftPlayer.controller.enter();
                    this.rightPlayer.controller.enter();
                    this.leftPlayer.carrying = true;
                    this.rightPlayer.carrying = false;
                    switch (GameScreen.stateCode) {
                        case 0:
                            // Mode 0 countdown start: livesB is 4, 6 or 8 for soundLevel 0, 1 or
                            // anything else.
                            if (this.game.saveData.soundLevel == 0) {
                                this.livesA = 0;
                                this.livesB = 4;
                            } else if (this.game.saveData.soundLevel == 1) {
                                this.livesA = 0;
                                this.livesB = 6;
                            } else {
                                this.livesA = 0;
                                this.livesB = 8;
                            }

                            this.durationScale = (float)(roundTimeLimit * 31);
                            this.leftPlayer.frozen = false;
                            this.rightPlayer.frozen = false;
                            this.leftPlayer.requested = false;
                            this.rightPlayer.requested = false;
                            this.leftPlayer.mode = 2;
                            this.rightPlayer.mode = 1;
                            // A coin flip picks the starting carrier. A left start makes left side
                            // 2 and sets Fighter.inputMask. A right start leaves both on side 1
                            // and inputMask unchanged.
                            if (this.random.nextInt(2) == 0) {
                                this.leftPlayer.carrying = true;
                                this.rightPlayer.carrying = false;
                                this.board.bind(this.leftPlayer);
                                this.leftPlayer.side = 2;
                                this.rightPlayer.side = 1;
                                Fighter.inputMask = 262208;
                            } else {
                                this.leftPlayer.carrying = false;
                                this.rightPlayer.carrying = true;
                                this.board.bind(this.rightPlayer);
                                this.leftPlayer.side = 1;
                                this.rightPlayer.side = 1;
                            }

                            this.effects.applyCamera(this.effects.camera);
                            break;
                        case 1:
                            // Mode 1 starts with left holding the turn: it is flipped and visible
                            // while right is hidden, on the near camera.
                            this.effects.applyCamera(this.effects.cameraNear);
                            this.leftPlayer.flipped = true;
                            this.rightPlayer.flipped = false;
                            this.leftPlayer.mesh.setRenderingEnable(true);
                            this.rightPlayer.mesh.setRenderingEnable(false);
                            this.leftPlayer.body.setRenderingEnable(true);
                            this.rightPlayer.body.setRenderingEnable(false);
                            this.leftPlayer.frozen = false;
                            this.rightPlayer.frozen = false;
                            this.leftPlayer.requested = false;
                            this.rightPlayer.requested = false;
                            this.durationScale = (float)(roundTimeLimitAlt * 123);
                            this.livesA = 0;
                            this.livesB = this.defaultLives;
                            break;
                        case 2:
                            this.leftPlayer.frozen = false;
                            this.rightPlayer.frozen = false;
                            this.leftPlayer.requested = false;
                            this.rightPlayer.requested = false;
                            this.effects.applyCamera(this.effects.camera);
                            // Mode 2 sets no countdown digits, so onTick only advances the timers.
                            this.durationScale = (float)(roundTimeLimitAlt * 123);
                            break;
                        default:
                            break;
                    }

                    // For example, 31000 gives about 3.2e-5. A stateCode outside 0 to 2 keeps the
                    // previous durationScale (0 at first), and float division then yields Infinity
                    // rather than throwing.
                    this.speedFactor = 1.0F / this.durationScale;
                    this.leftPlayer.refresh();
                    this.rightPlayer.refresh();
                    // After the resets, one update and apply pass places every object in its
                    // starting pose before play begins.
                    this.board.deactivate();
                    this.resetRounds();
                    this.game.targetFps = this.game.defaultFps;
                    this.resetTimers(false);
                    this.game.stopProgress();
                    this.board.alive = false;
                    this.leftPlayer.update(delta);
                    this.leftPlayer.applyFrame();
                    this.rightPlayer.update(delta);
                    this.rightPlayer.applyFrame();
                    this.board.update(this.world);
                    this.effects.reset();
                    this.phase = 3;
                    this.active = true;
                } else if (this.phase == 3) {
                    // Mode 0 waits in subPhase 6 for a tap; modes 1 and 2 start in subPhase 1.
                    this.phase = 4;
                    if (GameScreen.stateCode == 0) {
                        this.subPhase = 6;
                    } else {
                        this.subPhase = 1;
                    }

                    this.child.timer = 1;
                    this.frameCount = 0L;
                    if (game.saveData.musicOn) {
                        this.soundPlayer.start();
                    }
                }


    }

    /**
     * Called for both fighters when the turn passes. Phase 2 leaves exactly one fighter flipped in
     * mode 1, so toggling both swaps the turn. The fighter losing the turn frees the Hopper and
     * the gaining one binds it, in left-then-right call order.
     */
    final void handleTurn(Fighter fighter) {
        if (GameScreen.stateCode == 0) {
            this.roundOver = false;
        } else if (GameScreen.stateCode == 1) {
            fighter.flipped = !fighter.flipped;
            fighter.carrying = fighter.flipped;
            if (!fighter.flipped) {
                this.board.clearFlags();
                this.board.releaseTrack();
            } else {
                this.board.bind(fighter);
            }

            // Only the fighter holding the turn is drawn.
            boolean visible = fighter.flipped;
            fighter.body.setRenderingEnable(visible);
            fighter.mesh.setRenderingEnable(visible);
        } else {
            // Mode 2: each practice cycle starts with the ball in the player's hands.
            this.board.bind(fighter);
        }

        // Runs on every call, so the camera is reset twice per turn change.
        fighter.refresh();
        this.effects.reset();
    }

    // Configure intro/round UI elements for current player states
    private void setupPlayers(boolean firstTurn) {
        // rightActive works out to firstTurn == board.spawned. For example, firstTurn true with
        // spawned true activates right, and firstTurn false with spawned true activates left. The
        // active HUD fighter is placed at the Hopper's x and z with 22; the other is placed at (0,
        // -34) with 20 and no queued attack.
        this.leftPlayer.side = 1;
        this.board.waiting = false;
        boolean rightActive;
        if (firstTurn) {
            if (!this.board.spawned) {
                rightActive = false;
            } else {
                rightActive = true;
            }
        } else if (this.board.spawned) {
            rightActive = false;
        } else {
            rightActive = true;
        }

        this.leftHud.side = 1;
        this.rightHud.side = 1;
        if (rightActive) {


            this.rightHud.frozen = false;
            this.rightHud.requested = true;
            this.rightHud.placeAt(this.board.position[0], this.board.position[2], (byte)22);
            this.leftHud.placeAt(0.0F, -34.0F, (byte)20);
            this.leftHud.frozen = false;
            this.leftHud.requested = false;
            this.leftHud.attackQueued = false;
        } else {
            this.leftHud.frozen = false;
            this.leftHud.requested = true;
            this.leftHud.placeAt(this.board.position[0], this.board.position[2], (byte)22);
            this.rightHud.placeAt(0.0F, -34.0F, (byte)20);
            this.rightHud.frozen = false;
            this.rightHud.requested = false;
            this.rightHud.attackQueued = false;
        }

        this.board.deactivate();
    }

    public final void onTap() {
        // In subPhase 6 a tap ends the intro. In subPhase 2 it acts only once the Hopper reports
        // finished.
        if (this.subPhase == 6) {
            if (this.board.spawned) {
                this.board.appearance.setTexture(0, null);
            }

            this.board.roundOver = true;
            this.setupPlayers(true);
        } else if (this.subPhase == 2) {
            if (this.board.finished) {
                this.board.appearance.setTexture(0, null);
                // Mode 0 sets introDone to false, which stops the countdown in onTick.
                if (GameScreen.stateCode == 0) {
                    this.leftHud.advance();
                    introDone = false;
                    this.setupPlayers(false);
                    this.resetTimers(false);
                } else if (GameScreen.stateCode == 1) {
                    // Mode 1 advances whichever fighter holds the turn.
                    if (this.leftPlayer.flipped) {
                        this.leftPlayer.advance();
                    } else {
                        this.rightPlayer.advance();
                    }
                } else if (GameScreen.stateCode == 2) {
                    this.leftPlayer.advance();
                    this.board.spawned = false;
                    this.leftPlayer.nextState = this.leftPlayer.states[1];
                    this.leftPlayer.setMode((byte)8);
                }

                // Runs in every mode. pausedFlag is cleared by the mode 0 branch of onTick.
                this.snapshotScores();
                pausedFlag = true;
            }

        }
    }

    // Reset the HUD fighters once the turn time has run out
    public final void resetAfterWin() {
        // Called by onTick when the mode 0 carrier's clock passes durationScale. leftHud runs to
        // (0, -76) with 21 rather than being placed, and the Hopper ends neither alive nor
        // waiting.
        this.roundOver = true;
        this.leftHud.side = 1;
        this.rightHud.side = 1;
        this.leftHud.frozen = false;
        this.leftHud.requested = false;
        this.leftHud.runTo(0.0F, -76.0F, (byte)21);
        this.rightHud.placeAt(0.0F, -34.0F, (byte)20);
        this.rightHud.frozen = false;
        this.rightHud.requested = false;
        this.rightHud.attackQueued = false;
        this.board.alive = false;
        this.board.waiting = false;
    }

    // Capture both players' current scores for display
    private void snapshotScores() {
        // refreshScores runs first so the copied values are current. Index 1 feeds the top score
        // and index 0 the bottom; index 2 is not copied.
        this.leftPlayer.refreshScores();
        this.rightPlayer.refreshScores();
        this.scoreLeftTop = this.leftPlayer.scoreValues[1];
        this.scoreLeftBottom = this.leftPlayer.scoreValues[0];
        this.scoreRightTop = this.rightPlayer.scoreValues[1];
        this.scoreRightBottom = this.rightPlayer.scoreValues[0];
    }

    // Format score digits for display
    private static void formatScores(Fighter fighter) {
        // Labels come from scores, not scoreValues. Mode 1 leaves labelTexts[4] untouched, so
        // scores needs four entries there and five otherwise.
        fighter.labelTexts[0] = Integer.toString(fighter.scores[0]);
        fighter.labelTexts[1] = Integer.toString(fighter.scores[1]);
        fighter.labelTexts[2] = Integer.toString(fighter.scores[2]);
        fighter.labelTexts[3] = Integer.toString(fighter.scores[3]);
        if (GameScreen.stateCode != 1) {
            fighter.labelTexts[4] = Integer.toString(fighter.scores[4]);
        }

    }

    // Reset fighter score tracking values by mode
    private static void clearScores(Fighter fighter) {
        // Only resetRounds calls this, and only in modes 0 and 1, so both arrays are cleared on
        // every call.
        fighter.scoreValues[0] = 0;
        fighter.scoreValues[1] = 0;
        fighter.scoreValues[2] = 0;
        if (GameScreen.stateCode == 0 || GameScreen.stateCode == 1) {

            for (int index = 0; index < fighter.scores.length; ++index) {
                fighter.scores[index] = 0;
            }

        }
    }
}
