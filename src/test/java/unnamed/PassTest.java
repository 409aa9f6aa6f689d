package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Level 1 is cleared once; the tests run in name order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PassTest {
   @BeforeClass
   public static void clearLevelOne() throws Exception {
      Game.startToMenu(-7);
      Game.startLevel();
      Game.key(53);
      Game.clearLevel();
   }

   @Test
   public void test1PassScreenThenNextLoadsLevelTwo() throws Exception {
      Game.await("the pass screen", () -> Game.state() == 9);
      Game.key(53);
      Game.await("level 2", () -> Game.state() == 7 && Game.number("GameScene", "level") == 1);
      int[][][] levels = (int[][][])Game.get("Level", "levelSource");
      assertArrayEquals(levels[1], (int[][])Game.get(Game.get("Level", "instance"), "activeLevel"));
      assertEquals(13, Game.number("GameScene", "remainingLiquid"));
   }

   @Test
   public void test2PassingSavedMaxLevelToTheRecordStore() throws Exception {
      assertEquals(1, RecordStore.openRecordStore("Cell", false).getNumRecords());
      Game.set("GameScene", "maxLevel", (byte)0);
      Game.call("SaveStore", "load");
      assertEquals(1, Game.number("GameScene", "maxLevel"));
   }
}
