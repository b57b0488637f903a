/*
 * Base activity that turns text changes and pull-to-refresh into overridable hooks. Its listeners
 * are inner classes, so each is created from an activity and calls that activity's onInputChanged
 * or onRefreshData. The hooks and onClick do nothing unless a subclass overrides them.
 */
package com.library.baseui.activity;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** Routes text changes to onInputChanged and pull-to-refresh to onRefreshData. */
public class BaseCompatActivity extends Activity implements View.OnClickListener {

    public class TextChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Only this callback forwards; the before and after text callbacks are ignored.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            onInputChanged(s, start, before, count);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            onRefreshData();
        }
    }

    protected void onInputChanged(CharSequence s, int start, int before, int count) {
    }

    protected void onRefreshData() {
    }

    @Override
    public void onClick(View v) {
    }
}
