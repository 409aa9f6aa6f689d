/*
 * Shows the logo centered on black for 20 draw calls, then drops the image and the static instance
 * and calls NumberRenderer.showConfirm.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LogoScreen {

    public static LogoScreen instance = null;

    public Image logo;

    public short timer;

    public short duration;

    public LogoScreen() {
        timer = 0;
        duration = 20;
        logo = Utils.loadImage("/logo.png", false);
    }

    private void release() {
        logo = null;
        instance = null;
    }

    public void draw(Graphics g) {
        DrawUtil.fillScreen(g, 0);
        g.drawImage(logo, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 3);
        timer++;
        if (timer >= duration) {
            // Releases through the static instance, so instance must refer to this screen.
            instance.release();
            NumberRenderer.showConfirm();
        }
    }
}
