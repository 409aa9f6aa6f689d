/*
 * Holds the small system font with its line height and the width of one CJK character, used to lay
 * out text and soft-key targets, and a fixed 8 × 8 table whose rows are each a permutation of 0–7,
 * row 0 being the identity.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class TextMetrics {
   public static final Font font;
   public static final short fontHeight;
   public static final short cjkCharWidth;
   public static final int[][] transformTable;

   static {
      font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      fontHeight = (short)font.getHeight();
      cjkCharWidth = (short)font.stringWidth("一");
      transformTable = new int[][]{{0, 1, 2, 3, 4, 5, 6, 7}, {1, 0, 3, 2, 6, 7, 4, 5}, {2, 3, 0, 1, 5, 4, 7, 6}, {3, 2, 1, 0, 7, 6, 5, 4}, {4, 6, 5, 7, 0, 1, 2, 3}, {5, 7, 4, 6, 2, 3, 0, 1}, {6, 4, 7, 5, 1, 0, 3, 2}, {7, 5, 6, 4, 3, 2, 1, 0}};
   }
}
