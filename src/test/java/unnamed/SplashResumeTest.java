/*
 * Pauses and restarts the app during the splash, then checks its resume screen, splash state 4:
 * the right soft key is ignored, 5 returns to the sound question, state 1, and answering that
 * still reaches the game canvas.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class SplashResumeTest {
   @Test
   public void anInterruptedSplashAsksForFiveThenReturns() throws Exception {
      Object splash = Game.startSplash();
      MIDletBridge.getMIDletAccess(Game.midlet).pauseApp();
      Thread.sleep(2000);
      MIDletBridge.getMIDletAccess(Game.midlet).startApp();
      Game.await("the resume screen", () -> Game.number(splash, "state") == 4);
      Game.key(-7);
      Thread.sleep(300);
      assertEquals("only 5 resumes", 4, Game.number(splash, "state"));
      Game.key(53);
      Game.await("the sound question again", () -> Game.number(splash, "state") == 1);
      Game.key(-7);
      Game.await("the game canvas", () -> Game.get("GameCanvas", "instance") != null);
   }
}
