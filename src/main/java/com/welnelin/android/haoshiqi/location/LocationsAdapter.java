/*
 * Feeds a pinned-header list with two data sections: section 0 is a single row showing the located
 * city and its status tag, and section 1 has one row per entry of provinceList. Row 0's text and
 * tag come from LocationUtils, driven by three flags that the owning screen sets; drawing that row
 * also records in isLocatedSuc whether the GPS tag was shown. Header titles come from a string
 * array whose length sets the section count.
 */
package com.welnelin.android.haoshiqi.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.ui.view.pinneheader.SectionedBaseAdapter;
import com.welnelin.android.haoshiqi.model.Address;

import java.util.ArrayList;

public class LocationsAdapter extends SectionedBaseAdapter
{
	public String[]                  headers;
	public LayoutInflater            layoutInflater;
	public Context                   context;
	public ArrayList<Address> provinceList;
	/**
	 * Only updated when row 0 is drawn, so isLocatedSuc() reflects the last bind of that row.
	 */
	public boolean isLocatedSuc;
	public boolean isLocatedFailed = false;
	public boolean isCheckDeliveryFailed = false;
	/**
	 * Starts true, so row 0 shows a blank tag until setIsInLocating(false) is called.
	 */
	public boolean isInLocating = true;
	
	public LocationsAdapter(Context context, ArrayList<Address> provinceList)
	{
		
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		headers = ResourceUtils.getResStringArray(R.array.located_tags);
		this.provinceList = provinceList;
	}
	
	/**
	 * The section count follows the header array; any section past 1 gets zero rows from
	 * getCountForSection.
	 */
	@Override
	public int getSectionCount()
	{
		return headers.length;
	}
	
	@Override
	public int getCountForSection(int section)
	{
		int result = 0;
		switch (section)
		{
			case 0:
			{
				// The located-city row always exists, even when locating failed.
				result = 1;
				break;
			}
			case 1:
			{
				result = provinceList.size();
				break;
			}
		}
		return result;
	}
	

	
	@Override
	public Object getItem(int section, int position)
	{
		return null;
	}
	
	@Override
	public long getItemId(int section, int position)
	{
		return 0;
	}
	
	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			// Views are recycled across both sections, so each branch below must rebind the text,
			// tag visibility and background.
			convertView = layoutInflater.inflate(R.layout.item_select_location, null);
		}
		TextView tv_city = convertView.findViewById(R.id.tv_city);
		TextView tv_city_tag = convertView.findViewById(R.id.tv_tag);
		switch (section)
		{
			case 0:
			{
				String result = LocationUtils.getLocateShowCity(isLocatedFailed);
				tv_city.setText(result);
				LocationUtils.setLocateShowTag(isCheckDeliveryFailed, isInLocating, tv_city_tag);
				// The tag text is compared with the GPS string to learn whether a server-located
				// city was shown. Only then does the row get the same btn_about_white background
				// as province rows and isLocatedSuc become true.
				if(tv_city_tag.getText().toString().equals(ResourceUtils.getResString(R.string.locating_gps_tag))){
					convertView.setBackgroundResource(R.drawable.btn_about_white);
					isLocatedSuc=true;
				}else {
					convertView.setBackgroundColor(ResourceUtils.getColor(R.color.white));
					isLocatedSuc=false;
				}
				tv_city_tag.setVisibility(View.VISIBLE);
				break;
			}
			case 1:
			{
				// When the position is outside provinceList, the recycled view is returned
				// unchanged.
				if (null != provinceList&&provinceList.size()>position)
				{
					tv_city_tag.setVisibility(View.GONE);
					tv_city.setText(provinceList.get(position).getValue());
					convertView.setBackgroundResource(R.drawable.btn_about_white);
				}
				break;
			}
		}
		return convertView;
	}
	
	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = layoutInflater.inflate(R.layout.item_select_location_header, null);
		}
		TextView textView = convertView.findViewById(R.id.tv_tag);
		// The section index is within headers because getSectionCount returns headers.length.
		textView.setText(headers[section]);
		return convertView;
	}
	
	public boolean isLocatedSuc() {
		return isLocatedSuc;
	}
	
	public void setIsLocatedFailed(boolean locatedFailed) {
		isLocatedFailed = locatedFailed;
	}

	public void setIsCheckDeliveryFailed(boolean isCheckDeliveryFailed) {
		this.isCheckDeliveryFailed = isCheckDeliveryFailed;
	}

	public void setIsInLocating(boolean isInLocating) {
		this.isInLocating = isInLocating;
	}
}
