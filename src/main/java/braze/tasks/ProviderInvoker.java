/*
 * Defers one of thirty no-argument static calls until invoke runs, picked by the id fixed at
 * construction. No other state is held, so each instance always makes the call for its own id. The
 * targets are request classes and their framework helpers, then a set of pigeon interfaces and
 * their Companion objects. invoke returns whatever the chosen call returns, unchanged.
 */
package braze.tasks;

import com.braze.requests.framework.g_2;
import com.braze.requests.w_2;
import com.braze.requests.x_2;
import com.braze.requests.y_2;
import com.mapbox.maps.mapbox_maps.pigeons.AttributionSettingsInterface;
import com.mapbox.maps.mapbox_maps.pigeons.CompassSettingsInterface;
import com.mapbox.maps.mapbox_maps.pigeons.GestureListener;
import com.mapbox.maps.mapbox_maps.pigeons.GesturesSettingsInterface;
import com.mapbox.maps.mapbox_maps.pigeons.LogWriterBackend;
import com.mapbox.maps.mapbox_maps.pigeons.LogoSettingsInterface;
import com.mapbox.maps.mapbox_maps.pigeons.OnSnapshotStyleListener;
import com.mapbox.maps.mapbox_maps.pigeons.PerformanceStatisticsListener;
import com.mapbox.maps.mapbox_maps.pigeons.Projection;
import com.mapbox.maps.mapbox_maps.pigeons.ScaleBarSettingsInterface;
import com.mapbox.maps.mapbox_maps.pigeons.Settings;
import com.mapbox.maps.mapbox_maps.pigeons.StyleManager;
import com.mapbox.maps.mapbox_maps.pigeons._AnimationManager;
import com.mapbox.maps.mapbox_maps.pigeons._CameraManager;
import com.mapbox.maps.mapbox_maps.pigeons._CircleAnnotationMessenger;
import com.mapbox.maps.mapbox_maps.pigeons._InteractionsListener;
import com.mapbox.maps.mapbox_maps.pigeons._LocationComponentSettingsInterface;
import com.mapbox.maps.mapbox_maps.pigeons._MapInterface;
import com.mapbox.maps.mapbox_maps.pigeons._MapRecorderMessenger;

import functions.Producer;

public final class ProviderInvoker implements Producer {
    /**
     * Selects the call and never changes after construction, so one instance can be invoked
     * repeatedly for the same call.
     */
    public final int $r8$classId;

    public ProviderInvoker(int classId) {
        this.$r8$classId = classId;
    }

    @Override
    public final Object invoke() {
        // Ids run without gaps from 0 to 28, and any value outside that range, negatives included,
        // reaches the default _MapRecorderMessenger call. A new target therefore needs an id that
        // no creator already passes, because ids past 28 currently land on the default.
        switch (this.$r8$classId) {
            // Ids 0 to 10 go to request classes: 0 to 2 each to a different request class, 3 to 5
            // to the framework d_2, written fully qualified, and 6 to 10 to g_2.
            case 0:
                return w_2.l();
            case 1:
                return x_2.d();
            case 2:
                return y_2.l();
            case 3:
                return com.braze.requests.framework.d_2.a();
            case 4:
                return com.braze.requests.framework.d_2.b();
            case 5:
                return com.braze.requests.framework.d_2.c();
            case 6:
                return g_2.e();
            case 7:
                return g_2.f();
            case 8:
                return g_2.j();
            case 9:
                return g_2.b();
            case 10:
                return g_2.h();
            // Ids 11 to 28 go to pigeon types; most are reached through their Companion object,
            // but some, such as GestureListener at 13, through a direct static method.
            case 11:
                return AttributionSettingsInterface.Companion.c();
            case 12:
                return CompassSettingsInterface.Companion.c();
            case 13:
                return GestureListener.a();
            case 14:
                return GesturesSettingsInterface.Companion.b();
            case 15:
                return LogWriterBackend.a();
            case 16:
                return LogoSettingsInterface.Companion.a();
            case 17:
                return OnSnapshotStyleListener.a();
            case 18:
                return PerformanceStatisticsListener.a();
            case 19:
                return Projection.Companion.a();
            case 20:
                return ScaleBarSettingsInterface.Companion.a();
            case 21:
                return Settings.Companion.b();
            case 22:
                return StyleManager.Companion.Q0();
            case 23:
                return _AnimationManager.Companion.c();
            case 24:
                return _CameraManager.Companion.j();
            case 25:
                return _CircleAnnotationMessenger.Companion.g();
            case 26:
                return _InteractionsListener.b();
            case 27:
                return _LocationComponentSettingsInterface.Companion.c();
            case 28:
                return _MapInterface.Companion.E();
            default:
                return _MapRecorderMessenger.Companion.h();
        }
    }
}
