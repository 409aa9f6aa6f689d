/*
 * Persists game progress as a single record in a record store. The record holds an int tickCount,
 * one byte maxLevel, then every scoreTable entry as an int in row order. save writes record 1,
 * adding it first when the store is empty. load reads the same fields back in the same order, or
 * resets them to starting values when there is no record, so the two methods must change together.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class SaveStore 
{
	// 游戏进度相关数据
	// 存档文件名
	public static String storeName = "Cell";
	
	// 保存
	public static void save() 
	{	
		// 存档文件引用
		RecordStore rs = null;
		byte[] data = null;
		
		try
		{	
			rs = RecordStore.openRecordStore(storeName, true);
			
			// 准备写入的存档数据
			ByteArrayOutputStream bs = new ByteArrayOutputStream();			
			DataOutputStream os = new DataOutputStream(bs);
				
			os.writeInt(GameScene.tickCount);
			// 设置最高纪录防止溢出
			if(GameScene.maxLevel > 19){
				// The clamp also changes GameScene.maxLevel itself, not only the saved copy.
				GameScene.maxLevel = 19;
			}
			os.writeByte(GameScene.maxLevel);
			
			for(int i = 0; i < GameScene.scoreTable.length; i++ )
			{
				for(int j = 0; j < GameScene.scoreTable[i].length; j++ )
				{
					os.writeInt(GameScene.scoreTable[i][j]);
				}
			}
			
			data = bs.toByteArray();
			
			// 写入存档
			int count = rs.getNumRecords();
			// 如果还没写入存档(0条记录), 就先写入一条记录, 之后覆盖该记录
			if(count == 0) 
			{
				// The first addRecord on a new store gets record ID 1, which later saves overwrite
				// and load reads.
				rs.addRecord(data, 0, data.length);
			}			
			else 
			{
				rs.setRecord(1, data, 0, data.length);
			}
			
			os.close();
		}
		catch(Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			// Closed on every path, so a failed write does not leave the store open.
			try { rs.closeRecordStore(); } catch(Exception e) {}
		}
	}

	
	// 加载
	public static void load() 
	{
		// 存档文件引用
		RecordStore rs = null;
		try
		{
			rs = RecordStore.openRecordStore(storeName, true);
			// 没有记录则各项数据均置为初始值
			if(rs.getNumRecords() == 0) 		{			
				// 如果还没写入存档(0条记录)
				GameScene.tickCount = 1;
				GameScene.maxLevel = 0;
				
				for(int i = 0; i < GameScene.scoreTable.length; i++ )
				{
					for(int j = 0; j < GameScene.scoreTable[i].length; j++ )
					{
						GameScene.scoreTable[i][j] = 0;
					}
				}
			}
			else {
				
				// 读取存档
				byte[] data = rs.getRecord(1);				
				DataInputStream is = new DataInputStream(new ByteArrayInputStream(data));
				
				GameScene.tickCount = is.readInt();
				// readByte sign-extends, so stored values up to 127 read back unchanged.
				GameScene.maxLevel = is.readByte();
				for(int i = 0; i < GameScene.scoreTable.length; i++ )
				{
					for(int j = 0; j < GameScene.scoreTable[i].length; j++ )
					{
						GameScene.scoreTable[i][j] = is.readInt();
					}
				}
				
				is.close();
			}
		}
		catch(Exception e) {	e.printStackTrace();}
		// Closed on every path, so a failed read does not leave the store open.
		finally {	try { rs.closeRecordStore(); } catch(Exception e) {}}
	}
}
