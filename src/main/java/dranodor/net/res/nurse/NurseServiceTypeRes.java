/*
 * Nurse services. The outer class has no fields.
 */
package dranodor.net.res.nurse;

import java.io.Serializable;

import modulebase.net.res.MBaseResult;

public class NurseServiceTypeRes extends MBaseResult {

    /**
     * Only a holder for ServiceDetails. Unlike its inner class, it is not Serializable.
     */
    public static class AllService {

        /** A nurse service; servicePrice in yuan. */
        public static class ServiceDetails implements Serializable {
            /**
             * The price is text in yuan, unlike the cent amounts elsewhere.
             */
            public String id, serviceName, servicePrice, uploadFileDesc;
            /**
             * distanceFlag has no getter; read the field directly.
             */
            public boolean distanceFlag, fileFlag;

            public String getId() {
                return id;
            }

            public String getServiceName() {
                return serviceName;
            }

            public String getServicePrice() {
                return servicePrice;
            }

            public String getUploadFileDesc() {
                return uploadFileDesc;
            }

            public boolean isFileFlag() {
                return fileFlag;
            }
        }
    }
}
