/*
 * Static array and text helpers: wrapping text into lines that fit a font's pixel width, appending
 * one short to an array, deep-copying a jagged int matrix, and searching a byte array.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class ArrayUtils {

	// Wraps text to the given pixel width; '|' forces a line break.
	public static String[] splitText(Font f, String t, int width) {
		String[] l = null;
		Vector v = new Vector();
		StringBuffer lineStr = new StringBuffer();

		for (int i = 0; i < t.length(); ++i) {
			// Measures the current line plus the next character; on overflow or '|' the line is
			// stored and that character starts the next line, unless it is '|'.
			int w = f.stringWidth(lineStr.toString() + t.charAt(i));
			if ((w <= width) && (t.charAt(i) != '|'))
				lineStr.append(t.charAt(i));
			else {
				v.addElement(lineStr.toString());
				lineStr.delete(0, lineStr.toString().length());
				if (t.charAt(i) != '|')
					lineStr.append(t.charAt(i));
			}
		}
		// Stores the final partial line, so empty text yields one empty string.
		v.addElement(lineStr.toString());

		// Build array
		l = new String[v.size()];
		v.copyInto(l);
		return l;
	}

	public static short[] appendShort(short[] baseSet, short appSet) {
		if (baseSet == null) return new short[] { appSet };
		
		short[] newSet = new short[baseSet.length + 1];
		System.arraycopy(baseSet, 0, newSet, 0, baseSet.length);
		newSet[baseSet.length] = appSet;
		return newSet;
	}
	
	/**
	 * Copies each row separately, so the copy shares no row arrays with the input.
	 */
	public static int[][] copyMatrix(int[][] data) {
		int[][] narr = new int[data.length][];
		
		for (int y = 0; y < narr.length; ++y) {
			narr[y] = new int[data[y].length];
			System.arraycopy(data[y], 0, narr[y], 0, data[y].length);
		}
		
		return narr;
	}

	public static boolean containsByte(byte[] arr, int data) {
		for (int i = 0; (arr != null) && (i < arr.length); ++i)
			if (arr[i] == data) return true;
		return false;
	}
}
