/*
 * Shared as the reply to several order actions, with the getters reading the base result's code
 * and msg. The nested AddressDetails holds one address. The outer class has no list field of its
 * own, so it carries no addresses.
 */
package dranodor.net.res.nurse;

import java.io.Serializable;

import modulebase.net.res.MBaseResult;

/** A service address; the reply to evaluating or refunding an order. */
public class AddressListRes extends MBaseResult {

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * An address read field by field. Province, city, country, street and detailAddress are
     * separate, so the caller joins them for display.
     */
    public static class AddressDetails implements Serializable {
        public String id;
        public String provinceName;
        public String cityName;
        public String countryName;
        public String street;
        public String detailAddress;
        /**
         * A free-text note kept with the address.
         */
        public String message;

        public String getId() {
            return id;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public String getCityName() {
            return cityName;
        }

        public String getCountryName() {
            return countryName;
        }

        public String getStreet() {
            return street;
        }

        public String getDetailAddress() {
            return detailAddress;
        }

        public String getMessage() {
            return message;
        }
    }
}
