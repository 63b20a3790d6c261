// Stand-in for the single-shot persistence of the "material showcase view" library (not served); own minimal code.
package showcase;

import android.content.Context;
import android.content.SharedPreferences;

/** Remembers in SharedPreferences "showcase_prefs" (key = id) whether a showcase was shown. */
public class ShowcasePersistence {
    public static final String PREFS = "showcase_prefs";
    public final String id;
    private final SharedPreferences prefs;

    public ShowcasePersistence(Context context, String id) {
        this.id = id;
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean hasShown() {
        return prefs.getBoolean(id, false);
    }

    public void setShown() {
        prefs.edit().putBoolean(id, true).apply();
    }
}
