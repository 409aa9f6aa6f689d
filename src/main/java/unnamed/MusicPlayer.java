/*
 * Static MIDI player that plays one track at a time from the /music resources, but only while
 * enabled is set. play stops any earlier player and reuses the last track when passed null. The
 * menu and background tracks loop forever and other tracks play once. stop closes and drops the
 * player, so the next play builds a new one.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

//背景音乐播放器
public final class MusicPlayer 
{
	//静态变量
	public static boolean enabled = false;	//是否允许播放音乐
	private static Player player; //播放器对象
	private static VolumeControl volume;	//音量控制对象引用
		
	public static String currentTrack = null;
	public static String menuTrack = "/menu.mid";	//菜单背景乐
	public static String bgTrack = MusicPlayer.menuTrack;
	
	//以下效果音乐是播放一次的
	public static String winTrack = "/win.mid";//胜利音
	public static String overTrack = "/over.mid";//失败音
		
	public static void play(String track)
	{
		if(!enabled) return;
		
		//先将此前的播放停下来
		stop();
		
		//为空时沿用当前曲目
		if(track != null) currentTrack = track;
		
		//播放背景音乐
		if(currentTrack == null) return;
		// Track names start with a slash, so menuTrack resolves to /music/menu.mid.
		InputStream in = "".getClass().getResourceAsStream("/music" + currentTrack);
		try
		{
			//使用资源path创建player
			player = Manager.createPlayer(in, "audio/midi" );
			player.realize();
			player.prefetch();
			if(currentTrack.equals(menuTrack) || currentTrack.equals(bgTrack))	//菜单和背景音乐循环播放
				player.setLoopCount(-1);	// 设置重复次数
			else
				player.setLoopCount(1);		//其它只播放一次
			
			// The volume is set after prefetch and before start, on VolumeControl's 0 to 100
			// scale.
			setVolume(60);
			player.start();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private static void setVolume(int volumeVal)
	{
		if(player != null)
		{
			//返回音量控制器对象引用
			volume = (VolumeControl)player.getControl("javax.microedition.media.control.VolumeControl");
			volume.setLevel(volumeVal);	//设置音量
		}
	}
		
	public static void stop()
	{
		if(player != null)
		{
			try
			{
				player.stop();
				player.close();
				player = null;
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
