/*
 * The constructor uses readInt for the two counts and then readGrid twice, once for the tiles and
 * once for the objects, all from one stream. columns and rows are set only after both grids have
 * been read, so a failed read leaves them at 0 while tiles may already be filled and objects still
 * null. A missing resource gives a null stream, and the catch handles the exception that follows
 * from reading it.
 */
import java.io.IOException;
import java.io.InputStream;

/**
 * A level map read from a text resource: the column and row counts, then the tile grid, then the
 * object grid, one map row a line, numbers separated by white space. Tiles are indexed [x][y]. A
 * map that cannot be read prints its stack trace and stays empty.
 */
public class TileMap {
	public int     columns;
	public int     rows;
	public int[][] tiles;
	public int[][] objects;
	public int     offsetX;
	public int     offsetY;

	public TileMap(String name) {
		try {
			InputStream in=getClass().getResourceAsStream("/" + name);
			int columnCount=readInt(in);
			int rowCount=readInt(in);
			tiles=readGrid(in, columnCount, rowCount);
			objects=readGrid(in, columnCount, rowCount);
			in.close();
			columns=columnCount;
			rows=rowCount;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private int[][] readGrid(InputStream in, int columnCount, int rowCount) throws IOException {
		int[][] grid=new int[columnCount][rowCount];
		for (int y=0; y < rowCount; y++) {
			for (int x=0; x < columnCount; x++) {
				// File order is row by row, so the third number on the second map line lands in
				// grid[2][1].
				grid[x][y]=readInt(in);
			}
		}
		return grid;
	}

	/**
	 * Reads the next whole number, skipping the white space before it.
	 */
	private int readInt(InputStream in) throws IOException {
		int c=in.read();
		while (c == ' ' || c == '\t' || c == '\r' || c == '\n') {
			c=in.read();
		}
		// Running out of data before a number is reached aborts the whole map.
		if (c == -1) {
			throw new IOException("map ends early");
		}
		boolean negative=c == '-';
		if (negative) {
			c=in.read();
		}
		int value=0;
		// The character that ends the digits is consumed, so with the input "12 7" this returns 12
		// and the next call starts at 7.
		while (c >= '0' && c <= '9') {
			value=value * 10 + c - '0';
			c=in.read();
		}
		return negative ? -value : value;
	}
}
