/*
 * Loads the list of applications from a config that is either downloaded into the app's
 * RemoteResource or bundled at config/apps_config.txt in assets, then sorts it by descending
 * priority. getApplications reads the downloaded JSON first and falls back to the bundled file
 * when the download is absent or yields nothing, deleting the download and its version file in
 * that case. getApplicationById rebuilds the list on each call and searches it. getApplicationsXML
 * parses a dict-based XML layout and keeps its result in the same applications field that
 * getApplications and parseConfig fill and updateApplications clears.
 */
package com.tencent.qqcalendar.dao;

import android.net.Uri;

import com.tencent.qqcalendar.BaseApp;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.pojos.Application;
import com.tencent.qqcalendar.util.ArrayUtils;
import com.tencent.qqcalendar.util.LogUtil;
import com.tencent.qqcalendar.util.StreamUtil;
import com.priridor.resource.RemoteResource;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ApplicationDAOImpl implements IApplicationDAO {

	private static final String TAG= "ApplicationDAOImpl";
	/**
	 * Shared result list: getApplications replaces it, parseConfig appends to it, and
	 * getApplicationsXML returns it whenever it is non-null.
	 */
	private List<Application> applications;
	private BaseApp baseApp;

	public ApplicationDAOImpl(BaseApp app){
		this.baseApp=app;
	}

	/**
	 * Joins the values of all given nodes in order, so a value split across several child nodes
	 * comes back as one string; a node whose read throws is skipped.
	 */
	private String getAppUrl(NodeList n){
		StringBuilder sb = new StringBuilder();
		for(int i=0;i<n.getLength();++i){
			try {
				sb.append(n.item(i).getNodeValue());
			} catch (Exception e) {
			}
		}
		return sb.toString();
	}

	@Override
	public Application getApplicationById(final long appId) {
		// Each lookup re-reads and re-parses the whole config through getApplications, then
		// delegates the id match to ArrayUtils.findFirst.
		List<Application> applications = getApplications();
		return ArrayUtils.findFirst(applications, new ArrayUtils.EqualeOP<Application>() {
            @Override
            public boolean test(Application value) {
                return appId == value.getAppId();
            }
		});
	}
	/**
	 * 读取app列表配置文件
	 * 优先采用下载下来的文件，如果下载不成功
	 * 采用本地压缩包中的文件
	 * 如果下载成功则更新全局变量返回
	 * 如果失败则返回读取到的application列表
	 */
	@Override
	public List<Application> getApplications() {
		// Starts from a new empty list on every call, replacing any earlier result, because
		// parseConfig appends into this field.
		applications=new ArrayList<Application>();
		String urlStr = baseApp.getString(R.string.app_config_url);
		Uri uri = Uri.parse(urlStr);
		RemoteResource remoteRes = baseApp.getRemoteResource();
		InputStream ins=null;
		boolean fileNotFound=false;
		if(remoteRes.fileExists(uri)){
			ins = remoteRes.getInputStream(uri);
			applications=parseConfig(ins);
			// A download that parses to nothing, or fails to parse, counts as missing: the cached
			// config and the version file are both deleted and the bundled asset is read instead.
			if(applications ==null || applications.size()==0){
				fileNotFound=true;
				String verUrlstr=baseApp.getString(R.string.app_version_url);
				Uri veruri=Uri.parse(verUrlstr);
				remoteRes.deleteFile(veruri);
				remoteRes.deleteFile(uri);
			}
		}else{
			fileNotFound=true;
		}
		if(fileNotFound){
			try {
				// If opening the asset throws, the method returns whatever the field already
				// holds, which may be an empty list.
				ins = baseApp.getAssets().open("config/apps_config.txt");
				applications=parseConfig(ins);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return applications;
	}

	/**
	 * 现在是读取jsoon格式的配置，读完之后就返回applications了
	 * @param ins
	 * @return
	 */
	private List<Application> parseConfig(InputStream ins) {
		// A null stream adds nothing and returns the field as it is.
		if(ins==null){
			return applications;
		}
		String appConfigStr = StreamUtil.getString(ins);

		try {
			// Entries are appended to the applications field; without an "apps" key the field is
			// returned unchanged and unsorted, and any exception replaces it with an empty list,
			// discarding entries already added.
			JSONObject appConfig = new JSONObject(appConfigStr);
			if (appConfig.has("apps")){
				JSONArray apps = appConfig.getJSONArray("apps");
				for(int i = 0; i < apps.length() ;i++){
					JSONObject appJb = apps.getJSONObject(i);
					Application app = new Application();
					// Every key is optional, and a key that is absent leaves that property unset
					// on the new Application.
					if(appJb.has("name")){
						app.setName(appJb.getString("name"));
					}
					if(appJb.has("id")){
						app.setAppId(appJb.getInt("id"));
					}
					if(appJb.has("appUrl")){
						app.setWapUrl(appJb.getString("appUrl"));
					}
					if(appJb.has("icon57x57")){
						app.setIcon57Url(appJb.getString("icon57x57"));
					}
					if(appJb.has("icon114x114")){
						app.setIcon114Url(appJb.getString("icon114x114"));
					}
					if(appJb.has("icon29x29")){
						app.setIcon29Url(appJb.getString("icon29x29"));
					}
					if(appJb.has("priority")){
						app.setPriority(appJb.getInt("priority"));
					}
                    if (appJb.has("description")) {
                        app.setDescription(appJb.getString("description"));
                    }
					if(appJb.has("appName")){
						app.setAppName(appJb.getString("appName"));
					}
					if(appJb.has("actId")){
						app.setActivityId(appJb.getString("actId"));
					}

					if(appJb.has("androidPackage")){
						app.setAndroidPackage(appJb.getString("androidPackage"));
					}
					if(appJb.has("androidMinVersion")){
						// optInt, unlike getInt for id and priority, yields 0 instead of throwing
						// when the value is not a number.
						app.setMinAndroidVersion(appJb.optInt("androidMinVersion"));
					}
					if(appJb.has("packId")){
						app.setPackId(appJb.getString("packId"));
					}
					if(appJb.has("androidInstallURL")){
						app.setAndroidInstallURL(appJb.getString("androidInstallURL"));
					}

					
					applications.add(app);
				}
				// Sorts by descending priority: compare(lhs=5, rhs=2) returns 2-5=-3, so priority
				// 5 comes first.
				Collections.sort(applications, new Comparator<Application>() {
					@Override
					public int compare(Application lhs, Application rhs) {
						return (rhs.getPriority() - lhs.getPriority());
					}
				});
			}		
		} catch (Exception e1) {
			e1.printStackTrace();
            LogUtil.d(e1.getMessage());
			applications = new ArrayList<Application>();
		}
        return applications;
	}

	public List<Application> getApplicationsXML() {
		// Returns as soon as the field is non-null, including a list left by getApplications;
		// updateApplications must be called first to force a reparse.
		if (applications != null) {
			return applications;
		}
		applications=new ArrayList<Application>();
		Uri uri = Uri.parse(baseApp.getString(R.string.app_config_url));
		RemoteResource remoteRes = baseApp.getRemoteResource();
		try {
			DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
			// 不解析外部实体
			try {
				dbfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException ignored) {
			}
			dbfactory.setExpandEntityReferences(false);
			DocumentBuilder db = dbfactory.newDocumentBuilder();
			Document dom = null;
			// Prefers the downloaded file over the bundled asset; any parse failure reaches the
			// outer catch and yields an empty list.
			if(remoteRes.fileExists(uri)){
				dom = db.parse(remoteRes.getFile(uri));
			}else{
				dom = db.parse(baseApp.getAssets().open("config/apps_config.txt"));
			}
			NodeList dictNodeList = dom.getElementsByTagName("dict");
			int iLength = dictNodeList.getLength();
			// Starts at index 1, so the first dict element in document order does not become an
			// application.
			for(int i=1;i<iLength;++i){
				Element appNode = (Element)dictNodeList.item(i);
				NodeList l1 = appNode.getChildNodes();
				List<Element> elements = new ArrayList<Element>();
				for (int j=0;l1.item(j)!=null;++j) {
					// Node type 1 is ELEMENT_NODE, so text and comment nodes between tags are
					// dropped and only key and value elements remain.
					if(l1.item(j).getNodeType()==1){
						elements.add((Element)l1.item(j));
					}
				}
				Application app = new Application();
				int len = elements.size();
				// 元素按 key、value 成对出现
				for(int j=0;j<len;j+=2){
					Element e = elements.get(j);
					if("name".equals(e.getFirstChild().getNodeValue())){
						app.setName(elements.get(j+1).getFirstChild().getNodeValue());
					}else if("id".equals(e.getFirstChild().getNodeValue())){
                        // A non-numeric id or priority makes Integer.parseInt throw, and the whole
                        // list is then discarded.
                        app.setAppId(Integer.parseInt(elements.get(j+1).getFirstChild().getNodeValue()));
					}else if("appUrl".equals(e.getFirstChild().getNodeValue())){
                        // An empty appUrl element has no first child and leaves the URL unset;
                        // otherwise getAppUrl joins all of its child nodes.
                        if(elements.get(j+1).getFirstChild() != null){
                            app.setWapUrl(getAppUrl(elements.get(j + 1).getChildNodes()));
                        }
					}else if("description".equals(e.getFirstChild().getNodeValue())){
						app.setDescription(elements.get(j+1).getFirstChild().getNodeValue());
					}else if("icon".equals(e.getFirstChild().getNodeValue())){
						app.setIcon57Url(elements.get(j+1).getFirstChild().getNodeValue());
					}else if("icon2x".equals(e.getFirstChild().getNodeValue())){
						app.setIcon114Url(elements.get(j+1).getFirstChild().getNodeValue());
					}else if("smallIcon".equals(e.getFirstChild().getNodeValue())){
						app.setIcon29Url(elements.get(j+1).getFirstChild().getNodeValue());
					}else if("priority".equals(e.getFirstChild().getNodeValue())){
						app.setPriority(Integer.parseInt(elements.get(j+1).getFirstChild().getNodeValue()));
					}
				}
				applications.add(app);
			}
			Collections.sort(applications, new Comparator<Application>() {
				@Override
				public int compare(Application lhs, Application rhs) {
					return (rhs.getPriority()-lhs.getPriority());
				}
			});
		}catch (Exception e) {
			e.printStackTrace();
			applications=new ArrayList<Application>();
		}
		return applications;
	}
	
	@Override
	public void updateApplications(){
		// Clearing the field makes the next getApplicationsXML call reparse; getApplications
		// rebuilds the list either way.
		applications=null;
	}
}
