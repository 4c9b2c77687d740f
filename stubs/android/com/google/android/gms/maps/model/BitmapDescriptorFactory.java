/*
 * Stand-in for the Google Maps SDK's BitmapDescriptorFactory: makes BitmapDescriptors that
 * remember their source; nothing is decoded or drawn.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        // Nothing is checked here, while the real factory throws until the Maps SDK is
        // initialized.
        return new BitmapDescriptor(resourceId, null);
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        if (image == null) {
            // The real factory refuses a null image as well.
            throw new NullPointerException("image must not be null");
        }
        return new BitmapDescriptor(0, image);
    }
}
