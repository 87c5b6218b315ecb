/*
 * Runs the bank location as a small state machine on top of CompanyScreen. State 0 shows a
 * three-item menu. States 1, 2 and 3 show the work confirmation, the acquisition confirmation and
 * an immediate return to the field. paintState and handleKey both branch on the shared state
 * field, so a key handler changes screens by assigning state and the next paint draws the matching
 * view. Work costs 4 action points and adds a hundredth of the player's score to their money.
 * Acquisition costs 20000 money and resets the company's four levels to 250.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class BankScreen extends CompanyScreen
{
    /**
     * State codes for the sub-screens. Each is one more than its entry's position in menuLabels,
     * and 0 means the menu. Because they are final and have constant initializers, paintState and
     * handleKey can use them as case labels.
     */
    final int workIndex = 1;
    final int acquireIndex = 2;
    final int leaveIndex = 3;
    final String [] menuLabels = {"工作", "收购", "离开"};
    /**
     * Parallel to menuLabels: menuIndex picks which text appears in the lower panel.
     */
    final String [] menuDescriptions = {"需要智力至少120魅力90体力75，工作一次消耗4小时时间", "收购归自己经营需要20000", "离开回马路"};

    public BankScreen(PlayerState player, GameMidlet midlet)
    {
        super(player, midlet);
        title = "银行";
        // Per-location tuning values read by the CompanyScreen base.
        cycleFactor = 12;
        managementBase = 2;
        techBase = 3;
        serviceBase = 3;
        promoBase = 2;
        scale = 2000;
        baseLimit = 10000;
    }

    public void paintMenu(Graphics g)
    {
        g.setColor(0x00000000);
        g.drawString(title, 86, 12, Graphics.HCENTER | Graphics.TOP);

        // Buttons are stacked 25 pixels apart starting at y 40, so item 2 sits at y 90. The
        // selected label is drawn white and the others black.
        for (int i = 0; i < menuLabels.length; i++)
        {
            UiImages.drawButton(g, 46, 40 + 25 * i, 80, 20);
            
            if (menuIndex == i)
            {
                g.setColor(0x00ffffff);
            }
            else
            {
                g.setColor(0x00000000);
            }            
            g.drawString(menuLabels[i], 86, 42 + 25 * i, Graphics.HCENTER | Graphics.TOP);
        }
        // Panel below the buttons, where midlet.drawLines draws the description of the selected
        // item.
        UiImages.drawPanel(g, 18, 130, 140, 53);
        g.setColor(0x00000000);
        midlet.drawLines
        (
            g, 
            menuDescriptions[menuIndex],
            18 + 4,
            134,
            132,
            44
        );

        // frameCount % 2 alternates between 0 and 1, so each scroll hint shifts by one pixel
        // whenever frameCount changes parity.
        if(midlet.canScrollUp()) GameMidlet.drawRightArrow(g, 80 - frameCount % 2, 190);
        if(midlet.canScrollDown()) GameMidlet.drawLeftArrow(g, 87 + frameCount % 2, 190);
        midlet.canvas.drawSoftKeys(g, "选择", "返回");
    }

    public void afterMenuPaint()
    {

    }
    
    /**
     * UP and DOWN move the selection with wrap-around, and LEFT and RIGHT scroll the description.
     * FIRE and KEY_SOFT_OK open the selected item. KEY_SOFT_BACK resets the state and sets the
     * canvas state to STATE_FIELD.
     */
    public void handleMenuKey(int keyCode, int action)
    {
        switch(action)
        {
        case Canvas.UP:
            menuIndex--;
            if (menuIndex < 0)
            {
                menuIndex = menuLabels.length - 1;
            }
            break;
        case Canvas.LEFT: midlet.scrollUp(); break;
        case Canvas.RIGHT: midlet.scrollDown(); break;
        case Canvas.DOWN:
            menuIndex++;
            if (menuIndex > menuLabels.length - 1)
            {
                menuIndex = 0;
            }
            break;
        case Canvas.FIRE:
        case MainCanvas.KEY_SOFT_OK:
            // Maps the 0-based menu position to its 1-based state code. For example, menuIndex 1
            // matches acquireIndex - 1 and opens state 2.
            if (menuIndex == workIndex - 1)
            {
                state = workIndex;
            }
            else if (menuIndex == acquireIndex - 1)
            {
                state = acquireIndex;
            }
            else if (menuIndex == leaveIndex - 1)
            {
                state = leaveIndex;
            }
            break;
        case MainCanvas.KEY_SOFT_BACK:
            // Resetting to the menu first means the next visit to this screen starts at the menu.
            state = 0;
            midlet.canvas.state = MainCanvas.STATE_FIELD;
            break;
        }
    }

    public void paintWorkConfirm(Graphics g)
    {
        g.setColor(0x00000000);
        String str = "";
        // The checks run in a fixed order, and only the first failing one supplies the message.
        // handleWorkKey gates the work on the same four thresholds, so message 20 appears exactly
        // when confirming would succeed.
        if (player.getActionPoints() < 4)
        {
            str = MessageTable.getText(1);
        }
        else if (player.getStamina() < 120)
        {
            str = MessageTable.getText(14);
        }
        else if (player.getHunger() < 90)
        {
            str = MessageTable.getText(2);
        }
        else if (player.getMaxEnergy() < 75)
        {
            str = MessageTable.getText(13);
        }
        else 
        {
            str = MessageTable.getText(20);
        }
        
        midlet.drawDialog(g, str);
        if(midlet.canScrollUp()) GameMidlet.drawUpArrow(g, 80, 190);
        if(midlet.canScrollDown()) GameMidlet.drawDownArrow(g, 80, 198);
        midlet.canvas.drawSoftKeys(g, "确定", "返回");
    }

    public void afterWorkPaint()
    {

    }
    
    public void handleWorkKey(int keyCode, int action)
    {
        switch(action)
        {
        case Canvas.UP: midlet.scrollUp(); break;
        case Canvas.DOWN: midlet.scrollDown(); break;
        case Canvas.FIRE:
        case MainCanvas.KEY_SOFT_OK:
        case MainCanvas.KEY_SOFT_BACK:
            // Work is applied only on confirm, when every threshold holds. Either way, the screen
            // returns to the menu.
            if (action != MainCanvas.KEY_SOFT_BACK && player.getActionPoints() >= 4 && player.getStamina() >= 120 
            && player.getHunger() >= 90 && player.getMaxEnergy() >= 75)
            {
                // Net effect is a cost of 4 action points: with 10 points, 4 + 10 - 8 leaves 6.
                player.setActionPoints(4 + player.getActionPoints() - 8);
                // Pay is one hundredth of the score, using integer division. A score of 5000 adds
                // 5000 * 10 / 1000 = 50, and any score below 100 adds nothing.
                player.setMoney(player.computeScore() * 10 / 1000 + player.getMoney());
            }
            state = 0;
            break;
        }
    }
    
    public void paintAcquireConfirm(Graphics g)
    {
        g.setColor(0x00000000);
        String str = "";
        // Uses the same 20000 threshold as handleAcquireKey, so message 21 marks a purchase that
        // confirming would complete.
        if (player.getMoney() < 20000)
        {
            str = MessageTable.getText(19);
        }
        else 
        {
            str = MessageTable.getText(21);
        }
        
        midlet.drawDialog(g, str);

        if(midlet.canScrollUp()) GameMidlet.drawUpArrow(g, 80, 190);
        if(midlet.canScrollDown()) GameMidlet.drawDownArrow(g, 80, 198);
        midlet.canvas.drawSoftKeys(g, "确定", "返回");
    }

    public void afterAcquirePaint()
    {

    }

    public void handleAcquireKey(int keyCode, int action)
    {
        switch(action)
        {
        case Canvas.UP: midlet.scrollUp(); break;
        case Canvas.DOWN: midlet.scrollDown(); break;
        case Canvas.FIRE:
        case MainCanvas.KEY_SOFT_OK:
        case MainCanvas.KEY_SOFT_BACK:
            // The price is deducted only on confirm and when fully covered, so this purchase never
            // leaves money below zero.
            if (action != MainCanvas.KEY_SOFT_BACK && player.getMoney() >= 20000)
            {
                player.setMoney(player.getMoney() - 20000);
                // After a purchase, the shared company fields restart from fixed values:
                // losingDays goes to 0 and all four levels go to 250.
                inMainMenu = false;
                losingDays = 0;
                managementLevel = promoLevel = techLevel = serviceLevel = 250;
            }
            state = 0;
            break;
        }
    }

    public void paintLeave(Graphics g)
    {
    }

    /**
     * The leave state draws nothing. On its first paint this hook returns to state 0 and requests
     * STATE_FIELD, without waiting for a key.
     */
    public void afterLeavePaint()
    {
        // Resetting state means the next visit opens at the menu, so the leave state never waits
        // for input.
        state = 0;
        midlet.canvas.state = MainCanvas.STATE_FIELD;
    }

    public void handleLeaveKey(int keyCode, int action)
    {
        // Runs only if a key arrives before the leave state's first paint, and exits the same way.
        state = 0;
        midlet.canvas.state = MainCanvas.STATE_FIELD;
    }

    public void paintState(Graphics g)
    {
        // A state outside 0 to 3 paints nothing.
        switch(state)
        {
        case 0: paintMenu(g); afterMenuPaint(); break;
        case workIndex: paintWorkConfirm(g); afterWorkPaint(); break;
        case acquireIndex: paintAcquireConfirm(g); afterAcquirePaint(); break;
        case leaveIndex: paintLeave(g); afterLeavePaint(); break;
        }
    }
    
    public void handleKey(int keyCode, int action)
    {
        // Keys that arrive in a state outside 0 to 3 are ignored.
        switch(state)
        {
        case 0: handleMenuKey(keyCode, action); break;
        case workIndex: handleWorkKey(keyCode, action); break;
        case acquireIndex: handleAcquireKey(keyCode, action); break;
        case leaveIndex: handleLeaveKey(keyCode, action); break;
        }
    }
}
