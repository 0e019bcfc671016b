/*
 * Holds an Intent and a Braze instance, and passes both, intent first, to Braze.V or Braze.K0 when
 * invoke() runs.
 */
package app.braze.thunks;

import callbacks.FocusChangeListener;

import android.content.Intent;

import com.braze.Braze;

public final class IntentBrazeCall implements FocusChangeListener {

    public final Intent intent;
    public final Braze braze;
    public final int selector;

    public IntentBrazeCall(Intent intent, Braze braze, int selector) {
        this.selector = selector;
        this.intent = intent;
        this.braze = braze;
    }

    @Override
    public final Object invoke() {
        // Selector 0 chooses V and every other value chooses K0.
        switch (selector) {
            case 0:
                return Braze.V(intent, braze);
            default:
                return Braze.K0(intent, braze);
        }
    }
}
