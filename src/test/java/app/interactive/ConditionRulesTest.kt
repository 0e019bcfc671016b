/*
 * Checks how InteractiveConditions decides whether a story is visible, using answers already
 * stored in shared preferences. The test writes one poll answer and one quiz answer, then builds
 * four stories with different condition lists and loads them as one group. It reads back each
 * story's isVisible and each condition's isSatisfied.
 */
package app.interactive

import android.content.Context
import app.peltedor.model.Condition
import app.peltedor.model.ConditionType
import app.peltedor.model.PeltedorGroupItem
import app.peltedor.model.PeltedorItem
import app.peltedor.model.StoryCondition
import com.fentavio.peltedor.DaldeLiaType
import com.fentavio.peltedor.StoryType
import kotlinx.serialization.json.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ConditionRulesTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * payload is the answer the condition expects, and the condition's name is its type name in
     * lower case.
     */
    private fun condition(id: String, type: ConditionType, answer: Int) =
        Condition(id, type.name.lowercase(), StoryCondition().apply { this.type = type; payload = answer })

    private fun story(conditions: List<List<Condition>>?) =
        PeltedorItem("s", "t", null, null, null, null, null, null, null, StoryType.Image, null, conditions, null, JsonObject(emptyMap()))

    @Test
    fun everyInnerListNeedsOneSatisfiedConditionAndAnEmptyListLocks() {
        // A poll answer is stored as a Boolean. Here the stored false for p1 is expected to
        // satisfy pollNo, whose payload is 1.
        context.getSharedPreferences("stryly-poll-results", Context.MODE_PRIVATE).edit().putBoolean("p1", false).commit()
        context.getSharedPreferences("stryly-quiz-results", Context.MODE_PRIVATE).edit().putInt("q1", 2).commit()
        val pollNo = condition("p1", ConditionType.Poll, 1)
        val quizRight = condition("q1", ConditionType.Quiz, 2)
        val quizWrong = condition("q1", ConditionType.Quiz, 0)
        // Every inner list must hold at least one satisfied condition. Story 0 has no conditions
        // and is visible. Story 1 passes, since pollNo and quizRight are met. Story 2 fails,
        // because its first list holds only quizWrong. Story 3's single empty list has nothing to
        // satisfy, so it stays locked.
        val stories = listOf(
            story(null),
            story(listOf(listOf(quizWrong, pollNo), listOf(quizRight))),
            story(listOf(listOf(quizWrong), listOf(quizRight))),
            story(listOf(emptyList()))
        )
        val group = PeltedorGroupItem("g", "G", "i", null, null, stories, DaldeLiaType.Default, false, null, null, null, null, false, null, null, null, 0, 0, 0)
        val conditions = InteractiveConditions(context)
        conditions.loadConditions(listOf(group))
        assertEquals(listOf(true, true, false, false), stories.map { it.isVisible })
        // loadConditions also sets isSatisfied on each condition object it evaluates: the quiz
        // stored 2, so only the payload-2 quiz condition matches.
        assertEquals(listOf(false, true, true), listOf(quizWrong, pollNo, quizRight).map { it.isSatisfied })
    }
}
