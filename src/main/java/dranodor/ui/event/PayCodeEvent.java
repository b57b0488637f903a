package dranodor.ui.event;

/** Posted when an order was paid, so the pay-code views reset. */
public class PayCodeEvent {
}
