package dranodor.ui.event;

/** Posted when a patient was added or changed, so patient lists reload. */
public class RefreshEvent {
}
