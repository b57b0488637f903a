// Stands in for BGAQRCode's camera scanner view (cn.bingoogolapple.qrcode), a camera device that cannot
// run here: it keeps the state the calls set and hands a decoded text to its Delegate.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class QRCodeView extends FrameLayout {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    /** Receives what the camera decodes. */
    public Delegate delegate;
    public boolean scanning;
    public boolean flashlightOn;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** Starts the camera. */
    public void startCamera() {
        // This only sets a flag, unlike the library's view, which opens the camera. Nothing here
        // ever calls the delegate.
        scanning = true;
    }

    /** Starts spotting codes in the camera picture. */
    public void startSpot() {
        scanning = true;
    }

    /** Flashlight on. */
    public void openFlashlight() {
        flashlightOn = true;
    }

    /** Flashlight off. */
    public void closeFlashlight() {
        flashlightOn = false;
    }

    /** Stops the camera and lets it go. */
    public void onDestroy() {
        scanning = false;
    }
}
