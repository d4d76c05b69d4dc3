/*
 * Equalizer style row whose summary is the title of the selected Style; clicking it opens a dialog
 * to change the choice. The dialog is built on the first click and reused after that. Tapping an
 * item only highlights it, except the last item, which commits at once and closes the dialog. OK
 * commits a changed highlight. A commit calls the listener first and then setSelect. setList must
 * be called before the row is bound or any select or summary method is used.
 */
package com.huawei.imedia.sws.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.imedia.sws.R;
import com.huawei.imedia.sws.adapter.Style;
import com.huawei.imedia.sws.adapter.StyleAdapter;

import java.util.List;

public class ListPreference extends Preference implements View.OnClickListener{
	
	private View mView;
	private TextView summary;
	private OnChangeListener mListener;
	private AlertDialog mDialog;

	private ListView mListView;
	private StyleAdapter mAdapter;
	private List<Style> mList;
	
	/**
	 * Index into mList of the committed style; it starts at 0.
	 */
	private int mSelect;
	
	public ListPreference(Context context, AttributeSet attrs, int defStyle,
			int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		init(context);
	}

	public ListPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ListPreference(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context){
		
	}

	@Override
	public View getView(View convertView, ViewGroup parent) {
		return super.getView(convertView, parent);
	}
	
	@Override
	protected void onBindView(View view) {
		if (mView != view){
			// A new row view is bound and made clickable; binding the same row again skips this.
			mView = view;
			super.onBindView(view);
			mView.setOnClickListener(this);
		}
		TextView title = mView.findViewById(android.R.id.title);
		summary = mView.findViewById(android.R.id.summary);
		if (mList != null) {
			summary.setText(mList.get(mSelect).getTitle());
		}
		title.setEnabled(isEnabled());
		summary.setEnabled(isEnabled());
	}
	
	@Override
	public void onClick(View v) {
		createEQStyleDialog();
	}

	private void createEQStyleDialog(){
		if (mDialog != null) {
			// Reopening resets the adapter to the committed index, so a pick that was not
			// confirmed last time is not shown.
			if (!mDialog.isShowing()){
				mAdapter.setSelect(mSelect);
				mDialog.show();
			}
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
		.setNegativeButton(android.R.string.cancel, null)
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (mSelect != mAdapter.getSelect()){
					if (mListener != null) {
						mListener.onListChange(mAdapter.getSelect());
					}
					setSelect(mAdapter.getSelect());
				}
			}
		})
		.setTitle(R.string.choice_equalizer);
		View eqStyleView = LayoutInflater.from(getContext()).inflate(R.layout.activity_eqstyle, null);
		mListView = eqStyleView.findViewById(R.id.lv_eqstyle);
		mAdapter = new StyleAdapter(getContext(), mList, mSelect);
		mListView.setAdapter(mAdapter);
		builder.setView(eqStyleView);
		mDialog = builder.create();
		mDialog.show();
		// Registered after show(). It only affects taps that come later.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The last entry commits without OK: with 5 styles, tapping position 4 notifies
				// the listener, stores 4 and dismisses the dialog.
				if (position == mAdapter.getCount()-1){
					if (mListener != null) {
						mListener.onListChange(position);
					}
					setSelect(position);
					mDialog.dismiss();
				} else {
					mAdapter.setSelect(position);
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	public void setList(List<Style> list) {
		mList = list;
	}
	
	public void setSelect(int select){
		if (mSelect != select){
			mSelect = select;
			// Out-of-range values fall back to the last entry: with 5 styles, both 7 and -1 become
			// 4. The inequality check runs before this clamping.
			if ((mSelect < 0) || (mSelect > (mList.size()-1))) {
				mSelect = mList.size()-1;
			}
			// Before the first bind there is no summary TextView, so the title goes through
			// setSummary.
			if (summary == null) {
				setSummary(mList.get(mSelect).getTitle());
			} else {
				summary.setText(mList.get(mSelect).getTitle());
			}
			if (mAdapter != null) {
				mAdapter.setSelect(mSelect);
			}
		}
	}

	public void updateSummary(){
		if (summary == null) {
			setSummary(mList.get(mSelect).getTitle());
		} else {
			summary.setText(mList.get(mSelect).getTitle());
		}
	}
	
	public int getSelect(){
		return mSelect;
	}
	
	@Override
	public String getSummary() {
		// The summary always comes from the selected Style, whatever setSummary was given.
		return mList.get(mSelect).getTitle();
	}
	
	public void setOnChangeListener(OnChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void setEnabled(boolean enabled) {
		// The cached row view is updated directly, so a disabled row stops opening the dialog even
		// before it is bound again.
		if (mView != null) {
			mView.setEnabled(enabled);
		}
		super.setEnabled(enabled);
	}
}
