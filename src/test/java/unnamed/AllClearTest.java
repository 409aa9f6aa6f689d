/*
 * Raises the saved highest level to the last index so the level list starts it, clears it with
 * Game.clearLevel, then checks the all-pass screen (state 10), its music and its way back to the
 * main menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AllClearTest {
   @Test
   public void clearingTheLastLevelShowsTheAllPassScreen() throws Exception {
      Game.startToMenu(-6);
      Game.set("GameScene", "maxLevel", (byte)19);
      Game.startLevel();
      assertEquals(19, Game.number("GameScene", "level"));
      Game.key(53);
      Game.clearLevel();
      Game.await("the all-pass screen", () -> Game.state() == 10);
      assertEquals("/win.mid", Game.get("MusicPlayer", "currentTrack"));
      Game.key(53);
      assertEquals(3, Game.state());
      assertEquals(0, Game.subState());
   }
}
