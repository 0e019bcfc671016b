package binding

import app.peltedor.presenter.StoryHeaderBinding

/** The header views that every story header uses, taken from its [headerBinding]. */
internal class ItemBinding(val headerBinding: StoryHeaderBinding) {
    val root = headerBinding.root
    val rlAvatarContainer = headerBinding.rlAvatarContainer
    val strGroupIconFrame = headerBinding.strGroupIconFrame
    val strGroupTitle = headerBinding.strGroupTitle
    val sAvatarTitle = headerBinding.strGroupTitle
    val closeIcon = headerBinding.strCloseIcon
    val strSponsoredTextContainer = headerBinding.strSponsoredTextContainer
    val strGroupSponsoredText = headerBinding.strGroupSponsoredText
    val strSponsoredIcon = headerBinding.strSponsoredIcon
}
