/*
 * Drives level 1 through its pauses using the Game helper: the left soft key's pause menu (state
 * 11) with help and music entries, the right soft key's music-stopping pause (state 12), and the
 * resume prompt (state 13) after an app pause and restart. All tests share one running game, so
 * each must leave it in play, state 7, for the next one's inPlay() check.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** Each test starts and ends in level 1 in play, music on. */
public class PauseTest {
   @BeforeClass
   public static void start() throws Exception {
      // The same -6 answer that turns music on in StartTest's splash; rightSoftKeyPauses... needs
      // a live player.
      Game.startToMenu(-6);
      Game.startLevel();
      Game.key(53);
   }

   @Before
   public void inPlay() throws Exception {
      assertEquals(7, Game.state());
   }

   @Test
   public void pauseMenuResumesAndOpensMusicHelpAbout() throws Exception {
      Game.key(-6);
      assertEquals(11, Game.state());
      Object scene = Game.get("GameScene", "instance");
      // Two presses of 8 (code 56) move the selection from the first entry to index 2, which opens
      // help.
      Game.key(56);
      Game.key(56);
      assertEquals(2, Game.number(scene, "menuIndex"));
      Game.key(53);
      assertEquals("help opened from the pause menu", 3, Game.state());
      assertEquals(2, Game.subState());
      Game.frames(2);
      Game.key(-7);
      assertEquals("back returns to the pause menu", 11, Game.state());
      Game.key(50);
      Game.key(53);
      assertEquals(1, Game.subState());
      Game.key(53);
      assertEquals(11, Game.state());
      // From index 1 the two ups (-1) wrap past 0 to the last entry, 5, and one down wraps back to
      // 0, the resume entry.
      Game.key(-1);
      Game.key(-1);
      assertEquals(5, Game.number(scene, "menuIndex"));
      Game.key(56);
      assertEquals("the menu wraps", 0, Game.number(scene, "menuIndex"));
      Game.key(53);
      assertEquals(7, Game.state());
   }

   @Test
   public void rightSoftKeyPausesAndStopsTheMusicUntilPressedAgain() throws Exception {
      assertNotNull(Game.get("MusicPlayer", "player"));
      Game.key(-7);
      assertEquals(12, Game.state());
      assertNull(Game.get("MusicPlayer", "player"));
      // The 5 key does not end this pause; only -7 again does.
      Game.key(53);
      assertEquals(12, Game.state());
      Game.key(-7);
      assertEquals(7, Game.state());
      assertNotNull(Game.get("MusicPlayer", "player"));
   }

   @Test
   public void anInterruptedLevelAsksForFiveThenReturns() throws Exception {
      MIDletBridge.getMIDletAccess(Game.midlet).pauseApp();
      Thread.sleep(2000);
      MIDletBridge.getMIDletAccess(Game.midlet).startApp();
      assertEquals(13, Game.state());
      int time = Game.number("GameScene", "remainingTime");
      // Three frames with no change show the clock is held, and the -6 press after them is ignored
      // until 5 is pressed.
      Game.frames(3);
      assertEquals("the clock waits", time, Game.number("GameScene", "remainingTime"));
      Game.key(-6);
      assertEquals(13, Game.state());
      Game.key(53);
      assertEquals(7, Game.state());
      Game.await("the clock runs again", () -> Game.number("GameScene", "remainingTime") < time);
   }
}
