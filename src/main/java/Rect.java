// 矩形类   用于判定碰撞，人物边界获取等
public class Rect
{
	public Rect()
	{

	}
	/**
	 * Each value is cast to short, so input outside -32768 to 32767 wraps: 40000 becomes -25536.
	 */
	public Rect(int _x, int _y, int _width, int _height)
	{
		x = (short)_x;
		y = (short)_y;
		width  = (short)_width;
		height = (short)_height;
	}
	public Rect(Rect src)
	{
		x      = src.x;
		y      = src.y;
		width  = src.width;
		height = src.height;
	}
	public void copyFrom(Rect src)
	{
		x      = src.x;
		y      = src.y;
		width  = src.width;
		height = src.height;
	}
	public int x, y, width, height;

	// 两个矩形是否重叠
	public boolean intersects(Rect src)
	{
		// Edges are exclusive, so two rectangles that only share a border do not intersect.
		return ((x < src.x + src.width) && (y < src.y + src.height)
				&& (src.x < x + width)  && (src.y < y + height));
	}

	// 判定矩形框内是否有重叠区域
	public boolean overlaps(int _x, int _y, int _width, int _height)
	{
			return ((x < _x + _width) && (y < _y + _height)
				&& (_x < x + width)  && (_y < y + height));
	}


	// 小矩形是否完全落入大矩形
	public boolean contains(Rect src)
	{
		// The test is strict on every side, so a rectangle sharing an edge with this one is not
		// contained; containsPoint likewise counts border points as outside.
		return (x < src.x) && (y < src.y) && (x + width > src.x + src.width) && (y + height > src.y + src.height);
	}

	// 点是否在矩形内
	public boolean containsPoint(int pointX, int pointY)
	{
		return (x < pointX)  && (pointX < x + width)
				&& (y < pointY)   && (pointY < y + height);
	}

	// 判断矩形框是否完全包含   小矩形框
	public boolean containsRect(int _x, int _y, int _width, int _height)
	{
        return (x < _x) && (y < _y) && (x + width > _x + _width) && (y + height > _y + _height);
	}


	// 触底
	public boolean touchesBottom(Rect comparedRect)
	{
		// Tests a zero-height strip along this rectangle's bottom edge; comparedRect must straddle
		// that edge, with its top above it and its bottom below it.
		return comparedRect.overlaps(x, y + height, width, 0);
	}
	public boolean touchesTop(Rect comparedRect)
	{
		return comparedRect.overlaps(x, y, width, 0);
	}
	public boolean touchesLeft(Rect comparedRect)
	{
		return comparedRect.overlaps(x, y, 0, height);
	}
	public boolean touchesRight(Rect comparedRect)
	{
		return comparedRect.overlaps(x + width, y, 0, height);
	}
	// 旋转
	public void rotate()
	{
		// Swaps width and height about the same centre. Example: 10 by 4 at 0,0 becomes 4 by 10 at
		// 3,-3; an odd difference is rounded by integer division.
		x += (width - height) / 2;
		y -= (width - height) / 2;
		int tmp = width;
		width = height;
		height = tmp;
	}
}
