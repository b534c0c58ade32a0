package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sodita.game.app.IUMessageApplet;

import org.junit.Before;
import org.junit.Test;

/**
 * The pay-per-mode gate: MatchHud stage 6 gives each mode one free play, later plays of a mode
 * whose paid count is below its target meet the SMS charge prompt (stage 9). The settings come
 * from config_sp_init.sbt / config_sp.sbt through ConfigData, wired by GameMIDlet.
 */
public class BillingTest {
	private GameMIDlet midlet;

	@Before
	public void aFreshRecordAtTheMainMenu() throws Exception {
		midlet = Phone.start();
		Phone.mainMenu();
		// every test starts with mode 0 unplayed and unpaid
		SaveData saved = midlet.game.saveData;
		saved.itemA = 0;
		saved.itemB = 0;
		saved.itemC = 0;
		saved.itemD = 0;
		saved.itemE = 0;
		saved.itemF = 0;
		saved.dirty = 1;
		saved.saveIfDirty();
	}

	@Test
	public void theChargeSettingsAndTextsComeFromTheShippedData() throws Exception {
		assertEquals(1, GameScreen.level);
		assertEquals(1, GameScreen.counterP);
		assertEquals(1, GameScreen.counterQ);
		assertEquals(1, GameScreen.counterR);
		assertEquals(2.0f, GameScreen.ratio, 0f);
		assertEquals("Match", GameScreen.titleText);
		assertEquals("Shootout", GameScreen.textI);
		assertEquals("Practice", GameScreen.textJ);
		assertEquals("1 SMS, 2 yuan", GameScreen.textK);
		assertEquals("UNLOCK MATCH", GameScreen.textM);
		assertEquals("UNLOCK SHOOTOUT", GameScreen.textN);
		assertEquals("UNLOCK PRACTICE", GameScreen.textO);
		assertEquals("sms://" + GameScreen.textT, midlet.smsSender.url);
		// the game's billing is the kit's applet, made by the MIDlet
		assertSame(IUMessageApplet.class, midlet.game.messageApplet.getClass());

		ConfigData config = new ConfigData(new IUMessageApplet());
		config.loadInitConfig();
		config.loadConfig();
		for (int n = 0; n < 8; n++) {
			assertNotNull("init text " + n, config.getInitText(n));
		}
		for (int n = 0; n < 5; n++) {
			assertNotNull("text " + n, config.getText(n));
		}
		config.releaseData();
	}

	@Test
	public void aSecondPlayMeetsThePromptAndAnUnpaidSendLeavesTheModeLocked() throws Exception {
		// first play of mode 0: free; stage 6 marks the trial used and saves it
		play();
		assertEquals(10, MatchHud.stage);
		assertEquals(1, midlet.game.saveData.itemD);
		assertEquals(1, new SaveData().itemD);
		leaveThroughThePauseMenu();

		// second play: the charge prompt, play held (GameScene's updates stopped)
		play();
		final GameScene match = (GameScene) midlet.game.currentScene;
		assertEquals(9, MatchHud.stage);
		assertEquals(1, Phone.get(match.child, "subState"));
		assertEquals(0, Phone.get(match.child, "cursor"));
		assertFalse(match.updateEnabled);

		// confirm: the charge SMS goes through the kit's stand-in, which never pays
		Phone.press(Phone.FIRE);
		assertTrue(GameScreen.flagZ);
		assertEquals(2, Phone.get(match.child, "subState"));
		Thread.sleep(1000);
		assertEquals(9, MatchHud.stage);
		assertEquals(2, Phone.get(match.child, "subState"));
		assertEquals(0, GameScreen.counterS);
		assertEquals(0, midlet.game.saveData.itemA);

		// back leaves to the main menu; the mode stays locked, also in the record store
		Phone.press(Phone.SOFT_RIGHT);
		assertTrue(Phone.waitFor(10000, new Phone.Condition() {
			public boolean holds() {
				return midlet.game.currentScene instanceof MainMenuScreen;
			}
		}));
		SaveData reread = new SaveData();
		assertEquals(0, reread.itemA);
		assertEquals(1, reread.itemD);

		// and the next play meets the prompt again
		play();
		assertEquals(9, MatchHud.stage);
		assertEquals(1, Phone.get(((GameScene) midlet.game.currentScene).child, "subState"));
		Phone.press(Phone.SOFT_RIGHT);
		assertTrue(Phone.waitFor(10000, new Phone.Condition() {
			public boolean holds() {
				return midlet.game.currentScene instanceof MainMenuScreen;
			}
		}));
	}

	@Test
	public void aPaidSendUnlocksTheMode() throws Exception {
		play();
		leaveThroughThePauseMenu();
		IUMessageApplet kit = midlet.game.messageApplet;
		PaidMessageApplet paid = new PaidMessageApplet(midlet);
		midlet.game.messageApplet = paid;
		try {
			play();
			GameScene match = (GameScene) midlet.game.currentScene;
			assertEquals(9, MatchHud.stage);
			Phone.press(Phone.FIRE);
			// sent: the mode's target count with its message body
			assertEquals(1, paid.sends);
			assertEquals(GameScreen.messageCode, paid.lastCode);
			assertEquals(GameScreen.counterP, paid.lastCount);
			assertEquals(GameScreen.textM, paid.lastText);
			// the game reads the payment, saves the paid count and shows the thank-you choice
			assertEquals(3, Phone.get(match.child, "subState"));
			assertTrue(paid.closed);
			assertEquals(1, midlet.game.saveData.itemA);
			assertEquals(1, new SaveData().itemA);
		} finally {
			midlet.game.messageApplet = kit;
		}
		// fire on the thank-you choice plays the match again, now without the prompt
		Phone.press(Phone.FIRE);
		waitForTheMatch();
		assertEquals(10, MatchHud.stage);
		// and so does a play from the main menu
		play();
		assertEquals(10, MatchHud.stage);
		Phone.mainMenu();
	}

	/** Starts mode 0 from the main menu's first row; returns once MatchHud has passed stage 6. */
	private void play() throws Exception {
		MainMenuScreen menu = Phone.mainMenu();
		assertEquals(0, Phone.get(menu, "selectedIndex"));
		Phone.press(Phone.FIRE);
		waitForTheMatch();
	}

	/** Waits until a match has started (phase 4) and its HUD has run stage 6 (to 9 or 10). */
	private void waitForTheMatch() throws Exception {
		assertTrue(Phone.waitFor(20000, new Phone.Condition() {
			public boolean holds() {
				try {
					Screen scene = midlet.game.currentScene;
					return scene instanceof GameScene && Phone.get(scene, "phase") == 4
							&& ((GameScene) scene).child.timer == 0
							&& (MatchHud.stage == 9 || MatchHud.stage == 10);
				} catch (Exception e) {
					return false;
				}
			}
		}));
		Thread.sleep(300);
	}

	/** Pause (right soft key), down to "main menu", select. */
	private void leaveThroughThePauseMenu() throws Exception {
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(2, MatchHud.stage);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertTrue(Phone.waitFor(10000, new Phone.Condition() {
			public boolean holds() {
				return midlet.game.currentScene instanceof MainMenuScreen;
			}
		}));
	}
}
