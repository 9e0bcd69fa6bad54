package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;

import com.tencent.android.tpush.common.CommonWorkingThread;
import com.tencent.android.tpush.common.PermissionChecker;
import com.tencent.android.tpush.common.Util;
import com.tencent.android.tpush.encrypt.Rijndael;
import com.tencent.android.tpush.logging.TLog;
import com.tencent.android.tpush.service.cache.CacheManager;

/**
 * The <code>PushManager</code> class is used to manage the life cycle of the push, such as starting the service and registering. Singleton mode.
 *
 */
public class PushManager {
	
	public static final int OPERATION_SUCCESS = 0;
	public static final int OPERATION_FAIL = 1;
	
	public static final int OPERATION_REQ_REGISTER = 100;
	public static final int OPERATION_REQ_UNREGISTER = 101;
	
	private final String LogTag = PushManager.class.getName();
	
	private PushManager(){
		
	}
	
	/**
	 * Gets single instance of this PushManager.
	 * @return PushManager
	 */
	public static PushManager getInstance(){
		return PushManagerHolder.instance;
	}
	
	/**
	 * <p>
	 * Start the push service through this method, if it is not running yet.
	 * </p>
	 * @param context The context through which current application invokes this method.
	 */
	public void startPushService(Context context){
		if(context != null){
			TLog.d(LogTag, context.getPackageName()+"call startPush Service");
			if(Util.getServiceStatus(context) == 0){
				TLog.d(LogTag,"Push Service isn't Running, need start!");
				Util.StartService(context);
			}
		}
	}
	
	/**
	 * Returns the status of the current push service.
	 * @param context The context through which current application invokes this method.
	 * @return Service status, 0 if the context is null.
	 */
	public int getServiceStatus(Context context){
		return context != null ? Util.getServiceStatus(context) : 0;
	}
	
	/**
	 * Obtains the token of the device.
	 * @param context The context through which current application invokes this method.
	 * @return The token of the device
	 */
	public String getToken(Context context){
		return CacheManager.getToken(context);
	}
	
	/**
	 * This method applies for registration to the push service without an account.
	 * If the push service is not running, it will be started. The result is reported through
	 * IOperateCallback.onSuccess or IOperateCallback.onFail.<br/>
	 * This method verifies the accessId and accessKey.
	 * @param context The context through which current application invokes this method.
	 * @param accessId Access ID.
	 * @param accessKey Access key.
	 * @param callback Registration of the processing method.
	 * @exception IllegalArgumentException Callback is null.
	 */
	public void registerPush(Context context, long accessId, String accessKey, IOperateCallback callback) throws IllegalArgumentException{
		if(callback == null) throw new IllegalArgumentException("The callback parameter can not be null!");
		register(context, accessId, accessKey, null, null, -1, null, callback);
	}
	
	/**
	 * This method applies for registration to the push service with an account. <br/>
	 * If the push service is not running, it will be started. The result is reported through
	 * IOperateCallback.onSuccess or IOperateCallback.onFail.<br/>
	 * This method verifies the accessId, accessKey, account, ticket and ticketType.
	 * @param context The context through which current application invokes this method.
	 * @param accessId Access ID.
	 * @param accessKey Access key.
	 * @param account The user account.
	 * @param ticket Ticket.
	 * @param ticketType Ticket type.
	 * @param qua qua
	 * @param callback Registration of the processing method.
	 * @exception IllegalArgumentException Callback is null.
	 */
	public void registerPush(Context context, long accessId, String accessKey, String account, String ticket, int ticketType, String qua, IOperateCallback callback) throws IllegalArgumentException{
		if(callback == null) throw new IllegalArgumentException("The callback parameter can not be null!");
		if(Util.isNullOrEmptyString(account) || Util.isNullOrEmptyString(ticket) || ticketType < 0){
			callback.onFail(null, 10001, "The account, ticket or ticketType is(are) invalid!");
		}else{
			register(context, accessId, accessKey, account, ticket, ticketType,qua, callback);
		}
	}
	
