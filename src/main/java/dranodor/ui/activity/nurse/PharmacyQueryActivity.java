/*
 * Sets the bar title and gives PageActivity a single PharmacyListCallback page built with this
 * activity; there is no other logic.
 */
package dranodor.ui.activity.nurse;

import android.os.Bundle;

import dranodor.ui.consultquery.PharmacyListCallback;
import modulebase.ui.activity.PageActivity;

/** The pharmacists (host of PharmacyListCallback), as NurseQueryActivity hosts the nurses. */
public class PharmacyQueryActivity extends PageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBarText(1, "药师咨询");
        setPages(new PharmacyListCallback(this));
    }
}
