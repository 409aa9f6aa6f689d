/*
 * Static paged text box drawn along the bottom of the screen, right of a fixed left margin. show
 * wraps the text and sizes the box, and draw paints up to linesPerPage lines from firstLine plus a
 * prompt animation. scroll moves one page forward on a confirm key, or calls hide after the last
 * page. hide clears the text and the prompt animation in Resources, and clears ScriptRunner's
 * waiting flag.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// 消息框
public final class MessageBox 
{
	// 消息框布局
	private static byte linesPerPage = 3;	// 一页几行
	
	public static short left = 80;
	public static short top = 0;			// 会在show中计算
	public static short width = (short)(GameCanvas.screenWidth - MessageBox.left);
	public static short height = 0;			// 也是在show中计算
	private static short textX, textY;		// 文本显示坐标

	private static String[] lines;			// 行数组
	private static int firstLine = 0;		// 第一行

	// 是否显示
	public static boolean visible = false;
	
	// 显示(重新计算宽高及文本位置, 读取文本, 显示标志)
	public static final void show(String text) 
	{
		width = (short)(GameCanvas.screenWidth - left);
		// The height fits three text lines plus 30 pixels of padding. For example, a 16-pixel font
		// gives 78, so top is the screen height minus 78.
		height = (short)(linesPerPage * TextMetrics.fontHeight + 30);
		top = (short)(GameCanvas.screenHeight - height);		

		// 文本位置
		textX = (short)(left + 5);
		textY = (short)(top + 5);
		// 翻页提示动画
		Resources.widget21 = new Animation(22);		
		//文本换行
		lines = Utils.wrapText(TextMetrics.font, text, width - 10);

		firstLine = 0;
		visible = true;
	}

	// 绘制
	public static final void draw(Graphics g) 
	{
		// 绘制边框
		DrawUtil.drawBorder(g, left, top, width, height);
		//绘制文本
		g.setFont(TextMetrics.font);
		
		for(int line=firstLine, row = 0; 
		lines != null && line < lines.length && line < firstLine + linesPerPage; line++, row++) 
		{
			g.setColor(0x0);	// 用黑色
			g.drawString(lines[firstLine+row], textX, textY+row*TextMetrics.fontHeight, Graphics.LEFT | Graphics.TOP);
	    	}
		
		// 绘制提示标记(动画)
		if(Resources.widget21 != null) {
			Resources.widget21.play(-1);
			Resources.widget21.draw(g, left + width / 2, top + height);
		}
	}
	
	// 翻页
	public static final void scroll(int cmd) 
	{
		if(cmd == -5|| cmd == 53) 
		{		
			// The box turns the page only while another page starts before the end. With 7 lines,
			// firstLine goes 0, 3, 6, and the next press hides the box.
			if(firstLine + (int)(linesPerPage) < lines.length) 
			{
				firstLine += (int)(linesPerPage);
			} 
			else 
			{
				hide();
			}
		}
	}
	
	// 隐藏
	public static final void hide() 
	{
		lines = null; 
		Resources.icon48 = null;
		Resources.icon49 = null;	
		
		if(Resources.widget21 != null) 
		{
			Resources.widget21.release();
			Resources.widget21 = null;
		}

		System.gc();
		visible = false;
		ScriptRunner.instance.waiting = false;
	}
}
