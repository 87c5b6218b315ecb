/*
 * Runs a study screen as a state machine over the inherited state: 0 shows a four-entry menu, 1 to
 * 3 show a dialog for one training action, and 4 returns to the field. Each action's draw method
 * picks its message from the same checks its key handler applies before changing any value, so the
 * text tells whether confirming will work. Every action costs 4 action points. Dialog text is
 * looked up again on every repaint, since none of it is random.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class StudyScreen extends CompanyScreen
{
    /**
     * Values 1 to 4 match the states for the study, forge, demon and leave views.
     */
    final int optStudy;
    final int optForge;
    final int optDemon;
    final int optLeave;
    final String[] menuItems;
    /**
     * drawMenu indexes this by menuIndex, so it needs one entry per menu item.
     */
    final String[] menuDescriptions;

    public StudyScreen(PlayerState player, GameMidlet midlet)
    {
        super(player, midlet);
        optStudy = 1;
        optForge = 2;
        optDemon = 3;
        optLeave = 4;
        menuItems = (new String[] {
            "\u5B66\u4E60", "\u953B\u70BC", "\u9B54\u9B3C\u8BAD\u7EC3", "\u79BB\u5F00"
        });
        menuDescriptions = (new String[] {
            "\u589E\u52A0\u667A\u529B1\u70B9,\u4E00\u6B21\u6D88\u8017\u65F6\u95F44\u5C0F\u65F6", "\u589E\u52A0\u4F53\u529B1\u70B9,\u4E00\u6B21\u6D88\u8017\u65F6\u95F44\u5C0F\u65F6", "\u81F3\u5C11\u9700\u8981\u667A\u529B30\uFF0C\u4E00\u6B21\u6D88\u8017\u65F6\u95F44\u5C0F\u65F6\uFF0C\u4F53\u529B\u52A02\uFF0C\u667A\u529B\u52A01\uFF0C\u751F\u547D\u51CF2", "\u79BB\u5F00\u56DE\u9A6C\u8DEF"
        });
        title = "\u5927\u5B66";
    }

    public void drawMenu(Graphics g)
    {
        g.setColor(0);
        g.drawString(title, 86, 5, Graphics.HCENTER | Graphics.TOP);
        // Buttons stack 25 pixels apart from y 30, placing the four entries at 30, 55, 80 and 105,
        // above the panel at y 130.
        for(int i = 0; i < menuItems.length; i++)
        {
            UiImages.drawButton(g, 46, 30 + i * 25, 80, 20);
            if(menuIndex != i)
                g.setColor(0);
            else
                g.setColor(0xffffff);
            g.drawString(menuItems[i], 86, 32 + i * 25, Graphics.HCENTER | Graphics.TOP);
        }

        UiImages.drawPanel(g, 18, 130, 140, 53);
        g.setColor(0);
        midlet.drawLines(g, menuDescriptions[menuIndex], 22, 134, 132, 44);
        // frameCount % 2 shifts each arrow by one pixel on alternate frames: x 4 or 3 on one side,
        // 165 or 166 on the other.
        if(midlet.canScrollUp())
            GameMidlet.drawRightArrow(g, 4 - frameCount % 2, 158);
        if(midlet.canScrollDown())
            GameMidlet.drawLeftArrow(g, 165 + frameCount % 2, 158);
        midlet.canvas.drawSoftKeys(g, "\u9009\u62E9", "\u8FD4\u56DE");
        // Centered by offsetting 21 from half the canvas width, and drawn 10 pixels above the
        // bottom, after the soft keys.
        player.drawHpBar(g, midlet.canvas.getWidth() / 2 - 21, midlet.canvas.getHeight() - 10);
    }

    public void postMenuDraw()
    {
    }

    /**
     * UP and DOWN move the highlight with wraparound, LEFT and RIGHT scroll the description, FIRE
     * or KEY_SOFT_OK open the highlighted entry, and KEY_SOFT_BACK leaves the screen the same way the last entry
     * does.
     */
    public void handleMenuKey(int keyCode, int action)
    {
        switch(action)
        {
        case Canvas.LEFT:
            midlet.scrollUp();
            break;

        case Canvas.RIGHT:
            midlet.scrollDown();
            break;

        case Canvas.FIRE:
        case MainCanvas.KEY_SOFT_OK:
            // menuIndex 0 to 3 maps to state 1 to 4, so menuItems must stay in this order.
            if(menuIndex == 0)
            {
                state = 1;
            } else
            if(menuIndex == 1)
            {
                state = 2;
            } else
            if(menuIndex == 2)
            {
                state = 3;
            } else
            if(menuIndex == 3)
                state = 4;
            break;

        case MainCanvas.KEY_SOFT_BACK:
            state = 0;
            midlet.canvas.state = MainCanvas.STATE_FIELD;
            break;

        // With four entries, UP from 0 wraps to 3 and DOWN from 3 wraps to 0.
        case Canvas.UP:
            menuIndex--;
            if(menuIndex < 0)
                menuIndex = menuItems.length - 1;
            break;

        case Canvas.DOWN:
            menuIndex++;
            if(menuIndex > menuItems.length - 1)
                menuIndex = 0;
            break;
        }
    }

    /**
     * Study is gated by action points alone: below 4 shows message 1, otherwise message 9.
     */
    public void drawStudy(Graphics g)
    {
        g.setColor(0xffffff);
        String text = "";
        if(player.getActionPoints() < 4)
            text = MessageTable.getText(1);
        else
            text = MessageTable.getText(9);
        midlet.drawDialog(g, text);
        if(midlet.canScrollUp())
            GameMidlet.drawUpArrow(g, 80, 190);
        if(midlet.canScrollDown())
            GameMidlet.drawDownArrow(g, 80, 198);
        midlet.canvas.drawSoftKeys(g, "\u786E\u5B9A", "\u8FD4\u56DE");
    }

    public void postStudyDraw()
    {
    }

    /**
     * Every confirm code and back return to the menu. The stat change applies only on confirm with
     * at least 4 action points: 6 becomes 2, while 3 stays 3 and nothing changes.
     */
    public void handleStudyKey(int keyCode, int action)
    {
        switch(action)
        {
        case Canvas.UP:
            midlet.scrollUp();
            break;

        case Canvas.DOWN:
            midlet.scrollDown();
            break;

        case Canvas.FIRE:
        case MainCanvas.KEY_SOFT_OK:
        case MainCanvas.KEY_SOFT_BACK:
            if(action != MainCanvas.KEY_SOFT_BACK && player.getActionPoints() >= 4)
            {
                // On success 4 action points buy 1 stamina, and nothing else changes.
                player.setActionPoints(player.getActionPoints() - 4);
                player.setStamina(player.getStamina() + 1);
            }
            state = 0;
            break;
        }
    }
    /**
     * Uses the same action point gate as study and shows message 10 on success.
     */
    public void drawForge(Graphics g)
    {
        g.setColor(0xffffff);
        String text = "";
        if(player.getActionPoints() < 4)
            text = MessageTable.getText(1);
        else
            text = MessageTable.getText(10);
        midlet.drawDialog(g, text);
        if(midlet.canScrollUp())
            GameMidlet.drawUpArrow(g, 80, 190);
        if(midlet.canScrollDown())
            GameMidlet.drawDownArrow(g, 80, 198);
        midlet.canvas.drawSoftKeys(g, "\u786E\u5B9A", "\u8FD4\u56DE");
    }

    public void postForgeDraw()
    {
    }

    /**
     * Follows the rule of handleStudyKey but raises max energy instead of stamina, so 5 action
     * points become 1 and max energy rises by 1.
     */
    public void handleForgeKey(int keyCode, int action)
    {
        switch(action)
        {
        case Canvas.UP:
            midlet.scrollUp();
            break;

        case Canvas.DOWN:
            midlet.scrollDown();
            break;

        case Canvas.FIRE:
        case MainCanvas.KEY_SOFT_BACK:
        case MainCanvas.KEY_SOFT_OK:
            if(action != MainCanvas.KEY_SOFT_BACK && player.getActionPoints() >= 4)
            {
                player.setActionPoints(player.getActionPoints() - 4);
                player.setMaxEnergy(player.getMaxEnergy() + 1);
            }
            state = 0;
            break;
        }
    }
    /**
     * Checks run in the order action points, stamina, money, matching the handler's guard, so the
     * first missing requirement decides the message. With 4 points, stamina 20 and money 500,
     * message 14 is shown. When all pass it shows message 10, the same text as forge.
     */
    public void drawDemon(Graphics g)
    {
        g.setColor(0xffffff);
        String text = "";
        if(player.getActionPoints() < 4)
            text = MessageTable.getText(1);
        else
        if(player.getStamina() < 30)
            text = MessageTable.getText(14);
        else
        if(player.getMoney() < 100)
            text = MessageTable.getText(19);
        else
            text = MessageTable.getText(10);
        midlet.drawDialog(g, text);
        if(midlet.canScrollUp())
            GameMidlet.drawUpArrow(g, 80, 190);
        if(midlet.canScrollDown())
            GameMidlet.drawDownArrow(g, 80, 198);
        midlet.canvas.drawSoftKeys(g, "\u786E\u5B9A", "\u8FD4\u56DE");
    }

    public void postDemonDraw()
    {
    }

    public void handleDemonKey(int keyCode, int action)
    {
        switch(action)
        {
        case Canvas.UP:
            midlet.scrollUp();
            break;

        case Canvas.DOWN:
            midlet.scrollDown();
            break;

        case Canvas.FIRE:
        case MainCanvas.KEY_SOFT_BACK:
        case MainCanvas.KEY_SOFT_OK:
            // All three requirements must hold, on confirm. On success 4 action points and 100
            // money are spent, so 10 and 150 become 6 and 50.
            if(action != MainCanvas.KEY_SOFT_BACK && player.getActionPoints() >= 4 && player.getStamina() >= 30 && player.getMoney() >= 100)
            {
                // Each setter reads only its own value, so the order of these five updates does
                // not change the result.
                player.setActionPoints(player.getActionPoints() - 4);
                player.setMaxEnergy(player.getMaxEnergy() + 2);
                player.setStamina(player.getStamina() + 1);
                player.setEnergy(player.getEnergy() - 2);
                player.setMoney(player.getMoney() - 100);
            }
            state = 0;
            break;
        }
    }

    /**
     * Draws nothing, because postLeaveDraw leaves the screen on the same repaint.
     */
    public void drawLeave(Graphics g)
    {
    }

    public void postLeaveDraw()
    {
        // Resetting state before switching the canvas means the next visit starts on the menu.
        state = 0;
        midlet.canvas.state = MainCanvas.STATE_FIELD;
    }

    /**
     * Does the same as postLeaveDraw, for a key that arrives before the state 4 repaint.
     */
    public void handleLeaveKey(int keyCode, int action)
    {
        state = 0;
        midlet.canvas.state = MainCanvas.STATE_FIELD;
    }

    /**
     * Each view is drawn and then followed by its post hook, and only the leave hook changes
     * anything. A state outside 0 to 4 draws nothing.
     */
    public void paintState(Graphics g)
    {
        switch(state)
        {
        case 0:
            drawMenu(g);
            postMenuDraw();
            break;

        case 1:
            drawStudy(g);
            postStudyDraw();
            break;

        case 2:
            drawForge(g);
            postForgeDraw();
            break;

        case 3:
            drawDemon(g);
            postDemonDraw();
            break;

        case 4:
            drawLeave(g);
            postLeaveDraw();
            break;
        }
    }

    /**
     * Keys go to the handler for the current state. The handler changes only state and player
     * values, and drawing waits for the next paintState.
     */
    public void handleKey(int keyCode, int action)
    {
        switch(state)
        {
        case 0:
            handleMenuKey(keyCode, action);
            break;

        case 1:
            handleStudyKey(keyCode, action);
            break;

        case 2:
            handleForgeKey(keyCode, action);
            break;

        case 3:
            handleDemonKey(keyCode, action);
            break;

        case 4:
            handleLeaveKey(keyCode, action);
            break;
        }
    }
}
