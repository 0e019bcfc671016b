/*
 * Abstract source that exposes a key string and a value string, both supplied by subclasses.
 */
package app.bouncer;

public abstract class KeyValueSource {
    public abstract String key();

    public abstract String value();
}
