/*
 * Holds the callback type through which a screen receives each decoded ZXing Result.
 */
package scancode.camera.core.listener;

import com.google.zxing.Result;

/** The scanner's controller; a screen takes its decoded results through OnScanResultListener. */
public class ScanController {

    public interface OnScanResultListener {
        void onScanResult(Result result);
    }
}
