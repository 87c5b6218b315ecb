/*
 * Runs the club screen as a state machine on the inherited state field: 0 is the menu, OPTION_WORK
 * a paid job, OPTION_BUY a company purchase and OPTION_LEAVE an exit to the canvas's STATE_FIELD.
 * paintState and handleKey both dispatch on state, and each option handler goes back to the menu
 * by setting state to 0. The job needs 4 action points, 100 stamina and 75 hunger, and pays money
 * based on player.computeScore(). The purchase costs 10000 money and sets the inherited company
 * fields to fixed values.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * 俱乐部屏幕类 - 处理工作、收购与离开的界面和逻辑
 */
public class WorkScreen extends CompanyScreen {
    // 菜单选项常量
    final int OPTION_WORK = 1; // 工作选项
    final int OPTION_BUY = 2;  // 收购公司选项
    final int OPTION_LEAVE = 3; // 离开选项
    
    // 菜单文本
    final String[] labels = {"工作", "收购", "离开"};
    /**
     * Indexed by menuIndex in paintMenu, so this array must match labels in length and order.
     */
    final String[] descriptions = {
        "至少需要智力100魅力75，工作一次消耗4小时",
        "收购归自己经营需要10000金钱",
        "离开到马路上去"
    };

    public WorkScreen(PlayerState player, GameMidlet game) {
        // These inherited fields are only assigned in this class; nothing here reads them.
        super(player, game);
        title = "俱乐部";
        cycleFactor = 21;
        managementBase = 1;
        techBase = 3;
        serviceBase = 4;
        promoBase = 2;
        scale = 2000;
        baseLimit = 8000;
    }

    /**
     * 绘制主菜单
     */
    public void paintMenu(Graphics g) {
        g.setColor(0x000000);
        g.drawString(title, 86, 12, Graphics.HCENTER | Graphics.TOP);

        // Buttons step 25 pixels down from y 40; the third option has its button at 90 and its
        // label at 92, drawn white when selected.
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

        // Arrow x follows frameCount parity: 80 or 79 for the right arrow, 87 or 88 for the left
        // one.
        if (midlet.canScrollUp()) {
            GameMidlet.drawRightArrow(g, 80 - frameCount % 2, 190);
        }
        if (midlet.canScrollDown()) {
            GameMidlet.drawLeftArrow(g, 87 + frameCount % 2, 190);
        }
        midlet.canvas.drawSoftKeys(g, "选择", "返回");
    }

    public void updateMenu() {
        // Nothing to do
    }

