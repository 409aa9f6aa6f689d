/*
 * Runs the tutorial from menu entry 0, polling every 50 ms for up to a minute until state 3 with
 * subState 4, pressing 5 whenever a message box shows. Along the way it records the highest hint
 * stage seen in state 4 and whether state 5, the demo, ever ran.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TutorialTest {
   @Test
   public void hintsThenTheDemoShotThenTheLevelList() throws Exception {
      Game.startToMenu(-7);
      Game.select(0);
      Game.key(53);
      assertEquals(4, Game.state());
      int hintStage = 0;
      boolean demo = false;
      long end = System.currentTimeMillis() + 60000;
      while (!(Game.state() == 3 && Game.subState() == 4)) {
         assertTrue("the tutorial ends in time", System.currentTimeMillis() < end);
         if (Game.state() == 4) {
            hintStage = Math.max(hintStage, Game.number("HintOverlay", "stage"));
         }
         demo |= Game.state() == 5;
         if ((Boolean)Game.get("MessageBox", "visible")) {
            Game.key(53);
         }
         Thread.sleep(50);
      }
      assertEquals(3, hintStage);
      assertTrue(demo);
      assertEquals("the demo shot spent one of 8 units", 7, Game.number("GameScene", "remainingLiquid"));
   }
}
