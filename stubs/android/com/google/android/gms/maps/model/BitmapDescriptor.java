/*
 * Stand-in for the Google Maps SDK's BitmapDescriptor: it only remembers where the marker
 * image came from (a resource id or a Bitmap), since nothing is drawn here.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /** How the stand-in map view names the icon: "ресурс 0x7f0d0001" or "картинка 48x48". */
    @Override
    public String toString() {
        if (bitmap != null) {
            return "картинка " + bitmap.getWidth() + "x" + bitmap.getHeight();
        }
        return "ресурс 0x" + Integer.toHexString(resourceId);
    }
}
