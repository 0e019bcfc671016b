// Stand-in for the card-scan SDK's camera adapter (getbouncer scan-camera, not served by the registries), under
// the name the app's code gives it: the camera it opened, and the setter of that camera's parameters.
package app.camera

import android.hardware.Camera

@Suppress("DEPRECATION")
class CardScanCameraHelper(val camera: Camera? = null) {
    companion object {
        @JvmStatic
        fun setCameraParameters(camera: Camera, parameters: Camera.Parameters) {
            camera.parameters = parameters
        }
    }
}
