/*
 * Title-and-summary preference on the single-view base. On each getView it copies the current
 * title, summary and enabled state onto the two text views, so a change shows the next time the
 * view is requested.
 */
package com.huawei.imedia.sws.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.huawei.imedia.sws.R;

public class ChoicePreference extends BasePreference {
    public ChoicePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    int getLayoutId() {
        return R.layout.preference_status;
    }

    @Override
    void initView(View view) {
        TextView tvTitle = view.findViewById(android.R.id.title);
        TextView tvSummary = view.findViewById(android.R.id.summary);
        tvTitle.setEnabled(isEnabled());
        tvSummary.setEnabled(isEnabled());
        tvTitle.setText(getTitle());
        tvSummary.setText(getSummary());

    }
}
