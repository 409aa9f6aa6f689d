/*
 * Walks the main menu in one shared emulator session. It covers entry wrapping and paging, the
 * level list's scrolling and locked levels, the music setting, and the help and about pages. Each
 * test relies on Game.select, which needs sub-state 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Each test starts and ends on the main menu, music on. */
public class MenuTest {
   /**
    * The host starts once for the class, so all tests share the MIDlet's static state and run in
    * any order.
    */
   @BeforeClass
   public static void start() throws Exception {
      Game.startToMenu(-6);
   }

   /**
    * Adds pageIndex and itemIndex, as Game.select does; for entry 6, pageIndex reads 1.
    */
   private static int entry() throws Exception {
      Object menu = Game.get("MenuScreen", "instance");
      return Game.number(menu, "pageIndex") + Game.number(menu, "itemIndex");
   }

   @Test
   public void sevenEntriesOverTwoPagesWrapAndOpen() throws Exception {
      Game.select(0);
      // From entry 0, key -1 wraps to the last entry, 6, on the second page.
      Game.key(-1);
      assertEquals(6, entry());
      assertEquals(1, Game.number(Game.get("MenuScreen", "instance"), "pageIndex"));
      Game.key(-2);
      assertEquals(0, entry());
      // Two presses of 50 from entry 0 go to 6 and then to 5, so 50 steps back with wrap.
      Game.key(50);
      Game.key(50);
      assertEquals(5, entry());
      // Entry 5 opened with -6 gives sub-state 3. frames(2) lets it draw before -7 returns.
      Game.key(-6);
      assertEquals(3, Game.subState());
      Game.frames(2);
      Game.key(-7);
      Game.select(4);
      // Key -5 opens entry 4 as sub-state 2, the same sub-state that 53 gives in the help test.
      Game.key(-5);
      assertEquals(2, Game.subState());
      Game.frames(2);
      Game.key(-7);
      assertEquals(0, Game.subState());
   }

   @Test
   public void levelListScrollsAndKeepsLockedLevelsShut() throws Exception {
      Game.select(1);
      Game.key(53);
      assertEquals(4, Game.subState());
      Object menu = Game.get("MenuScreen", "instance");
      // scrollTop 15 plus cursorRow 4 gives index 19, the last of 20 levels, so the 25 presses
      // stop there.
      for (int i = 0; i < 25; i++) {
         Game.key(56);
      }
      assertEquals(15, Game.number(menu, "scrollTop"));
      assertEquals(4, Game.number(menu, "cursorRow"));
      Game.key(50);
      assertEquals(3, Game.number(menu, "cursorRow"));
      // Index 18 is beyond the highest level open here, so confirming shows the locked message and
      // stays in the list.
      Game.key(53);
      assertTrue((Boolean)Game.get("MessageDialog", "active"));
      assertEquals("当前关卡还没有开放！", Game.get("MessageDialog", "message"));
      Game.key(53);
      assertFalse((Boolean)Game.get("MessageDialog", "active"));
      assertEquals(4, Game.subState());
      Game.key(-7);
      assertEquals(0, Game.subState());
   }

   @Test
   public void musicSettingAppliesOnlyOnConfirm() throws Exception {
      Game.select(3);
      Game.key(53);
      assertEquals(1, Game.subState());
      Object menu = Game.get("MenuScreen", "instance");
      assertTrue((Boolean)Game.get(menu, "soundEnabled"));
      // The choice changes, but backing out with -7 leaves MusicPlayer untouched.
      Game.key(56);
      Game.key(-7);
      assertTrue("back leaves the music as it was", (Boolean)Game.get("MusicPlayer", "enabled"));
      Game.select(3);
      Game.key(53);
      // Right then confirm turns music off and drops the player.
      Game.key(54);
      Game.key(53);
      assertEquals(0, Game.subState());
      assertFalse((Boolean)Game.get("MusicPlayer", "enabled"));
      assertEquals(null, Game.get("MusicPlayer", "player"));
      Game.select(3);
      Game.key(53);
      // Left then -5 confirms music on and restarts the menu track.
      Game.key(52);
      Game.key(-5);
      assertTrue((Boolean)Game.get("MusicPlayer", "enabled"));
      assertEquals("/menu.mid", Game.get("MusicPlayer", "currentTrack"));
      assertEquals(0, Game.subState());
   }

   @Test
   public void helpAndAboutTurnTwoPagesAndGoBack() throws Exception {
      // Entries 4 and 5 open sub-states 2 and 3, each with two pages. Key 56 turns forward with
      // wrap, -1 turns back from 0 to 1, and leaving resets textPage to 0.
      for (int entry = 4; entry <= 5; entry++) {
         Game.select(entry);
         Game.key(53);
         assertEquals(entry - 2, Game.subState());
         Game.frames(2);
         Object menu = Game.get("MenuScreen", "instance");
         Game.key(56);
         assertEquals(1, Game.number(menu, "textPage"));
         Game.key(56);
         assertEquals(0, Game.number(menu, "textPage"));
         Game.key(-1);
         assertEquals(1, Game.number(menu, "textPage"));
         Game.key(-7);
         assertEquals(0, Game.subState());
         assertEquals(0, Game.number(menu, "textPage"));
      }
   }

   /**
    * This holds in any test order because musicSettingAppliesOnlyOnConfirm ends with music
    * switched back on.
    */
   @Test
   public void musicOnPlaysTheMenuTrack() throws Exception {
      assertTrue((Boolean)Game.get("MusicPlayer", "enabled"));
      assertEquals("/menu.mid", Game.get("MusicPlayer", "currentTrack"));
      assertTrue(Game.get("MusicPlayer", "player") != null);
   }
}
