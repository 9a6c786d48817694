/*
 * Posts one bundled card image to the user's Facebook account, then closes. onCreate restores a
 * saved access token from private preferences, then either shares or shows a toast and finishes
 * when no extras arrived. share() starts FaceBookAsync at once if the session is valid; otherwise
 * it opens the login dialog, whose listener saves the new credentials and then starts the same
 * task. The task reads the asset for image_index, re-encodes it as JPEG and uploads it, and its
 * UI-thread step shows the outcome and finishes. Each outcome handled here ends in finish().
 */
package com.galtario.birthdayfacebook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.mironia.d2.Constants;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

public class FacebookActivity extends Activity {
	private Facebook facebook;

	private static final String APP_ID = "YOUR_FACEBOOK_APP_ID";

	/**
	 * Permissions asked for in the login dialog opened by loginAndPostToWall.
	 */
	private static final String[] PERMISSIONS =
		       new String[] {"publish_stream", "photo_upload"};

	private static final String TOKEN = "access_token";
	private static final String EXPIRES = "expires_in";
	/**
	 * TOKEN and EXPIRES are entry names inside the preferences file named by KEY, so
	 * saveCredentials and restoreCredentials must use all three alike.
	 */
	private static final String KEY = "facebook-credentials-birthday_card";
	
	/**
	 * Stores the current token and expiry and returns the commit result, which is false if the
	 * write did not reach storage; called only after a completed login.
	 */
	public boolean saveCredentials(Facebook facebook) {
		Editor editor = getApplicationContext().getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.putString(TOKEN, facebook.getAccessToken());
		editor.putLong(EXPIRES, facebook.getAccessExpires());
		return editor.commit();
	}

	/**
	 * Missing entries give a null token and expiry 0, so on first run isSessionValid() is false
	 * and share() goes to login; onCreate ignores the return value.
	 */
	public boolean restoreCredentials(Facebook facebook) {
		SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(KEY, Context.MODE_PRIVATE);
		facebook.setAccessToken(sharedPreferences.getString(TOKEN, null));
		facebook.setAccessExpires(sharedPreferences.getLong(EXPIRES, 0));
		return facebook.isSessionValid();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		facebook = new Facebook(APP_ID);
		// Restoring before share() lets a stored, still-valid token skip the login dialog.
		restoreCredentials(facebook);
		// Must run before any content is attached; this activity sets no layout, and the progress
		// dialog is its only UI.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
    	Bundle extras = getIntent().getExtras();
		// Shares only when the caller passed an image number.
		if (extras != null) {
			// getInt returns 0 when extras exist but lack this key; MainActivity passes its
			// counter, e.g. 5, which later selects images/d5.jpg.
			image_index = extras.getInt(Constants.KEY_IMAGE_COUNT);
			share();
		}
		else doNotShare();
	}

	public void doNotShare() {
		showToast("Nothing to share!");
		finish();
	}
	
	

	public void share() {
		if(!facebook.isSessionValid()){
			loginAndPostToWall();
		}
		else {
			FaceBookAsync async = new FaceBookAsync();
			async.execute("");
		}
	}

	public void loginAndPostToWall(){
		// FORCE_DIALOG_AUTH makes the SDK use its own dialog login; the outcome arrives through
		// LoginDialogListener.
		facebook.authorize(this, PERMISSIONS, Facebook.FORCE_DIALOG_AUTH, new LoginDialogListener());
	}

	class LoginDialogListener implements DialogListener
	{
		/**
		 * Credentials are saved before uploading so the next launch can restore them and skip the
		 * dialog.
		 */
		public void onComplete(Bundle values) {
			saveCredentials(facebook);
			FaceBookAsync async = new FaceBookAsync();
			async.execute("");
		}

		public void onFacebookError(FacebookError error)
		{
			showToast("Authentication with Facebook failed!");
			FacebookActivity.this.finish();
		}
		public void onError(DialogError error) 
		{
			showToast("Authentication with Facebook failed!");
			FacebookActivity.this.finish();
		}
		public void onCancel()
		{
			showToast("Authentication with Facebook cancelled!");
			FacebookActivity.this.finish();
		}
		
	}

	/**
	 * The String parameter is not read; the result is the raw response text, or null when any read
	 * or request step throws.
	 */
	private class FaceBookAsync extends AsyncTask<String,Void,String>	{

		ProgressDialog dialog;
		
		@Override
		protected void onPreExecute() {
			// Indeterminate dialog shown on the UI thread before the upload starts; onPostExecute
			// dismisses it.
			dialog = ProgressDialog.show(FacebookActivity.this, "", "Please wait...", true);
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			Bundle parameters = new Bundle();
			try {
				// Reads "images/d<index>.jpg", the image MainActivity showed; a missing asset is
				// caught below and reported as a failed post.
				InputStream ims = getAssets().open("images" + "/" + "d" + image_index + ".jpg");
				// load image as Bitmap
				Bitmap bitmap = BitmapFactory.decodeStream(ims);
				// The stream can be closed here because the bitmap is already fully decoded.
				ims.close();
				// create a stream to read the image's bytes into
				ByteArrayOutputStream stream = new ByteArrayOutputStream();

				// compress the image as JPEG into the stream
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

				// get the raw JPEG bytes
				byte[] bytes = stream.toByteArray();

				// a params bundle requires a string method as a key to identify the mode
				parameters.putString("method", "photos.upload");

				// The bytes come from re-encoding at quality 100, not from the asset file itself.
				parameters.putByteArray("picture", bytes);

				try {
					// With a null graph path the request is driven by the "method" entry set
					// above; the response body becomes the task result.
					return facebook.request(null, parameters, "POST");
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Reached after any caught IOException; onPostExecute treats null as a failed post.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			// Success needs a non-null, non-empty reply other than "false"; a reply of "false"
			// shows the failure toast.
			if((result != null) && !(result.equals("")) && !(result.equals("false"))){
				Log.d("FaceBookAct", "" + result);
				showToast("Image posted to your facebook wall!");
			}else {
				showToast("Failed to post to wall !");
			}
			// The dialog is dismissed before finish() so it is not left attached to a finished
			// activity.
			dialog.dismiss();
			Intent intent = new Intent();
			intent.putExtra("facebook", true);
			// The same OK result and "facebook" extra are set on both branches.
			setResult(RESULT_OK, intent);
			finish();
		}


	}

	/**
	 * Uses the application context so the toast stays up after the calling activity finishes.
	 */
	private void showToast(String message){
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Set in onCreate on the UI thread and read later by the background upload.
	 */
	private int image_index;

}
