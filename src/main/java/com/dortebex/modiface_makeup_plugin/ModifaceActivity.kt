/*
 * Runs a full-screen camera preview that paints one makeup color from a caller-supplied list onto
 * the live face. onCreate reads the filterCategory and colors extras and finishes at once if
 * either is empty; otherwise it builds the makeup engine and the horizontal color list, then asks
 * for the camera. Each color change, whether it arrives through onColorSelected, the arrow buttons
 * or camera start, stores the hex code in currentColorCode and calls applyColor. applyColor
 * rebuilds the whole look for the category and hands it to the engine. Holding the compare button
 * shows an empty look and releasing it reapplies the current color, while the engine follows the
 * activity's resume, pause, configuration and destroy calls.
 */
package com.dortebex.modiface_makeup_plugin

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton

import androidx.activity.OnBackPressedCallback
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.modiface.mfemakeupkit.MFEMakeupEngine
import com.modiface.mfemakeupkit.data.MFEMakeupRenderingParameters
import com.modiface.mfemakeupkit.effects.MFEMakeupBlushLayer
import com.modiface.mfemakeupkit.effects.MFEMakeupEyeshadowLayer
import com.modiface.mfemakeupkit.effects.MFEMakeupLayer
import com.modiface.mfemakeupkit.effects.MFEMakeupLipLayer
import com.modiface.mfemakeupkit.effects.MFEMakeupLook
import com.modiface.mfemakeupkit.effects.MFEMakeupProduct
import com.modiface.mfemakeupkit.widgets.MFEMakeupView

import java.io.FileNotFoundException

/**
 * Acts as the engine's error callback and as the color list's listener, so both report back into
 * this one instance.
 */
class ModifaceActivity : AppCompatActivity(), MFEMakeupEngine.MFEMakeupEngineErrorCallback, OnColorSelectedListener {

    private lateinit var makeupView: MFEMakeupView
    private lateinit var closeButton: ImageButton
    private lateinit var compareToggle: ImageButton
    private lateinit var leftArrow: ImageButton
    private lateinit var rightArrow: ImageButton
    private lateinit var colorsAdapter: ColorsAdapter

