/*
 * Holds static dialog state: show stores the text and type and sets active, draw centers a
 * background and the wrapped text on screen, and hide drops the background image and clears
 * active. With no message set, draw shows a level summary built from Level.liquidCount.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MessageDialog {

    public static byte type = 0;

    public static String message = null;

    public static boolean active;

    public static void show(String msg, int kind) {
        message = msg;
        type = (byte) kind;
        active = true;
    }

    public static void draw(Graphics g) {
        if (Resources.icon37 == null) {
            Resources.icon37 = Utils.loadImage("/img/dlgBk.png", false);
        }
        g.drawImage(Resources.icon37, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 3);
        String text = "本关您有" + Level.liquidCount + "滴营养液体，时间50秒";
        if (message != null) {
            text = message;
        }
        String[] lines = ArrayUtils.splitText(TextMetrics.font, text, GameCanvas.screenWidth - 20);
        short lineCount = (short) lines.length;
        // Centers the text block vertically: 3 lines of 20 px on a 320 px screen start at 130.
        short top = (short) ((GameCanvas.screenHeight - TextMetrics.fontHeight * lineCount) / 2);
        if (type == 1) {
            // Yes/no dialogs lift the text by half a line.
            top = (short) (top - TextMetrics.fontHeight / 2);
        }
        for (int i = 0; i < lineCount; i++) {
            DrawUtil.drawText(g, lines[i], 16777215, GameCanvas.screenWidth / 2, top + (i * TextMetrics.fontHeight), 17);
        }
        // Type 1 is a yes/no dialog with soft key touch areas
        if (type == 1) {
            short y = (short) (GameCanvas.screenHeight / 2 + Resources.icon37.getHeight() / 2 - 2);
            DrawUtil.drawText(g, "是", 16777215, 0, y, 36);
            DrawUtil.drawText(g, "否", 16777215, GameCanvas.screenWidth, y, 40);
            // The labels are bottom-anchored at y, so each touch rectangle {x, y, w, h} spans one
            // font height above y and is one CJK character wide.
            GameCanvas.leftSoftKeyRect = new short[] { 0, (short) (y - TextMetrics.fontHeight), TextMetrics.cjkCharWidth, (short) TextMetrics.fontHeight };
            GameCanvas.rightSoftKeyRect = new short[] { (short) (GameCanvas.screenWidth - TextMetrics.cjkCharWidth), (short) (y - TextMetrics.fontHeight), TextMetrics.cjkCharWidth, (short) TextMetrics.fontHeight };
        }
    }

    public static void hide() {
        Resources.icon37 = null;
        active = false;
    }
}
