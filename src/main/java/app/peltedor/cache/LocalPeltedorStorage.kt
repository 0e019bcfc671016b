package app.peltedor.cache

import android.content.Context
import kotlinx.serialization.json.Json
import java.io.File

/** The data of the last response and its metadata, kept as files per token for an offline start. */
internal class LocalPeltedorStorage(context: Context) {
    private val folder = File(context.filesDir, "peltedor")

    val json = Json { ignoreUnknownKeys = true }

    fun read(name: String): String? = File(folder, name).takeIf { it.isFile }?.readText()

    fun write(name: String, data: String): Boolean =
        try {
            folder.mkdirs()
            File(folder, name).writeText(data)
            true
        } catch (e: Exception) {
            false
        }

    companion object {
        fun dataFileName(peltedorId: String) = "data_${peltedorId.hashCode()}"
        fun metadataFileName(peltedorId: String) = "metadata_${peltedorId.hashCode()}"
    }
}
