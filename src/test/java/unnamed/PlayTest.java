/*
 * Starts level 1 with -7 instead and checks its opening: the start dialog, five units of liquid,
 * and a drop on cell (1,1) that uses one unit and then grows the cell from 3 to 4. It then draws
 * 101 with NumberRenderer.drawNumber into an off-screen image, using a made-up digit strip, and
 * reads back one pixel.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Image;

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
      // The unit is spent at once, but the growth comes later, so await polls for it.
      Game.await("the cell grows", () -> board[1][1] == 4);
      // The gauge's digits: a zero left of the last digit shows the strip's zero cell (the tenth).
      int[] strip = new int[300 * 35];
      for (int i = 0; i < strip.length; i++) {
         // Each 30-pixel cell i of the 300-wide strip gets blue value i*20, so the blue byte names
         // its cell: the tenth, index 9, gives 180.
         strip[i] = 0xFF000000 | i % 300 / 30 * 20;
      }
      Image gauge = Image.createImage(240, 40);
      Game.call("NumberRenderer", "drawNumber", gauge.getGraphics(), 101, 100, 0, Image.createRGBImage(strip, 300, 35, false));
      int[] tens = new int[1];
      gauge.getRGB(tens, 0, 1, 95, 5, 1, 1);
      assertEquals(9 * 20, tens[0] & 0xFF);
   }
}
