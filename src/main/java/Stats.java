/**
 * 统计数据类 - 存储游戏中的各种属性或数据
 */
public class Stats {
    // 四个核心属性/数据
    private int primary;    // 主要属性/数据
    private int secondary;  // 次要属性/数据
    private int tertiary;   // 第三属性/数据
    private int quaternary; // 第四属性/数据

    public int getPrimary() {
        return primary;
    }
    public int getSecondary() {
        return secondary;
    }
    public int getTertiary() {
        return tertiary;
    }
    public int getQuaternary() {
        return quaternary;
    }
    public void setPrimary(int primary) {
        this.primary = primary;
    }
    public void setSecondary(int secondary) {
        this.secondary = secondary;
    }
    public void setTertiary(int tertiary) {
        this.tertiary = tertiary;
    }
    public void setQuaternary(int quaternary) {
        this.quaternary = quaternary;
    }

    /**
     * All four values start at 0, Java's default for int fields.
     */
    public Stats() {}

    /**
     * 两个参数的构造函数（后两个属性为0）
     */
    public Stats(int primary, int secondary) {
        this.primary = primary;
        this.secondary = secondary;
        // These explicit zeros match the default, so Stats(a, b) equals the empty constructor
        // followed by setPrimary(a) and setSecondary(b).
        this.tertiary = 0;
        this.quaternary = 0;
    }

    /**
     * 拷贝构造函数
     */
    public Stats(Stats other) {
        // Copies the four ints through the getters, so later changes to either object don't affect
        // the other; other must not be null.
        this.primary = other.getPrimary();
        this.secondary = other.getSecondary();
        this.tertiary = other.getTertiary();
        this.quaternary = other.getQuaternary();
    }
}
