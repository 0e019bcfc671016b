/*
 * Provides a shared key that writes nothing into a digest, so combining it with other keys leaves
 * their digest unchanged.
 */
package glide.key;

import java.security.MessageDigest;

import load.Key;

public final class EmptySignature implements Key {
    public static final EmptySignature INSTANCE = new EmptySignature();

    @Override
    public final void updateDigest(MessageDigest messageDigest) {
    }

    public final String toString() {
        return "EmptySignature";
    }
}
