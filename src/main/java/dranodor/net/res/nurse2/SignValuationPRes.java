/*
 * Response listing informed consents. Each entry holds its service id and name, the consent page
 * url and whether it is already signed.
 */
package dranodor.net.res.nurse2;

import java.io.Serializable;
import java.util.ArrayList;

import modulebase.net.res.MBaseResult;

/** The informed consents to sign, one per service. */
public class SignValuationPRes extends MBaseResult {

    /**
     * The list sits directly on the result rather than inside a wrapped object.
     */
    public ArrayList<SignValuationPObj> list;

    public static class SignValuationPObj implements Serializable {
        public String serviceId;
        public String serviceName;
        public String informedConsentUrl;
        public boolean isSigned;
    }
}
