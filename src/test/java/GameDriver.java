import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts GameMidlet in MicroEmulator's headless mode and drives its canvas the way a player does.
 * The game's classes are loaded by the MIDlet class loader, so they are reached by reflection.
 */
public class GameDriver {

    static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
    static final int MAIN_MENU = 10000001, FIELD = 20000001;

    final MIDlet midlet;
    final Object canvas;

    GameDriver() throws Exception {
        Headless.main(new String[] {"--rms", "memory", "GameMidlet"});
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
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    static Object get(Object o, String path) throws Exception {
        for (String name : path.split("\\.")) {
            o = field(o.getClass(), name).get(o);
        }
        return o;
    }

    static int getInt(Object o, String path) throws Exception {
        return ((Number) get(o, path)).intValue();
    }

    static void set(Object o, String path, Object value) throws Exception {
        int dot = path.lastIndexOf('.');
        Object owner = dot < 0 ? o : get(o, path.substring(0, dot));
        field(owner.getClass(), path.substring(dot + 1)).set(owner, value);
    }

    static Object call(Object o, String name, Object... args) throws Exception {
        for (Class c = o.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    return m.invoke(o, args);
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

    Object current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    interface Check {
        boolean ok() throws Exception;
    }

    static void waitFor(String what, Check check) throws Exception {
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

    /** One press and release; returns once the game loop has dispatched the key. */
    void press(int code) throws Exception {
        call(canvas, "keyPressed", code);
        call(canvas, "keyReleased", code);
        waitFor("key " + code, () -> getInt(canvas, "pendingKey") == -1000000);
    }

    void press(int code, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            press(code);
        }
    }
}
