/*
 * Prompt row that gives BasePreference the preference_prompt layout through getLayoutId.
 */
package com.huawei.imedia.sws.preference;

import android.content.Context;
import android.util.AttributeSet;

import com.huawei.imedia.sws.R;

public class PromptPreference extends BasePreference {

	public PromptPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	int getLayoutId() {
		return R.layout.preference_prompt;
	}

}
