/*
 * Handles JPush broadcasts and branches on the intent action. For a custom message, the extra JSON
 * is parsed three times: once by fastjson in getEntityByJsonObject, which also sets the shared
 * flag and index fields that onReceive reads straight after, and twice by Gson into the
 * activity/bond and pay payloads. These parses open screens while the app is active, store the raw
 * JSON through mSh and play a sound. When a notification is opened, the model is rebuilt from that
 * stored JSON and routed to a screen. When the app is not active, MainActivity is placed
 * underneath the target screen, and any exception falls back to LoadingActivity.
 */
package com.obsalia.ui.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.obsalia.MainActivity;
import com.obsalia.R;
import com.obsalia.framwork.appmanager.AppManager;
import com.obsalia.framwork.datehelper.share.SharedPrefHelper;
import com.obsalia.ui.activity.CollectionJPushActivity;
import com.obsalia.ui.activity.JPushCashAuditDialog;
import com.obsalia.ui.activity.LoadingActivity;
import com.obsalia.ui.activity.MyFenRunActivity;
import com.obsalia.ui.activity.OrderJPushActivity;
import com.obsalia.ui.activity.WebViewActivity;
import com.obsalia.ui.bean.JPushModel;
import com.obsalia.ui.bean.JPushPayModel;
import com.obsalia.ui.fragment.OrderFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	/**
	 * Last parsed push; set from the message JSON on a custom message, or from the stored JSON
	 * when a notification is opened.
	 */
	private JPushModel model;

	/**
	 * Gson view of the message JSON, used only for "qrcodePay" pushes.
	 */
	private JPushPayModel payModel;

	private JPushModel.JPushHDModel hdModel;

	/**
	 * Taken in onReceive: the receiver may be built before the application has started.
	 */
	private SharedPrefHelper mSh;

	/**
	 * Each player is created in onReceive and then replaced by a fresh one inside its play method.
	 */
	private MediaPlayer mp;

	private MediaPlayer mp1;

	private MediaPlayer mp2;

	private MediaPlayer mp3;

	private MediaPlayer mp4;

	/**
	 * True only after getEntityByJsonObject parsed an "order" push; it chooses between the
	 * per-title order sounds and the system ringtone.
	 */
	private boolean flag;

	/**
	 * Set to 1 for "bills" and -1 for "order" or "message"; read by the switch in the non-order
	 * sound branch.
	 */
	private int index = -1;

	/**
	 * Kept so the helper methods (ringtone lookup, players, saveMps2SD) can use it outside
	 * onReceive.
	 */
	private Context context;

	/**
	 * Directory chosen by saveMps2SD.
	 */
	String path = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		this.context = context;
		mSh = SharedPrefHelper.getInstance();

		Log.e("Test", "[MyReceiver] onReceive - " + intent.getAction()
				+ ", extras: " + printBundle(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle
					.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			String json = bundle.getString(JPushInterface.EXTRA_EXTRA);
			Log.e("88888", json);

			 // Must run before the sound branch below, because it also sets flag and index.
			 model = getEntityByJsonObject(json);
			 Gson gson=new Gson();
			// Second parse of the same JSON, reading pushtype, type and reason for the activity
			// and bond screens.
			hdModel=gson.fromJson(json, JPushModel.JPushHDModel.class);
			if ("activity".equals(hdModel.pushtype) && AppManager.isAction(context)) {
				Intent i = new Intent(context, OrderJPushActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("TITLE", bundle.getString(JPushInterface.EXTRA_TITLE));
				i.putExtra("TYPE", hdModel.type);
				// For type "2" the reason from the payload is shown instead of the message text.
				if("2".equals(hdModel.type)){
					i.putExtra("CONTENT", hdModel.reason);
				}else {
					i.putExtra("CONTENT", bundle.getString(JPushInterface.EXTRA_MESSAGE));
				}
				context.startActivity(i);
			}
			if("bond".equals(hdModel.pushtype) && AppManager.isAction(context)){
				Intent i = new Intent(context, JPushCashAuditDialog.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("TITLE", bundle.getString(JPushInterface.EXTRA_TITLE));
				i.putExtra("MESSAGE", bundle.getString(JPushInterface.EXTRA_MESSAGE));
				i.putExtra("TYPE", hdModel.type);
				context.startActivity(i);
			}
			//收款成功
			 gson=new Gson();
			// Third parse; the collection screen opens only when the app is active.
			payModel=gson.fromJson(json,JPushPayModel.class);
			if("qrcodePay".equals(payModel.pushtype)){
				Log.e("pm-----",payModel.pushinfo.oid+"\n"+payModel.pushinfo.money+"\n"+payModel.pushinfo.time);
				if(AppManager.isAction(context)) {
					Intent i = new Intent(context, CollectionJPushActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("OID",payModel.pushinfo.oid);
					i.putExtra("TIME", payModel.pushinfo.time);
					i.putExtra("MONEY", payModel.pushinfo.money);
					context.startActivity(i);
				}
			}

			// getEntityByJsonObject always returns a new object, so this block runs for every
			// custom message.
			if (model != null) {
				// Storing the raw JSON lets the notification-opened branch rebuild this push later
				// via getLoginUserInfo.
				mSh.setLoginUserInfo(json);
				if (flag) {
					JPushModel.JPushInfoOrderModel t = (JPushModel.JPushInfoOrderModel) model.t;
					// Titles are matched by substring, with "" as the default so a missing title
					// matches nothing. The first match wins, in this order: new order (which also
					// refreshes the order list), receipt confirmed, shipped, delivered.
					if (bundle.getString(JPushInterface.EXTRA_TITLE, "").contains(
							"您有新的订单")) {
						OrderFragment.onReflash();
						mp = MediaPlayer.create(context, R.raw.aa);
						// The sound plays only while getJPushSound returns false.
						if (!mSh.getJPushSound()) {
							playMusic();
						}
					} else if (bundle.getString(JPushInterface.EXTRA_TITLE, "")
							.contains("已确认收货")) {
						mp3 = MediaPlayer.create(context, R.raw.bb);
						if (!mSh.getJPushSound()) {
							playMusicQS();
						}
					} else if (bundle.getString(JPushInterface.EXTRA_TITLE, "")
							.contains("已发货")) {
						mp4 = MediaPlayer.create(context, R.raw.fh);
						if (!mSh.getJPushSound()) {
							playMusicFH();
						}
					} else if (bundle.getString(JPushInterface.EXTRA_TITLE, "")
							.contains("已送达")) {
						mp2 = MediaPlayer.create(context, R.raw.sd);
						if (!mSh.getJPushSound()) {
							playMusicSD();
						}
					}
				} else {
					// For non-order pushes the default notification ringtone plays without
					// checking the sound setting; playSysMusic replaces this player with a new
					// one.
					mp1 = MediaPlayer.create(context, this
							.getSystemDefultRingtoneUri());
					playSysMusic();
					switch (index) {
					case 1:
						// index 1 means a "bills" push, so the payload holds the balance model.
						JPushModel.JPushInfoBlanceModel t = (JPushModel.JPushInfoBlanceModel) model.t;
						if (AppManager.isAction(context)) {
						}
						break;

					}
				}
			}
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: "
					+ bundle.getString(JPushInterface.EXTRA_MESSAGE));

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle
					.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			@SuppressWarnings("unused")
			String message = bundle.getString(JPushInterface.EXTRA_ALERT);
			@SuppressWarnings("unused")
			String title = bundle
					.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);

			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			Log.d("Test", "[MyReceiver] 用户点击打开了通知");
			try {
				// Routing uses the JSON stored by the most recent custom message, not this
				// notification's own extras.
				model = mSh.getLoginUserInfo();
				// The receiver context is not an activity, so every start here sets
				// FLAG_ACTIVITY_NEW_TASK.
				if (AppManager.isAction(context)) {
					if (model.pushtype.equals("activity")) {
						Intent i = new Intent(context, OrderJPushActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(i);;
					}

					// The dialogs read their extras from the tapped notification: its title, its
					// text and its extra JSON.
					if (model.pushtype.equals("bond")) {
						Intent i = new Intent(context, JPushCashAuditDialog.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						hdModel = new Gson().fromJson(bundle.getString(JPushInterface.EXTRA_EXTRA), JPushModel.JPushHDModel.class);
						i.putExtra("TITLE", bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
						i.putExtra("MESSAGE", bundle.getString(JPushInterface.EXTRA_ALERT));
						i.putExtra("TYPE", hdModel.type);
						context.startActivity(i);
					}

					//收款成功
					if (model.pushtype.equals("qrcodePay")) {
						Intent i = new Intent(context, CollectionJPushActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						payModel = new Gson().fromJson(bundle.getString(JPushInterface.EXTRA_EXTRA), JPushPayModel.class);
						i.putExtra("OID", payModel.pushinfo.oid);
						i.putExtra("TIME", payModel.pushinfo.time);
						i.putExtra("MONEY", payModel.pushinfo.money);
						context.startActivity(i);
					}

					if (model.pushtype.equals("order")) {
						JPushModel.JPushInfoOrderModel order = (JPushModel.JPushInfoOrderModel) model.t;
						// order.type must be numeric; only type 0 leads anywhere, and it brings
						// MainActivity forward as single top.
						switch (Integer.parseInt(order.type)) {
						case 0:
	  	                    Intent intent1 = new Intent(context,
	                                MainActivity.class);
	                        intent1
	    	                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                        context.startActivity(intent1);
							break;
						}
					} else if (model.pushtype.equals("bills")) {
						JPushModel.JPushInfoBlanceModel blance = (JPushModel.JPushInfoBlanceModel) model.t;
						// A balance push opens MyFenRunActivity only when btype is not "1" and
						// bbid is not "0".
						if (!blance.btype.equals("1")) {
							if (!blance.bbid.equals("0")) {
								Intent fenRun = new Intent(context,
										MyFenRunActivity.class);
								fenRun.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(fenRun);
							} else if (blance.pbid.equals("0")
									&& blance.bbid.equals("0")
									&& blance.pbid.equals("0")) {

							}
						}
					} else if (model.pushtype.equals("message")) {
						JPushModel.JPushMessage jm = (JPushModel.JPushMessage) model.t;
						WebViewActivity.start(context, "活动", jm.url);
					}
				} else {
					// i1 carries the notification extras and sits under the target screen, so
					// going back lands on MainActivity.
					Intent i1 = new Intent(context, MainActivity.class);
					i1.putExtras(bundle);
					i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					if (model.pushtype.equals("order")) {
						JPushModel.JPushInfoOrderModel order = (JPushModel.JPushInfoOrderModel) model.t;
						switch (Integer.parseInt(order.type)) {
						case 0:
							Intent i = new Intent(context, MainActivity.class);
							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							// startActivities builds the stack with i1 below i.
							context.startActivities(new Intent[] { i1, i });
							break;
						}
					} else if (model.pushtype.equals("bills")) {
						JPushModel.JPushInfoBlanceModel blance = (JPushModel.JPushInfoBlanceModel) model.t;
						if (!blance.btype.equals("1")) {
							if (!blance.bbid.equals("0")) {
								Intent fenRun = new Intent(context,
										MyFenRunActivity.class);
								context.startActivities(new Intent[] { i1,
										fenRun });
							} else if (blance.pbid.equals("0")
									&& blance.bbid.equals("0")
									&& blance.pbid.equals("0")) {
							}
						}
					} else if (model.pushtype.equals("message")) {
						JPushModel.JPushMessage jm = (JPushModel.JPushMessage) model.t;
						WebViewActivity.start1(i1, context, "活动", jm.url);
					}
				}
			} catch (Exception e) {
				// Any failure in this branch opens LoadingActivity with the notification extras,
				// for example no stored model, bad JSON, a non-numeric type or a payload of
				// another class.
				Log.e("Test", "[MyReceiver] " + e.getMessage(), e);
				Intent i = new Intent(context, LoadingActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtras(bundle);
				context.startActivity(i);
			}
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			Log.d(TAG,
					"[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
							+ bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent
				.getAction())) {
			// Defaults to false when the extra is absent.
			boolean connected = intent.getBooleanExtra(
					JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction()
					+ " connected state change to " + connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		// Each key is read with its own type: the notification id as int, the connection change as
		// boolean, and everything else as String.
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	/**
	 * Reads pushtype and the pushinfo object and fills t with an order, balance or message model.
	 * Example: {"pushtype":"bills","pushinfo":{...}} gives flag false, index 1 and a balance model
	 * in t. If parsing yields null or the pushtype is another value, t stays null and flag and
	 * index keep their previous values.
	 */
	public JPushModel getEntityByJsonObject(String str) {
		JPushModel<Object> jm = new JPushModel<>();
		JSONObject json = JSONObject.parseObject(str);
		if (null != json) {
			jm.pushtype = json.getString("pushtype");
			JSONObject object = json.getJSONObject("pushinfo");
			if ("order".equals(jm.pushtype)) {
				flag = true;
				index = -1;
				// Inner-class instances need an enclosing instance, so a throwaway JPushModel
				// supplies it.
				JPushModel.JPushInfoOrderModel order = (new JPushModel()).new JPushInfoOrderModel();
				order.messageid = object.getString("messageid");
				order.oid = object.getString("oid");
				order.type = object.getString("type");
				jm.t = order;
			} else if ("bills".equals(jm.pushtype)) {
				flag = false;
				index = 1;
				JPushModel.JPushInfoBlanceModel blance = (new JPushModel()).new JPushInfoBlanceModel();
				blance.bbid = object.getString("bbid");
				blance.btype = object.getString("btype");
				blance.bid = object.getString("bid");
				blance.messageid = object.getString("messageid");
				blance.money = object.getString("money");
				blance.pbid = object.getString("pbid");
				jm.t = blance;
			} else if ("message".equals(jm.pushtype)) {
				flag = false;
				index = -1;
				JPushModel.JPushMessage message = (new JPushModel()).new JPushMessage();
				message.messageid = object.getString("messageid");
				message.mid = object.getString("mid");
				message.url = object.getString("url");
				jm.t = message;
			}
		}
		return jm;
	}

	/**
	 * Default notification ringtone for the saved context.
	 */
	private Uri getSystemDefultRingtoneUri() {
		return RingtoneManager.getActualDefaultRingtoneUri(context,
				RingtoneManager.TYPE_NOTIFICATION);
	}

	/**
	 * Does nothing when mp1 is null; otherwise it resets the old player and starts a new one for
	 * the current default ringtone.
	 */
	public void playSysMusic() {
		if (mp1 != null) {
			mp1.reset();
			mp1 = MediaPlayer.create(context, getSystemDefultRingtoneUri());
			mp1.start();
		}
	}

	/**
	 * Expects mp to have been created in onReceive; it is reset and replaced before playing.
	 */
	public void playMusic() {
		mp.reset();
		mp = MediaPlayer.create(context, R.raw.aa);
		mp.start();
	}

	public void playMusicQS() {
		mp3.reset();
		mp3 = MediaPlayer.create(context, R.raw.bb);
		mp3.start();
	}

	public void playMusicFH() {
		mp4.reset();
		mp4 = MediaPlayer.create(context, R.raw.fh);
		mp4.start();
	}

	public void playMusicSD() {
		mp2.reset();
		mp2 = MediaPlayer.create(context, R.raw.sd);
		mp2.start();
	}

	/**
	 * Copies the asset aa.mp3 to notification/a.mp3. The file goes under external storage when its
	 * state is "mounted", otherwise under the app's files directory.
	 */
	public void saveMps2SD() {
		try {
			if (Environment.getExternalStorageState().equals("mounted")) {
				path = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/notification";
			} else {
				path = context.getFilesDir().getAbsolutePath() + "/notification";
			}
			File f = new File(path);
			if (!f.exists()) {
				f.mkdirs();
			}
			File mFile = new File(f, "a.mp3");

			InputStream in = context.getAssets().open("aa.mp3");

			// Copies in chunks of up to 4 MiB until read returns -1.
			byte[] b = new byte[4 * 1024 * 1024];
			FileOutputStream out = new FileOutputStream(mFile.getAbsolutePath());
			int temp = 0;
			while ((temp = in.read(b)) != -1) {
				out.write(b, 0, temp);
			}
			out.close();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
}
