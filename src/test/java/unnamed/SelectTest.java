package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.m3g.Transform;

import org.junit.Test;

/** The mode menu (main menu row 1) and the character select screen (scene 3). */
public class SelectTest {
	private GameMIDlet m;

	/** Hosts the game and opens character select through the mode menu's row (Phone.openSelect). */
	private SelectScene openSelect(int modeRow) throws Exception {
		m = Phone.start();
		return Phone.openSelect(modeRow);
	}

	/** The x axis of the shown character's body, turned by its turntable. */
	private static float[] heading(SelectScene s) throws Exception {
		Fighter shown = ((Fighter[]) Phone.field(s, "actors"))[Phone.get(s, "currentActor")];
		Transform t = new Transform();
		shown.body.getCompositeTransform(t);
		float[] v = { 1, 0, 0, 0 };
		t.transform(v);
		return v;
	}

	@Test
	public void modeRowsSetTheModeAndOpenCharacterSelectAndPausedShowsTwoRows() throws Exception {
		openSelect(1); // checks stateCode 1 (rows 0 and 2: the other tests)
		GameScreen.paused = true;
		try {
			MainMenuScreen menu = Phone.mainMenu();
			Phone.key(menu, Phone.DOWN);
			Phone.key(menu, Phone.FIRE);
			assertEquals(4, Phone.get(menu, "currentMenu"));
			assertEquals(2, Phone.get(menu, "itemCount"));
		} finally {
			GameScreen.paused = false;
		}
		Phone.mainMenu();
	}

	@Test
	public void upAndDownSwitchTheTurningCharacterAndTheBallRidesWithZeroAndThree() throws Exception {
		SelectScene s = openSelect(2);
		Hopper ball = (Hopper) Phone.field(s, "ball");
		int[] expected = { 1, 2, 3, 4, 0 };
		for (int i = 0; i < expected.length; i++) {
			Phone.press(Phone.DOWN);
			assertEquals(expected[i], Phone.get(s, "currentActor"));
			assertEquals(expected[i] == 0 || expected[i] == 3, ball.mesh.isRenderingEnabled());
		}
		Phone.press(Phone.UP);
		assertEquals(4, Phone.get(s, "currentActor"));
		float[] before = heading(s);
		Thread.sleep(300);
		float[] after = heading(s);
		assertTrue(before[0] != after[0] || before[2] != after[2]);
		Phone.mainMenu();
	}

	@Test
	public void selectStoresTheCharacterAndStartsTheMatch() throws Exception {
		openSelect(0);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		// SelectScene.onStart2 hands on scene 4, then sleeps 500 ms before the loop builds it
		assertTrue(Phone.waitFor(3000, new Phone.Condition() {
			public boolean holds() {
				return m.game.pendingSceneId == 4;
			}
		}));
		assertEquals(2, GameScreen.keyDown);
		// back to the menu before the loop builds the match (the match is another test's)
		Phone.mainMenu();
	}

	@Test
	public void backAsksYesOrNoWhereNoKeepsBrowsingAndYesGoesToTheMainMenu() throws Exception {
		SelectScene s = openSelect(0);
		MenuScreen box = (MenuScreen) s.child;
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(2, Phone.get(box, "menuState"));
		Phone.press(Phone.RIGHT);
		assertEquals(1, Phone.get(box, "confirmIndex"));
		Phone.press(Phone.LEFT);
		assertEquals(0, Phone.get(box, "confirmIndex"));
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE); // No
		assertEquals(1, Phone.get(box, "menuState"));
		assertTrue(m.game.currentScene == s);
		Phone.press(Phone.SOFT_RIGHT);
		Phone.press(Phone.FIRE); // Yes
		assertTrue(Phone.waitFor(5000, new Phone.Condition() {
			public boolean holds() {
				return m.game.currentScene instanceof MainMenuScreen;
			}
		}));
		assertFalse(s.active);
	}
}
