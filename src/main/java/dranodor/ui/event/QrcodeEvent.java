/*
 * A plain holder with one public field, set after construction.
 */
package dranodor.ui.event;

/** A code read by the scanner: the e-insurance voucher to look up. */
public class QrcodeEvent {

    public String code;
}
