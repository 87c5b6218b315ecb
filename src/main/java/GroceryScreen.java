import javax.microedition.lcdui.Graphics;

/**
 * Grocery variant of CompanyScreen, using the same state machine as the bank: 0 menu, 1 work, 2
 * acquire, 3 leave.
 */
public class GroceryScreen extends CompanyScreen
{
    /**
     * These indices are 1-based and are compared against the 0-based menuIndex minus one.
     */
    final int workIndex = 1;
    final int acquireIndex = 2;
    final int leaveIndex = 3;
    final String [] menuLabels = {"工作", "收购", "离开"};
    /**
     * Entries are read with menuIndex and must match menuLabels in length.
     */
    final String [] menuDescriptions = {"至少需要体力20，工作一次消耗2小时时间", "收购归自己经营需要2000金钱", "离开回马路"};

    public GroceryScreen(PlayerState ps, GameMidlet app)
    {
        super(ps, app);
        title = "杂货店";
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

        // The arrows alternate by one pixel per frame, using frameCount % 2.
        if(midlet.canScrollUp()) GameMidlet.drawRightArrow(g, 80 - frameCount % 2, 190);
        if(midlet.canScrollDown()) GameMidlet.drawLeftArrow(g, 87 + frameCount % 2, 190);
        midlet.canvas.drawSoftKeys(g, "选择", "返回");
    }

    public void afterMenuPaint()
    {

    }
    
    /**
     * Keys 1 and 6 wrap the selection, 2 and 5 scroll, 8 and 900001 open the item, and 900002
     * requests screen 20000001.
     */
    public void handleMenuKey(int type, int key)
    {
        switch(key)
        {
        case 1: 
            menuIndex--;
            if (menuIndex < 0)
            {
                menuIndex = menuLabels.length - 1;
            }
            break;
        case 2: midlet.scrollUp(); break;
        case 5: midlet.scrollDown(); break;
        case 6: 
            menuIndex++;
            if (menuIndex > menuLabels.length - 1)
            {
                menuIndex = 0;
            }
            break;
        case 8:
        case 900001:
            if (menuIndex == workIndex - 1)
            {
                state = 1;
            }
            else if (menuIndex == acquireIndex - 1)
            {
                state = 2;
            }
            else if (menuIndex == leaveIndex - 1)
            {
                state = 3;
            }
            break;
        case 900002:
            state = 0;
            midlet.canvas.state = 20000001;
            break;
        }
    }

    public void paintWorkConfirm(Graphics g)
    {
        g.setColor(0x00ffffff);
        String str = "";
        // These checks mirror handleWorkKey in order and thresholds.
        if (player.getActionPoints() < 2)
        {
            str = TextTable2.getText(1);
        }
        else if (player.getMaxEnergy() < 20)
        {
            str = TextTable2.getText(13);
        }
        else 
        {
            str = TextTable2.getText(20);
        }
        
        midlet.drawDialog(g, str);
        if(midlet.canScrollUp()) GameMidlet.drawUpArrow(g, 80, 190);
        if(midlet.canScrollDown()) GameMidlet.drawDownArrow(g, 80, 198);
        midlet.canvas.drawSoftKeys(g, "确定", "返回");
    }

    public void afterWorkPaint()
    {

    }
    
    public void handleWorkKey(int type, int key)
    {
        switch(key)
        {
        case 1: midlet.scrollUp(); break;
        case 6: midlet.scrollDown(); break;
        case 8:
        case 900001:
        case 900002:
            // Work is applied only on confirm, when both checks hold. The state returns to the menu
            // either way.
            if (key != 900002 && player.getActionPoints() >= 2 && player.getMaxEnergy() >= 20)
            {
                player.setActionPoints(player.getActionPoints() - 2);
                // Pays a tenth of a percent of the score, rounded down: a score of 5000 pays 5,
                // and a score below 1000 pays nothing.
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
        if (player.getMoney() < 2000)
        {
            str = TextTable2.getText(19);
        }
        else 
        {
            str = TextTable2.getText(21);
        }
        
        midlet.drawDialog(g, str);
        
        if(midlet.canScrollUp()) GameMidlet.drawUpArrow(g, 80, 190);
        if(midlet.canScrollDown()) GameMidlet.drawDownArrow(g, 80, 198);
        midlet.canvas.drawSoftKeys(g, "确定", "返回");
    }

    public void afterAcquirePaint()
    {

    }

    public void handleAcquireKey(int type, int key)
    {
        switch(key)
        {
        case 1: midlet.scrollUp(); break;
        case 6: midlet.scrollDown(); break;
        case 8:
        case 900001:
        case 900002:
            // The price of 2000 is taken only on confirm, when money covers it in full.
            if (key != 900002 && player.getMoney() >= 2000)
            {
                player.setMoney(player.getMoney() - 2000);
                inMainMenu = false;
                // Acquiring sets all four levels to 125, half the bank's value.
                managementLevel = promoLevel = techLevel = serviceLevel = 125;
                menuTimer = 0;
            }
            state = 0;
            break;
        }
    }

    public void paintLeave(Graphics g)
    {
    }

    /**
     * The leave state exits to screen 20000001 on its first paint.
     */
    public void afterLeavePaint()
    {
        state = 0;
        midlet.canvas.state = 20000001;
    }

    public void handleLeaveKey(int type, int key)
    {
        state = 0;
        midlet.canvas.state = 20000001;
    }

    /**
     * States outside 0 to 3 paint nothing and ignore keys.
     */
    public void paintState(Graphics g)
    {
        switch(state)
        {
        case 0: paintMenu(g); afterMenuPaint(); break;
        case 1: paintWorkConfirm(g); afterWorkPaint(); break;
        case 2: paintAcquireConfirm(g); afterAcquirePaint(); break;
        case 3: paintLeave(g); afterLeavePaint(); break;
        }
    }
    
    public void handleKey(int type, int key)
    {
        switch(state)
        {
        case 0: handleMenuKey(type, key); break;
        case 1: handleWorkKey(type, key); break;
        case 2: handleAcquireKey(type, key); break;
        case 3: handleLeaveKey(type, key); break;
        }
    }
}
