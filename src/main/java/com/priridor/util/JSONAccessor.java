/*
 * Reads values from a parsed org.json tree using path expressions such as "[0][0].fodder[2]" or
 * "abc[0]", where ".name" selects an object key and "[n]" an array index. parsePath turns the
 * expression into JSONType steps. parseContext resolves every step but the last to the parent
 * container. Each opt getter then applies the final step with the matching org.json opt call, so a
 * missing key or container yields null or the caller's default rather than an exception.
 */
package com.priridor.util;

import android.text.TextUtils;

import com.tencent.qqcalendar.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONAccessor {
	static final int TYPE_OBJECT = 0;
	static final int TYPE_ARRAY = 1;
	private JSONObject _rootObj;
	private JSONArray _rootArray;
	/**
	 * Stays -1 when the constructor received null; parseContext then finds no root, so each getter
	 * returns null or its default.
	 */
	int rootType = -1;
	/**
	 * Matches one step at a time: a dot followed by a name without brackets or dots, or a
	 * bracketed run of digits. Text matching neither is skipped, so "a..b" yields the steps "a"
	 * and "b".
	 */
	private Pattern arrayPattern = Pattern.compile("((\\.[^\\[\\]\\.]+)|(\\[\\d+\\]))");

	/**
	 * Filter used by find: an array element matches when optString of propName on it equals value.
	 */
	public static class PropQuery {
		String propName;
		String value;
		public PropQuery(String prop, String value) {
			super();
			this.propName = prop;
			this.value = value;
		}
	}
	/**
	 * One path step. pType is the kind of container the step reads from, and decides whether name
	 * or index is used; type is the kind of value the step must yield for the next step and is not
	 * read on the last step.
	 */
	public static class JSONType {
		int valueType;
		int type;
		int pType;
		int index = -1;
		String name = null;
		public static JSONType newProperty(String name) {
			JSONType t = new JSONType();
			t.name = name;
			t.pType = TYPE_OBJECT;
			return t;
		}
		
		public static JSONType newIndex(int index) {
			JSONType t = new JSONType();
			t.index = index;
			t.pType = TYPE_ARRAY;
			return t;
		}
	}

	public JSONAccessor(JSONArray array) {
		if (array != null) {
			_rootArray = array;
			rootType = TYPE_ARRAY;
		}
	}

	public JSONAccessor(JSONObject obj) {
		if (obj != null) {
			_rootObj = obj;
			rootType = TYPE_OBJECT;
		}
	}
	
	private List<JSONType> parsePath(String path) {
		String s;
		// A path that starts with a bare name gets a leading dot so its first name matches the
		// pattern; "abc[0]" becomes ".abc[0]".
		if (path.startsWith("[") || path.startsWith(".")) {
			s = path;
		} else {
			s = "."+path;
		}
		List<String> array = new ArrayList<String>();

		Matcher m = arrayPattern.matcher(s);
		while(m.find()) {
			array.add(m.group(0));
		}
		List<JSONType> types = new ArrayList<JSONType>();
		for (int i = 0; i < array.size(); i++) {
			JSONType lastType = null;
			if (types.size() > 0) {
				lastType = types.get(types.size() - 1);
			}
			String sn = array.get(i);
			if (!TextUtils.isEmpty(sn)) {
				if (sn.startsWith(".")) {
					// Each new step fixes the previous step's type: a following name means it must
					// yield an object, a following index an array. For "[0][0].oid" the steps are
					// index 0, index 0 and name oid, with types ARRAY, then OBJECT, then unset.
					JSONType tempType = JSONType.newProperty(sn.replaceAll("\\.", ""));
					if (lastType != null) {
						lastType.type = TYPE_OBJECT;
					}
					types.add(tempType);
				} else if (sn.startsWith("[")) {
					// The pattern allows only digits here, but a run too long for an int makes
					// Integer.parseInt throw NumberFormatException to the caller.
					JSONType tempType = JSONType.newIndex(Integer.parseInt(sn.replaceAll("\\[", "").replaceAll("\\]", ""),10));
					if (lastType != null) {
						lastType.type = TYPE_ARRAY;
					}
					types.add(tempType);
				}
			}
		}
		if (types.size() > 0) {
			// The first step reads from the root, so its pType is overwritten with the root's
			// kind; a leading name on an array root therefore reads index -1.
			types.get(0).pType = rootType;
		}
		LogUtil.d("type size:" + types.size());
		return types;
	}

	public static class ContextObj {
		Object pObject;
		JSONType lastType;
	}

	/**
	 * Walks the steps from the root. Each step's type chooses optJSONArray or optJSONObject, and
	 * its pType chooses lookup by index or by name; a null anywhere ends the walk with null.
	 */
	private Object getParentObject(List<JSONType> t) {
		Object tempObject = null;
		if (rootType == -1) {
			return null;
		} else if (rootType == TYPE_ARRAY) {
			tempObject = _rootArray;
		} else if (rootType == TYPE_OBJECT) {
			tempObject = _rootObj;
		} else {
			return null;
		}
		for (int i = 0; i < t.size(); i++) {
			JSONType jt = t.get(i);
			if (jt.type == TYPE_ARRAY) {
				if (jt.pType == TYPE_ARRAY) {
					tempObject = ((JSONArray) tempObject).optJSONArray(jt.index);
				} else if (jt.pType == TYPE_OBJECT) {
					tempObject = ((JSONObject) tempObject).optJSONArray(jt.name);
				} else {
					return null;
				}
				if (tempObject == null) {
					return null;
				}
			} else if (jt.type == TYPE_OBJECT) {
				if (jt.pType == TYPE_ARRAY) {
					tempObject = ((JSONArray) tempObject).optJSONObject(jt.index);
				} else if (jt.pType == TYPE_OBJECT) {
					tempObject = ((JSONObject) tempObject).optJSONObject(jt.name);
				} else {
					return null;
				}
				if (tempObject == null) {
					return null;
				}
			}
		}
		return tempObject;
	}

	/**
	 * Removes the last step and resolves only the ones before it; for a one-step path the root
	 * itself is the parent. An expression with no matching step, such as "" or "[x]", gives null.
	 */
	public ContextObj parseContext(String expression) {
		ContextObj c = null;

		List<JSONType> path = parsePath(expression);
		if (path.size() > 0) {
			Object o = null;
			if (rootType == TYPE_ARRAY) {
				o = _rootArray;
			} else if (rootType == TYPE_OBJECT) {
				o = _rootObj;
			}

			JSONType lastType = path.remove(path.size() - 1);
			if (path.size() > 0) {
				o = getParentObject(path);
			}
			if (o != null) {
				c = new ContextObj();
				c.pObject = o;
				c.lastType = lastType;
			}
		}
		return c;
	}
	
	public JSONObject optJSONObject(String expression) {
		JSONObject object = null;
		ContextObj c = parseContext(expression);
		if (c != null) {
			if (c.lastType.pType == TYPE_ARRAY) {
				object = ((JSONArray) c.pObject).optJSONObject(c.lastType.index);
			} else if (c.lastType.pType == TYPE_OBJECT) {
				object = ((JSONObject) c.pObject).optJSONObject(c.lastType.name);
			}
		}
		return object;
	}
	
	public JSONArray optJSONArray(String expression) {
		JSONArray array = null;
		ContextObj c = parseContext(expression);
		if (c != null) {
			if (c.lastType.pType == TYPE_ARRAY) {
				array = ((JSONArray) c.pObject).optJSONArray(c.lastType.index);
			} else if (c.lastType.pType == TYPE_OBJECT) {
				array = ((JSONObject) c.pObject).optJSONArray(c.lastType.name);
			}
		}
		return array;
	}

	/**
	 * Returns null only when the context cannot be resolved; a missing final key gives the empty
	 * string, as org.json optString does.
	 */
	public String optString(String expression) {
		String s = null;
		ContextObj c = parseContext(expression);
		if (c == null) {
			LogUtil.e("context=null");
		} else {
			if (c.lastType.pType == TYPE_ARRAY) {
				s = ((JSONArray) c.pObject).optString(c.lastType.index);
			} else if (c.lastType.pType == TYPE_OBJECT) {
				s = ((JSONObject) c.pObject).optString(c.lastType.name);
			}
		}
		return s;
	}
	
	/**
	 * defValue doubles as the result, so it comes back unchanged when the context is null, and
	 * org.json also returns it when the value is missing or not numeric.
	 */
	public int optInt(String expression, int defValue) {
		ContextObj c = parseContext(expression);
		if (c != null) {
			if (c.lastType.pType == TYPE_ARRAY) {
				defValue = ((JSONArray) c.pObject).optInt(c.lastType.index, defValue);
			} else if (c.lastType.pType == TYPE_OBJECT) {
				defValue = ((JSONObject) c.pObject).optInt(c.lastType.name,defValue);
			} 
		}
		return defValue;
	}
	
	public long optLong(String expression, long defValue) {
		ContextObj c = parseContext(expression);
		if (c != null) {
			if (c.lastType.pType == TYPE_ARRAY) {
				defValue = ((JSONArray) c.pObject).optLong(c.lastType.index, defValue);
			} else if (c.lastType.pType == TYPE_OBJECT) {
				defValue = ((JSONObject) c.pObject).optLong(c.lastType.name,defValue);
			} 
		}
		return defValue;
	}
	
	/**
	 * Returns null when the array at expression is missing or empty, and an empty list when
	 * nothing matched; an empty prop.value matches no element. A limit of 0 or less means no
	 * limit; otherwise the scan stops at the limit-th match.
	 */
	public List<JSONObject> find(String expression,PropQuery prop, int limit) {
		JSONArray a = optJSONArray(expression);
		List<JSONObject> array = null;
		if (a != null && a.length() != 0) {
			array = new ArrayList<JSONObject>();
			int count = 0;
			for (int i = 0; i < a.length(); i++) {
				JSONObject obj = a.optJSONObject(i);
				if (!TextUtils.isEmpty(prop.value) && obj != null && prop.value.equals(obj.optString(prop.propName))) {
					array.add(obj);
					count++;
					if (limit > 0 && count == limit) {
						return array;
					}
				}
			}
		}
		return array;
	}
	
	/**
	 * A limit of 1 stops the scan at the first match.
	 */
	public JSONObject findFirst(String expression, PropQuery prop) {
		List<JSONObject> array = find(expression, prop, 1);
		return (array != null && array.size() > 0) ? array.get(0) : null;
	}
	
	public boolean optBoolean(String expression,boolean defValue) {
		boolean b = defValue;
		ContextObj c = parseContext(expression);
		if (c != null) {
			if (c.lastType.pType == TYPE_ARRAY) {
				b = ((JSONArray) c.pObject).optBoolean(c.lastType.index,defValue);
			} else if (c.lastType.pType == TYPE_OBJECT) {
				b = ((JSONObject) c.pObject).optBoolean(c.lastType.name,defValue);
			} 
		}
		return b;
	}
	
	/**
	 * Self-check that logs "pass" or "fail" for each sample path, for example "[0][0].fodder[2]"
	 * going array, array, object, array, string; only JSONException is caught.
	 */
	public static void testAll() {
		try {
			String json = "[[{\"cid\":\"0\",\"oid\":\"1376908\",\"soid\":\"E457820A003A5074335D54503200\",\"aver\":\"0\",\"loc\":\"QQ_PX_text4\",\"display\":\"text\",\"need_ping\":false,\"fodder\":[\"学外语,拿学历,上北外\",\"http://ads.example/lclick?oid=1376908&loc=QQ_PX_text4&soid=E457820A003A5074335D54503200\",\"#bd0a01\"]}],[{\"cid\":\"0\",\"oid\":\"1376917\",\"soid\":\"E457820A003A5074335D54503201\",\"aver\":\"0\",\"loc\":\"QQ_KS_text4\",\"display\":\"text\",\"need_ping\":false,\"fodder\":[\"偷菜不如在线学外语！\",\"http://ads.example/lclick?oid=1376917&loc=QQ_KS_text4&soid=E457820A003A5074335D54503201\",\"#bd0a01\"]}],[{\"cid\":\"0\",\"oid\":\"1341104\",\"soid\":\"E457820A003A5074335D54503202\",\"aver\":\"0\",\"loc\":\"QQ_JS_text4\",\"display\":\"text\",\"need_ping\":false,\"fodder\":[\"大学扩招13年终被叫停\",\"http://ads.example/lclick?oid=1341104&loc=QQ_JS_text4&soid=E457820A003A5074335D54503202\",\"\"]}],[{\"cid\":\"0\",\"oid\":\"1340982\",\"soid\":\"E457820A003A5074335D54503203\",\"aver\":\"0\",\"loc\":\"QQ_CG_text4\",\"display\":\"text\",\"need_ping\":false,\"fodder\":[\"解读：德国双元制教育\",\"http://ads.example/lclick?oid=1340982&loc=QQ_CG_text4&soid=E457820A003A5074335D54503203\",\"\"]}]]";
			String json1 = "{\"abc\":\"haha\"}";
			String json2 = "{\"abc\":[\"haha\"]}";
			JSONArray ja = new JSONArray(json);
			JSONAccessor ac = new JSONAccessor(ja);
			int i = ac.optInt("[0][0].oid", 0);
			LogUtil.e(i== 1376908 ? "pass":"fail");
			String s = ac.optString("[0][0].soid");
			LogUtil.e(s.equals("E457820A003A5074335D54503200") ? "pass" : "fail");
			s = ac.optString("[0][0].fodder[2]");
			LogUtil.e(s.equals("#bd0a01") ? "pass" : "fail");
			JSONObject ja1 = new JSONObject(json1);
			JSONAccessor ac1 = new JSONAccessor(ja1);
			s = ac1.optString("abc");
			LogUtil.e(s.equals("haha") ? "pass" : "fail");
			JSONObject ja2 = new JSONObject(json2);
			JSONAccessor ac2 = new JSONAccessor(ja2);
			s = ac2.optString("abc[0]");
			LogUtil.e(s.equals("haha") ? "pass" : "fail");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
