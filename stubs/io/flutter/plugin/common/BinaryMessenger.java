// Stand-in for the Flutter embedding's BinaryMessenger (io.flutter.*, not served by any registry).
// Messages travel as Java objects rather than encoded bytes: there is no Dart VM behind it.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(Object reply);
    }

    void send(String channel, Object message, BinaryReply callback);

    void setMessageHandler(String channel, BinaryMessageHandler handler);
}
