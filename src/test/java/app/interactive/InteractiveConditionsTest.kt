package app.interactive

import android.content.Context
import app.cache.FetchType
import app.cache.ReelsDataManager
import app.peltedor.data.ReelsTracker
import app.peltedor.model.NudgeResponse
import com.fentavio.peltedor.PeltedorInit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import storiesserver.StoriesServer
import storiesserver.await

@RunWith(RobolectricTestRunner::class)
class InteractiveConditionsTest {
    private val server = StoriesServer()
    private val context: Context = RuntimeEnvironment.getApplication()

    @After
    fun stop() = server.close()

    /** The ids of the stories of "Quiz time" that are shown, after a load with the stored answers. */
    private fun quizStories(): List<String> {
        System.setProperty("peltedor.server", server.url)
        var data: NudgeResponse? = null
        ReelsDataManager(context, ReelsTracker(context, null)).apply {
            updatePeltedorInit(PeltedorInit("token").also { it.config.onDataUpdate = { loaded, _ -> data = loaded } })
            fetch(FetchType.PeltedorData)
        }
        await { data != null }
        return data!!.groupItems.first { it.title == "Quiz time" }.toDaldeLia().stories.map { it.id }
    }

    private fun answerQuiz(index: Int) =
        context.getSharedPreferences("stryly-quiz-results", Context.MODE_PRIVATE).edit().putInt("q1", index).commit()

    @Test
    fun storedQuizAnswerUnlocksTheMatchingStoryOnly() {
        assertEquals(listOf("31"), quizStories())
        answerQuiz(1)
        assertEquals(listOf("31", "32"), quizStories())
        answerQuiz(0)
        assertEquals(listOf("31", "33"), quizStories())
    }
}
