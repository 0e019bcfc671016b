/*
 * Checks how NudgeParser decodes raw JSON into groups, stories, style and layers. A group that
 * fails to decode is collected in faultyGroups under its position in the list, and the parse goes
 * on. Story layers are decoded only when getResponse is called.
 */
package app.peltedor.model

import app.cache.NudgeParser
import com.fentavio.peltedor.PeltedorInit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PeltedorSerializerTest {
    private fun parse(json: String) = NudgeParser().parseWithUserData(PeltedorInit("token"), json)!!

    @Test
    fun faultyGroupsAreSkippedByTheirIndexAndStoriesKeepTheirPositions() {
        // The first group gives no icon URL and is the one expected in faultyGroups at index 0.
        // The second gives only an icon video URL and survives.
        val response = parse("""{"story_groups":[
            {"group_id":1,"title":"A","stories":[]},
            {"group_id":2,"title":"B","icon_video_url":"v","end_date":"2030-01-02T03:04:05Z",
             "stories":[{"story_id":"x"},{"story_id":"y","share":"link","duration":3000,"type":"video"}]}],
            "style":{"sg_border_unseen":["#FF0000FF"],"b_o":"vertical"}}""")
        assertEquals(setOf(0), response.faultyGroups!!.keys)
        val group = response.groupItems.single()
        // The end_date string, converted to epoch milliseconds.
        assertEquals(1893553445000L, group.endDate)
        // Indexes follow the order of the stories within the group.
        assertEquals(listOf(0, 1), group.stories.map { it.index })
        // Story x gives no duration and gets 7000 ms; story y keeps its 3000.
        assertEquals(listOf(7000L, 3000L), group.stories.map { it.duration })
        // A colour string becomes an int with the same eight hex digits, read as ARGB.
        assertEquals(listOf(0xFF0000FF.toInt()), response.style!!.borderUnseenColors)
    }

    @Test
    fun storyLayersDecodeLazilyIntoTheirComponents() {
        val story = parse("""{"story_groups":[{"group_id":1,"title":"A","icon_image_url":"i","stories":[{"story_id":"s","type":"video",
            "media":{"layers":[{"type":"image","image_url":"u","outlink":"o"},{"type":"video","kind":"long","video_url":"v"},
            {"type":"unknown"},{"type":"swipe","button_text":"Shop","w":50}]}}]}]}""").groupItems[0].stories[0]
        // The layer of unknown type decodes to null and is dropped by filterNotNull, which leaves
        // three layers.
        val layers = story.getResponse()!!.layers.filterNotNull()
        assertEquals(listOf("image", "video", "swipe"), layers.map { it.type })
        assertEquals("u", (layers[0].peltedorLayer as ImageComponent).url)
        // The layer's w of 50 becomes a width of 50f.
        assertEquals(50f, layers[2].width)
        // A video story whose video layer has kind "long" is typed LongVideo.
        assertEquals(com.fentavio.peltedor.StoryType.LongVideo, story.type)
        // Of the layers, only the swipe one is expected to become a StoryComponent in toStory.
        assertEquals("Shop", (story.toStory().storyComponentList!!.single() as com.fentavio.peltedor.StorySwipeComponent).text)
    }
}
