package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Scene 1: a cleared screen for a couple of ticks, then it leaves (priority 3) and its onStart
 * hands on to the main menu, scene 2.
 */
public final class SplashScreen extends Screen {

    public SplashScreen(GameLoop loop) {
        super(loop);
    }

    public final void tick() {
        this.counter++;
        if (this.counter >= 2) {
            this.active = false;
            this.priority = 3;
        }
    }

    public final void onStart() {
        this.parent.pendingSceneId = 2;
    }

    public final void onTick(int arg) {
    }

    public final void draw(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, this.parent.canvas.getWidth(), this.parent.canvas.getHeight());
    }

    public final int nextAction() {
        return 0;
    }
}
