/* Stand-in for PhotoView 2.x's OnPhotoTapListener: told of a tap on the drawn photo, x and y relative
 * (0..1) to the photo's drawn width and height. */
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
