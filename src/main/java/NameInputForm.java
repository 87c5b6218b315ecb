/*
 * Collects a name on a text-entry form and passes it back to the game canvas. The mode chosen at
 * construction sets the form title and the destination of the name: mode 0 sets the player's name,
 * and any other mode becomes the title of the canvas's developScreen. The constructor shows the
 * form right away. Confirming with text switches back to the canvas, confirming with an empty
 * field rebuilds the form with a retry prompt, and the back command ends the MIDlet.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class NameInputForm extends Form implements CommandListener
{
    /**
     * Accepts at most 20 characters of any kind. resetInput replaces this field whenever the form
     * is rebuilt.
     */
    TextField nameField;
    GameMidlet owner;
    String enteredName = "";
    int mode = 0;
    public NameInputForm(GameMidlet app, int mode)
    {
        super(mode == 0? "输入主角名字" : "给建筑命名");
        this.mode = mode;
        owner = app;
        nameField = new TextField("名字：", "", 20, TextField.ANY);
        resetInput();
        
        addCommand(new Command("确定", Command.OK, 1));
        addCommand(new Command("退出", Command.BACK, 1));
        setCommandListener(this);
        owner.display.setCurrent(this);
    }
    
    public boolean isNameEntered()
    {
        // Only an empty string fails, so a name made only of spaces still counts as entered.
        if (nameField.getString().length() == 0)
            return false;
        
        return true;
    }

    public void commandAction(Command c, Displayable s)
    {
        if (c.getLabel() == "确定")
        {
            if (isNameEntered() == true)
            {
                // The display switch and the firstRun flag are requested before the name is read
                // from the field and stored.
                owner.display.setCurrent(owner.canvas);
                owner.canvas.firstRun = true;
                enteredName = nameField.getString();
                if (mode == 0)
                {
                    owner.canvas.player.setPlayerName(enteredName);
                }
                else 
                {
                    owner.canvas.developScreen.title = enteredName;
                }
            }
            else
            {
                // For empty input, the form is cleared and rebuilt with a fresh empty field, and
                // the retry message appears below it.
                deleteAll();
                resetInput();
                append("\n请重新输入");
            }
        }
        else if (c.getLabel() == "退出")
        {
            // The MIDlet is told to end first, then all sounds are stopped and closed. Any
            // exception from that sound cleanup is caught and ignored.
            owner.notifyDestroyed();

            try
            {
                owner.canvas.soundPlayer.stopAll();
                owner.canvas.soundPlayer.closeAll();
                owner.canvas.soundPlayer = null;
            }
            catch(Exception e)
            {

            }
            
        }
    }

    public void deleteAll()
    {
        // Always deletes index 0 because each delete shifts the remaining items forward, so the
        // loop ends once size reaches 0.
        while(size() != 0)
        {
            delete(0);
        }
    }
    public void resetInput()
    {
        // The prompt text goes in before the field, so it appears above the new empty TextField.
        append("输入名字\n");
        nameField = null;
        nameField = new TextField("名字：", "", 20, TextField.ANY);
        append(nameField);
    }
}
