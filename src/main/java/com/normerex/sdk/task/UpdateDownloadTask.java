/*
 * Downloads an update package to external storage under a progress dialog, checks it, and offers
 * it for install. The constructor prepares the dialog and a timestamped target file. onPreExecute
 * shows the dialog, and doInBackground downloads the file, then compares its package name and
 * signatures with the installed app and deletes it when they differ. onPostExecute starts the
 * installer only when they matched.
 */
package com.normerex.sdk.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class UpdateDownloadTask extends AsyncTask{
	
	private static final String downloadDir = Environment.getExternalStorageDirectory() + "/gamesdk/";
	private Context context;
	private String url;
	private File apkFile;
	private ProgressDialog progressDialog;
	private boolean apkMatchesApp;
	
	public UpdateDownloadTask(Context context, String url){
		this.context = context;
		this.url = url;
		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle("更新");
		progressDialog.setMessage("下载中...");
		progressDialog.setMax(100);
		
		File dir = new File(Environment.getExternalStorageDirectory() + "/gamesdk/");
		// mkdir creates only the last level, so the storage root must already exist.
		if(!dir.exists())
			dir.mkdir();
		long currentTime = System.currentTimeMillis();
		StringBuilder sb = new StringBuilder(downloadDir);
		// The name has one-second resolution, so two tasks created in the same second share a
		// file.
		sb.append(new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date(currentTime)));
		sb.append("_temp.apk");
		apkFile = new File(sb.toString());
	}

	@Override
	protected Object doInBackground(Object... paramArrayOfParams) {
		String result = downloadApk();
		// The check runs even after a failed download; a missing file returns false.
		apkMatchesApp = isSignedLikeThisApp(apkFile);
		if (!apkMatchesApp) {
			apkFile.delete();
		}
		return result;
	}
	
	private boolean isSignedLikeThisApp(File file) {
		try {
			if (!file.exists()) {
				return false;
			}
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
			// An archive that cannot be parsed, or that names another package, is rejected before
			// any signature comparison.
			if (archive == null || !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// At least one signature is required, and the array must equal the installed app's
			// array element by element.
			return archive.signatures != null && archive.signatures.length > 0
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	@Override
	protected void onPostExecute(Object paramResult) {
		String result = (String) paramResult;
		super.onPostExecute(result);
		progressDialog.dismiss();
		// The dialog is dismissed first; nothing is installed when the check failed.
		if (!apkMatchesApp) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive"); 
		context.startActivity(intent);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog.show();
	}
	
	@Override
	protected void onProgressUpdate(Object... paramArrayOfProgress) {
		super.onProgressUpdate(paramArrayOfProgress);
		progressDialog.setProgress((Integer) paramArrayOfProgress[0]);
	}
	
	private String downloadApk(){
		FileOutputStream fos = null;
		InputStream is = null;
		HttpURLConnection conn = null;
        try {
			URL mUrl = new URL(url);
            fos = new FileOutputStream(apkFile);
            conn = (HttpURLConnection) mUrl.openConnection();
            is = conn.getInputStream();
            conn.connect();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				int contentLength = conn.getContentLength();
				byte[] buff = new byte[512 * 1024];
				int offset = 0;
				int total = 0;
				while ((offset = is.read(buff)) != -1) {
    				// A read of zero bytes ends the loop as if the stream had ended.
    				if (offset == 0) {  
						break;
                    }
                    fos.write(buff, 0, offset);
                    total += offset;
					// progress is only known when the server reports a usable length
					if (contentLength / 100 > 0) {
						int percent = total / (contentLength / 100);
						// Clamped because the body may exceed the reported length.
						percent = percent > 100 ? 100 : percent;
						publishProgress(percent);
					}
                }
            }
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed transfer deletes the partial file, so the signature check then sees no file
            // and fails.
            apkFile.delete();
		} finally {  
            try {
                if(is != null)
                    is.close();
            } catch (IOException e) {
                e.printStackTrace();  
            }
            try {
                if(fos != null)  
                    fos.close();  
            } catch (IOException e) {  
                e.printStackTrace();  
			}
		}
		// Always returns null; the outcome is carried by apkMatchesApp.
		return null;
	}

}
