/*
 * Checks how NudgeParser fills story group titles from the user data in PeltedorConfig and marks
 * groups that list user_fields as hidden. Each test parses one fixed JSON response through
 * parseWithUserData and reads its groupItems. The helper asserts a non-null result, so a parse
 * that returns null fails right there.
 */
package app.cache

import com.fentavio.peltedor.PeltedorInit
import com.fentavio.peltedor.config.PeltedorConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NudgeParserTest {
    /**
     * Group 1 mixes a placeholder with a key from the user data and one without. Group 2 declares
     * user_fields name and tier, so its visibility depends on both keys being supplied.
     */
    private val response = """{"story_groups":[
        {"group_id":1,"title":"Hi @{name}, @{unknown}","icon_image_url":"i","stories":[]},
        {"group_id":2,"title":"Members","icon_image_url":"i","stories":[],"user_fields":["name","tier"]}]}"""

    private fun parse(userData: Map<String, String>) =
        NudgeParser().parseWithUserData(PeltedorInit("token", PeltedorConfig(userData = userData)), response)!!.groupItems

    @Test
    fun placeholdersTakeUserValuesAndUnknownKeysStayAsWritten() {
        assertEquals("Hi Ada, @{unknown}", parse(mapOf("name" to "Ada"))[0].title)
        // A value with quotes and a backslash must land in the title exactly as given, neither
        // escaped nor cut short.
        assertEquals("Hi Ada \"Queen\" O\\Neil, @{unknown}", parse(mapOf("name" to "Ada \"Queen\" O\\Neil"))[0].title)
    }

    @Test
    fun groupWithUserFieldsIsHiddenUnlessEveryFieldIsGiven() {
        assertEquals(true, parse(mapOf("name" to "Ada"))[1].hidden)
        // The extra key "other" is supplied but missing from extras, which keeps only the fields
        // the group lists.
        val shown = parse(mapOf("name" to "Ada", "tier" to "gold", "other" to "x"))[1]
        assertEquals(false, shown.hidden)
        assertEquals(mapOf("name" to "Ada", "tier" to "gold"), shown.extras)
        // Group 0 lists no user_fields, so it stays visible even with no user data at all.
        assertEquals(false, parse(emptyMap())[0].hidden)
    }

    @Test
    fun responseWithoutStoryGroupsGivesNull() {
        // A body with no story_groups key yields null rather than an empty response.
        assertNull(NudgeParser().parseWithUserData(PeltedorInit("token"), """{"style":{}}"""))
    }
}
