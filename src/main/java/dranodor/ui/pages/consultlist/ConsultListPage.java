/*
 * Reuses ConsultQueryView with consultState fixed for this tab and the condition bar hidden.
 */
package dranodor.ui.pages.consultlist;

import android.content.Context;
import android.view.View;

import dranodor.R;
import dranodor.ui.consultquery.ConsultQueryView;

/** One tab of the user's own consultations (0 all, 1 to pay, 2 going on, 3 to comment); any change handed on reloads it. */
public class ConsultListPage extends ConsultQueryView {

    public ConsultListPage(Context context, int state) {
        super(context);
        consultState = state;
    }

    @Override
    protected void initView() {
        super.initView();
        findView(R.id.tab_condition_ll).setVisibility(View.GONE);
    }

    @Override
    public void handleEvent(String[] args) {
        // Skipped while rootView is null, that is, before the page's view exists.
        if (rootView != null) {
            refresh();
        }
    }
}
