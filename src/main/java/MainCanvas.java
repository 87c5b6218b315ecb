/*
 * Runs the whole game screen as one state machine, where the integer state picks which draw,
 * update and key handler run. A thread started by the constructor requests a repaint about every
 * frameDelay milliseconds and then passes the recorded key to dispatchKey. paint draws the current
 * state's screen and then runs its update step, so timers move once per paint. initGame builds the
 * map, one shared PlayerState and twelve building screens around it, then either loads a save slot
 * or starts the introduction. checkHotspots tests a point against the current level's tables and
 * either switches level through enterMap or opens a building or shop state, while writeSaveData
 * and loadSaveData move the player and every screen through one stream in a fixed order.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements Runnable so the canvas itself is the body of gameThread. keyPressed only records a
 * key, and the game logic for it runs in that thread through dispatchKey.
 */
public class MainCanvas extends FullCanvas implements Runnable {

    /**
     * Each state is a distinct int used as a switch label in both paint and dispatchKey. Related
     * screens share a base plus an offset, for example STATE_HELP is 10000003. Only distinctness
     * matters to the code, so a new constant must not equal any existing one.
     */
    static final int STATE_SPLASH = 10000000;
    static final int STATE_MAIN_MENU = STATE_SPLASH + 1;
    static final int STATE_INTRO = STATE_SPLASH + 2;
    static final int STATE_HELP = STATE_SPLASH + 3;
    static final int STATE_ABOUT = STATE_SPLASH + 4;
    static final int STATE_CREDITS = STATE_SPLASH + 5;
    static final int STATE_SOUND_SETTINGS = STATE_SPLASH + 6;
    static final int STATE_DEMO = STATE_SPLASH + 7;
    static final int STATE_FIELD = 20000001;
    static final int STATE_PAUSE = 30000001;
    static final int STATE_LOADING = STATE_PAUSE + 1;
    static final int STATE_GAME_MENU = 50000001;
    static final int STATE_RESUME = STATE_GAME_MENU + 1;
    static final int STATE_MESSAGE = STATE_GAME_MENU + 2;
    static final int STATE_SAVE = STATE_GAME_MENU + 3;
    static final int STATE_EXIT = STATE_GAME_MENU + 4;
    static final int STATE_SAVE_DONE = STATE_GAME_MENU + 5;
    static final int STATE_REST = 60000001;
    static final int STATE_BAR = STATE_REST + 1;
    static final int STATE_DETECTIVE = STATE_REST + 2;
    static final int STATE_LAWSUIT = STATE_REST + 3;
    static final int STATE_STUDY = STATE_REST + 4;
    static final int STATE_FOOD_SHOP = STATE_REST + 5;
    static final int STATE_GROCERY = STATE_REST + 6;
    static final int STATE_SUPERMARKET = STATE_REST + 7;
    static final int STATE_BANK = STATE_REST + 8;
    static final int STATE_ACTION_MENU = STATE_REST + 9;
    static final int STATE_WORK = STATE_REST + 10;
    static final int STATE_DEVELOP = STATE_REST + 11;
    static final int STATE_ITEM_USE = 70000001;
    static final int STATE_PAPER_SHOP = 80000001;
    static final int STATE_MEDICINE_SHOP = STATE_PAPER_SHOP + 1;
    static final int STATE_SAINT_BOOK = STATE_PAPER_SHOP + 2;
    static final int STATE_SAVE_SELECT = 11000001;
    static final int STATE_FAIL = 90000001;
    static final int STATE_SUCCESS = STATE_FAIL + 1;
    static final int STATE_ENDING = STATE_FAIL + 2;
    /**
     * The single PlayerState handed to every building screen. initGame replaces it and rebuilds
     * all screens, so no screen keeps an older player.
     */
    PlayerState player;
    GameMap map;
    GameMidlet midlet;
    /**
     * Current screen. It is read by paint and dispatchKey and written by key handlers, update
     * steps, hotspot tests and enterMap.
     */
    int state;
    /**
     * Screen that handlePauseKey returns to after STATE_PAUSE. It is also the marker
     * drawLoadingScreen checks to choose its background.
     */
    int lastState;
    /**
     * While true, run sleeps a second at a time and neither repaints nor dispatches keys.
     * hideNotify sets it, and showNotify and loadResources clear it.
     */
    boolean paused = false;
    boolean soundOn;

    /**
     * Width in pixels of the filled part of the 100 px loading bar. initGame and enterMap step it
     * towards 96, calling repaint after each step.
     */
    int loadProgress = 0;
    /**
     * Top-left of the visible window in map pixels, recomputed from the player position on every
     * field draw.
     */
    int cameraX;
    int cameraY;
    int screenHeight;
    int screenWidth;
    /**
     * Text currently shown by the help, about, intro, save and ending screens, drawn through
     * midlet.drawLines. Menu entries and initGame replace it on entry.
     */
    String text;
    /**
     * Frame count for the current screen. It is zeroed on entering the intro, credits and field,
     * and drives the scroll offsets, the credits exit delay and the one-pixel arrow jitter on the
     * item panel.
     */
    int frameCounter = 0;
    /**
     * Shared timer. It counts splash frames until updateSplash zeroes it, and the shop handlers
     * then reuse it as the timeout of the not-enough-money popup.
     */
    int tick = 0;
    Graphics graphics;
    /**
     * Milliseconds run sleeps after each repaint request, so 100 gives roughly ten frames a
     * second.
     */
    int frameDelay = 100;
    int idleCounter = 0;
    Thread gameThread;
    int introStep;
    SaveManager saveManager;
    UiImages mainMenu;
    RestScreen restScreen;
    BarScreen barScreen;
    DetectiveScreen detectiveScreen;
    LawsuitScreen lawsuitScreen;
    StudyScreen studyScreen;
    FoodShopScreen foodShopScreen;
    GroceryScreen groceryScreen;
    SupermarketScreen supermarketScreen;
    BankScreen bankScreen;
    ActionMenuScreen actionMenuScreen;
    WorkScreen workScreen;
    DevelopScreen developScreen;
    ModeMenu modeMenu;
    int itemCursor = 0;
    int itemScroll = 0;
    SoundManager soundPlayer;
    MenuPage menuPage;
    /**
     * Set on the main menu, false for entry 0 and true for entry 1. initGame reads it to choose
     * between reading the chosen slot and starting the intro.
     */
    boolean hasSave;
    boolean firstRun = true;
    /**
     * True from keyPressed until keyReleased. While it is set, run keeps pendingKey and dispatches
     * it again every frame, which repeats movement on the field. Handlers clear it so that one
     * press acts once.
     */
    boolean keyHeld = false;
    /**
     * -1000000 means no key is waiting. It lies far outside the key codes and game actions used
     * here.
     */
    int pendingKey = -1000000;
    static final int KEY_SOFT_OK = 900001;
    static final int KEY_SOFT_BACK = 900002;
    /**
     * Shared by the three shop panels. 0 is the greeting drawn over the field, 1 the item list,
     * and 2 the popup shown when money is below the price. Every shop hotspot sets it to 0 on
     * entry.
     */
    int shopMode = 0;
    /**
     * Selected row in the current shop list. It wraps over 0 to 2 in the paper and medicine shops
     * and over 0 to 3 in the book shop.
     */
    int shopCursor = 0;

    /**
     * The size is fixed at 176 by 208 instead of coming from the device, so every layout
     * coordinate in this class assumes that size.
     */
    public int getWidth() {
        return 176;
    }

    public int getHeight() {
        return 208;
    }

    /**
     * Order matters here. loadResources hands the midlet to the static tables before their load
     * calls read text files. The thread starts last, after soundPlayer, mainMenu and menuPage,
     * which the splash and main menu use, exist.
     */
    public MainCanvas(GameMidlet midlet) {
        this.midlet = midlet;
        state = STATE_SPLASH;
        tick = 0;
        loadResources();
        // soundOn keeps the sound setting read at start-up, separately from midlet.soundEnabled,
        // which the settings screen toggles.
        soundOn = this.midlet.soundEnabled;
        introStep = 0;
        saveManager = new SaveManager();
        // Item, message and NPC text tables are loaded once here, before any screen that reads
        // them is built in initGame.
        ItemData.loadTable("/txt/daoju.txt");
        MessageTable.loadTexts("/txt/singlemessage.txt");
        TextTable.loadTable("/txt/npc.txt");
        // modeMenu is created here rather than in initGame because save-slot selection uses it
        // before any game exists.
        modeMenu = new ModeMenu(this.midlet);
        screenHeight = getHeight();
        screenWidth = getWidth();
        soundPlayer = new SoundManager(this.midlet);
        mainMenu = new UiImages();
        menuPage = new MenuPage();
        gameThread = new Thread(this);
        gameThread.start();
    }

    /**
     * Gives the midlet to ItemData, MessageTable and TextTable and clears paused. The constructor
     * calls it before those tables load their files.
     */
    public void loadResources() {
        paused = false;
        ItemData.setGame(midlet);
        MessageTable.setGame(midlet);
        TextTable.setMidlet(midlet);
    }

    /**
     * Builds a fresh game in stages, raising loadProgress and calling repaint between stages so
     * the loading bar can advance. Progress runs 0, 26, 36, 46, 56, 66, 76, 86, 96 and back to 0.
     * Everything from an earlier session is dropped, so it can be called again after returning to
     * the main menu.
     */
    public void initGame() {
        loadProgress = 0;
        System.gc();
        cameraX = 0;
        cameraY = 0;
        screenWidth = getWidth();
        screenHeight = getHeight();
        loadProgress = 26;
        repaint();
        // The old map is released and collected before the new one is allocated, so both are not
        // held at once.
        if (map != null) {
            map = null;
            System.gc();
        }
        map = new GameMap();
        frameCounter = 0;
        loadProgress = 36;
        repaint();
        // Layout and tiles load here. Sprite images load only after the screens are built, further
        // down.
        map.loadMap("/map/map.map");
        loadProgress = 46;
        repaint();
        loadProgress = 56;
        repaint();
        map.loadTiles();
        loadProgress = 66;
        repaint();
        // player is dropped before the new PlayerState is built, for the same reason as the map.
        player = null;
        player = new PlayerState(midlet);
        // modeMenu.selected chooses how the new PlayerState is reset: 0, 1 or 2. Any other value
        // leaves the player as the constructor made it. The same index is later used as the save
        // slot.
        if (modeMenu.selected == 0) {
            player.resetNewGame();
        } else if (modeMenu.selected == 1) {
            player.resetShortGame();
        } else if (modeMenu.selected == 2) {
            player.resetHardGame();
        }
        loadProgress = 76;
        repaint();
        // All twelve old screens lose their references before any new one is allocated. Each new
        // screen receives the new player, so a screen can never act on a player from a previous
        // game.
        restScreen = null;
        barScreen = null;
        detectiveScreen = null;
        lawsuitScreen = null;
        studyScreen = null;
        foodShopScreen = null;
        groceryScreen = null;
        supermarketScreen = null;
        bankScreen = null;
        actionMenuScreen = null;
        workScreen = null;
        developScreen = null;
        restScreen = new RestScreen(player, midlet);
        barScreen = new BarScreen(player, midlet);
        detectiveScreen = new DetectiveScreen(player, midlet);
        lawsuitScreen = new LawsuitScreen(player, midlet);
        studyScreen = new StudyScreen(player, midlet);
        foodShopScreen = new FoodShopScreen(player, midlet);
        groceryScreen = new GroceryScreen(player, midlet);
        supermarketScreen = new SupermarketScreen(player, midlet);
        bankScreen = new BankScreen(player, midlet);
        actionMenuScreen = new ActionMenuScreen(player, midlet);
        workScreen = new WorkScreen(player, midlet);
        developScreen = new DevelopScreen(player, midlet);
        // When initGame is reached from run through dispatchKey, this one-second sleep also holds
        // up key dispatch and repaint requests from run.
        map.loadSpriteImages();
        try {
            Thread.sleep(1000L);
        } catch (Exception e) {
        }
        loadProgress = 86;
        repaint();
        // enterMap(0) moves through STATE_LOADING and ends in STATE_FIELD. The branch below then
        // sets the final state, so a new game ends in the intro, not the field.
        enterMap(0);
        loadProgress = 96;
        repaint();
        // With a save, the stored data overwrites what the reset just set up and the field
        // follows. Without one, the introduction (STATE_INTRO) runs once the name is entered, and
        // firstRun is false until then, which turns showNotify and hideNotify into no-ops.
        if (hasSave) {
            state = STATE_FIELD;
            // enterMap(0) has already run, so the loaded player and screen data are applied on top
            // of level 0.
            loadSaveData();
            frameCounter = 0;
        } else {
            firstRun = false;
            new NameInputForm(midlet, 0);
            frameCounter = 0;
            introStep = 0;
            midlet.resetState();
            // The intro text replaces whatever the menu screens left in text. drawSkipScreen
            // scrolls it, with frameCounter (zeroed just above) driving the pixel offset.
            text = midlet.readTextFile("/txt/startabout.txt");
            state = STATE_INTRO;
        }
        repaint();
        // Leaves the bar empty so the next loading screen starts from zero.
        loadProgress = 0;
    }

