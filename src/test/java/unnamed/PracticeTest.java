package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Random;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The practice challenge (mode 2: GameScene with the HUD MatchHud, controller PuzzleState),
 * started from the mode menu's row 2 and character select. The dice are fixed: the digits roll
 * 0, 1, 2, 3, 4, 5, the pattern is always type 3 (slots 57-59: keys 2, 3, 4) and every shot is
 * the lowest roll (a basket). The player walks by his animation's root motion.
 */
public class PracticeTest {
	private GameMIDlet m;
	private byte lives, coins, hintCount, language, itemC;

	@Before
	public void atTheMainMenuWithTheSavedBestKept() throws Exception {
		m = Phone.start();
		Phone.mainMenu();
		SaveData s = m.game.saveData;
		lives = s.lives;
		coins = s.coins;
		hintCount = s.hintCount;
		language = s.language;
		itemC = s.itemC;
		s.itemC = (byte) GameScreen.counterR; // mode 2 paid: no charge prompt
		s.musicOn = false;
	}

	@After
	public void backToTheMainMenuWithTheSavedBestRestored() throws Exception {
		Phone.mainMenu();
		SaveData s = m.game.saveData;
		s.lives = lives;
		s.coins = coins;
		s.hintCount = hintCount;
		s.language = language;
		s.itemC = itemC;
		s.dirty = 1;
		s.saveIfDirty();
	}

	private static Field field(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	private static int stepCount() throws Exception {
		return field(PuzzleState.class, "stepCount").getInt(null);
	}

	/** Mode menu row 2, character select (second character), the practice at its start. */
	private GameScene startPractice() throws Exception {
		Phone.openSelect(2);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertTrue(Phone.waitFor(20000, () -> Phone.match() != null && Phone.match().phase == 4));
		GameScene g = Phone.match();
		field(PuzzleState.class, "random").set(g.leftPlayer.controller, new Random() {
			int roll;

			public int nextInt(int n) {
				return n == 100 ? 0 : roll++ % 10; // pattern 1 (type 3); digits 0, 1, 2, ...
			}
		});
		field(PuzzleState.class, "pickedPattern").setByte(null, (byte) 1);
		g.leftPlayer.rng = new Random() {
			public int nextInt(int n) {
				return 0;
			}
		};
		return g;
	}

	private void key(char digit) throws InterruptedException {
		Phone.press(digit);
	}

	/** Enters the shown pattern (type 3: the keys of digits 3-5 of the roll; 2, 3, 4 in the first cycle). */
	private void enterPattern() throws Exception {
		assertTrue(Phone.waitFor(10000, () -> PuzzleState.mode == 1));
		key((char) ('0' + PuzzleState.digitE));
		key((char) ('0' + PuzzleState.digitF));
		key((char) ('0' + PuzzleState.digitG));
		assertEquals(10, MatchHud.sliderSlot);
	}

	@Test
	public void rowTwoStartsWithoutAClockAgainstTheSavedOpponentAndRollsTheDigitsAndPattern() throws Exception {
		m.game.saveData.lives = 3;
		GameScene g = startPractice();
		assertEquals("the opponent is the saved one", 3, GameScreen.keyUp);
		assertTrue(Phone.waitFor(10000, () -> PuzzleState.mode == 1));
		assertEquals(2, g.subPhase);
		Phone.draw();
		assertEquals(2, PuzzleState.digitE);
		assertEquals(3, PuzzleState.patternType);
		assertEquals(57, MatchHud.sliderSlot);
		Thread.sleep(1500);
		assertEquals("no game clock", 0, g.livesA + g.livesB + g.ticksA + g.ticksB);
	}

	@Test
	public void aRightDigitKeyAdvancesTheSliderAndAWrongOneRestartsIt() throws Exception {
		startPractice();
		assertTrue(Phone.waitFor(10000, () -> PuzzleState.mode == 1));
		key('2');
		assertEquals(58, MatchHud.sliderSlot);
		assertTrue(PuzzleState.flagC);
		key('9');
		assertEquals(57, MatchHud.sliderSlot);
		assertFalse(PuzzleState.flagC);
		enterPattern();
	}

	@Test
	public void walkingPastTheLinesHandsOverToTheShotAndTheNextCycleCountsOn() throws Exception {
		final GameScene g = startPractice();
		final Fighter p = g.leftPlayer;
		enterPattern();
		assertTrue(Phone.waitFor(15000, () -> PuzzleState.mode == 2));
		assertTrue(p.pos[2] < -80);
		// a completed type-3 pattern shoots at the second line
		assertTrue(Phone.waitFor(15000, () -> p.curFrame.trackCount == 21));
		assertTrue(p.pos[2] <= -110);
		assertTrue(Phone.waitFor(5000, () -> p.scoreValues[0] == 1));
		assertEquals(1, p.scores[3]);
		// the next cycle: back at the start with the ball, digits rolled again, the cycle count goes on
		assertTrue(Phone.waitFor(10000, () -> PuzzleState.mode == 1));
		assertEquals(2, stepCount());
		assertTrue("the player dribbles on the walk", p.carrying);
		enterPattern();
		// the second cycle's shot is thrown with the ball and counts
		assertTrue(Phone.waitFor(30000, () -> p.scoreValues[0] == 2));
	}

	@Test
	public void afterTheCyclesANewBestIsSavedAndTheRoundEndsWithResultsAndThePostGameMenu() throws Exception {
		SaveData s = m.game.saveData;
		s.coins = 0;
		s.hintCount = 0;
		s.language = 0;
		s.dirty = 1;
		s.saveIfDirty();
		final GameScene g = startPractice();
		field(PuzzleState.class, "stepCount").setInt(null, 7); // the next cycle is the last (8th)
		enterPattern();
		assertTrue(Phone.waitFor(30000, () -> g.phase == 5 && MatchHud.stage == 4));
		assertEquals("1", g.leftPlayer.labelTexts[0]);
		Phone.draw();
		SaveData read = new SaveData();
		assertEquals(GameScreen.keyDown, read.lives);
		assertEquals(1, read.coins + read.hintCount + read.language);
		assertEquals(1, read.language);
		Phone.postGameMenu(2);
		assertTrue(Phone.waitFor(15000, () -> m.game.currentScene instanceof MainMenuScreen));
	}

	@Test
	public void onlyABetterScoreReplacesTheSavedBest() throws Exception {
		SaveData s = m.game.saveData;
		s.lives = 4;
		s.coins = 1; // saved best: 1 basket
		s.hintCount = 0;
		s.language = 0;
		s.dirty = 1;
		s.saveIfDirty();
		final GameScene g = startPractice();
		assertTrue(GameScreen.keyDown != 4);
		field(PuzzleState.class, "stepCount").setInt(null, 7);
		enterPattern();
		assertTrue(Phone.waitFor(30000, () -> g.phase == 5));
		assertEquals(1, g.leftPlayer.scores[0]);
		SaveData read = new SaveData();
		assertEquals(4, read.lives);
		assertEquals(1, read.coins);
		assertEquals(0, read.language);
	}
}
