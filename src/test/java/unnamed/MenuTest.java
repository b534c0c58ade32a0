/*
 * Tests of the main menu on the one game instance Phone hosts for the whole test run. Before each
 * test the game reloads the main menu and waits for it to settle. Each test then presses keys
 * through Phone.key, which waits for the rows to stop sliding, and reads the menu's private fields
 * by reflection. Settings are checked both in memory and in a SaveData read back from the shared
 * record store, so a test that changes stored bytes puts them back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

public class MenuTest {
	private GameMIDlet midlet;
	private MainMenuScreen menu;

	@Before
	public void backToTheMainMenu() throws Exception {
		// Phone.start launches the game only on its first call, so every test shares the same game
		// and its saved settings.
		midlet = Phone.start();
		menu = Phone.mainMenu();
	}

	@Test
	public void theLoadingBarIsStoppedOnceTheMenuHasLoaded() throws Exception {
		java.lang.reflect.Field ticker = GameScreen.class.getDeclaredField("textTicker");
		ticker.setAccessible(true);
		assertNull(ticker.get(midlet.game));
		assertEquals(0, Phone.get(menu, "currentMenu"));
	}

	@Test
	public void rowsWrapAndBackReturnsToTheRowThatOpenedTheChild() throws Exception {
		Phone.key(menu, Phone.UP);
		// From row 0, UP wraps round to row 4, and three DOWNs then go 0, 1, 2.
		assertEquals(4, Phone.get(menu, "selectedIndex"));
		Phone.key(menu, Phone.DOWN);
		Phone.key(menu, Phone.DOWN);
		Phone.key(menu, Phone.DOWN);
		assertEquals(2, Phone.get(menu, "selectedIndex"));
		Phone.key(menu, Phone.FIRE);
		assertEquals(1, Phone.get(menu, "currentMenu"));
		Phone.key(menu, Phone.SOFT_RIGHT);
		// Back must restore the parent menu's row, 2, and not reset it to 0.
		assertEquals(0, Phone.get(menu, "currentMenu"));
		assertEquals(2, Phone.get(menu, "selectedIndex"));
	}

	@Test
	public void settingsChangeAndAreSavedInTheRecordStore() throws Exception {
		SaveData saved = midlet.game.saveData;
		boolean music = saved.musicOn;
		Phone.key(menu, Phone.DOWN);
		Phone.key(menu, Phone.DOWN);
		Phone.key(menu, Phone.FIRE);
		Phone.key(menu, Phone.DOWN);
		Phone.key(menu, Phone.FIRE);
		assertEquals(!music, saved.musicOn);
		// A fresh SaveData reads the record store, so this proves the toggle was saved at once.
		assertEquals(!music, new SaveData().musicOn);

		// without flagE the cursor skips the vibration row and lands on the clock length
		GameScreen.flagE = false;
		Phone.key(menu, Phone.DOWN);
		// flagE is reset straight after the press so that later tests see it true.
		GameScreen.flagE = true;
		assertEquals(3, Phone.get(menu, "optionIndex"));
		int clock = saved.soundLevel;
		Phone.key(menu, Phone.FIRE);
		// The value cycles through 0, 1 and 2, so three presses bring it back, for example 2 → 0 →
		// 1 → 2.
		assertEquals((clock + 1) % 3, saved.soundLevel);
		assertEquals(saved.soundLevel, new SaveData().soundLevel);
		Phone.key(menu, Phone.FIRE);
		Phone.key(menu, Phone.FIRE);
		assertEquals(clock, saved.soundLevel);

		Phone.key(menu, Phone.DOWN);
		int detail = saved.stage;
		Phone.key(menu, Phone.FIRE);
		assertEquals((detail + 1) % 3, new SaveData().stage);
	}

	@Test
	public void aShorterRecordOfAnOlderFormatGivesTheDefaultsAndIsRewrittenByTheNextSave() throws Exception {
		int id = midlet.game.saveData.recordId.intValue();
		RecordStore store = RecordStore.openRecordStore("SSBBAC", false);
		byte[] record = store.getRecord(id);
		try {
			// Cutting the record to 9 bytes imitates an older format, and the finally block
			// rewrites the full bytes for the other tests.
			store.setRecord(id, record, 0, 9); // the settings bytes, none of the ints
			SaveData old = new SaveData();
			assertEquals(1, old.stage);
			assertTrue(old.musicOn);
			old.musicOn = false;
			// dirty is set by hand so that saveIfDirty really writes.
			old.dirty = 1;
			old.saveIfDirty();
			assertFalse(new SaveData().musicOn);
		} finally {
			store.setRecord(id, record, 0, record.length);
			store.closeRecordStore();
		}
	}

	@Test
	public void helpPagesScrollAndAHeldKeyRepeatsAfterFiveTicks() throws Exception {
		Phone.key(menu, Phone.UP);
		Phone.key(menu, Phone.UP);
		Phone.key(menu, Phone.FIRE);
		assertEquals(6, Phone.get(menu, "currentMenu"));
		Phone.key(menu, Phone.DOWN);
		Phone.key(menu, Phone.FIRE);
		assertEquals(3, Phone.get(menu, "currentMenu"));
		assertTrue(Phone.get(menu, "secondPageCount") > 5);
		for (int i = 0; i < 5; i++) {
			Phone.key(menu, Phone.DOWN);
		}
		// Five DOWNs move the cursor from 0 to 5, and the view has scrolled by one row.
		assertEquals(5, Phone.get(menu, "secondCursor"));
		assertEquals(1, Phone.get(menu, "secondScroll"));

		Phone.key(menu, Phone.UP);
		// Pressing the canvas directly keeps UP held, so the repeat carries the cursor from 4 to 0
		// during the sleep.
		midlet.game.canvas.keyPressed(Phone.UP);
		Thread.sleep(1500);
		midlet.game.canvas.keyReleased(Phone.UP);
		assertEquals(0, Phone.get(menu, "secondCursor"));
	}

	@Test
	public void theKeyViewShowsTheBindingsStoredOnTheFirstRun() throws Exception {
		SaveData saved = midlet.game.saveData;
		assertTrue(saved.tutorialDone);
		assertEquals(GameScreen.slotA, saved.score);
		assertEquals(GameScreen.slotE, new SaveData().totalKills);
		assertEquals("4", midlet.game.canvas.getKeyName(saved.score));
		Phone.key(menu, Phone.UP);
		Phone.key(menu, Phone.UP);
		Phone.key(menu, Phone.FIRE);
		Phone.key(menu, Phone.FIRE);
		assertEquals(5, Phone.get(menu, "currentMenu"));
		Phone.key(menu, Phone.UP);
		// In the key view, UP from row 0 wraps to row 5.
		assertEquals(5, Phone.get(menu, "keyIndex"));
	}
}
