/*
 * Holds a named preset of eleven integers plus a number. The values can be filled from an int
 * array, a string array or a comma-separated string, and read back as the live array or as
 * comma-joined text. Equality and hashing look only at the title, so two presets with the same
 * title but different values count as equal.
 */
package com.huawei.imedia.sws.adapter;

import java.util.Objects;

public class Style {
    /**
     * Fixed length of the preset array; string input beyond it is ignored, and shorter input
     * leaves the remaining entries unchanged.
     */
    private static final int PRESET_PARA_MAX_LEN = 11;
    private String title;
    private int[] mPreset;
    private int number;

    public Style() {
        mPreset = new int[PRESET_PARA_MAX_LEN];
    }

    public Style(String title) {
        mPreset = new int[PRESET_PARA_MAX_LEN];
        this.title = title;
    }

    /**
     * Copies exactly 11 values, so paras needs at least 11 entries or arraycopy throws.
     */
    public Style(String title, int[] paras) {
        mPreset = new int[PRESET_PARA_MAX_LEN];
        this.title = title;
        System.arraycopy(paras, 0, mPreset, 0, PRESET_PARA_MAX_LEN);
    }

    public Style(String title, String[] paras) {
        mPreset = new int[PRESET_PARA_MAX_LEN];
        this.title = title;

        // Longer arrays are cut to 11 entries, shorter ones leave the tail at zero; a non-numeric
        // entry makes parseInt throw NumberFormatException.
        int len = paras.length;
        if (len > PRESET_PARA_MAX_LEN) {
            len = PRESET_PARA_MAX_LEN;
        }
        for (int i = 0; i < len; i++) {
            mPreset[i] = Integer.parseInt(paras[i]);
        }
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the internal array itself, so writes by the caller change this Style.
     */
    public int[] getPreset() {
        return mPreset;
    }

    /**
     * Appends each value followed by a comma except after the last, so {3,0,5} becomes "3,0,5".
     */
    public String getPresetString() {
        if (null == mPreset) {
            return "null";
        }
        int iMax = mPreset.length - 1;
        if (iMax == -1) {
            return "null";
        }

        StringBuilder b = new StringBuilder();

        for (int i = 0; ; i++) {
            b.append(mPreset[i]);
            if (i == iMax) {
                return b.toString();
            }
            b.append(",");
        }
    }

    /**
     * @param presets comma-separated preset values
     */
    public void setPreset(String presets) {
        // Unlike the String[] constructor, entries past the input keep their previous values:
        // "4,2" rewrites only indexes 0 and 1.
        String[] presetSplit = presets.split(",");

        if (null != presetSplit) {
            int len = presetSplit.length;
            if (len > PRESET_PARA_MAX_LEN){
                len = PRESET_PARA_MAX_LEN;
            }
            for (int i = 0; i < len; i++) {
                mPreset[i] = Integer.parseInt(presetSplit[i]);
            }
        }
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    @Override
    public boolean equals(Object obj) {
        // Matches on title alone; an object that is not a Style falls back to identity comparison.
        if (null != obj && obj instanceof Style) {
            return Objects.equals(((Style) obj).title, title);
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Uses the same title as equals, so equal styles share a hash code.
        return null != title ? title.hashCode() : 0;
    }
}
