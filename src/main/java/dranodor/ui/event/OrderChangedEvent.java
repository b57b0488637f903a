package dranodor.ui.event;

/** Posted when an order or message changed, so lists showing it reload. */
public class OrderChangedEvent {
}
