/*
 * Runs the game inside MicroEmulator's headless launcher and gives the tests a player's controls:
 * keys sent straight to the canvas, names typed into the name form, and doors entered by placing
 * the player just below them. Everything inside the game is read, written or called through
 * reflection helpers that follow dotted field paths and superclass chains. Because the game runs
 * its own loop, every step that changes its state is followed by waitFor, which polls a check
 * until it holds or 20 seconds pass. Tests extend Base and store their instance in game, so its
 * loop is paused after each test.
 */
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts GameMidlet in MicroEmulator's headless mode and drives its canvas the way a player does.
 * The game's classes are loaded by the MIDlet class loader, so they are reached by reflection.
 */
public class GameDriver {

    /**
     * Key codes as passed to the canvas's keyPressed.
     */
    static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
    /**
     * Values of the canvas's state field for the screens the tests wait on; buildings and shops
     * use other codes, which the tests compare as literals.
     */
    static final int MAIN_MENU = 10000001, INTRO = 10000002, FIELD = 20000001, PAUSE = 30000001,
            GAME_MENU = 50000001, SAVED = 50000006, FAIL = 90000001, SUCCESS = 90000002, ENDING = 90000003;

    /** Doors from the map files: level, centre x and bottom y of each building and shop. */
    static final int[] APARTMENT = {0, 31, 139}, FUN_BAR = {0, 128, 139}, CLUB = {0, 352, 141},
            DETECTIVE = {0, 435, 140}, MEDICINE = {0, 187, 151}, BAR = {1, 77, 138},
            SUPERMARKET = {1, 140, 140}, BANK = {1, 334, 140}, LAW = {1, 412, 139}, FOOD = {1, 192, 204},
            GROCERY = {2, 51, 136}, FAST_FOOD = {2, 138, 140}, UNDEVELOPED = {2, 330, 137},
            UNIVERSITY = {2, 435, 139}, PAPERS = {2, 373, 145};

    /**
     * The MIDlet that Headless started, taken from MIDletBridge right after startup.
     */
    final MIDlet midlet;
    /**
     * The game's canvas, read from the MIDlet's canvas field; most paths below start from it.
     */
    final Object canvas;

    /** A fresh start: the record stores of earlier games are deleted first. */
    GameDriver() throws Exception {
        this(false);
    }

    GameDriver(boolean keepRecords) throws Exception {
        // The folder, under the user's home directory, where this suite's file-based record stores
        // live.
        File stores = new File(System.getProperty("user.home"), ".microemulator/suite-null");
        // listFiles returns null when the folder does not exist yet, which becomes an empty loop;
        // with keepRecords set, the saves are left in place.
        for (File f : keepRecords || stores.listFiles() == null ? new File[0] : stores.listFiles()) {
            f.delete();
        }
        // With --rms file, records are kept as files in that folder, which is why they are cleared
        // before each start.
        Headless.main(new String[] {"--rms", "file", "GameMidlet"});
        midlet = MIDletBridge.getCurrentMIDlet();
        canvas = get(midlet, "canvas");
    }

    /** Starts the game and waits for the main menu. */
    static GameDriver toMainMenu() throws Exception {
        GameDriver d = new GameDriver();
        d.waitState(MAIN_MENU);
        return d;
    }

