/*
 * Holds the player's stats, inventory and map position, and drives the walking sprite. Screens
 * read and change stats through the getters and setters. nextTurn refills action points from
 * getMaxActions plus the bonus from consumeFood, and computeScore combines hunger, stamina and
 * maxEnergy into one value. handleMove advances a per-direction frame sequence and calls one of
 * four move methods, which test the map for blockers and may call the canvas's checkHotspots.
 * drawPlayer then draws the chosen frame, and updateAnimation falls back to an idle frame when no
 * move key came in.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PlayerState {
    /**
     * Overwritten by every reset method and by load; the constructor calls resetNewGame, so this
     * initial value never survives construction.
     */
    int days = 10000000;

    /**
     * Shared by all instances and loaded once by loadImages; index order follows imagePaths: 0-2
     * up, 3-5 down, 6-8 left, 9-11 right.
     */
    static Image[] sprites;

    static String[] imagePaths = {
        "/pic/up0.png",
        "/pic/up1.png",
        "/pic/up2.png",
        "/pic/down0.png",
        "/pic/down1.png",
        "/pic/down2.png",
        "/pic/left0.png",
        "/pic/left1.png",
        "/pic/left2.png",
        "/pic/right0.png",
        "/pic/right1.png",
        "/pic/right2.png"
    };

    /**
     * One row per DIR_ constant, listing the sprite indices to cycle while walking; each row shows
     * its middle image twice, e.g. up plays 1, 2, 1, 0.
     */
    int[][] frameSequences = {
        { 1, 2, 1, 0 },
        { 4, 5, 4, 3 },
        { 7, 8, 7, 6 },
        { 10, 11, 10, 9 }
    };

    private String playerName = "";
    private int stamina;
    private int maxEnergy;
    private int energy;
    private int hunger;
    private int actionPoints;
    private int money;

    /**
     * Ten counts, sized in the constructor; the reset and consume methods index it directly up to
     * 9.
     */
    public int[] items;
    private int turn = 1;

    int posX;
    int posY;
    /**
     * Horizontal step used by moveLeft and moveRight; moveSpeed is the vertical step used by
     * moveUp and moveDown.
     */
    int moveStep = 8;
    int moveSpeed = 8;
    int mapRange = 30;
    int baseOffset = 42;

    static final int DIR_UP = 0;
    static final int DIR_DOWN = 1;
    static final int DIR_LEFT = 2;
    static final int DIR_RIGHT = 3;

    /**
     * spriteIndex picks the image in `sprites`. frameIndex is the position within a frameSequences
     * row and is shared by all four directions, so turning continues from the current position
     * instead of restarting.
     */
    private int spriteIndex;
    private int frameIndex;

    /**
     * Cleared by handleMove and set again by updateAnimation after each draw.
     */
    boolean idle = true;

    GameMidlet game;

    /**
     * The sideways slide search tries offsets 1 to scanRange-1, so 1..4 pixels each way.
     */
    int scanRange = 5;

    int gameMode = 0;

    public void setPlayerName(String name) {
        playerName = name;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setStamina(int value) {
        stamina = value;
    }

    public int getStamina() {
        return stamina;
    }

    public void setMaxEnergy(int value) {
        maxEnergy = value;
    }

    public int getMaxEnergy() {
        return maxEnergy;
    }

    /**
     * Only the upper bound is enforced: values above maxEnergy become maxEnergy, and lower values,
     * including negatives, are stored as given. Set maxEnergy first when changing both.
     */
    public void setEnergy(int value) {
        if (value > maxEnergy)
            energy = maxEnergy;
        else
            energy = value;
    }

    public int getEnergy() {
        return energy;
    }

    public void setHunger(int value) {
        hunger = value;
    }

    public int getHunger() {
        return hunger;
    }

    public void setActionPoints(int value) {
        actionPoints = value;
    }

    public int getActionPoints() {
        return actionPoints;
    }

    public void setMoney(int value) {
        money = value;
    }

    public int getMoney() {
        return money;
    }

    public void setItemCount(int index, int value) {
        items[index] = value;
    }

    public int getItemCount(int index) {
        return items[index];
    }

    /**
     * Counts kinds held, not total quantity: counts {3, 0, 1, 0, ...} give 2.
     */
    public int countItemTypes() {
        int count = 0;
        for (int i = 0; i < items.length; i++) {
            if (items[i] > 0)
                count++;
        }
        return count;
    }

    public void setTurn(int value) {
        turn = value;
    }

    public int getTurn() {
        return turn;
    }

    /**
     * items must exist before resetNewGame, which writes all ten slots.
     */
    public PlayerState(GameMidlet midlet) {
        game = midlet;
        items = new int[10];
        resetNewGame();
    }

    /**
     * Field order here must match load exactly; position, facing and animation are not written.
     * Any exception is swallowed, so a failed save leaves a partial stream and the caller is not
     * told.
     */
    public void save(DataOutputStream out) {
        try {
            out.writeInt(days);
            out.writeUTF(playerName);
            out.writeInt(stamina);
            out.writeInt(maxEnergy);
            out.writeInt(energy);
            out.writeInt(hunger);
            out.writeInt(actionPoints);
            out.writeInt(money);
            for (int i = 0; i < items.length; i++) {
                out.writeInt(items[i]);
            }
            out.writeInt(turn);
            out.writeInt(gameMode);
        } catch (Exception e) { }
    }

    /**
     * On a read failure, fields already read keep their new values and the rest keep their old
     * ones.
     */
    public void load(DataInputStream in) {
        try {
            days = in.readInt();
            playerName = in.readUTF();
            stamina = in.readInt();
            maxEnergy = in.readInt();
            energy = in.readInt();
            hunger = in.readInt();
            actionPoints = in.readInt();
            money = in.readInt();
            for (int i = 0; i < items.length; i++) {
                items[i] = in.readInt();
            }
            turn = in.readInt();
            gameMode = in.readInt();
        } catch (Exception e) { }
    }

    /**
     * Starting values for the default mode; position and sprite are reset too, so the player
     * reappears at (214, 133) showing sprite 1, the middle up image.
     */
    public void resetNewGame() {
        items[0] = 0;
        items[1] = 0;
        items[2] = 0;
        items[3] = 0;
        items[4] = 0;
        items[5] = 0;
        items[6] = 0;
        items[7] = 0;
        items[8] = 0;
        items[9] = 0;
        turn = 1;
        actionPoints = 16;
        spriteIndex = 1;
        frameIndex = 0;
        posX = 214;
        posY = 133;
        maxEnergy = 10;
        energy = maxEnergy;
        hunger = 10;
        stamina = 10;
        money = 100;
        // `gameMode` is 0 here, 1 and 2 in the short and hard resets, which also set
        // `days` to 365.
        days = 365000000;
        gameMode = 0;
    }

    public void resetShortGame() {
        items[0] = 0;
        items[1] = 0;
        items[2] = 0;
        items[3] = 0;
        items[4] = 0;
        items[5] = 0;
        items[6] = 0;
        items[7] = 0;
        items[8] = 0;
        items[9] = 0;
        turn = 1;
        actionPoints = 16;
        spriteIndex = 1;
        frameIndex = 0;
        posX = 214;
        posY = 133;
        maxEnergy = 10;
        energy = maxEnergy;
        hunger = 10;
        stamina = 10;
        money = 100;
        days = 365;
        gameMode = 1;
    }

    /**
     * Differs from resetShortGame only in setting maxEnergy, energy, hunger and stamina to 50 and
     * gameMode to 2; computeScore then starts at 150000/9 - 2000 = 14666 instead of 30000/9 - 2000
     * = 1333.
     */
    public void resetHardGame() {
        items[0] = 0;
        items[1] = 0;
        items[2] = 0;
        items[3] = 0;
        items[4] = 0;
        items[5] = 0;
        items[6] = 0;
        items[7] = 0;
        items[8] = 0;
        items[9] = 0;
        turn = 1;
        actionPoints = 16;
        spriteIndex = 1;
        frameIndex = 0;
        posX = 214;
        posY = 133;
        maxEnergy = 50;
        energy = maxEnergy;
        hunger = 50;
        stamina = 50;
        money = 100;
        days = 365;
        gameMode = 2;
    }

    /**
     * Returns a bonus of 2 if any of item 3 is held, and item 3 is not used up. It adds the price
     * of the first of items 2, 1, 0 that is held, which loses one unit. For example, items[3]=1,
     * items[2]=0, items[1]=2 gives 2 + getPrice(1) and leaves items[1]=1; an empty inventory gives
     * 0.
     */
    public int consumeFood() {
        int result = 0;
        if (items[3] > 0)
            result = 2;
        if (items[2] > 0) {
            result += ItemData.getPrice(2);
            items[2]--;
        } else if (items[1] > 0) {
            result += ItemData.getPrice(1);
            items[1]--;
        } else if (items[0] > 0) {
            result += ItemData.getPrice(0);
            items[0]--;
        }
        return result;
    }

    /**
     * Constant 16, the same value the reset methods put in actionPoints.
     */
    public int getMaxActions() {
        return 16;
    }

    /**
     * Uses up one unit of the highest-numbered held item among 9, 8 and 7 and returns its price;
     * returns 0 and changes nothing if none is held.
     */
    public int consumeItem() {
        if (items[9] > 0) {
            items[9]--;
            return ItemData.getPrice(9);
        }
        if (items[8] > 0) {
            items[8]--;
            return ItemData.getPrice(8);
        }
        if (items[7] > 0) {
            items[7]--;
            return ItemData.getPrice(7);
        }
        return 0;
    }

    /**
     * The result replaces actionPoints instead of adding to it, so unspent points are lost; with
     * the consumeFood example it becomes 16 + 2 + getPrice(1).
     */
    public void nextTurn() {
        turn++;
        actionPoints = getMaxActions() + consumeFood();
    }

    /**
     * Integer arithmetic, dividing before subtracting: 10+10+10 gives 30000/9 = 3333, minus 2000 =
     * 1333. Only the top is capped at 50000; low stats give a negative result.
     */
    public int computeScore() {
        int score = 1000 * (getHunger() + getStamina() + getMaxEnergy()) / 9 - 2000;
        if (score > 50000)
            return 50000;
        return score;
    }

    /**
     * Draws first, then updates, so the frame chosen by handleMove is shown once before
     * updateAnimation can snap it to idle.
     */
    public void drawPlayer(Graphics g, int cameraX, int cameraY) {
        drawCurrentFrame(g, cameraX, cameraY);
        updateAnimation();
    }

    // On collision the step is shortened, or the player slips sideways past the obstacle.
    public void moveUp() {
        Stats result = new Stats(0xFFFFFFFF, 0xFFFFFFFF);
        boolean step = false;
        int adjustX = 0;
        int moveY = moveSpeed;
        // The tested box is 16 by 9 pixels at offset (7, 33) from posX/posY, moved up by the step
        // being tried.
        if (game.canvas.map.findBlocker(7 + posX, (33 - moveSpeed) + posY, 16, 9, result)) {
            // Tries the full step, then shorter ones. At each length it first looks for a sideways
            // shift of 1..4 pixels, right before left, and a free shift is applied and ends the
            // loop at that length. For example, blocked at 8 but free one pixel right gives posX+1
            // and posY-8. With no shift, blocked at 8, 7 and 6 but free at 5 moves 5 pixels, and
            // blocked all the way leaves moveY at 0.
            while (moveY > 0 && game.canvas.map.isBlocked(7 + posX, (33 - moveY) + posY, 16, 9)) {
                int slid = 0;
                for (int i = 1; i < scanRange; i++) {
                    if (!game.canvas.map.isBlocked(7 + posX + i, (33 - moveY) + posY, 16, 9)) {
                        adjustX = i;
                        slid = 1;
                        break;
                    }
                    if (!game.canvas.map.isBlocked(7 + posX - i, (33 - moveY) + posY, 16, 9)) {
                        adjustX = -1 * i;
                        slid = 1;
                        break;
                    }
                }
                if (slid != 0) {
                    step = true;
                    posX += adjustX;
                    break;
                }
                moveY--;
            }
            // Set whenever `findBlocker` reports something, even if the player ends up not moving,
            // so every blocked attempt reaches `checkHotspots`.
            step = true;
        }
        posY -= moveY;
        if (step)
            game.canvas.checkHotspots(posX, posY);
    }

    public void moveDown() {
        Stats result = new Stats(0xFFFFFFFF, 0xFFFFFFFF);
        boolean step = false;
        int adjustX = 0;
        int moveY = moveSpeed;
        // Mirror of moveUp, with the box moved down by the step.
        if (game.canvas.map.findBlocker(7 + posX, (33 + moveSpeed) + posY, 16, 9, result)) {
            while (moveY > 0 && game.canvas.map.isBlocked(7 + posX, (33 + moveY) + posY, 16, 9)) {
                int slid = 0;
                for (int i = 1; i < scanRange; i++) {
                    if (!game.canvas.map.isBlocked(7 + posX + i, (33 + moveY) + posY, 16, 9)) {
                        adjustX = i;
                        slid = 1;
                        break;
                    }
                    if (!game.canvas.map.isBlocked(7 + posX - i, (33 + moveY) + posY, 16, 9)) {
                        adjustX = -1 * i;
                        slid = 1;
                        break;
                    }
                }
                if (slid != 0) {
                    step = true;
                    posX += adjustX;
                    break;
                }
                moveY--;
            }
            step = true;
        }
        posY += moveY;
        if (step)
            game.canvas.checkHotspots(posX, posY);
    }

    public void moveLeft() {
        Stats result = new Stats(0xFFFFFFFF, 0xFFFFFFFF);
        boolean step = false;
        int adjustY = 0;
        int moveX = moveStep;
        // Same scheme on the x axis using moveStep, sliding the player vertically (positive y
        // before negative) to get past the blocker.
        if (game.canvas.map.findBlocker(7 + (posX - moveStep), 33 + posY, 16, 9, result)) {
            while (moveX > 0 && game.canvas.map.isBlocked(7 + (posX - moveX), 33 + posY, 16, 9)) {
                int slid = 0;
                for (int i = 1; i < scanRange; i++) {
                    if (!game.canvas.map.isBlocked(7 + (posX - moveX), 33 + posY + i, 16, 9)) {
                        adjustY = i;
                        slid = 1;
                        break;
                    }
                    if (!game.canvas.map.isBlocked(7 + (posX - moveX), 33 + posY - i, 16, 9)) {
                        adjustY = -1 * i;
                        slid = 1;
                        break;
                    }
                }
                if (slid != 0) {
                    step = true;
                    posY += adjustY;
                    break;
                }
                moveX--;
            }
            step = true;
        }
        posX -= moveX;
        if (step)
            game.canvas.checkHotspots(posX, posY);
    }

    public void moveRight() {
        Stats result = new Stats(0xFFFFFFFF, 0xFFFFFFFF);
        boolean step = false;
        int adjustY = 0;
        int moveX = moveStep;
        // Mirror of moveLeft toward positive x.
        if (game.canvas.map.findBlocker(7 + (posX + moveStep), 33 + posY, 16, 9, result)) {
            while (moveX > 0 && game.canvas.map.isBlocked(7 + (posX + moveX), 33 + posY, 16, 9)) {
                int slid = 0;
                for (int i = 1; i < scanRange; i++) {
                    if (!game.canvas.map.isBlocked(7 + (posX + moveX), 33 + posY + i, 16, 9)) {
                        adjustY = i;
                        slid = 1;
                        break;
                    }
                    if (!game.canvas.map.isBlocked(7 + (posX + moveX), 33 + posY - i, 16, 9)) {
                        adjustY = -1 * i;
                        slid = 1;
                        break;
                    }
                }
                if (slid != 0) {
                    step = true;
                    posY += adjustY;
                    break;
                }
                moveX--;
            }
            step = true;
        }
        posX += moveX;
        if (step)
            game.canvas.checkHotspots(posX, posY);
    }

    public void loadImages() {
        // Runs only while the static array is null, so all instances share one load.
        if (sprites == null) {
            sprites = new Image[imagePaths.length];
            for (int i = 0; i < sprites.length; i++) {
                sprites[i] = GameMidlet.loadImage(imagePaths[i]);
            }
        }
    }

    public void drawFrame(Graphics g, int index, int x, int y) {
        // The call that triggers loading draws nothing; the sprite appears from the next call on.
        if (sprites == null) {
            loadImages();
            return;
        }
        switch (index) {
        case 0:
            g.drawImage(sprites[0], x, y, Graphics.TOP | Graphics.LEFT);
            break;
        case 1:
            g.drawImage(sprites[1], x, y, Graphics.TOP | Graphics.LEFT);
            break;
        case 2:
            g.drawImage(sprites[2], x, y, Graphics.TOP | Graphics.LEFT);
            break;
        case 3:
            g.drawImage(sprites[3], x, y, Graphics.TOP | Graphics.LEFT);
            break;
        case 4:
            g.drawImage(sprites[4], x, y, Graphics.TOP | Graphics.LEFT);
            break;
        case 5:
            g.drawImage(sprites[5], x, y, Graphics.TOP | Graphics.LEFT);
            break;
        case 6:
            g.drawImage(sprites[6], x, y, Graphics.TOP | Graphics.LEFT);
            break;
        case 7:
            g.drawImage(sprites[7], x, y, Graphics.TOP | Graphics.LEFT);
            break;
        case 8:
            g.drawImage(sprites[8], x, y, Graphics.TOP | Graphics.LEFT);
            break;
        case 9:
            g.drawImage(sprites[9], x, y, Graphics.TOP | Graphics.LEFT);
            break;
        case 10:
            g.drawImage(sprites[10], x, y, Graphics.TOP | Graphics.LEFT);
            break;
        case 11:
            g.drawImage(sprites[11], x, y, Graphics.TOP | Graphics.LEFT);
            break;
        // Any index outside 0..11 only logs a message.
        default:
            System.out.println("error action id");
            break;
        }
    }

    public void drawCurrentFrame(Graphics g, int x, int y) {
        drawFrame(g, spriteIndex, x, y);
    }

    /**
     * `handleMove` clears `idle` on each key. If no move key arrived since the last draw, this
     * snaps to the idle frame of the current facing: for example, 8 becomes 8/3*3+1 = 7.
     */
    public void updateAnimation() {
        if (idle) {
            spriteIndex = (spriteIndex / 3) * 3 + 1;
            frameIndex = 0;
        }
        idle = true;
    }

    public void handleMove(int keyCode, int action) {
        switch (action) {
        case Canvas.UP:
            idle = false;
            // Steps through row 0 modulo its length of 4; from frameIndex 0 the next sprite is
            // frameSequences[0][1] = 2. The sprite changes before the move, so it animates even
            // when the move is fully blocked.
            frameIndex = frameIndex + 1;
            if (frameIndex >= frameSequences[0].length)
                frameIndex = 0;
            spriteIndex = frameSequences[0][frameIndex];
            moveUp();
            break;
        case Canvas.DOWN:
            idle = false;
            frameIndex = frameIndex + 1;
            if (frameIndex >= frameSequences[1].length)
                frameIndex = 0;
            spriteIndex = frameSequences[1][frameIndex];
            moveDown();
            break;
        case Canvas.LEFT:
            idle = false;
            frameIndex = frameIndex + 1;
            if (frameIndex >= frameSequences[2].length)
                frameIndex = 0;
            spriteIndex = frameSequences[2][frameIndex];
            moveLeft();
            break;
        case Canvas.RIGHT:
            idle = false;
            frameIndex = frameIndex + 1;
            if (frameIndex >= frameSequences[3].length)
                frameIndex = 0;
            spriteIndex = frameSequences[3][frameIndex];
            moveRight();
            break;
        }
    }

    /**
     * Loaded lazily by drawClock and drawHpBar; as with drawFrame, the loading call draws nothing.
     */
    Image clockImage;
    Image hpImage;

    public void drawClock(Graphics g, int x, int y) {
        if (clockImage == null) {
            clockImage = GameMidlet.loadImage("/pic/clock.png");
        } else {
            g.setColor(0xFFFFFF);
            g.fillArc(x, y, 32, 32, 0, 360);
            g.setColor(0xFF0000);
            // The red sector covers the spent part of a 24-point dial at 15 degrees per point and
            // ends at 12 o'clock: with 16 points left the extent is 8*15 = 120 and the start is
            // 90-120 = -30.
            g.fillArc(x, y, 32, 32, 90 - (24 - getActionPoints()) * 360 / 24, (24 - getActionPoints()) * 360 / 24);
            g.drawImage(clockImage, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    public void drawHpBar(Graphics g, int x, int y) {
        if (hpImage == null) {
            hpImage = GameMidlet.loadImage("/pic/hp.png");
        } else {
            g.setColor(0xFF0000);
            // Bar length scales energy to 40 pixels over maxEnergy and is drawn as four 1-pixel
            // rows; energy 5 of 10 gives 20 pixels from x+1.
            g.drawLine(x + 1, y + 2, x + 1 + getEnergy() * 40 / getMaxEnergy(), y + 2);
            g.drawLine(x + 1, y + 3, x + 1 + getEnergy() * 40 / getMaxEnergy(), y + 3);
            g.drawLine(x + 1, y + 4, x + 1 + getEnergy() * 40 / getMaxEnergy(), y + 4);
            g.drawLine(x + 1, y + 5, x + 1 + getEnergy() * 40 / getMaxEnergy(), y + 5);
            g.drawImage(hpImage, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }
}
