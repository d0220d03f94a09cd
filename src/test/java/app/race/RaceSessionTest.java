/*
 * Tests the race rules on a RaceSession driven by hand rather than by the game loop. Each test
 * gets a new track 0 session with the key masks cleared, then calls update, useItem, stun or clock
 * itself and checks the racers' fields and the GameCanvas and SaveData statics the session writes.
 * Game.menu runs once before all tests, and the hidden canvas leaves the shared static key state
 * to the tests. A test that rebuilds the session disposes the old one first, and the After method
 * disposes whichever session is current.
 */
package app.race;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.Game;
import com.GameCanvas;
import com.RaceConfig;
import com.SaveData;

/**
 * The rules of the race, on a session built the way state 100 builds it.
 */
public class RaceSessionTest {

	/**
	 * Replaced by tests that rebuild, so the After method must dispose the one held at the end.
	 */
	private RaceSession session;
	private Racer player;

	@BeforeClass
	public static void startGame() throws Exception {
		Game.menu();
		// A hidden canvas runs no updates, so the key masks set here stay as they are.
		GameCanvas.hidden = true;
	}

	@Before
	public void buildRace() {
		session = build(0);
		player = session.player;
		GameCanvas.keyPressedMask = 0;
		GameCanvas.keyState = 0;
	}

	@After
	public void dispose() {
		session.dispose();
	}

	/**
	 * Picks racer 0, the track and its cup as track / 3 (track 7 gives cup 2), then runs load
	 * steps 1 to 100 in order so the session is whole before any test uses it.
	 */
	private static RaceSession build(int track) {
		SaveData.selectedRacer = 0;
		SaveData.cup = track / 3;
		SaveData.track = track;
		RaceSession race = new RaceSession();
		for (int step = 1; step <= 100; step++) {
			race.load(step);
		}
		return race;
	}

	/** Starts the race clock as 开始 would, with the karts where they are. */
	private void go() {
		session.start();
		// A countdown one COUNT_STEP past GO, with racing set, skips the countdown; the start time
		// comes last so the clock counts from this call.
		session.countdown = RaceSession.GO + RaceSession.COUNT_STEP;
		session.racing = true;
		session.startTime = System.currentTimeMillis();
	}

	private Racer racer(int i) {
		return session.racers[i];
	}

	@Test
	public void everyTrackIsADifferentClosedLoop() {
		session.dispose();
		// Walks each of the 12 tracks from node 0 through next(). It checks that the links follow
		// array order, that each step is SPACING long, that the loop closes after nodes.length
		// steps, and that the turn sequence differs from every earlier track.
		String[] shapes = new String[12];
		for (int t = 0; t < 12; t++) {
			session = build(t);
			ListNode[] nodes = session.nodes;
			ListNode node = nodes[0];
			StringBuffer shape = new StringBuffer();
			for (int i = 0; i < nodes.length; i++, node = node.next()) {
				assertSame(nodes[i], node);
				shape.append(node.turn).append(',');
				Vector3 step = nodes[(i + 1) % nodes.length].position.minus(node.position);
				// Squared lengths are compared, so the 200 allowance is on SPACING squared.
				assertEquals(RaceSession.SPACING * RaceSession.SPACING, step.distanceSquared(new Vector3()), 200);
			}
			assertSame(nodes[0], node);
			shapes[t] = shape.toString();
			for (int u = 0; u < t; u++) {
				assertFalse(shapes[u].equals(shapes[t]));
			}
			session.dispose();
		}
		// Leaves a live track 0 session for the After method to dispose.
		session = build(0);
	}

	@Test
	public void placesFollowProgressAndThenTheFinish() {
		// Progress grows with the index, so racer 0 is last of RACERS; below, a set finishPlace
		// outranks any progress.
		for (int i = 0; i < RaceSession.RACERS; i++) {
			racer(i).car.progress = 100 * i;
		}
		assertEquals(1, session.rankOf(player));
		assertEquals(RaceSession.RACERS, session.rankOf(racer(0)));
		racer(0).finishPlace = 1;
		assertEquals(1, session.rankOf(racer(0)));
		assertEquals(2, session.rankOf(player));
	}

