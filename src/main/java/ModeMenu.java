/*
 * Shows a choice of three game modes, with the selected mode's description in a panel below. paint
 * draws the title, one button per mode with the selection in white, the description, the scroll
 * arrows and the soft keys, and counts its calls in tick. handleKey only moves the selection or
 * scrolls; neither method reacts to a confirm key.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * 游戏模式选择菜单
 */
public class ModeMenu {
    String title;
    String[] modeNames;
    String[] modeDescriptions;
    /**
     * Index into modeNames and modeDescriptions; the wrap-around in handleKey keeps it between 0
     * and 2.
     */
    int selected;
    /**
     * Incremented once per paint; only its parity is used, to shift the scroll arrows.
     */
    int tick;
    GameMidlet game;

    /**
     * 初始化菜单
     */
    public ModeMenu(GameMidlet game) {
        title = "选择游戏模式";
        modeNames = new String[]{
            "普通模式",
            "限制模式",
            "大亨模式"
        };
        // Same order and length as modeNames, because paint indexes it with selected.
        modeDescriptions = new String[]{
            "无时间限制经营任何一家公司上市则游戏成功，生命值小于等于0则失败",
            "365天内经营任何一家公司上市则成功，生命值小于等于0或未能成功上市则失败",
            "365天内经营未开发商厦上市则成功，生命值小于等于0或未能成功上市则失败"
        };
        selected = 0;
        tick = 0;
        this.game = game;
    }

    /**
     * 绘制菜单
     */
    public void paint(Graphics g) {
        g.setColor(0x000000);
        g.drawString(title, 86, 12, Graphics.HCENTER | Graphics.TOP);

        for (int i = 0; i < modeNames.length; i++) {
            UiImages.drawButton(g, 46, 40 + i * 25, 80, 20);
            if (selected != i) {
                g.setColor(0x000000);
            } else {
                g.setColor(0xffffff);
            }
            g.drawString(modeNames[i], 86, 42 + i * 25, Graphics.HCENTER | Graphics.TOP);
        }

        UiImages.drawPanel(g, 18, 130, 140, 53);
        g.setColor(0x000000);
        game.drawLines(g, modeDescriptions[selected], 22, 134, 132, 44);

        if (game.canScrollUp()) {
            // When tick is even, the right arrow is at x 80 and the left at 87; when odd, they
            // move to 79 and 88. This gives a one-pixel flicker between frames.
            GameMidlet.drawRightArrow(g, 80 - tick % 2, 190);
        }
        if (game.canScrollDown()) {
            GameMidlet.drawLeftArrow(g, 87 + tick % 2, 190);
        }

        game.canvas.drawSoftKeys(g, "选择", "返回");
        tick++;
    }

    /**
     * 处理按键
     */
    public void handleKey(int keyCode, int action) {
        // Only action is read. UP and DOWN move the selection with wrap-around, so UP at index 0
        // goes to 2. LEFT and RIGHT are passed on to the game's scroll calls.
        switch (action) {
            case Canvas.UP:
                selected--;
                if (selected < 0) {
                    selected = modeNames.length - 1;
                }
                break;

            case Canvas.DOWN:
                selected++;
                if (selected > modeNames.length - 1) {
                    selected = 0;
                }
                break;

            case Canvas.LEFT:
                game.scrollUp();
                break;

            case Canvas.RIGHT:
                game.scrollDown();
                break;

            default:
                // Don't recognize the input
                break;
        }
    }
}
