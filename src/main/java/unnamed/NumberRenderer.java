/*
 * Draws numbers from digit strip images and switches the shared screen state in GameCanvas,
 * recording the old state in prevState first. Both drawNumber overloads read a strip laid out as
 * digits 1 to 9 followed by 0, clip to one cell and shift the strip so the wanted digit lands
 * under the clip, walking from the ones digit leftward. The state methods pair each state change
 * with its setup: the menu screen is created lazily for states 2 and 3, a new hint overlay for
 * state 4, and the game scene for game states, which also pick the music track.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class NumberRenderer {
    // draws the digits right to left, starting at x
    public static void drawNumber(Graphics g, int number, int x, int y, int digitWidth, Image image) {
        // The loop always runs once, so 0 draws a single "0"; for 305 at x = 100 and width 10, 5
        // is drawn with the strip at 60, 0 at 90 - 90 = 0 and 3 at 80 - 20 = 60.
        int remaining = number;
        short digitIndex = 0;
        while (true) {
            int digit = remaining % 10;
            remaining /= 10;
            g.setClip(x - (digitIndex * digitWidth), y, digitWidth, image.getHeight());
            if (digit == 0) {
                g.drawImage(image, (x - (digitIndex * digitWidth)) - (9 * digitWidth), y, 20);
            } else {
                g.drawImage(image, (x - (digitIndex * digitWidth)) - ((digit - 1) * digitWidth), y, 20);
            }
            digitIndex++;
            if (remaining <= 0) {
                // Leaves the clip at the full screen, not at whatever the caller had set.
                g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                return;
            }
        }
    }

    /**
     * Same walk with fixed sizes: strip cells are 30 px wide, so 0 sits at 9 × 30 = 270, but
     * digits are placed 20 px apart, so neighbouring 30 px clips overlap by 10 px.
     */
    public static void drawNumber(Graphics g, int number, int x, int y, Image image) {
        int remaining = number;
        int digitIndex = 0;
        while (true) {
            int digit = remaining % 10;
            remaining /= 10;
            g.setClip(x - (digitIndex * 20), y, 30, 35);
            if (digit == 0) {
                g.drawImage(image, (x - (digitIndex * 20)) - 270, y, 20);
            } else {
                g.drawImage(image, (x - (digitIndex * 20)) - ((digit - 1) * 30), y, 20);
            }
            digitIndex++;
            if (remaining <= 0) {
                g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                return;
            }
        }
    }

    public static void showConfirm() {
        GameCanvas.prevState = GameCanvas.state;
        GameCanvas.state = 1;
    }

    /**
     * subState is read only for state 3; callers entering state 2 pass -1.
     */
    public static void switchState(int newState, int subState) {
        GameCanvas.prevState = GameCanvas.state;
        GameCanvas.state = (byte) newState;
        if (MenuScreen.instance == null) {
            MenuScreen.instance = new MenuScreen();
            // When the menu is first created, the menu track starts only if some other track is
            // current, not when nothing is playing.
            if (MusicPlayer.currentTrack != null && !MusicPlayer.currentTrack.equals(MusicPlayer.menuTrack)) {
                MusicPlayer.play(MusicPlayer.menuTrack);
            }
        }
        if (newState == 2) {
            Resources.widget01 = new Animation(23);
            MenuScreen.instance.dialogShown = false;
        } else if (newState == 3) {
            MenuScreen.subState = (byte) subState;
            if (MenuScreen.subState == 4) {
                // subState 4 restores the saved scroll position and subState 1 copies the music
                // flag into the menu's toggle; every state 3 entry resets the page and item to the
                // first.
                MenuScreen.restoreScrollPosition(MenuScreen.instance.exitPending);
            } else if (MenuScreen.subState == 1) {
                MenuScreen.instance.soundEnabled = MusicPlayer.enabled;
            }
            MenuScreen.instance.pageIndex = 0;
            MenuScreen.instance.itemIndex = 0;
        }
    }

    public static void enterHintScreen() {
        GameCanvas.prevState = GameCanvas.state;
        GameCanvas.state = 4;
        HintOverlay.instance = new HintOverlay();
    }

    /**
     * Discards any menu screen but keeps an existing game scene across calls.
     */
    public static void switchScreen(int newState, int option) {
        GameCanvas.prevState = GameCanvas.state;
        GameCanvas.state = (byte) newState;
        if (MenuScreen.instance != null) {
            MenuScreen.instance = null;
        }
        if (GameScene.instance == null) {
            GameScene.instance = new GameScene();
        }
        // A level starts only on entering state 7 from outside state 12 and not from a submenu;
        // option is the level argument.
        if (newState == 7 && GameCanvas.prevState != 12 && !MenuScreen.inSubMenu) {
            MessageDialog.show(null, 0);
            GameScene.instance.startLevel(option);
        }
        // State 5 loads the first tutorial board with the cursor at (2, 2), full time, 8 liquid
        // and stage 15; states other than 5, 7, 8 and 10 leave the music as it is.
        if (newState == 5) {
            GameScene.setCursor(2, 2);
            MenuScreen.tutorialBoard = ArrayUtils.copyMatrix(Level.tutorialBoards[0]);
            GameScene.remainingTime = GameScene.maxTime;
            GameScene.remainingLiquid = 8;
            Level.stage = 15;
            MusicPlayer.play(MusicPlayer.bgTrack);
        } else if (newState == 7) {
            MusicPlayer.play(MusicPlayer.bgTrack);
        } else if (newState == 10) {
            MusicPlayer.play(MusicPlayer.winTrack);
        } else if (newState == 8) {
            MusicPlayer.play(MusicPlayer.overTrack);
        }
    }
}
