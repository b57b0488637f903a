package com.example.mdrugs.ui.event;

/** Posted when an order was submitted. */
public class InvoiceChangedEvent {
}
