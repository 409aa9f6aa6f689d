package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The 6 x 6 board. Each unit of nutrient liquid grows a cell by one; a cell that grows past 4
 * bursts into four droplets that fly one cell a tick and feed the cells they reach, so bursts
 * chain. The board is cleared when no cell is left.
 */
public final class Level {
   public static Level instance = null;
   /** Cell pitch and the drawn part of a cell, in pixels */
   public static short cellSize = 20;
   public static short cellInner = 18;
   /** Full scale of the liquid gauge */
   public static short liquidCapacity = 20;
   /** The liquid given for the level in play */
   public static short liquidCount;
   public static byte stage;
   /**
    * The 20 levels, row by row: 0 empty, 1 to 4 a cell's size.
    */
   public static int[][][] levelSource = new int[][][]{
      {{0, 0, 0, 0, 0, 0}, {0, 3, 0, 0, 4, 0}, {0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {0, 4, 0, 0, 4, 0}, {0, 0, 0, 0, 0, 0}},
      {{0, 0, 0, 4, 4, 0}, {0, 0, 0, 4, 0, 3}, {0, 0, 0, 0, 0, 1}, {0, 0, 2, 0, 0, 0}, {0, 4, 4, 0, 0, 0}, {0, 0, 1, 0, 0, 0}},
      {{0, 0, 4, 4, 2, 0}, {0, 0, 2, 0, 0, 0}, {0, 1, 2, 0, 0, 4}, {4, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {0, 4, 0, 0, 0, 3}},
      {{0, 0, 3, 0, 0, 0}, {0, 4, 0, 4, 0, 4}, {0, 0, 0, 4, 0, 0}, {4, 1, 0, 0, 2, 3}, {3, 0, 0, 0, 0, 3}, {0, 0, 0, 0, 0, 0}},
      {{0, 2, 4, 0, 4, 4}, {0, 0, 0, 0, 0, 0}, {0, 0, 0, 3, 0, 1}, {0, 0, 0, 4, 4, 3}, {0, 0, 0, 0, 0, 3}, {0, 4, 0, 0, 4, 0}},
      {{0, 0, 0, 0, 4, 3}, {0, 0, 2, 0, 2, 0}, {0, 4, 0, 0, 0, 1}, {0, 0, 0, 0, 0, 0}, {0, 4, 4, 0, 4, 1}, {2, 3, 4, 0, 0, 0}},
      {{0, 0, 3, 3, 1, 0}, {0, 0, 3, 0, 4, 0}, {0, 0, 0, 2, 0, 0}, {0, 1, 0, 0, 3, 2}, {0, 0, 0, 4, 0, 4}, {3, 4, 0, 4, 0, 0}},
      {{4, 0, 0, 0, 0, 0}, {2, 0, 1, 0, 0, 0}, {3, 0, 3, 1, 0, 0}, {0, 4, 0, 0, 4, 3}, {0, 3, 2, 0, 0, 1}, {0, 4, 3, 3, 0, 0}},
      {{2, 0, 0, 0, 2, 4}, {0, 0, 0, 0, 1, 0}, {0, 0, 3, 3, 0, 0}, {4, 4, 4, 0, 3, 0}, {0, 3, 0, 2, 0, 4}, {0, 0, 2, 0, 4, 1}},
      {{3, 1, 0, 0, 2, 1}, {0, 0, 4, 3, 0, 0}, {0, 0, 4, 2, 0, 0}, {0, 2, 0, 0, 0, 2}, {3, 0, 3, 4, 3, 0}, {3, 0, 1, 0, 0, 1}},
      {{0, 0, 4, 1, 3, 0}, {3, 0, 1, 4, 0, 4}, {0, 0, 0, 2, 0, 0}, {0, 0, 4, 4, 3, 2}, {4, 4, 0, 2, 3, 0}, {0, 0, 0, 1, 1, 0}},
      {{0, 0, 3, 0, 4, 4}, {0, 0, 1, 0, 2, 1}, {1, 4, 0, 3, 4, 3}, {4, 0, 0, 3, 0, 0}, {2, 0, 3, 0, 2, 0}, {3, 0, 0, 2, 4, 0}},
      {{2, 3, 0, 0, 0, 0}, {4, 3, 4, 0, 0, 3}, {0, 0, 3, 4, 3, 2}, {4, 0, 0, 0, 4, 3}, {0, 3, 0, 0, 3, 4}, {0, 4, 3, 2, 1, 0}},
      {{3, 0, 3, 0, 0, 2}, {2, 4, 3, 0, 3, 0}, {4, 2, 0, 4, 2, 2}, {0, 4, 1, 0, 4, 4}, {1, 0, 3, 0, 0, 1}, {0, 0, 0, 0, 2, 4}},
      {{2, 0, 4, 0, 4, 0}, {1, 1, 3, 0, 0, 0}, {0, 0, 3, 3, 3, 4}, {3, 0, 0, 4, 0, 4}, {4, 1, 3, 0, 2, 4}, {2, 1, 3, 0, 2, 0}},
      {{3, 0, 0, 1, 2, 3}, {0, 2, 1, 3, 0, 4}, {4, 3, 0, 4, 4, 0}, {0, 3, 1, 0, 0, 0}, {2, 1, 1, 3, 0, 3}, {3, 3, 0, 3, 1, 0}},
      {{0, 3, 0, 0, 1, 3}, {4, 4, 4, 3, 2, 0}, {2, 3, 0, 2, 0, 2}, {3, 3, 4, 3, 3, 1}, {0, 3, 4, 0, 1, 2}, {0, 3, 0, 3, 0, 0}},
      {{3, 3, 4, 2, 1, 0}, {0, 3, 0, 0, 0, 0}, {4, 0, 4, 0, 1, 0}, {2, 3, 0, 3, 0, 4}, {2, 3, 2, 1, 3, 2}, {3, 3, 2, 1, 3, 4}},
      {{1, 0, 4, 3, 4, 4}, {3, 1, 1, 3, 3, 0}, {0, 3, 4, 1, 0, 0}, {2, 0, 3, 0, 2, 0}, {4, 3, 3, 3, 2, 3}, {3, 0, 1, 0, 3, 4}},
      {{3, 4, 3, 2, 2, 0}, {3, 3, 2, 4, 1, 3}, {0, 1, 0, 0, 4, 0}, {0, 3, 2, 3, 2, 2}, {1, 0, 1, 3, 2, 3}, {0, 2, 3, 0, 3, 3}}
   };
   /** Each level's liquid, enough to clear it */
   private static short[] liquidTable = new short[]{5, 13, 14, 12, 7, 12, 12, 17, 13, 19, 13, 12, 9, 12, 13, 14, 10, 17, 11, 14};
   /**
    * The tutorial's board: the size-4 cell at row 2, col 2 bursts into its neighbours.
    */
   public static int[][][] tutorialBoards = new int[][][]{
      {{0, 0, 0, 0, 0, 0}, {0, 0, 4, 0, 0, 0}, {0, 4, 4, 3, 0, 0}, {0, 0, 2, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}}
   };
   /** Column and row steps of a droplet's direction: 0 up, 1 down, 2 left, 3 right */
   private static final int[] stepX = new int[]{0, 0, -1, 1};
   private static final int[] stepY = new int[]{-1, 1, 0, 0};
   public int[][] activeLevel = null;
   /** Non-empty cells of the grid last simulated; 0 means cleared */
   public int cellsLeft;
   /** Drops and droplets in flight, each {col, row, kind, value}: kind 1 a droplet (value its direction), kind 2 a drop */
   public Vector events = new Vector();

   public static void init() {
      Resources.widget03 = new Animation(1);
      Resources.widget04 = new Animation(2);
      Resources.widget05 = new Animation(3);
      Resources.widget06 = new Animation(4);
   }

   public static void release() {
      Animation[] cells = new Animation[]{Resources.widget03, Resources.widget04, Resources.widget05, Resources.widget06};
      for (int i = 0; i < cells.length; i++) {
         if (cells[i] != null) {
            cells[i].release();
         }
      }

      Resources.widget03 = null;
      Resources.widget04 = null;
      Resources.widget05 = null;
      Resources.widget06 = null;
   }

   public static void tickLevel() {
      Resources.widget03.play(-1);
      Resources.widget04.play(-1);
      Resources.widget05.play(-1);
      Resources.widget06.play(-1);
   }

   /**
    * The dropper's target for a cell: GameScene draws the dropper 14,22 up and left of it, which
    * puts it on the cell's centre.
    */
   public static int columnX(int col) {
      return cellSize * col + 27 + cellSize / 2;
   }

   public static int rowY(int row) {
      return cellSize * row + 108 + cellSize / 2;
   }

   /**
    * keep leaves the board, liquid and events in play and only sets the level index.
    */
   public void loadLevel(int index, boolean keep) {
      GameScene.level = (byte)index;
      if (keep) {
         return;
      }

      activeLevel = ArrayUtils.copyMatrix(levelSource[index]);
      liquidCount = liquidTable[index];
      GameScene.remainingLiquid = liquidCount;
      events.removeAllElements();
      cellsLeft = countCells(activeLevel);
   }

   /**
    * A drop falls into the cell; an empty cell is recorded as 5, as GameScene.fire does.
    */
   public void fireAt(int col, int row) {
      int[] shot = new int[]{col, row, 2, activeLevel[row][col]};
      if (shot[3] == 0) {
         shot[3] = 5;
      }

      events.addElement(shot);
   }

   /**
    * One game tick on grid. Droplets move a cell and leave the board or feed the first non-empty
    * cell they reach; drops feed their cell. Droplets of a burst start moving on the next tick.
    */
   public void stepGrid(int[][] grid) {
      int count = events.size();
      int i = 0;
      while (i < count) {
         int[] event = (int[])events.elementAt(i);
         if (event[2] == 1) {
            event[0] += stepX[event[3]];
            event[1] += stepY[event[3]];
         }

         int col = event[0];
         int row = event[1];
         boolean inside = row >= 0 && row < grid.length && col >= 0 && col < grid[row].length;
         // A droplet flies on over an empty cell.
         if (event[2] == 1 && inside && grid[row][col] == 0) {
            i++;
            continue;
         }

         events.removeElementAt(i);
         count--;
         if (inside) {
            grow(grid, col, row);
         }
      }

      cellsLeft = countCells(grid);
   }

   private void grow(int[][] grid, int col, int row) {
      if (grid[row][col] == 0) {
         return;
      }

      grid[row][col]++;
      if (grid[row][col] > 4) {
         grid[row][col] = 0;
         for (int dir = 0; dir < 4; dir++) {
            events.addElement(new int[]{col, row, 1, dir});
         }
      }
   }

   private static int countCells(int[][] grid) {
      int cells = 0;
      for (int row = 0; row < grid.length; row++) {
         for (int col = 0; col < grid[row].length; col++) {
            if (grid[row][col] != 0) {
               cells++;
            }
         }
      }

      return cells;
   }

   /**
    * The board in play, laid out as GameScene.drawBoard lays out the tutorial's.
    */
   public void render(Graphics g) {
      Animation[] cells = new Animation[]{Resources.widget03, Resources.widget04, Resources.widget05, Resources.widget06};
      g.translate(13, 86);
      for (int row = 0; row < activeLevel.length; row++) {
         for (int col = 0; col < activeLevel[row].length; col++) {
            int size = activeLevel[row][col];
            if (size > 0) {
               g.setClip(col * cellSize, row * cellSize, cellInner, cellInner);
               // Size 4 sits lower in its cell than sizes 1 to 3.
               int y = size == 4 ? row * cellSize + cellInner * 3 / 2 - 1 : row * cellSize + cellInner + 3;
               cells[size - 1].draw(g, col * cellSize + cellInner / 2, y);
            }
         }
      }

      drawBackground(g, (short)0, (short)0);
      drawLiquid(g, activeLevel, (short)0, (short)0);
      drawDrops(g, activeLevel, (short)0, (short)0);
      g.translate(-13, -86);
      g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
   }

   /**
    * The lines between the 6 x 6 cells; also opens the clip to the whole board for the droplets.
    */
   public void drawBackground(Graphics g, short x, short y) {
      g.setClip(x - 1, y - 1, cellSize * 6 + 1, cellSize * 6 + 1);
      g.setColor(0x808080);
      for (int i = 1; i < 6; i++) {
         g.drawLine(x + i * cellSize - 1, y, x + i * cellSize - 1, y + cellSize * 6 - 2);
         g.drawLine(x, y + i * cellSize - 1, x + cellSize * 6 - 2, y + i * cellSize - 1);
      }
   }

   public void drawLiquid(Graphics g, int[][] grid, short x, short y) {
      g.setColor(0x3070FF);
      for (int i = 0; i < events.size(); i++) {
         int[] event = (int[])events.elementAt(i);
         if (event[2] == 1) {
            g.fillArc(x + event[0] * cellSize + cellInner / 2 - 3, y + event[1] * cellSize + cellInner / 2 - 3, 6, 6, 0, 360);
         }
      }
   }

   public void drawDrops(Graphics g, int[][] grid, short x, short y) {
      g.setColor(0x3070FF);
      for (int i = 0; i < events.size(); i++) {
         int[] event = (int[])events.elementAt(i);
         if (event[2] == 2) {
            g.fillRect(x + event[0] * cellSize + cellInner / 2 - 2, y + event[1] * cellSize, 4, cellInner / 2);
         }
      }
   }
}
