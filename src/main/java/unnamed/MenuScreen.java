/*
 * Runs the front-end screens. State 2 plays an intro animation and then waits for a key. State 3
 * shows one of six sub screens chosen by the static subState: main menu (0), sound settings (1),
 * help (2), about (3), level select (4) and a closing screen (5). render draws the current screen,
 * update advances the background scroll for sub screens 1 to 3, and handleKey moves the selection
 * or switches screen. Every image is loaded on first draw into a shared Resources field and
 * cleared by releaseImages when its screen is left, so the next draw reloads it.
 */
package unnamed;

import base.MainMidlet;

import javax.microedition.lcdui.Graphics;

public final class MenuScreen {
	private static final String EXIT_CONFIRM = "是否退出游戏？";
	private static final String MORE_GAMES_CONFIRM = "是否退出游戏，访问更多精彩游戏频道？";
	private static final String LOCKED_LEVEL_MSG = "当前关卡还没有开放！";
	/**
	 * Row of the selected main menu item within the six drawn rows, 0 to 5; the selected entry is
	 * pageIndex + itemIndex.
	 */
	public byte itemIndex;
	/**
	 * Index of the first level row shown in the level list.
	 */
	private byte scrollTop;
	/**
	 * Row of the level cursor within the shown window, 0 to visible - 1.
	 */
	private byte cursorRow;
	/**
	 * Number of level rows shown at once; the level list's drawing, scrolling and
	 * restoreScrollPosition all depend on it.
	 */
	private byte visible = 5;
	public static MenuScreen instance = null;
	public boolean soundEnabled = false;
	/**
	 * Sub screen of state 3, read by render, update and handleKey and written by handleKey.
	 */
	public static int subState = 0;
	public static int[][] tutorialBoard;
	/**
	 * First main menu entry drawn, 0 or 1, so entries 0 to 6 can be reached through six rows.
	 */
	public byte pageIndex;
	private final String[][] helpText = {
		{"操作说明：", "数字键2 8 4 6", "或者导航方向键", "控制滴管移动，", "5键或者导航键", "中键为滴培养液", "左软键：", "确定/主菜单"},
		{"右软键：", "返回/暂停"}
	};
	private final String[][] aboutText = {
		{"运营商：", "示例运营方", "演示团队", "客服电话：", "12345678", "客服邮箱：", "service@mail.example", "开发商："},
		{"示例工作室", "版本号：1.0"}
	};
	/**
	 * Pages of text lines for help or about, set by render before handleKey pages through them.
	 */
	public String[][] currentTexts = null;
	private int textPage = 0;
	/**
	 * Number of main menu entries, used as the scroll bar's entry count.
	 */
	public static byte scrollCount = 7;
	/**
	 * Set on every splash draw; updateScroll advances scrollProgress while it is set and clears it
	 * at the cap.
	 */
	public boolean scrolling;
	public static boolean inSubMenu = false;
	/**
	 * Set once the intro animation stops; from then any key leaves state 2.
	 */
	public boolean dialogShown;
	/**
	 * Downward shift of the splash background strip, wrapped to the tile height in updateScroll.
	 */
	public int bgOffset;
	public int scrollProgress;
	/**
	 * Set when the level list is opened from the main menu; it shows the back bar and enables the
	 * back key there.
	 */
	public boolean exitPending = false;
	/**
	 * Distance kept between the bottom edge and the closing screen's soft key labels.
	 */
	public static byte bottomMargin = 0;

	// Draws (when draw is set) the two-part frame and returns its bounds {x, y, width, height}.
	public static short[] drawFrame(Graphics g, int x, int y, boolean levelSelect, boolean draw) {
		// Images load even when draw is false, so a call can measure the frame before drawing it.
		if (Resources.icon09 == null) {
			// Anchor 20 is TOP|LEFT, used by most draws in this class.
			Resources.icon09 = Utils.loadImage("/img/cbk0.png", false);
		}
		if (draw) {
			g.drawImage(Resources.icon09, x, y, 20);
		}
		// Width is the sum of both halves; height comes from the left half only, so both halves
		// are expected to be equally tall.
		short lW = (short)Resources.icon09.getWidth();
		short lH = (short)Resources.icon09.getHeight();
		short rW;
		if (!levelSelect) {
			if (Resources.icon10 == null) {
				Resources.icon10 = Utils.loadImage("/img/cbk1.png", false);
			}
			rW = (short)Resources.icon10.getWidth();
			if (draw) {
				g.drawImage(Resources.icon10, x + lW, y, 20);
			}
		} else {
			if (Resources.icon11 == null) {
				Resources.icon11 = Utils.loadImage("/img/cbk2.png", false);
			}
			rW = (short)Resources.icon11.getWidth();
			if (draw) {
				g.drawImage(Resources.icon11, x + lW, y, 20);
			}
		}
		return new short[] {(short)x, (short)y, (short)(lW + rW), lH};
	}

