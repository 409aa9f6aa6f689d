/*
 * Builds two stepped coordinate tracks of 20 points each, held by one shared instance. starts runs
 * from startBegin to Level.columnX(endLimit), and ends runs from endBegin to
 * Level.rowY(startLimit). create replaces the instance and resets counter to 0. isFinished reports
 * when an index is past both tracks.
 */
package unnamed;

// 将起止区间分段
public final class SegmentMap
{	
	// 单例模式设计
	public static SegmentMap instance = null;
	public static short counter = 0;	// 段地计数
	private static short segments = 20; 	// 分段总数
		
	public short[] starts;	// 开始坐标数组
	public short[] ends;	// 结束坐标数组
	
	private SegmentMap(short[] starts, short[] ends)
	{
		this.starts = starts;
		this.ends = ends;
	}

	public static void create(int startBegin, int endBegin, int startLimit, int endLimit) 
	{
		int startTarget = Level.columnX(endLimit);
		short[] starts = computeStarts(segments, startBegin, startTarget);
		
		int endTarget = Level.rowY(startLimit);
		short[] ends = computeEnds(segments, endBegin, endTarget);
		
		instance = new SegmentMap(starts, ends);
		counter = 0;
	}
	
	public final boolean isFinished(int index)
	{		
		short startsLen = 0, endsLen = 0;
		
		if(starts != null)
			startsLen = (short) starts.length;
		
		if(ends != null)
			endsLen = (short) ends.length;
		
		// True once index passes the last index of the longer array, i.e. index 20 or more with 20
		// segments.
		if(index > (short) Math.max(startsLen, endsLen) - 1)
			return true;
		
		return false;
	}
		
	private static short[] computeStarts(short count, int from, int to)
	{
		short[] result = null;
		
		short step, pos;
		// The step is the span divided by the count, truncated, and the last point is forced onto
		// the target. From 0 to 50, the step is 2, the points run 2, 4 and so on up to 38, and the
		// last is 50.
		step = (short) ((short) (to - from) / count);
		pos = (short) (from + step);
		
		for(short k = 0; k < count; k++)
		{
			if(k == count - 1)	// 误差修正
				pos = (short) to;
			
			result = ArrayUtils.appendShort(result, pos);
			pos += step;
		}
		
		return result;
	}
		
	private static short[] computeEnds(short count, int from, int to)
	{
		short[] result = null;
		
		short step, pos;
		
		step = (short) ((short) (to - from) / count);
		pos = (short) (from + step);
		
		for(short k = 0; k < count; k++)
		{
			if(k == count - 1)	// 误差修正
				pos = (short) to;
			
			result = ArrayUtils.appendShort(result, pos);
			pos += step;
		}
		
		return result;
	}
}
