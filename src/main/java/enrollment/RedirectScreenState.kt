package enrollment

import android.app.Activity

/** What a redirect screen's buttons need: the activity, the URL to open and the callback after. */
open class RedirectScreenState {
    var activity: Activity? = null
    var url: String? = null
    var callback: (() -> Unit)? = null
}
