package modulebase.ui.event;

/** Posted when a settled e-insurance prescription is confirmed paid. */
public class CodePaySuccessEvent {
}
