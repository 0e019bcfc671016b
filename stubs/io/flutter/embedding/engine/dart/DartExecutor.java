// Stand-in for the Flutter embedding's DartExecutor (io.flutter.*, not served by any registry).
// It is the engine's BinaryMessenger and plays the Dart side: callFromDart delivers a method call to the
// handler registered on a channel, and every message the native side sends to Dart is recorded in sentToDart
// and answered by the Dart handler that a caller set on its channel (setDartHandler), if any.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();
    /** "channel: message" for each message sent to Dart, in order. */
    public final List<String> sentToDart = new ArrayList<>();
    private final Map<String, MethodChannel.MethodCallHandler> dartHandlers = new HashMap<>();

    @Override
    public void send(String channel, Object message, BinaryReply callback) {
        sentToDart.add(channel + ": " + message);
        MethodChannel.MethodCallHandler dart = dartHandlers.get(channel);
        if (dart == null) return;
        MethodChannel.Reply answer = new MethodChannel.Reply();
        dart.onMethodCall((MethodCall) message, answer);
        if (callback != null && answer.kind != null) callback.reply(answer);
    }

    /** Dart's handler of the calls that the native side makes on a channel; it answers them at once or not at all. */
    public void setDartHandler(String channel, MethodChannel.MethodCallHandler handler) {
        dartHandlers.put(channel, handler);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) handlers.remove(channel);
        else handlers.put(channel, handler);
    }

    /** A method call made by Dart; the answer stays PENDING until the handler replies. */
    public MethodChannel.Reply callFromDart(String channel, String method, Object arguments) {
        MethodChannel.Reply answer = new MethodChannel.Reply();
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) {
            answer.error("MissingPluginException", "No implementation found for method " + method + " on channel " + channel, null);
            return answer;
        }
        handler.onMessage(new MethodCall(method, arguments), reply -> {
            MethodChannel.Reply r = (MethodChannel.Reply) reply;
            answer.kind = r.kind;
            answer.value = r.value;
            answer.code = r.code;
            answer.message = r.message;
            answer.details = r.details;
        });
        return answer;
    }
}
