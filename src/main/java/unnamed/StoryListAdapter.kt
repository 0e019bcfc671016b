package unnamed

import android.content.Intent
import com.dortebex.app.ftdapp.AppStore

/** Pairs the app's store with an intent that MainActivity received. */
class StoryListAdapter(val store: AppStore, val intent: Intent)
