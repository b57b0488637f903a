/*
 * Adds only a one-argument constructor; everything else comes from LinearLayoutManager.
 */
package dranodor.ui.view.nurse2;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/** A vertical list that measures all its rows, for a list inside a scrolling screen. */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }
}