	@Test
	public void lapsCountFromTheStartLine() {
		long lap = (long) session.nodes.length * RaceSession.SPACING;
		// A progress of -50 is just behind the line and still counts as lap 1.
		player.car.progress = -50;
		assertEquals(1, session.lapOf(player.car));
		// The grid lies on the last nodes of the loop, the line's own node just after it.
		player.car.progress = -RaceSession.SPACING;
		assertEquals(session.nodes.length - 1, session.nodeIndex(player.car));
		player.car.progress = 0;
		assertEquals(0, session.nodeIndex(player.car));
		// One lap is nodes.length * SPACING, so lap - 1 is still lap 1 and lap itself starts lap
		// 2.
		player.car.progress = lap - 1;
		assertEquals(1, session.lapOf(player.car));
		player.car.progress = lap;
		assertEquals(2, session.lapOf(player.car));
		player.car.progress = lap * 5;
		assertEquals(RaceConfig.trackLapCounts[0], session.lapOf(player.car));
	}

	@Test
	public void crossingTheLastLineEndsTheRaceWithPlaceTimeAndRecord() {
		// The progress at which the last lap ends.
		long line = (long) session.laps * session.nodes.length * RaceSession.SPACING;
		go();
		session.startTime -= 60000;
		racer(0).car.progress = line + 500;
		racer(1).car.progress = line + 400;
		// One unit short with speed 100, so one update carries the player over the line behind two
		// racers already past it, which gives third place.
		player.car.progress = line - 1;
		player.car.speed = 100;
		player.coins = 3;
		player.hits = 2;
		// The finish time is expected to replace a stored 0.
		SaveData.bestTimes[0] = 0;
		GameCanvas.subState = 2;
		session.update();
		assertEquals(4, GameCanvas.subState);
		assertEquals(3, GameCanvas.finishRank);
		assertTrue(GameCanvas.stageCleared);
		assertEquals(60000, GameCanvas.raceTime, 1000);
		// Expected from 3 coins and 2 hits.
		assertEquals(30, GameCanvas.extraBonus);
		assertEquals(2, GameCanvas.bonusCount);
		assertEquals(GameCanvas.raceTime, SaveData.bestTimes[0]);
		// Reloading shows the record reached storage, not just the field.
		SaveData.load();
		assertEquals(GameCanvas.raceTime, SaveData.bestTimes[0]);
		// A slower time leaves the record, and fifth place does not clear track 0.
		long record = SaveData.bestTimes[0];
		session.dispose();
		buildRace();
		go();
		session.startTime -= 90000;
		for (int i = 0; i < 4; i++) {
			racer(i).car.progress = line + 100 * (i + 1);
		}
		player.car.progress = line;
		session.update();
		assertEquals(5, GameCanvas.finishRank);
		assertFalse(GameCanvas.stageCleared);
		assertEquals(record, SaveData.bestTimes[0]);
		// Puts subState back so later tests do not start from the results.
		GameCanvas.subState = 0;
	}

	@Test
	public void shieldBombAndLightning() {
		for (int i = 0; i < RaceSession.RACERS; i++) {
			racer(i).car.progress = 1000 + 100 * i;
		}
		player.car.progress = 1250;
		// Which item number acts as bomb, shield or lightning is read from the expectations below.
		player.items[0] = 2;
		session.useItem(player);
		// The bomb stuns the nearest racer ahead only.
		assertTrue(racer(3).car.stunned > 0);
		assertEquals(0, racer(4).car.stunned);
		assertEquals(1, racer(3).weaponCount);
		assertEquals(1, player.hits);
		racer(4).items[0] = 0;
		session.useItem(racer(4));
		assertTrue(racer(4).car.shielded > 0);
		player.items[0] = 3;
		session.useItem(player);
		// Lightning stuns everyone ahead but the shielded racer, and no one behind.
		assertEquals(0, racer(4).car.stunned);
		assertEquals(0, racer(4).weaponCount);
		assertEquals(2, racer(3).weaponCount);
		assertEquals(0, racer(2).car.stunned);
		// Using the item empties its slot.
		assertEquals(-1, player.items[0]);
	}

