/*
 * Global holder of the images and animations shared across the game, as public static fields.
 * Nothing is loaded here, so each field stays null until other code assigns it. Code that empties
 * a field, as MessageBox.hide does for icon48, icon49 and widget21, lets the garbage collector
 * reclaim that resource once nothing else holds it.
 */
package unnamed;

import javax.microedition.lcdui.Image;

// 游戏资源
public final class Resources
{	
	// 基本图片
	public static Image icon01 = null;
	/**
	 * The icons are numbered 01 to 57 with no other structure. What each one holds is set by the
	 * code that assigns it.
	 */
	public static Image icon02 = null;
	public static Image icon03 = null;
	public static Image icon04 = null;
	public static Image icon05 = null;
	public static Image icon06 = null;
	public static Image icon07 = null;
	public static Image icon08 = null;
	public static Image icon09 = null;
	public static Image icon10 = null;
	public static Image icon11 = null;
	public static Image icon12 = null;
	public static Image icon13 = null;
	public static Image icon14 = null;
	public static Image icon15 = null;
	public static Image icon16 = null;
	public static Image icon17 = null;
	public static Image icon18 = null;
	public static Image icon19 = null;
	public static Image icon20 = null;
	public static Image icon21 = null;
	public static Image icon22 = null;	
	public static Image icon23 = null;	
	public static Image icon24 = null;
	public static Image icon25 = null;
	public static Image icon26 = null;
	public static Image icon27 = null;
	public static Image icon28 = null;
	public static Image icon29 = null;
	public static Image icon30 = null;
	public static Image icon31 = null;
	public static Image icon32 = null;
	public static Image icon33 = null;
	public static Image icon34 = null;
	public static Image icon35 = null;
	public static Image icon36 = null;
	public static Image icon37 = null;	
	public static Image icon38 = null;	
	public static Image icon39 = null;
	public static Image icon40 = null;
	public static Image icon41 = null;
	public static Image icon42 = null;
	public static Image icon43 = null;
	public static Image icon44 = null;
	public static Image icon45 = null;
	public static Image icon46 = null;
	public static Image icon47 = null;
	/**
	 * MessageBox.hide sets icon48 and icon49 to null when the box closes.
	 */
	public static Image icon48 = null;
	public static Image icon49 = null;
	public static Image icon50 = null;
	public static Image icon51 = null;
	public static Image icon52 = null;
	public static Image icon53 = null;
	public static Image icon54 = null;
	public static Image icon55 = null;
	public static Image icon56 = null;
	public static Image icon57 = null;
	
	// 动画
	public static Animation widget01 = null;	public static Animation widget02;
	public static Animation widget03 = null;	public static Animation widget04 = null;
	public static Animation widget05 = null;	public static Animation widget06 = null;
	public static Animation widget07 = null;	public static Animation widget08 = null;
	public static Animation widget09 = null;	public static Animation widget10 = null;
	public static Animation widget11 = null;	public static Animation widget12 = null;
	public static Animation widget13 = null;	public static Animation widget14 = null;
	public static Animation widget15 = null;	public static Animation widget16 = null;
	public static Animation widget17 = null;	public static Animation widget18 = null;
	public static Animation widget19 = null;	public static Animation widget20 = null;
	/**
	 * widget21 is the page prompt animation. MessageBox.show builds it as Animation(22), and
	 * MessageBox.hide releases and clears it.
	 */
	public static Animation widget21 = null;	
}
