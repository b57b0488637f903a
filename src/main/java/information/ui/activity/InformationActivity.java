/*
 * A host screen holding a single InformationListPage. The title goes in bar slot 1, and category
 * "1" is handed to the page unchanged.
 */
package information.ui.activity;

import android.os.Bundle;

import information.ui.list.InformationListPage;
import modulebase.ui.activity.PageActivity;

/** Health news (host of InformationListPage, category "1"). */
public class InformationActivity extends PageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBarText(1, "健康资讯");
        setPages(new InformationListPage(this, "1"));
    }
}
