/*
 * Pause menu with three fixed items and a selection that wraps at both ends, moved by moveUp and
 * moveDown and drawn by paint onto a UiImages form.
 */
import javax.microedition.lcdui.Graphics;

public class MenuPage
{
	String[] items;
	int selected;
	public MenuPage()
	{
		items = new String[]{"返回游戏", "保存游戏", "回主菜单"};
		selected = 0;
	}
	/**
	 * The selected item is white, the others black; each string is centred horizontally on x 88.
	 */
	public void paint(Graphics g)
	{
		UiImages.drawForm(g, 52, 60);
		for (int i = 0; i < items.length; i++)
		{
			if (selected == i)
			{
				g.setColor(0xFFFFFF);
			}
			else
			{
				g.setColor(0x000000);
			}
			g.drawString(items[i], 88, 72 + i * 18, Graphics.HCENTER | Graphics.TOP);
		}

	}
	/**
	 * Moving up from the first item wraps to the last.
	 */
	public void moveUp()
	{
		selected--;
		if (selected < 0)
		{
			selected = items.length - 1;
		}
	}
	public void moveDown()
	{
		selected++;
		if (selected > items.length - 1)
		{
			selected = 0;
		}
	}
	public int getSelected()
	{
		return selected;
	}
}
