/*
 * A RefreshListView with nothing added; its two-argument constructor lets layout XML inflate it.
 */
package modulebase.ui.view.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.list.library.view.RefreshListView;

/** The app's load-more list. */
public class MyRefreshList extends RefreshListView {

    public MyRefreshList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
