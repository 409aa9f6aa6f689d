/*
 * Opens the main menu's last entry and answers its exit dialog twice. Key -7 closes the dialog and
 * stays on the menu. Key -6 opens sub-state 5, where -7 ends the MIDlet and stops the canvas. A
 * listener records each message the host shows.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

public class ExitTest {
   @Test
   public void noStaysYesShowsTheLastScreenWhoseExitEndsTheGame() throws Exception {
      Vector<String> messages = new Vector<String>();
      Message.addListener((level, title, text, error) -> messages.add(text));
      Game.startToMenu(-7);
      Game.select(6);
      Game.key(53);
      assertEquals("是否退出游戏？", Game.get("MessageDialog", "message"));
      Game.key(-7);
      assertFalse((Boolean)Game.get("MessageDialog", "active"));
      assertEquals(0, Game.subState());
      Game.key(53);
      Game.key(-6);
      assertEquals(5, Game.subState());
      Game.frames(2);
      Game.key(-7);
      Game.await("the game's end", () -> MIDletBridge.getCurrentMIDlet() != Game.midlet);
      assertTrue((Boolean)Game.get("GameCanvas", "stopped"));
      // Unlike the more-games entry, exiting must not send the host any web address.
      assertFalse(messages.toString().contains("http://"));
   }
}
