/*
 * Runs the in-game screens for each GameCanvas.state value: the tutorial board (5), live play (7),
 * the ending animation (8), the level-passed dialog (9), the all-clear screen (10), the pause menu
 * (11) and the pause image (12). GameCanvas drives it by calling tick() for updates,
 * render(Graphics) for drawing and handleKey(int) for input, all of which branch on that same
 * state. Almost all data is static and shared with Level, MenuScreen, ScriptRunner and Resources.
 * Images are loaded lazily by the draw methods when a Resources slot is null, and releaseResources
 * nulls them again per screen, so each release is paid back by a reload on the next draw.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 主游戏场景。
 * 管理主游戏循环：动画、计时、关卡推进、暂停菜单和结算对话框。
 */
public final class GameScene {
   /**
    * The current scene; exitGame and releaseResources (with all, or screen 5) set it back to null,
    * so callers must create a new GameScene afterwards.
    */
   public static GameScene instance = null;
   /** 待加到当前关卡上的关卡偏移量 */
   public static byte pendingShift = 0;
   /**
    * Zero-based index of the level being played; the HUD shows it plus one, and updateGame treats
    * indexes above 18 as the last level.
    */
   public static byte level;
   /**
    * Highest level index reached; raised and persisted by SaveStore.save() when the pass dialog
    * moves on.
    */
   public static byte maxLevel;
   public static byte levelCount = 20;
   /**
    * Set by updateGame once liquid or time runs out; while set, play-state keys are ignored and
    * render plays the ending phases instead of the bottom bars.
    */
   private boolean finished;
   /**
    * Shots left; each fire in play or tutorial takes one, and the liquid gauge and counter are
    * drawn from it.
    */
   public static short remainingLiquid;
   /**
    * Counts down one per tick from maxTime; it stops at -1 because the decrement is guarded by a
    * test for 0 or more.
    */
   public static short remainingTime;
   public static short maxTime = 500;
   /**
    * Pixel offset of the liquid gauge, recomputed on each drawGauges call.
    */
   public int gaugeHeight;
   /**
    * Offset of the time gauge, recomputed on each drawGauges call; it runs from 0 at full time
    * down to the gauge height at zero time.
    */
   public int timeGaugeHeight;
   /**
    * Number of draws for which drawShot still shows the firing frame of the target sprite; set to
    * 1 per shot.
    */
   public static int recoilFrames;
   /**
    * Frame index used by drawTarget to pick a 40-pixel slice of the target sprite.
    */
   public int targetColumn;
   /**
    * Ticks spent on the all-clear screen; after 120 the scene leaves to state 3.
    */
   public static int menuTimer;
   /**
    * Cursor cell in play; handleKey keeps row and column within 0..5, and setCursor turns them
    * into the pixel target below.
    */
   public static int cursorCol;
   public static int cursorRow;
   /**
    * Pixel position of the cursor cell from Level.columnX and Level.rowY, used by drawShot and
    * drawTarget.
    */
   public static int targetX;
   public static int targetY;
   /**
    * Gates firing and the play countdown; startLevel sets it again when a level starts outside the
    * sub menu.
    */
   public boolean timerRunning = true;
   public static int tickCount = 0;
   /**
    * Twenty rows of two ints, one row per level, matching levelCount.
    */
   public static int[][] scoreTable = new int[][]{
      {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0},
      {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0},
      {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0},
      {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}
   };
   /**
    * Animation frame of the time gauge, cycled 0..4 by drawGauges and used as an 11-pixel row
    * offset.
    */
   private int gaugeFrame;
   /**
    * Animation frame of the liquid gauge arrow, cycled 0..2 and used as a 14-pixel row offset.
    */
   private int arrowFrame;
   /**
    * Step of the ending sequence drawn by drawPhase: 0 to 3 play in turn, 4 or more draws nothing;
    * resetState returns it to 0.
    */
   private byte phase;
   /**
    * When set, the liquid counter blinks once three or fewer shots remain.
    */
   public static boolean showHint = true;
   public byte menuIndex = 0;
   /**
    * Pause menu entries in display order; each value is both the tile column drawn by drawMenu and
    * the action code checked in handleKey.
    */
   public byte[] menuItems = new byte[]{1, 3, 4, 5, 8, 7};
   /**
    * Tells exitGame whether the return-to-menu confirmation came from the ending screen (8), in
    * which case the ending state is reset.
    */
   public static boolean confirmFromResult = false;

   /**
    * Creates the Level that the play screens and tutorial depend on, and the HUD animation that
    * drawHud plays on every frame.
    */
   public GameScene() {
      Level.instance = new Level();
      Level.init();
      Resources.widget02 = new Animation(14);
   }

   /**
    * Loads a level by index. Example: level 3 with pendingShift 1 and newShift -1 loads 4; with
    * newShift 7 it loads 7, and either way pendingShift ends at 0.
    */
   public void startLevel(int newShift) {
      short shift = (short)(level + pendingShift);
      // A pending shift is consumed once, on the next start. A newShift of 0 or more replaces the
      // sum but leaves pendingShift cleared.
      if (pendingShift > 0) {
         pendingShift = 0;
      }

      if (newShift >= 0) {
         shift = (short)(byte)newShift;
      }

      // In the sub menu the level is loaded without restarting the timer, cursor or clock;
      // otherwise all three are reset for a fresh start.
      Level.instance.loadLevel(shift, MenuScreen.inSubMenu);
      if (!MenuScreen.inSubMenu) {
         timerRunning = true;
         setCursor(0, 0);
         remainingTime = maxTime;
      }
   }

