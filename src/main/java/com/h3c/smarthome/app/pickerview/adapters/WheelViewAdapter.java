/*
 * Describes what a wheel picker reads from its data: an item count, a view per index or an empty
 * one, observer registration for data changes, and a PickerConfig to get and set.
 */
package com.h3c.smarthome.app.pickerview.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import com.h3c.smarthome.app.pickerview.config.PickerConfig;

public interface WheelViewAdapter {

	public View getItem(int index, View convertView, ViewGroup parent);
	
	public int getItemsCount();
	
	public View getEmptyItem(View convertView, ViewGroup parent);

	public void registerDataSetObserver(DataSetObserver observer);

	public void unregisterDataSetObserver(DataSetObserver observer);
	
	public PickerConfig getConfig();
	
	public void setConfig(PickerConfig config);
	
}
