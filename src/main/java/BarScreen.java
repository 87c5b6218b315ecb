/*
 * Runs a bar screen as a small state machine over the inherited state field: 0 shows a four-entry
 * menu, 1 to 3 show a dialog for one action before returning to 0, and 4 hands control back to the
 * field. paintState and handleKey both dispatch on state, so a key handler only changes state and
 * the next repaint draws the matching view. Each action checks the player's values twice, once to
 * pick the dialog text and again in the key handler before anything is spent. Flirt and brawl keep
 * their text in currentText until a menu confirm sets refreshText.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class BarScreen extends CompanyScreen
{
    /**
     * Values 1 to 4 match the states that paintState and handleKey dispatch on for the drink,
     * flirt, brawl and leave views.
     */
    final int optDrink;
    final int optFlirt;
    final int optBrawl;
    final int optLeave;
    final String[] menuItems;
    /**
     * drawMenu indexes this by menuIndex, whose range is bounded by menuItems.length, so it needs
     * an entry for each menu item.
     */
    final String[] menuDescriptions;
    /**
     * Set on every menu confirm and cleared by drawFlirt or drawBrawl once they have chosen
     * currentText, so a random pick stays fixed across repaints of one visit.
     */
    boolean refreshText;
    /**
     * Cached dialog text for the flirt and brawl views, kept between frames because part of it is
     * chosen at random.
     */
    String currentText;

    public BarScreen(PlayerState playerState, GameMidlet midlet)
    {
        super(playerState, midlet);
        optDrink = 1;
        optFlirt = 2;
        optBrawl = 3;
        optLeave = 4;
        menuItems = (new String[] {
            "\u559D\u9152", "\u642D\u8BAA", "\u6311\u8845", "\u79BB\u5F00"
        });
        menuDescriptions = (new String[] {
            "\u559D\u9152\u4E00\u6B21\u6D88\u8017\u91D1\u94B120 \u65F6\u95F44\u5C0F\u65F6\uFF0C\u9B45\u529B\u52A01\uFF0C\u751F\u547D\u51CF1   ", "\u642D\u8BAA\u9700\u8981\u9B45\u529B50\uFF0C\u4E00\u6B21\u6D88\u8017\u65F6\u95F42\u5C0F\u65F6\uFF0C\u751F\u547D\u51CF2\uFF0C\u4E0D\u8FC7\u6709\u60CA\u559C\u54E6\u3002   ", "\u6311\u8845\u6253\u67B6\u95F9\u4E8B\uFF0C\u4E00\u6B21\u6D88\u80174\u5C0F\u65F6\uFF0C\u9B45\u529B\u589E\u52A02\uFF0C\u751F\u547D\u51CF\u5C113\u3002   ", "\u79BB\u5F00\u56DE\u9A6C\u8DEF"
        });
        refreshText = true;
        currentText = "";
        title = "\u9152\u5427";
    }

    public void drawMenu(Graphics g)
    {
        g.setColor(0);
        g.drawString(title, 86, 5, Graphics.HCENTER | Graphics.TOP);
        // Buttons stack 25 pixels apart from y 30, so the four entries sit at 30, 55, 80 and 105
        // and end above the description panel at y 130.
        for(int i = 0; i < menuItems.length; i++)
        {
            UiImages.drawButton(g, 46, 30 + i * 25, 80, 20);
            // The highlighted entry gets white text over its button, and the others stay black.
            if(menuIndex != i)
                g.setColor(0);
            else
                g.setColor(0xffffff);
            g.drawString(menuItems[i], 86, 32 + i * 25, Graphics.HCENTER | Graphics.TOP);
        }

        UiImages.drawPanel(g, 18, 130, 140, 53);
        g.setColor(0);
        // Only the highlighted entry's description is drawn inside the panel. The scroll arrows
        // below ask the midlet whether it can scroll.
        midlet.drawLines(g, menuDescriptions[menuIndex], 22, 134, 130, 44);
        // frameCount % 2 is 0 or 1, so this arrow's x flips between 4 and 3 and the other's
        // between 165 and 166, a one-pixel blink.
        if(midlet.canScrollUp())
            GameMidlet.drawRightArrow(g, 4 - frameCount % 2, 158);
        if(midlet.canScrollDown())
            GameMidlet.drawLeftArrow(g, 165 + frameCount % 2, 158);
        // Centered by offsetting 21 from half the canvas width; on a 176-pixel-wide canvas that is
        // x 67, drawn 10 pixels above the bottom edge.
        player.drawHpBar(g, midlet.canvas.getWidth() / 2 - 21, midlet.canvas.getHeight() - 10);
        midlet.canvas.drawSoftKeys(g, "\u9009\u62E9", "\u8FD4\u56DE");
    }

    public void postMenuDraw()
    {
    }

    public void handleMenuKey(int keyCode, int action)
    {
        // LEFT and RIGHT scroll the description instead of moving the highlight. UP and DOWN move
        // the highlight with wraparound.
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
            // Rearmed before entering any action, so flirt and brawl pick fresh text on their
            // first draw of this visit.
            refreshText = true;
            // menuIndex 0 to 3 maps to state 1 to 4, so the order of menuItems must follow these
            // states.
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

        // state is reset first, so the next visit opens on the menu, and then the canvas switches
        // to the field view.
        case MainCanvas.KEY_SOFT_BACK:
            state = 0;
            midlet.canvas.state = MainCanvas.STATE_FIELD;
            break;

        case Canvas.UP:
            // With four entries, UP from 0 wraps to 3 and DOWN from 3 wraps to 0.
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
     * Text is recomputed on every repaint because nothing here is random. The checks follow the
     * handler's guard and test action points first, so 3 points and 10 money still shows message
     * 1.
     */
    public void drawDrink(Graphics g)
    {
        g.setColor(0);
        String text = "";
        if(player.getActionPoints() < 4)
            text = MessageTable.getText(1);
        else
        if(player.getMoney() < 20)
            text = MessageTable.getText(19);
        else
            text = MessageTable.getText(8);
        // UP and DOWN in handleDrinkKey scroll this dialog, and the arrows at y 190 and 198 show
        // which directions are available.
        midlet.drawDialog(g, text);
        if(midlet.canScrollUp())
            GameMidlet.drawUpArrow(g, 80, 190);
        if(midlet.canScrollDown())
            GameMidlet.drawDownArrow(g, 80, 198);
        midlet.canvas.drawSoftKeys(g, "\u786E\u5B9A", "\u8FD4\u56DE");
    }

    public void postDrinkDraw()
    {
    }

    public void handleDrinkKey(int keyCode, int action)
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
            // Success spends 4 action points and 20 money, so 5 and 25 become 1 and 5. Confirming
            // returns to the menu either way; back only returns.
            if(action != MainCanvas.KEY_SOFT_BACK && player.getActionPoints() >= 4 && player.getMoney() >= 20)
            {
                player.setActionPoints(player.getActionPoints() - 4);
                player.setHunger(player.getHunger() + 1);
                player.setMoney(player.getMoney() - 20);
                player.setEnergy(player.getEnergy() - 1);
            }
            state = 0;
            break;
        }
    }

    /**
     * Text is chosen only while refreshText is set, so the random choice made on entry stays the
     * same while the dialog is scrolled and redrawn.
     */
    public void drawFlirt(Graphics g)
    {
        g.setColor(0);
        if(refreshText)
        {
            if(player.getActionPoints() < 2)
                currentText = MessageTable.getText(1);
            else
            if(player.getHunger() < 50)
                currentText = MessageTable.getText(2);
            else
            {
                // The defaults 3 and 4 cover hunger from 50 to 74. Each higher band fixes both
                // bounds, so hunger 80 falls in the 75 band and randomRange is called with 5 and
                // 5.
                int min = 3;
                int max = 4;
                // Bands are tested from the top down, so each hunger value lands in the highest
                // band it reaches.
                if(player.getHunger() >= 125)
                {
                    min = 7;
                    max = 7;
                } else
                if(player.getHunger() >= 100)
                {
                    min = 6;
                    max = 6;
                } else
                if(player.getHunger() >= 75)
                {
                    min = 5;
                    max = 5;
                } else
                if(player.getHunger() >= 50)
                {
                    min = 3;
                    max = 4;
                }
                currentText = MessageTable.getText(GameMidlet.randomRange(min, max));
            }
            // Cleared after the text is chosen, so later frames reuse currentText until the next
            // menu confirm.
            refreshText = false;
        }
        midlet.drawDialog(g, currentText);
        if(midlet.canScrollUp())
            GameMidlet.drawUpArrow(g, 80, 190);
        if(midlet.canScrollDown())
            GameMidlet.drawDownArrow(g, 80, 198);
        midlet.canvas.drawSoftKeys(g, "\u786E\u5B9A", "\u8FD4\u56DE");
    }

    public void postFlirtDraw()
    {
    }

    public void handleFlirtKey(int keyCode, int action)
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
            // Costs 2 action points, half of what the other entries cost. Nothing is spent when
            // either requirement fails, or on back.
            if(action != MainCanvas.KEY_SOFT_BACK && player.getActionPoints() >= 2 && player.getHunger() >= 50)
            {
                player.setActionPoints(player.getActionPoints() - 2);
                player.setEnergy(player.getEnergy() - 2);
            }
            state = 0;
            break;
        }
    }

    /**
     * With at least 4 action points, three messages are joined with ^: one picked by
     * randomRange(11, 12), then message 8, then message 15.
     */
    public void drawBrawl(Graphics g)
    {
        g.setColor(0);
        if(refreshText)
        {
            if(player.getActionPoints() < 4)
            {
                currentText = MessageTable.getText(1);
            } else
            {
                currentText = MessageTable.getText(GameMidlet.randomRange(11, 12));
                currentText += "^" + MessageTable.getText(8);
                currentText += "^" + MessageTable.getText(15);
            }
            refreshText = false;
        }
        midlet.drawDialog(g, currentText);
        if(midlet.canScrollUp())
            GameMidlet.drawUpArrow(g, 80, 190);
        if(midlet.canScrollDown())
            GameMidlet.drawDownArrow(g, 80, 198);
        midlet.canvas.drawSoftKeys(g, "\u786E\u5B9A", "\u8FD4\u56DE");
    }

    public void postBrawlDraw()
    {
    }

    public void handleBrawlKey(int keyCode, int action)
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
            // Brawl needs only action points. On confirm with 6 points, points become 2, hunger
            // rises by 2 and energy falls by 3.
            if(action != MainCanvas.KEY_SOFT_BACK && player.getActionPoints() >= 4)
            {
                player.setActionPoints(player.getActionPoints() - 4);
                player.setHunger(player.getHunger() + 2);
                player.setEnergy(player.getEnergy() - 3);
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
        // Resetting to 0 before switching the canvas means the next visit starts on the menu.
        state = 0;
        midlet.canvas.state = MainCanvas.STATE_FIELD;
    }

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
            drawDrink(g);
            postDrinkDraw();
            break;

        case 2:
            drawFlirt(g);
            postFlirtDraw();
            break;

        case 3:
            drawBrawl(g);
            postBrawlDraw();
            break;

        case 4:
            drawLeave(g);
            postLeaveDraw();
            break;
        }
    }

    /**
     * Keys go to the handler for the current state. Handlers only change state and player values,
     * and the result appears at the next paintState.
     */
    public void handleKey(int keyCode, int action)
    {
        switch(state)
        {
        case 0:
            handleMenuKey(keyCode, action);
            break;

        case 1:
            handleDrinkKey(keyCode, action);
            break;

        case 2:
            handleFlirtKey(keyCode, action);
            break;

        case 3:
            handleBrawlKey(keyCode, action);
            break;

        case 4:
            handleLeaveKey(keyCode, action);
            break;
        }
    }
}
