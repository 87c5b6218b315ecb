/*
 * Runs the detective office screen as a small state machine over the inherited state field: 0
 * shows the menu, OPTION_PROBE the job dialog and OPTION_LEAVE a brief exit view. paintState and
 * handleKey both switch on state, so a key handler changes the view just by assigning state, and
 * the next paint draws it. Confirming the job spends 4 action points, adds 2 stamina and takes 2
 * energy, but only while at least 4 points and 15 stamina remain. Leaving sets the canvas state to
 * STATE_FIELD.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * 侦探屏幕类 - 处理侦探所界面和逻辑
 */
public class DetectiveScreen extends CompanyScreen {
    // 菜单选项常量
    final int OPTION_PROBE = 1;   // 侦探选项
    final int OPTION_LEAVE = 2;   // 离开选项
    
    // 菜单文本
    final String[] labels = {"兼职探员", "离开"};
    /**
     * Indexed by menuIndex in paintMenu, so this array must keep the same length and order as
     * labels.
     */
    final String[] descriptions = {
        "兼职探员至少需要智力15，工作一次消耗时间4小时，智力增加2，生命减少2",
        "离开回马路"
    };

    /**
     * 构造函数
     */
    public DetectiveScreen(PlayerState player, GameMidlet game) {
        super(player, game);
        title = "侦探所";
    }

    /**
     * 绘制主菜单
     */
    public void paintMenu(Graphics g) {
        g.setColor(0x000000);
        g.drawString(title, 86, 12, Graphics.HCENTER | Graphics.TOP);

        // Each button sits 25 pixels below the previous one, with its label 2 pixels lower; option
        // 1 has its button at y 65 and its text at 67. The highlighted option's label is white,
        // the others black.
        for (int i = 0; i < labels.length; i++) {
            UiImages.drawButton(g, 46, 40 + i * 25, 80, 20);
            if (menuIndex != i) {
                g.setColor(0x000000);
            } else {
                g.setColor(0xffffff);
            }
            g.drawString(labels[i], 86, 42 + i * 25, Graphics.HCENTER | Graphics.TOP);
        }

        UiImages.drawPanel(g, 18, 130, 140, 53);
        g.setColor(0x000000);
        midlet.drawLines(g, descriptions[menuIndex],
                       22, 134, 132, 44);

        // The x positions follow the parity of the inherited frameCount: the right arrow is drawn
        // at 4 or 3 and the left arrow at 165 or 166, so they shift one pixel as frameCount
        // changes.
        if (midlet.canScrollUp()) {
            GameMidlet.drawRightArrow(g, 4 - frameCount % 2, 158);
        }
        if (midlet.canScrollDown()) {
            GameMidlet.drawLeftArrow(g, 165 + frameCount % 2, 158);
        }

        // The bar starts 21 pixels left of the canvas middle and 10 pixels above its bottom; on a
        // canvas 176 pixels wide, x is 67.
        player.drawHpBar(g, midlet.canvas.getWidth() / 2 - 21, midlet.canvas.getHeight() - 10);

        midlet.canvas.drawSoftKeys(g, "选择", "返回");
    }

    public void updateMenu() {
        // Nothing to do
    }

    /**
     * 处理菜单按键
     */
    public void handleMenuKey(int keyCode, int action) {
        // UP and DOWN wrap around the two options, so UP from 0 selects 1. LEFT and RIGHT only
        // scroll the midlet's text.
        switch (action) {
            case Canvas.UP:
                menuIndex--;
                if (menuIndex < 0) {
                    menuIndex = labels.length - 1;
                }
                break;

            case Canvas.DOWN:
                menuIndex++;
                if (menuIndex > labels.length - 1) {
                    menuIndex = 0;
                }
                break;

            case Canvas.LEFT:
                midlet.scrollUp();
                break;

            case Canvas.RIGHT:
                midlet.scrollDown();
                break;

            case Canvas.FIRE:
            case MainCanvas.KEY_SOFT_OK:
                // Confirming only changes state; the job's checks and effects happen later in
                // handleWorkKey.
                if (menuIndex == 0) {
                    state = OPTION_PROBE;
                } else if (menuIndex == 1) {
                    state = OPTION_LEAVE;
                }
                break;

            // Leaves directly to STATE_FIELD without entering OPTION_LEAVE.
            case MainCanvas.KEY_SOFT_BACK:
                state = 0;
                midlet.canvas.state = MainCanvas.STATE_FIELD;
                break;

            default:
                // Don't recognize the input
                break;
        }
    }

