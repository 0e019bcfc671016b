/*
 * Backs a satisfaction-survey screen by turning the form questions of a KusSatisfaction, plus any
 * stored answers, into UI question models kept in questionMap. The questions LiveData fills that
 * map once when first observed. The checkbox, radio and text callbacks then replace entries with
 * edited copies, and each edit re-evaluates the submit-button state. submitFeedback converts the
 * map's current values into answers, posts them through the chat provider and reports the result
 * as a one-shot event.
 */
package com.dranebex.ui.ui.chat.csat

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusSatisfaction
import com.dranebex.core.models.chat.KusSatisfactionNetworkPostBody
import com.dranebex.core.providers.KusChatProvider
import com.dranebex.core.utils.log.KusLog
import com.dranebex.ui.model.KusEvent
import com.dranebex.ui.model.KusUICsatCheckboxTemplate
import com.dranebex.ui.model.KusUICsatQuestionTemplate
import com.dranebex.ui.model.KusUICsatRadioTemplate
import com.dranebex.ui.model.KusUICsatTextTemplate
import com.dranebex.ui.model.asUIModel
import kotlinx.coroutines.launch

internal class KusCsatChatViewModel(
    private val csat: KusSatisfaction,
    private val chatProvider: KusChatProvider
) : ViewModel() {

    /**
     * Each result is wrapped in KusEvent so that an observer can handle a submission outcome once,
     * and not again on re-subscription.
     */
    private val _feedbackSubmittedEvent: MutableLiveData<KusEvent<KusResult<Any?>>> = MutableLiveData()
    val feedbackSubmittedEvent: LiveData<KusEvent<KusResult<Any?>>> = _feedbackSubmittedEvent

    /**
     * Map from question id to its latest UI state, and the single source for submission.
     * mutableMapOf keeps insertion order, so questions appear and are sent in form order.
     */
    val questionMap = mutableMapOf<String, KusUICsatQuestionTemplate>()

    /**
     * The liveData builder runs populateCsat only once the LiveData becomes active, so questionMap
     * stays empty until something observes questions.
     */
    val questions: LiveData<List<KusUICsatQuestionTemplate>> = liveData {
        val populatedCsat = populateCsat()
        emit(populatedCsat)
    }

    private val _submitDisabled = MutableLiveData(true)
    val submitDisabled: LiveData<Boolean> = _submitDisabled

    private fun populateCsat(): List<KusUICsatQuestionTemplate> {
        // A missing form or response becomes an empty list. An empty form gives an empty question
        // list, and submit stays disabled.
        val questions = csat.form?.questions ?: listOf()
        val answers = csat.response?.answers ?: listOf()

        questions.forEach { question ->
            val answer = answers.firstOrNull { it.id == question.id }
            val uiQuestion = question.asUIModel(answer = answer)
            // Questions with no UI model are left out of the map, so they are neither shown nor
            // submitted.
            if (uiQuestion != null) {
                questionMap[question.id] = uiQuestion
            }
        }
        updateSubmitButton()

        return questionMap.values.toList()
    }

    private fun updateSubmitButton() {
        // Submit stays disabled while any question reports isMandatory. postValue allows this call
        // from the liveData coroutine as well as from the main thread.
        val anyMandatoryAnswer = questionMap.values.any { it.isMandatory }
        _submitDisabled.postValue(anyMandatoryAnswer)
    }

    fun onCheckboxSelected(
        id: String,
        value: String,
        rawValue: String?,
        isChecked: Boolean
    ) {
        KusLog.kusLogDebug("Csat checkbox selection $id & $value $isChecked")
        // The id must map to a checkbox question, otherwise the cast throws.
        val currentQuestion = questionMap[id] as KusUICsatCheckboxTemplate
        val selectionsList = currentQuestion.selections?.toMutableList() ?: mutableListOf()
        val selectionsRawList = currentQuestion.selectionsRaw?.toMutableList() ?: mutableListOf()
        if (isChecked) {
            selectionsList.add(value)
            rawValue?.let { selectionsRawList.add(it) }
        } else {
            selectionsList.remove(value)
            // remove drops only the first matching entry, so duplicate values need one uncheck
            // each.
            selectionsRawList.remove(rawValue)
        }

        val newQuestion = currentQuestion.copy(selections = selectionsList, selectionsRaw = selectionsRawList)

        questionMap[id] = newQuestion
        updateSubmitButton()
    }

    fun onRadioSelected(id: String, value: String, rawValue: String?) {
        KusLog.kusLogDebug("Csat radio selection $id & $value")

        val currentQuestion = questionMap[id] as KusUICsatRadioTemplate
        val newQuestion = currentQuestion.copy(value = value, rawValue = rawValue)
        questionMap[id] = newQuestion
        updateSubmitButton()
    }

    fun onTextChanged(id: String, value: String) {
        KusLog.kusLogDebug("Csat text selection $id & $value")
        val currentQuestion = questionMap[id] as KusUICsatTextTemplate
        val newQuestion = currentQuestion.copy(value = value)
        questionMap[id] = newQuestion
        updateSubmitButton()
    }

    fun submitFeedback() {
        viewModelScope.launch {

            // The body is built from questionMap at launch time, so edits made after this call are
            // not included.
            val result = chatProvider.submitSatisfactionForm(
                csat.id,
                KusSatisfactionNetworkPostBody(questionMap.values.map { it.convertToAnswer() }),
                csat.conversationId ?: ""
            )
            _feedbackSubmittedEvent.postValue(KusEvent(result))
        }
    }
}
