/*
 * Connects a channel event sink to one of three sources, chosen by the constructor: database
 * listeners, a storage task, or the gyroscope. onListen wires the sink to the source and stores
 * what it creates in the shared fields. onCancel reads those same fields to undo the wiring, so
 * onListen must run first for each kind. The four untyped fields change meaning with kind, and
 * every access casts them back. toEventMap builds the payload for storage events and works only
 * for kind 1, because it casts source to the storage account type.
 */
package app.firebase.callbacks;

import channel.CancelHandler;
import channel.EventSink;
import channel.EventSinkHandle;
import channel.StreamHandler;

import lazy.Lazy2;

import util.LazyFactory;

import registry.CancelRegistry;

import dispatch.ChildSubscription;
import dispatch.DispatchHub;
import dispatch.ValueSubscription;

import events.EventDispatcher;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.Display;

import com.google.firebase.storage.f_2;
import com.google.firebase.storage.r_2;

import sensor.SensorListener;

import io.flutter.plugins.firebase.storage.GeneratedAndroidFirebaseStorage$FlutterError;
import io.flutter.plugins.firebase.storage.c_2;
import io.flutter.plugins.firebase.storage.e_2;
import io.flutter.plugins.firebase.storage.p_2;
import io.flutter.plugins.firebase.storage.q_2;
import io.flutter.plugins.firebase.storage.s_2;
import io.flutter.plugins.firebase.storage.t_2;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import core.AppInfo;

import errors.ErrorMapper;

/**
 Обработчик потока событий:
 kind 0 — события базы данных,
 kind 1 — состояние задачи хранилища,
 kind 2 — гироскоп.
 */
public final class EventStreamHandler implements StreamHandler {
    /**
     * Holds the dispatcher for kind 0, the storage controller for kind 1, and the display for kind
     * 2.
     */
    public final Object owner;
    /**
     * Holds the cancel registry for kind 0, the storage account for kind 1, and the sensor manager
     * for kind 2; toEventMap always reads it as the storage account.
     */
    public final Object source;
    /**
     * Holds the child-event handler for kind 0, the task name used as a map key for kind 1, and
     * the lazy gyroscope lookup for kind 2.
     */
    public Object pending;
    /**
     * Holds the value handler for kind 0, the storage task for kind 1, and the registered sensor
     * listener for kind 2; null means onCancel has nothing to undo for that slot.
     */
    public Object subscription;
    /**
     * Set once by the constructor used, and selects the branch taken in onListen and onCancel.
     */
    public final int kind;


    /**
     * Both subscription and pending stay null until onListen creates the handlers.
     */
    public EventStreamHandler(EventDispatcher dispatcher, CancelRegistry registry){
        this.kind = 0;
        this.owner = dispatcher;
        this.source = registry;
    }

    /**
     * The task is stored here because onListen attaches to it and onCancel cancels it; name
     * becomes the key into both static maps on c_2.
     */
    public EventStreamHandler(final e_2 controller,
                               final f_2 account,
                               final r_2 storageTask,
                               final String name) {
        this.kind = 1;
        this.owner = controller;
        this.source = account;
        this.subscription = storageTask;
        this.pending = name;
    }

    public EventStreamHandler(final Display display, final SensorManager rotationReader) {
        this.kind = 2;
        this.owner = display;
        this.source = rotationReader;

        // The gyroscope lookup waits until the first listen; a device without one gives null
        // there, and onListen reports that as an error.
        this.pending = LazyFactory.create(() -> {
            Sensor s = ((SensorManager) this.source).getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            return s;
        });
    }


