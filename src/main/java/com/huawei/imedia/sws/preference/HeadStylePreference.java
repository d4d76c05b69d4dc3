/*
 * Four-choice headset style picker: inflates the headset_type_style layout and pairs its nochoice,
 * in-ear, on-ear and out-ear items with the matching GlobalVal headset models.
 */
package com.huawei.imedia.sws.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.huawei.imedia.sws.GlobalVal;
import com.huawei.imedia.sws.R;

public class HeadStylePreference extends HeadSetBasePreference {

	public HeadStylePreference(Context context, AttributeSet attrs,
			int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

	public HeadStylePreference(Context context, AttributeSet attrs,
			int defStyle) {
		this(context, attrs, defStyle, 0);
	}

	public HeadStylePreference(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HeadStylePreference(Context context) {
		this(context, null);
	}

	@Override
	protected View initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the layout params on the root of the XML are not applied.
        return inflater.inflate(R.layout.headset_type_style, null);
	}

	@Override
	protected int[] getIds() {
		// The order must match getHeadsetType.
		return new int[]{R.id.nochoice,R.id.innear,R.id.onnear,R.id.outnear};		
	}

	@Override
	protected int[] getHeadsetType() {
		// Index i here pairs with index i of getIds. For example, tapping the onnear item
		// (position 2) stores HEADSET_MODEL_ONEAR in GlobalVal.
		return new int[]{GlobalVal.HEADSET_MODEL_NOCHOICE, GlobalVal.HEADSET_MODEL_INEAR,
				GlobalVal.HEADSET_MODEL_ONEAR, GlobalVal.HEADSET_MODEL_OUTEAR};
	}
}