    /**
     * Null until initializeEngine runs and again after onDestroy; every use goes through ?. so
     * calls outside that window do nothing.
     */
    private var engine: MFEMakeupEngine? = null
    /**
     * Hex string handed to Color.parseColor in applyColor, so it must be in a form that method
     * accepts, such as #RRGGBB.
     */
    private var currentColorCode = ""
    private var colors: List<ColorItem> = emptyList()
    /**
     * Chooses the branch in applyColor; any value other than the five handled names gives a look
     * with only the skin settings.
     */
    private var filterCategory = ""
    private var isCompareMode = false
    /**
     * Request code for the camera permission prompt, matched again in onRequestPermissionsResult.
     */
    private val CAMERA_REQ = 100

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)

        // Back always closes the activity, which hands control back to whoever started it for a
        // result.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = finish()
        })

        supportActionBar?.hide()

        // Mantiene modo edge-to-edge.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.BLACK
        window.navigationBarColor = Color.BLACK

        setContentView(R.layout.activity_modiface_makeup)
        initializeUI()

        filterCategory = intent.getStringExtra("filterCategory") ?: ""
        colors = parseColors(intent.getStringExtra("colors") ?: "[]")

        // Both extras are required; finishing and returning here skips the engine, list and camera
        // setup, so the screen closes without any makeup state.
        if (colors.isEmpty() || filterCategory.isEmpty()) {
            finish()
            return
        }

        // The engine is created before the list because initializeColorsRecyclerView already calls
        // applyColor, which would do nothing on a null engine; the camera step then reapplies the
        // first color.
        initializeEngine()
        initializeColorsRecyclerView()
        checkCameraPermissions()
    }

    override fun onResume() {
        super.onResume()
        // Engine resume follows super here while engine pause precedes super in onPause, so the
        // engine's active span sits inside the activity's resumed state.
        engine?.onResume(this)
    }

    override fun onPause() {
        engine?.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        // Exceptions from close are discarded so teardown always reaches super.onDestroy; clearing
        // engine turns any later ?. call into a no-op.
        try { engine?.close() } catch (_: Exception) {}
        engine = null
        super.onDestroy()
    }

    override fun onConfigurationChanged(newConfig: android.content.res.Configuration) {
        super.onConfigurationChanged(newConfig)
        engine?.onConfigurationChanged(this)
    }

    // ── Colores ───────────────────────────────────────────────────────────────

    private fun parseColors(json: String): List<ColorItem> {
        // Acepta una lista de objetos con "colorCode" o una lista simple de códigos.
        return try {
            // Only the first element is checked for colorCode. Entries lacking the key are
            // dropped; a list that is not of objects is read as plain codes, and any other parse
            // exception yields an empty list, which makes onCreate finish.
            // A JSON null or an empty array also ends as an empty list.
            val listType = object : com.google.gson.reflect.TypeToken<List<Map<String, String>>>() {}.type
            val maps: List<Map<String, String>>? =
                try { Gson().fromJson(json, listType) } catch (e: JsonSyntaxException) { null }
            if (!maps.isNullOrEmpty() && maps[0].containsKey("colorCode")) {
                // For [{"colorCode":"#AA0000"},{"name":"x"}] the first map has the key, so the
                // result holds one ColorItem for #AA0000.
                maps.mapNotNull { it["colorCode"] }.map { ColorItem(it) }
            } else {
                // For a plain list such as ["#AA0000","#00AA00"] the map parse above throws
                // JsonSyntaxException, maps is null, and this parse yields two ColorItems.
                val plain: List<String>? = Gson().fromJson(json, object : com.google.gson.reflect.TypeToken<List<String>>() {}.type)
                plain?.map { ColorItem(it) } ?: emptyList()
            }
        } catch (e: Exception) {
            emptyList()
        }
    }

    // ── Cámara ────────────────────────────────────────────────────────────────

    private fun checkCameraPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), CAMERA_REQ)
        } else startCamera()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permission is rechecked instead of reading grantResults; on denial nothing runs, so the
        // activity stays open with no camera.
        if (requestCode == CAMERA_REQ &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        ) startCamera()
    }

    private fun startCamera() {
        // Resets the selection to the first color each time the camera starts, whatever was chosen
        // before.
        engine?.startRunningWithCamera(this)
        if (colors.isNotEmpty()) {
            currentColorCode = colors[0].colorCode
            applyColor()
        }
    }

    // ── UI ────────────────────────────────────────────────────────────────────

    private fun initializeUI() {
        makeupView = findViewById(R.id.mainMakeupView)
        closeButton = findViewById(R.id.imageButtonModifaceClose)
        compareToggle = findViewById(R.id.compareToggle)
        leftArrow = findViewById(R.id.imageButtonModifaceLeftArrow)
        rightArrow = findViewById(R.id.imageButtonModifaceRightArrow)
        closeButton.setOnClickListener { finish() }
        leftArrow.setOnClickListener { navigateColors(-1) }
        rightArrow.setOnClickListener { navigateColors(1) }
        setupCompareButton()
    }

    /** El botón "comparar" es efímero: suelta = vuelve. */
    private fun setupCompareButton() =
        compareToggle.setOnTouchListener { view, event -> q(this, view, event) }

    companion object {
        /** The compare button's touch handling; the stories SDK's TouchDispatcher kind 4 reaches it too. */
        @JvmStatic
        fun q(activity: ModifaceActivity, view: View, event: MotionEvent): Boolean = with(activity) {
            // Returning true on ACTION_DOWN keeps the gesture with this view so the later
            // ACTION_UP or ACTION_CANCEL arrives; cancel also reapplies the color, so the look is
            // restored however the gesture ends.
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    compareToggle.alpha = 1f
                    engine?.setMakeupLook(MFEMakeupLook())
                    true
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    compareToggle.alpha = 0.7f
                    applyColor()
                    true
                }
                else -> false
            }
        }
    }

    private fun toggleCompareMode() {
        isCompareMode = !isCompareMode
        compareToggle.isSelected = isCompareMode
        if (isCompareMode) {
            engine?.setMakeupLook(MFEMakeupLook())
            compareToggle.alpha = 1f
            return
        }
        applyColor()
        compareToggle.alpha = 0.7f
    }

    // ── Navegación colores ────────────────────────────────────────────────────

    private fun navigateColors(direction: Int) {
        val current = colorsAdapter.selectedPosition
        // Clamps to the list bounds, which onCreate ensures are non-empty: with 5 colors at
        // position 4 and direction 1, coerceIn(0, 4) gives 4, equal to current, so nothing changes
        // at the ends.
        val newPos = (current + direction).coerceIn(0, colors.size - 1)
        if (newPos == current) return
        // Adapter selection, current code, engine look and scroll position are all updated
        // together so the list and the preview agree.
        colorsAdapter.selectColor(newPos)
        currentColorCode = colors[newPos].colorCode
        applyColor()
        findViewById<RecyclerView>(R.id.modifaceColorsRecyclerview).smoothScrollToPosition(newPos)
    }

    // ── Engine ────────────────────────────────────────────────────────────────

    private fun initializeEngine() {
        // The activity is both context and error callback; loadResources gets an empty completion
        // block, so nothing waits for resources before the view is attached.
        engine = MFEMakeupEngine(this, MFEMakeupEngine.Region.US, this).apply {
            loadResources(this@ModifaceActivity) { }
            setMakeupRenderingParameters(MFEMakeupRenderingParameters())
            attachMakeupView(makeupView)
        }
    }

    private fun initializeColorsRecyclerView() {
        findViewById<RecyclerView>(R.id.modifaceColorsRecyclerview).apply {
            layoutManager = LinearLayoutManager(this@ModifaceActivity, LinearLayoutManager.HORIZONTAL, false)
            // The adapter receives this activity as its OnColorSelectedListener.
            colorsAdapter = ColorsAdapter(colors, this@ModifaceActivity)
            adapter = colorsAdapter
        }
        if (colors.isNotEmpty()) { currentColorCode = colors[0].colorCode; applyColor() }
    }

    /** Aplica el color seleccionado con el acabado propio del filtro. */
    private fun applyColor() {
        // Defaults here match the lipcolor values; each branch below overwrites intensity, gloss
        // and matteness for its category, and highlight and foundation also set opaqueness.
        val product = MFEMakeupProduct().apply {
            color = Color.parseColor(currentColorCode)
            intensity = 0.75f
            gloss     = 1.0f
            matteness = 0.0f
        }
        val look = MFEMakeupLook().apply {
            when (filterCategory) {
                "lipcolor" -> {
                    product.intensity = 0.75f; product.gloss = 1.0f;  product.matteness = 0.0f
                    lipLayers.add(MFEMakeupLipLayer(product, MFEMakeupLipLayer.Style.Default))
                }
                "eyeshadow" -> {
                    product.intensity = 0.60f; product.gloss = 0.0f;  product.matteness = 0.5f
                    // Six eyeshadow styles are added but only Lid carries the product; the brow
                    // branch uses the same list with the product on BrowHighlight instead.
                    eyeShadowLayers.addAll(listOf(
                        MFEMakeupEyeshadowLayer(product, MFEMakeupEyeshadowLayer.Style.Lid),
                        MFEMakeupEyeshadowLayer(null,    MFEMakeupEyeshadowLayer.Style.Crease),
                        MFEMakeupEyeshadowLayer(null,    MFEMakeupEyeshadowLayer.Style.FullLid),
                        MFEMakeupEyeshadowLayer(null,    MFEMakeupEyeshadowLayer.Style.BrowHighlight),
                        MFEMakeupEyeshadowLayer(null,    MFEMakeupEyeshadowLayer.Style.Outer),
                        MFEMakeupEyeshadowLayer(null,    MFEMakeupEyeshadowLayer.Style.Inner),
                    ))
                }
                "brow" -> {
                    product.intensity = 0.65f; product.gloss = 0.0f;  product.matteness = 0.8f
                    eyeShadowLayers.addAll(listOf(
                        MFEMakeupEyeshadowLayer(null,    MFEMakeupEyeshadowLayer.Style.Lid),
                        MFEMakeupEyeshadowLayer(null,    MFEMakeupEyeshadowLayer.Style.Crease),
                        MFEMakeupEyeshadowLayer(null,    MFEMakeupEyeshadowLayer.Style.FullLid),
                        MFEMakeupEyeshadowLayer(product, MFEMakeupEyeshadowLayer.Style.BrowHighlight),
                        MFEMakeupEyeshadowLayer(null,    MFEMakeupEyeshadowLayer.Style.Outer),
                        MFEMakeupEyeshadowLayer(null,    MFEMakeupEyeshadowLayer.Style.Inner),
                    ))
                }
                "highlight" -> {
                    product.intensity = 0.70f; product.gloss = 1.0f;  product.matteness = 0.0f; product.opaqueness = 0.30f
                    // Only the Highlight style carries the product; Blush and Contour layers are
                    // added with null products.
                    blushLayers.addAll(listOf(
                        MFEMakeupBlushLayer(null,    MFEMakeupBlushLayer.Style.Blush),
                        MFEMakeupBlushLayer(product, MFEMakeupBlushLayer.Style.Highlight),
                        MFEMakeupBlushLayer(null,    MFEMakeupBlushLayer.Style.Contour),
                    ))
                }
                "foundation" -> {
                    product.intensity = 0.55f; product.opaqueness = 0.55f; product.gloss = 0.0f; product.matteness = 0.20f
                    foundationLayer = MFEMakeupLayer(product)
                }
            }
            // Skin clearing and glow are set for every category, including one that matched no
            // branch.
            skinClearingAmount = 0.5f
            skinGlowAmount     = 0.5f
        }
        // Only FileNotFoundException is caught here, and it is just printed.
        try {
            engine?.setMakeupLook(look)
        } catch (exception: FileNotFoundException) {
            exception.printStackTrace()
        }
    }

    /**
     * position is ignored here; only the code is kept, and navigateColors reads the position from
     * colorsAdapter.selectedPosition.
     */
    override fun onColorSelected(colorCode: String, position: Int) {
        currentColorCode = colorCode; applyColor()
    }

    override fun onMakeupEngineError(
        severity: MFEMakeupEngine.ErrorSeverity,
        type: MFEMakeupEngine.ErrorType,
        errors: ArrayList<Throwable>
    ) {}
}
