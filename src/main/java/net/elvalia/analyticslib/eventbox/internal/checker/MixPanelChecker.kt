/*
 * Checks one Event against Mixpanel rules and reports whether it passes. validate works out three
 * flags covering reserved keys, reserved prefixes and key or value length. It passes them to
 * logValidation for one combined log entry, then returns true only when none of them is set.
 */
package net.elvalia.analyticslib.eventbox.internal.checker

import net.elvalia.analyticslib.eventbox.Event
import net.elvalia.analyticslib.eventbox.internal.logger.Logger

internal class MixPanelChecker(private val logger: Logger) {

    suspend fun validate(
        event: Event
    ): Boolean {
        val isReservedKeysUsedResult = event.eventName.isReservedKeysUsed() || event.eventAttributes.map {
            it.key
        }.isReservedKeysUsed()

        val isReservedPrefixUsedResult = event.eventName.isReservedPrefixUsed() || event.eventAttributes.map {
            it.key
        }.isReservedPrefixUsed()

        // Length is checked on the event name, each attribute key and each value's toString form.
        // Because of ||, checking stops at the first group that fails.
        val isKeyValueLengthWrongResult = event.eventName.isKeyValueLengthWrong() ||
                event.eventAttributes.map { it.key }.isKeyValueLengthWrong() ||
                event.eventAttributes.map { it.value.toString() }.isKeyValueLengthWrong()

        logValidation(
            isEventHasReservedKeyResult = isReservedKeysUsedResult,
            isEventHasReservedPrefixResult = isReservedPrefixUsedResult,
            isKeyValueLengthWrongResult = isKeyValueLengthWrongResult
        )

        // Here every flag uses true to mean failure, so the event passes only when all three are
        // false.
        return !isReservedKeysUsedResult
                && !isReservedPrefixUsedResult
                && !isKeyValueLengthWrongResult
    }

    private fun logValidation(
        isEventHasReservedKeyResult: Boolean,
        isEventHasReservedPrefixResult: Boolean,
        isKeyValueLengthWrongResult: Boolean
    ) {
        // Each failed flag adds one line, in the order reserved keys, prefix, then length.
        val mixPanelErrorMessages: MutableList<String> = mutableListOf()

        if (isEventHasReservedKeyResult) {
            mixPanelErrorMessages.add("Check you event attributes doesn't include reserved keys.")
        }

        if (isEventHasReservedPrefixResult) {
            mixPanelErrorMessages.add("Check you event attributes doesn't start with reserved prefix.")
        }

        if (isKeyValueLengthWrongResult) {
            mixPanelErrorMessages.add("Check you event key/value length. Make sure key/values are max 200 character long.")
        }

        // Nothing is logged for a valid event; otherwise the lines are joined with newlines into
        // one lazily built message.
        if (mixPanelErrorMessages.isNotEmpty()) {
            logger.log(message = { mixPanelErrorMessages.joinToString(separator = "\n") })
        }
    }
}
