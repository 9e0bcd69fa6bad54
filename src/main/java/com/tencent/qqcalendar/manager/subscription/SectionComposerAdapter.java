/*
 * Feeds a ListView with subscription entries grouped into sections, flattening each section's list
 * (a Head item followed by its Item entries) into one run of positions. getCount and getItem walk
 * the sections in order to map a flat position to its item. getView draws heads with a title
 * layout and draws items through handleItemView, which picks a rounded background from
 * getItemInSection and sets a click handler that opens the subscription's detail. Data comes only
 * from updateData, which replaces the whole list and notifies no observers itself.
 */
package com.tencent.qqcalendar.manager.subscription;

import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.manager.ClickFlowManager;
import com.tencent.qqcalendar.pojos.SubEvent;
import com.tencent.qqcalendar.util.LogUtil;
import com.tencent.qqcalendar.util.RemoteImageUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SectionComposerAdapter extends BaseAdapter {
	
	/**
	 * Each pair's list already begins with its section's Head item, so every size used below
	 * counts that head too.
	 */
	private List<Pair<SubSection, List<SubItem>>> all = new ArrayList<Pair<SubSection, List<SubItem>>>();
	private LayoutInflater layoutInflater;
	
	public SectionComposerAdapter(LayoutInflater layoutInflater){
		this.layoutInflater = layoutInflater;
	}
	
	public void updateData(List<Pair<SubSection, List<SubItem>>> allData){
		all.clear();
		all.addAll(allData);
	}
	
	private View handleItemView(View convertView, final SubItem currentSubItem, final int position){
		if (convertView == null) {
			convertView = initConvertItemView(currentSubItem);
		}
		SubItemViewHolder viewHolder = (SubItemViewHolder) convertView.getTag();
		// A header row carries no tag, and casting null gives null, so it passes the cast and is
		// re-inflated here; a tagged row is reused only if its holder was built for an Item.
		if (convertView.getTag() == null || (viewHolder.subItem == null)
				|| viewHolder.subItem.getItemType() != SubItem.SubItemType.Item) {
			convertView = initConvertItemView(currentSubItem);
			viewHolder = (SubItemViewHolder) convertView.getTag();
		}
			
		try {
			if (TextUtils.isEmpty(currentSubItem.getIconUrl())) {
				viewHolder.iconView
						.setBackgroundResource(R.drawable.game_list_app_icon_unknow);
			} else {
				RemoteImageUrl.setViewBackgroundByImageUrl(
						viewHolder.iconView, currentSubItem.getIconUrl());
			}
		} catch (Exception e) {
			LogUtil.e("Handle icon url error " + e.getMessage());
		}
		
		viewHolder.nameView.setText(currentSubItem.getName());
		viewHolder.descView.setText(currentSubItem.getDescription());
		
		// The panel background depends on the item's place in its section: rounded top, rounded
		// bottom, both, or neither.
		ItemInSection itemInSection = getItemInSection(position);
		
		if(itemInSection.equals(ItemInSection.OnlyOne)){
			viewHolder.panel.setBackgroundResource(R.drawable.sub_item_only);
		}else if(itemInSection.equals(ItemInSection.Last)){
			viewHolder.panel.setBackgroundResource(R.drawable.sub_item_bottom);
		}else if(itemInSection.equals(ItemInSection.First)){
			viewHolder.panel.setBackgroundResource(R.drawable.sub_item_top);
		}else{
			viewHolder.panel.setBackgroundResource(R.drawable.sub_item);
		}
		
		viewHolder.panel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The stored JSON is read from storage when the row is tapped, not when it is
				// bound.
				String subJson = SubItems.getSubscriptionBySubId(currentSubItem.getId());
				
				//点击流程汇报
				Map<String, String> props = new HashMap<String, String>();
				props.put("appId", currentSubItem.getId());
				ClickFlowManager.getInstance().reportEvent("android.calendar.destine.detail", props);
				SubEvent subEvent = new SubEvent();
				subEvent.setSubJSON(subJson);
				subEvent.viewDetail(layoutInflater.getContext());
			}
		});
		return convertView;
	}

	private View initConvertItemView(final SubItem currentSubItem) {
		View convertView;
		convertView = layoutInflater.inflate(R.layout.subscription_list_item, null);
		SubItemViewHolder viewHolder = new SubItemViewHolder();
		viewHolder.nameView = (TextView) convertView.findViewById(R.id.subitem_name);
		viewHolder.descView = (TextView) convertView.findViewById(R.id.subitem_description);
		viewHolder.panel = convertView.findViewById(R.id.list_item_panel);
		viewHolder.iconView = (ImageView) convertView.findViewById(R.id.subitem_icon);
		// The holder keeps the item it was first built for, and handleItemView checks that item's
		// type, not the one being bound, when deciding on reuse.
		viewHolder.subItem = currentSubItem;
		convertView.setTag(viewHolder);
		return convertView;
	}
	
	enum ItemInSection {
		First, Normal, OnlyOne, Last
	}
	
	/**
	 * c is the flat position of each section's head. With section sizes 3 and 2 (heads included):
	 * position 0 is a head, 1 is c+1 so First, and 2 is c+3-1 so Last; then c=3, and position 4 is
	 * c+1 with size 2, so OnlyOne. Positions that match no test, such as the middle of a longer
	 * section, are Normal.
	 */
	private ItemInSection getItemInSection(int itemPos){
		int c = 0;
		int headCount = 1;
		for(int i = 0; i < all.size();i++){
			Pair<SubSection, List<SubItem>> section = all.get(i);
			int sizeForCurrentSection = section.second.size();
			// This runs before the Last test, so a single-item section, where c+1 equals c+size-1,
			// yields OnlyOne.
			if(itemPos == c + headCount){
				if(sizeForCurrentSection == 2){
					return ItemInSection.OnlyOne;
				}else{
					return ItemInSection.First;
				}
			}
			if(itemPos == c + sizeForCurrentSection - 1){
				return ItemInSection.Last;
			}
			c += sizeForCurrentSection;
		}
		return ItemInSection.Normal;
	}

	@Override
	public int getCount() {
		// The count includes one head row per section.
		int res = 0;
		for(Pair<SubSection,List<SubItem>> section: all){
			res += section.second.size();
		}
		return res;
	}

	@Override
	public SubItem getItem(int position) {
		// Finds the section whose range [c, c+size) contains the position; a position past every
		// section gives null.
		int c = 0;
		for(Pair<SubSection, List<SubItem>> section: all){
			if(position >= c && position < c + section.second.size()){
				return section.second.get(position - c);
			}
			c += section.second.size();
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SubItem currentSubItem = getItem(position);
		// Head rows are inflated afresh on every call and never reuse convertView.
		if(currentSubItem.getItemType() == SubItem.SubItemType.Head){
			convertView = layoutInflater.inflate(R.layout.subscription_list_header, null);
			TextView titleTextView = (TextView) convertView.findViewById(R.id.subitem_section_title);
			titleTextView.setText(currentSubItem.getName());
		}else{
			// If binding an item fails, the error is logged and the incoming convertView is
			// returned unchanged.
			try {
				convertView = handleItemView(convertView, currentSubItem, position);
			} catch (Exception e) {
				LogUtil.e(e.getMessage());
			}
		}
		return convertView;
	}
}
