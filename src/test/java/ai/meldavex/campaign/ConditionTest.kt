/*
 * Checks how a Condition decoded from JSON decides whether a value counts toward it, when its
 * count reaches the threshold, and how its AppVersion check compares against the app's version
 * name. Each case builds a fresh Condition from a JSON string and asserts one outcome.
 */
package ai.meldavex.campaign

import android.app.Application
import java.util.Date
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import kotlinx.serialization.json.Json

/**
 * The manifest's application is replaced by a plain Application, so the app's own start does not
 * run here.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConditionTest {

    private fun condition(json: String) = Json.decodeFromString(Condition.serializer(), json)

    @Test
    fun valuesAreComparedByTypeAndOperator() {
        val number = condition("""{"name":"cart","type":"CustomEvent","key":"total","values":["10"],"valueType":"Number","valueOperator":"Greater"}""")
        // Number with Greater: 10.5 > 10 counts, 10 is not greater, and the text "11" is not taken
        // as a number.
        assertTrue(number.shouldIncrementCount("cart", ConditionType.CUSTOM_EVENT, "total", 10.5))
        assertFalse(number.shouldIncrementCount("cart", ConditionType.CUSTOM_EVENT, "total", 10))
        assertFalse(number.shouldIncrementCount("cart", ConditionType.CUSTOM_EVENT, "total", "11"))
        // Name and key match, but a different condition type does not count.
        assertFalse(number.shouldIncrementCount("cart", ConditionType.APPLICATION_EVENT, "total", 11))

        val date = condition("""{"name":"birthday","type":"AttributeChange","values":["2000-01-01T00:00:00.000+0000"],"valueType":"Date","valueOperator":"LessOrEqual"}""")
        // Date(0) is 1970, before the 2000 bound, so LessOrEqual holds; the current time is after
        // it.
        assertTrue(date.shouldIncrementCount("birthday", ConditionType.ATTRIBUTE_CHANGE, null, Date(0)))
        assertFalse(date.shouldIncrementCount("birthday", ConditionType.ATTRIBUTE_CHANGE, null, Date()))

        // With no valueType or operator, a value counts when it equals an entry of values, and the
        // null entry lets a null value count.
        val text = condition("""{"name":"level","type":"AttributeChange","values":["gold",null]}""")
        assertTrue(text.shouldIncrementCount("level", ConditionType.ATTRIBUTE_CHANGE, null, "gold"))
        assertTrue(text.shouldIncrementCount("level", ConditionType.ATTRIBUTE_CHANGE, null, null))
        assertFalse(text.shouldIncrementCount("level", ConditionType.ATTRIBUTE_CHANGE, null, "silver"))

        assertTrue(condition("""{"name":"x","type":"CustomEvent","threshold":3}""").isReached(3))
        assertFalse(condition("""{"name":"x","type":"CustomEvent","threshold":3}""").isReached(2))
    }

    @Test
    fun appVersionIsComparedWithTheAppsVersionName() {
        val context = RuntimeEnvironment.getApplication()
        fun matches(operator: String, version: String) = condition(
            """{"name":"AppVersion","type":"DeviceInfo","values":["$version"],"valueOperator":"$operator"}"""
        ).isAppVersionMatches(context)
        // The app's version name is "2.3.0(182)".
        assertTrue(matches("GreaterOrEqual", "2.2.10"))
        assertTrue(matches("Equal", "2.3"))
        assertFalse(matches("Less", "2.3.0"))
        // 10.0 is less than 2.3.0 only when the parts compare as numbers; compared as text, "10.0"
        // would sort first.
        assertTrue(matches("Less", "10.0"))
    }
}
