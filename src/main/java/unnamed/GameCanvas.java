/*
 * Runs the game loop and routes drawing and key input through one byte state held in static
 * fields: 0 logo, 1 music prompt, 2–3 menu, 4 hint overlay, 5 and 7–12 game scene, 13 resume
 * prompt. A thread started by the constructor calls update and repaint at most ten times a second,
 * while paint draws the current screen and then the message box, dialog and transition overlays on
 * top. Key and pointer events go through the same state switch, and taps on soft-key rectangles
 * laid out during rendering become soft-key presses. Hiding the canvas saves the state, and
 * showing it again parks the game on state 13 until key 5 or fire restores it.
 */
package unnamed;

import base.MainMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Runnable {
   public static GameCanvas instance;
   public static short screenWidth = 240;
   public static short screenHeight = 320;
   public Thread gameThread;
   public static boolean stopped = false;
   public static volatile boolean paused = false;
   public static long frameCount;
   public static byte prevState;
   public static byte state;
   /**
    * -1 means no screen is waiting to resume; any other value is the state that state 13 returns
    * to.
    */
   public static byte savedState = -1;
   public int unusedCounter;
   /**
    * Touch targets as {x, y, width, height}, cleared at the start of every render, so a tap counts
    * as a soft key only while a screen that sets them is shown.
    */
   public static short[] leftSoftKeyRect = null;
   public static short[] rightSoftKeyRect = null;

   /**
    * Sets up the script runner and saved data, plays the menu track if music is enabled, enters
    * the menu (state 2) and starts the loop thread, so the music prompt of state 1 is reached only
    * through showConfirm.
    */
   public GameCanvas() {
      this.setFullScreenMode(true);
      ScriptRunner.instance = new ScriptRunner();
      SaveStore.load();
      if (MusicPlayer.enabled) {
         MusicPlayer.play(MusicPlayer.menuTrack);
      }

      NumberRenderer.switchState(2, -1);
      this.gameThread = new Thread(this);
      this.gameThread.start();
   }

   /**
    * Draws the state's screen, then any overlays in a fixed order so later ones cover earlier
    * ones, and finally advances the script runner by one step per paint.
    */
   private static void render(Graphics g) {
      leftSoftKeyRect = null;
      rightSoftKeyRect = null;
      g.setClip(0, 0, screenWidth, screenHeight);
      DrawUtil.fillScreen(g, 0xFFFFFF);
      g.setFont(TextMetrics.font);
      switch (state) {
         case 0:
            if (LogoScreen.instance != null) {
               LogoScreen.instance.draw(g);
            }
            break;
         case 1:
            DrawUtil.fillScreen(g, 0);
            g.setColor(0xFFFFFF);
            // Anchor 33 centres the prompt horizontally with its bottom on mid-screen; 36 and 40
            // pin the two labels to the bottom-left and bottom-right corners.
            g.drawString("是否开启音乐？", screenWidth / 2, screenHeight / 2, 33);
            g.drawString("是", 0, screenHeight, 36);
            g.drawString("否", screenWidth, screenHeight, 40);
            // Each rectangle is one CJK character wide and one font line high, covering exactly
            // the single-character label drawn in that corner.
            leftSoftKeyRect = new short[]{0, (short)(screenHeight - TextMetrics.fontHeight), TextMetrics.cjkCharWidth, TextMetrics.fontHeight};
            rightSoftKeyRect = new short[]{(short)(screenWidth - TextMetrics.cjkCharWidth), (short)(screenHeight - TextMetrics.fontHeight), TextMetrics.cjkCharWidth, TextMetrics.fontHeight};
            break;
         case 2:
         case 3:
            if (MenuScreen.instance != null) {
               MenuScreen.instance.render(g);
            }
            break;
         case 4:
            if (HintOverlay.instance != null) {
               HintOverlay.instance.draw(g);
            }
            break;
         case 5:
         case 7:
         case 8:
         case 9:
         case 10:
         case 11:
         case 12:
            GameScene.instance.render(g);
            break;
         case 13:
            DrawUtil.fillScreen(g, 0);
            DrawUtil.drawText(g, "按5键继续", 0xFFFFFF, screenWidth / 2, (screenHeight - TextMetrics.fontHeight) / 2, 17);
            // Returns before the overlays and the script step, so nothing else is drawn or
            // advanced while the resume prompt shows.
            return;
      }

      if (MessageBox.visible) {
         MessageBox.draw(g);
      }

      if (MessageDialog.active) {
         MessageDialog.draw(g);
      }

      if (Transition.active) {
         Transition.draw(g);
      }

      if (ScriptRunner.instance != null) {
         ScriptRunner.instance.step();
      }

   }

   public final void paint(Graphics g) {
      render(g);
   }

   public final void keyPressed(int keyCode) {
      // While a dialog is open it takes every key except in state 13: type 0 closes on 5 or fire,
      // type 1 is a yes/no where the left soft key confirms and the right one cancels.
      if (MessageDialog.active && state != 13) {
         if (MessageDialog.type == 0 && (keyCode == 53 || keyCode == -5)) {
            MessageDialog.hide();
         }

         if (MessageDialog.type == 1) {
            if (keyCode == -6) {
               MessageDialog.hide();
               if (state == 3) {
                  // On the menu, a confirm with pageIndex plus itemIndex equal to 2 opens the
                  // website and any other moves the menu to subState 5; outside the menu the
                  // confirm exits the game.
                  if (MenuScreen.instance.pageIndex + MenuScreen.instance.itemIndex == 2) {
                     MenuScreen.openWebsite();
                  } else {
                     MenuScreen.subState = 5;
                  }
               } else {
                  GameScene.instance.exitGame();
               }
            } else if (keyCode == -7) {
               MessageDialog.hide();
            }
         }

      } else {
         switch (state) {
            case 1:
               // Left soft, '*', fire or '5' turn music on, right soft or '#' turn it off, other
               // keys are ignored; both answers lead to the menu.
               if (keyCode != -6 && keyCode != 42 && keyCode != -5 && keyCode != 53) {
                  if (keyCode != -7 && keyCode != 35) {
                     return;
                  }

                  MusicPlayer.enabled = false;
                  NumberRenderer.switchState(2, -1);
               } else {
                  MusicPlayer.enabled = true;
                  MusicPlayer.play(MusicPlayer.menuTrack);
                  NumberRenderer.switchState(2, -1);
               }
               break;
            case 2:
            case 3:
               MenuScreen.instance.handleKey(keyCode);
               break;
            case 4:
               HintOverlay.handleEvent(keyCode);
               break;
            case 5:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
               GameScene.instance.handleKey(keyCode);
               break;
            case 13:
               if (keyCode != -5 && keyCode != 53) {
                  return;
               }

               if (MusicPlayer.enabled) {
                  MusicPlayer.play(null);
               }

               // Restores the screen saved by hideNotify and clears the slot so a later showNotify
               // does not reopen the prompt.
               state = savedState;
               savedState = -1;
         }

      }
   }

   public final void keyReleased(int keyCode) {
   }

   /**
    * Taps outside both rectangles send code 10000, a value no state handled here acts on, to the
    * current handler.
    */
   public final void pointerPressed(int x, int y) {
      if (leftSoftKeyRect != null && Utils.intersects(leftSoftKeyRect[0], leftSoftKeyRect[1], leftSoftKeyRect[2], leftSoftKeyRect[3], x, y, 0, 0)) {
         this.keyPressed(-6);
      } else if (rightSoftKeyRect != null && Utils.intersects(rightSoftKeyRect[0], rightSoftKeyRect[1], rightSoftKeyRect[2], rightSoftKeyRect[3], x, y, 0, 0)) {
         this.keyPressed(-7);
      } else {
         this.keyPressed(10000);
      }
   }

   /**
    * The state is saved only when not already 13, so a second hide while the resume prompt shows
    * keeps the earlier screen.
    */
   public final void hideNotify() {
      paused = true;
      if (state != 13) {
         savedState = state;
         if (MusicPlayer.enabled) {
            MusicPlayer.stop();
         }
      }

   }

   public final void showNotify() {
      paused = false;
      if (savedState != -1) {
         state = 13;
      }

   }

   /**
    * Only the menu states and game states 5, 7 and 10 advance per frame; other game states are
    * drawn but not ticked.
    */
   private static void update() {
      switch (state) {
         case 2:
         case 3:
            if (MenuScreen.instance != null) {
               MenuScreen.instance.update();
            }
            break;
         case 5:
         case 7:
         case 10:
            if (GameScene.instance != null) {
               GameScene.instance.tick();
            }
      }

   }

   public final void run() {
      while(true) {
         if (!stopped) {
            // While paused the loop spins without sleeping, updating or repainting.
            if (paused) {
               continue;
            }

            ++frameCount;
            if (frameCount > Long.MAX_VALUE) {
               frameCount = 0L;
            }

            // repaint only queues a paint, so the time measured is mostly update; for example 30
            // ms of work leaves a 70 ms sleep.
            long startTime = System.currentTimeMillis();
            update();
            this.repaint();
            long elapsed = System.currentTimeMillis() - startTime;
            // each frame takes at least 100 ms
            if (elapsed < 100L) {
               try {
                  Thread.sleep(100L - elapsed);
               } catch (InterruptedException e) {
                  e.printStackTrace();
               }
            }
            continue;
         }

         shutdown();
         return;
      }
   }

   /**
    * Reached once stopped is set; drops the thread reference and asks the MIDlet to destroy
    * itself.
    */
   private static void shutdown() {
      instance.gameThread = null;

      try {
         MainMidlet.self.destroyApp(true);
         MainMidlet.self = null;
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
