/*
 * Checks one Event against Firebase naming and size rules and reports whether it passes. validate
 * works out five flags from the event name, attribute keys and attribute values. It hands all five
 * to logValidation, which logs a single newline-joined report of every failed rule. It then
 * returns true only when all rules pass.
 */
package net.elvalia.analyticslib.eventbox.internal.checker

import net.elvalia.analyticslib.eventbox.Event
import net.elvalia.analyticslib.eventbox.internal.logger.Logger

internal class FirebaseChecker(private val logger: Logger) {

    /**
     * Every flag is computed before any is used, so the log lists all failures instead of stopping
     * at the first one.
     */
    suspend fun validate(event: Event): Boolean {
        val isReservedKeysUsedResult = event.eventName.isReservedKeysUsed() || event.eventAttributes.map {
            it.key
        }.isReservedKeysUsed()

        val isReservedPrefixUsedResult = event.eventName.isReservedPrefixUsed() || event.eventAttributes.map {
            it.key
        }.isReservedPrefixUsed()

        val isEventPropertyCountWrongResult = event.eventAttributes.isMaxEventPropertyCountExceed()

        // Values are compared by their toString form, so a number or boolean is judged by its text
        // length or content.
        val isEventParamValueWrongResult =
            event.eventAttributes.map { it.value.toString() }.isWrongParamValues()

        // This flag is the opposite of the others: true means passing. It needs both the event
        // name and all attribute keys to satisfy isWrongEventName, which is why the return wants
        // it true and logValidation reports it when it is false.
        val isEventNameWrongResult = event.eventName.isWrongEventName() && event.eventAttributes.map {
            it.key
        }.isWrongEventName()

        // Logging happens before returning, so a rejected event always leaves a report explaining
        // why.
        logValidation(
            isEventHasReservedKeyResult = isReservedKeysUsedResult,
            isEventHasReservedPrefixResult = isReservedPrefixUsedResult,
            isEventPropertyCountWrongResult = isEventPropertyCountWrongResult,
            isEventParamValueWrongResult = isEventParamValueWrongResult,
            isEventNameWrongResult = isEventNameWrongResult
        )

        return !isReservedKeysUsedResult
                && !isReservedPrefixUsedResult
                && !isEventPropertyCountWrongResult
                && !isEventParamValueWrongResult
                && isEventNameWrongResult
    }

    private fun logValidation(
        isEventHasReservedKeyResult: Boolean,
        isEventHasReservedPrefixResult: Boolean,
        isEventPropertyCountWrongResult: Boolean,
        isEventParamValueWrongResult: Boolean,
        isEventNameWrongResult: Boolean
    ) {
        // Messages are gathered in check order. For example, a reserved key plus a bad name gives
        // two lines, reserved keys first.
        val firebaseErrorMessages: MutableList<String> = mutableListOf()

        if (isEventHasReservedKeyResult) {
            firebaseErrorMessages.add("Check you event attributes doesn't include reserved keys.")
        }

        if (isEventHasReservedPrefixResult) {
            firebaseErrorMessages.add("Check you event attributes doesn't start with reserved prefix.")
        }

        if (isEventPropertyCountWrongResult) {
            firebaseErrorMessages.add("Check you event property count. Max 25 property is allowed.")
        }

        if (isEventParamValueWrongResult) {
            firebaseErrorMessages.add("Check you event param value. Param values can be up to 100 characters long.")
        }

        if (isEventNameWrongResult.not()) {
            firebaseErrorMessages.add("Check you event key name. It should start with lowercase alphabetic, should contain only '_' as special char and should be between 3-40 character long.")
        }

        if (firebaseErrorMessages.isNotEmpty()) {
            // The message is passed as a lambda, so the join is only built if the logger uses it;
            // nothing is logged when every check passed.
            logger.log(message = { firebaseErrorMessages.joinToString(separator = "\n") })
        }
    }
}
