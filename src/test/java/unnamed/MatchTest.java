package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Random;

import javax.microedition.m3g.Mesh;
import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The timed match against the CPU (mode 0, scene 4: GameScene with the HUD MatchHud), started
 * from the main menu's first row. The dice are fixed: court layout 0, the coin gives the player
 * the ball, and every roll of the fighters' and the ball's dice is the same each run. Fighters
 * travel by their run animations' root motion, as the game moves them.
 */
public class MatchTest {
	private GameMIDlet m;
	private byte itemA, itemD;
	private boolean music;
	private byte clockSetting;

	@Before
	public void atTheMainMenuWithTheMatchPaid() throws Exception {
		m = Phone.start();
		Phone.mainMenu();
		SaveData s = m.game.saveData;
		itemA = s.itemA;
		itemD = s.itemD;
		music = s.musicOn;
		clockSetting = s.soundLevel;
		s.itemA = (byte) GameScreen.counterP; // mode 0 paid: no charge prompt
		GameScreen.keyDown = 0;
	}

	@After
	public void backToTheMainMenu() throws Exception {
		SaveData s = m.game.saveData;
		s.itemA = itemA;
		s.itemD = itemD;
		s.musicOn = music;
		s.soundLevel = clockSetting;
		Phone.mainMenu();
	}

	/** Main menu row 0 (Start); returns the match at the jump ball with its dice fixed. */
	private GameScene startMatch() throws Exception {
		Phone.press(Phone.FIRE);
		assertTrue(Phone.waitFor(5000, () -> Phone.match() != null));
		final GameScene g = Phone.match();
		// phase 1 sleeps 2 s before its first roll
		Field dice = GameScene.class.getDeclaredField("random");
		dice.setAccessible(true);
		dice.set(g, always(0));
		assertTrue(Phone.waitFor(20000, () -> g.phase == 4 && MatchHud.stage == 10));
		g.leftPlayer.rng = always(-1);
		g.rightPlayer.rng = new Random(7);
		g.board.random = new Random(3);
		return g;
	}

	/** Plays on until the condition holds; fire answers the ball check. */
	private boolean playUntil(long millis, Phone.Condition c) throws Exception {
		GameScene g = Phone.match();
		long end = System.currentTimeMillis() + millis;
		while (!c.holds()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			if (g.leftPlayer.side == 1 && g.leftPlayer.aiState == 27) {
				Phone.press(Phone.FIRE); // "Press 5": the player hands the ball over for the check
			} else {
				Thread.sleep(80);
			}
		}
		return true;
	}

	private void hold(int key, long millis) throws InterruptedException {
		GameCanvas canvas = m.game.canvas;
		canvas.keyPressed(key);
		Thread.sleep(millis);
		canvas.keyReleased(key);
		Thread.sleep(200);
	}

	private static String clock(GameScene g) {
		return "" + g.livesA + g.livesB + ":" + g.ticksA + g.ticksB;
	}

	private static Random always(final int roll) {
		return new Random() {
			public int nextInt(int n) {
				return roll < 0 ? n + roll : roll;
			}
		};
	}

