/*
 * Captures a name with a latitude and longitude and forwards all three unchanged to BrazeUser.J or
 * to a_2.b in the outgoing event package.
 */
package app.braze.thunks;

import callbacks.FocusChangeListener;

import com.braze.BrazeUser;

public final class LocationEventCall implements FocusChangeListener {

    public final String name;
    public final double latitude;
    public final double longitude;
    public final int selector;

    public LocationEventCall(String name, double latitude, double longitude, int selector) {
        this.selector = selector;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public final Object invoke() {
        // Selector 0 picks BrazeUser.J and any other value picks a_2.b. Both receive the doubles
        // exactly as stored, with no range check on the coordinates in this class.
        switch (selector) {
            case 0:
                return BrazeUser.J(name, latitude, longitude);
            default:
                return com.braze.models.outgoing.event.a_2.b(name, latitude, longitude);
        }
    }
}
