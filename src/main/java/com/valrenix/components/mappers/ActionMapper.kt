/*
 * Builds a stream of action models from configured actions and the screen-state map. toSubscribers
 * subscribes each action to the screen-state subject, and each state emission runs
 * evaluateActionConditions. That function tests the action's preconditions and pushes either the
 * action itself or a CHANGE_STATE_ERROR model into one shared subject. A precondition reads a
 * state value through the key in its variable setting, then compares it, matches a pattern or
 * validates card fields.
 */
package com.valrenix.components.mappers

import io.reactivex.rxjava3.subjects.BehaviorSubject

import com.valrenix.components.dtos.ActionDTO
import com.valrenix.components.dtos.PreConditionActionDTO
import com.valrenix.components.extensions.getStateValue
import com.valrenix.components.extensions.orFalse
import com.valrenix.components.extensions.takeKeys
import com.valrenix.components.models.base.ActionModel
import com.valrenix.components.models.base.ActionType
import com.valrenix.payments.base.extensions.orZero
import com.valrenix.payments.base.extensions.removeSpaces
import com.valrenix.payments.features.base.ui.views.isLuhnValid
import java.util.Calendar
import java.util.regex.Pattern

/**
 * If any precondition is mandatory, all mandatory ones must pass and the optional ones are
 * ignored. With no mandatory ones, one passing optional check is enough, and an empty list gives
 * false. For example, two mandatory checks with one failing give false even if every optional
 * check passes.
 */
private fun List<PreConditionActionDTO>.toEvaluate(
    screenObserver: Map<String, Any?>,
): Boolean = this.filter { it.mandatory }.takeIf {
    it.isNotEmpty()
}?.all { precondition ->
    precondition.toEvaluate(screenObserver)
} ?: this.filter { !it.mandatory }.takeIf { it.isNotEmpty() }?.any { mandatory ->
    mandatory.toEvaluate(screenObserver)
} ?: false

private fun PreConditionActionDTO.toEvaluate(
    screenObserver: Map<String, Any?>,
): Boolean {
    // The variable setting must hold at least one key, because first() throws on an empty list;
    // only the first key is read.
    val stateKey = this.settings.variable.takeKeys().first()
    val stateValue = screenObserver.getStateValue(stateKey)
    val regex = this.settings.regex
    // If the regex setting holds a key, the pattern is read from state; otherwise the literal text
    // is used, and a null setting becomes an empty pattern.
    val stateRegex = if (regex != null && regex.takeKeys().isNotEmpty()) {
        val regexKey = regex.takeKeys().first()
        screenObserver.getStateValue(regexKey)
    } else {
        regex ?: ""
    }
    // In greater_than and less_than the configured value is on the left, so greater_than is true
    // for valueToCompare 10 against state 5. A missing number on either side counts as 0.0, and an
    // unknown type gives false.
    return when (this.type) {
        "equal" -> this.settings.valueToCompare == stateValue
        "greater_than" -> ((this.settings.valueToCompare as Number?)?.toDouble() ?: 0.0) > ((stateValue as Number?)?.toDouble() ?: 0.0)
        "is_valid_card" -> stateValue?.let {
            validateCardInformation(it as Map<String, Any?>)
        } ?: false

        "less_than" -> ((this.settings.valueToCompare as Number?)?.toDouble() ?: 0.0) < ((stateValue as Number?)?.toDouble() ?: 0.0)
        "regular_expressions" -> (stateValue as String? ?: "").let { value ->
            val pattern = java.util.regex.Pattern.compile((stateRegex as String? ?: ""))
            val matcher = pattern.matcher(value)
            // find() succeeds on a match anywhere in the value, unlike the whole-string matches()
            // used for security codes.
            matcher.find()
        }

        "no_empty" -> stateValue != null
        "luhn_validator" -> isLuhnValid((stateValue as String?)?.removeSpaces() ?: "")
        else -> false
    }
}

/**
 * Returns null when no state subject is given or the list is null or empty. A BehaviorSubject
 * replays its latest value, so an existing state is evaluated at subscription and every later
 * state change re-evaluates every action. Errors from the state stream are discarded.
 */
