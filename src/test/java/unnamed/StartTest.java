package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartTest {
   @Test
   public void splashAsksForSoundThenTheTitleOpensTheMainMenu() throws Exception {
      Object splash = Game.startSplash();
      Game.key(-6);
      // Paints with no update between them (as screen refreshes can come) carry tick past the logo
      // merge's last row: no error, and the splash still ends.
      Game.await("the logo merge", () -> Game.number(splash, "step") == 2);
      Game.set(splash, "paused", true);
      Thread.sleep(300);
      Graphics g = Image.createImage(240, 320).getGraphics();
      while (Game.number(splash, "tick") <= ((int[][])Game.get(splash, "patterns")).length) {
         Game.call(splash, "paint", g);
      }
      Game.set(splash, "paused", false);
      Game.await("the game canvas", () -> Game.get("GameCanvas", "instance") != null && Game.state() == 2);
      assertEquals(23, Game.number(Game.get("Resources", "widget01"), "animId"));
      assertTrue((Boolean)Game.get("MusicPlayer", "enabled"));
      Game.await("the title's prompt", Game::titlePrompt);
      Game.key(10000);
      assertEquals(3, Game.state());
      assertEquals(0, Game.subState());
   }
}
