package app.peltedor.presenter

/**
 * Navigates between stories on tap.
 *
 * In left-to-right layouts a tap in the left quarter goes to the previous story,
 * any other tap goes to the next one.
 *
 * In right-to-left layouts a tap in the right quarter goes to the previous story,
 * any other tap goes to the next one.
 */
class TapNavigationHandler(
    val presenter2: PresenterCallbacks
) : GestureHandler(presenter2) {

    override fun onTap(clickCoordinates: Pair<Float, Float>) {
        val presenter2 = presenter2

        if (presenter2.isLayoutDirectionLtr()) {
            // The boundary is inclusive: with a width of 400, a tap at x = 100 goes to the
            // previous story.
            if (clickCoordinates.first <= presenter2.tapPosition.first * 0.25f) {
                presenter2.onPreviousClick()
            } else {
                presenter2.onNextClick(true)
            }
        } else {
            // This mirrors the left-to-right case: with a width of 400, x below 300 goes forward
            // and x of 300 or more goes back.
            if (clickCoordinates.first < presenter2.tapPosition.first * 0.75f) {
                presenter2.onNextClick(true)
            } else {
                presenter2.onPreviousClick()
            }
        }
    }

}
