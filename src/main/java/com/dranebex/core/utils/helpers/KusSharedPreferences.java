package com.dranebex.core.utils.helpers;

import androidx.annotation.Nullable;

/**
 * What the SDK keeps across starts: the tracking token and the push device tokens. Kotlin callers
 * use the getter and setter pairs as properties too.
 */
public interface KusSharedPreferences {
    @Nullable String getTrackingToken();

    void setTrackingToken(@Nullable String value);

    @Nullable Boolean getTokenVerified();

    void setTokenVerified(@Nullable Boolean value);

    @Nullable String getCurrentDeviceToken();

    void setCurrentDeviceToken(@Nullable String value);

    @Nullable String getNewDeviceToken();

    void setNewDeviceToken(@Nullable String value);

    void reset();
}