   /**
    * Stores the cell and converts it to pixels at once, so targetX and targetY always match the
    * latest cell set through here.
    */
   public static void setCursor(int row, int col) {
      cursorRow = row;
      cursorCol = col;
      targetX = Level.columnX(col);
      targetY = Level.rowY(row);
   }

   /**
    * Draws one step of the ending sequence centred on screen. Each step plays a one-shot animation
    * and advances this.phase when it stops, so calling it every frame runs 0, 1, 2, 3 in turn. A
    * forcedPhase of 0 or more draws that step without advancing via playback.
    */
   private void drawPhase(Graphics graphics, int forcedPhase) {
      if (Resources.icon08 == null) {
         Resources.icon08 = Utils.loadImage("/img/bk1.png", false);
      }

      if (Resources.icon15 == null) {
         Resources.icon15 = Utils.loadImage("/img/gls.png", false);
      }

      if (Resources.icon16 == null) {
         Resources.icon16 = Utils.loadImage("/img/gEnd.png", false);
      }

      if (Resources.icon17 == null) {
         Resources.icon17 = Utils.loadImage("/img/tube.png", false);
      }

      short tubeW = (short)Resources.icon17.getWidth();
      short tubeH = (short)Resources.icon17.getHeight();
      // A forced phase leaves this.phase untouched, so the ending screen (8) can redraw step 3
      // every frame while the stored phase stays past it.
      byte phase = this.phase;
      boolean playForward = true;
      if (forcedPhase >= 0) {
         phase = (byte)forcedPhase;
         playForward = false;
      }

      switch (phase) {
         case 0:
            Resources.widget19.play(1);
            Resources.widget19.draw(graphics, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2);
            // The background image is clipped to the tube image's size at (215, 110) before the
            // tube is drawn over it; the clip is then reset so later drawing is not cut.
            graphics.setClip(215, 110, tubeW, tubeH);
            graphics.drawImage(Resources.icon08, 215, 110, 20);
            graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            graphics.drawImage(Resources.icon17, 215, 110, 20);
            graphics.drawImage(Resources.icon15, 0, 0, 20);
            graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            // Moving on only when the animation stops makes each step wait for its own clip to
            // finish.
            if (Resources.widget19.isStopped()) {
               this.phase++;
            }
            break;
         case 1:
            graphics.setClip(215, 110, tubeW, tubeH);
            graphics.drawImage(Resources.icon08, 215, 110, 20);
            graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            graphics.drawImage(Resources.icon17, 215, 110, 20);
            Resources.widget18.play(1);
            Resources.widget18.draw(graphics, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2);
            graphics.drawImage(Resources.icon15, 0, 0, 20);
            graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            if (Resources.widget18.isStopped()) {
               this.phase++;
            }
            break;
         case 2:
            graphics.setClip(215, 110, tubeW, tubeH);
            graphics.drawImage(Resources.icon08, 215, 110, 0);
            graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            graphics.drawImage(Resources.icon17, 215, 110, 0);
            Resources.widget16.play(1);
            Resources.widget16.draw(graphics, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2);
            graphics.drawImage(Resources.icon15, 0, 0, 0);
            graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            if (Resources.widget16.isStopped()) {
               this.phase++;
            }
            break;
         case 3:
            graphics.setClip(215, 110, tubeW, tubeH);
            graphics.drawImage(Resources.icon08, 215, 110, 20);
            graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            graphics.drawImage(Resources.icon17, 215, 110, 20);
            // When forced, the last animation jumps to its end so the ending screen shows the
            // final frame instead of replaying it.
            if (!playForward) {
               Resources.widget17.seekEnd();
            } else {
               Resources.widget17.play(1);
            }

            Resources.widget17.draw(graphics, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2);
            graphics.drawImage(Resources.icon15, 0, 0, 20);
            graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            graphics.drawImage(Resources.icon16, 65, 130, 20);
            // The out-of-liquid or out-of-time image is drawn only once updateGame has loaded one,
            // below the overlay image.
            if (Resources.icon19 != null) {
               graphics.drawImage(Resources.icon19, GameCanvas.screenWidth / 2, 130 + Resources.icon16.getHeight() + 6, 17);
            }

            // The last step hands over to the ending screen (8) only in live play and only after
            // its animation ends, bumping phase to 4 so nothing more is drawn from the sequence.
            if (GameCanvas.state == 7 && Resources.widget17.isStopped()) {
               this.phase++;
               NumberRenderer.switchScreen(8, -1);
            }
            break;
         default:
            return;
      }
   }