    /**
     * Clears paused so run resumes repainting. The state stays STATE_PAUSE until a confirm key in
     * handlePauseKey restores lastState.
     */
    protected void showNotify() {
        if (!firstRun) {
            return;
        }
        paused = false;
    }

    /**
     * Stops sound, halts the run loop and parks the current screen in lastState. Loading and pause
     * are not stored, so the return target is neither the pause screen itself nor a load in
     * progress.
     */
    protected void hideNotify() {
        if (!firstRun) {
            return;
        }
        paused = true;
        if (soundPlayer != null) {
            soundPlayer.stopAll();
        }
        if ((state == STATE_LOADING) || (state == STATE_PAUSE)) {
            return;
        }
        lastState = state;
        state = STATE_PAUSE;
    }

    /**
     * Records the key for run, which applies it through dispatchKey after its next repaint
     * request. Keys are therefore handled in step with frames rather than in this callback.
     */
    public void keyPressed(int keyCode) {
        keyHeld = true;
        pendingKey = keyCode;
        if (((toGameAction(keyCode) == FIRE) || (toGameAction(keyCode) == KEY_SOFT_OK))
                && (state == STATE_PAUSE) && (state == STATE_LOADING)) {
            paused = false;
            midlet.soundEnabled = soundOn;
        }
    }

    /**
     * There is one flag for all keys, so releasing any key lets run drop pendingKey after its next
     * dispatch.
     */
    public void keyReleased(int keyCode) {
        keyHeld = false;
    }

    /**
     * Both soft keys are mapped to values far outside the range of Canvas game actions, so they
     * never collide with UP (1), LEFT (2), RIGHT (5), DOWN (6) or FIRE (8). KEY_SOFT_BACK is where the
     * right soft key codes land. Handlers treat FIRE and KEY_SOFT_OK as "confirm".
     */
    public int toGameAction(int keyCode) {
        // These raw codes are checked before getGameAction, so getGameAction is never asked to map
        // them.
        if ((keyCode == 22) || (keyCode == -22) || (keyCode == -6)) {
            return KEY_SOFT_OK;
        }
        if ((keyCode == 21) || (keyCode == -21) || (keyCode == -7)) {
            return KEY_SOFT_BACK;
        }
        return getGameAction(keyCode);
    }

    public void drawMainMenu(Graphics graphics) {
        mainMenu.paintMenu(graphics);
        drawSoftKeys(graphics, "选择", "退出");
    }

    public void updateMainMenu() {
    }

    /**
     * The right soft key goes straight to the credits state, whose update ends the midlet after a
     * few frames. Sound is released first. If soundPlayer is already null, the exception is caught
     * and ignored.
     */
    public void handleMainMenuKey(int keyCode, int action) {
        switch (action) {
            case KEY_SOFT_BACK:
                state = STATE_CREDITS;
                frameCounter = 0;
                try {
                    soundPlayer.stopAll();
                    soundPlayer.closeAll();
                    soundPlayer = null;
                } catch (Exception e) {
                }
                return;
            case UP:
                mainMenu.moveUp();
                return;
            case DOWN:
                mainMenu.moveDown();
                return;
            case FIRE:
            case KEY_SOFT_OK:
                // Entries 0 and 1 both open slot selection, differing only in hasSave. Entries 2
                // to 4 open help, sound settings and about, and entry 5 behaves like the right
                // soft key. Any other index does nothing.
                switch (mainMenu.getMenuIndex()) {
                    case 0:
                        state = STATE_SAVE_SELECT;
                        hasSave = false;
                        return;
                    case 1:
                        state = STATE_SAVE_SELECT;
                        hasSave = true;
                        return;
                    case 2:
                        // Help and about load their text on entry. The draw methods only render
                        // whatever text holds.
                        text = midlet.readTextFile("/txt/help.txt");
                        state = STATE_HELP;
                        return;
                    case 3:
                        state = STATE_SOUND_SETTINGS;
                        return;
                    case 4:
                        text = midlet.readTextFile("/txt/about.txt");
                        state = STATE_ABOUT;
                        return;
                    case 5:
                        state = STATE_CREDITS;
                        frameCounter = 0;
                        try {
                            soundPlayer.stopAll();
                            soundPlayer.closeAll();
                            soundPlayer = null;
                        } catch (Exception e) {
                        }
                        return;
                }
                return;
        }
    }

    public void drawIntroScreen(Graphics graphics) {
        drawSkipScreen(graphics);
    }

    /**
     * Same line-by-line scrolling as updateEnding. Reaching the end of the text enters the
     * field at level 0.
     */
    public void updateIntroScreen() {
        if (!midlet.canScrollDown()) {
            frameCounter = 0;
            state = STATE_FIELD;
            enterMap(0);
        }

        frameCounter += 1;
        if (frameCounter % (graphics.getFont().getHeight() + 2) == 0) {
            midlet.scrollDown();
        }
    }

    /**
     * Confirm skips the rest of the intro the same way reaching the end does. The right soft key
     * does nothing here.
     */
    public void handleIntroKey(int keyCode, int action) {
        if ((action == KEY_SOFT_OK) || (action == FIRE)) {
            frameCounter = 0;
            state = STATE_FIELD;
            enterMap(0);
        }
    }

    /**
     * The text area starts at (8, 8) and measures width-18 by height-37, which is 158 by 171 on
     * this screen. The arrows sit below it at (88, 186) and (88, 193) when the midlet reports more
     * text above or below.
     */
    public void drawHelpScreen(Graphics graphics) {
        UiImages.drawHelpBack(graphics, 0, 0);
        graphics.setColor(0x000000);
        midlet.drawLines(graphics, text, 8, 8, getWidth() - 18, getHeight() - 37);
        if (midlet.canScrollUp()) {
            GameMidlet.drawUpArrow(graphics, getWidth() / 2, getHeight() - 22);
        }
        if (midlet.canScrollDown()) {
            GameMidlet.drawDownArrow(graphics, getWidth() / 2, getHeight() - 15);
        }
        drawSoftKeys(graphics, "确定", "返回");
    }

    public void updateHelpScreen() {
    }

    /**
     * Every exit key returns to the main menu. UP and DOWN move the scroll position that the
     * midlet keeps for drawLines.
     */
    public void handleHelpKey(int keyCode, int action) {
        switch (action) {
            case KEY_SOFT_OK:
            case KEY_SOFT_BACK:
            case FIRE:
                state = STATE_MAIN_MENU;
                return;
            case UP:
                midlet.scrollUp();
                return;
            case DOWN:
                midlet.scrollDown();
                return;
        }
    }

    /**
     * Same layout as drawHelpScreen. Only the text loaded on entry differs.
     */
    public void drawAboutScreen(Graphics graphics) {
        UiImages.drawHelpBack(graphics, 0, 0);
        graphics.setColor(0x000000);
        midlet.drawLines(graphics, text, 8, 8, getWidth() - 18, getHeight() - 37);
        if (midlet.canScrollUp()) {
            GameMidlet.drawUpArrow(graphics, getWidth() / 2, getHeight() - 22);
        }
        if (midlet.canScrollDown()) {
            GameMidlet.drawDownArrow(graphics, getWidth() / 2, getHeight() - 15);
        }
        drawSoftKeys(graphics, "确定", "返回");
    }

    public void updateAboutScreen() {
    }

    public void handleAboutKey(int keyCode, int action) {
        switch (action) {
            case KEY_SOFT_OK:
            case KEY_SOFT_BACK:
            case FIRE:
                state = STATE_MAIN_MENU;
                return;
            case UP:
                midlet.scrollUp();
                return;
            case DOWN:
                midlet.scrollDown();
                return;
        }
    }

    /**
     * The 500 by 500 clip and fill exceed the 176 by 208 screen, so the whole visible area turns
     * black whatever clip was left before.
     */
    public void drawCredits(Graphics graphics) {
        graphics.setClip(0, 0, 500, 500);
        graphics.setColor(0x000000);
        graphics.fillRect(0, 0, 500, 500);
        graphics.setColor(0xFFFFFF);
        midlet.drawLines(graphics, "感谢使用示例产品，请访问www.publisher.example或手机访问wap.publisher.example获得更多娱乐！", 5, 5, 165, 190);
    }

    /**
     * Runs once per paint in STATE_CREDITS. The first call releases sound, and later calls reach a
     * null soundPlayer inside the try. frameCounter starts at 0, so the post-increment test first
     * passes when it reads 11, which ends the midlet on the twelfth paint.
     */
    public void quitGame() {
        try {
            soundPlayer.stopAll();
            soundPlayer.closeAll();
            soundPlayer = null;
        } catch (Exception e) {
        }
        if (frameCounter++ > 10) {
            midlet.notifyDestroyed();
        }
    }

    public void handleCreditsKey(int keyCode, int action) {
    }

