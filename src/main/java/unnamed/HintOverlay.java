/*
 * Draws a full-screen tutorial overlay: a black fill, a bottom image, a top-left image and up to
 * three hint images gated by flags. The static stage counter sets one flag per value at the end of
 * draw. A newly reached hint therefore appears from the next draw on, and earlier ones stay
 * visible because flags are never cleared there. reset clears the flags, the stage, the four hint
 * images and the static instance.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class HintOverlay {

    public boolean bottomVisible;

    public boolean cornerVisible;

    public boolean topVisible;

    public static HintOverlay instance = null;

    public static byte stage;

    /**
     * Leaves the bottom image in Resources.icon29 loaded; only the four hint images are dropped.
     */
    public void reset() {
        topVisible = false;
        bottomVisible = false;
        cornerVisible = false;
        stage = 0;
        Resources.icon30 = null;
        Resources.icon31 = null;
        Resources.icon32 = null;
        Resources.icon33 = null;
        instance = null;
    }

    public static void handleEvent(int keyCode) {
        if (MessageBox.visible) {
            MessageBox.scroll(keyCode);
        }
    }

    public void draw(Graphics g) {
        DrawUtil.fillScreen(g, 0);
        if (Resources.icon29 == null) {
            Resources.icon29 = Utils.loadImage("/img/boshi.png", false);
        }
        // Subtracting the image height with top-left anchor 20 pins the bottom image to the
        // screen's bottom-left corner.
        g.drawImage(Resources.icon29, 0, GameCanvas.screenHeight - Resources.icon29.getHeight(), 20);
        if (Resources.icon30 == null) {
            Resources.icon30 = Utils.loadImage("/img/c1.png", false);
        }
        if (Resources.icon31 == null) {
            Resources.icon31 = Utils.loadImage("/img/c2.png", false);
        }
        if (Resources.icon32 == null) {
            Resources.icon32 = Utils.loadImage("/img/c3.png", false);
        }
        if (Resources.icon33 == null) {
            Resources.icon33 = Utils.loadImage("/img/c4.png", false);
        }
        short c1Height = (short) Resources.icon30.getHeight();
        short c2Width = (short) Resources.icon31.getWidth();
        short c2Height = (short) Resources.icon31.getHeight();
        short c4Width = (short) Resources.icon33.getWidth();
        g.drawImage(Resources.icon30, 0, 0, 20);
        if (bottomVisible) {
            // Placed 60 px above the bottom edge of the top-left image.
            g.drawImage(Resources.icon32, 0, c1Height - 20 - 40, 20);
        }
        if (cornerVisible) {
            g.drawImage(Resources.icon33, GameCanvas.screenWidth - c4Width, c2Height - 30, 20);
        }
        if (topVisible) {
            g.drawImage(Resources.icon31, GameCanvas.screenWidth - c2Width, 0, 20);
        }
        // Each stage reveals one more hint image from the next frame on
        if (stage == 0) {
            return;
        }
        if (stage == 1) {
            topVisible = true;
            return;
        }
        if (stage == 2) {
            bottomVisible = true;
            return;
        }
        // Stages above 3 set no further flag.
        if (stage == 3) {
            cornerVisible = true;
        }
    }
}
