/*
 * A plain holder for a picked index; -1 means no choice, as CouponSelectDialog can report.
 */
package dranodor.ui.event;

/** A picker's choice: the index into the list the picker showed. */
public class PickerEvent {
    public int position;

    public PickerEvent(int position) {
        this.position = position;
    }
}
