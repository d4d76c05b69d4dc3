/*
 * Headset-model choice list built on HeadSetBasePreference, which it feeds through four overrides:
 * the inflated layout, the item ids, the headset model constants, and per-item setup with a name
 * and an icon. Names come from a string array resource and icons from a fixed drawable list, both
 * read at the same index. Which optional items are made visible depends on isSwsVersion0500, on
 * Bluetooth earphone support, and on whether the board name contains COL. The board name is read
 * once in the constructor.
 */
package com.huawei.imedia.sws.preference;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.huawei.imedia.sws.GlobalVal;
import com.huawei.imedia.sws.R;
import com.huawei.imedia.sws.SWSLog;
import com.huawei.imedia.sws.internal.HeadSetTypeItem;
import com.huawei.imedia.sws.util.Utility;

public class HeadModelPreference extends HeadSetBasePreference {

    private Resources mResources;
    private String[] mModelNames;
    private int[] mImages;

    private static final String RO_BOARD_NAME = "ro.board.boardname";
    private static final String BOARD_NAME_COL = "COL";
    /**
     * True when the board name property contains COL; fixed for the life of this instance.
     */
    private final boolean isShow;

    public HeadModelPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mResources = context.getResources();

        mModelNames = mResources.getStringArray(R.array.headset_models);

        mImages = getHeadsetImages();

        String boardName = Utility.getSystemProperty(RO_BOARD_NAME);
        SWSLog.e("ro.board.boardname : " + boardName);
        isShow = boardName.contains(BOARD_NAME_COL);

    }

    public HeadModelPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public HeadModelPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadModelPreference(Context context) {
        this(context, null);
    }

    @Override
    protected View initView(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.headset_type_model, null);
        // Adjusts the optional items' visibility before the base receives the view.
        showOrHideView(view);
        return view;
    }

    /**
     * Only ever sets items 6, 7 and 8 to visible and never hides any item. When isSwsVersion0500
     * is false, all three need Bluetooth earphone support. When it is true, item 6 always shows
     * and items 7 and 8 need isShow.
     */
    private void showOrHideView(View view) {
        if (!isSwsVersion0500()) {
            if (Utility.isSupportBtEarphone()) {
                view.findViewById(R.id.model_headset_6).setVisibility(View.VISIBLE);
                view.findViewById(R.id.model_headset_7).setVisibility(View.VISIBLE);
                view.findViewById(R.id.model_headset_8).setVisibility(View.VISIBLE);
            }
        } else {
            view.findViewById(R.id.model_headset_6).setVisibility(View.VISIBLE);
            if (isShow) {
                view.findViewById(R.id.model_headset_7).setVisibility(View.VISIBLE);
                view.findViewById(R.id.model_headset_8).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void initView(HeadSetTypeItem view, int index) {
        // Reads mModelNames and mImages at the same index, so the string array must list models in
        // the order of getHeadsetImages.
        view.setText(mModelNames[index]);
        view.setDrawable(mImages[index]);
    }

    @Override
    protected int[] getIds() {
        // Both lists hold the same ten ids but differ from position 5 onward. For example,
        // position 5 is model_headset_9 in the first list and model_headset_6 in the second, while
        // getHeadsetType and the icons keep a single order.
        if (!isSwsVersion0500()) {
            return new int[]{
                    R.id.model_headset_1, R.id.model_headset_2, R.id.model_headset_3,
                    R.id.model_headset_4, R.id.model_headset_5, R.id.model_headset_9,
                    R.id.model_headset_6, R.id.model_headset_10, R.id.model_headset_7,
                    R.id.model_headset_8
            };
        } else {
            return new int[]{
                    R.id.model_headset_1, R.id.model_headset_2, R.id.model_headset_3,
                    R.id.model_headset_4, R.id.model_headset_5, R.id.model_headset_6, R.id.model_headset_7,
                    R.id.model_headset_9, R.id.model_headset_8, R.id.model_headset_10,
            };
        }
    }

    @Override
    protected int[] getHeadsetType() {
        // Ten headset models, one for each of the ten ids.
        return new int[]{
                GlobalVal.HEADSET_MODEL_AM116, GlobalVal.HEADSET_MODEL_AM115, GlobalVal.HEADSET_MODEL_AM12PLUS,
                GlobalVal.HEADSET_MODEL_AM13, GlobalVal.HEADSET_MODEL_AM185, GlobalVal.HEADSET_MODEL_CM33,
                GlobalVal.HEADSET_MODEL_AM15, GlobalVal.HEADSET_MODEL_AM18, GlobalVal.HEADSET_MODEL_AM17,
                GlobalVal.HEADSET_MODEL_AM_NEW
        };
    }

    /**
     * Icons listed in the same order as getHeadsetType, ten entries each.
     */
    private int[] getHeadsetImages() {
        return new int[]{
                R.drawable.ic_model_am116,
                R.drawable.ic_model_am115,
                R.drawable.ic_model_am12plus,
                R.drawable.ic_model_am13,
                R.drawable.ic_model_am185,
                R.drawable.ic_model_cm33,
                R.drawable.ic_model_am15,
                R.drawable.ic_model_am18,
                R.drawable.ic_model_am17,
                R.drawable.ic_model_am_new
        };
    }
}
