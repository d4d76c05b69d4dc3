/*
 * Change callbacks: HorSeekbarPreference calls onHorSeekbarChange, and ListPreference calls
 * onListChange.
 */
package com.huawei.imedia.sws.preference;

public interface OnChangeListener {
	
	void onHorSeekbarChange(int progress, boolean fromUser);
	void onVerSeekbarChange(int position, int progress, boolean fromUser);
	void onListChange(int position);

}