    @Override
    public final void onListen(Object arguments, EventSinkHandle sink) {
        switch (this.kind) {
            case 0 -> {
                        Map<String, Object> args = (Map<String, Object>) arguments;
                        // A missing eventType argument throws NullPointerException here, so
                        // nothing is registered.
                        String eventType = (String) Objects.requireNonNull(args.get("eventType"));
                        DispatchHub hub = ((EventDispatcher) this.owner).hub;

                // Only "value" fills subscription, with a ValueSubscription; any other type fills
                // pending, with a ChildSubscription, so the handler holds at most one of each.
                switch (eventType) {
                    case "value" -> {
                        final DatabaseEventStreamHandler handler =
                                new DatabaseEventStreamHandler((EventSink) sink, eventType);
                        this.subscription = handler;

                        ((EventDispatcher) this.owner).register(
                                new ValueSubscription(
                                        hub,
                                        handler,
                                        ((EventDispatcher) this.owner).now()));
                    }
                    default -> {
                        final DatabaseEventStreamHandler handler =
                                new DatabaseEventStreamHandler((EventSink) sink, eventType);
                        this.pending = handler;

                        ((EventDispatcher) this.owner).register(
                                new ChildSubscription(
                                        hub,
                                        handler,
                                        ((EventDispatcher) this.owner).now()));
                    }
                }
            }
            case 1 -> {
                EventSink pipe = (EventSink) sink;

                // Five callbacks are attached to five different fields of the task through the
                // same three-argument call; each one holds the sink and this handler.
                p_2 p = new p_2(pipe, this);
                r_2 uploadTask = (r_2) this.subscription;
                uploadTask.f.c(null, null, p);

                q_2 n = new q_2(pipe, this);
                uploadTask.g.c(null, null, n);

                io.flutter.plugins.firebase.storage.r_2 r = new io.flutter.plugins.firebase.storage.r_2(pipe, this);
                uploadTask.b.c(null, null, r);

                s_2 s = new s_2(pipe, this);
                uploadTask.e.c(null, null, s);

                t_2 l = new t_2(pipe, this);
                uploadTask.c.c(null, null, l);
            }
            default -> {
                EventSink pipe = (EventSink) sink;
                Sensor target = (Sensor) ((Lazy2) this.pending).getValue();

                // With no gyroscope the sink only gets an error, and subscription stays null, so
                // onCancel has nothing to unregister.
                if (target == null) pipe.error(
                        "SENSOR_UNAVAILABLE",
                        "Gyroscope sensor is not available on this device.",
                        null);
                else {
                    SensorManager sensorManager = (SensorManager) this.source;

                    SensorListener s = new SensorListener(pipe, this);
                    // Kept so that onCancel can unregister exactly this listener.
                    this.subscription = s;

                    Sensor sensor = (Sensor) ((Lazy2) this.pending).getValue();
                    sensorManager.registerListener(
                            s,
                            sensor,
                            // Задержка 16666 мкс ≈ 60 Гц.
                            // 1 мс = 1000 мкс, 16666 мкс ≈ 16.666 мс
                            16_666);
                }
            }
        }
    }

    @Override
    public final void onCancel(Object arguments) {
        switch (this.kind) {
            case 0 -> {
                // The registry's handler is cancelled first, then each listener that was
                // registered is removed.
                HashMap handlers = StreamRegistry.handlers;
                ((CancelHandler) ((CancelRegistry) this.source).handler).cancel(null);

                final EventDispatcher dispatcher = (EventDispatcher) this.owner;
                final DispatchHub hub = dispatcher.hub;

                // Убираем слушатель 'value'
                Object localBookSearchTec = this.subscription;
                // Each slot is cleared after its removal is dispatched, so a second cancel skips
                // both dispatches.
                if (localBookSearchTec != null) {
                    dispatcher.dispatch(
                            new ValueSubscription(
                                    hub,
                                    (DatabaseEventStreamHandler) localBookSearchTec,
                                    dispatcher.now()));

                    this.subscription = null;
                }

                // Убираем слушатель остальных событий
                Object localBookRevTec = this.pending;
                if (localBookRevTec != null) {
                    dispatcher.dispatch(
                            new ChildSubscription(
                                    hub,
                                    (DatabaseEventStreamHandler) localBookRevTec,
                                    dispatcher.now()));

                    this.pending = null;
                }
            }
            case 1 -> {
                r_2 uploadTask = (r_2) this.subscription;
                // Переводим задачу в отменённое состояние, если она ещё не отменена
                if (!uploadTask.isCanceled()) {
                    uploadTask.p(new int[]{256, 32}, true);
                }
                e_2 controller = (e_2) this.owner;
                if (!controller.k) {
                    controller.b();
                }

                // The name from the constructor keys both static maps; a stored cancel handler is
                // invoked before its entry is removed, and a missing entry is skipped.
                String taskId = (String) this.pending;
                CancelHandler cancel = (CancelHandler) c_2.c.get(taskId);
                if (cancel != null) {
                    cancel.cancel(null);
                    c_2.c.remove(taskId);
                }
                if (c_2.d.get(taskId) != null) {
                    c_2.d.remove(taskId);
                }
            }
            default -> {
                // This is null when the gyroscope was missing or the listener was already
                // cancelled, so nothing is unregistered.
                SensorListener s = (SensorListener) this.subscription;
                if (s != null) {
                    ((SensorManager) this.source).unregisterListener(s);
                    this.subscription = null;
                }
            }
        }
    }

    /**
     * Builds the map sent for a storage event: it always has appName, adds snapshot when result is
     * non-null, and adds an error map with code and message when error is non-null. With both
     * null, the map holds appName only.
     */
    public HashMap toEventMap(final Object result,
                               final Exception error) {
        HashMap<String, Object> event = new HashMap<>();
        AppInfo androidApp = ((f_2) this.source).a;
        // The app is initialized before its name is read.
        androidApp.ensureInitialized();
        event.put("appName", androidApp.name);

        if (result != null) event.put(
                "snapshot",
                e_2.d(result));
        if (error != null) {
            HashMap cancels = c_2.c;

            HashMap eventValue = new HashMap();
            GeneratedAndroidFirebaseStorage$FlutterError flutterError = ErrorMapper.toFlutterError(error);
            eventValue.put("code", flutterError.a);
            eventValue.put("message", flutterError.getMessage());
            event.put("error", eventValue);
        }

        return event;
    }


}
