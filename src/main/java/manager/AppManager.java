package manager;

import android.content.Context;

/**
 * Holds the application context for code that runs outside any activity.
 */
public class AppManager {
    private static final AppManager INSTANCE = new AppManager();
    private Context context;

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
