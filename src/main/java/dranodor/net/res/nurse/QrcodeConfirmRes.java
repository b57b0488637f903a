package dranodor.net.res.nurse;

import modulebase.net.res.MBaseResult;

/** The answer to settling an electronic-code order or querying its state. */
public class QrcodeConfirmRes extends MBaseResult {
}
