/*
 * Plain event object that pairs a change kind with an index; both fields are public and can still
 * be changed after construction.
 */
package mpatcard.ui.event;

/** A card changed: type 1 a card was bound on the server, type 2 the card at index was chosen. */
public class CardEvent {
    public int type;
    public int index;

    public CardEvent(int type, int index) {
        this.type = type;
        this.index = index;
    }
}
