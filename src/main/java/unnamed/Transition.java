/*
 * Runs a block-wipe transition: start covers the screen with a grid of 40 px cells, and each draw
 * fills a black square per cell that grows on every call. Once the squares reach the cell size,
 * the transition finishes, clears the waiting flag on ScriptRunner.instance and switches screens
 * according to kind. Kinds 2 to 4 set isStage until their switch clears it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Transition {

    public static boolean active = true;

    private static byte tileSize = 40;

    /**
     * Starts at full size with active true, so a draw before any start finishes at once, and kind
     * -1 matches no switch branch.
     */
    private static byte progress = Transition.tileSize;

    private static short rows;

    private static short cols;

    private static byte kind = (byte)-1;

    public static boolean isStage = false;

    private static void finish() {
        active = false;
        ScriptRunner.instance.waiting = false;
    }

    public static void start(int i) {
        kind = (byte)i;
        if (i == 2 || i == 3 || i == 4) {
            isStage = true;
        }
        // Partial cells round up: a 176 px width gives 4 whole cells plus one.
        rows = (short)(GameCanvas.screenHeight / tileSize);
        if (GameCanvas.screenHeight % tileSize > 0) rows++;
        cols = (short)(GameCanvas.screenWidth / tileSize);
        if (GameCanvas.screenWidth % tileSize > 0) cols++;
        progress = 0;
        active = true;
    }

    private static void switchScreen() {
        if (kind == 0) {
            HintOverlay.instance.reset();
            NumberRenderer.switchScreen(5, -1);
        } else {
            if (kind == 1) {
                GameScene.releaseResources(5, false);
                ScriptRunner.instance = new ScriptRunner();
                MessageBox.hide();
                GameScene.showHint = true;
                MenuScreen.tutorialBoard = null;
                NumberRenderer.switchState(3, 4);
                return;
            }
            if (kind == 2) {
                isStage = false;
                GameScene.releaseResources(9, false);
                NumberRenderer.switchScreen(7, -1);
                return;
            }
            if (kind == 3) {
                isStage = false;
                GameScene.releaseResources(11, false);
                NumberRenderer.switchScreen(7, -1);
                return;
            }
            if (kind == 4) {
                isStage = false;
                GameScene.releaseResources(8, false);
                GameScene.instance.restart();
            }
        }
    }

    // Grows black tiles each frame until the screen is covered, then switches
    public static void draw(Graphics g) {
        if (!active) return;
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                DrawUtil.fillRect(g, col * tileSize, row * tileSize, progress, progress, 0);
            }
        }
        if (progress >= tileSize) {
            finish();
            // finish runs first so it clears waiting on the current script runner; kind 1 then
            // replaces that runner.
            switchScreen();
            return;
        }
        // Squares grow 0, 3 … 39, then 42 jumps to 82, so the last draw overfills every cell
        // before finishing, for 15 draws in all.
        progress = (byte)(progress + 3);
        if (progress >= tileSize) progress = (byte)(progress + tileSize);
    }
}
