/*
 * Rewinder factory whose kind decides both how incoming data is wrapped and which data class the
 * factory reports.
 */
package app.glide.source;

import android.os.ParcelFileDescriptor;

import buffers.BufferRewinder;

import com.bumptech.glide.load.data.DataRewinder;
import com.bumptech.glide.load.data.h_2;

import java.nio.ByteBuffer;

public final class LoaderFactory implements DataRewinder.Factory {
    public final int kind;

    public LoaderFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final DataRewinder build(Object data) {
        // Kind 0 casts to ByteBuffer, so other data types throw ClassCastException. Every kind
        // except 0 builds an h_2, and kinds other than 0 and 1 first cast the data to
        // ParcelFileDescriptor.
        switch (this.kind) {
            case 0:
                ByteBuffer buffer = (ByteBuffer) data;
                return new BufferRewinder(buffer, 2);
            case 1:
                return new h_2(data);
            default:
                ParcelFileDescriptor descriptor = (ParcelFileDescriptor) data;
                return new h_2(descriptor);
        }
    }

    @Override
    public final Class getDataClass() {
        switch (this.kind) {
            case 0:
                // Paired with build: kind 0 reports ByteBuffer and the default reports
                // ParcelFileDescriptor, matching the cast each kind performs there.
                return ByteBuffer.class;
            case 1:
                throw new UnsupportedOperationException("Not implemented");
            default:
                return ParcelFileDescriptor.class;
        }
    }
}
