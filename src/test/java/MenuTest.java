/*
 * Walks the main menu with simulated key presses, checking each entry by its state number and by
 * the canvas and midlet fields that GameDriver reads by reflection. The sound test stops and
 * restarts the midlet to see its setting survive.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import org.microemu.MIDletBridge;

/** The main menu's jobs: start, help and about, the sound setting, exit. */
public class MenuTest extends GameDriver.Base {

    @Test
    public void splashThenMainMenuWithoutAKey() throws Exception {
        game = new GameDriver();
        // Read before any wait, so the state just after construction is expected to be 10000000,
        // not the menu.
        assertEquals(10000000, game.state());
        // No key is pressed; the menu must follow on its own.
        game.waitState(GameDriver.MAIN_MENU);
        assertSame(game.canvas, game.current());
    }

    @Test
    public void helpAndAboutShowTheirTextsScrollAndGoBack() throws Exception {
        game = GameDriver.toMainMenu();
        game.press(GameDriver.DOWN, 2);
        game.press(GameDriver.FIRE);
        assertEquals(10000003, game.state());
        assertTrue(((String) GameDriver.get(game.canvas, "text")).startsWith("\u3010\u6309\u952E\u3011"));
        // Scrolling is tried only once the midlet's lines field is set, which the test takes as
        // the help text having been drawn.
        game.waitFor("help drawn", () -> GameDriver.get(game.midlet, "lines") != null);
        game.press(GameDriver.DOWN);
        assertEquals(1, GameDriver.getInt(game.midlet, "scrollOffset"));
        game.press(GameDriver.UP);
        assertEquals(0, GameDriver.getInt(game.midlet, "scrollOffset"));
        game.press(GameDriver.SOFT_RIGHT);
        assertEquals(GameDriver.MAIN_MENU, game.state());

        // A fresh menu reached help with these same two presses, so reaching 10000004 here relies
        // on the menu keeping its cursor after going back.
        game.press(GameDriver.DOWN, 2);
        game.press(GameDriver.FIRE);
        assertEquals(10000004, game.state());
        assertTrue(((String) GameDriver.get(game.canvas, "text")).startsWith("\u5546\u6218"));
        game.press(GameDriver.SOFT_RIGHT);
        assertEquals(GameDriver.MAIN_MENU, game.state());
    }

    @Test
    public void soundSettingIsStoredAndReadBackByARestartedMidlet() throws Exception {
        game = GameDriver.toMainMenu();
        assertTrue((Boolean) GameDriver.get(game.midlet, "soundEnabled"));
        game.press(GameDriver.DOWN, 3);
        game.press(GameDriver.FIRE);
        assertEquals(10000006, game.state());
        game.press(GameDriver.FIRE);
        assertFalse((Boolean) GameDriver.get(game.midlet, "soundEnabled"));
        game.press(GameDriver.SOFT_RIGHT);
        assertEquals(GameDriver.MAIN_MENU, game.state());
        game.stop();

        game = new GameDriver(true);
        // Checked before the menu appears, so the restarted midlet must read the stored setting
        // during startup.
        assertFalse((Boolean) GameDriver.get(game.midlet, "soundEnabled"));
        game.waitState(GameDriver.MAIN_MENU);
        // Turning sound back on leaves the store at the default true that the start of this test
        // expects.
        game.press(GameDriver.DOWN, 3);
        game.press(GameDriver.FIRE);
        game.press(GameDriver.FIRE);
        game.stop();
        game = new GameDriver(true);
        assertTrue((Boolean) GameDriver.get(game.midlet, "soundEnabled"));
    }

    @Test
    public void exitEndsTheMidlet() throws Exception {
        game = GameDriver.toMainMenu();
        // UP on the first entry is expected to wrap round to the last one, exit.
        game.press(GameDriver.UP);
        game.press(GameDriver.FIRE);
        assertEquals(10000005, game.state());
        GameDriver.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != game.midlet);
        assertNotSame(game.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
