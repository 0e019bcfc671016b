package app.peltedor.zentabex.gesture

import app.peltedor.presenter.PresenterCallbacks

/** A feed page's gesture target: its presses reach [callbacks] (CallbackAdapter kind 4). */
class ZentaBexAdapter(val callbacks: PresenterCallbacks)
