// Stand-in for the Flutter embedding's MethodChannel (io.flutter.*, not served by any registry).
// A call is delivered to the handler as a MethodCall; the handler's answer goes back as a Reply.
package io.flutter.plugin.common;

public class MethodChannel {
    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    /** What a handler answered: SUCCESS with value, ERROR with code, message and details, or NOT_IMPLEMENTED. */
    public static class Reply implements Result {
        public String kind;
        public Object value;
        public String code;
        public String message;
        public Object details;

        @Override
        public void success(Object result) {
            kind = "SUCCESS";
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            kind = "ERROR";
            code = errorCode;
            message = errorMessage;
            details = errorDetails;
        }

        @Override
        public void notImplemented() {
            kind = "NOT_IMPLEMENTED";
        }

        @Override
        public String toString() {
            return kind == null ? "PENDING" : "ERROR".equals(kind) ? kind + " " + code + ": " + message
                    : "SUCCESS".equals(kind) ? kind + " " + value : kind;
        }
    }

    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        // An exception thrown by the handler reaches the sender here, whereas the real Flutter
        // channel catches it and replies with an error.
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            Reply answer = new Reply() {
                @Override
                public void success(Object result) {
                    super.success(result);
                    // A second reply is sent again here, whereas the real Flutter embedding throws
                    // when a reply is submitted twice.
                    reply.reply(this);
                }

                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {
                    super.error(errorCode, errorMessage, errorDetails);
                    reply.reply(this);
                }

                @Override
                public void notImplemented() {
                    super.notImplemented();
                    reply.reply(this);
                }
            };
            handler.onMethodCall((MethodCall) message, answer);
        });
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    public void invokeMethod(String method, Object arguments, Result callback) {
        messenger.send(name, new MethodCall(method, arguments), callback == null ? null : reply -> {
            Reply r = (Reply) reply;
            if ("SUCCESS".equals(r.kind)) callback.success(r.value);
            else if ("ERROR".equals(r.kind)) callback.error(r.code, r.message, r.details);
            else callback.notImplemented();
        });
    }
}
