/*
 * Wraps any non-null object as a key. Equality and hash code defer to the object, while the digest
 * is built from the bytes of its toString in Key.CHARSET.
 */
package glide.key;

import java.security.MessageDigest;

import load.Key;
import util.Preconditions;

public final class ObjectKey implements Key {
    public final Object object;

    public ObjectKey(Object obj) {
        Preconditions.checkNotNull(obj, "Argument must not be null");
        this.object = obj;
    }

    @Override
    public final void updateDigest(MessageDigest messageDigest) {
        // Two objects that are equal but print differently therefore give different digests.
        messageDigest.update(this.object.toString().getBytes(Key.CHARSET));
    }

    public final boolean equals(Object obj) {
        if (obj instanceof ObjectKey) {
            return this.object.equals(((ObjectKey) obj).object);
        }
        return false;
    }

    public final int hashCode() {
        return this.object.hashCode();
    }

    public final String toString() {
        return "ObjectKey{object=" + this.object + '}';
    }
}
