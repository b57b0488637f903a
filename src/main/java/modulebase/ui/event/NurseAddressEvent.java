package modulebase.ui.event;

/** Posted when a care recipient was saved. */
public class NurseAddressEvent {
}
