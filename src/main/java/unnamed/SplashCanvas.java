/*
 * Full-screen intro canvas whose own thread runs about every 85 ms. Each pass, update advances a
 * state machine and repaint draws the matching frame, and paint increments tick, the counter that
 * update compares against. The states go cover, an optional sound choice, a four-step logo demo,
 * then end. At the end the thread releases the images and music, clears MainMidlet.splash and
 * hands control back through startApp. hideNotify and showNotify route a resume through state 4,
 * which waits for a confirm key before restoring the saved state.
 */
package unnamed;

import base.MainMidlet;

import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SplashCanvas 
			extends Canvas
			implements Runnable
{
	// 窗口宽高
	private int screenWidth;
	private int screenHeight;
	
	// 控制状态	
	private byte state;	// 0:封面; 1:声音选择; 2:演示; 3:结束; 4:中断恢复提示
	/**
	 * step is the sub-phase of state 2, from 0 to 3.
	 */
	private byte step;
	
	public int keyCode;
	
	// 动画控制	
	private boolean running = false;
	private Thread thread;	// 引用其自身线程类
	/**
	 * tick counts painted frames, not updates, and every state or step change resets it to 0.
	 */
	private int tick = 0;
	
	// 声音控制	
	private boolean showSound = false; // 是否显示声音选择
	public static boolean soundOn = false;			// 声音开关的引用
	private volatile boolean paused = false;		// 暂停标记
	private Player midi;	//背景音乐播放器
	
	// 绘图控制
	private Image[] logos, menuLogos;	//logos为三个logo，menuLogos为拼合动画用logo
	private Image label;					// 绘制名称
	private Image soundPrompt;		// 绘制声音选择提示
	private Image title;			// 绘制游戏标题
	private Image background;		// 背景图
	/**
	 * The first three entries are the x centres of the three logos; the fourth is the left edge of
	 * the name label.
	 */
	private int[] xPositions = {47, 120, 190, 84};		//xPositions为logo排列的x坐标
	/**
	 * There is one row per frame of step 2 and one column per logo slot. A code of 0 or more draws
	 * that menuLogos image. -2 draws the slot's own logo 2*spacing lower, -3 draws it centred, -4
	 * draws it two pixels higher, and -1 draws nothing.
	 */
	private int[][] patterns = 	{{-1, -1, -1}, 		//patterns为拼合动画每帧的排列
										 {-1, 0, -1},  
										 {-1, -1, -1}, 
										 {-1, 0, 1},  
										 {1, -1, 2}, 
										 {2, 0, 1},  
										 {1, -1, 2},  
										 {-1, -2, 0}, 
										 {0, -4, -1},   
										 {-1, -3, 0},  
										 {-2, -3, -1},  
										 {-4, -3, 0},  
										 {-3, -3, -1}, 
										 {-3, -3, -2},  
										 {-3, -3,-3}} ;  

	/**
	 * Pixels moved per tick during step 1, also used for the drop of code -2 in step 2.
	 */
	private int spacing = 3;  
	public MainMidlet app;
	
	/**
	 * Must be called once before the canvas runs: it loads the images, shows the canvas and starts
	 * the animation thread. The first failed image load skips the rest, and those fields stay
	 * null.
	 */
	public final void init(boolean showSound, Display disp, 
														   MainMidlet app) 
	{
		setFullScreenMode(true);
		this.app = app;
		
		this.showSound = showSound;
		
		screenWidth = getWidth();
		screenHeight = getHeight();
		
		// running must be true before the thread starts, or run would leave its loop at once.
		running = true;
		
		// 加载图片资源
		try 
		{
			// logo
			logos = new Image[3];
			
			logos[0] = Image.createImage("/g+/cplogo.png");
			logos[1] = Image.createImage("/g+/logo.png");
			logos[2] = Image.createImage("/g+/splogo.png");
			
			menuLogos = new Image[3];
			menuLogos[0] = Image.createImage("/g+/logoM.png");
			menuLogos[1] = Image.createImage("/g+/logoM0.png");
			menuLogos[2] = Image.createImage("/g+/logoM1.png");
			
			// 文字图片
			label = Image.createImage("/g+/str.png");
			
			// 声音选择提示
			soundPrompt = Image.createImage("/g+/soundAsk.png");
			
			// 标题
			title = Image.createImage("/g+/title.png");
			
			// 背景
			background = Image.createImage("/g+/bg.png");
		}
		catch(Exception e) 
		{}
		
		disp.setCurrent(this);
		
		// 启动线程
		thread = new Thread(this);
		thread.start();
	}
	
	/**
	 * Drops all image references and stops the intro music. Clearing MainMidlet.splash makes later
	 * pauseApp calls reach the game canvas instead of this one.
	 */
	private void release() 
	{
		for(int i = 0; i < 3; i++) 
		{
			logos[i] = null;
			menuLogos[i] = null;
		}
		
		logos = null;
		menuLogos = null;
		soundPrompt = null;
		label = null;
		title = null;
		background = null;
		
		if(midi != null) 
		{
			stopMusic();
		}
		
		MainMidlet.splash = null;
	}

	// 每一个状态的循环排序器
	private void update() 
	{
		// Each case waits either for tick to reach a frame count or for a key, then moves on and
		// resets tick. keyCode is cleared when leaving the cover and sound states, so the key that
		// ended one state is not seen by a later key check.
		switch(state) 
		{
			// 封面
			case 0:
				// 停留20帧
				if(tick >= 20)
				{
					// 显示声音选择设定界面
					if(showSound)	
						state=1;
					else		
					// 进入播放界面
						state=2;
					
					tick = 0; keyCode = 0;
					return;
				}
				break;

			// 声音选择 
			case 1:
			{
				// 处理选择事件
				if(handleSoundKey())
				{
					tick = 0; state = 2; keyCode = 0;
					return;
				}
				break;
			}
			
			// 演示
			case 2:
				// 重新检查一下声音是否打开 ?			
				if(midi==null && soundOn)
					startMusic();

				switch(step) 
				{
					// logo静止停留
					case 0:
						if(tick >= 8) 
						{
							tick = 0; step = 1;
							return;
						}
						break;

					// logo下移
					case 1:
						if(tick >= 3) 
						{
							tick = 0; step = 2;
							return;
						}
						break;

					// 3个logo拼合
					case 2:
						if(tick >= patterns.length) 
						{
							tick = 0; step = 3;
							return;
						}
						break;
						
					// 拼好后的logo显示，间隔停留时间
					case 3:
						if(tick >= 20) 
						{
							tick = 0; state = 3;
						}
						break;
				}
				break;
				
			// 结束
			case 3:
				// Stopping the loop lets run fall through to release and exit.
				running = false;
				break;

			// 中断恢复提示
			case 4:
				// 按5键或确认键后恢复
				if(keyCode == 53 || keyCode == -5|| keyCode == -20|| keyCode == 20)
				{
					// hideNotify stopped the music if sound was on, so it is restarted here.
					if(midi==null && soundOn)
						startMusic();
					
					// 将游戏状态返回到发生中断之前的状态
					state = savedState;
					// Resetting savedState keeps the next showNotify from re-entering the prompt
					// without a new pause.
					savedState = -1;
				}
				break;
		}
	}

	private void clearScreen(Graphics g) 
	{
		// 以下完成清屏操作
		g.setColor(0x0);
		g.fillRect(0, 0, screenWidth, screenHeight);
	}

	
	public final void paint(Graphics g) 
	{	
		screenWidth = getWidth();
		screenHeight = getHeight();
		
		// 状态相关绘制
		switch(state) 
		{		
			// 开场
			case 0:
				clearScreen(g);
				g.drawImage(title, screenWidth / 2, 30, Graphics.HCENTER | Graphics.TOP);
				g.drawImage(logos[1], screenWidth / 2, screenHeight - soundPrompt.getHeight() - 35 - logos[1].getHeight(), Graphics.HCENTER | Graphics.TOP);
				break;
			
			// 声音选择
			case 1:
				clearScreen(g);
				g.drawImage(title, screenWidth / 2, 30, Graphics.HCENTER | Graphics.TOP);
				g.drawImage(logos[1], screenWidth / 2, screenHeight - soundPrompt.getHeight() - 35 - logos[1].getHeight(), Graphics.HCENTER | Graphics.TOP);
				g.drawImage(soundPrompt, 0, screenHeight, Graphics.LEFT| Graphics.BOTTOM);
				break;
				
			// 背景图出现
			case 2:
				// 背景
				clearScreen(g);
				g.drawImage(background, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
				
				// logo
				switch(step) 
				{
					// 静止显示
					case 0:
						g.drawImage(logos[1], xPositions[0], screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
						g.drawImage(label, xPositions[3], screenHeight / 2, Graphics.LEFT | Graphics.VCENTER);
						break;
						
					// 下移动画
					case 1:
						g.drawImage(logos[1], xPositions[0], screenHeight / 2 + spacing * tick, Graphics.HCENTER | Graphics.VCENTER);
						g.drawImage(label, xPositions[3], screenHeight / 2 + spacing * tick, Graphics.LEFT | Graphics.VCENTER);
						break;
						
					// 最终Logo合并动画
					case 2:
						// A paint between two updates can carry tick past the last row, which is held.
						int row = Math.min(tick, patterns.length - 1);
						for(int i = 0; i < 3; i++) 
						{
							if(patterns[row][i] >= 0) 
							{
								g.drawImage(menuLogos[patterns[row][i]], xPositions[i], screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
							} 
							else if(patterns[row][i] == -2) 
							{
								g.drawImage(logos[i], xPositions[i], screenHeight / 2 + spacing * 2, Graphics.HCENTER | Graphics.VCENTER);
							} 
							else if(patterns[row][i] == -3) 
							{
								g.drawImage(logos[i], xPositions[i], screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
							} 
							else if(patterns[row][i] == -4) 
							{
								g.drawImage(logos[i], xPositions[i], screenHeight / 2 - 2, Graphics.HCENTER | Graphics.VCENTER);
							}
						}
						break;
					
					// 完成
					case 3:
						for(int i = 0; i < 3; i++)
							g.drawImage(logos[i], xPositions[i], screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
						break;
				}
				break;
			
			// 中断恢复提示
			case 4:
				DrawUtil.fillScreen(g, 0);
				DrawUtil.drawText(g, "按5键继续", 16777215, GameCanvas.screenWidth / 2, (GameCanvas.screenHeight - TextMetrics.fontHeight) / 2, 17);
				// Returns before tick++, so the frame counter stays frozen while the resume prompt
				// is up.
				return;
		}
		
		// 刷新帧计数器, 显示动画
		tick++;
	}

	public final void keyPressed(int keyCode) 
	{
		this.keyCode = keyCode;
	}
	//动画系统触摸屏处理
	public final void pointerReleased(int px, int py)
	{
		//设置好触摸屏模拟按键码
		if (py>=295) 
		{
			if(px<25) 
				keyCode=-21;
			else if(px>215) 
				keyCode=-22;
		}			
	}
	
	/**
	 * The state before the last pause, or -1 when no resume prompt is pending.
	 */
	private byte savedState = -1;

	// 休眠
	public final void hideNotify() 
	{
		paused = true;
		
		// A pause during the prompt keeps the earlier savedState rather than saving 4.
		if(state != 4) 
		{
			savedState = state;
			
			if(soundOn)
				stopMusic();
		}
	}

	// 从休眠状态恢复
	public final void showNotify() 
	{
		paused = false;
		
		if(savedState != -1) 
		{
			state = 4;
		}
	}

	// 处理声音开/关键
	private boolean handleSoundKey() 
	{
		// Codes -6, -21 and 21 turn sound on and -7, -22 and 22 turn it off, mirrored into
		// MusicPlayer.enabled. Any other key leaves the sound setting unchanged and returns false.
		if(keyCode == -6 || keyCode == -21 || keyCode == 21) 
		{
			soundOn = true;
			
			// 同步音乐播放器开关
			MusicPlayer.enabled=true;
			
			return true;
		}
		else if(keyCode == -7 || keyCode == -22 || keyCode == 22) 
		{
			soundOn = false;
			// 同步音乐播放器开关
			MusicPlayer.enabled=false;
			
			return true;
		}
		
		return false;
	}
	
	// 动画线程
	public final void run() 
	{
		long st, et;	// 用于计算帧间时间差

		while(running)	
		{		
			if(paused) continue;
			
			// update current time
			st = java.lang.System.currentTimeMillis();

			// 处理各种状态
			this.update();	
			this.repaint();
			
			// 如果两帧时间差小于85ms, 则让线程等待一会儿
			et = java.lang.System.currentTimeMillis();
			// Sleeping off the rest of 85 ms caps the loop near 12 frames a second; slower frames
			// run back to back.
			if((et - st) < 85)
			{
				try 
				{
					Thread.sleep(85 - (et - st));
				}
				catch(Exception e)
				{}
			}
		}
		
		// release runs on this thread once the loop ends. exit then calls startApp with dispGLogo
		// set, so the game canvas is created.
		release();	//资源释放
		exit();
	}
	
	private void exit()	
	{		
		MainMidlet.dispGLogo = true;
		app.startApp();
		//交回MIDLET来管理启动游戏
	}

	// 播放开场音乐
	private void startMusic()	
	{	
		// Called from update whenever midi is null and sound is on; the intro music plays once.
		InputStream in = "".getClass().getResourceAsStream("/g+/sound.mid");

		try
		{
			midi = Manager.createPlayer(in, "audio/midi");
			midi.realize();
			midi.prefetch();
			midi.setLoopCount(1);	// 设置重复次数
			midi.start();
		}
		catch(Exception e) 
		{
			// A stream that no player took is closed, so the retry on the next frame leaks none.
			try { if(midi == null) in.close(); } catch(Exception ex) {}
		}
		
		return;
	}
	
	private void stopMusic()
	{	
		try
		{
			if(midi.getState() == Player.STARTED) 
			{
				midi.stop();
			}
			
			midi.deallocate();
			midi.close();
			midi = null;
		}
		catch(Exception e) 
		{}
	}
	
}
