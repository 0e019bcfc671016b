// Stand-in for the Flutter embedding's MethodCall (io.flutter.*, not served by any registry).
package io.flutter.plugin.common;

import java.util.Map;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        return arguments instanceof Map ? (T) ((Map<String, Object>) arguments).get(key) : null;
    }

    @Override
    public String toString() {
        return method + "(" + arguments + ")";
    }
}