	@Test
	public void theStartRowLoadsTheCourtAndBothPlayersAndSetsUpTheClockTheCoinAndTheCamera() throws Exception {
		m.game.saveData.musicOn = false;
		m.game.saveData.soundLevel = 1;
		Phone.press(Phone.FIRE);
		assertTrue(Phone.waitFor(5000, () -> Phone.match() != null && Phone.match().phase == 1 && Phone.match().priority == 2));
		assertNotNull("the loading bar runs", Phone.field(m.game, "textTicker"));
		assertTrue(Phone.waitFor(20000, () -> Phone.match().phase == 4));
		GameScene g = Phone.match();
		assertNull("and stops", Phone.field(m.game, "textTicker"));
		// phase 1: a court layout with its six meshes and their textures, and the intro sprite
		for (Mesh mesh : (Mesh[]) Phone.field(g, "meshSlots")) {
			assertNotNull(mesh.getAppearance(0).getTexture(0));
			assertSame(g.world, mesh.getParent());
		}
		assertSame(g.world, ((javax.microedition.m3g.Node) Phone.field(g, "introSprite")).getParent());
		// an opponent other than the player's character
		assertTrue(GameScreen.keyUp != GameScreen.keyDown && GameScreen.keyUp >= 0 && GameScreen.keyUp < 5);
		// phase 2: both players and the ball linked, the clock from the setting (1: 6 minutes)
		assertSame(g.rightPlayer, g.leftPlayer.opponent);
		assertSame(g.leftPlayer, g.rightPlayer.opponent);
		assertSame(g.board, g.leftPlayer.ai);
		assertSame(g.board, g.rightPlayer.ai);
		assertEquals("06:00", clock(g));
		// the coin: exactly one player holds the ball, and the ball is in his hand
		assertTrue(g.leftPlayer.carrying != g.rightPlayer.carrying);
		assertSame(g.leftPlayer.carrying ? g.leftPlayer : g.rightPlayer, g.board.player);
		assertNotNull(g.world.getActiveCamera());
		// music off: no player made
		assertNull(g.soundPlayer.player);
		assertEquals(6, g.subPhase); // the jump ball
		Phone.draw();
	}

	@Test
	public void thePlayerMovesShootsAndScoresAndTheCpuTakesTheBallOnAMiss() throws Exception {
		m.game.saveData.musicOn = false;
		final GameScene g = startMatch();
		final Fighter me = g.leftPlayer, cpu = g.rightPlayer;
		assertTrue(me.carrying);
		// the jump ball: a quick tap shoots early (outside the sure window): the highest rolls miss
		hold(Phone.FIRE, 100);
		assertTrue(Phone.waitFor(3000, () -> g.board.state == 1));
		float y0 = g.board.position[1];
		Thread.sleep(300);
		assertTrue("the ball rises", g.board.position[1] > y0);
		assertFalse(g.board.spawned);
		// the shooter fetches his miss, checks it (fire) and live play starts with him on the ball
		assertTrue(playUntil(30000, () -> g.subPhase == 2 && me.carrying && me.side == 2));
		assertSame(me, g.leftHud);
		int start = Phone.seconds(g);
		Phone.draw();
		// the d-pad turns the player (up: towards the basket), then runs him there
		float z0 = me.pos[2];
		hold(Phone.UP, 1500);
		assertEquals(4, me.motion.turnState);
		assertTrue("ran from " + z0 + " to " + me.pos[2], me.pos[2] < z0 - 10);
		// 8 points so far; fire held and let go in the shot's sure window (frame time 200-310, here
		// 270) makes a basket, the lowest roll straight in: 10
		me.scoreValues[0] = 8;
		me.rng = always(0);
		hold(Phone.FIRE, 560);
		assertTrue(g.board.spawned);
		assertTrue(playUntil(8000, () -> g.scoreLeftTop == 1));
		assertEquals(0, g.scoreLeftBottom);
		assertEquals(0, g.scoreRightTop * 10 + g.scoreRightBottom);
		// make it, take it: the scorer checks the ball again and keeps it; his shot clock runs
		assertTrue(playUntil(30000, () -> g.subPhase == 2 && me.carrying && GameScene.introDone));
		assertTrue(Phone.waitFor(3000, () -> g.timerLeft > 1000));
		assertEquals(0, g.timerRight);
		assertTrue("the game clock runs", Phone.seconds(g) < start);
		// a quick tap misses; the CPU rebounds and has the ball
		me.rng = always(-1);
		hold(Phone.FIRE, 100);
		assertTrue(playUntil(20000, () -> cpu.carrying));
		assertSame(cpu, g.leftHud);
		assertFalse(me.carrying);
		Phone.draw();
		// the CPU checks the ball, drives and shoots: its basket shows on the HUD
		cpu.rng = always(0);
		assertTrue(playUntil(30000, () -> g.scoreRightTop * 10 + g.scoreRightBottom > 0));
		// the ball check after it: the player walks to his spot, the CPU checks and drives again
		assertTrue(playUntil(30000, () -> GameScene.introDone && cpu.carrying && me.side == 2));
	}

