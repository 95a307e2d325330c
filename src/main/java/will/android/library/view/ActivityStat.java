/*
 * Holds one shared count of resumed activities, raised by onResume and lowered by onPause through
 * ActivityCampt; getInstance creates the instance on its first call and never stores the context.
 */
package will.android.library.view;

import android.content.Context;

public class ActivityStat {

    public static ActivityStat instance;

    public static ActivityStat getInstance(Context context) {
        if (instance == null) {
            synchronized (ActivityStat.class) {
                if (instance == null) {
                    instance = new ActivityStat(context);
                }
            }
        }
        return instance;
    }

    public ActivityStat(Context context) {
    }

    public int activities = 0;


    public void onResume() {
        activities++;
    }

    public void onPause() {
        activities--;
    }
}
