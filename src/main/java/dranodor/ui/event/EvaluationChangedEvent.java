package dranodor.ui.event;

/** Posted when an order was evaluated, so evaluation lists reload. */
public class EvaluationChangedEvent {
}
