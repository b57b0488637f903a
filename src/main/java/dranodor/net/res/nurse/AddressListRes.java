package dranodor.net.res.nurse;

import java.io.Serializable;

import modulebase.net.res.MBaseResult;

public class AddressListRes extends MBaseResult {

    public static class AddressDetails implements Serializable {
    }
}
