// Stand-in for the Modiface makeup kit (com.modiface.mfemakeupkit, proprietary, not served by any registry):
// no face tracking and no camera; it keeps the look it is given and shows it on the attached view.
package com.modiface.mfemakeupkit;

import android.content.Context;
import com.modiface.mfemakeupkit.data.MFEMakeupRenderingParameters;
import com.modiface.mfemakeupkit.effects.MFEMakeupLayer;
import com.modiface.mfemakeupkit.effects.MFEMakeupLook;
import com.modiface.mfemakeupkit.widgets.MFEMakeupView;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class MFEMakeupEngine {
    public enum Region { US }

    public enum ErrorSeverity { }

    public enum ErrorType { }

    public interface MFEMakeupEngineErrorCallback {
        void onMakeupEngineError(ErrorSeverity severity, ErrorType type, ArrayList<Throwable> errors);
    }

    public interface LoadResourcesCallback {
        void onMFEMakeupFinishedLoadResources(Throwable error);
    }

    private MFEMakeupView view;
    private MFEMakeupLook look = new MFEMakeupLook();
    private boolean running;

    public MFEMakeupEngine(Context context, Region region, MFEMakeupEngineErrorCallback errorCallback) {
    }

    public void loadResources(Context context, LoadResourcesCallback callback) {
        callback.onMFEMakeupFinishedLoadResources(null);
    }

    public void setMakeupRenderingParameters(MFEMakeupRenderingParameters parameters) {
    }

    public void attachMakeupView(MFEMakeupView view) {
        this.view = view;
        show();
    }

    public void startRunningWithCamera(Context context) {
        running = true;
        show();
    }

    public void onResume(Context context) {
    }

    public void onPause() {
    }

    public void onConfigurationChanged(Context context) {
    }

    public void setMakeupLook(MFEMakeupLook look) throws FileNotFoundException {
        this.look = look;
        show();
    }

    public void close() {
        running = false;
        view = null;
    }

    private void show() {
        if (view != null) view.setBackgroundColor(running ? color(look) : 0xFF000000);
    }

    /** What the stand-in shows of a look: the colour of its first product, or none. */
    private static int color(MFEMakeupLook look) {
        List<MFEMakeupLayer> layers = new ArrayList<>(look.lipLayers);
        layers.addAll(look.eyeShadowLayers);
        layers.addAll(look.blushLayers);
        layers.add(look.foundationLayer);
        for (MFEMakeupLayer layer : layers) if (layer != null && layer.product != null) return layer.product.color;
        return 0;
    }
}
