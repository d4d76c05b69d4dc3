/*
 * Shows a set of checkable HeadSetTypeItem views, at most one of them checked, and keeps the
 * checked item in step with the headset type held by GlobalVal. Subclasses supply a layout and two
 * arrays matched by position: view ids and headset types. Binding works out the checked item from
 * GlobalVal. A click notifies the listener and then writes the new type back.
 */
package com.huawei.imedia.sws.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.imedia.sws.GlobalVal;
import com.huawei.imedia.sws.internal.HeadSetTypeItem;

public abstract class HeadSetBasePreference extends Preference implements View.OnClickListener {
	private GlobalVal mGlobalVal;
	private OnClickListener mListener;
	private final int[] mIds;
	private final int[] mHeadsetType;
	
	private View mView;
	/**
	 * Position in mIds of the checked item, or -1 when nothing is checked or the stored type
	 * matches no entry.
	 */
	private int mClickIndex;
	
	public interface OnClickListener {
		void onclick(Preference p, int position);
	}
	
	public HeadSetBasePreference(Context context, AttributeSet attrs,
			int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		mGlobalVal = (GlobalVal)context.getApplicationContext();
		// These are called from the base constructor, so subclass overrides run before subclass
		// fields are set and must not depend on them.
		mIds = getIds();
		mHeadsetType = getHeadsetType();
		
		if ((mIds == null) || (mHeadsetType == null) || (mIds.length != mHeadsetType.length))
		{
			throw new UnsupportedOperationException("mIds.length must equal mHeadsetType length");
		}
	}

	public HeadSetBasePreference(Context context, AttributeSet attrs,
			int defStyle) {
		this(context, attrs, defStyle, 0);
	}

	public HeadSetBasePreference(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HeadSetBasePreference(Context context) {
		this(context, null);
	}

	@Override
	public void onClick(View view) {
		for (int i = 0; i < mIds.length; ++i) {
			if (mIds[i] != view.getId()) continue;
			// A click on the item that is already checked does nothing. The listener gets the
			// position before GlobalVal holds the new type.
			if (mClickIndex != i) {
				if (mListener != null) mListener.onclick(this, i);
				setClickIndex(i);
			}
			
			break;
		}
	}
	
	public void setClickIndex(int index)
	{
		// Out-of-range indexes and the current index are ignored, so GlobalVal is written only
		// when the choice really changes.
		if ((index > -1) && (index < mIds.length) && (index != mClickIndex))
		{
			synchronized (this) {
				if ((mView != null) && (mClickIndex > -1) && (mClickIndex < mIds.length)) {
					HeadSetTypeItem v = mView.findViewById(mIds[mClickIndex]);
					if (v != null) {
						v.setChecked(false);
					}
				}
				
				mClickIndex = index;
				mGlobalVal.setHeadsetType(mHeadsetType[index]);
				if (mView != null) {
					HeadSetTypeItem v = mView.findViewById(mIds[mClickIndex]);
					if (v != null) {
						v.setChecked(true);
					}
				}
			}
		}
	}
	
	@Override
	public View getView(View convertView, ViewGroup parent) {
		// A fresh layout is inflated on every call and convertView is not reused. mView tracks the
		// latest layout for later check updates.
		mView = initView(getContext());
		onBindView(mView);
		return mView;
	}

	@Override
	protected void onBindView(View view) {
		int type = mGlobalVal.getHeadsetType();
		mClickIndex = -1;
		for (int i = 0; i < mIds.length; ++i) {
			HeadSetTypeItem v = view.findViewById(mIds[i]);
			initView(v, i);
			v.setOnClickListener(this);
			if (type == mHeadsetType[i]) {
				v.setChecked(true);
				mClickIndex = i;
			} else {
				v.setChecked(false);
			}
		}
		super.onBindView(view);
	}

	protected void initView(HeadSetTypeItem view, int position){}
	protected abstract View initView(Context context);
	protected abstract int[] getIds();
	protected abstract int[] getHeadsetType();
	
	public void clearIndex() {
		if ((mView != null) && (mClickIndex > -1) && (mClickIndex < mIds.length)) {
			HeadSetTypeItem v = mView.findViewById(mIds[mClickIndex]);
			if (v != null) {
				v.setChecked(false);
			}
		}
		// GlobalVal is left unchanged, so the next click on any item, even the one checked before,
		// reaches the listener.
		mClickIndex = -1;
	}
	
	public boolean isSwsVersion0500() {
		return mGlobalVal.isSwsVersion0500();
	}
	
	public void setListener(OnClickListener mListener) {
		this.mListener = mListener;
	}
}
