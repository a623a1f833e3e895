/*
 * A process-wide holder for first-seen time, last-seen time and call count, which nothing here
 * changes.
 */
package account.ui;

/**
 * 使用统计信息
 */
public class UsageStats {
    /**
     * 实例
     */
    public static UsageStats instance;

    /**
     * 首次调用被调用时间
     */
    public long firstSeen = 0;

    /**
     * 上次被调用时间
     */
    public long lastSeen = 0;

    /**
     * 累计被调用次数
     */
    public long total = 0;

    /**
     * 获取实例
     *
     * @return {@link UsageStats}
     */
    public static UsageStats getInstance() {
        // Created lazily on first call, with every field starting at zero.
        if (null == instance) {
            instance = new UsageStats();
        }
        return instance;
    }
}
