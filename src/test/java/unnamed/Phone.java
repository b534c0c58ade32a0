package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: hosts the game's own MIDlet in MicroEmulator's headless mode, once per test JVM,
 * and presses the phone's keys on the game's canvas.
 */
final class Phone {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	private static GameMIDlet midlet;

	static synchronized GameMIDlet start() throws Exception {
		if (midlet == null) {
			System.setProperty("java.awt.headless", "true");
			Headless.main(new String[] { "--appclassloader", "system", GameMIDlet.class.getName() });
			for (int i = 0; i < 200 && midlet == null; i++) {
				MIDlet current = MIDletBridge.getCurrentMIDlet();
				if (current instanceof GameMIDlet && ((GameMIDlet) current).game != null && ((GameMIDlet) current).game.running) {
					midlet = (GameMIDlet) current;
				} else {
					Thread.sleep(50);
				}
			}
		}
		return midlet;
	}

	interface Condition {
		boolean holds();
	}

	/** Waits up to the given time for the condition, polling every 20 ms. */
	static boolean waitFor(long millis, Condition c) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!c.holds()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(20);
		}
		return true;
	}

	/** Reads a field the scene keeps to itself. */
	static Object field(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Reads a number field the scene keeps to itself. */
	static int get(Object o, String name) throws Exception {
		return ((Number) field(o, name)).intValue();
	}

	/** The match scene (GameScene) when it is the current scene, else null. */
	static GameScene match() {
		Screen s = midlet.game.currentScene;
		return s instanceof GameScene ? (GameScene) s : null;
	}

	/** Draws the scene (and the HUD over it) into an off-screen image: no image region may fall outside. */
	static void draw() {
		midlet.game.currentScene.draw(Image.createImage(240, 320).getGraphics());
	}

	/** From the results, opens the post-game menu and chooses the row that many presses of up reach. */
	static void postGameMenu(int ups) throws InterruptedException {
		press(FIRE);
		org.junit.Assert.assertEquals(7, MatchHud.stage);
		draw();
		for (int up = 0; up < ups; up++) {
			press(UP);
		}
		press(FIRE);
	}

	/** The match clock (minutes:seconds digits) in seconds. */
	static int seconds(GameScene g) {
		return (g.livesA * 10 + g.livesB) * 60 + g.ticksA * 10 + g.ticksB;
	}

	/** Brings the game back to a new main menu, settled and ready for keys. */
	static MainMenuScreen mainMenu() throws Exception {
		midlet.game.pendingSceneId = 2;
		waitFor(10000, new Condition() {
			public boolean holds() {
				return midlet.game.pendingSceneId == -1 && midlet.game.currentScene instanceof MainMenuScreen;
			}
		});
		MainMenuScreen menu = (MainMenuScreen) midlet.game.currentScene;
		settle(menu);
		return menu;
	}

	/** From a new main menu: row 1 (Mode), then the given mode row (= stateCode); returns scene 3. */
	static SelectScene openSelect(int modeRow) throws Exception {
		MainMenuScreen menu = mainMenu();
		key(menu, DOWN);
		key(menu, FIRE);
		for (int i = 0; i < modeRow; i++) {
			key(menu, DOWN);
		}
		press(FIRE);
		org.junit.Assert.assertTrue(waitFor(10000, new Condition() {
			public boolean holds() {
				return midlet.game.currentScene instanceof SelectScene && midlet.game.currentScene.active;
			}
		}));
		org.junit.Assert.assertEquals(modeRow, GameScreen.stateCode);
		// the mode row's release may still be latched from before the load: wait for a frame without keys,
		// or the next press is no new edge
		waitFor(2000, () -> {
			try {
				return get(midlet.game, "flags") == 0;
			} catch (Exception e) {
				return false;
			}
		});
		return (SelectScene) midlet.game.currentScene;
	}

	/** Waits until the menu's rows have stopped sliding. */
	static void settle(final MainMenuScreen menu) throws Exception {
		Thread.sleep(300);
		waitFor(6000, new Condition() {
			public boolean holds() {
				try {
					return get(menu, get(menu, "alignMode") == 2 ? "subState" : "moveState") == 0;
				} catch (Exception e) {
					return false;
				}
			}
		});
	}

	/** Presses a key on the menu and waits for it to settle. */
	static void key(MainMenuScreen menu, int keyCode) throws Exception {
		press(keyCode);
		settle(menu);
	}

	/** One press and release, held long enough for the loop to see it. */
	static void press(int keyCode) throws InterruptedException {
		GameCanvas canvas = midlet.game.canvas;
		canvas.keyPressed(keyCode);
		Thread.sleep(200);
		canvas.keyReleased(keyCode);
		Thread.sleep(200);
	}
}
