/*
 * Full-screen canvas that passes paint and pointer events to the game loop. It folds key codes,
 * which the loop maps to bit flags, into a mask of held keys and a mask of completed presses.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas {
	public int heldKeys = 0;

	public int pressedKeys = 0;

	private GameLoop game = null;

	public GameCanvas(GameLoop game) {
		this.game = game;
		setFullScreenMode(true);
		this.heldKeys = 0;
		this.pressedKeys = 0;
	}

	/**
	 * The running flag stops onLoad and onDestroy from running again when show or hide
	 * notifications repeat.
	 */
	protected final void showNotify() {
		GameLoop game = this.game;
		if (!game.running) {
			game.onLoad();
			game.canvas.setFullScreenMode(true);
			game.running = true;
		}
	}

	protected final void hideNotify() {
		GameLoop game = this.game;
		if (game.running) {
			game.onDestroy();
			game.running = false;
		}
	}

	protected final void keyPressed(int keyCode) {
		int mapped = this.game.getSceneCode(keyCode);
		this.heldKeys |= mapped;
	}

	protected final void keyReleased(int keyCode) {
		int mapped = this.game.getSceneCode(keyCode);
		// Only the release of a held key counts as a press: mapped 4 with heldKeys 4 sets bit 4 in
		// pressedKeys and clears it from heldKeys.
		this.pressedKeys |= mapped & this.heldKeys;
		this.heldKeys &= ~mapped;
	}

	protected final void pointerPressed(int x, int y) {
		this.game.onPointerPressed(x, y);
	}

	protected final void pointerReleased(int x, int y) {
		this.game.onPointerReleased(x, y);
	}

	protected final void paint(Graphics g) {
		this.game.paintGame(g);
	}
}
