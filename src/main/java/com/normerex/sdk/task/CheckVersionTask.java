/*
 * Asks the server whether a newer package exists and decides how to prompt the user.
 * doInBackground posts the installed version code and the ad id. onPostExecute parses the reply
 * into fields and picks a behaviour from update_mode. Init success is reported when there is no
 * update, or when mode 1 or 2 skips its prompt. Modes 3 and 4, a prompt just shown by mode 1 or 2,
 * and any other mode value all return without reporting it.
 */
package com.normerex.sdk.task;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.normerex.ad.sdk.AdLogManager;
import com.normerex.ad.sdk.AdParamsUtil;
import com.normerex.sdk.NGSdkManager;
import com.normerex.sdk.base.BaseTask;
import com.normerex.sdk.utils.me.AppInfoUtil;
import com.normerex.sdk.utils.me.HttpUtil;
import com.normerex.sdk.utils.me.SpUtil;

import java.util.HashMap;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class CheckVersionTask extends BaseTask {

	private int currentVersionCode;
	private int latestVersionCode;
	private int updateMode;
	private String updateText;
	String downloadUrl;

	public CheckVersionTask(Context context) {
		super(context, null);
		currentVersionCode = AppInfoUtil.getVersionCode(context);
	}
	
	/**
	 * Fills the update fields from "data" and returns true only when success is set and the latest
	 * code exceeds the installed one. A missing key throws inside the method and yields false,
	 * possibly after some fields were already set.
	 */
	private boolean isUpdateAvailable(String result){
		try {
			JSONObject json = new JSONObject(result);
			boolean success = json.optBoolean("success");
			if(success){
				JSONObject data = json.getJSONObject("data");
				latestVersionCode = data.getInt("latest_version_code");
				updateText = data.getString("update_text");
				downloadUrl = data.getString("download_url");
				updateMode = data.getInt("update_mode");
				if(currentVersionCode < latestVersionCode){
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * The optional prompt. The update button starts the download on the thread pool, and the
	 * dialog then closes as it normally does.
	 */
	private void showUpdateDialog() {
		AlertDialog dialog = new AlertDialog.Builder(mCxt)
		.setTitle("更新提示")
		.setMessage(updateText)
		.setOnCancelListener(new UpdateCancelListener(this))
		.setNegativeButton("下次再说", new UpdateLaterListener(this))
		.setPositiveButton("更新", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface paramDialogInterface, int paramInt) {
				new UpdateDownloadTask(mCxt, downloadUrl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			
		}).create();
		dialog.show();
	}
	
	static void notifyInitSuccess(){
		NGSdkManager.getInstance().getInitListener().onInitSuccess();
	}

	@Override
	protected Object doInBackground(Object... paramArrayOfParams) {
		int versionCode = AppInfoUtil.getVersionCode(mCxt);
		String adid = AdLogManager.getInstance().getAdId();
		HashMap<String, String> params = new HashMap<>();
		params.put("code_var", versionCode + "");
		params.put("adid", adid);
		HashMap<String, String> adPm = AdParamsUtil.buildRequestParams(params);
		String result = HttpUtil.post("https://adapi.sdkvendor.example/game/package/check", adPm);
		Log.d("NG_SDK", "CheckVersionTask----check version result is : " + result);
		return result;
	}
	
	@Override
	protected void onPostExecute(Object paramResult) {
		String result = (String) paramResult;
		super.onPostExecute(result);
		boolean updateAvailable = isUpdateAvailable(result);
		if(updateAvailable){
			AlertDialog dialog;
			// 1: once per version, 2: at most once a day, 3: every check, 4: forced update
			switch (updateMode) {
			case 1:
				// The key is "ofp" plus the version code, e.g. "ofp12" for code 12, so each
				// installed version gets its own flag.
				String promptedKey = "ofp" + currentVersionCode;
				boolean prompted = SpUtil.getBoolean(mCxt, "P_F_N_CHECK_VERSION", promptedKey);
				if(!prompted){
					showUpdateDialog();
					SpUtil.putBoolean(mCxt, "P_F_N_CHECK_VERSION", promptedKey, true);
					return;
				}
				break;
			case 2:
				String lastPromptKey = "edp" + currentVersionCode;
				long lastCheckTime = SpUtil.getLong(mCxt, "P_F_N_CHECK_VERSION", lastPromptKey);
				// The threshold is 86,400,000 ms. For example, a prompt stored 25 hours ago passes
				// and shows again, while one stored 3 hours ago breaks to the init report.
				if((System.currentTimeMillis() - lastCheckTime) >= 1000 * 60 * 60 * 24){
					showUpdateDialog();
					SpUtil.putLong(mCxt, "P_F_N_CHECK_VERSION", lastPromptKey, System.currentTimeMillis());
					return;
				}
				break;
			case 3:
				showUpdateDialog();
				return;
			case 4:
				// Forced mode: the dialog is not cancelable and has no negative button, so the
				// only action left is the download.
				dialog = new AlertDialog.Builder(mCxt)
				.setTitle("更新提示")
				.setMessage(updateText)
				.setCancelable(false)
				.setPositiveButton("更新", null)
				.create();
				dialog.show();
				// set after show() so the click does not dismiss the dialog
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View paramView) {
						new UpdateDownloadTask(mCxt, downloadUrl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				});
				return;
				// Any other mode returns without prompting and without reporting init success.
				default:
					return;
			}
		}
		notifyInitSuccess();
	}

}
