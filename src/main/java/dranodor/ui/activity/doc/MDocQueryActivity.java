/*
 * Hosts a single ConsultTabsView page. refreshConsults refreshes that page, so it relies on
 * onCreate having made it the first page.
 */
package dranodor.ui.activity.doc;

import android.os.Bundle;

import dranodor.ui.consultquery.ConsultTabsView;
import modulebase.ui.activity.PageActivity;

/** My consultations: their tabs by state, with counts (host of ConsultTabsView). */
public class MDocQueryActivity extends PageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBarText(1, "我的咨询");
        setPages(new ConsultTabsView(this));
    }

    /** New messages: the counts load again. */
    public void refreshConsults() {
        // Index 0 is the ConsultTabsView set in onCreate.
        pages.get(0).refresh();
    }
}
