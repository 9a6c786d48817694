// Stand-in for the Facebook SDK's Facebook class, which signs in to Facebook and posts to it: those
// servers can't be reached here. authorize() shows a plain in-app login dialog, and request() keeps
// an uploaded "picture" as a file in the folder that the system property facebook.photos.dir names
// (default: facebook-photos under java.io.tmpdir).
package com.facebook.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Facebook {
	public static final int FORCE_DIALOG_AUTH = -1;
	private static final long SESSION_LENGTH = 60 * 60 * 1000;

	private String accessToken;
	private long accessExpires;

	public interface DialogListener {
		void onComplete(Bundle values);
		void onFacebookError(FacebookError e);
		void onError(DialogError e);
		void onCancel();
	}

	/**
	 * appId is ignored here; the SDK constructor rejects a null app id.
	 */
	public Facebook(String appId) {
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	/**
	 * permissions and activityCode are ignored, whereas the SDK sends the permissions with the
	 * sign-in request.
	 */
	public void authorize(Activity activity, String[] permissions, int activityCode, final DialogListener listener) {
		new AlertDialog.Builder(activity)
			.setTitle("Facebook")
			.setMessage("Log in to Facebook?")
			.setPositiveButton("Log in", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					accessToken = Long.toHexString(System.nanoTime());
					accessExpires = System.currentTimeMillis() + SESSION_LENGTH;
					listener.onComplete(new Bundle());
				}
			})
			.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			})
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					listener.onCancel();
				}
			})
			.show();
	}

	/**
	 * graphPath and httpMethod are ignored; the SDK sends them to the Graph API.
	 */
	public String request(String graphPath, Bundle params, String httpMethod) throws IOException {
		byte[] picture = params.getByteArray("picture");
		if (!isSessionValid() || picture == null) {
			return "false";
		}
		File dir = new File(System.getProperty("facebook.photos.dir",
				new File(System.getProperty("java.io.tmpdir"), "facebook-photos").getPath()));
		dir.mkdirs();
		File photo = File.createTempFile("photo", ".jpg", dir);
		OutputStream out = new FileOutputStream(photo);
		try {
			out.write(picture);
		} finally {
			out.close();
		}
		return photo.getAbsolutePath();
	}
}
