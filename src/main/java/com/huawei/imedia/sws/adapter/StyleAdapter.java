/*
 * Supplies one list row per Style preset to an Android list view. Each row shows the preset title
 * and a radio button that is checked only for the row whose position equals the stored selection.
 * Row views are recycled through a holder kept in the view tag, so every visual property is set
 * again on each call. The two title colours are resolved once at construction. setSelect only
 * stores the index; rows change only when getView runs again.
 */
package com.huawei.imedia.sws.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.huawei.imedia.sws.R;

import java.util.List;

public class StyleAdapter extends BaseAdapter {
    private List<Style> mList;
    private Context mContext;
    /**
     * Row position of the checked preset; a value outside 0 to count-1 leaves every radio
     * unchecked, and choosing the last row shows no check because that row hides its radio.
     */
    private int mSelect;

    private int mNormalColor;
    private int mHighlightColor;

    public StyleAdapter(Context context, List<Style> list, int select) {
        mContext = context;
        mList = list;
        mSelect = select;
        mNormalColor = context.getColor(R.color.title_normal);
        mHighlightColor = context.getColor(R.color.color_control_hight_light);
    }

    public void setSelect(int select) {
        mSelect = select;
    }

    public int getSelect() {
        return mSelect;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Style getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent means layout parameters on the item's root element are
            // not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_eqstyle, null);
            convertView.setBackgroundResource(R.drawable.listitem);

            holder = new ViewHolder();
            holder.mTitle = convertView.findViewById(R.id.tv_eqstyleitem);
            holder.mNumber = convertView.findViewById(R.id.eqnumber);
            holder.mIvMonster = convertView.findViewById(R.id.tv_eqmonster);
            holder.mRbEqStyle = convertView.findViewById(R.id.rb_eqstyleitem);
            holder.mDivider = convertView.findViewById(R.id.divider);
            // Storing the holder in the tag lets recycled views skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mRbEqStyle.setChecked(false);

        // The last entry is highlighted and shown without radio button or divider.
        if (position == getCount() - 1) {
            holder.mTitle.setTextColor(mHighlightColor);
            holder.mTitle.setTypeface(Typeface.create("HwChinese-medium", Typeface.NORMAL));
            holder.mRbEqStyle.setVisibility(View.GONE);
            holder.mDivider.setVisibility(View.GONE);
        } else {
            // A recycled view may come from the last row, so colour, font and visibility must be
            // reset here.
            holder.mTitle.setTextColor(mNormalColor);
            holder.mTitle.setTypeface(Typeface.DEFAULT);
            holder.mRbEqStyle.setVisibility(View.VISIBLE);
            holder.mDivider.setVisibility(View.VISIBLE);
        }

        holder.mTitle.setText(getItem(position).getTitle());
        // With mSelect = 2, only the third row is checked, and a recycled row loses any check it
        // carried.
        holder.mRbEqStyle.setChecked(position == mSelect);

        return convertView;
    }

    /**
     * Caches the child views of one inflated row.
     */
    public final class ViewHolder {
        public TextView mTitle;
        public TextView mNumber;
        public ImageView mIvMonster;
        public RadioButton mRbEqStyle;
        public View mDivider;
    }
}
