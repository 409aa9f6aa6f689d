/*
 * Static drawing helpers on MIDP Graphics: sprite-sheet cells, colored text, solid fills, a tiled
 * rectangle and a white bordered panel. drawBorder loads its corner and side images on first use
 * into Resources fields and keeps them there. It reuses one corner image for all four corners
 * through drawTile's transform.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DrawUtil {

    private static void drawRegion(Graphics g, Image img, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor) {
        g.drawRegion(img, x_src, y_src, width, height, transform, x_dest, y_dest, anchor);
    }

    /**
     * Cells are numbered row by row, and a partial last column counts: a 100 px sheet of 30 px
     * cells has 4 columns, so frameIndex 5 is the cell at column 1, row 1.
     */
    public static void drawTile(Graphics g, Image image, int frameWidth, int frameHeight, int frameIndex, int transform, int x, int y, int anchor) {
        int columns = image.getWidth() / frameWidth;
        if (image.getWidth() % frameWidth > 0) {
            columns++;
        }
        int row = frameIndex / columns;
        int col = frameIndex % columns;
        drawRegion(g, image, col * frameWidth, row * frameHeight, frameWidth, frameHeight, transform, x, y, anchor);
    }

    public static void drawText(Graphics g, String str, int color, int x, int y, int anchor) {
        g.setColor(color);
        g.drawString(str, x, y, anchor);
    }

    // Tiles the image over the rectangle, or fills it black without an image
    public static short[] tileRect(Graphics g, Image image, int x, int y, int w, int h) {
        short imgWidth = 0, imgHeight = 0;
        short countX = 0, countY = 0, remainder = 0;
        if (image != null) {
            imgWidth = (short) image.getWidth();
            imgHeight = (short) image.getHeight();
            // A partial column or row counts; e.g. w 50 with a 20 px image gives 3 columns.
            remainder = (short) (w % imgWidth);
            countX = (short) (w / imgWidth);
            if (remainder > 0) countX = (short) (countX + 1);
            remainder = (short) (h % imgHeight);
            countY = (short) (h / imgHeight);
            if (remainder > 0) countY = (short) (countY + 1);
            // The caller's clip is saved here and restored after drawing, so the clip set for the
            // rectangle does not leak out.
            int oldX = g.getClipX();
            int oldY = g.getClipY();
            int oldW = g.getClipWidth();
            int oldH = g.getClipHeight();
            g.setClip(x, y, w, h);
            // Both loops run through countY and countX inclusive, one row and column past the
            // rounded-up count, and the clip keeps the drawing inside the rectangle. Anchor 20 is
            // top-left.
            for (short i = 0; i <= countY; i = (short) (i + 1)) {
                for (short j = 0; j <= countX; j = (short) (j + 1)) {
                    g.drawImage(image, x + j * imgWidth, y + i * imgHeight, 20);
                }
            }
            g.setClip(oldX, oldY, oldW, oldH);
        } else {
            fillRect(g, x, y, w, h, 0);
        }
        // Returns the rectangle itself as shorts, whether or not an image was given.
        return new short[] { (short) x, (short) y, (short) w, (short) h };
    }

    public static void fillScreen(Graphics g, int color) {
        fillRect(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, color);
    }

    public static void fillRect(Graphics g, int x, int y, int width, int height, int color) {
        g.setColor(color);
        g.fillRect(x, y, width, height);
    }

    public static void drawBorder(Graphics g, int x, int y, int width, int height) {
        // Fills the center and four 7 px edge strips white, leaving the 7 by 7 corners for the
        // corner image.
        fillRect(g, x + 7, y + 7, width - 14, height - 14, 16777215);
        fillRect(g, x + 7, y, width - 14, 7, 16777215);
        fillRect(g, x + 7, y + height - 7, width - 14, 7, 16777215);
        fillRect(g, x, y + 7, 7, height - 14, 16777215);
        fillRect(g, x + width - 7, y + 7, 7, height - 14, 16777215);
        if (Resources.icon48 == null) {
            Resources.icon48 = Utils.loadImage("/img/corner.png", false);
        }
        short w = (short) Resources.icon48.getWidth();
        short h = (short) Resources.icon48.getHeight();
        g.drawImage(Resources.icon48, x, y, 20);
        // The corner image is mirrored, rotated 180 and mirrored-rotated for the top-right,
        // bottom-right and bottom-left corners, each anchored at its own corner of the panel.
        drawTile(g, Resources.icon48, w, h, 0, 2, x + width, y, 24);
        drawTile(g, Resources.icon48, w, h, 0, 3, x + width, y + height, 40);
        drawTile(g, Resources.icon48, w, h, 0, 1, x, y + height, 36);
        if (Resources.icon49 == null) {
            Resources.icon49 = Utils.loadImage("/img/sharp.png", false);
        }
        // Anchor 40 is bottom-right, so this image ends at the left edge's midpoint and extends
        // left and up from it.
        g.drawImage(Resources.icon49, x, y + height / 2, 40);
    }
}
