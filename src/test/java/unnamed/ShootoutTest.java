package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The shooting turns (mode 1: mode menu row 1, character select, then GameScene with the HUD
 * MatchHud). The player shoots first from StateController's waypoints, then the CPU has its
 * turn; the turn clock ticks every timerB (350) ms from 02:00. Fighters walk between waypoints by
 * their animations' root motion.
 */
public class ShootoutTest {
	private GameMIDlet m;
	private byte itemB;

	@Before
	public void atTheMainMenuWithTheModePaid() throws Exception {
		m = Phone.start();
		Phone.mainMenu();
		itemB = m.game.saveData.itemB;
		m.game.saveData.itemB = (byte) GameScreen.counterQ; // no charge prompt
		m.game.saveData.musicOn = false;
	}

	@After
	public void backToTheMainMenu() throws Exception {
		m.game.saveData.itemB = itemB;
		Phone.mainMenu();
	}

	/** Main menu row 1 (Mode), mode row 1, the shown character: returns the match at the player's turn. */
	private GameScene startShootout() throws Exception {
		Phone.openSelect(1);
		Phone.press(Phone.FIRE);
		assertTrue(Phone.waitFor(45000, () -> Phone.match() != null && Phone.match().phase == 4 && Phone.match().subPhase == 2
				&& MatchHud.stage == 1));
		return Phone.match();
	}

	private static boolean clipping(GameScene g) {
		try {
			return (Boolean) Phone.field(g.child, "clipping");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private void hold(int key, long millis) throws InterruptedException {
		m.game.canvas.keyPressed(key);
		Thread.sleep(millis);
		m.game.canvas.keyReleased(key);
	}

	@Test
	public void theModeRowStartsThePlayersTurnWithTheNearCameraAndA350MsTurnClock() throws Exception {
		GameScene g = startShootout();
		assertSame(((CameraRig) Phone.field(g, "effects")).cameraNear, g.world.getActiveCamera());
		// the player's turn: he alone is shown and holds the ball, at the first waypoint
		assertTrue(g.leftPlayer.flipped && g.leftPlayer.carrying && g.leftPlayer.body.isRenderingEnabled());
		assertFalse(g.rightPlayer.flipped || g.rightPlayer.carrying || g.rightPlayer.body.isRenderingEnabled());
		assertSame(g.leftPlayer, g.board.player);
		assertEquals(-55, g.leftPlayer.pos[0], 0.01);
		assertEquals(-80, g.leftPlayer.pos[2], 0.01);
		// the clock: 02:00 at the start, one tick every 350 ms (10 in 3.5 s)
		assertTrue(Phone.seconds(g) >= 118);
		int before = Phone.seconds(g);
		Thread.sleep(3500);
		int gone = before - Phone.seconds(g);
		assertTrue("ticks in 3.5 s: " + gone, gone >= 8 && gone <= 11);
		Phone.draw();
	}

	@Test
	public void holdingFireChargesThePowerBarReleaseShootsAndThreeShotsWalkToTheNextWaypoint() throws Exception {
		final GameScene g = startShootout();
		final Fighter me = g.leftPlayer;
		StateController.step = 2; // two shots of this waypoint taken
		GameCanvas canvas = m.game.canvas;
		canvas.keyPressed(Phone.FIRE);
		try {
			// the HUD starts the bar (timerTotal from 0) at the first frame that sees the press
			assertTrue(Phone.waitFor(1000, () -> clipping(g)));
			long early = g.timerTotal;
			Thread.sleep(350);
			assertTrue("the bar grows while fire is held", g.timerTotal >= early + 250);
			Phone.draw();
			assertTrue(Phone.get(g.child, "clipWidth") > 0);
			assertEquals("the ball is still in the hand", 3, g.board.state);
			assertTrue(me.carrying);
		} finally {
			canvas.keyReleased(Phone.FIRE);
		}
		assertTrue("release shoots", Phone.waitFor(3000, () -> g.board.state == 1 && !me.carrying));
		// the ball lands and comes back: the third shot moves on to the next waypoint
		assertTrue(Phone.waitFor(20000, () -> me.carrying));
		assertTrue(Phone.waitFor(3000, () -> StateController.stage == 1));
		assertEquals(0, StateController.step);
		assertSame(me, g.board.player);
		// the walk arrives at the second waypoint and stops there, the player in control again
		assertTrue(Phone.waitFor(6000, () -> me.side == 2 && Math.abs(me.pos[0]) < 0.5 && Math.abs(me.pos[2] + 60) < 0.5));
		Thread.sleep(1000);
		assertEquals(-60, me.pos[2], 0.5);
		// the bar is put away with the shot and starts again from 0 at the next press
		assertTrue(Phone.waitFor(1000, () -> !clipping(g)));
		hold(Phone.FIRE, 300);
		assertTrue(g.timerTotal < 1500);
	}

	@Test
	public void theClockHandsTheTurnToTheCpuFireSkipsItForARandomResultAndTheResultsShowThePostGameMenu() throws Exception {
		final GameScene g = startShootout();
		final Fighter me = g.leftPlayer, cpu = g.rightPlayer;
		g.livesB = 0;
		g.ticksA = 0;
		g.ticksB = 1;
		// handleTurn: the CPU is shown and has the ball, the clock starts again
		assertTrue(Phone.waitFor(5000, () -> cpu.flipped));
		assertFalse(me.flipped || me.carrying || me.body.isRenderingEnabled());
		assertTrue(cpu.carrying && cpu.body.isRenderingEnabled());
		assertSame(cpu, g.board.player);
		assertTrue(Phone.waitFor(15000, () -> g.subPhase == 2 && MatchHud.stage == 1));
		assertTrue(Phone.seconds(g) >= 115);
		assertEquals(4, g.phase);
		// fire skips the CPU's turn: three rolls of 0-3, their sum is his result
		Phone.press(Phone.FIRE);
		assertTrue(Phone.waitFor(5000, () -> g.phase == 5 && MatchHud.stage == 4));
		int[] s = cpu.scores;
		for (int i = 1; i <= 3; i++) {
			assertTrue(s[i] >= 0 && s[i] <= 3);
		}
		assertEquals(s[1] + s[2] + s[3], s[0]);
		assertEquals(s[0], g.scoreRightBottom);
		assertEquals(me.scores[0], g.scoreLeftBottom);
		assertEquals("" + s[0], cpu.labelTexts[0]);
		Phone.draw();
		Phone.postGameMenu(2);
		assertTrue(Phone.waitFor(15000, () -> m.game.currentScene instanceof MainMenuScreen));
	}

	@Test
	public void theCpusTurnClockRunningOutEndsTheGameWithTheResults() throws Exception {
		final GameScene g = startShootout();
		g.livesB = 0;
		g.ticksA = 0;
		g.ticksB = 1;
		assertTrue(Phone.waitFor(15000, () -> g.rightPlayer.flipped && g.subPhase == 2 && MatchHud.stage == 1));
		assertEquals(4, g.phase);
		g.livesB = 0;
		g.ticksA = 0;
		g.ticksB = 1;
		assertTrue(Phone.waitFor(5000, () -> g.phase == 5 && MatchHud.stage == 4));
		assertEquals(g.rightPlayer.scores[0], g.scoreRightBottom);
		Phone.draw();
	}
}
