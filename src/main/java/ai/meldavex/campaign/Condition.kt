/*
 * Describes a serializable trigger condition and tests events and device state against it.
 * shouldIncrementCount rejects any event whose type differs, then picks a value checker from
 * valueType, and finally matches name, optional key and configured values according to the
 * condition type. isReached does not count events itself: it compares a count supplied by the
 * caller with threshold. isAppVersionMatches separately compares the installed app version with
 * the configured values.
 */
package ai.meldavex.campaign

import ai.meldavex.attribute.AttributeManager
import ai.meldavex.campaign.ConditionValueOperator.GREATER
import ai.meldavex.campaign.ConditionValueOperator.GREATER_OR_EQUAL
import ai.meldavex.campaign.ConditionValueOperator.LESS
import ai.meldavex.campaign.ConditionValueOperator.LESS_OR_EQUAL
import ai.meldavex.util.getAppVersion
import android.content.Context
import java.util.Date
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The values list and its entries may both be null. Optional fields left null change matching
 * rather than failing it, as the methods below show.
 */
@Serializable
data class Condition(
    val name: String,
    val type: ConditionType,
    val key: String? = null,
    val values: List<String?>? = null,
    val valueType: ConditionValueType? = null,
    val valueOperator: ConditionValueOperator? = null,
    val threshold: Int? = null,    // The number of events required to trigger the condition.
) {

    // For DEVICE_INFO type with name "AppVersion"
    fun isAppVersionMatches(context: Context): Boolean {
        if (values == null || valueOperator == null) return false
        // Only a DEVICE_INFO condition named by LocalTriggerManager.APP_VERSION is checked; any
        // other condition gives false.
        if (type != ConditionType.DEVICE_INFO || name != LocalTriggerManager.APP_VERSION) return false

        val currentAppVersion = getAppVersion(context)

        // One matching configured value is enough, and null entries never match. For example,
        // values ["1.0.0", "2.0.0"] with LESS match any version that orders below "2.0.0".
        return values.any { value ->
            value != null && when (valueOperator) {
                GREATER_OR_EQUAL -> compareAppVersions(currentAppVersion, value) >= 0
                LESS_OR_EQUAL -> compareAppVersions(currentAppVersion, value) <= 0
                GREATER -> compareAppVersions(currentAppVersion, value) > 0
                LESS -> compareAppVersions(currentAppVersion, value) < 0
                else -> compareAppVersions(currentAppVersion, value) == 0
            }
        }
    }

    /**
     * The result's sign gives the order: negative when version sorts first, zero when equal and
     * positive when it sorts after.
     */
    private fun compareAppVersions(version: String, otherVersion: String): Int {
        return SemVer.parse(version).compareTo(SemVer.parse(otherVersion))
    }

    fun isReached(currentCount: Int): Boolean {
        // A null threshold counts as 1, so one counted event is enough. With threshold 3, a count
        // of 2 gives false and 3 gives true.
        return currentCount >= (threshold ?: 1)
    }

    /**
     * It is excluded from serialization because it is a function-valued property. Comparison is
     * lexicographic, so "10" GREATER "9" is false because '1' sorts before '9'.
     */
    @Transient
    private val checkValueString = { value: Any, configValue: String? ->
        configValue?.let {
            // The cast holds because this checker is chosen only when the event value is a String,
            // and null values are never passed in.
            val comparison = (value as String).compareTo(it)
            when (valueOperator) {
                GREATER -> comparison > 0
                LESS -> comparison < 0
                GREATER_OR_EQUAL -> comparison >= 0
                LESS_OR_EQUAL -> comparison <= 0
                else -> comparison == 0
            }
        } ?: false
    }

    fun shouldIncrementCount(
        name: String,
        type: ConditionType,
        eventKey: String? = null,
        value: Any? = null,
    ): Boolean {
        if (this.type != type) return false

        val checkValueNumber = { eventValue: Any, configValue: String? ->
            configValue?.let {
                val baseComparisonValue = (eventValue as Number).toDouble()
                val thresholdValue = it.toDouble()
                when (valueOperator) {
                    GREATER -> baseComparisonValue > thresholdValue
                    LESS -> baseComparisonValue < thresholdValue
                    GREATER_OR_EQUAL -> baseComparisonValue >= thresholdValue
                    LESS_OR_EQUAL -> baseComparisonValue <= thresholdValue
                    else -> baseComparisonValue == thresholdValue
                }
            } ?: false
        }

        val checkValueDate = { eventValue: Any, configValue: String? ->
            configValue?.let {
                val baseComparisonValue = eventValue as Date
                val thresholdValue = AttributeManager.DATE_FORMAT.parse(it)
                val comparison = baseComparisonValue.compareTo(thresholdValue)
                when (valueOperator) {
                    GREATER -> comparison > 0
                    LESS -> comparison < 0
                    GREATER_OR_EQUAL -> comparison >= 0
                    LESS_OR_EQUAL -> comparison <= 0
                    else -> comparison == 0
                }
            } ?: false
        }

        val checkValueBoolean = { eventValue: Any, configValue: String? ->
            configValue?.let {
                // Only "true", in any letter case, becomes true; every other string becomes false.
                val configBooleanValue = it.toBoolean()
                val eventBooleanValue = eventValue as Boolean
                eventBooleanValue == configBooleanValue
            } ?: false
        }

        // A null checker means only names (and key) are compared.
        val checkValue: ((Any, String?) -> Boolean)? = when (valueType) {
            // A value of the wrong runtime type returns false from the whole method at once,
            // before names are compared.
            ConditionValueType.NUMBER -> if (value == null || value is Number) checkValueNumber else return false
            ConditionValueType.STRING -> if (value == null || value is String) checkValueString else return false
            ConditionValueType.BOOLEAN -> if (value == null || value is Boolean) checkValueBoolean else return false
            ConditionValueType.DATE -> if (value == null || value is Date) checkValueDate else return false
            // Without a value type, configured values are compared as strings.
            null -> if (values == null) null else if (value == null || value is String) checkValueString else return false
        }

        return when (this.type) {
            ConditionType.CUSTOM_EVENT,
            ConditionType.APPLICATION_EVENT,
            ConditionType.CAMPAIGN_EVENT,
            ConditionType.PRIVACY_EVENT,
            ConditionType.LOCATION_EVENT -> {
                // A null key accepts any event key. When a checker exists, a null event value
                // never matches.
                this.name == name && (key == null || key == eventKey) &&
                        (checkValue == null || (value?.let { eventValue -> values?.any { checkValue(eventValue, it) } } ?: false))
            }

            ConditionType.ATTRIBUTE_CHANGE -> {
                // A missing value matches only when null is one of the configured values.
                this.name == name && (checkValue == null ||
                        (value?.let { eventValue -> values?.any { checkValue(eventValue, it) } } ?: values?.contains(null) ?: false))
            }

            // Only the name is compared here; the value checker is ignored.
            ConditionType.DEVICE_INFO -> this.name == name
        }
    }

}