fun List<ActionDTO>?.toSubscribers(screenState: BehaviorSubject<Map<String, Any?>>? = null): BehaviorSubject<ActionModel>? =
    screenState?.let {
        if (this.isNullOrEmpty()) {
            null
        } else {
            val actionObserver = BehaviorSubject.create<ActionModel>()
            this.map { action ->
                it.subscribe(
                    { state ->
                        action.evaluateActionConditions(state, actionObserver)
                    },
                    {
                        // Stream errors are ignored
                    },
                )
            }
            actionObserver
        }
    }

/**
 * Matching is exact and case-sensitive; any other text maps to NONE.
 */
fun String.toActionKey(): ActionType = when (this) {
    "API_CALL" -> ActionType.API_CALL
    "CHANGE_STATE" -> ActionType.CHANGE_STATE
    "CLOSE_VIEW" -> ActionType.CLOSE_VIEW
    else -> ActionType.NONE
}

private fun ActionDTO.evaluateActionConditions(
    screenObserver: Map<String, Any?>,
    onActionComplete: BehaviorSubject<ActionModel>,
) {
    // A missing or false ignore_error_value makes a failed check emit CHANGE_STATE_ERROR; when it
    // is true, a failure emits nothing.
    val ignoreFailedEvaluation = (this.settings?.get("ignore_error_value") as Boolean?).orFalse()
    if (this.preConditions.toEvaluate(screenObserver)) {
        onActionComplete.onNext(
            ActionModel(this.type.toActionKey(), this.settings),
        )
    } else if (!ignoreFailedEvaluation) {
        onActionComplete.onNext(
            ActionModel(ActionType.CHANGE_STATE_ERROR, this.settings),
        )
    }
}

/**
 * The card passes only with a Luhn-valid number after spaces are removed, a valid date and
 * security code, and a non-empty holder name. The month and year each need at least two characters
 * before the date is checked.
 */
private fun validateCardInformation(cardInformation: Map<String, Any?>): Boolean {
    val number = cardInformation["number"] as String?
    val expirationMonth = cardInformation["expiration_month"] as String?
    val expirationYear = cardInformation["expiration_year"] as String?
    val securityCode = cardInformation["security_code"] as String?
    val holderName = cardInformation["holder_name"] as String?
    val regex = cardInformation["regex"] as String?

    val isValidDate = if (
        !expirationYear.isNullOrEmpty() && expirationYear.length > 1 &&
        !expirationMonth.isNullOrEmpty() && expirationMonth.length > 1
    ) {
        validateDate(expirationMonth, expirationYear)
    } else {
        false
    }

    // A supplied regex must match the whole code; without one, only a length of 3 or 4 is
    // required.
    val isValidSecurityCode = if (!regex.isNullOrEmpty() && !securityCode.isNullOrEmpty()) {
        Pattern.compile(regex).matcher(securityCode).matches()
    } else {
        if (!securityCode.isNullOrEmpty()) {
            securityCode.length in 3..4
        } else {
            false
        }
    }
    return (
        !number.isNullOrEmpty() &&
            isLuhnValid(number.removeSpaces()) &&
            isValidDate &&
            isValidSecurityCode &&
            !holderName.isNullOrEmpty()
        )
}

/**
 * Expects a two-digit year. For the current year, the month may not be earlier than the current
 * month; any other year must lie within 20 years after the current one. With current month 5 and
 * year 30, 03/30 fails, 03/31 passes and 06/51 fails.
 */
private fun validateDate(month: String, year: String): Boolean {
    val calendar = Calendar.getInstance()
    // Calendar.MONTH counts from zero, so 1 is added to compare it with card months 1 to 12.
    val currentMonth = calendar.get(Calendar.MONTH) + 1
    val currentYear = calendar.get(Calendar.YEAR)
    val currentYearLastTwoDigits = currentYear % 100

    val monthInt: Int? = month.toIntOrNull()
    val yearInt: Int? = year.toIntOrNull()

    return if (yearInt != null && currentYearLastTwoDigits == yearInt) {
        monthInt != null &&
            monthInt >= currentMonth &&
            (1..12).contains(monthInt)
    } else {
        monthInt != null &&
            (1..12).contains(monthInt) &&
            yearInt != null &&
            (currentYearLastTwoDigits..currentYearLastTwoDigits + 20).contains(yearInt)
    }
}