    /**
     * 处理菜单按键
     */
    public void handleMenuKey(int keyCode, int action) {
        // UP and DOWN move the selection with wrap-around, LEFT and RIGHT scroll, and FIRE and
        // KEY_SOFT_OK confirm the highlighted option.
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
                if (menuIndex == 0) { // 工作
                    state = OPTION_WORK;
                } else if (menuIndex == 1) { // 收购
                    state = OPTION_BUY;
                } else if (menuIndex == 2) { // 离开
                    state = OPTION_LEAVE;
                }
                break;

            // Goes straight to STATE_FIELD, the same target as the leave option, without
            // entering OPTION_LEAVE.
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
     * 绘制工作界面
     */
    public void paintWork(Graphics g) {
        g.setColor(0x000000);
        String msg = "";

        // The first failing requirement wins: with 4 action points, 120 stamina and 50 hunger,
        // message 2 is shown. Message 20 appears only when every check that handleWorkKey repeats
        // would pass.
        if (player.getActionPoints() < 4) {
            msg = MessageTable.getText(1);
        } else if (player.getStamina() < 100) {
            msg = MessageTable.getText(14);
        } else if (player.getHunger() < 75) {
            msg = MessageTable.getText(2);
        } else {
            msg = MessageTable.getText(20);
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
     * 更新工作界面
     */
    public void updateWork() {
        // Nothing to do
    }

    /**
     * 处理工作界面按键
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
                // FIRE and KEY_SOFT_OK attempt the work, and KEY_SOFT_BACK only goes back. The
                // requirements are checked again here instead of relying on what paintWork showed.
                if (action != MainCanvas.KEY_SOFT_BACK &&
                    player.getActionPoints() >= 4 &&
                    player.getStamina() >= 100 &&
                    player.getHunger() >= 75) {
                    player.setActionPoints(player.getActionPoints() - 4);
                    // Pay is computeScore() times 8 divided by 1000 in integer arithmetic. A score
                    // of 25000 adds 200, and any score below 125 adds nothing. The product is an
                    // int, so a score above 268435455 overflows before the division.
                    player.setMoney(player.computeScore() * 8 / 1000 + player.getMoney());
                }

                // All three keys return to the menu, whether or not the work was done.
                state = 0;
                break;

            default:
                // Don't recognize the input
                break;
        }
    }

    /**
     * 绘制收购界面
     */
    public void paintBuy(Graphics g) {
        g.setColor(0x000000);
        String msg = "";

        // Exactly 10000 is enough, matching the >= test in handleBuyKey.
        if (player.getMoney() < 10000) {
            msg = MessageTable.getText(19);
        } else {
            msg = MessageTable.getText(21);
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
     * 更新收购界面
     */
    public void updateBuy() {
        // Nothing to do
    }

    /**
     * 处理收购界面按键
     */
    public void handleBuyKey(int keyCode, int action) {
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
                // Each confirm with at least 10000 money pays again and resets the fields, so
                // repeated purchases are possible. Example: 12500 money leaves 2500.
                if (action != MainCanvas.KEY_SOFT_BACK && player.getMoney() >= 10000) {
                    player.setMoney(player.getMoney() - 10000);
                    // Clears inMainMenu, sets all four inherited levels to 250 and sets losingDays
                    // to 0.
                    inMainMenu = false;
                    managementLevel = 250;
                    techLevel = 250;
                    serviceLevel = 250;
                    promoLevel = 250;
                    losingDays = 0;
                }

                state = 0;
                break;

            default:
                // Don't recognize the input
                break;
        }
    }

    /**
     * 绘制离开界面
     */
    public void paintLeave(Graphics g) {
        // Only the soft keys are drawn. paintState calls updateLeave in the same pass, which sends
        // the canvas to STATE_FIELD and resets state, so this view lasts one paint.
        midlet.canvas.drawSoftKeys(g, "确定", "返回");
    }

    /**
     * 更新离开界面
     */
    public void updateLeave() {
        state = 0;
        midlet.canvas.state = MainCanvas.STATE_FIELD;
    }

    /**
     * 处理离开界面按键
     */
    public void handleLeaveKey(int keyCode, int action) {
        // Any key leaves the same way updateLeave does.
        state = 0;
        midlet.canvas.state = MainCanvas.STATE_FIELD;
    }

    /**
     * 绘制当前状态界面
     */
    public void paintState(Graphics g) {
        // Each state paints and then updates, so a change made by an update shows on the next
        // call; an unknown state draws nothing.
        switch (state) {
            case 0:
                paintMenu(g);
                updateMenu();
                break;

            case OPTION_WORK:
                paintWork(g);
                updateWork();
                break;

            case OPTION_BUY:
                paintBuy(g);
                updateBuy();
                break;

            case OPTION_LEAVE:
                paintLeave(g);
                updateLeave();
                break;

            default:
                break;
        }
    }

    /**
     * 按键处理
     */
    public void handleKey(int keyCode, int action) {
        // Key input for an unknown state is dropped.
        switch (state) {
            case 0:
                handleMenuKey(keyCode, action);
                break;

            case OPTION_WORK:
                handleWorkKey(keyCode, action);
                break;

            case OPTION_BUY:
                handleBuyKey(keyCode, action);
                break;

            case OPTION_LEAVE:
                handleLeaveKey(keyCode, action);
                break;

            default:
                break;
        }
    }
}
