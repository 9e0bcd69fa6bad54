/*
 * Builds the section list shown by SectionComposerAdapter from the subscriptions stored for the
 * current account. Each stored JSON string is parsed and grouped by its sub_src name into a list
 * that begins with a Head item. The sections are then ordered by numeric section id, highest
 * first. Nothing is cached, so every call reloads from storage.
 */
package com.tencent.qqcalendar.manager.subscription;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SubItems {
	public static List<Pair<SubSection, List<SubItem>>> getAllData(){
		return process();
	}

	private static List<Pair<SubSection, List<SubItem>>> process() {
		// LinkedHashMap keeps sections in first-seen order, and that order survives for equal ids
		// because Collections.sort is stable.
		Map<String, List<SubItem>> subItemMap = new LinkedHashMap<String, List<SubItem>>();
		Map<String, Integer> sectionIdNameMap = new LinkedHashMap<String, Integer>();
		processSectionMap(subItemMap, sectionIdNameMap);
		List<Pair<SubSection, List<SubItem>>> sections = getAllSections(
				subItemMap, sectionIdNameMap);
		sortSectionItems(sections);
		return sections;
	}
	private static void sortSectionItems(
			List<Pair<SubSection, List<SubItem>>> sections) {
		Collections.sort(sections,
				new Comparator<Pair<SubSection, List<SubItem>>>() {
					@Override
					public int compare(Pair<SubSection, List<SubItem>> lhs,
							Pair<SubSection, List<SubItem>> rhs) {
						int lhsId = lhs.first.getSectionId();
						int rhsId = rhs.first.getSectionId();
						// Descending order: with ids 1 and 3, section 3 comes first.
						return (lhsId < rhsId) ? 1 : ((lhsId == rhsId) ? 0 : -1);
					}
				});
	}
	private static List<Pair<SubSection, List<SubItem>>> getAllSections(
			Map<String, List<SubItem>> subItemMap,
			Map<String, Integer> sectionIdNameMap) {
		List<Pair<SubSection, List<SubItem>>> res = new ArrayList<Pair<SubSection, List<SubItem>>>();
		for(String key: subItemMap.keySet()){
			List<SubItem> subItems = subItemMap.get(key);
			// A section whose only entry is its head still passes this check, because the head
			// counts.
			if(!subItems.isEmpty()){
				Pair<SubSection, List<SubItem>> pair = new Pair<SubSection, List<SubItem>> ( new SubSection(key, sectionIdNameMap.get(key)), subItems);
				res.add(pair);
			}
		}
		return res;
	}
	private static void processSectionMap(
			Map<String, List<SubItem>> subItemMap,
			Map<String, Integer> sectionIdNameMap) {
		List<String> allItems = new SubscriptionDataLoader().getAll();
		for(String itemString: allItems){
			try {
				JSONObject json = new JSONObject(itemString);
				// Entries with status 0 are left out entirely.
				if(json.has("status") && json.getInt("status") == 0){
					continue;
				}
				String sectionName = json.getString("sub_src");
				int sectionId = json.getInt("sub_isrc");
				// Only the first id seen for a section name is kept.
				if(!sectionIdNameMap.containsKey(sectionName)){
					sectionIdNameMap.put(sectionName, sectionId);
				}
				if(!subItemMap.containsKey(sectionName)){
					ArrayList<SubItem> subItems = new ArrayList<SubItem>();
					subItemMap.put(sectionName, subItems);
					subItems.add(new SubItem(SubItem.SubItemType.Head, sectionName));
				}
				List<SubItem> subItems = subItemMap.get(sectionName);
				String id = json.getString("sub_id");
				String title = json.getString("title");
				String description = json.getString("des");
				String iconUrl = json.getString("pic");
				subItems.add(new SubItem(id, title, description,iconUrl));
			} catch (Exception e) {
				// A malformed entry is skipped, but a head added before the failure stays.
				e.printStackTrace();
			}
		}
	}
	
	public static String getSubscriptionBySubId(String subId){
		return new SubscriptionDataLoader().getSubscriptionBySubId(subId);
	}
}
