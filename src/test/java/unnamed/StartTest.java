package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
   @Test
   public void splashAsksForSoundThenTheTitleOpensTheMainMenu() throws Exception {
      Game.startSplash();
      Game.key(-6);
      Game.await("the game canvas", () -> Game.get("GameCanvas", "instance") != null && Game.state() == 2);
      assertEquals(23, Game.number(Game.get("Resources", "widget01"), "animId"));
      assertTrue((Boolean)Game.get("MusicPlayer", "enabled"));
      Game.await("the title's prompt", Game::titlePrompt);
      Game.key(10000);
      assertEquals(3, Game.state());
      assertEquals(0, Game.subState());
   }
}
