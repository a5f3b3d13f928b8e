package com.dordenix.arc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.dordenix.arc.business.DeviceInfo;
import com.dordenix.arc.business.GameScanner;
import com.dordenix.arc.sdk.ArcSDK;
import com.dordenix.arc.sdk.Constants;
import com.dordenix.arc.sdk.RuntimeData;
import com.dordenix.arc.utils.HttpUtil;
import com.dordenix.arc.utils.LogUtils;
import com.dordenix.arc.utils.NetworkUtil;
import com.dordenix.arc.utils.StringUtil;

import java.io.File;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends DistinctFragment {
	private static final String TAG = "HomeFragment";
	/**
	 * The file the camera app writes into. It is set when the camera option is chosen and read
	 * again in onActivityResult, which is why it is saved in the instance state.
	 */
	private File mCameraImageFile;
	/**
	 * These three request codes tell apart the results that onActivityResult handles: camera,
	 * album and crop.
	 */
	private static final int REQUEST_CODE_CAMERA = 0;
	private static final int REQUEST_CODE_ALBUM = 1;
	private static final int REQUEST_CODE_CUT = 2;
	/**
	 * Upload endpoint built in handleMessageUrl; it stays empty until an editthumbnail link has
	 * been seen.
	 */
	private String mUploadThumbnailUrl = "";
	/**
	 * These values match the item positions in showUploadChooseDialog: 0 "Photograph", 1 "From the
	 * album", 2 "Cancel". UPLOAD_CANCEL has no case, so choosing it does nothing beyond closing
	 * the dialog.
	 */
	private static final int UPLOAD_FROM_CAMERA = 0;
	private static final int UPLOAD_FROM_ALBUM = 1;
	private static final int UPLOAD_CANCEL = 2;
	private ProgressDialog mProgressDialog;

	private DialogInterface.OnClickListener mDialogItemClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case UPLOAD_FROM_CAMERA:
				// Mounted external storage gates the whole camera option; when it is not mounted
				// the tap is ignored.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					mCameraImageFile = new File(getCameraImagePath());
					// Missing directories are created so the camera app has somewhere to write the
					// file.
					if (!mCameraImageFile.getParentFile().exists()) {
						mCameraImageFile.getParentFile().mkdirs();
					}
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					Uri uri = Uri.fromFile(mCameraImageFile);
					// EXTRA_OUTPUT makes the camera write the image to this file, so
					// onActivityResult rebuilds the Uri from mCameraImageFile instead of reading
					// the result data.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startActivityForResult(intent, REQUEST_CODE_CAMERA);
				}
				break;
			case UPLOAD_FROM_ALBUM:
				Intent intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				startActivityForResult(intent, REQUEST_CODE_ALBUM);
				break;
			}
		}
	};
	
	private String getCameraImagePath() {
		// The name is the current time in whole seconds, e.g. 5123456 ms gives "5123.jpg"; two
		// captures in the same second get the same name.
		String fileName = System.currentTimeMillis() / 1000 + ".jpg";
		return Constants.UPLOAD_CAMERA_IMAGE_PATH + "/" + fileName;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Every result goes to the active Facebook session first, whatever its request code.
		Session.getActiveSession().onActivityResult(getActivity(), requestCode,
				resultCode, data);

		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed result at any step of the camera, album or crop chain ends the
		// flow here.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_CAMERA:
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Uri uri = Uri.fromFile(mCameraImageFile);
					startPhotoZoom(uri);
				}
				break;

			case REQUEST_CODE_ALBUM:
				// The album picker returns the chosen image's Uri in the intent data.
				Uri uri = data.getData();
				startPhotoZoom(uri);
				break;

			case REQUEST_CODE_CUT:
				// getPicBitmap yields null when the crop result has no extras, and that value is
				// passed on to the upload task as it is.
				Bitmap bitmap = getPicBitmap(data);
				new UploadImageTask(bitmap).execute();
				break;
			}
		}
	}

	/**
	 * Requests a 1:1 crop scaled to 53 by 53 pixels and returned inline ("return-data"), which
	 * getPicBitmap reads from the "data" extra; the result arrives as REQUEST_CODE_CUT.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 53);
		intent.putExtra("outputY", 53);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_CODE_CUT);
	}

	private Bitmap getPicBitmap(Intent picdata) {
		Bundle bundle = picdata.getExtras();
		Bitmap bitmap = null;
		if (bundle != null) {
			bitmap = (Bitmap) bundle.getParcelable("data");
		}
		return bitmap;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the pending camera file and upload URL, so a result that arrives after the
		// activity was recreated still finds them.
		if (savedInstanceState != null) {
			mCameraImageFile = (File) savedInstanceState.getSerializable("cameraImage");
			mUploadThumbnailUrl = savedInstanceState.getString("uploadThumbnailUrl");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("cameraImage", mCameraImageFile);
		outState.putString("uploadThumbnailUrl", mUploadThumbnailUrl);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(getResId("arc_home_fragment", "layout"),
				container, false);

		mBackButton = (ImageButton) view.findViewById(getResId("back_button",
				"id"));
		mTitleText = (TextView) view.findViewById(getResId("title_text", "id"));
		mCloseButton = (ImageButton) view.findViewById(getResId("close_button",
				"id"));
		webView = (WebView) view.findViewById(getResId("webview", "id"));
		mWebWaitProgress = (ProgressBar) view.findViewById(getResId(
				"webWaitProgress", "id"));
		mLogoutButton = (Button) view
				.findViewById(getResId("logout_button", "id"));
		mTitleText.setText(getResId("home", "string"));
		setViewsActions();
		// Logged-in users get the installed-games scan before the page loads; everyone else goes
		// straight to the plain home URL.
		if (RuntimeData.getInstance().isLoggedIn()) {
			getGamesKey();
		} else {
			loadWebView(ArcSDK.getInstance()
					.formatGameIdAndDeviceId(Constants.PW_URL_HOME_TO_OPEN));
		}
		// The dialog is created here and only shown by UploadImageTask, so it depends on
		// onCreateView having run first.
		initProgressDialog();

		return view;
	}

	@Override
	protected WebView getWebView() {
		return webView;
	}

	@Override
	protected ProgressBar getProgressView() {
		return mWebWaitProgress;
	}

	private void getGamesKey() {
		// Without a network only a toast appears; no scan runs and no page is loaded.
		if (!NetworkUtil.getInstance(mActivity).isNetworkOK()) {
			Toast.makeText(mActivity,
					getString(getResId("net_error", "string")),
					Toast.LENGTH_SHORT).show();
		} else {
			new ScanLocalTask().execute();
		}

	}

	private class ScanLocalTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mWebWaitProgress.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Void... params) {
			// Runs on a background thread because it makes a network call and checks installed
			// packages.
			String[] gameNames = getAllPackageNames();
			String gameCheckResult = "";
			GameScanner gameScanner = new GameScanner(mActivity);
			// A null or empty list leaves the result empty, and onPostExecute turns an empty
			// result into the plain home URL.
			if (gameNames != null && gameNames.length > 0) {
				gameCheckResult = getCheckResultString(gameNames, gameScanner);
			}
			return gameCheckResult;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			String url = "";
			if (!TextUtils.isEmpty(result)) {
				// The format receives the flag string, the game id and the device id, in that
				// order; e.g. packages a, b, c with only b installed give "0:1:0".
				url = String.format(
						Constants.PW_URL_HOME_RETURN_CHECK_REAULT, result,
						arcSDK.getGameId(), DeviceInfo.getDeviceId(mActivity));

			} else {
				url = ArcSDK.getInstance()
						.formatGameIdAndDeviceId(Constants.PW_URL_HOME_TO_OPEN);
			}
			loadWebView(url);
		}

		// create return string
		private String getCheckResultString(String[] gameNames,
				GameScanner gameScanner) {
			String gameCheckResult = "";
			// One flag per name, in server order, so each flag lines up with its position in the
			// server list.
			for (String gameName : gameNames) {
				if (gameScanner.isAvilible(gameName)) {
					gameCheckResult += "1:";
				} else {
					gameCheckResult += "0:";
				}
			}
			// Drops the trailing separator, so "1:0:" becomes "1:0"; an empty input stays "".
			if (gameCheckResult.endsWith(":")) {
				gameCheckResult = gameCheckResult.substring(0,
						gameCheckResult.length() - 1);
			}
			return gameCheckResult;
		}

		// get package names from server
		private String[] getAllPackageNames() {
			String url = ArcSDK.getInstance()
					.formatGameIdAndDeviceId(Constants.PW_URL_HOME_GET_GAMEID);
			// The response is treated as HTML, and getContent takes the text of the last matching
			// span as the colon-separated package list.
			String result = HttpUtil.postData(url);
			String text = getContent(result);
			LogUtils.d("result", result);
			String[] array = null;
			if (!StringUtil.isNullOrEmpty(text)) {
				array = text.split(":");
			}
			return array;
		}
	}
	
	private class UploadImageTask extends AsyncTask<Integer, Void, String> {
		private Bitmap mAvatarBitmap;

		public UploadImageTask(Bitmap avatar) {
			mAvatarBitmap = avatar;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog.show();
		}

		@Override
		protected String doInBackground(Integer... params) {
			// Runs the upload off the UI thread, using the URL stored by the most recent
			// editthumbnail link.
			return uploadUserImage(mAvatarBitmap, mUploadThumbnailUrl);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mProgressDialog.cancel();
			LogUtils.d("result", result);
			try {
				// Success needs a JSON object whose "result" is true; an empty string, such as
				// uploadUserImage returns when offline, throws JSONException and shows the failure
				// toast.
				if (new JSONObject(result).optBoolean("result")) {
					Toast.makeText(mActivity, "Upload Success!", Toast.LENGTH_SHORT).show();
					// Reloads the page so it fetches fresh content after the new picture is
					// stored.
					webView.reload();
				} else {
					Toast.makeText(mActivity, "Upload Failed!", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(mActivity, "Upload Failed!", Toast.LENGTH_SHORT).show();
			}
		}

	}
	private String getContent(String content) {
		// The first ".*" is greedy and there is no DOTALL, so each match is one line and group 1
		// is the text before that line's last "</span>"; e.g. "<span a>x</span><span>y</span>"
		// gives "y". The loop keeps only the last match.
		String patr = "<span.*>(.*)</span>";
		String info = null;
		try {
			Pattern pa = Pattern.compile(patr);
			Matcher m = pa.matcher(content);
			while (m.find()) {
				info = m.group(1);
			}
		} catch (Exception e) {
		}
		return info;

	}

	private void initProgressDialog() {
		mProgressDialog = new ProgressDialog(mActivity);
		mProgressDialog.setMessage("uploading...");
	}

	private void setViewsActions() {

		mCloseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.finish();
				mActivity.overridePendingTransition(getResId("fade", "anim"),
						getResId("hold", "anim"));
				closeArcNotification();
			}

		});

		mBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (webView.canGoBack()) {
					webView.goBack();
				}
			}

		});
	}

	/**
	 * The item order must match the UPLOAD_* constants, because the listener switches on the
	 * tapped index.
	 */
	private void showUploadChooseDialog() {
		String[] items = { "Photograph", "From the album", "Cancel" };
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setItems(items, mDialogItemClickListener).show();
	}

	@Override
	protected boolean handleMessageUrl(String url) {
		// The exact home URL, or any URL containing the message constant, reopens the home page
		// instead of being followed.
		if (url.equals(Constants.PW_URL_HOMES)
				|| url.contains(Constants.PW_URL_MESSAGE)) {
			loadWebView(ArcSDK.getInstance().formatGameIdAndDeviceId(Constants.PW_URL_HOME_TO_OPEN));
			return true;
		}else if (url.contains("pwearc://editthumbnail-")){
			mUploadThumbnailUrl = url.replace("pwearc://editthumbnail-", Constants.PW_URL_HOME_TO_REPLACE);
			LogUtils.d("mUploadThumbnailUrl", mUploadThumbnailUrl);
			showUploadChooseDialog();
			return true;
		}
		// Any other link is left to the base class.
		return super.handleMessageUrl(url);
	}
	
	public String uploadUserImage(Bitmap thumbnail, String url) {
		String returnResult = "";
		int netType = NetworkUtil.getInstance(mActivity).getNetworkType();
		// -1 means no network connection
		if (netType == -1) {
			return returnResult;
		}

		HttpUtil webHelper = new HttpUtil();

		// The parameter map is empty, so only the bitmap is sent.
		HashMap<String, String> params = new HashMap<String, String>();
		
		returnResult = webHelper.uploadImage(url, params, thumbnail,
				mActivity);
		return returnResult;
	}

	@Override
	public int getShownIndex() {
		return TAB_HOME;
	}

	@Override
	public boolean goBack() {
		// Returns true when a history step was used, and false when there is no view yet or no
		// earlier page.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return false;
	}

}
