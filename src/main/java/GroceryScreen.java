/*
 * Runs the grocery location as the same four-state machine used for company locations. State 0 is
 * a three-item menu, and states 1 to 3 are work confirmation, acquisition confirmation and
 * leaving. The shared state field links paintState and handleKey: handlers assign it and the next
 * paint shows the matching view. Work requires 2 action points and a max energy of 20, and it pays
 * a thousandth of the score. Acquisition costs 2000 and sets the four company levels to 125.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class GroceryScreen extends CompanyScreen
{
    /**
     * State codes one above each menu position, with 0 reserved for the menu. As constant finals
     * they work as switch case labels.
     */
    final int workIndex = 1;
    final int acquireIndex = 2;
    final int leaveIndex = 3;
    final String [] menuLabels = {"工作", "收购", "离开"};
    final String [] menuDescriptions = {"至少需要体力20，工作一次消耗2小时时间", "收购归自己经营需要2000金钱", "离开回马路"};

    public GroceryScreen(PlayerState player, GameMidlet midlet)
    {
        super(player, midlet);
        title = "杂货店";
        // Tuning values for the shared company logic, smaller here than the bank's: scale 500 and
        // baseLimit 1000.
        cycleFactor = 6;
        managementBase = 2;
        techBase = 2;
        serviceBase = 3;
        promoBase = 3;
        scale = 500;
        baseLimit = 1000;
    }

    public void paintMenu(Graphics g)
    {
        g.setColor(0x00000000);
        g.drawString(title, 86, 12, Graphics.HCENTER | Graphics.TOP);

        for (int i = 0; i < menuLabels.length; i++)
        {
            // Buttons step down 25 pixels from y 40. The highlighted label is drawn white on its
            // button.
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

        // The frameCount parity moves each hint arrow by one pixel between frames of opposite
        // parity.
        if(midlet.canScrollUp()) GameMidlet.drawRightArrow(g, 80 - frameCount % 2, 190);
        if(midlet.canScrollDown()) GameMidlet.drawLeftArrow(g, 87 + frameCount % 2, 190);
        midlet.canvas.drawSoftKeys(g, "选择", "返回");
    }

    public void afterMenuPaint()
    {

    }
    
    /**
     * UP and DOWN wrap the selection, LEFT and RIGHT scroll, FIRE and KEY_SOFT_OK open the item,
     * and KEY_SOFT_BACK requests STATE_FIELD.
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
            // Converts the 0-based selection to its state code. For example, menuIndex 2 gives
            // leaveIndex, which is 3.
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
            // State goes back to 0 so that re-entering this screen shows the menu.
            state = 0;
            midlet.canvas.state = MainCanvas.STATE_FIELD;
            break;
        }
    }

    public void paintWorkConfirm(Graphics g)
    {
        // The confirmation dialogs here set white as the colour, while the menu text is drawn in
        // black.
        g.setColor(0x00ffffff);
        String str = "";
        // The action-point check comes before the energy check, so with too little of both, only
        // message 1 is shown. These two checks match the gate in handleWorkKey.
        if (player.getActionPoints() < 2)
        {
            str = MessageTable.getText(1);
        }
        else if (player.getMaxEnergy() < 20)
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
            // Work is applied only on confirm, when both checks hold. The state returns to the menu
            // either way.
            if (action != MainCanvas.KEY_SOFT_BACK && player.getActionPoints() >= 2 && player.getMaxEnergy() >= 20)
            {
                // Costs 2 action points: 5 becomes 3.
                player.setActionPoints(player.getActionPoints() - 2);
                // Pay is the score divided by 1000, rounded down. A score of 2500 adds 2, and any
                // score below 1000 adds nothing.
                player.setMoney(player.computeScore() * 1 / 1000 + player.getMoney());
            }
            state = 0;
            break;
        }
    }
    
    public void paintAcquireConfirm(Graphics g)
    {
        g.setColor(0x00ffffff);
        String str = "";
        // Same 2000 threshold as handleAcquireKey, so message 21 appears only when the purchase
        // would go through.
        if (player.getMoney() < 2000)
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
            // The price of 2000 is taken only on confirm, when money covers it in full.
            if (action != MainCanvas.KEY_SOFT_BACK && player.getMoney() >= 2000)
            {
                player.setMoney(player.getMoney() - 2000);
                // After the purchase, all four company levels start at 125 and losingDays is
                // cleared.
                inMainMenu = false;
                managementLevel = promoLevel = techLevel = serviceLevel = 125;
                losingDays = 0;
            }
            state = 0;
            break;
        }
    }

    public void paintLeave(Graphics g)
    {
    }

    /**
     * The leave state exits to STATE_FIELD on its first paint.
     */
    public void afterLeavePaint()
    {
        // The leave state draws nothing and resets to the menu state before returning to the
        // field.
        state = 0;
        midlet.canvas.state = MainCanvas.STATE_FIELD;
    }

    public void handleLeaveKey(int keyCode, int action)
    {
        // Covers a key pressed before the first leave paint, with the same exit.
        state = 0;
        midlet.canvas.state = MainCanvas.STATE_FIELD;
    }

    public void paintState(Graphics g)
    {
        // A state value outside 0 to 3 leaves the screen unpainted.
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
        // A state value outside 0 to 3 drops the key.
        switch(state)
        {
        case 0: handleMenuKey(keyCode, action); break;
        case workIndex: handleWorkKey(keyCode, action); break;
        case acquireIndex: handleAcquireKey(keyCode, action); break;
        case leaveIndex: handleLeaveKey(keyCode, action); break;
        }
    }
}
