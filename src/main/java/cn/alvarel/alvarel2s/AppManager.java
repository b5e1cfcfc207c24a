package cn.alvarel.alvarel2s;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理打开的 Activity: BaseActivity adds each activity in onCreate and removes it in onDestroy.
 */
public class AppManager {
    private static final AppManager INSTANCE = new AppManager();

    private final List<Activity> activities = new ArrayList<>();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishAllActivity(Context context) {
        // Walks a copy, so a removal made while activities finish cannot disturb the loop over the
        // list.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // Emptied at once; the later removeActivity calls from onDestroy then find nothing to
        // remove.
        activities.clear();
    }

    /**
     * True when an open activity is of the named class or a subclass of it (an AA Foo_ counts as Foo).
     */
    public boolean isActivityExist(String className) {
        for (Activity activity : activities) {
            // Compares fully qualified names, so className must include the package.
            for (Class<?> cls = activity.getClass(); cls != null; cls = cls.getSuperclass()) {
                if (cls.getName().equals(className)) {
                    return true;
                }
            }
        }
        return false;
    }

    public int getActivityCount() {
        return activities.size();
    }
}