	/**
	 * This method unregisters the given token of the current application from the push service.<br/>
	 * This method verifies the accessId, accessKey and token. The result is reported through the {@link IOperateCallback}.
	 * @param context The context through which current application invokes this method.
	 * @param accessId Access ID.
	 * @param accessKey Access key.
	 * @param token Token of the device, available through {@link PushManager#getToken(Context)}.
	 * @param callback The operation of the processing method.
	 * @exception IllegalArgumentException An argument is invalid and callback is null.
	 */
	public void unregisterPush(Context context, long accessId, String accessKey, String token, IOperateCallback callback) throws IllegalArgumentException{
		if(context == null){
			if(callback == null) throw new IllegalArgumentException("The context parameter can not be null!");
			callback.onFail(null, 10001, "The context parameter can not be null!");
		}else if(accessId <= 0 || Util.isNullOrEmptyString(accessKey) || Util.isNullOrEmptyString(token)){
			if(callback == null) throw new IllegalArgumentException("accessId, accessKey or token is invalid.");
			callback.onFail(null, 10001, "The accessId, accessKey or token is invalid!");
		}else{
			Util.updateRegisterStatus(context, context.getPackageName(), accessId, 5, false);
			Intent intent_unregister = new Intent("com.tencent.android.tpush.action.UNREGISTER");
			intent_unregister.putExtra("accId", Rijndael.encrypt(accessId+""));
			intent_unregister.putExtra("accKey", Rijndael.encrypt(accessKey));
			intent_unregister.putExtra("token", Rijndael.encrypt(token));
			intent_unregister.putExtra("packName", Rijndael.encrypt(context.getPackageName()));
			intent_unregister.putExtra("operation", OPERATION_REQ_UNREGISTER);
			if(Util.getServiceStatus(context) == 1){
				PermissionChecker.check(context);
				unregister(context, intent_unregister, callback);
			}else if(Util.getServiceStatus(context) == 2){//send after the service restart delay
				CommonWorkingThread.getInstance().execute(new OperateRunnable(callback, context, intent_unregister, OperateRunnable.TYPE_REQ), Util.getServiceRestartDelay());
			}else{//service not running 
				Util.StartService(context);
				CommonWorkingThread.getInstance().execute(new OperateRunnable(callback, context, intent_unregister, OperateRunnable.TYPE_REQ), 1200L);
			}
		}
	}
	
	/**
	 * Acknowledges a received message to the push service. <br/>
	 * Nothing is sent if the context is null or msgId is not positive.
	 * @param context The context through which current application invokes this method.
	 * @param msgId msgId
	 */
	public void msgAck(Context context, long msgId){
		if(context == null || msgId <= 0) return;
		Intent intent = new Intent("com.tencent.android.tpush.action.MSG_ACK");
		intent.putExtra("msgId", msgId);
		intent.putExtra("packName", context.getPackageName());
		context.sendBroadcast(intent);
	}
	
	/**
	 * This method is used to turn debugging on or off, locally and in the push service.
	 * @param context The context through which current application invokes this method.
	 * @param flag Open the log flag.
	 */
	public void enableDebug(Context context, boolean flag){
		if(context == null) return;
		TLog.enable(flag);
		Intent intent = new Intent("com.tencent.android.tpush.action.ENABLE_DEBUG");
		intent.putExtra("debugMode", flag);
		context.sendBroadcast(intent);
	}
	
	/**
	 * Builds the registration request and sends it to the push service, and the callback method returns the results. <br/>
	 * This method verifies the context, accessId and accessKey.
	 * @param context The context through which current application invokes this method.
	 * @param accessId Access ID.
	 * @param accessKey Access key.
	 * @param account The user account, may be null.
	 * @param ticket Ticket, may be null.
	 * @param ticketType Ticket type.
	 * @param qua qua, may be null.
	 * @param callback Registration of the processing method.
	 */
	private void register(Context context, long accessId, String accessKey, String account, String ticket, int ticketType, String qua, IOperateCallback callback){
		if(context == null){
				callback.onFail(null, 10001, "The context parameter can not be null!");
		}else if(accessId <= 0 || Util.isNullOrEmptyString(accessKey)){
				callback.onFail(null, 10001, "The accessId or accessKey is(are) invalid!");
		}else{
			Intent intent_register = new Intent("com.tencent.android.tpush.action.REGISTER");
			intent_register.putExtra("accId", Rijndael.encrypt(accessId+""));
			intent_register.putExtra("accKey", Rijndael.encrypt(accessKey));
			intent_register.putExtra("packName", Rijndael.encrypt(context.getPackageName()));
			if(account != null) {
				intent_register.putExtra("account", Rijndael.encrypt(account));
			}
			if(ticket != null) {
				intent_register.putExtra("ticket", Rijndael.encrypt(ticket));
			}
			if (qua != null) {
				intent_register.putExtra("qua", Rijndael.encrypt(qua));
			}
			intent_register.putExtra("ticketType", ticketType);
			intent_register.putExtra("operation", OPERATION_REQ_REGISTER);
			if(Util.getServiceStatus(context) == 1){
				PermissionChecker.check(context);
				register(context, intent_register, callback);
			}else if(Util.getServiceStatus(context) == 2){//send after the service restart delay
                CommonWorkingThread.getInstance().execute(new OperateRunnable(callback, context, intent_register, OperateRunnable.TYPE_REQ), Util.getServiceRestartDelay());
			}else{//service not running
				Util.StartService(context);
				CommonWorkingThread.getInstance().execute(new OperateRunnable(callback, context, intent_register, OperateRunnable.TYPE_REQ), 5000L);
			}
		}
	}
	