   /**
    * Plays the HUD animation at screen centre and, outside the tutorial (5), draws the level label
    * and the level number from level + 1, so index 0 shows 1.
    */
   private static void drawHud(Graphics graphics) {
      Resources.widget02.play(-1);
      Resources.widget02.draw(graphics, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2);
      if (GameCanvas.state != 5) {
         if (Resources.icon07 == null) {
            Resources.icon07 = Utils.loadImage("/img/num.png", false);
         }

         if (Resources.icon06 == null) {
            Resources.icon06 = Utils.loadImage("/img/guan.png", false);
         }

         graphics.drawImage(Resources.icon06, 72, 56, 20);
         // The number's x position is shifted by a value MenuScreen.selectByThreshold picks from
         // the level and 7.
         NumberRenderer.drawNumber(
            graphics, level + 1, 98 + MenuScreen.selectByThreshold(level, 7), 58, 12, Resources.icon07
         );
      }
   }

   /**
    * Draws the help animation near the centre of board cell (2, 2). For example, with a cellSize
    * of 30, x = 60 + 27 + 15 = 102 and y = 60 + 108 + 15 = 183, drawn at (96, 179).
    */
   private static void drawHelpIcon(Graphics graphics) {
      if (Resources.widget20 == null) {
         Resources.widget20 = new Animation(21);
      }

      short x = (short)(Level.cellSize * 2 + 27 + Level.cellSize / 2);
      short y = (short)(Level.cellSize * 2 + 108 + Level.cellSize / 2);
      if (Resources.widget20 != null) {
         Resources.widget20.play(-1);
         Resources.widget20.draw(graphics, x - 6, y - 4);
      }
   }

   /**
    * Draws the cursor sprite at (x, y) through a clip half the image wide, shifting the image left
    * 40 pixels per targetColumn so one frame shows.
    */
   private void drawTarget(Graphics graphics, int x, int y) {
      if (Resources.icon20 == null) {
         Resources.icon20 = Utils.loadImage("/img/tgt.png", false);
      }

      graphics.setClip(x, y, Resources.icon20.getWidth() / 2, Resources.icon20.getHeight());
      graphics.drawImage(Resources.icon20, x - this.targetColumn * 40, y, 20);
   }

   /**
    * Draws the cursor with the same (-14, -22) shift that drawBoard uses, picking the frame from
    * recoilFrames, and undoes the translation afterwards so later drawing is not offset.
    */
   private static void drawShot(Graphics graphics) {
      graphics.translate(-14, -22);
      if (Resources.icon20 == null) {
         Resources.icon20 = Utils.loadImage("/img/tgt.png", false);
      }

      graphics.setClip(targetX, targetY, Resources.icon20.getWidth() / 2, Resources.icon20.getHeight());
      graphics.drawImage(Resources.icon20, targetX - recoilFrames * 40, targetY, 20);
      // A shot sets recoilFrames to 1, so the firing frame shows for exactly one draw before the
      // counter drops back to frame 0.
      if (recoilFrames > 0) {
         recoilFrames--;
      }

      graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      graphics.translate(14, 22);
   }

