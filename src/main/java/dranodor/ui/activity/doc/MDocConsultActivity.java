/*
 * Sets the bar title, then gives PageActivity a single ConsultQueryView page built with this
 * activity. No other logic lives here; the consultations and their filters belong to that page.
 */
package dranodor.ui.activity.doc;

import android.os.Bundle;

import dranodor.ui.consultquery.ConsultQueryView;
import modulebase.ui.activity.PageActivity;

/** Everyone's consultations with their filters (host of ConsultQueryView). */
public class MDocConsultActivity extends PageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBarText(1, "精选咨询");
        setPages(new ConsultQueryView(this));
    }
}