    public void drawPauseScreen(Graphics graphics) {
        UiImages.drawMenuBack(graphics, 0, 0);
        graphics.setColor(0xFF0000);
        graphics.drawString("暂停中...", getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
        drawSoftKeys(graphics, "确定", "返回");
    }

    /**
     * Runs on every paint in STATE_PAUSE, so sound stays stopped until a confirm key leaves the
     * pause.
     */
    public void pauseGame() {
        if (soundPlayer != null) {
            soundPlayer.stopAll();
        }
    }

    /**
     * Returns to the screen saved by hideNotify. Music restarts only if sound is on and
     * soundPlayer still exists, so it stays silent after the credits or exit path has released the
     * player.
     */
    public void handlePauseKey(int keyCode, int action) {
        if ((action == KEY_SOFT_OK) || (action == KEY_SOFT_BACK) || (action == FIRE)) {
            state = lastState;
            if (midlet.soundEnabled && soundPlayer != null) {
                soundPlayer.restartBackgroundMusic();
            }
        }
    }

    /**
     * Centres the camera on the player, then clamps it to a 480 by 240 map. For example, a player
     * at (100, 50) gives (12, -54), clamped to (12, 0), and a player at (470, 230) gives (382,
     * 126), clamped to (304, 32). The game menu, the shop greetings and the fail and success
     * overlays draw this first, so changes here show there too.
     */
    public void drawFieldScreen(Graphics graphics) {
        cameraX = player.posX - getWidth() / 2;
        cameraY = player.posY - getHeight() / 2;
        if (cameraY < 0) {
            cameraY = 0;
        }
        if (cameraY > 240 - getHeight()) {
            cameraY = 240 - getHeight();
        }
        if (cameraX < 0) {
            cameraX = 0;
        }
        if (cameraX > 480 - getWidth()) {
            cameraX = 480 - getWidth();
        }
        // White is filled first, so any area the tiles leave uncovered shows white.
        graphics.setColor(0xFFFFFF);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        map.drawTiles(graphics, cameraX, cameraY, getWidth(), getHeight());
        map.drawObjects(graphics, player, cameraX, cameraY, getWidth(), getHeight());
        drawFieldHud(graphics);
        drawSoftKeys(graphics, "菜单", "属性");
    }

    /**
     * Running out of energy while on the field moves to STATE_FAIL, which paint routes to the
     * confirm screen drawn over the field.
     */
    public void updateField() {
        if (player.getEnergy() <= 0) {
            state = STATE_FAIL;
        }
    }

    /**
     * The right soft key opens the item panel with cursor and scroll at 0, then falls into the
     * FIRE case, which only clears keyHeld and returns. Arrow keys pass the raw code and the
     * action to the player and leave keyHeld set, so run repeats the move each frame while the key
     * is down.
     */
    public void handleFieldKey(int keyCode, int action) {
        switch (action) {
            case KEY_SOFT_BACK:
                state = STATE_ITEM_USE;
                itemCursor = 0;
                itemScroll = 0;
                keyHeld = false;
            case FIRE:
                keyHeld = false;
                return;
            case KEY_SOFT_OK:
                state = STATE_GAME_MENU;
                keyHeld = false;
                return;
            case UP:
            case LEFT:
            case RIGHT:
            case DOWN:
                player.handleMove(keyCode, action);
                return;
        }
    }

    /**
     * The bar outline is 100 px wide and centred, and loadProgress is the fill width, so the steps
     * used (at most 96) stay inside it. The menu background is drawn only when coming from slot
     * selection. From enterMap, where lastState is STATE_FIELD, the text and bar are drawn without
     * clearing first.
     */
    public void drawLoadingScreen(Graphics graphics) {
        if (lastState == STATE_SAVE_SELECT) {
            graphics.setColor(0x000000);
            graphics.fillRect(0, 0, getWidth(), getHeight());
            UiImages.drawMenuBack(graphics, 0, 0);
        }
        graphics.setColor(0x000000);
        graphics.drawString("加载资源中....", getWidth() / 2, getHeight() / 2 - 20, Graphics.HCENTER | Graphics.TOP);
        graphics.drawRect(getWidth() / 2 - 50, getHeight() / 2, 100, 5);
        graphics.fillRect(getWidth() / 2 - 50, getHeight() / 2, loadProgress, 5);
    }

    public void updateLoading() {
    }

    public void handleLoadingKey(int keyCode, int action) {
    }

    public void drawSoundSettings(Graphics graphics) {
        UiImages.drawHelpBack(graphics, 0, 0);
        graphics.setColor(0x000000);
        graphics.drawString(new StringBuffer().append("声音 : ").append(midlet.soundEnabled ? "开" : "关").toString(), getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
        drawSoftKeys(graphics, "修改", "返回");
    }

    public void updateSoundSettings() {
    }

    /**
     * Sound on/off is stored in midlet.soundEnabled and written through saveManager right away. Music
     * starts or stops immediately to match.
     */
    public void handleSoundSettingsKey(int keyCode, int action) {
        if ((action == FIRE) || (action == KEY_SOFT_OK)) {
            midlet.soundEnabled = !midlet.soundEnabled;
            saveManager.setSoundSetting(midlet.soundEnabled);
            if (midlet.soundEnabled) {
                soundPlayer.restartBackgroundMusic();
            } else {
                soundPlayer.stopAll();
            }
        } else if (action == KEY_SOFT_BACK) {
            state = STATE_MAIN_MENU;
        }
    }

    /**
     * The field is drawn first so the menu appears over the current map view.
     */
    public void drawGameMenu(Graphics graphics) {
        drawFieldScreen(graphics);
        menuPage.paint(graphics);
        drawSoftKeys(graphics, "选择", "返回");
    }

    public void updateGameMenu() {
    }

    /**
     * Option 0 enters STATE_RESUME, which paint turns straight back into STATE_FIELD on the
     * next frame. Option 1 saves first and then shows the "saved" screen. Option 2 returns to the
     * main menu without saving.
     */
    public void handleGameMenuKey(int keyCode, int action) {
        switch (action) {
            case KEY_SOFT_BACK:
                state = STATE_FIELD;
                return;
            case FIRE:
            case KEY_SOFT_OK:
                switch (menuPage.getSelected()) {
                    case 0:
                        state = STATE_RESUME;
                        return;
                    case 1:
                        // Saving runs inside the key handler, so the next paint already shows the
                        // saved screen with the data written.
                        state = STATE_SAVE_DONE;
                        writeSaveData();
                        return;
                    case 2:
                        state = STATE_MAIN_MENU;
                        return;
                }
                return;
            case UP:
                menuPage.moveUp();
                return;
            case DOWN:
                menuPage.moveDown();
                return;
        }
    }

    public void drawStatusScreen(Graphics graphics) {
    }

    /**
     * Update step for STATE_RESUME. drawStatusScreen draws nothing, so this state lasts one paint
     * before the field returns.
     */
    public void resumeField() {
        state = STATE_FIELD;
    }

    public void handleStatusKey(int keyCode, int action) {
    }

    public void drawMessageScreen(Graphics graphics) {
    }

    /**
     * Update step for STATE_MESSAGE, which leaves for the main menu on its first paint.
     */
    public void openMessage() {
        state = STATE_MAIN_MENU;
    }

    public void handleMessageKey(int keyCode, int action) {
    }

    /**
     * Text area 166 by 175 at (5, 5), with scroll arrows at x 81 just below it.
     */
    public void drawSaveScreen(Graphics graphics) {
        graphics.setColor(0x000000);
        midlet.drawLines(graphics, text, 5, 5, 166, 175);
        if (midlet.canScrollUp()) {
            GameMidlet.drawUpArrow(graphics, 81, 184);
        }
        if (midlet.canScrollDown()) {
            GameMidlet.drawDownArrow(graphics, 81, 194);
        }
        drawSoftKeys(graphics, "确定", "返回");
    }

    public void updateSave() {
    }

    /**
     * Same keys as the help screen, except that every exit key returns to the in-game menu.
     */
    public void handleSaveKey(int keyCode, int action) {
        switch (action) {
            case KEY_SOFT_OK:
            case KEY_SOFT_BACK:
            case FIRE:
                state = STATE_GAME_MENU;
                return;
            case UP:
                midlet.scrollUp();
                return;
            case DOWN:
                midlet.scrollDown();
                return;
        }
    }

    public void drawConfigScreen(Graphics graphics) {
    }

    /**
     * Update step for STATE_EXIT. It releases sound and ends the midlet on the first paint,
     * without the frame delay that quitGame waits out.
     */
    public void exitToTitle() {
        try {
            soundPlayer.stopAll();
            soundPlayer.closeAll();
            soundPlayer = null;
        } catch (Exception e) {
        }
        midlet.notifyDestroyed();
    }

    public void handleConfigKey(int keyCode, int action) {
    }

    /**
     * Each logo image is loaded, drawn and dropped in the same paint, so only one splash image is
     * held at a time, centred on the screen. A missing resource throws and is
     * caught, leaving that frame blank.
     */
    public void drawSplash(Graphics graphics) {
        try {
            // Splash schedule by tick: the first image on ticks 1, 8 and 10, the second on 11, 15
            // and 19, the third on 20, 25 and 29. Other ticks draw nothing new. updateSplash
            // advances tick after each paint.
            if ((tick == 1) || (tick == 8) || (tick == 10)) {
                UiImages.splashImage = null;
                UiImages.splashImage = Image.createImage("/pic/ydmw.png");
                if (UiImages.splashImage != null) {
                    graphics.setColor(0xFFFFFF);
                    graphics.fillRect(0, 0, getWidth(), getHeight());
                    graphics.drawImage(UiImages.splashImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                    UiImages.splashImage = null;
                }
            }
            if ((tick == 11) || (tick == 15) || (tick == 19)) {
                UiImages.splashImage = null;
                UiImages.splashImage = Image.createImage("/pic/bbx.png");
                if (UiImages.splashImage != null) {
                    graphics.setColor(0xFFFFFF);
                    graphics.fillRect(0, 0, getWidth(), getHeight());
                    graphics.drawImage(UiImages.splashImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                    UiImages.splashImage = null;
                }
            }
            if ((tick == 20) || (tick == 25) || (tick == 29)) {
                UiImages.splashImage = null;
                UiImages.splashImage = Image.createImage("/pic/logo.png");
                if (UiImages.splashImage != null) {
                    graphics.setColor(0xFFFFFF);
                    graphics.fillRect(0, 0, getWidth(), getHeight());
                    graphics.drawImage(UiImages.splashImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                    UiImages.splashImage = null;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The post-increment test first passes when tick reads 31, which is the 32nd paint. Music then
     * starts and tick is zeroed so the shops can reuse it as a popup timer.
     */
    public void updateSplash() {
        if (tick++ > 30) {
            state = STATE_MAIN_MENU;
            soundPlayer.restartBackgroundMusic();
            tick = 0;
        }
    }

    public void handleSplashKey(int keyCode, int action) {
    }

    /**
     * Each building screen renders itself and reads its own keys through onKey. This class gives
     * none of them a per-frame update.
     */
    public void drawRestScreen(Graphics graphics) {
        restScreen.render(graphics);
    }

    public void updateRestScreen() {
    }

    /**
     * Keys reach this screen only while state is STATE_REST. The hotspot that switched here called
     * restScreen.enter() first.
     */
    public void handleRestScreenKey(int keyCode, int action) {
        restScreen.onKey(keyCode, action);
    }

    public void drawBarScreen(Graphics graphics) {
        barScreen.render(graphics);
    }

    public void updateBarScreen() {
    }

    public void handleBarScreenKey(int keyCode, int action) {
        barScreen.onKey(keyCode, action);
    }

    public void drawDetectiveScreen(Graphics graphics) {
        detectiveScreen.render(graphics);
    }

    public void updateDetectiveScreen() {
    }

    public void handleDetectiveScreenKey(int keyCode, int action) {
        detectiveScreen.onKey(keyCode, action);
    }

    public void drawLawsuitScreen(Graphics graphics) {
        lawsuitScreen.render(graphics);
    }

    public void updateLawsuitScreen() {
    }

    public void handleLawsuitScreenKey(int keyCode, int action) {
        lawsuitScreen.onKey(keyCode, action);
    }

    public void drawStudyScreen(Graphics graphics) {
        studyScreen.render(graphics);
    }

    public void updateStudyScreen() {
    }

    public void handleStudyScreenKey(int keyCode, int action) {
        studyScreen.onKey(keyCode, action);
    }

    public void drawFoodShopScreen(Graphics graphics) {
        foodShopScreen.render(graphics);
    }

    public void updateFoodShopScreen() {
    }

    public void handleFoodShopScreenKey(int keyCode, int action) {
        foodShopScreen.onKey(keyCode, action);
    }

    public void drawGroceryScreen(Graphics graphics) {
        groceryScreen.render(graphics);
    }

    public void updateGroceryScreen() {
    }

    public void handleGroceryScreenKey(int keyCode, int action) {
        groceryScreen.onKey(keyCode, action);
    }

    public void drawSupermarketScreen(Graphics graphics) {
        supermarketScreen.render(graphics);
    }

    public void updateSupermarketScreen() {
    }

    public void handleSupermarketScreenKey(int keyCode, int action) {
        supermarketScreen.onKey(keyCode, action);
    }

    public void drawBankScreen(Graphics graphics) {
        bankScreen.render(graphics);
    }

    public void updateBankScreen() {
    }

    public void handleBankScreenKey(int keyCode, int action) {
        bankScreen.onKey(keyCode, action);
    }

    public void drawActionMenuScreen(Graphics graphics) {
        actionMenuScreen.render(graphics);
    }

    public void updateActionMenuScreen() {
    }

    public void handleActionMenuScreenKey(int keyCode, int action) {
        actionMenuScreen.onKey(keyCode, action);
    }

    public void drawWorkScreen(Graphics graphics) {
        workScreen.render(graphics);
    }

    public void updateWorkScreen() {
    }

    public void handleWorkScreenKey(int keyCode, int action) {
        workScreen.onKey(keyCode, action);
    }

    public void drawDevelopScreen(Graphics graphics) {
        developScreen.render(graphics);
    }

    public void updateDevelopScreen() {
    }

    public void handleDevelopScreenKey(int keyCode, int action) {
        developScreen.onKey(keyCode, action);
    }

    /**
     * itemCursor counts owned item types (slots with a count above 0), not slot numbers. itemScroll
     * is the first owned type shown. Four icons fit, 32 px apart starting at x 23. For example,
     * with cursor 5 and scroll 2, the highlighted icon is in row 3.
     */
    public void drawItemUsePanel(Graphics graphics) {
        // Advanced on each paint of this panel. Its parity makes the side arrows and the scroll
        // arrows shift by one pixel on alternate frames.
        frameCounter++;
        int useHint = 0;
        int panelX = 20;
        int panelY = 23;
        UiImages.drawHelpBack(graphics, 0, 0);
        UiImages.drawAtt(graphics, panelX, panelY);
        try {
            // If the portrait sprite is missing, the exception is ignored and the panel is drawn
            // without it.
            graphics.drawImage(PlayerState.sprites[4], panelX + 6, panelY + 9, Graphics.TOP | Graphics.LEFT);
        } catch (Exception e) {
        }
        // Stats column at x 114: hunger, stamina, max energy and computeScore divided by 1000, so
        // a score of 23500 shows 23.
        GameMidlet.drawSmallNumber(graphics, player.getHunger(), panelX + 94, panelY + 7);
        GameMidlet.drawSmallNumber(graphics, player.getStamina(), panelX + 94, panelY + 21);
        GameMidlet.drawSmallNumber(graphics, player.getMaxEnergy(), panelX + 94, panelY + 34);
        GameMidlet.drawSmallNumber(graphics, player.computeScore() / 1000, panelX + 94, panelY + 48);
        player.drawHpBar(graphics, getWidth() / 2 - 21, 10);
        UiImages.drawPanel(graphics, 19, 142, 138, 44);
        UiImages.drawPanel(graphics, 19, 98, 138, 44);
        if (player.countItemTypes() <= 0) {
            graphics.setColor(0xFFFFFF);
            midlet.drawLines(graphics, "没有任何道具", 22, 145, 138, 40);
        } else {
            String info = "";
            int shown = 0;
            int row = 0;
            // Walks the slots, counting owned types in shown. Only owned types numbered itemScroll
            // to itemScroll+3 get a column, and row stops the loop after four. For example, owned
            // slots 1, 4, 9, 12, 15 and 20 with scroll 2 put slots 9, 12, 15 and 20 in rows 0 to
            // 3.
            for (int slot = 0; (slot < player.items.length) && (row < 4); slot++) {
                if (player.items[slot] > 0) {
                    if ((shown >= itemScroll) && (shown < itemScroll + 4)) {
                        ItemData.drawItemIcon(graphics, slot, 23 + row * 32, 101);
                        // Only the highlighted column fills info with its count and description.
                        // useHint is set only for slots 4, 5 and 6, the slots handleItemUseKey can
                        // consume, so the left soft key label appears only for those.
                        if (itemCursor == itemScroll + row) {
                            graphics.setColor(0xFFFFFF);
                            graphics.drawRect(23 + row * 32, 101, 31, 31);
                            String countText = new StringBuffer().append("拥有数量:").append(player.items[slot]).toString();
                            info = new StringBuffer().append(countText).append("^").append(ItemData.getDescription(slot)).toString();
                            if ((slot == 4) || (slot == 5) || (slot == 6)) {
                                useHint = 1;
                            }
                        }
                        row++;
                    }
                    shown++;
                }
            }
            midlet.drawLines(graphics, info, 23, 145, 138, 40);
            // An arrow at x 8 appears while earlier item types exist, and one at x 160 while later
            // ones exist.
            if (itemCursor > 0) {
                GameMidlet.drawRightArrow(graphics, 8 - frameCounter % 2, 110);
            }
            if (itemCursor < player.countItemTypes() - 1) {
                GameMidlet.drawLeftArrow(graphics, 160 + frameCounter % 2, 110);
            }
        }
        // These vertical arrows follow the midlet's text scroll, which UP and DOWN move for the
        // description panel.
        if (midlet.canScrollUp()) {
            GameMidlet.drawUpArrow(graphics, 78, 182 - frameCounter % 2);
        }
        if (midlet.canScrollDown()) {
            GameMidlet.drawDownArrow(graphics, 78, 190 + frameCounter % 2);
        }
        drawSoftKeys(graphics, useHint != 0 ? "使用" : "", "返回");
    }

    public void updateItemUsePanel() {
    }

    /**
     * Confirm maps itemCursor back to a slot number by counting owned slots, so owned slots 1, 4
     * and 6 with cursor 2 stop at slot 6. Slot 4 adds 20 energy, slot 5 adds 40, and slot 6
     * refills to getMaxEnergy, each using up one item. Any other slot is selected but nothing
     * changes.
     */
    public void handleItemUseKey(int keyCode, int action) {
        if ((action == FIRE) || (action == KEY_SOFT_OK)) {
            if (player.countItemTypes() > 0) {
                int selected = 0;
                for (int idx = 0; idx < player.items.length; idx++) {
                    if (player.items[idx] > 0) {
                        if (selected == itemCursor) {
                            selected = idx;
                            break;
                        }
                        selected++;
                    }
                }
                if (selected == 4) {
                    player.setEnergy(player.getEnergy() + 20);
                    player.setItemCount(4, player.getItemCount(4) - 1);
                } else if (selected == 5) {
                    player.setEnergy(player.getEnergy() + 40);
                    player.setItemCount(5, player.getItemCount(5) - 1);
                } else if (selected == 6) {
                    player.setEnergy(player.getMaxEnergy());
                    player.setItemCount(6, player.getItemCount(6) - 1);
                }
                // Using an item can drop its count to zero and remove its type from the list, so
                // the cursor is pulled back into range and the window follows it. For example,
                // with slots 4, 5 and 6 owned once each, using slot 6 at cursor 2 leaves two types
                // and moves the cursor to 1.
                if (itemCursor >= player.countItemTypes()) {
                    itemCursor--;
                }
                if (itemCursor < 0) {
                    itemCursor = 0;
                }
                if (itemScroll > itemCursor) {
                    itemScroll = itemCursor;
                }
            }
        } else if (action == KEY_SOFT_BACK) {
            state = STATE_FIELD;
        } else if (action == UP) {
            midlet.scrollUp();
        } else if (action == DOWN) {
            midlet.scrollDown();
        } else if (action == LEFT) {
            // Left and right move the cursor within 0 to countItemTypes()-1. The window scrolls so
            // the cursor stays among the four visible rows. For example, moving the cursor to 5
            // sets itemScroll to 5 - 3 = 2.
            itemCursor--;
            if (itemCursor < 0) {
                itemCursor = 0;
            }
            if (itemCursor < itemScroll) {
                itemScroll = itemCursor;
            }
        } else if (action == RIGHT) {
            // With no owned types, countItemTypes()-1 is -1 and the cursor becomes -1. The panel
            // then shows its empty message, and opening the panel again from the field resets the
            // cursor to 0.
            itemCursor++;
            if (itemCursor >= player.countItemTypes()) {
                itemCursor = player.countItemTypes() - 1;
            }
            if (itemCursor > itemScroll + 3) {
                itemScroll = itemCursor - 3;
            }
        }
    }

    /**
     * Mode 0 draws the greeting over the field. Modes 1 and 2 draw the list, whose three rows sell
     * slots 7 to 9 (shopCursor + 7), with an info panel giving owned count, price and description.
     * Mode 2 also draws the popup on top and counts tick towards closing it.
     */
    public void drawPaperShopPanel(Graphics graphics) {
        if (shopMode != 0) {
            UiImages.drawMenuBack(graphics, 0, 0);
            graphics.drawString("状纸王", getWidth() / 2, 7, Graphics.HCENTER | Graphics.TOP);
            graphics.setColor(0x000000);
            // Money is drawn three times: in black, offset one pixel as a shadow, then in gold on
            // two adjacent rows. The HUD methods repeat the same pattern.
            graphics.drawString(new StringBuffer().append("￥").append(player.getMoney()).toString(), 5, 2, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(0xFCDA65);
            graphics.drawString(new StringBuffer().append("￥").append(player.getMoney()).toString(), 4, 1, Graphics.TOP | Graphics.LEFT);
            graphics.drawString(new StringBuffer().append("￥").append(player.getMoney()).toString(), 4, 0, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(0x000000);
            // One button per row from TextTable.getDetails(0), 25 px apart from y 31, with the
            // selected row's label in white. The handler wraps the cursor over three rows whatever
            // the row count.
            String[] rows = TextTable.getDetails(0);
            for (int idx = 0; idx < rows.length; idx++) {
                UiImages.drawButton(graphics, getWidth() / 2 - 40, 31 + idx * 25, 80, 20);
                if (shopCursor == idx) {
                    graphics.setColor(0xFFFFFF);
                } else {
                    graphics.setColor(0x000000);
                }
                graphics.drawString(new StringBuffer().append("").append(rows[idx]).toString(), getWidth() / 2, 33 + idx * 25, Graphics.HCENTER | Graphics.TOP);
            }
            String stock = new StringBuffer().append("已有数量 ：").append(player.getItemCount(7 + shopCursor)).toString();
            String priceText = new StringBuffer().append(stock).append("^单价：").append(ItemData.getValue(7 + shopCursor)).toString();
            String info = new StringBuffer().append(priceText).append("^").append(ItemData.getDescription(7 + shopCursor)).toString();
            UiImages.drawPanel(graphics, 18, 130, 140, 53);
            drawHudMoney(graphics);
            // In list mode, LEFT and RIGHT scroll the info text, so these arrows sit side by side
            // under the panel.
            if (midlet.canScrollUp()) {
                GameMidlet.drawRightArrow(graphics, 81, 190);
            }
            if (midlet.canScrollDown()) {
                GameMidlet.drawLeftArrow(graphics, 89, 190);
            }
            graphics.setColor(0x000000);
            midlet.drawLines(graphics, info, 22, 134, 132, 44);
            if (shopMode != 2) {
                midlet.canvas.drawSoftKeys(graphics, "购买", "离开");
            }
            if (shopMode == 2) {
                UiImages.drawPanel(graphics, getWidth() / 2 - 50, getHeight() / 2 - 20, 100, 40);
                graphics.setColor(0x000000);
                graphics.drawString("金钱不足", getWidth() / 2, getHeight() / 2 - 10, Graphics.HCENTER | Graphics.TOP);
                // tick is advanced here, once per paint, and reset by every key press in
                // handlePaperShopKey. The popup therefore closes by itself after about 11 frames
                // without input.
                if (tick++ > 10) {
                    shopMode = 1;
                    return;
                }
                return;
            }
            return;
        }
        // Mode 0: the field with a centred 100 by 44 panel showing TextTable's text and subtitle
        // for entry 0, joined by a colon.
        drawFieldScreen(graphics);
        UiImages.drawPanel(graphics, getWidth() / 2 - 50, getHeight() / 2 - 20, 100, 44);
        graphics.setColor(0x000000);
        midlet.drawLines(graphics, new StringBuffer().append("").append(TextTable.getText(0)).append("：").append(TextTable.getSubtitle(0)).toString(), getWidth() / 2 - 47, getHeight() / 2 - 17, 94, 40);
        midlet.canvas.drawSoftKeys(graphics, "购买", "离开");
        if (midlet.canScrollUp()) {
            GameMidlet.drawUpArrow(graphics, getWidth() / 2 + 35, getHeight() / 2);
        }
        if (midlet.canScrollDown()) {
            GameMidlet.drawDownArrow(graphics, getWidth() / 2 + 35, getHeight() / 2 + 7);
        }
    }

    public void updatePaperShopPanel() {
    }

    /**
     * Every key zeroes tick, restarting the popup timeout. In mode 0, UP and DOWN scroll the
     * greeting and confirm opens the list at row 0. In mode 1, UP and DOWN move the row with wrap,
     * LEFT and RIGHT scroll the info, and confirm buys one item. In mode 2, confirm or back only
     * closes the popup.
     */
    public void handlePaperShopKey(int keyCode, int action) {
        tick = 0;
        switch (action) {
            case UP:
                if (shopMode == 0) {
                    midlet.scrollUp();
                    return;
                }
                if (shopMode == 1) {
                    shopCursor--;
                    if (shopCursor < 0) {
                        // Moving up from row 0 wraps to row 2, and moving down from row 2 wraps
                        // back to 0.
                        shopCursor = 2;
                    }
                }
                return;
            case LEFT:
                if (shopMode == 1) {
                    midlet.scrollUp();
                }
                return;
            case RIGHT:
                if (shopMode == 1) {
                    midlet.scrollDown();
                }
                return;
            case DOWN:
                if (shopMode == 0) {
                    midlet.scrollDown();
                    return;
                }
                if (shopMode == 1) {
                    shopCursor++;
                    if (shopCursor > 2) {
                        shopCursor = 0;
                    }
                }
                return;
            case FIRE:
            case KEY_SOFT_OK:
                if (shopMode == 0) {
                    shopMode = 1;
                    shopCursor = 0;
                    return;
                }
                if (shopMode == 1) {
                    // The test uses <, so exact money is enough to buy. With a price of 30, money
                    // 30 buys and leaves 0, while money 29 opens the popup and buys nothing.
                    if (player.getMoney() < ItemData.getValue(7 + shopCursor)) {
                        shopMode = 2;
                        tick = 0;
                        return;
                    }
                    // All three cases do the same thing for their row: subtract the price and add
                    // one to the count at slot 7 + shopCursor.
                    switch (shopCursor) {
                        case 0:
                            player.setMoney(player.getMoney() - ItemData.getValue(7 + shopCursor));
                            player.setItemCount(7 + shopCursor, player.getItemCount(7 + shopCursor) + 1);
                            return;
                        case 1:
                            player.setMoney(player.getMoney() - ItemData.getValue(7 + shopCursor));
                            player.setItemCount(7 + shopCursor, player.getItemCount(7 + shopCursor) + 1);
                            return;
                        case 2:
                            player.setMoney(player.getMoney() - ItemData.getValue(7 + shopCursor));
                            player.setItemCount(7 + shopCursor, player.getItemCount(7 + shopCursor) + 1);
                            return;
                        default:
                            return;
                    }
                }
                if (shopMode == 2) {
                    shopMode = 1;
                }
                return;
            // Back leaves for the field from the greeting or the list. From the popup it only
            // returns to the list.
            case KEY_SOFT_BACK:
                if (shopMode == 0) {
                    state = STATE_FIELD;
                    return;
                }
                if (shopMode == 1) {
                    state = STATE_FIELD;
                    return;
                }
                if (shopMode == 2) {
                    shopMode = 1;
                }
                return;
        }
    }

    /**
     * Same three-mode flow as drawPaperShopPanel, selling slots 4 to 6 (shopCursor offset by 4),
     * with the texts from TextTable entry 1.
     */
    public void drawMedicineShopPanel(Graphics graphics) {
        if (shopMode != 0) {
            UiImages.drawMenuBack(graphics, 0, 0);
            graphics.drawString("起死回生", getWidth() / 2, 7, Graphics.HCENTER | Graphics.TOP);
            graphics.setColor(0x000000);
            graphics.drawString(new StringBuffer().append("￥").append(player.getMoney()).toString(), 5, 2, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(0xFCDA65);
            graphics.drawString(new StringBuffer().append("￥").append(player.getMoney()).toString(), 4, 1, Graphics.TOP | Graphics.LEFT);
            graphics.drawString(new StringBuffer().append("￥").append(player.getMoney()).toString(), 4, 0, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(0x000000);
            String[] rows = TextTable.getDetails(1);
            for (int idx = 0; idx < rows.length; idx++) {
                UiImages.drawButton(graphics, getWidth() / 2 - 40, 31 + idx * 25, 80, 20);
                if (shopCursor == idx) {
                    graphics.setColor(0xFFFFFF);
                } else {
                    graphics.setColor(0x000000);
                }
                graphics.drawString(new StringBuffer().append("").append(rows[idx]).toString(), getWidth() / 2, 33 + idx * 25, Graphics.HCENTER | Graphics.TOP);
            }
            // Unlike the paper shop, the info text here runs count, description, then price.
            String stock = new StringBuffer().append("已有数量 ：").append(player.getItemCount(4 + shopCursor)).toString();
            String priceText = new StringBuffer().append(stock).append("^").append(ItemData.getDescription(4 + shopCursor)).toString();
            String info = new StringBuffer().append(priceText).append("^单价：").append(ItemData.getValue(4 + shopCursor)).toString();
            drawHudMoney(graphics);
            UiImages.drawPanel(graphics, 18, 130, 140, 53);
            if (midlet.canScrollUp()) {
                GameMidlet.drawRightArrow(graphics, 81, 190);
            }
            if (midlet.canScrollDown()) {
                GameMidlet.drawLeftArrow(graphics, 89, 190);
            }
            graphics.setColor(0x000000);
            midlet.drawLines(graphics, info, 22, 134, 132, 44);
            if (shopMode != 2) {
                midlet.canvas.drawSoftKeys(graphics, "购买", "离开");
            }
            if (shopMode == 2) {
                UiImages.drawPanel(graphics, getWidth() / 2 - 50, getHeight() / 2 - 20, 100, 40);
                graphics.setColor(0x000000);
                graphics.drawString("金钱不足", getWidth() / 2, getHeight() / 2 - 10, Graphics.HCENTER | Graphics.TOP);
                if (tick++ > 10) {
                    shopMode = 1;
                    return;
                }
                return;
            }
            return;
        }
        drawFieldScreen(graphics);
        UiImages.drawPanel(graphics, getWidth() / 2 - 50, getHeight() / 2 - 20, 100, 44);
        graphics.setColor(0x000000);
        midlet.drawLines(graphics, new StringBuffer().append("").append(TextTable.getText(1)).append("：").append(TextTable.getSubtitle(1)).toString(), getWidth() / 2 - 47, getHeight() / 2 - 17, 94, 40);
        midlet.canvas.drawSoftKeys(graphics, "购买", "离开");
        if (midlet.canScrollUp()) {
            GameMidlet.drawUpArrow(graphics, getWidth() / 2 + 35, getHeight() / 2);
        }
        if (midlet.canScrollDown()) {
            GameMidlet.drawDownArrow(graphics, getWidth() / 2 + 35, getHeight() / 2 + 7);
        }
    }

    public void updateMedicineShopPanel() {
    }

    /**
     * Same key rules as handlePaperShopKey, for slots 4 to 6. These are the three slots that
     * handleItemUseKey can consume.
     */
    public void handleMedicineShopKey(int keyCode, int action) {
        tick = 0;
        switch (action) {
            case UP:
                if (shopMode == 0) {
                    midlet.scrollUp();
                    return;
                }
                if (shopMode == 1) {
                    shopCursor--;
                    if (shopCursor < 0) {
                        shopCursor = 2;
                    }
                }
                return;
            case LEFT:
                if (shopMode == 1) {
                    midlet.scrollUp();
                }
                return;
            case RIGHT:
                if (shopMode == 1) {
                    midlet.scrollDown();
                }
                return;
            case DOWN:
                if (shopMode == 0) {
                    midlet.scrollDown();
                    return;
                }
                if (shopMode == 1) {
                    shopCursor++;
                    if (shopCursor > 2) {
                        shopCursor = 0;
                    }
                }
                return;
            case FIRE:
            case KEY_SOFT_OK:
                if (shopMode == 0) {
                    shopMode = 1;
                    shopCursor = 0;
                    return;
                }
                if (shopMode == 1) {
                    if (player.getMoney() < ItemData.getValue(4 + shopCursor)) {
                        shopMode = 2;
                        tick = 0;
                        return;
                    }
                    switch (shopCursor) {
                        case 0:
                            player.setMoney(player.getMoney() - ItemData.getValue(4 + shopCursor));
                            player.setItemCount(4 + shopCursor, player.getItemCount(4 + shopCursor) + 1);
                            return;
                        case 1:
                            player.setMoney(player.getMoney() - ItemData.getValue(4 + shopCursor));
                            player.setItemCount(4 + shopCursor, player.getItemCount(4 + shopCursor) + 1);
                            return;
                        case 2:
                            player.setMoney(player.getMoney() - ItemData.getValue(4 + shopCursor));
                            player.setItemCount(4 + shopCursor, player.getItemCount(4 + shopCursor) + 1);
                            return;
                        default:
                            return;
                    }
                }
                if (shopMode == 2) {
                    shopMode = 1;
                }
                return;
            case KEY_SOFT_BACK:
                if (shopMode == 0) {
                    state = STATE_FIELD;
                    return;
                }
                if (shopMode == 1) {
                    state = STATE_FIELD;
                    return;
                }
                if (shopMode == 2) {
                    shopMode = 1;
                }
                return;
        }
    }

    /**
     * Sells slots 0 to 3: three labels copied from TextTable entry 2 plus a fixed fourth label.
     * Rows are 22 px apart so four buttons fit above the info panel, with the last at y 97 ending
     * at 117, before the panel at 130.
     */
    public void drawSaintBookPanel(Graphics graphics) {
        if (shopMode != 0) {
            UiImages.drawMenuBack(graphics, 0, 0);
            graphics.drawString("圣贤书", getWidth() / 2, 7, Graphics.HCENTER | Graphics.TOP);
            graphics.setColor(0x000000);
            graphics.drawString(new StringBuffer().append("￥").append(player.getMoney()).toString(), 5, 2, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(0xFCDA65);
            graphics.drawString(new StringBuffer().append("￥").append(player.getMoney()).toString(), 4, 1, Graphics.TOP | Graphics.LEFT);
            graphics.drawString(new StringBuffer().append("￥").append(player.getMoney()).toString(), 4, 0, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(0x000000);
            String[] rows = TextTable.getDetails(2);
            // The copy reads rows 0 to 2, so TextTable entry 2 must have at least three rows.
            String[] labelList = new String[rows.length + 1];
            labelList[0] = rows[0];
            labelList[1] = rows[1];
            labelList[2] = rows[2];
            labelList[3] = "闹钟";
            for (int idx = 0; idx < labelList.length; idx++) {
                UiImages.drawButton(graphics, getWidth() / 2 - 40, 31 + idx * 22, 80, 20);
                if (shopCursor == idx) {
                    graphics.setColor(0xFFFFFF);
                } else {
                    graphics.setColor(0x000000);
                }
                graphics.drawString(new StringBuffer().append("").append(labelList[idx]).toString(), getWidth() / 2, 33 + idx * 22, Graphics.HCENTER | Graphics.TOP);
            }
            String stock = new StringBuffer().append("已有数量 ：").append(player.getItemCount(0 + shopCursor)).toString();
            String priceText = new StringBuffer().append(stock).append("^").append(ItemData.getDescription(0 + shopCursor)).toString();
            String info = new StringBuffer().append(priceText).append("^单价：").append(ItemData.getValue(0 + shopCursor)).toString();
            drawHudMoney(graphics);
            UiImages.drawPanel(graphics, 18, 130, 140, 53);
            if (midlet.canScrollUp()) {
                GameMidlet.drawRightArrow(graphics, 81, 190);
            }
            if (midlet.canScrollDown()) {
                GameMidlet.drawLeftArrow(graphics, 89, 190);
            }
            graphics.setColor(0x000000);
            midlet.drawLines(graphics, info, 22, 134, 132, 44);
            if (shopMode != 2) {
                midlet.canvas.drawSoftKeys(graphics, "购买", "离开");
            }
            if (shopMode == 2) {
                UiImages.drawPanel(graphics, getWidth() / 2 - 50, getHeight() / 2 - 20, 100, 40);
                graphics.setColor(0x000000);
                graphics.drawString("金钱不足", getWidth() / 2, getHeight() / 2 - 10, Graphics.HCENTER | Graphics.TOP);
                if (tick++ > 10) {
                    shopMode = 1;
                    return;
                }
                return;
            }
            return;
        }
        drawFieldScreen(graphics);
        UiImages.drawPanel(graphics, getWidth() / 2 - 50, getHeight() / 2 - 20, 100, 44);
        graphics.setColor(0x000000);
        midlet.drawLines(graphics, new StringBuffer().append("").append(TextTable.getText(2)).append("：").append(TextTable.getSubtitle(2)).toString(), getWidth() / 2 - 47, getHeight() / 2 - 17, 94, 40);
        midlet.canvas.drawSoftKeys(graphics, "购买", "离开");
        if (midlet.canScrollUp()) {
            GameMidlet.drawUpArrow(graphics, getWidth() / 2 + 35, getHeight() / 2);
        }
        if (midlet.canScrollDown()) {
            GameMidlet.drawDownArrow(graphics, getWidth() / 2 + 35, getHeight() / 2 + 7);
        }
    }

    public void updateSaintBookPanel() {
    }

    /**
     * Same key rules as the other shops, but the cursor wraps over four rows (0 up to 3, 3 down to
     * 0) and the purchase uses slot shopCursor directly.
     */
    public void handleSaintBookKey(int keyCode, int action) {
        tick = 0;
        switch (action) {
            case UP:
                if (shopMode == 0) {
                    midlet.scrollUp();
                    return;
                }
                if (shopMode == 1) {
                    shopCursor--;
                    if (shopCursor < 0) {
                        shopCursor = 3;
                    }
                }
                return;
            case LEFT:
                if (shopMode == 1) {
                    midlet.scrollUp();
                }
                return;
            case RIGHT:
                if (shopMode == 1) {
                    midlet.scrollDown();
                }
                return;
            case DOWN:
                if (shopMode == 0) {
                    midlet.scrollDown();
                    return;
                }
                if (shopMode == 1) {
                    shopCursor++;
                    if (shopCursor > 3) {
                        shopCursor = 0;
                    }
                }
                return;
            case FIRE:
            case KEY_SOFT_OK:
                if (shopMode == 0) {
                    shopMode = 1;
                    shopCursor = 0;
                    return;
                }
                if (shopMode == 1) {
                    if (player.getMoney() < ItemData.getValue(0 + shopCursor)) {
                        shopMode = 2;
                        tick = 0;
                        return;
                    }
                    switch (shopCursor) {
                        case 0:
                            player.setMoney(player.getMoney() - ItemData.getValue(0 + shopCursor));
                            player.setItemCount(0 + shopCursor, player.getItemCount(0 + shopCursor) + 1);
                            return;
                        case 1:
                            player.setMoney(player.getMoney() - ItemData.getValue(0 + shopCursor));
                            player.setItemCount(0 + shopCursor, player.getItemCount(0 + shopCursor) + 1);
                            return;
                        case 2:
                            player.setMoney(player.getMoney() - ItemData.getValue(0 + shopCursor));
                            player.setItemCount(0 + shopCursor, player.getItemCount(0 + shopCursor) + 1);
                            return;
                        case 3:
                            player.setMoney(player.getMoney() - ItemData.getValue(0 + shopCursor));
                            player.setItemCount(0 + shopCursor, player.getItemCount(0 + shopCursor) + 1);
                            return;
                        default:
                            return;
                    }
                }
                if (shopMode == 2) {
                    shopMode = 1;
                }
                return;
            case KEY_SOFT_BACK:
                if (shopMode == 0) {
                    state = STATE_FIELD;
                    return;
                }
                if (shopMode == 1) {
                    state = STATE_FIELD;
                    return;
                }
                if (shopMode == 2) {
                    shopMode = 1;
                }
                return;
        }
    }

    public void drawSaveSlotScreen(Graphics graphics) {
        UiImages.drawMenuBack(graphics, 0, 0);
        modeMenu.paint(graphics);
        drawSoftKeys(graphics, "选择", "返回");
    }

    public void updateSaveSlotScreen() {
    }

    /**
     * STATE_LOADING and lastState are set before initGame so the loading screen painted during
     * initGame draws its background. drawLoadingScreen checks lastState == STATE_SAVE_SELECT for
     * that. Keys other than the soft keys and FIRE go to modeMenu, which picks the slot or mode used
     * by initGame.
     */
    public void handleSaveSlotKey(int keyCode, int action) {
        switch (action) {
            case KEY_SOFT_BACK:
                state = STATE_MAIN_MENU;
                return;
            case KEY_SOFT_OK:
            case FIRE:
                state = STATE_LOADING;
                lastState = STATE_SAVE_SELECT;
                initGame();
                return;
            default:
                modeMenu.handleKey(keyCode, action);
        }
    }

    /**
     * Drawn over the live field. Every exit key goes to the main menu, and nothing here resets the
     * player, because the next start runs initGame.
     */
    public void drawFailScreen(Graphics graphics) {
        drawFieldScreen(graphics);
        UiImages.drawFail(graphics, 32, 67);
        drawSoftKeys(graphics, "确定", "返回");
    }

    public void updateFailScreen() {
    }

    public void handleFailKey(int keyCode, int action) {
        switch (action) {
            case KEY_SOFT_OK:
            case KEY_SOFT_BACK:
            case FIRE:
                state = STATE_MAIN_MENU;
                return;
        }
    }

    /**
     * Same overlay position as the fail screen, (32, 67), over the live field.
     */
    public void drawSuccessScreen(Graphics graphics) {
        drawFieldScreen(graphics);
        UiImages.drawSuccess(graphics, 32, 67);
        drawSoftKeys(graphics, "确定", "返回");
    }

    public void updateSuccessScreen() {
    }

    /**
     * gameMode 0 or 1 always leads to STATE_ENDING. gameMode 2 leads there only once
     * developScreen is listed; otherwise it goes back to the field. Other gameMode values leave
     * the state unchanged.
     */
    public void handleSuccessKey(int keyCode, int action) {
        switch (action) {
            case KEY_SOFT_OK:
            case KEY_SOFT_BACK:
            case FIRE:
                if ((player.gameMode == 0) || (player.gameMode == 1)) {
                    state = STATE_ENDING;
                } else if (player.gameMode == 2) {
                    if (developScreen.listed) {
                        state = STATE_ENDING;
                    } else {
                        state = STATE_FIELD;
                    }
                }
                // Builds the text that drawEnding scrolls in STATE_ENDING. It uses the same ^
                // separator as the other texts passed to drawLines. The trailing separators add
                // blank lines before the scroll ends.
                if (state == STATE_ENDING) {
                    keyHeld = false;
                    text = new StringBuffer().append("据最新消息，今天上午，市长亲自授予了").append(player.getPlayerName())
                            .append("成功人士的称号，引起了巨大的轰动，").append(player.getPlayerName())
                            .append("也被新闻界评为：年度风云人物！").toString();
                    text = new StringBuffer().append(text).append("^策划：张三^美术：李四^程序:王五^测试:赵六、张三 ^制作商：范例信息科技有限公司^网址：www.developer.example ^范例游戏 必出精品^^^").toString();
                    return;
                }
                return;
        }
    }

    /**
     * Smooth scrolling. The text is shifted up by frameCounter modulo the line height (font height
     * + 2), and each full cycle updateEnding scrolls one line. With a 12 px font the offset
     * runs 0 to 13, then the text advances a line. noClip is set so drawLines honours the panel
     * clip set here. It is cleared on every way out of this state.
     */
    public void drawEnding(Graphics graphics) {
        UiImages.drawHelpBack(graphics, 0, 0);
        UiImages.drawTv(graphics, 41, 18);
        UiImages.drawPanel(graphics, 21, 115, 139, 73);
        graphics.setClip(24, 118, 133, 67);
        graphics.setColor(0x000000);
        midlet.noClip = true;
        midlet.drawLines(graphics, text, 24, 117 - frameCounter % (graphics.getFont().getHeight() + 2), 130, 65);
        graphics.setClip(0, 0, getWidth(), getHeight());
        graphics.setColor(0x000000);
        graphics.drawString("按确定键跳过......", getWidth() / 2, getHeight() - 20, Graphics.HCENTER | Graphics.TOP);
        this.graphics = graphics;
    }

    /**
     * Reaching the end of the text goes to the main menu and clears noClip, the same as the keys
     * in handleEndingKey.
     */
    public void updateEnding() {
        if (!midlet.canScrollDown()) {
            frameCounter = 0;
            state = STATE_MAIN_MENU;
            midlet.noClip = false;
        }
        frameCounter++;
        if (frameCounter % (graphics.getFont().getHeight() + 2) == 0) {
            midlet.scrollDown();
        }
    }

    public void handleEndingKey(int keyCode, int action) {
        switch (action) {
            case FIRE:
            case KEY_SOFT_OK:
            case KEY_SOFT_BACK:
                state = STATE_MAIN_MENU;
                midlet.noClip = false;
                return;
        }
    }

    /**
     * Confirmation shown after writeSaveData. Every exit key returns to the in-game menu.
     */
    public void drawSaveDone(Graphics graphics) {
        UiImages.drawHelpBack(graphics, 0, 0);
        graphics.setColor(0xFFFFFF);
        graphics.drawString("保存完毕", getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
        drawSoftKeys(graphics, "确定", "返回");
    }

    public void updateSaveDone() {
    }

    public void handleSaveDoneKey(int keyCode, int action) {
        switch (action) {
            case FIRE:
            case KEY_SOFT_OK:
            case KEY_SOFT_BACK:
                state = STATE_GAME_MENU;
                return;
        }
    }

    /**
     * Shows a fixed message. Every exit key returns to the main menu.
     */
    public void drawDemoScreen(Graphics graphics) {
        UiImages.drawHelpBack(graphics, 0, 0);
        midlet.drawLines(graphics, "DEMO版功能限制，要求有读档功能请向提供商索要正式版本", 10, 20, 150, 170);
        drawSoftKeys(graphics, "确定", "返回");
    }

    public void updateDemoScreen() {
    }

    public void handleDemoKey(int keyCode, int action) {
        switch (action) {
            case FIRE:
            case KEY_SOFT_OK:
            case KEY_SOFT_BACK:
                state = STATE_MAIN_MENU;
                return;
        }
    }

    /**
     * Game logic is tied to painting: every case draws its screen and then runs the paired update
     * method, so timers such as tick and frameCounter advance once per paint. graphics is stored
     * before the switch because updateIntroScreen and updateEnding read the font from it.
     */
    protected void paint(Graphics graphics) {
        System.gc();
        this.graphics = graphics;
        switch (state) {
            case STATE_SPLASH:
                drawSplash(graphics);
                updateSplash();
                break;
            case STATE_MAIN_MENU:
                drawMainMenu(graphics);
                updateMainMenu();
                break;
            case STATE_INTRO:
                drawIntroScreen(graphics);
                updateIntroScreen();
                break;
            case STATE_HELP:
                drawHelpScreen(graphics);
                updateHelpScreen();
                break;
            case STATE_ABOUT:
                drawAboutScreen(graphics);
                updateAboutScreen();
                break;
            // Here the update step is quitGame, so staying in this state for a few frames ends the
            // app without any key.
            case STATE_CREDITS:
                drawCredits(graphics);
                quitGame();
                break;
            case STATE_SOUND_SETTINGS:
                drawSoundSettings(graphics);
                updateSoundSettings();
                break;
            case STATE_DEMO:
                drawDemoScreen(graphics);
                updateDemoScreen();
                break;
            case STATE_SAVE_SELECT:
                drawSaveSlotScreen(graphics);
                updateSaveSlotScreen();
                break;
            case STATE_FIELD:
                drawFieldScreen(graphics);
                updateField();
                break;
            case STATE_PAUSE:
                drawPauseScreen(graphics);
                pauseGame();
                break;
            case STATE_LOADING:
                drawLoadingScreen(graphics);
                updateLoading();
                break;
            case STATE_GAME_MENU:
                drawGameMenu(graphics);
                updateGameMenu();
                break;
            // STATE_RESUME and STATE_MESSAGE each last one paint: their update steps switch
            // straight to the field and the main menu.
            case STATE_RESUME:
                drawStatusScreen(graphics);
                resumeField();
                break;
            case STATE_MESSAGE:
                drawMessageScreen(graphics);
                openMessage();
                break;
            case STATE_SAVE:
                drawSaveScreen(graphics);
                updateSave();
                break;
            // The update step for STATE_EXIT ends the midlet on the first paint.
            case STATE_EXIT:
                drawConfigScreen(graphics);
                exitToTitle();
                break;
            case STATE_SAVE_DONE:
                drawSaveDone(graphics);
                updateSaveDone();
                break;
            case STATE_REST:
                drawRestScreen(graphics);
                updateRestScreen();
                break;
            case STATE_BAR:
                drawBarScreen(graphics);
                updateBarScreen();
                break;
            case STATE_DETECTIVE:
                drawDetectiveScreen(graphics);
                updateDetectiveScreen();
                break;
            case STATE_LAWSUIT:
                drawLawsuitScreen(graphics);
                updateLawsuitScreen();
                break;
            case STATE_STUDY:
                drawStudyScreen(graphics);
                updateStudyScreen();
                break;
            case STATE_FOOD_SHOP:
                drawFoodShopScreen(graphics);
                updateFoodShopScreen();
                break;
            case STATE_GROCERY:
                drawGroceryScreen(graphics);
                updateGroceryScreen();
                break;
            case STATE_SUPERMARKET:
                drawSupermarketScreen(graphics);
                updateSupermarketScreen();
                break;
            case STATE_BANK:
                drawBankScreen(graphics);
                updateBankScreen();
                break;
            case STATE_ACTION_MENU:
                drawActionMenuScreen(graphics);
                updateActionMenuScreen();
                break;
            case STATE_WORK:
                drawWorkScreen(graphics);
                updateWorkScreen();
                break;
            case STATE_DEVELOP:
                drawDevelopScreen(graphics);
                updateDevelopScreen();
                break;
            case STATE_ITEM_USE:
                drawItemUsePanel(graphics);
                updateItemUsePanel();
                break;
            case STATE_PAPER_SHOP:
                drawPaperShopPanel(graphics);
                updatePaperShopPanel();
                break;
            case STATE_MEDICINE_SHOP:
                drawMedicineShopPanel(graphics);
                updateMedicineShopPanel();
                break;
            case STATE_SAINT_BOOK:
                drawSaintBookPanel(graphics);
                updateSaintBookPanel();
                break;
            case STATE_FAIL:
                drawFailScreen(graphics);
                updateFailScreen();
                break;
            case STATE_SUCCESS:
                drawSuccessScreen(graphics);
                updateSuccessScreen();
                break;
            case STATE_ENDING:
                drawEnding(graphics);
                updateEnding();
                break;
        }
        // Clip and colour are reset after every state, so no screen inherits a narrowed clip.
        // drawEnding, for example, clips to its text panel.
        graphics.setClip(0, 0, getWidth(), getHeight());
        graphics.setColor(0x000000);
    }

    /**
     * Outside the field, keyHeld is cleared before handling, so run drops pendingKey after this
     * dispatch even if the key is still down. Each key therefore acts once there. On the field, a
     * held key keeps dispatching every frame until it is released.
     */
    public void dispatchKey(int keyCode) {
        if (state != STATE_FIELD) {
            keyHeld = false;
        }
        int action = toGameAction(keyCode);
        // Each state constant is a key into this switch and the one in paint. A new state needs a
        // matching case in both, or it will draw without reacting to keys, or the reverse.
        switch (state) {
            case STATE_SPLASH:
                handleSplashKey(keyCode, action);
                break;
            case STATE_MAIN_MENU:
                handleMainMenuKey(keyCode, action);
                break;
            case STATE_INTRO:
                handleIntroKey(keyCode, action);
                break;
            case STATE_HELP:
                handleHelpKey(keyCode, action);
                break;
            case STATE_ABOUT:
                handleAboutKey(keyCode, action);
                break;
            case STATE_CREDITS:
                handleCreditsKey(keyCode, action);
                break;
            case STATE_SOUND_SETTINGS:
                handleSoundSettingsKey(keyCode, action);
                break;
            case STATE_DEMO:
                handleDemoKey(keyCode, action);
                break;
            case STATE_SAVE_SELECT:
                handleSaveSlotKey(keyCode, action);
                break;
            case STATE_FIELD:
                handleFieldKey(keyCode, action);
                break;
            case STATE_PAUSE:
                handlePauseKey(keyCode, action);
                break;
            case STATE_LOADING:
                handleLoadingKey(keyCode, action);
                break;
            case STATE_GAME_MENU:
                handleGameMenuKey(keyCode, action);
                break;
            case STATE_RESUME:
                handleStatusKey(keyCode, action);
                break;
            case STATE_MESSAGE:
                handleMessageKey(keyCode, action);
                break;
            case STATE_SAVE:
                handleSaveKey(keyCode, action);
                break;
            case STATE_EXIT:
                handleConfigKey(keyCode, action);
                break;
            case STATE_SAVE_DONE:
                handleSaveDoneKey(keyCode, action);
                break;
            case STATE_REST:
                handleRestScreenKey(keyCode, action);
                break;
            case STATE_BAR:
                handleBarScreenKey(keyCode, action);
                break;
            case STATE_DETECTIVE:
                handleDetectiveScreenKey(keyCode, action);
                break;
            case STATE_LAWSUIT:
                handleLawsuitScreenKey(keyCode, action);
                break;
            case STATE_STUDY:
                handleStudyScreenKey(keyCode, action);
                break;
            case STATE_FOOD_SHOP:
                handleFoodShopScreenKey(keyCode, action);
                break;
            case STATE_GROCERY:
                handleGroceryScreenKey(keyCode, action);
                break;
            case STATE_SUPERMARKET:
                handleSupermarketScreenKey(keyCode, action);
                break;
            case STATE_BANK:
                handleBankScreenKey(keyCode, action);
                break;
            case STATE_ACTION_MENU:
                handleActionMenuScreenKey(keyCode, action);
                break;
            case STATE_WORK:
                handleWorkScreenKey(keyCode, action);
                break;
            case STATE_DEVELOP:
                handleDevelopScreenKey(keyCode, action);
                break;
            case STATE_ITEM_USE:
                handleItemUseKey(keyCode, action);
                break;
            case STATE_PAPER_SHOP:
                handlePaperShopKey(keyCode, action);
                break;
            case STATE_MEDICINE_SHOP:
                handleMedicineShopKey(keyCode, action);
                break;
            case STATE_SAINT_BOOK:
                handleSaintBookKey(keyCode, action);
                break;
            case STATE_FAIL:
                handleFailKey(keyCode, action);
                break;
            case STATE_SUCCESS:
                handleSuccessKey(keyCode, action);
                break;
            case STATE_ENDING:
                handleEndingKey(keyCode, action);
                break;
        }
    }

    /**
     * The loop never ends. While paused it only wakes once a second. Otherwise it requests a
     * repaint, sleeps frameDelay, then handles at most one key. pendingKey is cleared after
     * dispatch only when no key is held, so a held arrow moves the player once per frame.
     */
    public void run() {
        while (true) {
            if (paused == true) {
                try {
                    Thread.sleep(1000L);
                } catch (Exception ex) {
                }
            } else {
                repaint();
                try {
                    Thread.sleep(frameDelay);
                } catch (Exception e) {
                }
                if (pendingKey != -1000000) {
                    dispatchKey(pendingKey);
                    if (!keyHeld) {
                        pendingKey = -1000000;
                    }
                }
            }
        }
    }

    /**
     * Draw method for the intro: a black fill and the menu background, then the text shifted up by
     * the frameCounter offset, with the skip hint at the bottom.
     */
    public void drawSkipScreen(Graphics graphics) {
        graphics.setColor(0x000000);
        graphics.setClip(0, 0, getWidth(), getHeight());
        graphics.fillRect(0, 0, getWidth(), getHeight());
        UiImages.drawMenuBack(graphics, 0, 0);
        graphics.setColor(0x000000);
        // The height grows by the same amount the top moves up, so the bottom edge of the text
        // area stays at height - 40 while the text slides. The pixel shift uses the modulo rule
        // described at updateEnding.
        midlet.drawLines(graphics, text, 9, 8 - frameCounter % (graphics.getFont().getHeight() + 2), getWidth() - 18, getHeight() - 40 + frameCounter % (graphics.getFont().getHeight() + 2));
        graphics.setClip(0, 0, getWidth(), getHeight());
        graphics.setColor(0x000000);
        graphics.drawString("按确定键跳过......", getWidth() / 2, getHeight() - 20, Graphics.HCENTER | Graphics.TOP);
    }

    /**
     * The left label sits at x 1 and the right label ends 1 px from the edge, both at y height-16
     * (192). Each gets a button sized to its text width and the font height. An empty string draws
     * neither button nor text, which the item panel uses to hide its left label.
     */
    public void drawSoftKeys(Graphics graphics, String left, String right) {
        if (left.length() > 0) {
            UiImages.drawButton(graphics, 1, getHeight() - 16, graphics.getFont().stringWidth(left), graphics.getFont().getHeight());
        }
        if (right.length() > 0) {
            UiImages.drawButton(graphics, getWidth() - graphics.getFont().stringWidth(right) - 1, getHeight() - 16, graphics.getFont().stringWidth(right), graphics.getFont().getHeight());
        }
        graphics.setColor(0xFFFFFF);
        if (left.length() > 0) {
            graphics.drawString(left, 1, getHeight() - 16, Graphics.TOP | Graphics.LEFT);
        }
        if (right.length() > 0) {
            graphics.drawString(right, getWidth() - graphics.getFont().stringWidth(right) - 1, getHeight() - 16, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Reloads a level's covers on the existing map. It clears the objects, waits a second, loads
     * the object and solid-mask files named by the level number (level 2 reads mapcoverlevel2.cmp
     * and coverLevelData2.dat), then returns to the field. With no map, it stops after setting
     * STATE_LOADING, which leaves the loading screen up.
     */
    public void enterMap(int level) {
        loadProgress = 0;
        // lastState is STATE_FIELD here, so drawLoadingScreen skips the menu background while the
        // level loads.
        lastState = STATE_FIELD;
        state = STATE_LOADING;
        if (map == null) {
            return;
        }
        loadProgress = 36;
        repaint();
        map.clearMap();
        try {
            Thread.sleep(1000L);
        } catch (Exception e) {
        }
        loadProgress = 56;
        repaint();
        loadProgress = 76;
        repaint();
        map.loadObjects(new StringBuffer().append("/map/mapcoverlevel").append(level).append(".cmp").toString());
        map.loadSolidMasks(new StringBuffer().append("/map/coverLevelData").append(level).append(".dat").toString());
        loadProgress = 96;
        repaint();
        // The level is set only after both covers are loaded. checkHotspots switches on it
        // to choose which hotspot table to test.
        map.spriteSet = level;
        state = STATE_FIELD;
    }

    public void noop(int left, int top, int width, int height) {
    }

    /**
     * Shifts the point by (7, 33) and tests a 16 by 9 box there against the current level's
     * tables. For example, (100, 120) gives the box from (107, 153) to (123, 162), centred at
     * (115, 157). Levels other than 0 to 2 test nothing. keyHeld is cleared on every call, so run
     * drops a repeating key after its next check.
     */
    public void checkHotspots(int hotX, int hotY) {
        hotX += 7;
        hotY += 33;
        int hotWidth = 16;
        int hotHeight = 9;
        switch (map.spriteSet) {
            case 0:
                handleLevel0Hotspots(hotX, hotY, hotWidth, hotHeight);
                break;
            case 1:
                handleLevel1Hotspots(hotX, hotY, hotWidth, hotHeight);
                break;
            case 2:
                handleLevel2Hotspots(hotX, hotY, hotWidth, hotHeight);
                break;
        }
        keyHeld = false;
    }

    /**
     * Tests run in order and the first match wins. The left edge leads to level 2 at x 453, the
     * right edge to level 1 at x 1, and the top gap to level 1 at y 180. Positions are set after
     * enterMap returns, and the other coordinate carries over. Arrival points clear the exits: x
     * 453 gives a box right edge of 476, under 480, and x 1 gives a left of 8, not below 1.
     */
    public void handleLevel0Hotspots(int left, int top, int width, int height) {
        if ((left < 1) && (top > 145) && (top < 200)) {
            enterMap(2);
            player.posX = 453;
        } else {
            if ((left + width >= 480) && (top > 145) && (top < 200)) {
                enterMap(1);
                player.posX = 1;
                return;
            }
            if (((left + width / 2) > 227) && ((left + width / 2) < 253) && (top < 100)) {
                enterMap(1);
                player.posY = 180;
                return;
            }
            // Door tests compare the box centre with small rectangles. Building doors call enter()
            // on their screen before switching state, while the shop door only sets the state and
            // shopMode 0 so the greeting shows first.
            if (((left + width / 2) > 23) && ((left + width / 2) < 40) && ((top + height / 2) > 135) && ((top + height / 2) < 150)) {
                restScreen.enter();
                state = STATE_REST;
                return;
            }
            if (((left + width / 2) > 120) && ((left + width / 2) < 137) && ((top + height / 2) > 135) && ((top + height / 2) < 150)) {
                actionMenuScreen.enter();
                state = STATE_ACTION_MENU;
                return;
            }
            if (((left + width / 2) > 342) && ((left + width / 2) < 362) && ((top + height / 2) > 135) && ((top + height / 2) < 153)) {
                workScreen.enter();
                state = STATE_WORK;
                return;
            }
            if (((left + width / 2) > 425) && ((left + width / 2) < 445) && ((top + height / 2) > 135) && ((top + height / 2) < 152)) {
                detectiveScreen.enter();
                state = STATE_DETECTIVE;
                return;
            }
            if (((left + width / 2) > 168) && ((left + width / 2) < 207) && ((top + height / 2) > 142) && ((top + height / 2) < 167)) {
                state = STATE_MEDICINE_SHOP;
                shopMode = 0;
            }
        }
    }

    /**
     * The horizontal edges form a ring, each going right: 0 to 1, 1 to 2, 2 to 0. Here the top gap
     * leads to level 2 at y 180. The bottom exit returns to level 0 at (225, 68), which puts the
     * box centre at x 240 in level 0's top gap and the box top at 101, just outside its top < 100
     * test, so the player is not sent straight back.
     */
    public void handleLevel1Hotspots(int left, int top, int width, int height) {
        if ((left < 1) && (top > 145) && (top < 200)) {
            enterMap(0);
            player.posX = 453;
        } else {
            if ((left + width >= 480) && (top > 145) && (top < 200)) {
                enterMap(2);
                player.posX = 1;
                return;
            }
            // Arriving at y 180 puts the box bottom at 222, short of the 239 the bottom exits
            // need, so a top-gap arrival does not trigger them.
            if (((left + width / 2) > 227) && ((left + width / 2) < 253) && (top < 100)) {
                enterMap(2);
                player.posY = 180;
                return;
            }
            if (((left + width / 2) > 190) && ((left + width / 2) < 290) && ((top + height) >= 239)) {
                enterMap(0);
                player.posY = 68;
                player.posX = 225;
                return;
            }
            if (((left + width / 2) > 65) && ((left + width / 2) < 90) && ((top + height / 2) > 132) && ((top + height / 2) < 151)) {
                barScreen.enter();
                state = STATE_BAR;
                return;
            }
            if (((left + width / 2) > 130) && ((left + width / 2) < 150) && ((top + height / 2) > 136) && ((top + height / 2) < 151)) {
                supermarketScreen.enter();
                state = STATE_SUPERMARKET;
                return;
            }
            if (((left + width / 2) > 326) && ((left + width / 2) < 343) && ((top + height / 2) > 136) && ((top + height / 2) < 151)) {
                bankScreen.enter();
                state = STATE_BANK;
                return;
            }
            if (((left + width / 2) > 405) && ((left + width / 2) < 420) && ((top + height / 2) > 135) && ((top + height / 2) < 150)) {
                lawsuitScreen.enter();
                state = STATE_LAWSUIT;
                return;
            }
            if (((left + width / 2) > 168) && ((left + width / 2) < 217) && ((top + height / 2) > 195) && ((top + height / 2) < 220)) {
                state = STATE_SAINT_BOOK;
                shopMode = 0;
            }
        }
    }

    /**
     * Level 2 completes the ring: its left edge leads to level 1 and its right edge to level 0.
     * The bottom returns to level 1 at (225, 68), beside that level's top gap. Its tests include
     * no top-gap exit. Doors lead to the grocery, food shop, develop and study screens, and then
     * the paper shop.
     */
    public void handleLevel2Hotspots(int left, int top, int width, int height) {
        if ((left < 1) && (top > 145) && (top < 200)) {
            enterMap(1);
            player.posX = 453;
        } else {
            if ((left + width >= 480) && (top > 145) && (top < 200)) {
                enterMap(0);
                player.posX = 1;
                return;
            }
            if (((left + width / 2) > 190) && ((left + width / 2) < 290) && ((top + height) >= 239)) {
                enterMap(1);
                player.posY = 68;
                player.posX = 225;
                return;
            }
            if (((left + width / 2) > 40) && ((left + width / 2) < 63) && ((top + height / 2) > 128) && ((top + height / 2) < 151)) {
                groceryScreen.enter();
                state = STATE_GROCERY;
                return;
            }
            if (((left + width / 2) > 130) && ((left + width / 2) < 146) && ((top + height / 2) > 135) && ((top + height / 2) < 151)) {
                foodShopScreen.enter();
                state = STATE_FOOD_SHOP;
                return;
            }
            if (((left + width / 2) > 320) && ((left + width / 2) < 340) && ((top + height / 2) > 130) && ((top + height / 2) < 150)) {
                developScreen.enter();
                state = STATE_DEVELOP;
                return;
            }
            if (((left + width / 2) > 425) && ((left + width / 2) < 445) && ((top + height / 2) > 132) && ((top + height / 2) < 153)) {
                studyScreen.enter();
                state = STATE_STUDY;
                return;
            }
            if (((left + width / 2) > 359) && ((left + width / 2) < 387) && ((top + height / 2) > 141) && ((top + height / 2) < 156)) {
                state = STATE_PAPER_SHOP;
                shopMode = 0;
            }
        }
    }

    /**
     * Clock at top centre (x 72), hp bar at the bottom (y 198), turn number at top right, and
     * money at top left with the same shadow pattern as the shops.
     */
    public void drawFieldHud(Graphics graphics) {
        player.drawClock(graphics, getWidth() / 2 - 16, 0);
        player.drawHpBar(graphics, getWidth() / 2 - 21, getHeight() - 10);
        GameMidlet.drawBigNumber(graphics, player.getTurn(), getWidth() - 20, 2);
        graphics.setColor(0x000000);
        graphics.drawString(new StringBuffer().append("￥").append(player.getMoney()).toString(), 5, 2, Graphics.TOP | Graphics.LEFT);
        graphics.setColor(0xFCDA65);
        graphics.drawString(new StringBuffer().append("￥").append(player.getMoney()).toString(), 4, 1, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(new StringBuffer().append("￥").append(player.getMoney()).toString(), 4, 0, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * The part of the HUD the shop panels reuse: turn number and money, without the clock or hp
     * bar.
     */
    public void drawHudMoney(Graphics graphics) {
        GameMidlet.drawBigNumber(graphics, player.getTurn(), getWidth() - 20, 2);
        graphics.setColor(0x000000);
        graphics.drawString(new StringBuffer().append("￥").append(player.getMoney()).toString(), 5, 2, Graphics.TOP | Graphics.LEFT);
        graphics.setColor(0xFCDA65);
        graphics.drawString(new StringBuffer().append("￥").append(player.getMoney()).toString(), 4, 1, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(new StringBuffer().append("￥").append(player.getMoney()).toString(), 4, 0, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Reads the slot chosen in modeMenu. The order of loadState calls must match writeSaveData
     * exactly, since all of them read one shared stream in sequence. A dataVersion of 0 leaves the
     * freshly reset game untouched. Any exception ends loading silently, so parts read before the
     * failure keep their loaded values and the rest keep their reset values.
     */
    public void loadSaveData() {
        try {
            saveManager.loadFromSlot(modeMenu.selected);
            if (saveManager.dataVersion == 0) {
                return;
            }
            player.load(saveManager.dataIn);
            restScreen.loadState(saveManager.dataIn);
            barScreen.loadState(saveManager.dataIn);
            detectiveScreen.loadState(saveManager.dataIn);
            lawsuitScreen.loadState(saveManager.dataIn);
            studyScreen.loadState(saveManager.dataIn);
            foodShopScreen.loadState(saveManager.dataIn);
            groceryScreen.loadState(saveManager.dataIn);
            supermarketScreen.loadState(saveManager.dataIn);
            bankScreen.loadState(saveManager.dataIn);
            actionMenuScreen.loadState(saveManager.dataIn);
            workScreen.loadState(saveManager.dataIn);
            developScreen.loadState(saveManager.dataIn);
            // The stream is closed only after every part has been read. An exception earlier skips
            // this close.
            saveManager.dataIn.close();
        } catch (Exception e) {
        }
    }

    /**
     * A new buffer and DataOutputStream are made for every save, so an earlier save's bytes are
     * never carried into this one. The player comes first, then the twelve screens in the order
     * loadSaveData reads them. Adding a screen means adding it at the same position in both
     * methods.
     */
    public void writeSaveData() {
        saveManager.buffer = new ByteArrayOutputStream();
        saveManager.out = new DataOutputStream(saveManager.buffer);
        player.save(saveManager.out);
        restScreen.saveState(saveManager.out);
        barScreen.saveState(saveManager.out);
        detectiveScreen.saveState(saveManager.out);
        lawsuitScreen.saveState(saveManager.out);
        studyScreen.saveState(saveManager.out);
        foodShopScreen.saveState(saveManager.out);
        groceryScreen.saveState(saveManager.out);
        supermarketScreen.saveState(saveManager.out);
        bankScreen.saveState(saveManager.out);
        actionMenuScreen.saveState(saveManager.out);
        workScreen.saveState(saveManager.out);
        developScreen.saveState(saveManager.out);
        // Writes to the slot currently selected in modeMenu, the same index loadSaveData reads
        // from.
        saveManager.saveToSlot(modeMenu.selected);
    }
}
