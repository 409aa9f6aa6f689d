package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PlayTest {
   @Test
   public void levelOneStartsWithItsLiquidAndADropGrowsTheCell() throws Exception {
      Game.startToMenu(-7);
      Game.startLevel();
      assertNull("the start dialog shows the level's liquid", Game.get("MessageDialog", "message"));
      assertEquals(5, Game.number("Level", "liquidCount"));
      assertEquals(5, Game.number("GameScene", "remainingLiquid"));
      Game.key(53);
      assertFalse((Boolean)Game.get("MessageDialog", "active"));
      Game.moveTo(1, 1);
      int[][] board = (int[][])Game.get(Game.get("Level", "instance"), "activeLevel");
      assertEquals(3, board[1][1]);
      Game.key(53);
      assertEquals(4, Game.number("GameScene", "remainingLiquid"));
      Game.await("the cell grows", () -> board[1][1] == 4);
   }
}
