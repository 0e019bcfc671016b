package app.cache

import app.peltedor.model.NudgeSettings
import app.peltedor.model.PeltedorGroupItem

internal data class NudgeData(val settings: NudgeSettings?, val groups: ArrayList<PeltedorGroupItem>) {
    /**
     * Logs print the PeltedorNudgeData label rather than the class name.
     */
    override fun toString(): String {
        return "PeltedorNudgeData(settings=$settings, groups=$groups)"
    }
}