	/**
	 * Sends the registration request to the push service.<br/>
	 * If a callback is given, a temporary receiver waits for the result and hands it to a worker thread.
	 * @param context The context through which current application invokes this method.
	 * @param intent Used to pack user registration information.
	 * @param callback Registration of the processing method.
	 */
	private synchronized void register(Context context, Intent intent, IOperateCallback callback){
		String pkg_name = Util.getServicePackageName(context);
		TLog.v("TPush",">>> register to "+pkg_name);
		if(!Util.isNullOrEmptyString(pkg_name)){
			intent.setPackage(pkg_name);
		}
		if(callback != null){
			CommonWorkingThread.getInstance();
			BroadcastReceiver receiver = new BroadcastReceiver() {
				
				@Override
				public void onReceive(Context context, Intent intent) {
					TLog.d("TPush", ">>> register call back to "+context.getPackageName());
					context.unregisterReceiver(this);
					CommonWorkingThread.getInstance().execute(new OperateRunnable(callback, context, intent, OperateRunnable.TYPE_RSP));
				}
			};
			context.registerReceiver(receiver, new IntentFilter("com.tencent.android.tpush.action.REGISTER.RESULT"),
					resultPermission(context), null);
		}
		context.sendBroadcast(intent);
	}
	
	/**
	 * Sends the unregistration request to the push service. <br/>
	 * If a callback is given, a temporary receiver waits for the result and hands it to a worker thread.
	 * @param context The context through which current application invokes this method.
	 * @param intent Used to pack user unregistration information.
	 * @param callback The operation of the processing method.
	 */
	private void unregister(Context context, Intent intent, IOperateCallback callback){
		String pkg_name = Util.getServicePackageName(context);
		if(!Util.isNullOrEmptyString(pkg_name)) intent.setPackage(pkg_name);
		if(callback != null){
			CommonWorkingThread.getInstance();
			BroadcastReceiver receiver = new BroadcastReceiver() {
				
				@Override
				public void onReceive(Context context, Intent intent) {
					try{
						context.unregisterReceiver(this);
					}catch(Exception e){
						TLog.e("TPush","unregister an unregister receiver : "+e);
					}
					CommonWorkingThread.getInstance().execute(new OperateRunnable(callback, context, intent, OperateRunnable.TYPE_RSP));
				}
			};
			context.registerReceiver(receiver, new IntentFilter("com.tencent.android.tpush.action.UNREGISTER.RESULT"),
					resultPermission(context), null);
		}
		context.sendBroadcast(intent);
	}
	
	/**
	 * The signature permission that the push service sends its register and unregister results with,
	 * so that no other app can answer a pending request.
	 */
	public static String resultPermission(Context context){
		return context.getPackageName() + ".permission.PUSH_RESULT";
	}
	
	/**
	 * Static inner class , As Holder about PushManager instance.
	 *
	 */
	public static class PushManagerHolder{
		public static final PushManager instance = new PushManager();
	}
	
	/**
	 * Task that either sends a request or delivers a response to the callback.<br/>
	 * Responses also update the local storage if it is included.
	 *
	 */
	private class OperateRunnable implements Runnable{
		/**
		 * Callback operation object.
		 */
		private IOperateCallback callback;
		/**
		 * Application context.
		 */
		private Context context;
		/**
		 * Carrier intent.
		 */
		private Intent intent;
		
		public static final int TYPE_REQ = 0;
		public static final int TYPE_RSP = 1;
		private int type/*1.Response 0.request*/;
		
		/**
		 * Constructor.
		 * @param callback  IOperation callback object.
		 * @param context The context through which current application invokes this method.
		 * @param intent Carrier intent.
		 * @param type 1.Response 0.request .
		 */
		public OperateRunnable(IOperateCallback callback, Context context,Intent intent, int type){
			TLog.v("TPush", ">>> Create callback runnable. intent:"+intent);
			this.callback = callback;
			this.context = context;
			this.intent = intent;
			this.type = type;
		}

		@Override
		public void run() {
			if(type == TYPE_RSP){
				if(callback != null && intent != null){
					String data = intent.getStringExtra("data");
					Parcelable[] params = intent.getParcelableArrayExtra("storage");
					int pos = intent.getIntExtra("operation", -1);
					TLog.v("TPush", ">>> Callback runnable running @operation " + pos);
					switch(pos){
					case OPERATION_SUCCESS:
						if(params != null && context != null){
							Util.updateStorage(context, params);
						}
						callback.onSuccess(data, intent.getIntExtra("flag", -1));
						break;
					case OPERATION_FAIL:
						if(params != null && context != null){
							Util.updateStorage(context, params);
						}
						callback.onFail(data, intent.getIntExtra("code", -1), intent.getStringExtra("msg"));
						break;
						default:
							break;
					}
				}
			}else if(type == TYPE_REQ){
				if(intent != null){
					int pos1 = intent.getIntExtra("operation", -1);
					switch(pos1){
					case OPERATION_REQ_REGISTER:
						register(context, intent, callback);
						break;
					case OPERATION_REQ_UNREGISTER:
						unregister(context, intent, callback);
					default:
						break;
					}
				}
			}			
		}
	}
}
