/*
 * One drawable frame of a numbered animation, read from a stream and drawn at a position with
 * optional mirroring. read takes an animation id, a frame number, a draw offset and a flip code.
 * The id selects an image under /ani/ and a frame table from /ani/<id>.bin, both cached in
 * Animation's shared maps, and the frame number picks the source rectangle from that table. Each
 * read adds one reference to the image in Animation.referenceCounts, and each release removes one.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 动画帧精灵类
public final class Sprite
{
	private int animId; // 动画id
	private byte frame;	// 帧号
	private short srcX, srcY; 		// 精灵源坐标
	private short width, height;	// 精灵源宽高
	private short offsetX, offsetY; // 精灵绘制时偏移
	private byte flip;				// 翻转位

	private Image image; // 动画图片引用
	
	// 绘制
	public final void draw(Graphics g, int x, int y, int facing) 
	{
		if(this.image != null) 
		{
			int x2 = x + this.offsetX;
			int y2 = y + this.offsetY;
			byte flip = this.flip;

			// 镜像变换
			switch(facing) 
			{
				// facing selects mirroring here: 0 horizontal, 1 vertical, anything else draws
				// with the stored flip. E.g. x 100, offsetX 4, width 10: plain x2 is 104, mirrored
				// 86.
				case 0: // 水平镜像
					x2 = x - (offsetX + width);
					flip = (byte)(TextMetrics.transformTable[this.flip][2]);
					break;
					
				case 1: // 垂直镜像
					y2 = y - (offsetY + height);
					flip = (byte)(TextMetrics.transformTable[this.flip][1]);					
					break;
			}

			// 完成动画加翻转
			Utils.drawFrame(g, this.image, x2, y2, this.srcX, this.srcY, this.width, this.height, flip);
		}
	}
	
	// 读取精灵数据
	public final void read(DataInputStream ds) throws IOException
	{
		this.animId = ds.readUnsignedByte();
		this.image = loadImage(new Integer(animId));	// 动画引用自增

		this.frame = ds.readByte();
		// selectFrame needs animId already set, since it loads the frame table by that id.
		this.selectFrame(frame);
	
		this.offsetX = ds.readShort();
		this.offsetY = ds.readShort();
		this.flip = ds.readByte();
	}

	// 引用位图
	private static Image loadImage(Integer id)
	{
		Image image = null;
		
		// 从缓存中取出
		if(Animation.imageCache.containsKey(id)) 
		{
			image = (Image) Animation.imageCache.get(id);

			// A cached image gains one reference per sprite that reads it; for example, three
			// sprites on id 5 leave its count at 3.
			int count = ((Integer) Animation.referenceCounts.get(id)).intValue();
			Animation.referenceCounts.put(id, new Integer(count + 1));
		} 
		else 
		{
			// 加载图片
			StringBuffer buffer = new StringBuffer("/ani/");
			buffer.append(id.intValue());
			image = Utils.loadImage(buffer.toString(), false);
			
			Animation.imageCache.put(id, image);
			Animation.referenceCounts.put(id, new Integer(1));
		}

		return image;
	}

	// 加载帧表(优先从缓存读取)
	private static int[][] loadFrames(Integer id) 
	{
		int[][] table = null;

		// 从缓存中取出
		if(Animation.frameTableCache.containsKey(id)) 
		{
			// Frame tables carry no count of their own; release drops the table together with the
			// image when the last reference goes.
			table = (int[][]) Animation.frameTableCache.get(id);
		} 
		else 
		{
			DataInputStream ds;

			try 
			{
				StringBuffer buffer = new StringBuffer("/ani/");
				buffer.append(id.intValue());
				buffer.append(".bin");
				
				// 读取动画文件
				ds = new DataInputStream(("").getClass().getResourceAsStream(buffer.toString()));
				
				// 跳过2字节头
				ds.readShort();

				// 读取帧数据
				int count = ds.readUnsignedByte();
				// Each row holds a frame number, then source x, source y, width and height, in the
				// order selectFrame reads them.
				table = new int[count][5];
				
				for(int i = 0; i < count; i++) 
				{
					table[i][0] = ds.readByte();
					table[i][1] = ds.readShort();
					table[i][2] = ds.readShort();
					table[i][3] = ds.readShort();
					table[i][4] = ds.readShort();
				}
				
				ds.close();
				
				// 放入缓存
				Animation.frameTableCache.put(id, table);
			}
			catch(IOException e) 
			{
				e.printStackTrace();
				return null;
			}
		}

		return table;
	}

	// 设置动画位置(精灵的源x,y宽高引用)
	private void selectFrame(byte frame) throws IOException 
	{
		// 取出帧表
		int[][] table = loadFrames(new Integer(this.animId));
		
		// 计算图片上渲染源坐标位置，寻找表转换值
		for(int i = 0; i < table.length; i++) 
		{
			// The first row with a matching frame number wins. If none matches, the source
			// rectangle keeps its earlier values, which are zero on a new sprite.
			if(table[i][0] == frame) 
			{
				this.srcX = (short)(table[i][1]);
				this.srcY = (short)(table[i][2]);
				this.width = (short)(table[i][3]);
				this.height = (short)(table[i][4]);		
				return;
			}
		}
	}

	// 释放图片
	public final void release() 
	{
		// 缓存自减
		Integer count = (Integer)(Animation.referenceCounts.get(new Integer(this.animId)));

		if(count != null) 
		{
			int value = count.intValue();
			// A count of 2 becomes 1 and is stored back, while a count of 1 removes the image,
			// frame table and count for this id together.
			if(--value <= 0) 
			{				
				Animation.referenceCounts.remove(new Integer(this.animId));
				Animation.imageCache.remove(new Integer(this.animId));
				Animation.frameTableCache.remove(new Integer(this.animId));
			} 
			else 
			{
				Animation.referenceCounts.put(new Integer(this.animId), new Integer(value));
			}
		}
	}
}
