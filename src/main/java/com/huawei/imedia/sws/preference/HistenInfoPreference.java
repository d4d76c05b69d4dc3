/*
 * Info row that hides its tv_hifi_info text when GlobalVal reports no HiFi, then lets Preference
 * bind the rest of the row.
 */
package com.huawei.imedia.sws.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.imedia.sws.GlobalVal;
import com.huawei.imedia.sws.R;

public class HistenInfoPreference extends Preference {

	public HistenInfoPreference(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public HistenInfoPreference(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public HistenInfoPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HistenInfoPreference(Context context) {
		super(context);
	}

    @Override
    protected void onBindView(View view) {
        // The row layout must contain tv_hifi_info, because the lookup result is used without a
        // null check. This code only ever hides the view; it never makes it visible again.
        if (!((GlobalVal) getContext().getApplicationContext()).isHiFiExist()) {
            view.findViewById(R.id.tv_hifi_info).setVisibility(View.GONE);
        }
        super.onBindView(view);
    }
}