	/**
	 * Draws the main menu over the scene image, darkened by a tiled overlay, inside a centred
	 * frame.
	 */
	private void drawMainMenu(Graphics g) {
		if (Resources.icon18 == null) {
			Resources.icon18 = Utils.loadImage("/img/scene.png", false);
		}
		if (Resources.icon12 == null) {
			Resources.icon12 = Utils.loadImage("/img/mnItem0.png", false);
		}
		if (Resources.icon13 == null) {
			Resources.icon13 = Utils.loadImage("/img/mnItem1.png", false);
		}
		g.drawImage(Resources.icon18, 0, 0, 20);
		if (Resources.icon14 == null) {
			Resources.icon14 = Utils.loadImage("/img/blk1.png", false);
		}
		DrawUtil.tileRect(g, Resources.icon14, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		// The first call only measures the frame. Centring example: a 240 px screen and a 200 px
		// frame give left = 20 - 4 = 16.
		short[] metrics = drawFrame(g, 0, 0, false, false);
		short left = (short)((GameCanvas.screenWidth - metrics[2]) / 2 - 4);
		short top = (short)((GameCanvas.screenHeight - metrics[3]) / 2);
		drawFrame(g, left, top, false, true);
		short iL = (short)(left + 55);
		short iT = (short)(top + 11);
		// Each entry is one 86x21 frame of a strip, picked by its entry index. The selected one
		// comes from the highlighted strip, and rows are 29 px apart.
		for (int i = pageIndex; i < pageIndex + 6; i++) {
			if (i == pageIndex + itemIndex) {
				DrawUtil.drawTile(g, Resources.icon13, 86, 21, i, 0, iL, iT + 29 * (i - pageIndex), 20);
			} else {
				DrawUtil.drawTile(g, Resources.icon12, 86, 21, i, 0, iL, iT + 29 * (i - pageIndex), 20);
			}
		}
		// The scroll bar sits at left + 144, to the right of the items.
		left = (short)(left + 45);
		left = (short)(left + 99);
		top = (short)(top + 4);
		drawScrollBar(g, left, top + 27, pageIndex, itemIndex, scrollCount);
	}

	/**
	 * Draws the level list. The selected row uses frame 1 and the middle number images, unlocked
	 * rows (index <= maxLevel) frame 0, and locked rows frame 2.
	 */
	private void drawLevelSelect(Graphics g) {
		if (Resources.icon18 == null) {
			Resources.icon18 = Utils.loadImage("/img/scene.png", false);
		}
		if (Resources.icon22 == null) {
			Resources.icon22 = Utils.loadImage("/img/lvNum1.png", false);
		}
		if (Resources.icon23 == null) {
			Resources.icon23 = Utils.loadImage("/img/lvNum2.png", false);
		}
		if (Resources.icon24 == null) {
			Resources.icon24 = Utils.loadImage("/img/lvNum3.png", false);
		}
		if (Resources.icon25 == null) {
			Resources.icon25 = Utils.loadImage("/img/lvWord.png", false);
		}
		g.drawImage(Resources.icon18, 0, 0, 20);
		if (Resources.icon14 == null) {
			Resources.icon14 = Utils.loadImage("/img/blk1.png", false);
		}
		DrawUtil.tileRect(g, Resources.icon14, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		short[] metrics = drawFrame(g, 0, 0, true, false);
		short left = (short)((GameCanvas.screenWidth - metrics[2]) / 2 - 4);
		short top = (short)((GameCanvas.screenHeight - metrics[3]) / 2);
		drawFrame(g, left, top, true, true);
		short gL = (short)(left + 45);
		short gT = (short)(top + 4);
		// highlight behind the selected row
		DrawUtil.fillRect(g, gL + 14, gT + 32 + 4 + cursorRow * 29, 77, 22, 0x1CB98F);
		short fL = (short)(gL + 20);
		short fT = (short)(gT + 32 + 4);
		gL = (short)(gL + 47);
		gT = (short)(gT + 37);
		// Stops at levelCount, so a short list leaves empty rows.
		for (int i = scrollTop; i < scrollTop + visible && i < GameScene.levelCount; i++) {
			if (i == scrollTop + cursorRow) {
				DrawUtil.drawTile(g, Resources.icon25, 67, 20, 1, 0, fL, fT + (i - scrollTop) * 29, 20);
				// Two-digit level numbers start 5 px further right: selectByThreshold returns 5
				// for level 10 and up, 0 below.
				NumberRenderer.drawNumber(g, i + 1, gL + selectByThreshold(i + 1, 5), gT + (i - scrollTop) * 29, 13, Resources.icon23);
			} else if (i <= GameScene.maxLevel) {
				DrawUtil.drawTile(g, Resources.icon25, 67, 20, 0, 0, fL, fT + (i - scrollTop) * 29, 20);
				NumberRenderer.drawNumber(g, i + 1, gL + selectByThreshold(i + 1, 5), gT + (i - scrollTop) * 29, 13, Resources.icon22);
			} else {
				DrawUtil.drawTile(g, Resources.icon25, 67, 20, 2, 0, fL, fT + (i - scrollTop) * 29, 20);
				NumberRenderer.drawNumber(g, i + 1, gL + selectByThreshold(i + 1, 5), gT + (i - scrollTop) * 29, 13, Resources.icon24);
			}
		}
		left = (short)(left + 45);
		left = (short)(left + 99);
		top = (short)(top + 4);
		drawScrollBar(g, left, top + 27, scrollTop, cursorRow, GameScene.levelCount);
	}

	/**
	 * Advances the splash scroll by 2 px per update. The wrap needs the tile image, so it waits
	 * until the first splash draw has loaded it.
	 */
	private void updateScroll() {
		bgOffset += 2;
		if (Resources.icon47 != null && bgOffset >= Resources.icon47.getHeight()) {
			bgOffset = 0;
		}
		if (scrolling) {
			// scrollProgress stops at 12 and the counter at 24, that is 12 steps of 2.
			// drawSplashBackground sets scrolling again on every frame, so the next update clamps
			// both again.
			scrollProgress++;
			GameCanvas.instance.unusedCounter += 2;
			if (scrollProgress > 12) {
				scrollProgress = 12;
				GameCanvas.instance.unusedCounter = 24;
				scrolling = false;
			}
		}
	}

	/**
	 * Eight copies of the tile are stacked upward from bottom - 8h + bgOffset. Because bgOffset
	 * wraps at h, the strip seems to move down without a gap.
	 */
	private void drawSplashBackground(Graphics g) {
		if (Resources.icon45 == null) {
			Resources.icon45 = Utils.loadImage("/img/lg1.png", false);
		}
		if (Resources.icon46 == null) {
			Resources.icon46 = Utils.loadImage("/img/lg2.png", false);
		}
		if (Resources.icon47 == null) {
			Resources.icon47 = Utils.loadImage("/img/lg5.png", false);
		}
		scrolling = true;
		g.drawImage(Resources.icon45, 0, 0, 20);
		for (int i = 0; i < 4; i++) {
			g.drawImage(Resources.icon47, 0, bgOffset + i * Resources.icon47.getHeight() - Resources.icon47.getHeight() * 4 + GameCanvas.screenHeight, 20);
			g.drawImage(Resources.icon47, 0, bgOffset + i * Resources.icon47.getHeight() - Resources.icon47.getHeight() * 8 + GameCanvas.screenHeight, 20);
		}
		g.drawImage(Resources.icon46, (GameCanvas.screenWidth - Resources.icon46.getWidth()) / 2, (GameCanvas.screenHeight - Resources.icon46.getHeight()) / 2, 20);
	}

	public final void render(Graphics g) {
		switch (GameCanvas.state) {
			case 2:
				// Once the prompt is up, the animation is held on its end frame instead of being
				// replayed.
				if (dialogShown) {
					Resources.widget01.seekEnd();
				}
				if (!dialogShown && Resources.widget01 != null) {
					Resources.widget01.play(1);
				}
				Resources.widget01.draw(g, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2);
				if (dialogShown) {
					if (Resources.icon57 == null) {
						Resources.icon57 = Utils.loadImage("/img/wdbk.png", false);
					}
					byte dyOff = (byte)Resources.icon57.getHeight();
					g.drawImage(Resources.icon57, GameCanvas.screenWidth / 2, GameCanvas.screenHeight, 33);
					// The prompt is hidden on every third frame, so it blinks. It is vertically
					// centred in the bar image pinned to the bottom edge (anchor 33,
					// BOTTOM|HCENTER).
					if (GameCanvas.frameCount % 3L != 0L) {
						byte dy = (byte)((dyOff - TextMetrics.fontHeight) / 2);
						short dx = (short)(GameCanvas.screenWidth / 2);
						short dy1 = (short)(GameCanvas.screenHeight - dyOff + dy);
						DrawUtil.drawText(g, "按任意键继续", 0xFFF000, dx, dy1, 17);
					}
				}
				// The stop is seen during drawing, so dialogShown changes here rather than in
				// update.
				if (Resources.widget01.isStopped()) {
					dialogShown = true;
					return;
				}
				break;
			case 3:
				int lSubState = subState;
				switch (lSubState) {
					case 0:
						drawMainMenu(g);
						return;
					case 1:
						drawSplashBackground(g);
						// Width of the darkened panel, leaving 26 px at each side.
						short lWindowRight = (short)(GameCanvas.screenWidth - 52);
						if (Resources.icon14 == null) {
							Resources.icon14 = Utils.loadImage("/img/blk1.png", false);
						}
						DrawUtil.tileRect(g, Resources.icon14, 26, 58, lWindowRight, 146);
						if (Resources.icon50 == null) {
							Resources.icon50 = Utils.loadImage("/img/mscSet.png", false);
						}
						g.drawImage(Resources.icon50, GameCanvas.screenWidth / 2, 10, 17);
						if (Resources.icon52 == null) {
							Resources.icon52 = Utils.loadImage("/img/open.png", false);
						}
						// The on and off images are two-frame strips, so each frame is half the
						// image width. Frame 1 marks the chosen option: "open" when sound is on,
						// "close" when it is off.
						short lIcon1W = (short)Resources.icon52.getWidth();
						short lIcon1H = (short)Resources.icon52.getHeight();
						if (Resources.icon53 == null) {
							Resources.icon53 = Utils.loadImage("/img/close.png", false);
						}
						short lIcon2W = (short)Resources.icon53.getWidth();
						short lIcon2H = (short)Resources.icon53.getHeight();
						if (Resources.icon51 == null) {
							Resources.icon51 = Utils.loadImage("/img/bkMsc.png", false);
						}
						g.drawImage(Resources.icon51, GameCanvas.screenWidth / 2, 90, 17);
						if (!soundEnabled) {
							DrawUtil.drawTile(g, Resources.icon52, lIcon1W / 2, lIcon1H, 1, 0, 90, 140, 20);
							DrawUtil.drawTile(g, Resources.icon53, lIcon2W / 2, lIcon2H, 0, 0, 132, 140, 20);
						} else {
							DrawUtil.drawTile(g, Resources.icon52, lIcon1W / 2, lIcon1H, 0, 0, 90, 140, 20);
							DrawUtil.drawTile(g, Resources.icon53, lIcon2W / 2, lIcon2H, 1, 0, 132, 140, 20);
						}
						g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
						// The returned bar bounds are kept in GameCanvas as the soft key
						// rectangles.
						GameCanvas.leftSoftKeyRect = drawBottomBarLeft(g);
						GameCanvas.rightSoftKeyRect = drawBottomBar(g, false);
						return;
					case 2:
					case 3:
						if (lSubState == 2) {
							currentTexts = helpText;
						} else {
							currentTexts = aboutText;
						}
						drawSplashBackground(g);
						if (lSubState == 2) {
							if (Resources.icon54 == null) {
								Resources.icon54 = Utils.loadImage("/img/help.png", false);
							}
							g.drawImage(Resources.icon54, GameCanvas.screenWidth / 2, 10, 17);
						} else {
							if (Resources.icon55 == null) {
								Resources.icon55 = Utils.loadImage("/img/abt.png", false);
							}
							g.drawImage(Resources.icon55, GameCanvas.screenWidth / 2, 10, 17);
						}
						// Help shares this path with about. About text is centred (anchor 17),
						// help text is left-aligned at x 40.
						lWindowRight = (short)(GameCanvas.screenWidth - 52);
						if (Resources.icon14 == null) {
							Resources.icon14 = Utils.loadImage("/img/blk1.png", false);
						}
						DrawUtil.tileRect(g, Resources.icon14, 26, 58, lWindowRight, 216);
						int lTextStartX = 40;
						int lAnchor = 20;
						if (lSubState == 3) {
							lTextStartX = GameCanvas.screenWidth / 2;
							lAnchor = 17;
						}
						g.setColor(0xFFFF00);
						for (int i = 0; i < currentTexts[textPage].length; i++) {
							// Line spacing is the font height but at least 20 px, stored in a
							// byte.
							byte lY = (byte)TextMetrics.fontHeight;
							if (TextMetrics.fontHeight < 20) {
								lY = 20;
							}
							g.drawString(currentTexts[textPage][i], lTextStartX, 60 + i * lY, lAnchor);
						}
						// Page indicator such as "1/2", right-aligned at the bottom (anchor 40,
						// BOTTOM|RIGHT).
						g.drawString(textPage + 1 + "/" + currentTexts.length, GameCanvas.screenWidth - 40, 269, 40);
						if (lSubState == 2) {
							// Down and up arrow marks, drawn only on the help screen.
							g.fillTriangle(GameCanvas.screenWidth / 2, 269, GameCanvas.screenWidth / 2 - 5, 264, GameCanvas.screenWidth / 2 + 5, 264);
							g.fillTriangle(GameCanvas.screenWidth / 2, 258, GameCanvas.screenWidth / 2 - 5, 263, GameCanvas.screenWidth / 2 + 5, 263);
						}
						GameCanvas.rightSoftKeyRect = drawBottomBar(g, false);
						return;
					case 4:
						drawLevelSelect(g);
						// The back bar shows only when the list was opened from the main menu.
						if (exitPending) {
							GameCanvas.rightSoftKeyRect = drawBottomBar(g, false);
						}
						return;
					case 5:
						DrawUtil.fillScreen(g, 0);
						if (Resources.icon56 == null) {
							Resources.icon56 = Utils.loadImage("/g+/last.png", false);
						}
						g.drawImage(Resources.icon56, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 3);
						String more1 = "更多精彩游戏";
						String more2 = "尽在游戏频道";
						String more3 = "wap.games.example";
						int lColor = 0xFFFFFF;
						short x1 = (short)(GameCanvas.screenWidth / 2);
						// Three text lines, centred and starting one line above the middle of the
						// screen.
						short y1 = (short)(GameCanvas.screenHeight / 2 - TextMetrics.fontHeight);
						DrawUtil.drawText(g, more1, lColor, x1, y1, 17);
						DrawUtil.drawText(g, more2, lColor, x1, y1 + TextMetrics.fontHeight, 17);
						DrawUtil.drawText(g, more3, lColor, x1, y1 + TextMetrics.fontHeight * 2, 17);
						g.drawString("确认", 0, GameCanvas.screenHeight - bottomMargin, 36);
						g.drawString("退出", GameCanvas.screenWidth, GameCanvas.screenHeight - bottomMargin, 40);
						// Each soft key area is two CJK characters wide and one line tall,
						// matching the two-character labels at the bottom corners.
						short wW = (short)(TextMetrics.cjkCharWidth * 2);
						GameCanvas.leftSoftKeyRect = new short[] {0, (short)(GameCanvas.screenHeight - TextMetrics.fontHeight), wW, TextMetrics.fontHeight};
						GameCanvas.rightSoftKeyRect = new short[] {(short)(GameCanvas.screenWidth - wW), (short)(GameCanvas.screenHeight - TextMetrics.fontHeight), wW, TextMetrics.fontHeight};
						return;
					default:
						return;
				}
			default:
				return;
		}
	}

	public final void update() {
		switch (GameCanvas.state) {
			case 2:
				return;
			case 3:
				// Only the splash-backed screens animate; every other state and sub screen does
				// nothing on update.
				if (subState == 1 || subState == 2 || subState == 3) {
					updateScroll();
					return;
				} else {
					return;
				}
		}
	}

	public final void handleKey(int cmd) {
		if (GameCanvas.state == 2) {
			// Keys are ignored until the animation has stopped. After that, any key frees the
			// prompt image and the animation and calls switchState with 3 and 0, the main menu's
			// numbers in render.
			if (dialogShown) {
				Resources.icon57 = null;
				if (Resources.widget01 != null) {
					Resources.widget01.release();
					Resources.widget01 = null;
				}
				NumberRenderer.switchState(3, 0);
			}
			return;
		}
		if (GameCanvas.state == 3) {
			int sub = subState;
			switch (sub) {
				case 0:
					// 50 and 52 are the MIDP codes for keys 2 and 4 and act as up. Up from entry 0
					// wraps to entry 6 (page 1, row 5).
					if (cmd == -1 || cmd == -3 || cmd == 50 || cmd == 52) {
						if (itemIndex > 0) {
							itemIndex--;
						} else if (pageIndex > 0) {
							pageIndex--;
						} else {
							pageIndex = 1;
							itemIndex = 5;
						}
					} else if (cmd == -2 || cmd == -4 || cmd == 56 || cmd == 54) {
						if (itemIndex < 5) {
							itemIndex++;
						} else if (pageIndex < 1) {
							pageIndex++;
						} else {
							pageIndex = 0;
							itemIndex = 0;
						}
					} else if (cmd == -6 || cmd == -5 || cmd == 53) {
						// Entry 6 only opens the exit dialog over the menu, so the menu keeps its
						// images for further drawing.
						if (pageIndex + itemIndex != 6) {
							releaseImages(0, false);
						}
						switch (pageIndex + itemIndex) {
							case 0:
								NumberRenderer.enterHintScreen();
								ScriptRunner.instance.load("1");
								break;
							case 1:
								exitPending = true;
								NumberRenderer.switchState(3, 4);
								break;
							case 2:
								MessageDialog.show(MORE_GAMES_CONFIRM, 1);
								break;
							case 3:
								NumberRenderer.switchState(3, 1);
								break;
							case 4:
								NumberRenderer.switchState(3, 2);
								break;
							case 5:
								NumberRenderer.switchState(3, 3);
								break;
							case 6:
								MessageDialog.show(EXIT_CONFIRM, 1);
								break;
						}
					}
					return;
				case 1:
					// There are only two options, so every direction key toggles.
					if (cmd == -1 || cmd == -2 || cmd == -3 || cmd == -4 || cmd == 50 || cmd == 56 || cmd == 52 || cmd == 54) {
						soundEnabled = !soundEnabled;
					} else if (cmd == -6 || cmd == -5 || cmd == 53) {
						// Confirming commits the choice to MusicPlayer and starts or stops the
						// menu track.
						MusicPlayer.enabled = soundEnabled;
						if (soundEnabled) {
							MusicPlayer.play(MusicPlayer.menuTrack);
						} else {
							MusicPlayer.stop();
						}
						// When opened as a sub menu, closing releases everything and leaves
						// through closeSubMenu instead of returning to the main menu.
						if (inSubMenu) {
							closeSubMenu();
							return;
						}
						subState = 0;
						releaseImages(1, false);
					} else if (cmd == -7) {
						// The back key turns the choice off without passing it to MusicPlayer.
						soundEnabled = false;
						if (inSubMenu) {
							closeSubMenu();
							return;
						}
						subState = 0;
						releaseImages(1, false);
					}
					return;
				case 2:
				case 3:
					// Paging wraps both ways: back from page 0 goes to the last page, forward from
					// the last goes to page 0.
					if (cmd == -1 || cmd == -3 || cmd == 50 || cmd == 52) {
						textPage--;
						if (textPage < 0) {
							textPage = currentTexts.length - 1;
						}
					} else if (cmd == -2 || cmd == -4 || cmd == 56 || cmd == 54) {
						textPage++;
						if (textPage > currentTexts.length - 1) {
							textPage = 0;
						}
					} else if (cmd == -7) {
						if (inSubMenu) {
							closeSubMenu();
							return;
						}
						// sub is 2 or 3, so only that screen's title image is freed along with the
						// shared splash images.
						releaseImages(sub, false);
						textPage = 0;
						subState = 0;
					}
					return;
				case 4:
					// Up moves the cursor to the top row first and then scrolls the window,
					// stopping at level 0.
					if (cmd == -1 || cmd == 50) {
						if (cursorRow > 0) {
							cursorRow--;
						} else if (scrollTop > 0) {
							scrollTop--;
						}
					} else if (cmd == -2 || cmd == 56) {
						// Down stops at the last level, levelCount - 1. The window scrolls only
						// once the cursor is on the bottom row.
						if (scrollTop + cursorRow < GameScene.levelCount - 1) {
							if (cursorRow < visible - 1) {
								cursorRow++;
							} else {
								scrollTop++;
							}
						}
					} else if (cmd == -6 || cmd == -5 || cmd == 53) {
						// Only levels up to maxLevel can be entered. The chosen index goes to
						// switchScreen 7 after every image is released.
						if (scrollTop + cursorRow <= GameScene.maxLevel) {
							releaseImages(-1, true);
							exitPending = false;
							NumberRenderer.switchScreen(7, scrollTop + cursorRow);
						} else {
							MessageDialog.show(LOCKED_LEVEL_MSG, 0);
						}
					} else if (cmd == -7 && exitPending) {
						exitPending = false;
						subState = 0;
						releaseImages(4, false);
					}
					return;
				case 5:
					if (cmd == -6) {
						openWebsite();
						return;
					} else if (cmd == -7) {
						// Leaving from the closing screen frees everything, stops music and sets
						// GameCanvas.stopped.
						releaseImages(-1, true);
						MusicPlayer.stop();
						GameCanvas.stopped = true;
					}
					return;
				default:
					return;
			}
		}
	}

	/**
	 * Releases every image, stops music, then asks the MIDlet to open the address in the platform
	 * browser. A failed request is printed and ignored, and stopped is set either way.
	 */
	public static void openWebsite() {
		releaseImages(-1, true);
		MusicPlayer.stop();
		try {
			MainMidlet.self.platformRequest("http://games.example");
		} catch (Exception e) {
			e.printStackTrace();
		}
		GameCanvas.stopped = true;
	}

	/**
	 * Leaves a screen opened as a sub menu. Because releaseImages is called with all set, instance
	 * is also cleared.
	 */
	private static void closeSubMenu() {
		releaseImages(-1, true);
		NumberRenderer.switchScreen(11, -1);
		inSubMenu = false;
	}

	// Drops the cached images of the given sub screen; "all" drops everything and the instance.
	private static void releaseImages(int subScreen, boolean all) {
		// The subScreen numbers match subState. Images shared by two screens, such as the frame's
		// left half and the scene (0 and 4) or the splash images (1 to 3), are freed for either.
		if (subScreen == 4 || all) {
			Resources.icon22 = null;
			Resources.icon23 = null;
			Resources.icon24 = null;
			Resources.icon25 = null;
			Resources.icon26 = null;
			Resources.icon27 = null;
			Resources.icon28 = null;
		}
		if (ArrayUtils.containsByte(new byte[] {0, 4}, subScreen) || all) {
			Resources.icon09 = null;
		}
		if (subScreen == 0 || all) {
			Resources.icon10 = null;
			Resources.icon12 = null;
			Resources.icon13 = null;
		}
		if (subScreen == 4 || all) {
			Resources.icon11 = null;
		}
		if (subScreen == 1 || all) {
			Resources.icon50 = null;
			Resources.icon51 = null;
			Resources.icon52 = null;
			Resources.icon53 = null;
		}
		if (subScreen == 2 || all) {
			Resources.icon54 = null;
		}
		if (subScreen == 3 || all) {
			Resources.icon55 = null;
		}
		if (ArrayUtils.containsByte(new byte[] {0, 4}, subScreen) || all) {
			Resources.icon18 = null;
		}
		if (ArrayUtils.containsByte(new byte[] {1, 2, 3}, subScreen) || all) {
			Resources.icon45 = null;
			Resources.icon46 = null;
			Resources.icon47 = null;
		}
		// The soft key bar images are freed on every call, whatever the screen. The overlay tile
		// and the prompt bar are not cleared here.
		Resources.icon38 = null;
		Resources.icon39 = null;
		Resources.icon40 = null;
		Resources.icon41 = null;
		if (all) {
			instance = null;
		}
	}

	/**
	 * Draws the track, the top arrow, the thumb and a bottom arrow for a list. The selected entry
	 * is firstShown + row out of entryCount.
	 */
	private static void drawScrollBar(Graphics g, int x, int y, int firstShown, int row, int entryCount) {
		if (Resources.icon26 == null) {
			Resources.icon26 = Utils.loadImage("/img/slctBk.png", false);
		}
		short idH = (short)Resources.icon26.getHeight();
		if (Resources.icon28 == null) {
			Resources.icon28 = Utils.loadImage("/img/scrlBar.png", false);
		}
		short barH = (short)Resources.icon28.getHeight();
		if (Resources.icon27 == null) {
			Resources.icon27 = Utils.loadImage("/img/scrlArrow.png", false);
		}
		short w = (short)Resources.icon27.getWidth();
		short h0 = (short)Resources.icon27.getHeight();
		g.drawImage(Resources.icon26, x + 2, y + 5, 20);
		g.drawImage(Resources.icon27, x, y, 20);
		// The thumb travels idH - barH - h0 pixels in proportion to the selected index
		// (firstShown + row) over the last index (entryCount - 1). For example, a 70 px run
		// with entry 3 of 7 gives 70 * 3 / 6 = 35. entryCount must be at least 2, or the
		// division throws ArithmeticException.
		g.drawImage(Resources.icon28, x + 2, y + 15 + (short)(idH - barH - h0) * (firstShown + row) / (entryCount - 1), 20);
		// The bottom arrow is anchored BOTTOM|LEFT (36), h0 / 2 + 4 px below the end of the track.
		DrawUtil.drawTile(g, Resources.icon27, w, h0, 0, 3, x, y + 5 + idH + (h0 / 2 + 4), 36);
	}

	/**
	 * Places the level cursor before the list is shown: on the highest unlocked level when coming
	 * from the main menu, otherwise on level 0. Needs instance to be set.
	 */
	public static void restoreScrollPosition(boolean fromMainMenu) {
		if (fromMainMenu) {
			if (GameScene.maxLevel < instance.visible) {
				// Below five unlocked levels the cursor row equals maxLevel, and scrollTop keeps
				// its current value.
				instance.cursorRow = GameScene.maxLevel;
			} else if (GameScene.maxLevel >= instance.visible) {
				// Example: maxLevel 8 gives cursorRow 4 and scrollTop 4, so row 4 shows level
				// index 8.
				instance.cursorRow = (byte)(instance.visible - 1);
				instance.scrollTop = (byte)(GameScene.maxLevel - instance.visible + 1);
			}
		} else {
			instance.cursorRow = 0;
			instance.scrollTop = 0;
		}
	}

	/**
	 * Returns threshold for an index of 10 or more, else 0; used to shift two-digit numbers right.
	 */
	public static byte selectByThreshold(int index, int threshold) {
		byte value = 0;
		if (index >= 10) {
			value = (byte)threshold;
		}
		return value;
	}

	/**
	 * Draws the left confirm bar at x 10 so it hangs 3 px below the screen bottom, and returns its
	 * bounds {x, y, width, height}.
	 */
	private static short[] drawBottomBarLeft(Graphics g) {
		if (Resources.icon38 == null) {
			Resources.icon38 = Utils.loadImage("/img/btBk2b.png", false);
		}
		short bkW = (short)Resources.icon38.getWidth();
		short bkH = (short)Resources.icon38.getHeight();
		if (Resources.icon39 == null) {
			Resources.icon39 = Utils.loadImage("/img/qdb.png", false);
		}
		short bk2Y = (short)(GameCanvas.screenHeight - bkH + 3);
		g.drawImage(Resources.icon38, 10, bk2Y, 20);
		g.drawImage(Resources.icon39, 28, bk2Y + 5, 20);
		return new short[] {10, bk2Y, bkW, bkH};
	}

	public static short[] drawBottomBar(Graphics g, boolean hasRightButton) {
		if (Resources.icon40 == null) {
			Resources.icon40 = Utils.loadImage("/img/btBkb.png", false);
		}
		short bkW = (short)Resources.icon40.getWidth();
		short bkH = (short)Resources.icon40.getHeight();
		if (Resources.icon41 == null) {
			Resources.icon41 = Utils.loadImage("/img/rtb.png", false);
		}
		short bk2X = 10;
		short bk22X = 20;
		// Without the flag the bar sits at the right, 65 px from the right edge with its icon 10
		// px further in. With the flag it sits at the left, x 10.
		if (!hasRightButton) {
			bk2X = (short)(GameCanvas.screenWidth - 80 + 15);
			bk22X = (short)(GameCanvas.screenWidth - 70 + 15);
		}
		short bk2Y = (short)(GameCanvas.screenHeight - bkH + 3);
		g.drawImage(Resources.icon40, bk2X, bk2Y, 20);
		g.drawImage(Resources.icon41, bk22X, bk2Y + 2, 20);
		return new short[] {bk2X, bk2Y, bkW, bkH};
	}

	/**
	 * Same right-hand bar as drawBottomBar with the flag unset, carrying a different icon.
	 */
	public static short[] drawBottomBarPs(Graphics g) {
		if (Resources.icon40 == null) {
			Resources.icon40 = Utils.loadImage("/img/btBkb.png", false);
		}
		short bkW = (short)Resources.icon40.getWidth();
		short bkH = (short)Resources.icon40.getHeight();
		if (Resources.icon42 == null) {
			Resources.icon42 = Utils.loadImage("/img/psb.png", false);
		}
		short bk2X = (short)(GameCanvas.screenWidth - 80 + 15);
		short bk22X = (short)(GameCanvas.screenWidth - 70 + 15);
		short bk2Y = (short)(GameCanvas.screenHeight - bkH + 3);
		g.drawImage(Resources.icon40, bk2X, bk2Y, 20);
		g.drawImage(Resources.icon42, bk22X, bk2Y + 2, 20);
		return new short[] {bk2X, bk2Y, bkW, bkH};
	}

	/**
	 * Left bar like drawBottomBarLeft, but its icon sits at x 20, 2 px below the bar's top.
	 */
	public static short[] drawBottomBarNext(Graphics g) {
		if (Resources.icon38 == null) {
			Resources.icon38 = Utils.loadImage("/img/btBk2b.png", false);
		}
		short bkW = (short)Resources.icon38.getWidth();
		short bkH = (short)Resources.icon38.getHeight();
		if (Resources.icon43 == null) {
			Resources.icon43 = Utils.loadImage("/img/nextb.png", false);
		}
		short bk2Y = (short)(GameCanvas.screenHeight - bkH + 3);
		g.drawImage(Resources.icon38, 10, bk2Y, 20);
		g.drawImage(Resources.icon43, 20, bk2Y + 2, 20);
		return new short[] {10, bk2Y, bkW, bkH};
	}

	/**
	 * Left bar with a different icon at x 30. Returns the same bounds as the other left bars.
	 */
	public static short[] drawBottomBarReplay(Graphics g) {
		if (Resources.icon38 == null) {
			Resources.icon38 = Utils.loadImage("/img/btBk2b.png", false);
		}
		short bkW = (short)Resources.icon38.getWidth();
		short bkH = (short)Resources.icon38.getHeight();
		if (Resources.icon44 == null) {
			Resources.icon44 = Utils.loadImage("/img/rplb.png", false);
		}
		short bk2Y = (short)(GameCanvas.screenHeight - bkH + 3);
		g.drawImage(Resources.icon38, 10, bk2Y, 20);
		g.drawImage(Resources.icon44, 30, bk2Y + 2, 20);
		return new short[] {10, bk2Y, bkW, bkH};
	}
}
