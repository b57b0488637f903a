// Stands in for Huawei scan kit's decode options (com.huawei.hms.ml.scan): the code types to look for
// and the photo mode.
package com.huawei.hms.ml.scan;

public class HmsScanAnalyzerOptions {

    public final int[] types;
    public final boolean photoMode;

    HmsScanAnalyzerOptions(int[] types, boolean photoMode) {
        this.types = types;
        this.photoMode = photoMode;
    }

    public static class Creator {
        private int[] types = {HmsScan.QRCODE_SCAN_TYPE};
        private boolean photoMode;

        public Creator setHmsScanTypes(int type, int... more) {
            types = new int[more.length + 1];
            types[0] = type;
            System.arraycopy(more, 0, types, 1, more.length);
            return this;
        }

        public Creator setPhotoMode(boolean photoMode) {
            this.photoMode = photoMode;
            return this;
        }

        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions(types, photoMode);
        }
    }
}
