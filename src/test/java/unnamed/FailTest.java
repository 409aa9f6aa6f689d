/*
 * Spends all of level 1's liquid without clearing it, which leads to the result screen (state 8).
 * Checks that screen's music, animations and message image, then confirms a replay. The replay
 * must restore the liquid, the time and the board, and leave GameScene unfinished.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class FailTest {
   @Test
   public void runningOutOfLiquidEndsTheLevelAndReplayReloadsIt() throws Exception {
      Game.startToMenu(-6);
      Game.startLevel();
      Game.key(53);
      Object level = Game.get("Level", "instance");
      // Five drops match liquidTable's 5 for level 1, so the last one empties the gauge.
      for (int shot = 0; shot < 5; shot++) {
         Game.key(53);
      }
      Game.await("the result screen", () -> Game.state() == 8);
      assertEquals("/over.mid", Game.get("MusicPlayer", "currentTrack"));
      for (int i = 0; i < 4; i++) {
         // Resources.widget16 to widget19 must hold animation ids 17 to 20, in that order.
         assertEquals("the ending's animations", 17 + i, Game.number(Game.get("Resources", "widget" + (16 + i)), "animId"));
      }
      assertNotNull("the liquid-out message", Game.get("Resources", "icon19"));
      Game.key(53);
      Game.await("the level again", () -> Game.state() == 7 && (Boolean)Game.get("MessageDialog", "active"));
      assertEquals(5, Game.number("GameScene", "remainingLiquid"));
      assertEquals(500, Game.number("GameScene", "remainingTime"));
      int[][][] levels = (int[][][])Game.get("Level", "levelSource");
      assertArrayEquals(levels[0], (int[][])Game.get(level, "activeLevel"));
      assertFalse((Boolean)Game.get(Game.get("GameScene", "instance"), "finished"));
   }
}
