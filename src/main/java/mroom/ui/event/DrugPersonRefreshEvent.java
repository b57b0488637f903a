package mroom.ui.event;

/** A drug person was added: the lists reload. */
public class DrugPersonRefreshEvent {
}
