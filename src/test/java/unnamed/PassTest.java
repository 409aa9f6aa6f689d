/*
 * Shares one clear of level 1 across three tests run in name order. test1 checks the pass screen
 * and the move to level 2. test2 checks the saved highest level. test3 plays in level 2 and
 * depends on test1 leaving its start dialog up.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Level 1 is cleared once, with its last drop: three drops on empty cells, then two on the size-3
 * cell, whose burst clears the board. The tests run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PassTest {
   @BeforeClass
   public static void clearLevelOneWithTheLastDrop() throws Exception {
      Game.startToMenu(-7);
      Game.startLevel();
      Game.key(53);
      // Row, col pairs for moveTo. (1,1) goes from 3 to 5 and bursts. Its droplets burst the
      // size-4 cells at (1,4) and (4,1), and theirs burst (4,4), with the fifth and last unit.
      int[][] cells = {{0, 0}, {0, 1}, {0, 2}, {1, 1}, {1, 1}};
      for (int[] cell : cells) {
         Game.moveTo(cell[0], cell[1]);
         Game.key(53);
      }
   }

   @Test
   public void test1PassScreenThenNextLoadsLevelTwo() throws Exception {
      Game.await("the pass screen", () -> Game.state() == 9);
      Game.key(53);
      Game.await("level 2", () -> Game.state() == 7 && Game.number("GameScene", "level") == 1);
      int[][][] levels = (int[][][])Game.get("Level", "levelSource");
      assertArrayEquals(levels[1], (int[][])Game.get(Game.get("Level", "instance"), "activeLevel"));
      // Level 2's liquid is liquidTable[1], 13.
      assertEquals(13, Game.number("GameScene", "remainingLiquid"));
   }

   @Test
   public void test2PassingSavedMaxLevelToTheRecordStore() throws Exception {
      assertEquals(1, RecordStore.openRecordStore("Cell", false).getNumRecords());
      // Zeroing maxLevel first shows that the 1 comes from the record store, not from memory.
      Game.set("GameScene", "maxLevel", (byte)0);
      Game.call("SaveStore", "load");
      assertEquals(1, Game.number("GameScene", "maxLevel"));
   }

   @Test
   public void test3NextLevelTakesKeysAndStaysInPlay() throws Exception {
      Game.await("the level's start dialog", () -> Game.state() == 7 && (Boolean)Game.get("MessageDialog", "active"));
      Game.key(53);
      Game.key(54);
      assertEquals("the dropper moves", 1, Game.number("GameScene", "cursorCol"));
      Game.key(53);
      // 13 - 1 = 12: one unit per drop.
      assertEquals("a drop spends a unit", 12, Game.number("GameScene", "remainingLiquid"));
      // A single drop must not end level 2 within 30 frames.
      Game.frames(30);
      assertEquals("still in play", 7, Game.state());
   }
}
