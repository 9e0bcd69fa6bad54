/*
 * Loads recommendation entries from a JSON config, preferring the copy held by RemoteResource and
 * falling back to the bundled asset. getRecommends resets the recommends field. parseConfig then
 * appends parsed items to that field, sorts it and returns it, so the field must hold a list
 * before parseConfig runs. Every getRecommends or getRecommendById call reloads from storage.
 */
package com.tencent.qqcalendar.dao;

import android.net.Uri;

import com.tencent.qqcalendar.BaseApp;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.pojos.Recommend;
import com.tencent.qqcalendar.util.ArrayUtils;
import com.tencent.qqcalendar.util.LogUtil;
import com.tencent.qqcalendar.util.StreamUtil;
import com.priridor.resource.RemoteResource;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.NodeList;

public class RecommendDAOImpl implements IRecommendDAO {
	private static final String TAG = "RecommendDAOImpl";

	private BaseApp baseApp;
	private List<Recommend> recommends;

	public RecommendDAOImpl(BaseApp baseApp) {
		this.baseApp = baseApp;
	}

	private String getRecommendUrl(NodeList childNodes) {
		StringBuilder builder = new StringBuilder();
		// Concatenates the value of each child node; a child whose read throws is skipped, and a
		// null value appends the text null.
		for (int i = 0; i < childNodes.getLength(); i++) {
			try {
				builder.append(childNodes.item(i).getNodeValue());
			} catch (Exception e) {
			}
		}

		return builder.toString();
	}

	@Override
	public Recommend getRecommendById(final long recommendId) {
		// Reloads the whole list, then returns the item that ArrayUtils.findFirst selects by
		// matching id.
		List<Recommend> recommends = getRecommends();

		Recommend firstVedioResume = ArrayUtils.findFirst(recommends,
				new ArrayUtils.EqualeOP<Recommend>() {
					@Override
					public boolean test(Recommend item) {
						return recommendId == item.getRecommendId();
					}
				});

		return firstVedioResume;
	}

	public List<Recommend> getRecommends() {
		recommends = new ArrayList<Recommend>();

		String configUrl = baseApp.getString(R.string.recommend_config_url);
		Uri configUri = Uri.parse(configUrl);
		RemoteResource remoteResource = baseApp.getRemoteResource();

		boolean isParseLocal = false;
		// If the remote copy yields null or no items it is deleted, so later calls go straight to
		// the bundled asset.
		if (remoteResource.fileExists(configUri)) {
			InputStream inputStream = remoteResource
					.getInputStream(configUri);
			recommends = parseConfig(inputStream);
			if (recommends == null || recommends.size() == 0) {
				isParseLocal = true;
				remoteResource.deleteFile(configUri);
			}
		} else {
			isParseLocal = true;
		}

		if (isParseLocal) {
			try {
				// If the asset cannot be opened, the error is printed and the list stays as set
				// above, an empty list.
				InputStream is = baseApp.getAssets().open(
						"config/recommends_config.txt");

				recommends = parseConfig(is);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		return recommends;
	}

	private List<Recommend> parseConfig(InputStream inputStream) {
		if (inputStream != null) {
			// The whole stream is read into one string whose root must be a JSON object; without a
			// recommends key nothing is added or sorted.
			String jsonStr = StreamUtil.getString(inputStream);
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				if (jsonObj.has("recommends")) {
					JSONArray jsonRecommends = jsonObj
							.getJSONArray("recommends");
					for (int i = 0; i < jsonRecommends.length(); i++) {
						JSONObject jsonRecommendItem = jsonRecommends
								.getJSONObject(i);

						// Each key is optional; a missing key leaves the Recommend default for
						// that field.
						Recommend recommend = new Recommend();
						if (jsonRecommendItem.has("id")) {
							recommend.setRecommendId(jsonRecommendItem
									.getInt("id"));
						}
						if (jsonRecommendItem.has("title")) {
							recommend.setTitle(jsonRecommendItem
									.getString("title"));
						}
						if (jsonRecommendItem.has("begin")) {
							recommend.setBegin(jsonRecommendItem
									.getString("begin"));
						}

						if (jsonRecommendItem.has("end")) {
							recommend.setEnd(jsonRecommendItem.getString("end"));
						}

						if (jsonRecommendItem.has("type")) {
							recommend.setType(jsonRecommendItem.getInt("type"));
						}

						if (jsonRecommendItem.has("param")) {
							recommend.setParam(jsonRecommendItem
									.getString("param"));
						}

						if (jsonRecommendItem.has("priority")) {
							recommend.setPriority(jsonRecommendItem
									.getInt("priority"));
						}

						if (jsonRecommendItem.has("url")) {
							recommend.setUrl(jsonRecommendItem.getString("url"));
						}
						if (jsonRecommendItem.has("webview_type")) {
							recommend.setWebviewType(jsonRecommendItem
									.getInt("webview_type"));
						}
						if (jsonRecommendItem.has("webview_title")) {
							recommend.setWebviewTitle(jsonRecommendItem
									.getString("webview_title"));
						}
						recommends.add(recommend);
					}
					Collections.sort(recommends, new Comparator<Recommend>() {

						@Override
						public int compare(Recommend lhs, Recommend rhs) {
							// rhs minus lhs orders by priority descending, e.g. 1, 5, 3 becomes 5,
							// 3, 1. The sort is stable, so equal priorities keep file order.
							return rhs.getPriority() - lhs.getPriority();
						}
					});
				}

			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.d(e.getMessage());
				// Any parse error discards the items added so far. For the remote copy, the empty
				// result then makes getRecommends delete it and try the asset.
				recommends = new ArrayList<Recommend>();
			}
		}
		return recommends;
	}

	public void updateRecommends() {
		// Only clears the field; getRecommends assigns a new list on entry, so the next read
		// reloads regardless.
		recommends = null;
	}
}
