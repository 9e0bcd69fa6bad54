/*
 * Builds the app's configuration once: built-in defaults first, then config.properties and
 * channel.ini from the assets. Values read from those files win over the defaults. Defaults fill
 * any key that neither file sets. If either asset fails to open or read, all file values are
 * dropped and only the defaults stay. The getters read from the resulting Properties.
 */
package com.tencent.qqcalendar.manager;

import android.content.res.AssetManager;
import android.content.res.Resources;

import com.tencent.qqcalendar.util.AppContext;
import com.tencent.qqcalendar.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

public class PropertyManager {
	/**
	 * Default log level, which config.properties can override under "log_level".
	 */
	public static final String				VALUE_LOG_LEVEL				= "none";																//LOG日志等级
	private static PropertyManager			instance				= null;

	private static String					KEY_ENV				= "env";
	private static String					KEY_CHANNEL		= "channel";
	private static String					KEY_WNS_QUA			= "wns_qua";
	private static String					KEY_WNS_BUILD		= "wns_build"; 											
	private static String					KEY_WNS_VERSION_STRING	= "wns_version_string";
	private static String					KEY_UPDATE_URL		= "update_url";
	private static String     KEY_LOG_LEVEL     = "log_level";

	
/** 环境变量, 默认release */
	public static String					VALUE_ENV			= "release";
/** 渠道号, 默认0 */
	private static String					VALUE_CHANNEL	= "0";
	
	/**
	 * Default location of the update configuration, used unless the files set "update_url".
	 */
	private static String					VALUE_UPDATE_URL	= "http://updates.example/snsapp/app/bee/config/android_version.xml";
	
	/** 默认WnsQua常量值 */
	private static String					VALUE_WNS_QUA		= "V1_AND_QQTX_2.1.1_0_TYQD_A";
	/** 默认WnsVerionString常量值 */
	private static String					VALUE_WNS_VERSION_STRING	= "AND_QQTX_2.1.1_0";
	/** 默认WnsBuild常量值 */
	private static String					VALUE_WNS_BUILD				= "1";
	
	/** properties文件中的值(优先级最高, 包含通过代码设置的值, 比如与环境有关的配置) */
	private Properties	props			= null;

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized PropertyManager getInstance() {
		if (instance == null) {
			instance = new PropertyManager();
		}
		return instance;
	}

	private PropertyManager() {
		// Defaults must exist before initFromFile, which copies them into the file properties for
		// any missing keys.
		initDefaultValue();
		initFromFile();
		
		LogUtil.d("PropertyManager:properties:" +props.toString());
	}

	private void initDefaultValue() {
		props = new Properties();
		props.setProperty(KEY_ENV, VALUE_ENV);
		props.setProperty(KEY_CHANNEL, VALUE_CHANNEL);
		props.setProperty(KEY_UPDATE_URL, VALUE_UPDATE_URL);
		props.setProperty(KEY_LOG_LEVEL, VALUE_LOG_LEVEL);
		props.setProperty(KEY_WNS_BUILD, VALUE_WNS_BUILD);
		props.setProperty(KEY_WNS_QUA, VALUE_WNS_QUA);
		props.setProperty(KEY_WNS_VERSION_STRING, VALUE_WNS_VERSION_STRING);
	}

	private void initFromFile() {
		// Needs AppContext to be set up already, because the assets come from its resources.
		Resources resources = AppContext.getAppResources();
		AssetManager assetManager = resources.getAssets();

		try {
			InputStream inputStream = assetManager.open("config.properties");
			Properties tempProp = new Properties();
			try {
				tempProp.load(inputStream);
			} finally {
				inputStream.close();
			}
			InputStream channelStream = assetManager.open("channel.ini");
			try {
				// Loaded into the same Properties after config.properties, so channel.ini wins on
				// a shared key, e.g. channel=5 in one and channel=12 in the other gives 12.
				tempProp.load(channelStream);
			} finally {
				channelStream.close();
			}
			
			/** 将未在配置文件中配置的配置项设置为默认值 **/
			Enumeration<String> enumStr = (Enumeration<String>) props.propertyNames();
			// Copies each default key that neither file defined, so all seven keys stay present.
			while (enumStr.hasMoreElements()) {
				String key = enumStr.nextElement();
				if (!tempProp.containsKey(key)) {
					tempProp.setProperty(key, props.getProperty(key));
				}
			}
			
			// Swapped in only after both files load, so a failure never leaves a partial mix.
			props = tempProp;
		} catch (IOException e) {
			// On failure props still holds only the defaults, even if config.properties had
			// already been read.
			e.printStackTrace();
		}
	}

	/**
	 * All seven keys are seeded, so each getter returns a file value or a default, never null.
	 */
	public String getChannelID() {
		return props.getProperty(KEY_CHANNEL);
	}
	public String getLogLevel(){
		return props.getProperty(KEY_LOG_LEVEL);
	}
	public String getEnv(){
		return props.getProperty(KEY_ENV);
	}
	public String getUpdateConfigURL(){
		return props.getProperty(KEY_UPDATE_URL);
	}
	
	public String getWnsQua(){
		return props.getProperty(KEY_WNS_QUA);
	}
	public String getWnsBuild(){
		return props.getProperty(KEY_WNS_BUILD);
	}
	
	public String getWnsVersionString(){
		return props.getProperty(KEY_WNS_VERSION_STRING);
	}
}
