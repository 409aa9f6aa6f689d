/*
 * Answers the sound question and works the menus by taps: bottom left turns music on, the centre
 * leaves the title, then help's back button and the exit dialog's no button.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TouchTest {
   @Test
   public void tapsAnswerTheSoundQuestionAndActAsSoftKeys() throws Exception {
      Game.startSplash();
      Game.tap(10, 310);
      Game.await("the title's prompt", Game::titlePrompt);
      assertTrue("the bottom-left tap turned music on", (Boolean)Game.get("MusicPlayer", "enabled"));
      Game.tap(120, 160);
      assertEquals(3, Game.state());
      Game.select(4);
      Game.key(53);
      // The help screen's back button, bottom right; the hit boxes are set again on every paint.
      Game.await("the back button's tap", () -> {
         Game.tap(205, 310);
         return Game.subState() == 0;
      });
      Game.select(6);
      Game.key(53);
      // Retried like the back button until the dialog closes, leaving the menu at subState 0.
      Game.await("the exit dialog's 否", () -> {
         Game.tap(235, 214);
         return !(Boolean)Game.get("MessageDialog", "active");
      });
      assertEquals(0, Game.subState());
   }
}