	@Test
	public void aBananaDroppedBehindStunsWhoeverHitsIt() {
		go();
		// 30 past node 40; with current = 1 the item in slot 1 is used, and its object lands as
		// the last one on node 39.
		player.car.progress = 40 * RaceSession.SPACING + 30;
		player.car.lateral = 0;
		player.items[1] = 4;
		player.current = 1;
		session.useItem(player);
		ListNode behind = session.nodes[39];
		MeshObject banana = behind.objects[behind.objectCount - 1];
		assertEquals(33, banana.subType);
		Racer victim = racer(0);
		// Five short of node 39, centred and at speed 0, the victim is still expected to reach the
		// banana on this update; its flags become -1.
		victim.car.progress = 39 * RaceSession.SPACING - 5;
		victim.car.lateral = 0;
		victim.car.speed = 0;
		session.update();
		assertTrue(victim.car.stunned > 0);
		assertEquals(1, victim.weaponCount);
		assertEquals(-1, banana.flags);
	}

	@Test
	public void nitroFillsWithDistanceAndCoinsBurnsInABoostAndDoubles() {
		go();
		player.car.speed = 200;
		session.update();
		// One update at speed 200 must add at least speed / 10 of nitro.
		assertTrue(player.nitro >= 200 / 10);
		int nitro = player.nitro;
		int coin = 18;
		player.car.progress = coin * RaceSession.SPACING - 20;
		// For coin 18 this is (666 % 121) - 60 = 1, the lateral the coin is expected at, reached
		// 20 before its node.
		player.car.lateral = (coin * 37) % 121 - 60;
		session.update();
		assertEquals(1, player.coins);
		assertTrue(player.nitro >= nitro + RaceSession.NITRO_COIN);
		player.nitro = 1000;
		player.items[0] = 1;
		session.useItem(player);
		// Item 1 doubles the tank, and below it is capped at NITRO_MAX.
		assertEquals(2000, player.nitro);
		player.nitro = RaceSession.NITRO_MAX - 10;
		player.items[0] = 1;
		session.useItem(player);
		assertEquals(RaceSession.NITRO_MAX, player.nitro);
		// Up starts a boost that burns the tank empty and lifts the top speed meanwhile.
		player.car.progress = 5;
		player.nitro = RaceSession.NITRO_BURN;
		GameCanvas.keyPressedMask = 8;
		player.car.speed = player.car.top;
		session.update();
		GameCanvas.keyPressedMask = 0;
		assertFalse(player.boosting);
		assertTrue(player.car.speed > player.car.top);
		// The tank burns empty within the update, and the only nitro left is what that update's
		// distance adds.
		assertEquals(player.car.speed / 10, player.nitro);
		// Brakes (down) stop a boost.
		player.nitro = RaceSession.NITRO_MAX;
		player.boosting = true;
		// Holding down, not pressing it, ends a boost.
		GameCanvas.keyState = 4;
		session.update();
		GameCanvas.keyState = 0;
		assertFalse(player.boosting);
	}

