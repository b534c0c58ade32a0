/*
 * Shows a character selection screen: a rotating 3D fighter model with a ball, on a MenuScreen
 * child that points back to this view. updateSelf builds the world from the level resource, loads
 * the five fighters and the ball, loads two images and reports progress, and sets active only at
 * the end. nextAction reacts to the menu's timer codes: it swaps the visible fighter to the one at
 * counter, or confirms or leaves the screen by setting savedActor. onStart2 passes savedActor to
 * the parent as the pending scene, then frees everything. Whether GameScreen.soundOn is set
 * decides if the images are drawn in 2D or as sprites in the world.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Sprite3D;
import javax.microedition.m3g.World;

public final class SelectScene extends OverlayView {
    private Background background = null;

    private Fighter[] actors = null;
    private Graphics3D graphics3D = null;

    /**
     * The viewport starts at 0,0; the constructor fills width and height from the canvas size.
     */
    public short viewportX = 0;

    public short viewportY = 0;

    public short viewportWidth = 0;

    public short viewportHeight = 0;

    /**
     * The perspective values are applied to the loaded camera in updateSelf.
     */
    private float fieldOfView = 30.0F;

    private float aspectRatio = 1.0F;

    private float nearClip = 1.0F;

    private float farClip = 500.0F;

    private World world = null;

    private Camera camera = null;

    /**
     * updateSelf loads the world from "/" followed by this number, giving "/2007".
     */
    private short levelId = 2007;

    /**
     * One model per fighter, indexed like actors; motoModelPaths replaces this table when
     * GameScreen.muted is set, and the two differ only at index 0.
     */
    private static final String[] modelPaths = {"/chrissac.sao", "/annysac.sao", "/alicesac.sao",
            "/dennysac.sao",
            "/roysac.sao"};

    private static final String[] motoModelPaths = {"/chrissac_moto.sao", "/annysac.sao",
            "/alicesac.sao", "/dennysac.sao",
            "/roysac.sao"};

    private Hopper ball = null;

    private Image[] images = null;

    /**
     * Each id is loaded as the image "/" followed by the id; images[0] is drawn at the origin and
     * images[1] at the left edge, centered vertically.
     */
    private static final short[] imageIds = {1000, 3004};

    private CompositingMode spriteCompositing = null;

    private PolygonMode polygonMode = null;

    private CompositingMode overlayCompositing = null;

    /**
     * Index of the only fighter being rendered; it starts at 0 because loadActors leaves actor 0
     * visible.
     */
    private byte currentActor = 0;

    /**
     * Handed to parent.pendingSceneId in onStart2; nextAction sets it to 4 on confirm and 2 on
     * leave.
     */
    private byte savedActor = 0;

    private GameScreen game = null;

    private Sprite3D topSprite = null;

    private Sprite3D bottomSprite = null;

    public int topSpriteX = 0;

    public int topSpriteY = 0;

    public int topSpriteZ = 0;

    public int bottomSpriteX = 0;

    public int bottomSpriteY = 0;

    public int bottomSpriteZ = 0;

    /**
     * The view stays inactive until updateSelf finishes. The aspect ratio is width over height,
     * for example 240x320 gives 0.75.
     */
    public SelectScene(GameScreen gameScreen) {
        super(gameScreen, new MenuScreen(gameScreen));
        active = false;
        ((MenuScreen) child).menuView = this;
        viewportWidth = (short) gameScreen.canvas.getWidth();
        viewportHeight = (short) gameScreen.canvas.getHeight();
        aspectRatio = viewportWidth / (float) viewportHeight;
        graphics3D = Graphics3D.getInstance();
        gameScreen.targetFps = 45;
        visible = true;
        game = gameScreen;
    }

    /**
     * Without soundOn, both images are drawn in 2D before the 3D pass and the viewport is set.
     * With a 320-pixel canvas and a 100-pixel images[1], that image sits at x 4, y 110. The world
     * background clears depth only, so those images stay visible under the models.
     */
    public final void paintSelf(Graphics graphics) {
        if (!GameScreen.soundOn) {
            graphics.drawImage(images[0], 0, 0, 0);
            graphics.drawImage(images[1], 4,
                    parent.canvas.getHeight() / 2 - images[1].getHeight() / 2, 0);
        }
        graphics3D.bindTarget(graphics);
        if (!GameScreen.soundOn) {
            graphics3D.setViewport(viewportX, viewportY, viewportWidth, viewportHeight);
        }
        graphics3D.render(world);
        graphics3D.releaseTarget();
    }

    /**
     * Requires updateSelf to have run, since images.length and actors.length are read without null
     * checks. savedActor is copied to the parent before game is cleared. After every fighter is
     * disposed, the method asks for garbage collection and pauses 500 ms.
     */
    public final void onStart2() {
        // release images, 3D objects and characters
        for (int ii = images.length - 1; ii >= 0; ii--) {
            images[ii] = null;
        }
        images = null;
        background = null;

        camera = null;
        world = null;
        graphics3D = null;

        spriteCompositing = null;
        polygonMode = null;
        overlayCompositing = null;
        if (topSprite != null) {
            topSprite = null;
        }
        if (bottomSprite != null) {
            bottomSprite = null;
        }

        parent.pendingSceneId = savedActor;

        game = null;
        for (int i = 0; i < actors.length; i++) {
            actors[i].dispose();
            actors[i] = null;
        }
        actors = null;
        ball.mesh = null;
        ball.random = null;
        ball.targetTransform = null;
        ball.tempTransform = null;
        ball.localTransform = null;
        ball.game = null;
        ball.player = null;
        ball = null;

        System.gc();
        try {
            Thread.currentThread().sleep(500);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }

    public final void updateSelf() {
        // load resources
        String path = new StringBuffer("/").append(levelId).toString();
        world = new World();
        spriteCompositing = new CompositingMode();
        spriteCompositing.setAlphaWriteEnable(false);
        spriteCompositing.setBlending(CompositingMode.REPLACE);

        overlayCompositing = new CompositingMode();
        overlayCompositing.setAlphaWriteEnable(false);
        overlayCompositing.setBlending(CompositingMode.REPLACE);
        overlayCompositing.setDepthWriteEnable(false);
        overlayCompositing.setDepthTestEnable(false);

        polygonMode = new PolygonMode();
        polygonMode.setCulling(PolygonMode.CULL_BACK);
        polygonMode.setPerspectiveCorrectionEnable(false);
        try {
            // The first loaded object must be the Camera; it is added to the world and made active
            // before the perspective and offset are applied.
            Object3D[] loadedObjects = Loader.load(path);
            camera = (Camera) loadedObjects[0];
            world.addChild(camera);
            world.setActiveCamera(camera);
            camera.setPerspective(fieldOfView, aspectRatio, nearClip, farClip);
            if (GameScreen.soundOn) {
                camera.translate(-0.4F, 8.0F, 0.0F);
            } else {
                camera.translate(0.0F, 12.0F, 0.0F);
            }
            // Fighters load before the ball, because the ball binds to actors[0] right after.
            loadActors();
            ball = new Hopper(this, (byte) 3);
            if (GameScreen.muted) {
                ball.loadModel("/ballsac_moto.sao");
            } else {
                ball.loadModel("/ballsac.sao");
            }
            world.addChild(ball.mesh);
            if (GameScreen.soundOn) {
                ball.mesh.scale(0.6F, 0.6F, 0.6F);
            }
            ball.bind(this.actors[0]);
            // The ball starts on actor 0 using its track 0, matching the fighter that loadActors
            // leaves visible.
            ball.attach(actors[0], actors[0].curFrame, ball.tracks[0]);
            background = new Background();
            // Only depth is cleared each frame, leaving the color drawn by paintSelf's 2D images
            // in place.
            background.setColorClearEnable(false);
            background.setDepthClearEnable(true);
            world.setBackground(background);
            int ii = imageIds.length;
            images = new Image[ii];
            game.updateProgress(95, 8);
            for (int i = 0; i < ii; i++) {
                images[i] = Image.createImage(new StringBuffer("/").append(imageIds[i]).toString());
            }
            // In soundOn mode the two images become Sprite3D nodes on layers 1 and 2, placed at
            // the public sprite coordinates, which must be set before updateSelf to take effect.
            if (GameScreen.soundOn) {
                topSprite = new Sprite3D(false, new Image2D(99, images[0]), new Appearance());
                topSprite.getAppearance().setLayer(1);
                topSprite.setTranslation(topSpriteX, topSpriteY, topSpriteZ);
                world.addChild(topSprite);
                bottomSprite = new Sprite3D(false, new Image2D(99, images[1]), new Appearance());
                bottomSprite.getAppearance().setLayer(2);
                bottomSprite.setTranslation(bottomSpriteX, bottomSpriteY, bottomSpriteZ);
                world.addChild(bottomSprite);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        game.updateProgress(100, 95);
        // After loading, priority becomes 2, the registry is cleared, and a 200 ms pause comes
        // before progress stops and the view turns active.
        priority = 2;
        Registry registry = Registry.getInstance();
        registry.clear();
        try {
            Thread.currentThread().sleep(200);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        game.stopProgress();
        this.active = true;

    }

    /**
     * Builds the fighters from the last index down, hides them all and marks each as carrying,
     * then shows only actor 0. soundOn shrinks each model to 0.6 and shifts it left by 3;
     * otherwise vibrateOn shifts it up by 3.
     */
    private void loadActors() throws IOException {
        actors = new Fighter[modelPaths.length];
        for (int i = modelPaths.length - 1; i >= 0; i--) {
            actors[i] = new Fighter(this, (byte) 3, (byte) 4);
            if (GameScreen.muted) {
                actors[i].loadModel(motoModelPaths[i]);
            } else {
                actors[i].loadModel(modelPaths[i]);
            }
            world.addChild(actors[i].body);
            actors[i].body.setRenderingEnable(false);
            actors[i].carrying = true;
            if (GameScreen.soundOn) {
                actors[i].body.scale(0.6F, 0.6F, 0.6F);
                actors[i].body.translate(-3.0F, 0.0F, 0.0F);

            } else if (GameScreen.vibrateOn) {
                actors[i].body.translate(0.0F, 3.0F, 0.0F);
            }
        }
        actors[0].body.setRenderingEnable(true);
    }

    /**
     * Timer 1 hides the current fighter, shows the one at counter and restarts its animation at
     * time 0. The ball is shown only for fighters 0 and 3 and is reattached on track 0 or 1; for
     * example, counter 3 uses track 1. Timer 2 deactivates the view, sets savedActor 4 and stores
     * the chosen fighter in GameScreen.keyDown. Timer 3 deactivates it with savedActor 2 and
     * stores no choice. Always returns 0.
     */
    public final int nextAction() {
        if (timer == 1) {
            // show the requested character instead of the current one
            if (currentActor != counter) {
                actors[currentActor].body.setRenderingEnable(false);
                currentActor = (byte) counter;
                actors[currentActor].body.setRenderingEnable(true);
                if (currentActor == 0) {
                    ball.releaseTrack();
                    ball.mesh.setRenderingEnable(true);
                    ball.attach(actors[currentActor], actors[currentActor].curFrame, ball.tracks[0]);
                } else if (currentActor == 3) {
                    ball.releaseTrack();
                    ball.mesh.setRenderingEnable(true);
                    ball.attach(actors[currentActor], actors[currentActor].curFrame, ball.tracks[1]);
                } else {
                    ball.mesh.setRenderingEnable(false);
                }
                actors[currentActor].curFrame.time = 0;
            }
        } else if (timer == 2) {
            active = false;
            priority = 3;
            savedActor = 4;

            GameScreen.keyDown = currentActor;
        } else if (timer == 3) {
            active = false;
            priority = 3;
            savedActor = 2;
        }
        return 0;
    }

    /**
     * Each tick turns the shown fighter 3 degrees about the Y axis whatever deltaMs is, so the
     * spin rate follows the tick rate; only the animation itself advances by deltaMs.
     */
    public final void onTick(int deltaMs) {
        actors[currentActor].body.postRotate(3, 0, 1, 0);
        actors[currentActor].update(deltaMs);
        // keep the ball placed on the current character
        ball.update(world);
    }
}
