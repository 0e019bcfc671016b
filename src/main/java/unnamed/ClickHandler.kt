/*
 * A click listener whose action depends on kind: kind 1 opens the owner's url in a viewing
 * activity and then runs the callback, and every other kind only runs the callback.
 */
package unnamed

import android.content.Intent
import android.net.Uri
import android.view.View
import com.valrenix.payments.features.enrollment.ui.EnrollmentActivity
import enrollment.RedirectScreenState

class ClickHandler(
  private val owner: RedirectScreenState,
  private val kind: Int
) : View.OnClickListener {
  override fun onClick(
    view: View
  ) {
    when(kind){
      0 -> owner.callback?.invoke()
      // With a null url, kind 1 does nothing, not even the callback.
      1 -> owner.url?.let {
        val intent = Intent(Intent.ACTION_VIEW).apply {
          data = Uri.parse(it)
        }
        (owner.activity as EnrollmentActivity).startActivity(intent)
        owner.callback?.invoke()
      }
      else -> owner.callback?.invoke()
    }
  }
}