	@Test
	public void aSuperStartNeedsUpWhenStartAppears() {
		session.start();
		// GO - 1 updates leave the countdown running; Up pressed on the next update, as start
		// appears, gives a speed above top.
		for (int i = 0; i < RaceSession.GO - 1; i++) {
			session.update();
		}
		assertFalse(session.racing);
		GameCanvas.keyPressedMask = 8;
		session.update();
		GameCanvas.keyPressedMask = 0;
		session.update();
		assertTrue(session.racing);
		assertTrue(player.car.speed > player.car.top);
		session.dispose();
		buildRace();
		session.start();
		// Up held from the first update until COUNT_STEP is expected to leave the kart below its
		// top speed.
		GameCanvas.keyPressedMask = 8;
		for (int i = 0; i <= RaceSession.GO; i++) {
			session.update();
			if (i == RaceSession.COUNT_STEP) {
				GameCanvas.keyPressedMask = 0;
			}
		}
		assertTrue(session.racing);
		assertTrue(player.car.speed < player.car.top);
	}

	@Test
	public void nobodyMovesBeforeStartAppears() {
		session.start();
		long[] grid = new long[RaceSession.RACERS];
		for (int i = 0; i < RaceSession.RACERS; i++) {
			grid[i] = racer(i).car.progress;
		}
		// For GO updates every racer keeps its grid progress; five more updates move racer 0.
		for (int i = 0; i < RaceSession.GO; i++) {
			session.update();
		}
		for (int i = 0; i < RaceSession.RACERS; i++) {
			assertEquals(grid[i], racer(i).car.progress);
		}
		for (int i = 0; i < 5; i++) {
			session.update();
		}
		assertTrue(racer(0).car.progress > grid[0]);
	}

	@Test
	public void theClockLeavesOutPausedTime() {
		// Paused spans before 开始 (tips, the race menu) do not count.
		session.pausedTime = 3000;
		session.start();
		for (int i = 0; i <= RaceSession.GO; i++) {
			session.update();
		}
		session.startTime -= 10000;
		assertEquals(10000, session.clock(), 100);
		session.pausedTime += 4000;
		assertEquals(6000, session.clock(), 100);
		// A pause still open takes off the time since pauseStart, here 2000 ms on top of the 4000
		// added, leaving 4000.
		session.pauseStart = System.currentTimeMillis() - 2000;
		assertEquals(4000, session.clock(), 100);
	}

	@Test
	public void aSaferKartStunsTheOneItBumpsAndSpinsShorter() {
		go();
		Racer weak = racer(0), strong = racer(4);
		assertTrue(strong.car.safety > weak.car.safety);
		// Same progress and lateral put the two karts together. The safer one stuns the other,
		// scores a hit and raises the weak one's boostCount.
		weak.car.progress = strong.car.progress = 3000;
		weak.car.lateral = strong.car.lateral = 0;
		session.update();
		assertTrue(weak.car.stunned > 0);
		assertEquals(0, strong.car.stunned);
		assertEquals(1, strong.hits);
		assertEquals(1, weak.boostCount);
		session.stun(strong, null, true);
		assertTrue(strong.car.stunned < weak.car.stunned + 1);
		// Safety 100 is expected to give a shorter stun than the weak kart's.
		Racer safest = new Racer(0, 250, 30, 100, true);
		session.stun(safest, null, false);
		assertTrue(safest.car.stunned < weak.car.stunned);
	}

	@Test
	public void keysSwitchItemsViewAndKart() {
		go();
		player.items[0] = 0;
		player.items[1] = 3;
		session.update();
		// With both slots full the player starts on slot 0; mask 2048 moves it to slot 1 and mask
		// 1024 sets view 1.
		assertEquals(0, player.pickupIndex);
		GameCanvas.keyPressedMask = 2048;
		session.update();
		assertEquals(1, player.pickupIndex);
		GameCanvas.keyPressedMask = 1024;
		session.update();
		assertEquals(1, session.viewMode);
		GameCanvas.keyPressedMask = 524288;
		session.update();
		// Mask 524288 alone leaves the look unchanged; with cheatCar set it moves to look 1.
		assertEquals(0, player.look);
		GameCanvas.cheatCar = true;
		session.update();
		GameCanvas.cheatCar = false;
		GameCanvas.keyPressedMask = 0;
		assertEquals(1, player.look);
	}
}
