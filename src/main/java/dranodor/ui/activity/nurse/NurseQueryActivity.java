/*
 * Sets up the nurse consultation screen titled 护理咨询 with a back button. onCreate fills a
 * ViewPagerNotSlide once with the pages built by createPages, wrapped in a ViewPageAdapter.
 */
package dranodor.ui.activity.nurse;

import android.os.Bundle;
import android.view.View;

import com.library.baseui.util.common.NumberUtil;
import com.library.baseui.view.page.ViewPagerNotSlide;

import java.util.ArrayList;
import java.util.Map;

import modulebase.ui.adapter.ViewPageAdapter;
import modulebase.ui.activity.BaseActivity;
import modulebase.ui.page.BasePage;

import dranodor.R;
import dranodor.ui.consultquery.DocListCallback;

/**
 * 护理列表
 */
public class NurseQueryActivity extends BaseActivity {

    private ViewPagerNotSlide viewPager;
    private ViewPageAdapter adapter;
    private ArrayList<Map<String, String>> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nurse_query);
        setBarColor();
        setBarBack();
        setBarTvText(1, "护理咨询");
        viewPager = findViewById(R.id.vp);
        adapter = new ViewPageAdapter(createPages());
        viewPager.setAdapter(adapter);
        NumberUtil.parseInt(getStringParam("arg0"), 0);
    }


    /**
     * Returns a list holding exactly one page, a DocListCallback bound to this activity, so the
     * pager shows a single page.
     */
    private ArrayList<BasePage> createPages() {
        ArrayList<BasePage> pages = new ArrayList<>();
        pages.add(new DocListCallback(this));
        return pages;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_next) {

        }

    }
}