	private static float apart(Fighter a, Fighter b) {
		return (float) Math.hypot(a.pos[0] - b.pos[0], a.pos[2] - b.pos[2]);
	}

	@Test
	public void theCpuDefendsAfterTheCheckAndAShotClockRunningOutAsItCatchesAReboundSendsItToTheCheck() throws Exception {
		m.game.saveData.musicOn = false;
		final GameScene g = startMatch();
		final Fighter me = g.leftPlayer, cpu = g.rightPlayer;
		hold(Phone.FIRE, 100);
		assertTrue(playUntil(30000, () -> g.subPhase == 2 && me.carrying && me.side == 2));
		// the player stands on the ball: the CPU leaves the check spot and comes at him
		final float start = apart(me, cpu);
		assertTrue(Phone.waitFor(3000, () -> cpu.aiState == 2 && apart(me, cpu) < start - 20));
		// a quick tap misses; the shot clock runs out as the CPU catches the rebound
		cpu.rng = always(-1);
		hold(Phone.FIRE, 100);
		assertTrue(Phone.waitFor(20000, () -> cpu.carrying && cpu.aiState == 19 && cpu.curFrame.trackCount == 16));
		Field clock = GameScene.class.getDeclaredField("elapsedMillis");
		clock.setAccessible(true);
		clock.setLong(g, (long) g.durationScale);
		assertTrue(Phone.waitFor(3000, () -> !GameScene.introDone));
		// it takes the ball to the check spot, not to the basket, and the check goes on
		assertTrue(playUntil(30000, () -> GameScene.introDone && cpu.carrying && me.side == 2));
	}

	@Test
	public void theClockRunsDownToTheResultsAndThePostGameMenuOffersAgainCharacterAndMenu() throws Exception {
		m.game.saveData.musicOn = false;
		// again: a win (ahead), then change character: a loss (behind), then the main menu
		int[][] points = { { 4, 2 }, { 0, 2 }, { 3, 3 } };
		Class<?>[] next = { GameScene.class, SelectScene.class, MainMenuScreen.class };
		for (int round = 0; round < 3; round++) {
			if (round == 2) {
				Phone.mainMenu();
			}
			final GameScene g = round == 1 ? Phone.match() : startMatch();
			// every shot misses (fire also resumes the match below)
			g.leftPlayer.rng = always(-1);
			g.rightPlayer.rng = always(-1);
			final int[] score = points[round];
			// resuming from the pause menu goes on in live play (subPhase 2), where the clock runs
			// (a key the HUD's blink stage takes no notice of is pressed again)
			for (int i = 0; i < 5 && MatchHud.stage != 2; i++) {
				Phone.press(Phone.SOFT_RIGHT);
			}
			for (int i = 0; i < 5 && !g.updateEnabled; i++) {
				Phone.press(Phone.FIRE);
			}
			assertEquals(2, g.subPhase);
			// the clock runs once the ball is checked (PhaseHandler case 28), which this skips
			GameScene.introDone = true;
			// the clock is set between two of the loop's ticks (a tick may overwrite it: set again)
			if (round == 0) {
				do {
					g.livesB = 1;
					g.ticksA = 0;
					g.ticksB = 0;
				} while (!Phone.waitFor(100, () -> "01:00".equals(clock(g)) || "00:59".equals(clock(g))));
				assertTrue(Phone.waitFor(3000, () -> "00:59".equals(clock(g))));
			}
			// the scores are set before the clock can end (subPhase 5 copies them)
			do {
				g.leftPlayer.scoreValues[0] = points[round][0];
				g.rightPlayer.scoreValues[0] = points[round][1];
				g.livesB = 0;
				g.ticksA = 0;
				g.ticksB = 1;
			} while (!Phone.waitFor(100, () -> "00:01".equals(clock(g)) || "00:00".equals(clock(g)) || g.phase == 5));
			// the clock ends: subPhase 5 copies the scores, the HUD shows the results
			assertTrue("round " + round + " phase " + g.phase + " subPhase " + g.subPhase + " stage " + MatchHud.stage + " clock "
					+ clock(g), Phone.waitFor(5000, () -> {
						GameScene.introDone = true; // a round the loop ends on its own stops the clock again
						if (g.phase != 5) {
							g.leftPlayer.scoreValues[0] = score[0];
							g.rightPlayer.scoreValues[0] = score[1];
						}
						return g.phase == 5 && MatchHud.stage == 4;
					}));
			assertEquals(points[round][0], g.scoreLeftBottom);
			assertEquals(points[round][1], g.scoreRightBottom);
			assertEquals("" + points[round][0], g.leftPlayer.labelTexts[0]);
			Phone.draw();
			assertEquals(points[round][0] >= points[round][1] ? 4 : 7, Phone.get(g.child, "pendingValue"));
			Phone.postGameMenu(round);
			final Class<?> expected = next[round];
			assertTrue(Phone.waitFor(15000, () -> m.game.currentScene != g && expected.isInstance(m.game.currentScene)));
			if (round == 0) {
				assertTrue(Phone.waitFor(20000, () -> Phone.match() != null && Phone.match().phase == 4 && MatchHud.stage == 10));
			}
		}
	}

