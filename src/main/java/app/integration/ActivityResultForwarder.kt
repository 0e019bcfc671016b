/*
 * Forwards each activity result to the owner, reordering the arguments and passing null as the
 * third.
 */
package app.integration

import android.content.Intent
import platform.ActivityResultHandler

class ActivityResultForwarder(val owner: DaldeLiaStyleSettings) : ActivityResultHandler {
    override fun onActivityResult(data: Intent?, requestCode: Int) {
        owner.handleActivityResult(requestCode, data, null)
    }
}
