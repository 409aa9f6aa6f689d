/*
 * Static helpers: image loading that yields null on failure, pixel-width word wrapping, clipped
 * drawing of a sprite-sheet region with a transform, bounded random numbers, two string readers
 * and a center-distance overlap test. The static block only requests the medium system font and
 * keeps no reference to it.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Utils {

    static {
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    }

    public static Image loadImage(String filename, boolean atlasMode) {
        try {
            // With atlasMode, a name lacking .png gets it appended, so "/img/a" loads
            // "/img/a.png".
            if (atlasMode && filename.indexOf(".png") == -1) {
                filename = filename + ".png";
            }
            System.out.println("getImage() str=" + filename);
            return Image.createImage(filename);
        } catch (Exception e) {
            return null;
        }
    }

    // Breaks text into lines fitting maxWidth; '|' forces a line break
    public static String[] wrapText(Font font, String text, int maxWidth) {
        Vector buf = new Vector();
        StringBuffer line = new StringBuffer();
        for (int k = 0; k < text.length(); k++) {
            // A character moves to the next line when adding it would exceed maxWidth; a '|' ends
            // the line and is dropped. Empty text yields one empty line.
            if (font.stringWidth(line.toString() + text.charAt(k)) > maxWidth || text.charAt(k) == '|') {
                buf.addElement(line.toString());
                line.delete(0, line.toString().length());
                if (text.charAt(k) != '|') line.append(text.charAt(k));
                continue;
            }
            line.append(text.charAt(k));
        }
        buf.addElement(line.toString());
        String[] lines = new String[buf.size()];
        buf.copyInto(lines);
        return lines;
    }

    public static void drawFrame(Graphics g, Image img, int dstX, int dstY, int srcX, int srcY, int w, int h, int trans) {
        try {
            if (trans > 7) trans = 0;
            int oldX = g.getClipX();
            int oldY = g.getClipY();
            int oldW = g.getClipWidth();
            int oldH = g.getClipHeight();
            // Transforms 4 to 7 turn the region a quarter turn, so the drawn area is h wide and w
            // high and the clip swaps them.
            if (trans < 4) g.setClip(dstX, dstY, w, h); else g.setClip(dstX, dstY, h, w);
            g.drawRegion(img, srcX, srcY, w, h, trans, dstX, dstY, 20);
            g.setClip(oldX, oldY, oldW, oldH);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Random random = new Random();

    private static int nextRandom() {
        // Shifting left and then unsigned right clears the sign bit, giving 0 to 2^31-1.
        return random.nextInt() << 1 >>> 1;
    }

    public static int randomRange(int min, int max) {
        if (min > max) return min;
        // The range is inclusive: min 3 and max 5 take the value mod 3 plus 3, giving 3 to 5.
        return nextRandom() % (max - min + 1) + min;
    }

    public static String readString(DataInputStream in) {
        try {
            // Expects an unsigned short length followed by that many two-byte chars; any read
            // error returns null.
            int len = in.readUnsignedShort();
            StringBuffer sb = new StringBuffer(len);
            for (int i = 0; i < len; i++) sb.append(in.readChar());
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Reads a string whose length is stored in the char at pos
    public static String readPrefixed(String s, int pos) {
        short len = (short) s.charAt(pos);
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < len; i++) buf.append(s.charAt(pos + i + 1));
        return buf.toString();
    }

    public static boolean intersects(int aX, int aY, int aW, int aH, int bX, int bY, int bW, int bH) {
        // Compares center distances with half the summed sizes; shift binds looser than +, so the
        // limit is (aW + bW) >> 1. Touching edges count: 10 px boxes at x 0 and x 10 give dx 10
        // against a limit of 10, which is true.
        int dx = Math.abs(aX + (aW >> 1) - (bX + (bW >> 1)));
        int dy = Math.abs(aY + (aH >> 1) - (bY + (bH >> 1)));
        if (dx <= aW + bW >> 1 && dy <= aH + bH >> 1) return true;
        return false;
    }
}
