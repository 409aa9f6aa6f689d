/*
 * Entry point that, on each start, runs either the splash screen or the game canvas and routes
 * pause and resume to whichever is live. The splash screen sets dispGLogo and calls startApp again
 * when it finishes, which switches this class over to the game.
 */
package base;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.SplashCanvas;

// MIDlet 入口类
public class MainMidlet extends MIDlet 
{
	// 静态成员变量
	public static MainMidlet self = null;
	
	// 是否显示游戏logo
	public static boolean dispGLogo = false;
		
	public static SplashCanvas splash = null;
	
	// 普通成员变量
	public Display disp = null;	// 显示权
	
	// 构造函数
	public MainMidlet()
	{
		disp = Display.getDisplay(this);
		self = this;
	}
	
	// MIDlet方法
	public void destroyApp(boolean arg0) 
	{
		GameCanvas.instance = null;
		
		System.gc();
		
		this.notifyDestroyed();
	}

	public void pauseApp() 
	{
		// 暂停
		if(splash != null)
		{
			splash.hideNotify();
		}
		else
		{
			if(GameCanvas.instance != null)
			{
				GameCanvas.instance.hideNotify();
			}
		}
	}

	public void startApp() 
	{
		// 恢复运行状态
		if(!dispGLogo)
		{
			// Only the first start builds the splash screen; a later start resumes the existing
			// one.
			if(splash == null)
			{
				splash = new SplashCanvas();
				splash.init(true, Display.getDisplay(this), this);
			}
			else
			{
				splash.showNotify();
			}
		}
		else
		{
			if(GameCanvas.instance == null)
			{
				GameCanvas.instance = new GameCanvas();
				disp.setCurrent(GameCanvas.instance);
			}
			else
			{
				GameCanvas.instance.showNotify();
			}
		}
	}
}
