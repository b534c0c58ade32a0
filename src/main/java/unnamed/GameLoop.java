/*
 * Runs the game as a TimerTask: each run() call swaps in a scene requested through pendingSceneId,
 * calls onUpdate, drives the current scene by its priority, asks the canvas to repaint, and then
 * runs two garbage-collection checks. Subclasses supply scenes through createScene and the game
 * hooks, and paintGame draws the scene only while it is active.
 */
package unnamed;

import com.sodita.game.app.IUApplet;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public abstract class GameLoop extends TimerTask
{

    public int frame = 0;
    public Screen currentScene = null;
    public abstract Screen createScene(int param);
    public GameCanvas canvas = null;
    public Timer timer = null;
    public IUApplet applet = null;
    public long frameDelay = 80L;
    /**
     * -1 means no scene change is pending; any other value is passed to createScene on the next
     * run() and then set back to -1.
     */
    public int pendingSceneId = -1;
    private boolean started = false;
    public long lastGcTime;
    private Runtime runtime;
    public boolean periodicGc;
    public long gcIntervalMs = 40000L;
    public boolean lowMemGc;
    public long lowMemThreshold;
    public int targetFps;
    public int defaultFps = 45;
    public boolean running = false;

    public abstract int getSceneCode(int param);

    public abstract void onUpdate();

    public abstract void onLoad();
    public abstract void onDestroy();
    public abstract void onReset();

    protected abstract void initAssets();

    public GameLoop(IUApplet applet)
    {
        this.applet = applet;
        this.runtime = Runtime.getRuntime();
        // The constructor calls things in order: config, onReset, initAssets, the canvas, then
        // initGame, so the canvas exists when initGame runs. The GC and frame-rate values set
        // after initGame overwrite any set by those calls, e.g. gcIntervalMs ends at 4000, not its
        // 40000 initializer.
        ConfigLoader cl = new ConfigLoader(this);
        cl.loadFile("/config.sbt", 0x270f);
        this.onReset();
        this.initAssets();
        this.canvas = new GameCanvas(this);
        this.initGame();
        this.periodicGc = true;
        this.gcIntervalMs = 4000L;
        this.lowMemGc = true;
        this.lowMemThreshold = 0x1400L;
        this.targetFps = 45;
    }

    // Canvas callbacks — override in subclasses to handle input
    public void onPointerPressed(int x, int y)
    {
    }

    public void onPointerReleased(int x, int y)
    {
    }

    public abstract void onPointerDrag(int code, int extra1, int extra2);

    public abstract void initGame();

    public abstract void onKeyPressed(int codeMax, int codeMin);

    public abstract void onPointerEvent(int key, int index, int extra);

    public abstract void onTick();

    public void paintGame(Graphics g)
    {
        if (this.currentScene != null && this.currentScene.active)
        {
            this.currentScene.draw(g);
        }
    }

    public void run()
    {
        if (this.running)
        {
            // Scene swap
            if (this.pendingSceneId != -1)
            {
                // The old scene is dropped and collected before createScene builds the new one, so
                // both are not held in memory at once.
                this.currentScene = null;
                System.gc();
                this.currentScene = createScene(this.pendingSceneId);
                this.pendingSceneId = -1;
            }
            // Frame update + dispatch by scene priority
            this.onUpdate();
            // enterState receives targetFps. The dispatch below reads currentScene directly, so a
            // scene must exist whenever running is true.
            int deltaMs = this.targetFps;
            // Priority 2 updates a visible scene, 1 calls tick and 3 calls onStart; any other
            // value updates nothing but still repaints.
            if (this.currentScene.priority == 0x02)
            {
                {
                    if (this.currentScene.visible)
                    {
                        this.currentScene.enterState(deltaMs);
                    }
                }
            }
            else if(this.currentScene.priority == 0x01)
            {
                this.currentScene.tick();
            }
            else if(this.currentScene.priority == 0x03)
                 {
                        this.currentScene.onStart();
                  }
            // Draw      
            ((Canvas) this.canvas).repaint();
        }
        // GC when free memory drops below the threshold
        long step;
        // These checks run even while running is false. A low-memory collection records
        // lastGcTime, which delays the periodic one, and pauses 100 ms; 0x1400 is 5120 bytes free.
        if (this.lowMemGc && (step = this.runtime.freeMemory()) < this.lowMemThreshold)
        {
            this.lastGcTime = System.currentTimeMillis();
            System.gc();
            try
            {
                Thread.currentThread();
                Thread.sleep(100L);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        // Periodic GC every gcIntervalMs
        long now;
        // lastGcTime starts at 0, so the first run collects at once; with gcIntervalMs 4000, a
        // collection at t=10000 ms makes the next due at t=14000 or later.
        if (this.periodicGc && (now = System.currentTimeMillis()) - this.lastGcTime >= this.gcIntervalMs)
        {
            this.lastGcTime = now;
            System.gc();
        }
    }
}
