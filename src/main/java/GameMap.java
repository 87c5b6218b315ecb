/*
 * Holds one level's layered tile grid, its placed objects and their pixel masks, reads each of
 * them from a binary resource, draws them, and answers whether a box on the map is blocked.
 * loadTiles loads the tile images and the background once and keeps them until releaseTiles.
 * loadMap, loadObjects, loadSolidMasks and loadCollisionMasks fill tileMap, objects, solidMasks
 * and collisionMasks; each read method ends quietly on a read error and closes its stream. A frame
 * runs drawTiles, which paints the background and every non-empty layer cell, then drawObjects,
 * which draws objects around the player. isBlocked and findBlocker test a box against object solid
 * masks, then fixed pixel bounds, then each layer's tile masks; objectHit indexes solidMasks by
 * each object's sprite number, so solidMasks must be loaded whenever objects are.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameMap
{
	/**
	 * The position in this array is the tile number stored in tileMap cells, and loadTiles loads
	 * the images into tileImages in this same order.
	 */
	String[] tilePaths = new String[]{
		"/pic/00.png",
		"/pic/01.png",
		"/pic/02.png",
		"/pic/03.png",
		"/pic/04.png",
		"/pic/05.png",
		"/pic/06.png",
		"/pic/07.png",
		"/pic/08.png",
		"/pic/09.png",
		"/pic/10.png",
		"/pic/11.png",
		"/pic/12.png",
		"/pic/13.png",
		"/pic/14.png",
		"/pic/15.png",
		"/pic/16.png",
		"/pic/17.png",
		"/pic/18.png",
		"/pic/19.png"
	};

	/**
	 * Null until loadTiles runs and again after releaseTiles; drawTiles indexes it without a null
	 * check, so tiles must be loaded before a map is drawn.
	 */
	Image[]		tileImages = null;		// 当前瓦片

	/**
	 * Indexed [layer][row][column]; each cell holds a tile number into tileImages and
	 * collisionMasks, or -1 for an empty cell.
	 */
	byte[][][]	tileMap    = null;		// 地图数据        地图数组
	/**
	 * One square mask per tile number, n by n cells where n is 1, 2, 4, 8 or 16, indexed
	 * [row][column] and scaled over the tile's pixels by maskHit.
	 */
	boolean[][][]	collisionMasks  = null;		// 地图遮挡码
	int		tileSize   = 0;			// 地图瓦片大小
	int		mapRows    = 0;			// 地图行数
	int		mapCols    = 0;			// 地图列数
	int		layerCount = 0;			// 地图层数

	//******** Game Objects - Sprite
	String[][] spritePaths = {
	{	"/pic/000.png",
                "/pic/006.png",
                "/pic/009.png",
                "/pic/010.png",
                "/pic/011.png",
                "/pic/012.png",
                "/pic/007.png",

		"/pic/npc1.png",

                "/pic/008.png",
                "/pic/001.png"
	},
	{
		"/pic/000.png",
                "/pic/013.png",
                "/pic/014.png",
                "/pic/015.png",
                "/pic/016.png",
                "/pic/006.png",
                "/pic/007.png",
                "/pic/008.png",

		"/pic/npc3.png",
	},
        {
                "/pic/000.png",
                "/pic/001.png",
                "/pic/002.png",
                "/pic/003.png",
                "/pic/004.png",
                "/pic/005.png",

                "/pic/npc2.png",

                "/pic/006.png",
                "/pic/007.png",
                "/pic/008.png"
        }
	};
	/**
	 * Mirrors spritePaths with one row per sprite set; drawObjects picks the row given by
	 * spriteSet and indexes it by each object's sprite number.
	 */
	Image[][] spriteImages;
	Image[] currentSprites;
	public void loadSpriteImages()
	{
		// Loads every set at most once; later calls keep the images already in memory.
		if (spriteImages != null)
		{
			return;
		}
		spriteImages = new Image[spritePaths.length][];
		for (int i = 0; i < spriteImages.length; i++)
		{
			spriteImages[i] = new Image[spritePaths[i].length];
			for (int j = 0; j < spriteImages[i].length; j++)
			{
				spriteImages[i][j] = GameMidlet.loadImage(spritePaths[i][j]);
			}
		}
	}
	/**
	 * Loads all sets on first use, then points currentSprites at the chosen row; an index outside
	 * the three rows of spritePaths throws.
	 */
	public void setSpriteSet(int _spriteSet)
	{
		loadSpriteImages();
		currentSprites = spriteImages[_spriteSet];
	}
	/**
	 * One entry per placed object: [0] is the sprite and solid-mask number, [1] the left x and [2]
	 * the bottom y, both in map pixels, matching the BOTTOM | LEFT anchor used in drawObjects.
	 */
	int[][] objects;
	/**
	 * Per-sprite masks with one cell per pixel, indexed [row][column]; objectHit lines up each
	 * mask's last row with its object's bottom y.
	 */
	boolean[][][] solidMasks;
	/**
	 * Sprite set that drawObjects selects on every call.
	 */
	int spriteSet = 0;

	/**
	 * Drops the current level's objects and their masks before the next level's are loaded. The
	 * tiles stay, since they are loaded once per game.
	 */
	public void clearMap()
	{
		objects = null;
		solidMasks = null;
	}

	// 随机数
	Random random;
	/**
	 * Seeds from the clock on the first call, then takes the absolute value of the next int and
	 * reduces it modulo 32767.
	 */
	public int nextRandom()
	{
		if (random == null)
		{
			random = new Random(System.currentTimeMillis());
		}
		return (Math.abs(random.nextInt()) % 32767);
	}

	/**
	 * Margins in pixels past the scene's left edge (X) and bottom edge (Y) within which
	 * drawObjects still draws an object, so a sprite anchored just off screen can still show its
	 * visible part.
	 */
	int viewRangeX = 128;
	int viewRangeY = 128;

	public GameMap()
	{

	}

	/**
	 * Clears each tile image reference and then the array, then asks for garbage collection; the
	 * next loadTiles reloads them. The background image is kept.
	 */
	public void releaseTiles()
	{
		if (tileImages == null)
		{
			return;
		}
		for (int i = 0 ; i < tileImages.length; i++)
		{
			if (tileImages[i] == null)
			{
				continue;
			}
			tileImages[i] = null;
		}
		tileImages = null;
		System.gc();
	}

	/**
	 * Loads every tile image in tilePaths order only when none are held, and the background only
	 * if it is still missing.
	 */
	public void loadTiles()
	{
		if (tileImages != null)
		{
			return;
		}
		tileImages = new Image[tilePaths.length];
		for (int i = 0; i < tileImages.length; i++)
		{
			tileImages[i] = GameMidlet.loadImage(tilePaths[i]);
		}
                if (background == null)
                {
                        background = GameMidlet.loadImage("/pic/bg.png");
                }

	}
	public void update()
	{
	}
	/**
	 * Reads big-endian shorts for tile size, columns, rows and layer count, then, for each layer,
	 * a rectangle count followed by rectangles given as x, y, w, h and one tile byte that fills
	 * that block of cells. The sizes are reset to 0 first, so when the header can't be read they
	 * stay 0 and tileMap stays null.
	 */
	public void loadMap(String path)
	{
		tileSize   = 0;
		mapRows    = 0;
		mapCols    = 0;
		layerCount = 0;

		// Drops the old grid before the new one is allocated, so the two are never held in memory
		// together.
		if (tileMap != null)
		{
			for (int i = 0; i < tileMap.length; i++)
			{
				if (tileMap[i] == null)
				{
					continue;
				}
				for (int j = 0; j < tileMap[i].length; j++)
				{
					if (tileMap[i][j] == null)
					{
						continue;
					}
					tileMap[i][j] = null;
				}
				tileMap[i] = null;
			}
			tileMap = null;
			System.gc();
		}

		InputStream		fis = this.getClass().getResourceAsStream(path);
		DataInputStream		dis = new DataInputStream(fis);
		try
		{
			tileSize   = dis.readShort();
			mapCols    = dis.readShort();
			mapRows    = dis.readShort();
			layerCount = dis.readShort();

			tileMap = new byte[layerCount][][];			// 临时获取地图矩阵

			for (int i = 0 ; i < tileMap.length; i++)
			{
				tileMap[i] = new byte[mapRows][];
				for (int k = 0; k < tileMap[i].length; k++)
				{
					tileMap[i][k] = new byte[mapCols];
					for (int j = 0 ; j < tileMap[i][k].length; j++)
					{
						// -1 marks an empty cell, which drawTiles skips and maskHit treats as no
						// hit.
						tileMap[i][k][j] = -1; 		// 默认图片编号
					}
				}
			}
			for (int i = 0 ; i < tileMap.length; i++)
			{
				short count = dis.readShort();
				short x, y, w, h;
				for (int j = 0;  j < count; j++)
				{
					// Example: a 40 by 20 map reads each rectangle as 4 bytes plus the tile byte,
					// while a 300-column map reads 8 bytes plus the tile byte.
					if  (mapCols <= 255 && mapRows <= 255) // 0~255
					{
						x = (short) dis.readUnsignedByte();
						y = (short) dis.readUnsignedByte();
						w = (short) dis.readUnsignedByte();
						h = (short) dis.readUnsignedByte();
					}
					else // 256~32767
					{
						x = dis.readShort();
						y = dis.readShort();
						w = dis.readShort();
						h = dis.readShort();
					}

					byte index = dis.readByte();
					// Every cell of the rectangle must lie inside the grid; a cell outside throws,
					// which ends loading for all remaining layers.
					for (int p = 0; p < h; p++) // 填充地图
					{
						for (int q = 0; q < w; q++)
						{
							tileMap[i][y + p][x + q] = index;
						}
					}
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			try { fis.close(); } catch (Exception e) { }
		}
	}
	/**
	 * Reads a short count, then for each object a short sprite number and two ints holding the
	 * left x and the bottom y; a read error ends loading quietly.
	 */
	public void loadObjects(String path)
	{
		if (objects != null)
		{
			for (int i = 0; i < objects.length; i++)
			{
				if (objects[i] == null)
				{
					continue;
				}
				objects[i] = null;
			}
			objects = null;
			System.gc();
		}
		InputStream fis = this.getClass().getResourceAsStream(path);
		DataInputStream dis = new DataInputStream(fis);
		try
		{
			objects = new int[dis.readShort()][]; // 保存具体Objects的值
			for (int i = 0; i < objects.length; i++)
			{
				objects[i] = new int[3]; // 3个参数
				objects[i][0] = dis.readShort();
				objects[i][1] = dis.readInt();
				objects[i][2] = dis.readInt();
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			try { fis.close(); } catch (Exception e) { }
		}
	}
	/**
	 * Draws objects in two passes: those whose bottom y is at most the player's y plus baseOffset
	 * go behind the player, the rest in front, so lower objects overlap the player.
	 */
	public void drawObjects(Graphics graphics, PlayerState player, int originX, int originY, int sceneWidth, int sceneHeight)
	{
		if (objects == null)
		{
			return;
		}
		// Selects spriteSet again on every call, so a change to it shows on the next frame; the
		// images themselves load only once.
		setSpriteSet(spriteSet);
		if (currentSprites == null)
		{
			return;
		}
		for (int i = 0; i < objects.length; i++)
		{
			// Horizontal cull: the left edge must lie before the scene's right edge and less than
			// viewRangeX left of its left edge. Example: originX 200 and sceneWidth 176 draw x
			// from 73 to 375.
			if (objects[i][1] < originX + sceneWidth && objects[i][1] > originX - viewRangeX)
			{
				// First pass: objects whose bottom is below the scene top and at or above the
				// player's base line, so they end up behind the player.
				if (objects[i][2] > originY && objects[i][2] <= player.posY + player.baseOffset)
				{
					if (currentSprites[objects[i][0]] == null)
					{
						continue;
					}
					graphics.drawImage(currentSprites[objects[i][0]], objects[i][1] - originX, objects[i][2] - originY, Graphics.BOTTOM | Graphics.LEFT);

				}
			}
		}
		// The player goes between the two passes, in screen coordinates.
		player.drawPlayer(graphics,
						player.posX  - originX,
						player.posY  - originY);
		for (int i = 0; i < objects.length; i++)
		{
			if (objects[i][1] < originX + sceneWidth && objects[i][1] > originX - viewRangeX)
			{
				// Second pass: objects whose bottom is below the player's base line and less than
				// viewRangeY below the scene bottom; a bottom exactly on the base line went in the
				// first pass, so no object is drawn twice.
				if (objects[i][2] < originY + sceneHeight + viewRangeY && objects[i][2] > player.posY + player.baseOffset)
				{
					if (currentSprites[objects[i][0]] == null)
					{
						continue;
					}
					graphics.drawImage(currentSprites[objects[i][0]], objects[i][1] - originX, objects[i][2] - originY, Graphics.BOTTOM | Graphics.LEFT);

				}
			}
		}
	}
	////////////////////////////////////////////////////////////////////////////////////
	//////// SolidMasks
	// 是否阻挡移动
	public void loadSolidMasks(String path)
	{
		// Reads an int mask count, then for each mask a short width, a short height, a short byte
		// count and that many bytes holding cells row by row, most significant bit first. Cell n =
		// j * 8 + k maps to row n / width and column n % width, and bits past the last row are
		// dropped. Example with width 10: the fourth bit from the top of byte 2 is cell 19, which
		// is row 1, column 9.
		InputStream fis = this.getClass().getResourceAsStream(path);
		short width, height;
		short byteCount;
		try
		{
			DataInputStream dis = new DataInputStream(fis);
			int count = dis.readInt();
			solidMasks = null;
			solidMasks = new boolean[count][][];
			for (int i = 0; i < solidMasks.length; i++)
			{
				width  = dis.readShort();
				height = dis.readShort();
				solidMasks[i] = null;
				solidMasks[i] = new boolean[height][];
				for (int j = 0; j < solidMasks[i].length; j++)
				{
					solidMasks[i][j] = new boolean[width];
					for (int k = 0; k < solidMasks[i][j].length; k++)
					{
						solidMasks[i][j][k] = false;
					}
				}
				byteCount = dis.readShort();
				for (int j = 0; j < byteCount; j++)
				{
					byte value = dis.readByte();
					for (int k = 0; k < 8; k++)
					{
						if ( (j * 8 + k) / width < height
								&& (j * 8 + k) % width < width)
						{
							solidMasks[i][(j * 8+ k) / width][(j * 8 + k) % width] = (((value >> (7 - k)) & 1) != 0);
						}
					}
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			try { fis.close(); } catch (Exception e) { }
		}
	}
	////////////////////////////////////////////////////////////////////////////////////
	//////// CollisionMasks
	public void loadCollisionMasks(String path)
	{
		// Reads an int count, then for each mask a header byte whose high nibble plus 1 gives the
		// side n. For n 1 the single cell is bit 3 of that byte; for n 2, bits 3 to 0 fill row 0
		// and then row 1. For n 4, 8 or 16, n * n / 8 more bytes follow, row by row and most
		// significant bit first; other sides leave the entry null and read nothing more. Example:
		// high nibble 3 gives n 4 and two more bytes, and the top bit of the second byte is cell
		// 8, row 2, column 0.
		DataInputStream dis;
		InputStream fis = this.getClass().getResourceAsStream(path);
		try
		{
			dis = new DataInputStream(fis);
			collisionMasks = new boolean[dis.readInt()][][];
			for (int i = 0; i < collisionMasks.length; i++)
			{
				byte value = dis.readByte();
				byte cols  = (byte)(((value & 0x000000F0) >> 4) + 1);
				if (cols == 1 || cols == 2 || cols == 4 || cols == 8 || cols == 16)
				{
					collisionMasks[i] = new boolean[cols][];
					for (int j = 0; j < collisionMasks[i].length; j++)
					{
						collisionMasks[i][j] = new boolean[cols];
					}
				}
				if (cols == 1)
				{
					collisionMasks[i][0][0] = ((value & 0x00000008) != 0);
				}
				else if (cols == 2)
				{
					collisionMasks[i][0][0] = (((value >> 3) & 1) != 0);
					collisionMasks[i][0][1] = (((value >> 2) & 1) != 0);
					collisionMasks[i][1][0] = (((value >> 1) & 1) != 0);
					collisionMasks[i][1][1] = (((value >> 0) & 1) != 0);
				}
				else if (cols == 4 || cols == 8 || cols == 16)
				{
					for (int j = 0; j < cols * cols / 8; j++)
					{
						value = dis.readByte();
						for (int k = 0; k < 8; k++)
						{
							collisionMasks[i][(j * 8 + k) / cols][(j * 8 + k) % cols] = (((value >> (7 - k)) & 1) != 0);
						}
					}
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			try { fis.close(); } catch (Exception e) { }
		}
	}
	/**
	 * Tests a box, given in pixels relative to the tile's top-left, against the tile's mask after
	 * clipping it to the tile. Pixels scale to cells as p × n / mapSize: with tile size 16 and n =
	 * 4, pixel 9 falls in cell 2. Any start or end cell out of range counts as no hit, and so does
	 * an empty cell (-1), which has no mask.
	 */
	private boolean maskHit(int currentMask, int mapSize, int x, int y, int width, int height)
	{
		if (collisionMasks == null || currentMask < 0)
		{
			return false;
		}
		if (x + width <= 0  || x >= mapSize
				|| y + height <= 0 || y >= mapSize)
		{
			return false;
		}
		if (x < 0)
		{
			width += x;
			x      = 0;
		}
		// Pulling the right edge back to mapSize - 1 keeps the scaled end cell below n. Example:
		// tile 16, n 4, x 10 with width 10 becomes width 5, giving cells 2 to 3.
		if (x + width >= mapSize)
		{
			width  = mapSize - x - 1;
		}
		if (y < 0)
		{
			height += y;
			y       = 0;
		}
		if (y + height >= mapSize)
		{
			height  = mapSize - y - 1;
		}
		int relX = x;
		int relY = y;
		int relR = relX + width;
		int relB = relY + height;
		int startX, startY, endX, endY;
		startX = relX * collisionMasks[currentMask].length / mapSize;
		startY = relY * collisionMasks[currentMask].length / mapSize;
		endX   = relR * collisionMasks[currentMask].length / mapSize;
		endY   = relB * collisionMasks[currentMask].length / mapSize;
		if (startX < 0 || startX >= collisionMasks[currentMask].length)
		{
			return false;
		}
		if (startY < 0 || startY >= collisionMasks[currentMask].length)
		{
			return false;
		}
		if (endX < 0 || endX >= collisionMasks[currentMask].length)
		{
			return false;
		}
		if (endY < 0 || endY >= collisionMasks[currentMask].length)
		{
			return false;
		}
		// Masks are indexed [row][column], so j is the row; the first set cell in the scaled range
		// returns true.
		for (int i = startX; i <= endX; i++)
		{
			for (int j = startY; j <= endY; j++)
			{
				if (collisionMasks[currentMask][j][i])
				{
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * Runs the same test with the box taken from a Rect's fields.
	 */
	private boolean maskHit(int currentMask, int mapSize, Rect sourceArea)
	{
		return maskHit(currentMask, mapSize, sourceArea.x, sourceArea.y, sourceArea.width, sourceArea.height);
	}

	/**
	 * Returns true at the first hit, checking object solid masks first, then fixed bounds, then
	 * each layer's mask at the tile under each corner of the box. Each maskHit call gets the whole
	 * box moved into that corner tile's frame, so a box spanning two tiles is tested against both.
	 * Example: tile 16 and box x 20, y 100, 8 by 8 put all four corners in column 1, row 6.
	 */
	public boolean isBlocked(int x, int y, int width, int height)
	{
		int relX = x;
		int relY = y;
		int relR = relX + width;
		int relB = relY + height;

		if (objectHit(x, y, width, height))
		{
			return true;
		}

		// A box reaching left of x 0, above y 95, right of x 480 or below y 240 is blocked
		// whatever the tiles hold.
		if (relX < 0
				|| relY < 95
				|| relR > 480
				|| relB > 240)
		{
			return true;
		}
		// A box wholly outside the tile grid has no tile to hit.
		if (relX + width <= 0 || relX >= tileSize * mapCols
				|| relY + height <= 0 || relY >= tileSize * mapRows)
		{
			return false;
		}
		if (relX < 0)
		{
			width += relX;
			relX   = 0;
		}
		if (relX + width >= tileSize * mapCols)
		{
			width  = tileSize * mapCols - relX - 1;
		}
		if (relY < 0)
		{
			height += relY;
			relY    = 0;
		}
		if (relY + height >= tileSize * mapRows)
		{
			height  = tileSize * mapRows - relY - 1;
		}
		relX = x;
		relY = y;
		relR = relX + width;
		relB = relY + height;
		int[][] points = new int[4][];
		for (int i = 0; i < points.length; i++)
		{
			points[i] = new int[2];
		}
		points[0][0] = relX; points[0][1] = relY; // 左上 0
		points[1][0] = relR; points[1][1] = relY; // 右上 1
		points[2][0] = relX; points[2][1] = relB; // 左下 2
		points[3][0] = relR; points[3][1] = relB; // 右下 3

		for (int i = 0; i < points.length; i++)
		{
			int column = points[i][0] / tileSize; // 列
			int row    = points[i][1] / tileSize; // 行
			int tx     = column * tileSize;
			int ty     = row * tileSize;
			for (int j = 0; j < layerCount; j++)
			{
				if (maskHit(tileMap[j][row][column],
							tileSize,
							x - tx, y - ty,
							width, height))
				{
					return true;
				}

			}
		}
		return false;
	}

    /**
     * Runs the same test as isBlocked, but a tile hit stores the tile's column, row, layer and
     * tile number in stats, and no hit stores -1 in all four. An object hit, the fixed bounds and
     * the early no-overlap return all leave before stats is written, so it keeps its earlier
     * values.
     */
    public boolean findBlocker(int x, int y, int width, int height, Stats stats)
    {
        int relX = x;
        int relY = y;
        int relR = relX + width;
        int relB = relY + height;

        if (objectHit(x, y, width, height))
        {
                return true;
        }
        if (relX < 0
                        || relY < 95
                        || relR > 480
                        || relB > 240)
        {
            return true;
        }
        if (relX + width <= 0 || relX >= tileSize * mapCols
                        || relY + height <= 0 || relY >= tileSize * mapRows)
        {
                return false;
        }
        if (relX < 0)
        {
                width += relX;
                relX   = 0;
        }
        if (relX + width >= tileSize * mapCols)
        {
                width  = tileSize * mapCols - relX - 1;
        }
        if (relY < 0)
        {
                height += relY;
                relY    = 0;
        }
        if (relY + height >= tileSize * mapRows)
        {
                height  = tileSize * mapRows - relY - 1;
        }
        relX = x;
        relY = y;
        relR = relX + width;
        relB = relY + height;
        int[][] points = new int[4][];
        for (int i = 0; i < points.length; i++)
        {
                points[i] = new int[2];
        }
        points[0][0] = relX; points[0][1] = relY; // 左上 0
        points[1][0] = relR; points[1][1] = relY; // 右上 1
        points[2][0] = relX; points[2][1] = relB; // 左下 2
        points[3][0] = relR; points[3][1] = relB; // 右下 3

        for (int i = 0; i < points.length; i++)
        {
                int column = points[i][0] / tileSize; // 列
                int row    = points[i][1] / tileSize; // 行
                int tx     = column * tileSize;
                int ty     = row * tileSize;
                for (int j = 0; j < layerCount; j++)
                {


                    if (maskHit(tileMap[j][row][column],
                            tileSize,
                            x - tx, y - ty,
                            width, height))
                    {
                        stats.setPrimary(column);
                        stats.setSecondary(row);
                        stats.setTertiary(j); //layer index
                        stats.setQuaternary(tileMap[j][row][column]); // tile index
                        return true;
                    }
                }
        }
		stats.setPrimary(-1);
		stats.setSecondary(-1);
		stats.setTertiary(-1);
		stats.setQuaternary(-1);
        return false;
    }

	/**
	 * Loaded by loadTiles, or on demand by drawBackground, and kept across releaseTiles.
	 */
	Image background = null;

    /**
     * If loading fails it draws nothing and tries again on the next call.
     */
    public void drawBackground(Graphics graphics, int originX, int originY)
    {
		if (background == null)
		{
			background = GameMidlet.loadImage("/pic/bg.png");
		}
		if (background == null)
			return;
		// Four copies 120 px apart cover 480 px, the playfield's right bound.
		for (int i = 0; i < 4; i++)
		{
			graphics.drawImage(
							   background, i * 120 - originX,
							   0 - originY, Graphics.TOP | Graphics.LEFT);
		}
	}
	/**
	 * Starts at the tile holding the scene's top-left corner and covers sceneWidth / tileSize + 2
	 * columns and sceneHeight / tileSize + 2 rows, which leaves room for partial tiles at the
	 * edges; cells off the grid are skipped. Example: originX 40, tileSize 16 and width 176 start
	 * at column 2 and cover 13 columns. Layers draw in index order, so higher layers paint over
	 * lower ones.
	 */
	public void drawTiles(Graphics graphics, int originX, int originY, int sceneWidth, int sceneHeight)
	{
		if (tileMap == null)
		{
			return;
		}
		if (tileMap[0] == null)
		{
			return;
		}
		//背景
		drawBackground(graphics, originX, originY);

		int startRow    = originY / tileSize;
		int startColumn = originX / tileSize;
		int rowCount    = sceneHeight / tileSize + 2;
		int columnCount = sceneWidth / tileSize + 2;
		for (int i = 0; i < rowCount; i++) // 逐行绘制
		{
			if (startRow + i < 0 || startRow + i >= mapRows)
			{
				continue;
			}
			for (int j = 0; j < columnCount; j++)
			{
				if (startColumn + j < 0 || startColumn + j >= mapCols)
				{
					continue;
				}
				for (int k = 0; k < tileMap.length; k++)
				{
					// The anchor 20 below is Graphics.TOP | Graphics.LEFT, so each tile's top-left
					// corner sits on its cell corner.
					if (tileMap[k][startRow + i][startColumn + j] >= 0)
					{
						// 一种可以根据 k 判断底层还是上层
						graphics.drawImage(
										   tileImages[tileMap[k][startRow + i][startColumn + j]],
										(startColumn + j) * tileSize - originX,
										(startRow    + i) * tileSize - originY,
										20);
					}
				}

			}
		}
	}


	/**
	 * Clips the box to the mask, then returns true on the first set pixel; the mask has one cell
	 * per pixel, so unlike maskHit it needs no scaling. Example: a mask 20 wide with x 15 and
	 * width 10 clips to columns 15 to 19.
	 */
	private boolean solidHit(int currentMask, int x, int y, int width, int height)
	{
		if (solidMasks == null)
			return false;
		if (solidMasks[currentMask] == null)
			return false;

		int cols = solidMasks[currentMask][0].length;
		int rows = solidMasks[currentMask].length;

		if (x + width <= 0 || x >= cols
				|| y + height <= 0 || y >= rows)
		{
			return false;
		}
		if (x < 0)
		{
			width += x;
			x = 0;
		}
		if (x + width > cols)
		{
			width = cols - x;
		}
		if (y < 0)
		{
			height += y;
			y = 0;
		}
		if (y + height > rows)
		{
			height = rows - y;
		}
		for (int i = y; i < y + height; i++)
		{
			for (int j = x; j < x + width; j++)
			{
				if (solidMasks[currentMask][i][j])
					return true;
			}
		}
		return false;
	}
	/**
	 * Moves the box into each object's mask frame, subtracting the object's left x and its top,
	 * where the top is the bottom y minus the mask height. Example: an object with bottom 200 and
	 * a 30-row mask tests a box at y 180 from mask row 10.
	 */
	private boolean objectHit(int x, int y, int width, int height)
	{
		if (objects == null)
			return false;
		for (int i = 0; i < objects.length; i++)
		{
			if (solidHit(objects[i][0], x - objects[i][1], y - objects[i][2] + solidMasks[objects[i][0]].length, width, height))
			{
				return true;
			}
		}
		return false;
	}


}
