package cn.alvarel.alvarel2s.push;

/**
 * 角标数: the unread count a push carries (total_num), handed to the registered callback.
 */
public class BadgeManager {
    /**
     * One shared instance, so the push handler and the badge service see the same count.
     */
    public static final BadgeManager instance = new BadgeManager();

    private int count;
    private BadgeCallback callback;

    /**
     * Only one callback is kept; registering again replaces the earlier one.
     */
    public void register(BadgeCallback callback) {
        this.callback = callback;
    }

    public int getCount() {
        return count;
    }

    public void setTotalNum(int totalNum) {
        // The count is stored even with no callback registered, so a later getCount still returns
        // it.
        count = totalNum;
        if (callback != null) {
            callback.setBadgeCount(totalNum);
        }
    }
}