   /**
    * Draws the pause menu over a tiled background: the frame is centred, and the entries are
    * stacked 29 pixels apart from 55 and 11 pixels inside it.
    */
   private void drawMenu(Graphics graphics) {
      if (Resources.icon12 == null) {
         Resources.icon12 = Utils.loadImage("/img/mnItem0.png", false);
      }

      if (Resources.icon13 == null) {
         Resources.icon13 = Utils.loadImage("/img/mnItem1.png", false);
      }

      if (Resources.icon14 == null) {
         Resources.icon14 = Utils.loadImage("/img/blk1.png", false);
      }

      DrawUtil.tileRect(graphics, Resources.icon14, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      // The first call only measures the frame (its size comes back in entries 2 and 3); the
      // second draws it at the centred position.
      short[] frameSize = MenuScreen.drawFrame(graphics, 0, 0, false, false);
      short frameX = (short)((GameCanvas.screenWidth - frameSize[2]) / 2 - 4);
      short frameY = (short)((GameCanvas.screenHeight - frameSize[3]) / 2);
      MenuScreen.drawFrame(graphics, frameX, frameY, false, true);
      short itemX = (short)(frameX + 55);
      short itemY = (short)(frameY + 11);

      // The selected entry is drawn from the highlighted tile set, the others from the plain one;
      // each tile is 86 by 21 and chosen by the item value.
      for (int i = 0; i < this.menuItems.length; i++) {
         if (i == this.menuIndex) {
            DrawUtil.drawTile(graphics, Resources.icon13, 86, 21, this.menuItems[i], 0, itemX, itemY + 29 * i, 20);
         } else {
            DrawUtil.drawTile(graphics, Resources.icon12, 86, 21, this.menuItems[i], 0, itemX, itemY + 29 * i, 20);
         }
      }
   }

   /**
    * Draws the current state. The tutorial (5) shows gauges, the tutorial board and a bottom
    * dialog; states 7, 8, 9, 11 and 12 share the gauges and, except 12, the level view with an
    * overlay per state; the all-clear screen (10) stands alone; any other state draws nothing
    * here.
    */
   public void render(Graphics graphics) {
      if (GameCanvas.state == 5) {
         this.drawGauges(graphics);
         this.drawBoard(graphics);
         graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
         if (Resources.icon37 == null) {
            Resources.icon37 = Utils.loadImage("/img/dlgBk.png", false);
         }

         graphics.drawImage(Resources.icon37, 0, GameCanvas.screenHeight - Resources.icon37.getHeight(), 20);
         if (Resources.icon29 == null) {
            Resources.icon29 = Utils.loadImage("/img/boshi.png", false);
         }

         graphics.drawImage(Resources.icon29, 0, GameCanvas.screenHeight - Resources.icon29.getHeight(), 20);
         graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      } else if (GameCanvas.state != 7
         && GameCanvas.state != 9
         && GameCanvas.state != 8
         && GameCanvas.state != 11
         && GameCanvas.state != 12) {
         // The all-clear screen clears to black and centres its dialog and image, with a prompt
         // two text lines above the bottom edge.
         if (GameCanvas.state == 10) {
            DrawUtil.fillScreen(graphics, 0);
            if (Resources.icon37 == null) {
               Resources.icon37 = Utils.loadImage("/img/dlgBk.png", false);
            }

            graphics.drawImage(Resources.icon37, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 3);
            if (Resources.icon36 == null) {
               Resources.icon36 = Utils.loadImage("/img/allPass.png", false);
            }

            graphics.drawImage(Resources.icon36, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 3);
            DrawUtil.drawText(
               graphics,
               "按5键回主菜单",
               16776960,
               GameCanvas.screenWidth / 2,
               GameCanvas.screenHeight - TextMetrics.fontHeight * 2,
               33
            );
         }
      } else {
         // The board is hidden under the pause image (12) but kept under the menu and dialogs.
         this.drawGauges(graphics);
         if (GameCanvas.state != 12) {
            Level.instance.render(graphics);
            if (GameCanvas.state == 7) {
               drawShot(graphics);
            }
         }

         graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
         // In play, the soft-key rectangles are refreshed every frame from the bottom bars so
         // input hit areas match what is drawn; once finished they are replaced by the ending
         // sequence.
         if (GameCanvas.state == 7) {
            if (this.finished) {
               this.drawPhase(graphics, -1);
            } else {
               GameCanvas.leftSoftKeyRect = MenuScreen.drawBottomBar(graphics, true);
               GameCanvas.rightSoftKeyRect = MenuScreen.drawBottomBarPs(graphics);
            }
         } else if (GameCanvas.state == 8) {
            // The ending screen keeps showing the final frame of step 3 and offers replay and
            // return in the soft-key bars.
            this.drawPhase(graphics, 3);
            GameCanvas.leftSoftKeyRect = MenuScreen.drawBottomBarReplay(graphics);
            GameCanvas.rightSoftKeyRect = MenuScreen.drawBottomBar(graphics, false);
         }

         // The pass dialog replaces both soft-key areas; the pause image replaces only the right
         // one.
         if (GameCanvas.state == 9) {
            if (Resources.icon37 == null) {
               Resources.icon37 = Utils.loadImage("/img/dlgBk.png", false);
            }

            graphics.drawImage(Resources.icon37, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 3);
            if (Resources.icon35 == null) {
               Resources.icon35 = Utils.loadImage("/img/pass.png", false);
            }

            graphics.drawImage(Resources.icon35, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 3);
            GameCanvas.leftSoftKeyRect = MenuScreen.drawBottomBarNext(graphics);
            GameCanvas.rightSoftKeyRect = MenuScreen.drawBottomBar(graphics, false);
         } else if (GameCanvas.state == 11) {
            this.drawMenu(graphics);
         } else if (GameCanvas.state == 12) {
            if (Resources.icon37 == null) {
               Resources.icon37 = Utils.loadImage("/img/dlgBk.png", false);
            }

            graphics.drawImage(Resources.icon37, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 3);
            if (Resources.icon21 == null) {
               Resources.icon21 = Utils.loadImage("/img/pause.png", false);
            }

            graphics.drawImage(Resources.icon21, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 3);
            GameCanvas.rightSoftKeyRect = MenuScreen.drawBottomBar(graphics, false);
         }
      }
   }

   /**
    * Advances the game one frame. Level animation runs in states 7, 8, 9 and 11, but the board
    * logic steps only in the tutorial (5) and in play (7).
    */
   public void tick() {
      if (GameCanvas.state == 7 || GameCanvas.state == 9 || GameCanvas.state == 8 || GameCanvas.state == 11) {
         Level.tickLevel();
      }

      if (GameCanvas.state == 5) {
         this.updateGame(true);
      } else if (GameCanvas.state == 7) {
         // Play is frozen while a message dialog is open or before a level is active.
         if (!MessageDialog.active && Level.instance.activeLevel != null) {
            this.updateGame(false);
         }
      } else if (GameCanvas.state == 10) {
         // About 120 ticks after the all-clear, the scene releases everything and returns to state
         // 3.
         menuTimer++;
         if (menuTimer >= 120) {
            menuTimer = 0;
            releaseResources(-1, true);
            NumberRenderer.switchState(3, 0);
         }
      }
   }

   /**
    * Routes a key to the handler for the current state. Digit keys use the MIDP codes 50, 52, 53,
    * 54 and 56 for 2, 4, 5, 6 and 8, paired with negative device codes for the same actions.
    */
   public void handleKey(int key) {
      if (GameCanvas.state == 5) {
         if (MessageBox.visible) {
            MessageBox.scroll(key);
         }
      } else if (GameCanvas.state == 7) {
         if (this.finished) {
            return;
         }

         // Each nested test falls through to the next direction; up and 2 move the row up, down
         // and 8 move it down, left and 4 move the column left, right and 6 move it right, and 5
         // fires.
         if (key != -1 && key != 50) {
            if (key != -2 && key != 56) {
               if (key != -3 && key != 52) {
                  if (key == -4 || key == 54) {
                     // Columns and rows are clamped to 0..5, so pressing right on column 5 leaves
                     // the cursor where it is.
                     if (cursorCol < 5) {
                        cursorCol++;
                     }

                     setCursor(cursorRow, cursorCol);
                     return;
                  }

                  if (key != -5 && key != 53) {
                     // The left soft key opens the pause menu (11); the right soft key opens the
                     // pause image (12) and stops music if it is on.
                     if (key == -6) {
                        NumberRenderer.switchScreen(11, -1);
                        return;
                     }

                     if (key == -7) {
                        NumberRenderer.switchScreen(12, -1);
                        if (MusicPlayer.enabled) {
                           MusicPlayer.stop();
                           return;
                        }
                     }
                  } else if (this.timerRunning) {
                     // A shot costs one unit of liquid, triggers the one-frame recoil and passes
                     // the cursor cell to the level as column then row.
                     remainingLiquid--;
                     recoilFrames = 1;
                     Level.instance.fireAt(cursorCol, cursorRow);
                  }
               } else {
                  if (cursorCol > 0) {
                     cursorCol--;
                  }

                  setCursor(cursorRow, cursorCol);
               }
            } else {
               if (cursorRow < 5) {
                  cursorRow++;
               }

               setCursor(cursorRow, cursorCol);
            }
         } else {
            if (cursorRow > 0) {
               cursorRow--;
            }

            setCursor(cursorRow, cursorCol);
         }
      } else if (GameCanvas.state == 9) {
         // Input is ignored while a transition runs so a second press cannot start another one.
         if (Transition.active) {
            return;
         }

         // Next level: the ending state is reset, pendingShift is raised here and applied on the
         // next level start. maxLevel is saved only when the new index is higher.
         if (key != -6 && key != -5 && key != 53) {
            if (key == -7) {
               confirmFromResult = false;
               MessageDialog.show("是否回主菜单？", 1);
            }
         } else {
            this.releaseResources(9, false);
            this.resetState();
            // For example, finishing level 4 with maxLevel 3 gives pendingShift 1, so maxLevel
            // becomes 5 and is saved.
            pendingShift++;
            if (maxLevel < level + pendingShift) {
               maxLevel = (byte)(level + pendingShift);
               SaveStore.save();
            }

            Transition.start(2);
         }
      } else if (GameCanvas.state == 8) {
         // Ending-screen keys wait for the transition stage to clear; select replays through
         // transition 4, the right soft key asks to return to the menu.
         if (Transition.isStage) {
            return;
         }

         if (key == -6 || key == -5 || key == 53) {
            Transition.start(4);
         } else if (key == -7) {
            confirmFromResult = true;
            MessageDialog.show("是否回主菜单？", 1);
         }
      } else if (GameCanvas.state == 10) {
         // On the all-clear screen, select, the left soft key or 5 leaves the game immediately
         // rather than waiting for the 120-tick timer.
         if (key == -5 || key == -6 || key == 53) {
            MessageDialog.hide();
            instance.exitGame();
         }
      } else if (GameCanvas.state == 11) {
         if (Transition.isStage) {
            return;
         }

         // Up, 2, left and 4 move the selection up; down, 8, right and 6 move it down; both wrap,
         // so moving up from 0 lands on the last of the six entries.
         if (key != -1 && key != 50 && key != -3 && key != 52) {
            if (key != -2 && key != 56 && key != -4 && key != 54) {
               if (key == -5 || key == 53) {
                  // Item 1 resumes play, 3 to 5 open state 3 with arguments 1 to 3 and the
                  // sub-menu flag set, 8 starts transition 3, and 7 asks to return to the main
                  // menu.
                  if (this.menuItems[this.menuIndex] == 1) {
                     this.releaseResources(11, false);
                     GameCanvas.state = 7;
                  } else if (this.menuItems[this.menuIndex] == 3) {
                     this.releaseResources(11, false);
                     MenuScreen.inSubMenu = true;
                     NumberRenderer.switchState(3, 1);
                  } else if (this.menuItems[this.menuIndex] == 4) {
                     this.releaseResources(11, false);
                     MenuScreen.inSubMenu = true;
                     NumberRenderer.switchState(3, 2);
                  } else if (this.menuItems[this.menuIndex] == 5) {
                     this.releaseResources(11, false);
                     MenuScreen.inSubMenu = true;
                     NumberRenderer.switchState(3, 3);
                  } else if (this.menuItems[this.menuIndex] == 8) {
                     Transition.start(3);
                  } else if (this.menuItems[this.menuIndex] == 7) {
                     confirmFromResult = false;
                     MessageDialog.show("是否回主菜单？", 1);
                  }
               }
            } else if (this.menuIndex < this.menuItems.length - 1) {
               this.menuIndex++;
            } else {
               this.menuIndex = 0;
            }
         } else if (this.menuIndex > 0) {
            this.menuIndex--;
         } else {
            this.menuIndex = (byte)(this.menuItems.length - 1);
         }
      } else if (GameCanvas.state == 12) {
         // The right soft key leaves the pause image, returns to play and resumes the current
         // music track when music is on.
         if (key == -7) {
            this.releaseResources(12, false);
            NumberRenderer.switchScreen(7, -1);
            if (MusicPlayer.enabled) {
               MusicPlayer.play(MusicPlayer.currentTrack);
            }
         }
      }
   }

   /**
    * Clears the ending image and state so the ending sequence starts from step 0 next time.
    */
   private void resetState() {
      Resources.icon19 = null;
      this.finished = false;
      this.phase = 0;
   }

   /**
    * Replays the current level index without the sub-menu flag, resetting the clock and ending
    * state before switching back to play.
    */
   public void restart() {
      this.resetState();
      remainingTime = maxTime;
      Level.instance.loadLevel(level, false);
      NumberRenderer.switchScreen(7, -1);
   }

   /**
    * Leaves the scene for state 3. A confirmation from the ending screen resets the ending state;
    * one from elsewhere drops the pass image. Everything is then released and the instance cleared
    * before garbage collection is requested.
    */
   public void exitGame() {
      if (confirmFromResult) {
         confirmFromResult = false;
         this.resetState();
      } else {
         Resources.icon35 = null;
      }

      releaseResources(-1, true);
      instance = null;
      NumberRenderer.switchState(3, 0);
      System.gc();
   }

   /**
    * Nulls the images and releases the animations that belong to one screen, or to all of them
    * when all is true, so the next draw reloads them. Some dialog images are cleared on every call
    * whatever the screen, and screen 5 (or all) also releases the level and clears instance.
    */
   public static void releaseResources(int screen, boolean all) {
      if (screen == 5 || all) {
         Resources.icon29 = null;
         Resources.icon37 = null;
         if (Resources.widget20 != null) {
            Resources.widget20.release();
            Resources.widget20 = null;
         }
      }

      if (screen == 9 || all) {
         Resources.icon35 = null;
      }

      if (screen == 10 || all) {
         Resources.icon36 = null;
      }

      if (screen == 8 || all) {
         Resources.icon15 = null;
         Resources.icon16 = null;
         Resources.icon17 = null;
         if (Resources.widget16 != null) {
            Resources.widget16.release();
            Resources.widget16 = null;
         }

         if (Resources.widget17 != null) {
            Resources.widget17.release();
            Resources.widget17 = null;
         }

         if (Resources.widget18 != null) {
            Resources.widget18.release();
            Resources.widget18 = null;
         }

         if (Resources.widget19 != null) {
            Resources.widget19.release();
            Resources.widget19 = null;
         }
      }

      // The shared background image is used by the tutorial and the ending sequence, so it goes
      // when either is released.
      if (ArrayUtils.containsByte(new byte[]{5, 8}, screen) || all) {
         Resources.icon08 = null;
      }

      if (screen == 11 || all) {
         Resources.icon09 = null;
         Resources.icon10 = null;
         Resources.icon12 = null;
         Resources.icon13 = null;
         Resources.icon14 = null;
      }

      if (screen == 12 || all) {
         Resources.icon21 = null;
      }

      if (all || screen == 5) {
         Resources.icon20 = null;
         Resources.icon01 = null;
         Resources.icon02 = null;
         Resources.icon03 = null;
         Resources.icon04 = null;
         Resources.icon05 = null;
         Resources.icon34 = null;
         Resources.icon06 = null;
         Resources.icon07 = null;
         if (Resources.widget02 != null) {
            Resources.widget02.release();
            Resources.widget02 = null;
         }

         Level.release();
      }

      // These slots are cleared on every call, so any screen drawing them reloads them afterwards.
      Resources.icon37 = null;
      Resources.icon38 = null;
      Resources.icon39 = null;
      Resources.icon40 = null;
      Resources.icon41 = null;
      Resources.icon42 = null;
      Resources.icon43 = null;
      Resources.icon44 = null;
      if (all || screen == 5) {
         instance = null;
      }
   }

   /**
    * Steps the board once and runs the countdown. In the tutorial the clock runs whatever
    * timerRunning says; in play the clock and the end checks run only while timerRunning is set.
    */
   private void updateGame(boolean intro) {
      if (intro) {
         Level.instance.stepGrid(MenuScreen.tutorialBoard);
      } else {
         Level.instance.stepGrid(Level.instance.activeLevel);
      }

      if (this.timerRunning) {
         if (!intro) {
            // A cleared board ends the level. Level indexes above 18 go to the all-clear screen
            // (10); the rest go to the pass screen (9).
            if (Level.instance.cellsLeft == 0) {
               if (level > 18) {
                  NumberRenderer.switchScreen(10, -1);
               } else {
                  NumberRenderer.switchScreen(9, -1);
               }
            } else if (remainingLiquid <= 0 || remainingTime <= 0) {
               // Running out of liquid or time marks the game finished and creates the four ending
               // animations once; drawPhase then plays them in render.
               this.finished = true;
               if (Resources.widget16 == null) {
                  Resources.widget16 = new Animation(17);
               }

               if (Resources.widget17 == null) {
                  Resources.widget17 = new Animation(18);
               }

               if (Resources.widget18 == null) {
                  Resources.widget18 = new Animation(19);
               }

               if (Resources.widget19 == null) {
                  Resources.widget19 = new Animation(20);
               }

               // Liquid is checked first, so when both run out together the out-of-liquid image is
               // the one shown.
               if (remainingLiquid <= 0 && Resources.icon19 == null) {
                  Resources.icon19 = Utils.loadImage("/img/lqdOut.png", false);
               }

               if (remainingTime <= 0 && Resources.icon19 == null) {
                  Resources.icon19 = Utils.loadImage("/img/timeOut.png", false);
               }
            }

            // The clock stops at -1, so remainingTime <= 0 stays true on the ticks after the
            // limit.
            if (remainingTime >= 0) {
               remainingTime--;
            }
         }
      }

      if (intro && remainingTime >= 0) {
         remainingTime--;
      }
   }

   /**
    * Draws the tutorial board from MenuScreen.tutorialBoard with its origin at (13, 86), then the
    * cursor or scripted target overlays with the same (-14, -22) shift as drawShot.
    */
   private void drawBoard(Graphics graphics) {
      graphics.translate(13, 86);

      for (int row = 0; row < MenuScreen.tutorialBoard.length; row++) {
         for (int col = 0; col < MenuScreen.tutorialBoard[row].length; col++) {
            // Each cell is clipped to its inner square so its animation cannot spill into
            // neighbours; values 1 to 4 choose an animation, any other value draws nothing.
            graphics.setClip(col * Level.cellSize, row * Level.cellSize, Level.cellInner, Level.cellInner);
            switch (MenuScreen.tutorialBoard[row][col]) {
               case 1:
                  Resources.widget03.draw(
                     graphics, col * Level.cellSize + Level.cellInner / 2, row * Level.cellSize + Level.cellInner + 3
                  );
                  break;
               case 2:
                  Resources.widget04.draw(
                     graphics, col * Level.cellSize + Level.cellInner / 2, row * Level.cellSize + Level.cellInner + 3
                  );
                  break;
               case 3:
                  Resources.widget05.draw(
                     graphics, col * Level.cellSize + Level.cellInner / 2, row * Level.cellSize + Level.cellInner + 3
                  );
                  break;
               case 4:
                  Resources.widget06.draw(
                     graphics, col * Level.cellSize + Level.cellInner / 2, row * Level.cellSize + Level.cellInner * 3 / 2 - 1
                  );
            }
         }
      }

      // Background, liquid and drops are drawn after the cell animations, so they appear on top of
      // them.
      Level.instance.drawBackground(graphics, (short)0, (short)0);
      Level.instance.drawLiquid(graphics, MenuScreen.tutorialBoard, (short)0, (short)0);
      Level.instance.drawDrops(graphics, MenuScreen.tutorialBoard, (short)0, (short)0);
      graphics.translate(-13, -86);
      graphics.translate(-14, -22);
      graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      if (ScriptRunner.showHelpIcon) {
         drawHelpIcon(graphics);
      }

      // A scripted path draws one target position per frame from starts and ends, then clears
      // itself and releases the script's wait when the last position has been drawn.
      if (SegmentMap.instance != null && !SegmentMap.instance.isFinished(SegmentMap.counter)) {
         this.drawTarget(
            graphics, SegmentMap.instance.starts[SegmentMap.counter], SegmentMap.instance.ends[SegmentMap.counter]
         );
         SegmentMap.counter++;
         if (SegmentMap.counter >= SegmentMap.instance.starts.length) {
            SegmentMap.counter = 0;
            SegmentMap.instance = null;
            ScriptRunner.instance.waiting = false;
         }
      } else if (ScriptRunner.showCursor || ScriptRunner.flashCursor) {
         this.drawTarget(graphics, targetX, targetY);
         // A flashing cursor lasts until flashCounter passes flashFrames, then clears itself.
         if (ScriptRunner.flashCursor) {
            ScriptRunner.flashCounter++;
            if (ScriptRunner.flashCounter > ScriptRunner.flashFrames) {
               ScriptRunner.flashCounter = 0;
               ScriptRunner.flashCursor = false;
            }
         }
      }

      graphics.translate(14, 22);
   }

   /**
    * Draws the liquid gauge, the time gauge and the HUD, then advances both gauge animation frames
    * once per call. Images are loaded here on first use.
    */
   private void drawGauges(Graphics graphics) {
      if (Resources.icon01 == null) {
         Resources.icon01 = Utils.loadImage("/img/timeback.png", false);
      }

      if (Resources.icon03 == null) {
         Resources.icon03 = Utils.loadImage("/img/secondback.png", false);
      }

      if (Resources.icon02 == null) {
         Resources.icon02 = Utils.loadImage("/img/timefront.png", false);
      }

      if (Resources.icon04 == null) {
         Resources.icon04 = Utils.loadImage("/img/secondfront.png", false);
      }

      if (Resources.icon05 == null) {
         Resources.icon05 = Utils.loadImage("/img/blkBk.png", false);
      }

      if (Resources.icon08 == null) {
         Resources.icon08 = Utils.loadImage("/img/bk1.png", false);
      }

      if (Resources.icon34 == null) {
         Resources.icon34 = Utils.loadImage("/img/numTime.png", false);
      }

      short timeW = (short)Resources.icon01.getWidth();
      short timeH = (short)Resources.icon01.getHeight();
      short secW = (short)Resources.icon03.getWidth();
      short secH = (short)Resources.icon03.getHeight();
      // The gauge offset grows as liquid is used; with a capacity of 20, 5 left and a 100-pixel
      // image, it is 100 * 15 / 20 = 75.
      this.gaugeHeight = timeH * (Level.liquidCapacity - remainingLiquid) / Level.liquidCapacity;
      // With maxTime 500, a full clock gives 500 / 10 - 50 = 0, and 250 left gives secH * -25 /
      // 50, so a 60-pixel image moves up by 30.
      this.timeGaugeHeight = secH * (remainingTime / 10 - 50) / 50;
      graphics.drawImage(Resources.icon05, 172, 9, 20);
      // The liquid gauge image holds two columns; the clip shows the left half 55 pixels high, and
      // a second 14-pixel clip picks the arrow frame on the right half.
      graphics.setClip(168, 9, timeW >> 1, 55);
      graphics.drawImage(Resources.icon01, 168, 9 + this.gaugeHeight, 20);
      graphics.setClip(168, 9 + this.gaugeHeight - 8, timeW >> 1, 14);
      graphics.drawImage(Resources.icon01, 170 - timeW / 2, 9 + this.gaugeHeight - this.arrowFrame * 14 - 8, 20);
      graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      graphics.drawImage(Resources.icon08, 215, 110, 20);
      int secBlink = 1;
      // In slow-blink mode the time gauge is drawn only on even frames, which makes it flash.
      if (ScriptRunner.slowBlink) {
         secBlink = 2;
      }

      if (GameCanvas.frameCount % secBlink == 0L) {
         graphics.setClip(215, 110 + this.timeGaugeHeight + secH, secW >> 1, 11);
         graphics.drawImage(Resources.icon03, 215 - secW / 2 - 3, 110 + secH - 11 + this.timeGaugeHeight - this.gaugeFrame * 11, 20);
         graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      }

      drawHud(graphics);
      if (Resources.icon02 != null) {
         graphics.drawImage(Resources.icon02, 172, 9, 20);
      }

      int timeBlink = 1;
      // The counter skips odd frames when the hint is on and three or fewer shots remain.
      if (showHint && remainingLiquid <= 3) {
         timeBlink = 2;
      }

      if (GameCanvas.frameCount % timeBlink == 0L) {
         // A single-digit count is drawn at x 185 instead of 194.
         if (remainingLiquid < 10) {
            NumberRenderer.drawNumber(graphics, remainingLiquid, 185, 22, Resources.icon34);
         } else {
            NumberRenderer.drawNumber(graphics, remainingLiquid, 194, 22, Resources.icon34);
         }
      }

      if (GameCanvas.frameCount % secBlink == 0L) {
         graphics.setClip(215, 110, secW >> 1, secH);
         graphics.drawImage(Resources.icon03, 215, 121 + this.timeGaugeHeight + secH, 20);
         graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      }

      if (Resources.icon04 != null) {
         graphics.drawImage(Resources.icon04, 215, 110, 20);
      }

      graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      // gaugeFrame cycles through five values and arrowFrame through three, one step per drawn
      // frame.
      this.gaugeFrame++;
      if (this.gaugeFrame > 4) {
         this.gaugeFrame = 0;
      }

      this.arrowFrame++;
      if (this.arrowFrame > 2) {
         this.arrowFrame = 0;
      }
   }

   /**
    * Tutorial shot: queues an event for the level with column, row, the value 2 and the cell's
    * contents, where an empty cell (0) is sent as 5.
    */
   public void fire(int row, int col) {
      if (this.timerRunning) {
         remainingLiquid--;
         recoilFrames = 1;
         int[] shot = new int[]{col, row, 2, MenuScreen.tutorialBoard[row][col]};
         if (shot[3] == 0) {
            shot[3] = 5;
         }

         Level.instance.events.addElement(shot);
      }
   }

   /**
    * Fills the tutorial board from entry 2 of Level.levelSource via ArrayUtils.copyMatrix; the
    * tutorial drawing and stepping read this board.
    */
   public static void loadLevelData() {
      MenuScreen.tutorialBoard = ArrayUtils.copyMatrix(Level.levelSource[2]);
   }

   /**
    * Starts transition 1 and sets the level index to 0, so the next startLevel with a negative
    * argument and no pending shift loads the first level.
    */
   public static void initLevel() {
      Transition.start(1);
      level = 0;
   }
}
