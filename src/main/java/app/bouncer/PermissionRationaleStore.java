/*
 * Writes one boolean preference under a key built from the prefix, reading the SharedPreferences
 * lazily on first use. It returns whether the write was stored.
 */
package app.bouncer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.callbacks.DispatchLambda;
import lazies.LazyFactory;
import runtime.Lazy2;

/** Persists whether the permission rationale has been shown. */
public final class PermissionRationaleStore {
    public final Context context;
    public final String prefix;
    public final Lazy2 preferences;

    public PermissionRationaleStore(Context context, String prefix) {
        this.context = context;
        this.prefix = prefix;
        this.preferences = LazyFactory.lazy(new DispatchLambda(this, 21));
    }

    public final boolean storeRationaleShown(boolean rationaleShown) {
        // The first call triggers the lazy DispatchLambda. A null result means no preferences are
        // available and is handled below.
        SharedPreferences sharedPreferences = (SharedPreferences) preferences.getValue();
        Boolean result;
        if (sharedPreferences == null) {
            result = null;
        } else {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Key example: the prefix "camera" gives "camera_permission_rationale_shown".
            editor.putBoolean(this.prefix.concat("_permission_rationale_shown"), rationaleShown);
            // commit writes synchronously and returns whether the write succeeded, so a false here
            // is passed back to the caller.
            result = editor.commit();
        }
        // Only the missing-preferences case reaches here. It logs under the fixed tag "Bouncer"
        // and reports false.
        if (result == null) {
            String logTag = BouncerConfig.LOG_TAG;
            Log.e("Bouncer", "Shared preferences is unavailable to store " + rationaleShown + " for permission_rationale_shown");
            return false;
        }
        return result;
    }
}
