/*
 * Browses 61 JPEG card images bundled as assets and lets the user save the shown one to external
 * storage or share it by e-mail or through FacebookActivity. imageCounter is the one shared
 * position: restored from preferences in onCreate, moved with wrap-around by previous and next,
 * written back in onPause, and used to build every asset name, file name and extra. currentBitmap
 * holds the decoded image for that position, and save and e-mail re-compress it. The e-mail path
 * writes a temporary file before opening a chooser, and onActivityResult deletes that file when
 * the chooser returns.
 */
package com.mironia.d2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galtario.birthdayfacebook.FacebookActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MainActivity extends Activity implements View.OnClickListener{
	private static final String TAG = "Main";
	private ImageView currentIv;
	private TextView imageNumberTv;
	private Button saveButton,shareButton;
	private Button previousBtn,nextBtn;
	private int imageCounter;
	private SharedPreferences preferences;
	/**
	 * Kept open from onCreate so onPause can store the counter without fetching a new editor.
	 */
	private SharedPreferences.Editor editor;
	/**
	 * Used both for asset names and for the temporary e-mail file name, e.g. "d" + 12 gives d12.
	 */
	private final String imagePrefix = "d";
	/**
	 * Upper end of the 1..MAX_IMAGE range; previous and next wrap at the two ends.
	 */
	public static final int MAX_IMAGE = 61;
	/**
	 * Request code that lets onActivityResult recognise the e-mail chooser's return.
	 */
	private static final int MAIL_RQST= 88;
	/**
	 * Null when the asset for the current counter could not be read, since getBitmapFromAsset
	 * returns null then.
	 */
	private Bitmap currentBitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		preferences = getSharedPreferences(Constants.PREFS_NAME, MODE_PRIVATE);
		editor = preferences.edit();
		 // First launch has no stored entry, so viewing starts at image 1.
		 imageCounter = preferences.getInt(Constants.IMAGE_INDEX, 1);
		initView();
	}

	private void initView() {
		nextBtn = (Button)findViewById(R.id.nextButtonId);
		previousBtn = (Button)findViewById(R.id.previousButtonId);
		saveButton  = (Button)findViewById(R.id.saveButtonId);
		shareButton = (Button)findViewById(R.id.shareButtonId);
		imageNumberTv = (TextView)findViewById(R.id.imageNumberTextViewId);
		currentIv = (ImageView)findViewById(R.id.currentImageViewId);
		nextBtn.setOnClickListener(this);
		previousBtn.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		currentBitmap = getBitmapFromAsset(imageCounter);
		currentIv.setImageBitmap(currentBitmap);
		imageNumberTv.setText(imageCounter+"/"+MAX_IMAGE);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.saveButtonId:
			saveImage();
			break;
		case R.id.shareButtonId:
			showShareDialog();
			break;
		case R.id.previousButtonId:
			showPreviousImage();
			break;
		case R.id.nextButtonId:
			showNextImage();
			break;
		}
	}
	private void showPreviousImage() {
		// At 5 this moves to 4; at 1 the else branch wraps to 61.
		if(imageCounter>1)
		{
			imageCounter--;
			currentBitmap = getBitmapFromAsset(imageCounter);
			currentIv.setImageBitmap(currentBitmap);
			imageNumberTv.setText(imageCounter+"/"+MAX_IMAGE);
		}
		else
		{
			imageCounter = MAX_IMAGE;
			currentBitmap = getBitmapFromAsset(imageCounter);
			currentIv.setImageBitmap(currentBitmap);
			imageNumberTv.setText(imageCounter+"/"+MAX_IMAGE);
		}
	}

	private void showNextImage() {
		// At 60 this moves to 61; at 61 the else branch wraps to 1.
		if(imageCounter<MAX_IMAGE)
		{
			imageCounter++;
			currentBitmap = getBitmapFromAsset(imageCounter);
			currentIv.setImageBitmap(currentBitmap);
			imageNumberTv.setText(imageCounter+"/"+MAX_IMAGE);
		}
		else
		{
			imageCounter = 1;
			currentBitmap = getBitmapFromAsset(imageCounter);
			currentIv.setImageBitmap(currentBitmap);
			imageNumberTv.setText(imageCounter+"/"+MAX_IMAGE);
		}

	}

	/**
	 * Writes the current bitmap under the d1 folder of external storage and registers it with the
	 * media store, showing a toast for each outcome.
	 */
	private void saveImage() {
		String path = Environment.getExternalStorageDirectory().toString();

		File saveDir = new File(path,"/d1");
		// Starts true so an existing folder skips mkdirs and counts as success.
		boolean success = true;
		if(!saveDir.exists())
		{
			success = saveDir.mkdirs();
		}

		if(!success)
		{
			Toast.makeText(this, "Make Directory failed", Toast.LENGTH_LONG).show();
		}
		else
		{
			// The name is "d1" plus the counter: counter 7 gives d17.jpg, counter 17 gives
			// d117.jpg.
			File file = new File(path, "/d1/d1" + imageCounter + ".jpg");
			OutputStream fOut = null;
			try {
				fOut = new FileOutputStream(file);
				// Re-encodes the decoded bitmap at quality 85, so the saved file is not a byte
				// copy of the asset.
				currentBitmap.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
				fOut.flush();
				fOut.close();

				// Runs only after the file is closed, so the media store reads a complete JPEG.
				MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), file.getName(), file.getName());
				Toast.makeText(this, "Saved!", Toast.LENGTH_LONG).show();
			} catch (FileNotFoundException e) {
				Toast.makeText(this, "Failed", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			} catch (IOException e) {
				Toast.makeText(this, "Failed", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Stored on every pause so the next onCreate reopens at the same image.
		editor.putInt(Constants.IMAGE_INDEX, imageCounter);
		editor.commit();
	}
	
	/**
	 * Builds the share dialog; the buttons are looked up after show() and each handler closes the
	 * dialog itself.
	 */
	private void showShareDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.setTitle(getString(R.string.shareVia));
		dialog.setContentView(R.layout.share_dialog);
		dialog.show();
		Button emailBtn = (Button)dialog.findViewById(R.id.dialogEmailButtonId);
		emailBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					 String path = Environment.getExternalStorageDirectory().toString(); //SD card path
					 // Temporary file at the external storage root, e.g. d12.jpg; onActivityResult
					 // rebuilds this same name to delete it.
					 File file = new File(path, imagePrefix + imageCounter + ".jpg");
					 FileOutputStream fOut = new FileOutputStream(file);

					 currentBitmap.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
					 fOut.flush();
					 fOut.close();
					 
					 Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);          
					 emailIntent.setType("image/jpeg");
					 // Points at the same file written above.
					 emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(file));
					 emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,"");
					 emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"Dogs Wallpapers");
					 emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
					 // Started for a result so that returning from the chooser triggers the file
					 // cleanup.
					 startActivityForResult(Intent.createChooser(emailIntent,"Email"), MAIL_RQST);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}catch (IOException e) {
					e.printStackTrace();
				}
				// Runs after both success and a caught write failure, so the dialog always closes.
				dialog.cancel();
			}
		});
		Button facebookBtn = (Button)dialog.findViewById(R.id.dialogShareFacebookButtonId);
		facebookBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				post2FaceBook();
				dialog.cancel();
			}
		});
		Button cancelBtn = (Button)dialog.findViewById(R.id.dialogCancelButtonId);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}
	
	private void post2FaceBook() {
		Intent intent = new Intent(MainActivity.this, FacebookActivity.class);
		// FacebookActivity reads this number in onCreate to pick the same asset; it is started
		// without asking for a result.
		intent.putExtra(Constants.KEY_IMAGE_COUNT, imageCounter);
		startActivity(intent);
	}

	/**
	 * Decodes images/d<index>.jpg from assets; on an IOException it logs the path and returns
	 * null.
	 */
	private Bitmap getBitmapFromAsset(int index) {
        AssetManager assetManager = getAssets();
        InputStream istr = null;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open("images" + "/" +  imagePrefix   + index  + ".jpg");
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
        	Log.d(TAG, "Image Not Found: " + "images" + "/" + imagePrefix + index +  ".jpg");
            e.printStackTrace();
        }
        return bitmap;
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the e-mail chooser uses this request code; other returns leave storage untouched.
		if(requestCode == MAIL_RQST)
		 {
			// remove the temporary copy written for the e-mail attachment
			String path = Environment.getExternalStorageDirectory().toString(); //SD card path
			// Same name as the one written in the e-mail handler, because the counter cannot
			// change while the chooser is in front.
			File file = new File(path, imagePrefix + imageCounter + ".jpg");
			file.delete();
		 }
	}
	
	
	
}
