package com.normerex.sdk.base;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.normerex.sdk.utils.ProgressDialogUtil;

/**
 * @description 基类Task，含加载框
 * 
 * 
 * @param <Params>
 * @param <Progress>
 * @param <Result>
 */
public abstract class BaseTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {

	protected Dialog mProgressDialog;

	/**
	 * 提示的消息
	 */
	protected String mWaitMsg;

	public Context mCxt;

	public BaseTask(Context context, String waitMsg) {
		mCxt = context;
		mWaitMsg = waitMsg;
	}

	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		// Runs only on normal completion; a cancelled task goes to onCancelled.
		ProgressDialogUtil.dismissProgressDialog(mProgressDialog);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		ProgressDialogUtil.dismissProgressDialog(mProgressDialog);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Shown on the UI thread before doInBackground and stored, so onPostExecute dismisses this
		// same dialog.
		mProgressDialog = ProgressDialogUtil.showProgressDialog(mCxt, mWaitMsg);
	}
}