    /**
     * 绘制侦探界面
     */
    public void paintWork(Graphics g) {
        g.setColor(0x000000);
        String msg = "";

        // The checks run in priority order, so with 2 action points and 10 stamina only message 1
        // shows. Messages 9 and 15 joined appear only when both thresholds that handleWorkKey
        // tests are met.
        if (player.getActionPoints() < 4) {
            msg = MessageTable.getText(1);
        } else if (player.getStamina() < 15) {
            msg = MessageTable.getText(14);
        } else {
            msg = MessageTable.getText(9);
            msg = msg + MessageTable.getText(15);
        }

        midlet.drawDialog(g, msg);

        if (midlet.canScrollUp()) {
            GameMidlet.drawUpArrow(g, 80, 190);
        }

        if (midlet.canScrollDown()) {
            GameMidlet.drawDownArrow(g, 80, 198);
        }

        midlet.canvas.drawSoftKeys(g, "确定", "返回");
    }

    /**
     * 更新侦探界面
     */
    public void updateWork() {
        // Nothing to do
    }

    /**
     * 处理侦探界面按键
     */
    public void handleWorkKey(int keyCode, int action) {
        switch (action) {
            case Canvas.UP:
                midlet.scrollUp();
                break;

            case Canvas.DOWN:
                midlet.scrollDown();
                break;

            case Canvas.FIRE:
            case MainCanvas.KEY_SOFT_OK:
            case MainCanvas.KEY_SOFT_BACK:
                // FIRE and KEY_SOFT_OK attempt the job, and KEY_SOFT_BACK only goes back. Nothing in
                // this method bounds stamina or energy, so energy 1 becomes -1.
                if (action != MainCanvas.KEY_SOFT_BACK && player.getActionPoints() >= 4 &&
                    player.getStamina() >= 15) {
                    // Worked example: 10 action points, 15 stamina and 50 energy become 6, 17 and
                    // 48.
                    player.setActionPoints(player.getActionPoints() - 4);
                    player.setStamina(player.getStamina() + 2);
                    player.setEnergy(player.getEnergy() - 2);
                }

                // All three keys return to the menu, whether or not the job ran.
                state = 0;
                break;

            default:
                // Don't recognize the input
                break;
        }
    }

    /**
     * 绘制退出界面
     */
    public void paintQuit(Graphics g) {
        g.setColor(0x000000);
        g.drawString("退出中", 88, 100, Graphics.HCENTER | Graphics.TOP);

        midlet.canvas.drawSoftKeys(g, "确定", "返回");
    }

    /**
     * 更新退出界面
     */
    public void updateQuit() {
        // paintState calls this right after paintQuit, so the exit view is drawn once and state is
        // reset to 0 in that same pass.
        state = 0;
        midlet.canvas.state = MainCanvas.STATE_FIELD;
    }

    /**
     * 处理退出界面按键
     */
    public void handleQuitKey(int keyCode, int action) {
        // Any key leaves, whatever its action.
        state = 0;
        midlet.canvas.state = MainCanvas.STATE_FIELD;
    }

    /**
     * 绘制当前状态界面
     */
    public void paintState(Graphics g) {
        // Each state paints and then updates, so a state change made by an update takes effect on
        // the next call.
        switch (state) {
            case 0:
                paintMenu(g);
                updateMenu();
                break;

            case OPTION_PROBE:
                paintWork(g);
                updateWork();
                break;

            case OPTION_LEAVE:
                paintQuit(g);
                updateQuit();
                break;

            default:
                break;
        }
    }

    /**
     * 按键处理
     */
    public void handleKey(int keyCode, int action) {
        switch (state) {
            case 0:
                handleMenuKey(keyCode, action);
                break;

            case OPTION_PROBE:
                handleWorkKey(keyCode, action);
                break;

            case OPTION_LEAVE:
                handleQuitKey(keyCode, action);
                break;

            default:
                break;
        }
    }
}
