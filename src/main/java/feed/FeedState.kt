package feed

import android.os.Parcel
import android.os.Parcelable
import android.view.View
import com.fentavio.peltedor.zentabex.VFPlayMode

/** An open request made before the data arrived; it runs once the data is loaded. */
internal data class WaitingOpenRequest(
    val groupId: String,
    val itemId: String?,
    val playMode: VFPlayMode,
    val internalCall: Boolean
)

/** The feed view's saved state: the orientation to restore and the group to reopen. */
internal class SavedState : View.BaseSavedState {
    var requestedOrientation: Int = Int.MIN_VALUE
    var groupId: String? = null

    constructor(superState: Parcelable?) : super(superState)

    private constructor(parcel: Parcel) : super(parcel) {
        requestedOrientation = parcel.readInt()
        groupId = parcel.readString()
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)
        out.writeInt(requestedOrientation)
        out.writeString(groupId)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SavedState> {
            override fun createFromParcel(parcel: Parcel) = SavedState(parcel)
            override fun newArray(size: Int) = arrayOfNulls<SavedState>(size)
        }
    }
}