	@Test
	public void thePauseKeyAndHidingTheCanvasStopTheMatchAndItsMusicWithoutCountingTheTime() throws Exception {
		m.game.saveData.musicOn = true;
		final GameScene g = startMatch();
		Player music = g.soundPlayer.player;
		assertEquals(Player.STARTED, music.getState());
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(2, MatchHud.stage);
		assertFalse(g.updateEnabled);
		assertEquals(Player.PREFETCHED, music.getState());
		Phone.draw();
		Phone.press(Phone.FIRE); // resume
		assertEquals(1, MatchHud.stage);
		assertTrue(g.updateEnabled);
		assertEquals(Player.STARTED, music.getState());
		// live play (resume goes on in subPhase 2): the clock runs, but not while paused, and the
		// paused time is not made up afterwards (at most one second goes per second)
		final int running = Phone.seconds(g);
		assertTrue(Phone.waitFor(3000, () -> Phone.seconds(g) < running));
		Phone.press(Phone.SOFT_RIGHT);
		int paused = Phone.seconds(g);
		Thread.sleep(2500);
		assertEquals(paused, Phone.seconds(g));
		Phone.press(Phone.FIRE);
		assertTrue(paused - Phone.seconds(g) <= 1);
		// hiding the canvas pauses too (pause menu, music stopped); the hidden time is not counted
		m.game.canvas.hideNotify();
		int hidden = Phone.seconds(g);
		assertEquals(2, MatchHud.stage);
		assertEquals(Player.PREFETCHED, music.getState());
		Thread.sleep(2500);
		m.game.canvas.showNotify();
		Thread.sleep(500);
		assertEquals(hidden, Phone.seconds(g));
		Phone.press(Phone.FIRE);
		assertEquals(1, MatchHud.stage);
		assertEquals(Player.STARTED, music.getState());
		assertTrue(hidden - Phone.seconds(g) <= 1);
		assertTrue(Phone.waitFor(2500, () -> Phone.seconds(g) < hidden));
		// the pause menu's middle row: character select
		Phone.press(Phone.SOFT_RIGHT);
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		assertTrue(Phone.waitFor(15000, () -> m.game.currentScene instanceof SelectScene));
		assertNull("the music was closed", g.soundPlayer);
	}
}
