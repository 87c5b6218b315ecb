/*
 * Runs a three-option venue screen on top of CompanyScreen: a menu to work, buy or leave, plus one
 * dialog mode per option. The inherited `state` field selects the mode, and both paintState and
 * handleKey dispatch on it, so each mode has a paint method, an after-paint hook and a key
 * handler. Picking a menu entry only changes `state`. The effects on PlayerState (spending action
 * points, earning or paying money, taking over the business) happen in the dialog key handlers.
 * Leaving hands control back to the canvas by setting it to STATE_FIELD.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class ActionMenuScreen extends CompanyScreen {
    /**
     * Mode values stored in the inherited `state`; 0 is the menu, and each option equals its menu
     * index plus one.
     */
    final int OPTION_WORK = 1;
    final int OPTION_BUY = 2;
    final int OPTION_LEAVE = 3;

    /**
     * Parallel arrays indexed by `menuIndex`; the three entries line up with the OPTION_
     * constants.
     */
    final String[] menuLabels = { "工作", "收购", "离开" };
    final String[] menuDescriptions = {
        "至少需要魅力75，工作一次消耗4小时时间",
        "收购归自己经营需要8000金钱",
        "离开回到马路上"
    };

    /**
     * Sets the title and the inherited tuning values for this venue.
     */
    public ActionMenuScreen(PlayerState player, GameMidlet midlet) {
        super(player, midlet);
        title = "娱乐吧";
        cycleFactor = 15;
        managementBase = 2;
        techBase = 1;
        serviceBase = 5;
        promoBase = 2;
        scale = 1000;
        baseLimit = 4000;
    }

    public void paintMenu(Graphics g) {
        g.setColor(0);
        g.drawString(title, 86, 12, Graphics.HCENTER | Graphics.TOP);
        for (int i = 0; i < menuLabels.length; i++) {
            // Buttons sit 25 pixels apart from y=40, so index 2 is drawn at y=90; the selected
            // entry's label is white and the others are black.
            UiImages.drawButton(g, 46, 40 + 25 * i, 80, 20);
            if (menuIndex != i)
                g.setColor(0);
            else
                g.setColor(0xFFFFFF);
            g.drawString(menuLabels[i], 86, 42 + 25 * i, Graphics.HCENTER | Graphics.TOP);
        }
        UiImages.drawPanel(g, 18, 130, 140, 53);
        g.setColor(0);
        // Shows the description of the highlighted entry; menuIndex stays within 0..2 because
        // handleMenuKey wraps it.
        midlet.drawLines(g, menuDescriptions[menuIndex], 22, 134, 132, 44);
        if (midlet.canScrollUp())
            GameMidlet.drawRightArrow(g, 80 - frameCount % 2, 190);
        if (midlet.canScrollDown())
            GameMidlet.drawLeftArrow(g, 87 + frameCount % 2, 190);
        midlet.canvas.drawSoftKeys(g, "选择", "返回");
    }

    public void afterPaintMenu() {}

    public void handleMenuKey(int keyCode, int action) {
        switch (action) {
        case Canvas.UP:
            // Up and down wrap around: up from 0 goes to 2, and down from 2 goes to 0.
            menuIndex--;
            if (menuIndex < 0)
                menuIndex = menuLabels.length - 1;
            break;
        case Canvas.DOWN:
            menuIndex++;
            if (menuIndex > menuLabels.length - 1)
                menuIndex = 0;
            break;
        // KEY_SOFT_OK is handled exactly like FIRE.
        case Canvas.FIRE: case MainCanvas.KEY_SOFT_OK:
            if (menuIndex == 0)
                state = OPTION_WORK;
            else if (menuIndex == 1)
                state = OPTION_BUY;
            else if (menuIndex == 2)
                state = OPTION_LEAVE;
            break;
        case MainCanvas.KEY_SOFT_BACK:
            // back out of this screen
            state = 0;
            midlet.canvas.state = MainCanvas.STATE_FIELD;
            break;
        case Canvas.LEFT:
            // Left and right page the description text drawn by drawLines.
            midlet.scrollUp();
            break;
        case Canvas.RIGHT:
            midlet.scrollDown();
            break;
        }
    }

    public void paintWork(Graphics g) {
        g.setColor(0);
        String text = "";
        // Checks run in the same order and with the same limits as handleWorkKey, so the message
        // always matches what confirming will do: too few action points first, then a hunger value
        // below 75.
        if (player.getActionPoints() < 4)
            text = MessageTable.getText(1);
        else if (player.getHunger() < 75)
            text = MessageTable.getText(2);
        else
            text = MessageTable.getText(20);
        midlet.drawDialog(g, text);
        if (midlet.canScrollUp())
            GameMidlet.drawUpArrow(g, 80, 190);
        if (midlet.canScrollDown())
            GameMidlet.drawDownArrow(g, 80, 198);
        midlet.canvas.drawSoftKeys(g, "确定", "返回");
    }

    public void afterPaintWork() {}

    public void handleWorkKey(int keyCode, int action) {
        switch (action) {
        case Canvas.UP:
            midlet.scrollUp();
            break;
        case Canvas.DOWN:
            midlet.scrollDown();
            break;
        // Any confirm or back key closes the dialog. Work is applied only on confirm, when both
        // checks pass.
        case Canvas.FIRE: case MainCanvas.KEY_SOFT_OK: case MainCanvas.KEY_SOFT_BACK:
            if (action == MainCanvas.KEY_SOFT_BACK || player.getActionPoints() < 4 || player.getHunger() < 75) {
                state = 0;
                break;
            }
            // With hunger 75, stamina 10 and maxEnergy 10, computeScore gives 95000/9 - 2000 =
            // 8555, so one shift pays 8555*5/1000 = 42; at the 50000 score cap it pays 250.
            player.setActionPoints(player.getActionPoints() - 4);
            int money = player.computeScore() * 5 / 1000;
            player.setMoney(money + player.getMoney());
            state = 0;
            break;
        }
    }

    public void paintBuy(Graphics g) {
        g.setColor(0);
        String text = "";
        // Same 8000 threshold as handleBuyKey, so the text matches whether a confirm will buy.
        if (player.getMoney() < 8000)
            text = MessageTable.getText(19);
        else
            text = MessageTable.getText(21);
        midlet.drawDialog(g, text);
        if (midlet.canScrollUp())
            GameMidlet.drawUpArrow(g, 80, 190);
        if (midlet.canScrollDown())
            GameMidlet.drawDownArrow(g, 80, 198);
        midlet.canvas.drawSoftKeys(g, "确定", "返回");
    }

    public void afterPaintBuy() {}

    public void handleBuyKey(int keyCode, int action) {
        switch (action) {
        case Canvas.UP:
            midlet.scrollUp();
            break;
        case Canvas.DOWN:
            midlet.scrollDown();
            break;
        case Canvas.FIRE: case MainCanvas.KEY_SOFT_OK: case MainCanvas.KEY_SOFT_BACK:
            // Money is deducted only on confirm and when affordable; otherwise the dialog just
            // closes. A purchase sets all four inherited levels to 500 and clears `inMainMenu`.
            if (action != MainCanvas.KEY_SOFT_BACK && player.getMoney() >= 8000) {
                player.setMoney(player.getMoney() - 8000);
                inMainMenu = false;
                managementLevel = 500;
                techLevel = 500;
                serviceLevel = 500;
                promoLevel = 500;
                // The inherited losingDays counter is reset as well.
                losingDays = 0;
            }
            state = 0;
            break;
        }
    }

    public void paintLeave(Graphics g) { }

    /**
     * Leave has no dialog: the first paint in this mode returns the screen to the menu state and
     * switches the canvas to the field, so the player leaves without another key press.
     */
    public void afterPaintLeave() {
        state = 0;
        midlet.canvas.state = MainCanvas.STATE_FIELD;
    }

    /**
     * Covers a key that arrives before that paint; the result is the same.
     */
    public void handleLeaveKey(int keyCode, int action) {
        state = 0;
        midlet.canvas.state = MainCanvas.STATE_FIELD;
    }

    /**
     * A state outside 0..3 paints nothing; each after-paint hook runs right after its paint.
     */
    public void paintState(Graphics g) {
        switch (state) {
        case 0:
            paintMenu(g);
            afterPaintMenu();
            break;
        case OPTION_WORK:
            paintWork(g);
            afterPaintWork();
            break;
        case OPTION_BUY:
            paintBuy(g);
            afterPaintBuy();
            break;
        case OPTION_LEAVE:
            paintLeave(g);
            afterPaintLeave();
            break;
        }
    }

    /**
     * Routes keys by the same `state` value as paintState, so a mode change made in a handler
     * applies to the next paint and key.
     */
    public void handleKey(int keyCode, int action) {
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
        }
    }
}
