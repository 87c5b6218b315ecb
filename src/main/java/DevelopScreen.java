/*
 * Runs a screen with two entries. The first is a request that spends 30000 money once its
 * thresholds on stamina, hunger, max energy and money are met, then sets the inherited company
 * levels and opens a name form. The second leaves. state 0 is the menu, 1 the request dialog and 2
 * leaving, and paintState and handleKey both dispatch on it, so key handlers only change state and
 * the next repaint draws it. The constructor also sets inherited values such as cycleFactor, the
 * four bases and scale, which this class does not read.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class DevelopScreen extends CompanyScreen
{
    /**
     * Values 1 and 2 match the develop and leave states dispatched in paintState and handleKey.
     */
    final int optDevelop;
    final int optLeave;
    String menuItems[];
    /**
     * drawMenu indexes this by menuIndex, so it needs one entry per menu item.
     */
    String menuDescriptions[];

    public DevelopScreen(PlayerState player, GameMidlet midlet)
    {
        super(player, midlet);
        optDevelop = 1;
        optLeave = 2;
        menuItems = (new String[] {
            "\u7533\u8BF7\u5F00\u53D1", "\u79BB\u5F00"
        });
        menuDescriptions = (new String[] {
            "\u7533\u8BF7\u5F00\u53D1\u81F3\u5C11\u9700\u8981\u667A\u529B120\u4F53\u529B120\u9B45\u529B120\u548C\u91D1\u94B130000", "\u79BB\u5F00\u56DE\u9A6C\u8DEF"
        });
        title = "\u672A\u5F00\u53D1\u5546\u53A6";
        cycleFactor = 30;
        managementBase = 2;
        techBase = 3;
        serviceBase = 3;
        promoBase = 2;
        scale = 3000;
    }

    public void drawMenu(Graphics g)
    {
        g.setColor(0);
        g.drawString(title, 86, 12, Graphics.HCENTER | Graphics.TOP);
        // The two buttons sit at y 40 and 65, 25 pixels apart, with text drawn 2 pixels lower.
        for(int i = 0; i < menuItems.length; i++)
        {
            UiImages.drawButton(g, 46, 40 + i * 25, 80, 20);
            if(menuIndex != i)
                g.setColor(0);
            else
                g.setColor(0xffffff);
            g.drawString(menuItems[i], 86, 42 + i * 25, Graphics.HCENTER | Graphics.TOP);
        }

        UiImages.drawPanel(g, 18, 130, 140, 53);
        g.setColor(0);
        midlet.drawLines(g, menuDescriptions[menuIndex], 22, 134, 132, 44);
        // The arrows sit side by side near x 80 and 87 at y 190, and each shifts one pixel as
        // frameCount alternates between even and odd.
        if(midlet.canScrollUp())
            GameMidlet.drawRightArrow(g, 80 - frameCount % 2, 190);
        if(midlet.canScrollDown())
            GameMidlet.drawLeftArrow(g, 87 + frameCount % 2, 190);
        midlet.canvas.drawSoftKeys(g, "\u9009\u62E9", "\u8FD4\u56DE");
    }

    public void postMenuDraw()
    {
    }

    public void handleMenuKey(int keyCode, int action)
    {
        // LEFT and RIGHT scroll the description, and UP and DOWN wrap between the two entries.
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
            // menuIndex 0 opens the request dialog (state 1), and 1 leaves through state 2.
            if(menuIndex == 0)
                state = 1;
            else
            if(menuIndex == 1)
                state = 2;
            break;

        case MainCanvas.KEY_SOFT_BACK:
            // state is reset before the canvas switches to the field, so a later visit opens on
            // the menu.
            state = 0;
            midlet.canvas.state = MainCanvas.STATE_FIELD;
            break;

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
      * Reports the first unmet threshold in the order stamina, hunger, max energy, money. The
      * handler tests the same four values, so message 21 appears only when confirming would
      * succeed. With stamina 150 and hunger 100, the hunger check fails and message 2 is shown.
      */
     public void drawDevelop(Graphics g)
     {
         g.setColor(0xffffff);
         String text = "";
         if(player.getStamina() < 120)
             text = MessageTable.getText(14);
         else
         if(player.getHunger() < 120)
             text = MessageTable.getText(2);
         else
         if(player.getMaxEnergy() < 120)
             text = MessageTable.getText(13);
         else
         if(player.getMoney() < 30000)
             text = MessageTable.getText(19);
         else
             text = MessageTable.getText(21);
         midlet.drawDialog(g, text);
         if(midlet.canScrollUp())
             GameMidlet.drawUpArrow(g, 80, 190);
         if(midlet.canScrollDown())
             GameMidlet.drawDownArrow(g, 80, 198);
         midlet.canvas.drawSoftKeys(g, "\u786E\u5B9A", "\u8FD4\u56DE");
     }

     public void postDevelopDraw()
     {
     }

     /**
      * UP and DOWN scroll the dialog. The three confirm or back codes share one branch, which the
      * action test inside splits.
      */
     public void handleDevelopKey(int keyCode, int action)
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
             // All four thresholds must be met, on confirm. If any one fails, or on back, every
             // value stays untouched and the screen still returns to the menu.
             if(action != MainCanvas.KEY_SOFT_BACK && player.getMoney() >= 30000 && player.getStamina() >= 120 && player.getHunger() >= 120 && player.getMaxEnergy() >= 120)
             {
                 // The money is taken before the levels are set, and both happen only inside the
                 // guarded branch.
                 player.setMoney(player.getMoney() - 30000);
                 // On success the four levels start at 500 and losingDays restarts from 0.
                 inMainMenu = false;
                 managementLevel = 500;
                 techLevel = 500;
                 serviceLevel = 500;
                 promoLevel = 500;
                 losingDays = 0;
                 midlet.canvas.firstRun = false;
                 // The form is created with midlet and 1, and the reference is not kept here.
                 new NameInputForm(midlet, 1);
             }
             // Set on every confirm and back, whether or not the request succeeded.
             state = 0;
             break;
         }
     }

    public void drawLeave(Graphics g)
    {
    }

    /**
     * Resetting state before switching the canvas means the next visit starts on the menu.
     */
    public void postLeaveDraw()
    {
        state = 0;
        midlet.canvas.state = MainCanvas.STATE_FIELD;
    }

    /**
     * Does the same as postLeaveDraw, for a key that arrives while state is 2.
     */
    public void handleLeaveKey(int keyCode, int action)
    {
        state = 0;
        midlet.canvas.state = MainCanvas.STATE_FIELD;
    }

    /**
     * Each view is drawn and then followed by its post hook. A state other than 0, 1 or 2 draws
     * nothing.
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
            drawDevelop(g);
            postDevelopDraw();
            break;

        case 2:
            drawLeave(g);
            postLeaveDraw();
            break;
        }
    }

    /**
     * Keys go to the handler for the current state. The change shows at the next paintState.
     */
    public void handleKey(int keyCode, int action)
    {
        switch(state)
        {
        case 0:
            handleMenuKey(keyCode, action);
            break;

        case 1:
            handleDevelopKey(keyCode, action);
            break;

        case 2:
            handleLeaveKey(keyCode, action);
            break;
        }
    }
}
