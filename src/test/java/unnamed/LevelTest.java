/*
 * Checks Level's board rules without the emulator. Each test hands a Level a 6 x 6 grid, queues
 * drops with fireAt or droplets straight into events, and advances with stepGrid. It then reads
 * the grid, events and cellsLeft. The last test replays all 20 levels with a greedy player.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The board's rules, on Level alone. */
public class LevelTest {
   /**
    * JUnit builds a new test instance for each test method, so events never carry over between
    * tests.
    */
   private final Level level = new Level();

   private int[][] board(int[][] cells) {
      level.activeLevel = cells;
      return cells;
   }

   private static int[][] empty() {
      return new int[6][6];
   }

   private void tick() {
      level.stepGrid(level.activeLevel);
   }

   @Test
   public void dropsGrowCellsAndSpendNothingOnEmptyOnes() {
      int[][] grid = board(empty());
      grid[0][0] = 1;
      grid[5][5] = 3;
      level.fireAt(0, 0);
      level.fireAt(5, 5);
      level.fireAt(2, 3);
      // The drop aimed at empty row 3, col 2 is stored as {2, 3, 2, 5}: its 0 size is recorded as
      // 5.
      assertArrayEquals(new int[]{2, 3, 2, 5}, (int[])level.events.elementAt(2));
      tick();
      assertEquals(2, grid[0][0]);
      assertEquals(4, grid[5][5]);
      // grow returns at once on 0, so the drop is removed without filling the cell.
      assertEquals("an empty cell takes nothing", 0, grid[3][2]);
      assertEquals(0, level.events.size());
      assertEquals(2, level.cellsLeft);
   }

   @Test
   public void aCellPastFourBurstsIntoFourDropletsThatMoveFromTheNextTick() {
      int[][] grid = board(empty());
      grid[2][3] = 4;
      level.fireAt(3, 2);
      tick();
      // 4 + 1 = 5 > 4, so the cell empties and queues four droplets at its own spot. They lie past
      // stepGrid's starting count, so they do not move this tick.
      assertEquals(0, grid[2][3]);
      assertEquals(0, level.cellsLeft);
      assertEquals(4, level.events.size());
      for (int dir = 0; dir < 4; dir++) {
         assertArrayEquals(new int[]{3, 2, 1, dir}, (int[])level.events.elementAt(dir));
      }
      tick();
      // Each droplet has moved one cell by stepX/stepY: dir 0 up to row 1, dir 1 down to row 3,
      // dir 2 left to col 2, dir 3 right to col 4.
      assertArrayEquals(new int[]{3, 1, 1, 0}, (int[])level.events.elementAt(0));
      assertArrayEquals(new int[]{3, 3, 1, 1}, (int[])level.events.elementAt(1));
      assertArrayEquals(new int[]{2, 2, 1, 2}, (int[])level.events.elementAt(2));
      assertArrayEquals(new int[]{4, 2, 1, 3}, (int[])level.events.elementAt(3));
   }

   @Test
   public void dropletsPassEmptyCellsFeedTheFirstCellAndLeaveTheBoard() {
      int[][] grid = board(empty());
      grid[0][2] = 1;
      // Both droplets head left. The first crosses cols 4 and 3 and feeds col 2 on the third tick.
      // The second reaches col 0, then leaves the board on the second tick.
      level.events.addElement(new int[]{5, 0, 1, 2});
      level.events.addElement(new int[]{1, 4, 1, 2});
      tick();
      assertEquals("both flew on over empty cells", 2, level.events.size());
      tick();
      assertEquals("the one past the edge is gone", 1, level.events.size());
      assertEquals(1, grid[0][2]);
      tick();
      assertEquals(2, grid[0][2]);
      assertEquals(0, level.events.size());
   }

   @Test
   public void burstsChainThroughNeighbours() {
      // Tick 1 bursts (1,1). On tick 2 its right droplet turns (2,1) from 4 to 5 and bursts it.
      // That burst's right droplet crosses col 3 and feeds (4,1) on tick 4. Its downward droplet
      // is the last one out, leaving past row 5 on tick 7.
      int[][] grid = board(empty());
      grid[1][1] = 4;
      grid[1][2] = 4;
      grid[1][4] = 2;
      level.fireAt(1, 1);
      tick();
      tick();
      assertEquals("the right droplet burst the neighbour", 0, grid[1][2]);
      assertEquals(1, level.cellsLeft);
      tick();
      tick();
      assertEquals(3, grid[1][4]);
      for (int i = 0; i < 3; i++) {
         tick();
      }
      assertEquals("the last droplet has left the board", 0, level.events.size());
   }

   @Test
   public void loadLevelCopiesTheBoardAndGivesItsLiquidUnlessKept() {
      level.loadLevel(1, false);
      assertEquals(1, GameScene.level);
      assertArrayEquals(Level.levelSource[1], level.activeLevel);
      // The board must be a distinct array, so play never changes levelSource.
      assertNotSame(Level.levelSource[1], level.activeLevel);
      assertEquals(GameScene.remainingLiquid, Level.liquidCount);
      assertTrue(level.cellsLeft > 0);
      level.fireAt(0, 0);
      int[][] inPlay = level.activeLevel;
      level.loadLevel(2, true);
      assertEquals(2, GameScene.level);
      assertEquals(inPlay, level.activeLevel);
      assertEquals(1, level.events.size());
      level.loadLevel(2, false);
      assertEquals(0, level.events.size());
   }

   /** Fires at the largest cell whenever nothing is in flight, with GameScene's pass and fail rules. */
   @Test
   public void everyLevelClearsWithinItsLiquidAndTime() {
      assertEquals(20, Level.levelSource.length);
      for (int index = 0; index < Level.levelSource.length; index++) {
         level.loadLevel(index, false);
         // Each level's liquid must fit the gauge's full scale.
         assertTrue(Level.liquidCount <= Level.liquidCapacity);
         int liquid = Level.liquidCount;
         int time = GameScene.maxTime;
         while (true) {
            if (level.events.isEmpty()) {
               int best = Game.largestCell(level.activeLevel);
               liquid--;
               // fireAt takes column then row, so the row * 6 + col index is split back that way.
               level.fireAt(best % 6, best / 6);
            }
            tick();
            if (level.cellsLeft == 0) {
               break;
            }
            // The check runs after the tick, so a level cleared by its last drop passes with
            // liquid at 0.
            assertTrue("level " + (index + 1) + " runs out", liquid > 0 && time > 0);
            time--;
         }
      }
   }
}