    static Field field(Class c, String name) throws Exception {
        // Walks from the runtime class up through its superclasses, so fields declared in a parent
        // are found too, and the first match wins.
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
            }
        }
        // The exception names only the missing segment, not the full path.
        throw new NoSuchFieldException(name);
    }

    static Object get(Object o, String path) throws Exception {
        // Each dotted segment is read from the object the previous one returned: map.spriteSet on
        // the canvas reads canvas.map, then its spriteSet. A null along the way throws
        // NullPointerException.
        for (String name : path.split("\\.")) {
            o = field(o.getClass(), name).get(o);
        }
        return o;
    }

    static int getInt(Object o, String path) throws Exception {
        // Any boxed number is accepted and narrowed to int.
        return ((Number) get(o, path)).intValue();
    }

    static void set(Object o, String path, Object value) throws Exception {
        int dot = path.lastIndexOf('.');
        // All but the last segment are resolved with get, then the last is written; player.posX
        // reads canvas.player and sets its posX. Boxed values are unboxed into primitive fields.
        Object owner = dot < 0 ? o : get(o, path.substring(0, dot));
        field(owner.getClass(), path.substring(dot + 1)).set(owner, value);
    }

    static Object call(Object o, String name, Object... args) throws Exception {
        return invoke(o.getClass(), o, name, args);
    }

    /** Calls the named method of the class or its superclasses on target (null for a static one). */
    static Object invoke(Class c, Object target, String name, Object... args) throws Exception {
        for (; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                // Matches on name and argument count only, so among overloads with the same count
                // the first one found is used; an exception thrown by the method arrives wrapped
                // in InvocationTargetException.
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    return m.invoke(target, args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    Object player() throws Exception {
        return get(canvas, "player");
    }

    int state() throws Exception {
        return getInt(canvas, "state");
    }

    Display display() {
        return Display.getDisplay(midlet);
    }

    Object current() {
        return display().getCurrent();
    }

    /** Calls a static method of one of the game's classes. */
    Object callStatic(String className, String name, Object... args) throws Exception {
        // The class is loaded through the MIDlet's loader so that its static fields are the ones
        // the running game uses.
        return invoke(midlet.getClass().getClassLoader().loadClass(className), null, name, args);
    }

    /** Base of the tests: each runs one game and quiets its loop at the end. */
    public static class Base {
        /**
         * Each test assigns its game here; a test that starts a second game must stop the first
         * one itself.
         */
        GameDriver game;

        @org.junit.After
        public void stopGame() throws Exception {
            if (game != null) {
                game.stop();
            }
        }
    }

    interface Check {
        boolean ok() throws Exception;
    }

    static void waitFor(String what, Check check) throws Exception {
        // Polls every 20 ms and fails with an AssertionError after 20 seconds; an exception thrown
        // by the check ends the wait at once.
        long end = System.currentTimeMillis() + 20000;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    void waitState(final int state) throws Exception {
        waitFor("state " + state, () -> state() == state);
    }

    /** Waits for the dialog on screen to hold the text. */
    void shows(String text) throws Exception {
        // Reads the MIDlet's lastText, so a substring of the latest dialog text is enough.
        waitFor(text, () -> ((String) get(midlet, "lastText")).contains(text));
    }

    /** From the main menu: picks the mode, names the player and skips the introduction. */
    static GameDriver newGame(int mode) throws Exception {
        GameDriver d = toMainMenu();
        // FIRE on the main menu opens the mode choice, and pressing DOWN mode times selects a
        // mode, 0 being the first.
        d.press(FIRE);
        d.press(DOWN, mode);
        d.press(FIRE);
        d.name("张三");
        // After naming, the introduction must appear before FIRE can skip it.
        d.waitState(INTRO);
        d.press(FIRE);
        d.waitState(FIELD);
        return d;
    }

    /** Types a name into the name form on screen and confirms it. */
    void name(String name) throws Exception {
        waitFor("the name form", () -> current() instanceof Form);
        // The canvas's hideNotify is queued behind the form's showNotify; a player types after it.
        final boolean[] shown = {false};
        display().callSerially(() -> shown[0] = true);
        waitFor("the form's events", () -> shown[0]);
        // The form is also its own CommandListener; calling commandAction with an OK command acts
        // as the player's OK press.
        Displayable form = (Displayable) current();
        ((TextField) get(form, "nameField")).setString(name);
        ((CommandListener) form).commandAction(new Command("确定", Command.OK, 1), form);
    }

    /** Walks up into a door from just below it; returns the state it opens. */
    int enter(int[] door) throws Exception {
        // Changes district first when the door is on another map.
        if (getInt(canvas, "map.spriteSet") != door[0]) {
            call(canvas, "enterMap", door[0]);
        }
        set(canvas, "player.posX", door[1] - 15);
        set(canvas, "player.posY", door[2] - 23);
        // Up to three UP presses, stopping as soon as the state leaves FIELD; if the door is
        // missed, FIELD is what is returned.
        for (int i = 0; i < 3 && state() == FIELD; i++) {
            press(UP);
        }
        return state();
    }

    /** Quiets this game's loop once a test is done with it. */
    void stop() throws Exception {
        set(canvas, "paused", true);
    }

    /** One press and release; returns once the game loop has dispatched the key. */
    void press(int code) throws Exception {
        // Both calls run on the test thread and only queue the key; the loop's dispatch resets
        // pendingKey to -1000000, which the wait below watches for.
        call(canvas, "keyPressed", code);
        call(canvas, "keyReleased", code);
        waitFor("key " + code, () -> getInt(canvas, "pendingKey") == -1000000);
    }

    void press(int code, int times) throws Exception {
        // Each press waits for its own dispatch before the next one.
        for (int i = 0; i < times; i++) {
            press(code);
        }
    }
}
