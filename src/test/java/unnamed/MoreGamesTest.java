/*
 * Confirms the dialog of main menu entry 2 with key -6. It then waits for the host to be asked for
 * the site and for the MIDlet to end. The listener is registered before the start so that no
 * message is missed.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

public class MoreGamesTest {
   @Test
   public void yesAsksTheHostForTheSiteAndEndsTheGame() throws Exception {
      Vector<String> messages = new Vector<String>();
      Message.addListener((level, title, text, error) -> messages.add(text));
      Game.startToMenu(-7);
      Game.select(2);
      Game.key(53);
      assertTrue((Boolean)Game.get("MessageDialog", "active"));
      Game.key(-6);
      Game.await("the site request", () -> messages.toString().contains("http://games.example"));
      Game.await("the game's end", () -> MIDletBridge.getCurrentMIDlet() != Game.midlet);
   }
}
