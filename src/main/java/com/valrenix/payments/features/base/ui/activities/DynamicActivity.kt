/*
 * Lets a user paste JSON and renders it as a dynamic screen. onCreate calls initViews, which
 * inflates the layout, looks up the views and wires the two buttons. The paste button copies the
 * clipboard text into the edit field. The done button parses that text with Gson into a ScreenDTO,
 * maps it with toScreen, and wraps the result in a ScreenView. That ScreenView's view replaces
 * whatever layoutViewJson held before. The edit field and the rendered layout swap visibility, so
 * only one is shown at a time.
 */
package com.valrenix.payments.features.base.ui.activities

import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.valrenix.components.dtos.ScreenDTO
import com.valrenix.components.mappers.toScreen
import com.valrenix.components.models.ScreenModelView
import com.valrenix.components.ui.ScreenView
import com.valrenix.payments.R
import androidx.appcompat.app.AppCompatActivity

internal class DynamicActivity: AppCompatActivity() {

    private val mockScreenState = mapOf(
        "action_visibility" to false,
        "visibility" to false,
        "name" to "Sam",
        "lastname" to ""
    )

    private lateinit var container: LinearLayout

    private lateinit var textViewPaste: TextView
    private lateinit var textViewDone: TextView
    private lateinit var editTextJson: EditText
    private lateinit var layoutViewJson: LinearLayout

    private fun clearLayoutViewJson() {
        layoutViewJson.removeAllViews()
    }

    private fun initContainer() {
        container = LinearLayout(this)
        setContentView(container, ViewGroup.LayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)))
    }

    private fun initListeners() {
        textViewPaste.setOnClickListener {
            pasteJson()
        }

        textViewDone.setOnClickListener {
            takeStringToValidate()
        }
    }

    /**
     * Hides any rendered screen and shows the edit field first, so the pasted text is visible even
     * when the clipboard is empty. Only the first clip item is used, and an empty clipboard leaves
     * the field's previous text in place.
     */
    private fun pasteJson() {
        layoutViewJson.visibility = View.GONE
        editTextJson.visibility = View.VISIBLE
        val clipboard = this.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = clipboard.primaryClip
        if (clip != null) {
            val abc = clip.getItemAt(0).text
            editTextJson.setText(abc)
        }
    }

    private fun initViews() {
        setContentView(R.layout.activity_dinamic_sdk)

        textViewPaste = findViewById(R.id.button_paste_json)
        textViewDone = findViewById(R.id.button_done)
        editTextJson = findViewById(R.id.editText_input_json)

        layoutViewJson = findViewById(R.id.linear_layout_view)
        layoutViewJson.visibility = View.VISIBLE

        initListeners()
    }

    /**
     * Empty input does nothing. The swap to the rendered layout happens only after setToJson
     * returns, so a JsonParseException skips both visibility changes.
     */
    private fun takeStringToValidate() {
        val stringValidate = editTextJson.text.toString()
        if (stringValidate.isNotEmpty()) {
            try {
                setToJson(stringValidate)
                editTextJson.visibility = View.GONE
                layoutViewJson.visibility = View.VISIBLE
            } catch (e: JsonParseException) {
                // Input is not valid JSON; the field stays shown.
            }
        }
    }

    /**
     * Parsing, mapping and view building all happen here, so any exception other than
     * JsonParseException passes through to the click listener.
     */
    private fun setToJson(data: String) {
        val json = Gson().fromJson(data, ScreenDTO::class.java)
        val screenModel = json.toScreen()
        setUpView(screenModel)
    }

    /**
     * The layout is cleared before adding, so each successful parse replaces the previous render
     * instead of stacking below it. ConstraintLayout params are used even though the parent is a
     * LinearLayout.
     */
    private fun setUpView(model: ScreenModelView) {
        val screenView = ScreenView(this, this.lifecycle, model)
        clearLayoutViewJson()
        val kb = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        layoutViewJson.addView(screenView.view, kb)
    }

    /**
     * initViews must run after super.onCreate, because it calls setContentView and findViewById.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }
}
