/*
 * Shows one stored photo full screen and lets the user delete it. onCreate reads a section number,
 * subsection position and image index from the launching intent, and getImageName parses the JSON
 * tree saved under "especmain" to find the stored file name. getPicture resolves that name inside
 * the album directory, records the path in Final_image_name_for_rotate and remove_img_name, and
 * decodes a downsampled bitmap, which onCreate then rotates by its EXIF orientation. The delete
 * action removes the same entry from the parsed tree held in ec, writes the JSON back, deletes the
 * file and returns RESULT_OK. check_mob_version must run before getPicture, because getAlbumDir
 * dereferences the factory it sets.
 */
package com.veltevan.tespec;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.Toast;

import com.camera.espec.AlbumStorageDirFactory;
import com.camera.espec.BaseAlbumDirFactory;
import com.camera.espec.FroyoAlbumDirFactory;
import com.evlebex.espec.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalrito.espec.espec_crosshair;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class FullScreenImageDisplay extends BaseActivity{

	private ImageView full_screen_image;
	espec_crosshair ec;
	String truck_section_number, camera_click_position;
	int image_click_id;
	ArrayList<String> getData = null;
	Gson gson = null;
	String espec_main = "", Final_image_name_for_rotate = "";
	private GlobalApplicationHistory historyApps;
	private String remove_img_name;
	private SharedPreferences sp;

	/**
	 * Returns a new bitmap rotated by the angle in degrees; createBitmap sizes the output to the
	 * rotated bounds, so turning an 800x600 bitmap by 90 gives 600x800, and filtering is on to
	 * smooth the resampling.
	 */
	public static Bitmap RotateBitmap(Bitmap source, float angle) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
				source.getHeight(), matrix, true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_full_screen_image_display);
		gson = new GsonBuilder().setPrettyPrinting().create();
		// The whole tree lives as one JSON string under key "especmain" in this private
		// preferences file.
		sp = getSharedPreferences("espec_main", Context.MODE_PRIVATE);
		espec_main = sp.getString("especmain", "");
		// Has to come before getPicture, since getAlbumDir calls through mAlbumStorageDirFactory.
		check_mob_version();
		// truck_section_number is 1-based and is turned into a list index by getImageName;
		// camera_click_position and image_click_id are 0-based indexes.
		truck_section_number = getIntent().getExtras().getString(
				"truck_section_number");
		camera_click_position = getIntent().getExtras().getString(
				"camera_click_position");
		image_click_id = getIntent().getExtras().getInt("image_click_id");
		getData = getIntent().getExtras().getStringArrayList("getdata");
		full_screen_image = (ImageView) findViewById(R.id.full_screen_image_from_gridview);
		// Besides returning the name, this fills ec, which the delete action later edits and
		// saves.
		String file_name = getImageName();
		// Sets Final_image_name_for_rotate as a side effect, which the EXIF read below depends on;
		// returns null when the file is not on disk.
		Bitmap bm = getPicture(file_name);
		// Fetching Exif orientation value
		ExifInterface exif;
		try {
			exif = new ExifInterface(Final_image_name_for_rotate);
			// A missing tag reads as ORIENTATION_NORMAL. Only 90, 180 and 270 are corrected;
			// mirrored values fall to default and show as decoded.
			int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Rotating Bitmap
			switch (rotation) {
			case ExifInterface.ORIENTATION_ROTATE_180:
				bm = RotateBitmap(bm, 180);
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				bm = RotateBitmap(bm, 90);
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				bm = RotateBitmap(bm, 270);
				break;
			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// FIT_CENTER scales the whole bitmap into the view and keeps its aspect ratio, so the
		// photo is never cropped.
		full_screen_image.setScaleType(ScaleType.FIT_CENTER);
		full_screen_image.setImageBitmap(bm);
		// Kept in a field for onSaveInstanceState, onRestoreInstanceState and the delete action.
		historyApps = ((GlobalApplicationHistory) getApplicationContext());

	}

	/**
	 * Expects outWidth and outHeight from a bounds-only decode; returns 1 when both fit, otherwise
	 * the smaller rounded ratio, so a 4000x3000 image against a 1000x1000 request gives
	 * round(3000/1000)=3 and round(4000/1000)=4, and returns 3.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) { // original sizes nd
														// required size..
			// Calculate ratios of height and width to requested height and
			// width
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			// Choose the smallest ratio as inSampleSize value, this will
			// guarantee a final image with both dimensions larger than or equal
			// to the requested height and width.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * Throws NumberFormatException if either intent string is not numeric, and returns "" when the
	 * "Company Specific" branch finds neither fleet list.
	 */
	public String getImageName() {
		String image_name = "";
		int truck_section = Integer.parseInt(truck_section_number);
		truck_section = truck_section - 1;
		int camear_click_position = Integer.parseInt(camera_click_position);
		// Parsed afresh on each call, replacing any earlier tree in ec.
		ec = gson.fromJson(espec_main, espec_crosshair.class);
		// getData holds one label per section; only the "Company Specific" label sends the lookup
		// to Fleet_Specific_Truck instead of Espec_Array.
		if (getData.get(truck_section).equals("Company Specific") == false) {
			image_name = ec
					.getEspec_Array().get(truck_section).getSubsection_Array()
					.get(camear_click_position).getImage().get(image_click_id);
		} else {
			// Fleet entries 0 and 1 are read as one list laid end to end when both have
			// subsections.
			if (ec.getFleet_Specific_Truck()
					.get(0).getSubsection_Array() != null
					&& ec
							.getFleet_Specific_Truck().get(1)
							.getSubsection_Array() != null) {

				if (camear_click_position < ec
						.getFleet_Specific_Truck().get(0)
						.getSubsection_Array().size()) {
					image_name = ec
							.getFleet_Specific_Truck().get(0)
							.getSubsection_Array().get(camear_click_position)
							.getImage().get(image_click_id);
				} else {
					// Positions past list 0 are shifted into list 1: with 3 subsections in list 0,
					// position 4 picks index 1 of list 1.
					image_name = ec
							.getFleet_Specific_Truck()
							.get(1)
							.getSubsection_Array()
							.get(camear_click_position
									- ec
											.getFleet_Specific_Truck().get(0)
											.getSubsection_Array().size())
							.getImage().get(image_click_id);
				}

			} else if (ec
					.getFleet_Specific_Truck().get(0).getSubsection_Array() != null) {
				// With only one fleet list present, the position indexes that list directly with
				// no offset.
				image_name = ec
						.getFleet_Specific_Truck().get(0)
						.getSubsection_Array().get(camear_click_position)
						.getImage().get(image_click_id);
			} else if (ec
					.getFleet_Specific_Truck().get(1).getSubsection_Array() != null) {
				image_name = ec
						.getFleet_Specific_Truck().get(1)
						.getSubsection_Array().get(camear_click_position)
						.getImage().get(image_click_id);
			}
		}
		return image_name;
	}

	/**
	 * Null until check_mob_version picks the factory.
	 */
	private AlbumStorageDirFactory mAlbumStorageDirFactory = null;

	/**
	 * Only the last path segment of the stored name is kept, so "a/b/x.jpg" and "x.jpg" both
	 * resolve to x.jpg inside the album directory.
	 */
	public Bitmap getPicture(String image_name) {
		Bitmap getImage = null;
		File albumF = getAlbumDir();
		String file_name_adjust = "";
		if (image_name.split("/").length == 1) {
			Log.d("image name for full screen", image_name);
			File imageF = new File(albumF, image_name);
			file_name_adjust = imageF.getAbsolutePath();
			Final_image_name_for_rotate = file_name_adjust;
			setRemove_img_name(file_name_adjust);
		} else {
			String[] filename = image_name.split("/");
			int img_array_length = filename.length;
			file_name_adjust = new File(albumF, filename[img_array_length - 1])
					.getAbsolutePath();
			Final_image_name_for_rotate = file_name_adjust;
			setRemove_img_name(file_name_adjust);

		}
		// For a missing file the rotate path is cleared and null is returned, but remove_img_name
		// still holds the resolved path.
		if (new File(file_name_adjust).exists() == false) {
			Final_image_name_for_rotate = "";
			Log.d("image not found", file_name_adjust);
			Toast.makeText(FullScreenImageDisplay.this,
					"Image Are Removed From Memmory", Toast.LENGTH_LONG).show();
		} else {
			DisplayMetrics d = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(d);
			BitmapFactory.Options bmOptions = new BitmapFactory.Options();
			bmOptions.inJustDecodeBounds = false;
			// A fixed sample size of 8 keeps every eighth pixel in each direction, so a 4000x3000
			// photo decodes to 500x375, one sixty-fourth of the pixels.
			int scaleFactor = 8;

			// Decode the image file into a Bitmap sized to fill the view
			bmOptions.inSampleSize = scaleFactor;
			bmOptions.inPurgeable = true;
			bmOptions.inScaled = true;
			bmOptions.inDither = true;
			// ARGB_8888 uses 4 bytes per pixel, so that 500x375 bitmap takes 750,000 bytes.
			bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

			getImage = BitmapFactory.decodeFile(file_name_adjust, bmOptions);
		}
		return getImage;
	}

	/**
	 * Returns null when external storage is not mounted or the directory can neither be made nor
	 * found.
	 */
	private File getAlbumDir() {
		File storageDir = null;

		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {

			storageDir = mAlbumStorageDirFactory.getAlbumStorageDir(getAlbumName());
			if (storageDir != null) {
				// mkdirs also returns false when the directory already exists, so exists() tells
				// that case apart from a real failure.
				if (! storageDir.mkdirs()) {
					if (! storageDir.exists()){
						Log.d("CameraSample", "failed to create directory");
						return null;
					}
				}
			}

		} else {
			Log.v(getString(R.string.app_name), "External storage is not mounted READ/WRITE.");
		}

		return storageDir;
	}

	/**
	 * API level 8 and above get FroyoAlbumDirFactory; older levels fall back to
	 * BaseAlbumDirFactory.
	 */
	private void check_mob_version() {
		if(Build.VERSION.SDK_INT >= 8)
			mAlbumStorageDirFactory = new FroyoAlbumDirFactory();
		else
			mAlbumStorageDirFactory = new BaseAlbumDirFactory();
	}
	private String getAlbumName() {
		return "EspecPic";
	}

	public String getRemove_img_name() {
		return remove_img_name;
	}

	public void setRemove_img_name(String remove_img_name) {
		this.remove_img_name = remove_img_name;
	}

	/**
	 * Saves the process-wide history flag so onRestoreInstanceState can put it back after the
	 * activity is recreated.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("history", historyApps.getHistory());
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.actionbar_actionitem, menu);
		// On this screen only delete is offered; the info item is hidden.
		menu.findItem(R.id.action_delete).setVisible(true);
		menu.findItem(R.id.action_info).setVisible(false);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_delete:
			
			// Deleting is allowed only while the global history flag is false; otherwise it just
			// logs and the screen stays open.
			if (historyApps.getHistory() == false) {
				// These index steps mirror getImageName branch for branch, so the entry removed is
				// the one displayed.
				int truck_section = Integer.parseInt(truck_section_number);
				truck_section = truck_section - 1;
				int camear_click_position = Integer
						.parseInt(camera_click_position);
				if (getData.get(truck_section).equals("Company Specific") == false) {
					ec
							.getEspec_Array().get(truck_section)
							.getSubsection_Array().get(camear_click_position)
							.getImage().remove(image_click_id);
				} else {

					if (ec.getFleet_Specific_Truck()
							.get(0).getSubsection_Array() != null
							&& ec
									.getFleet_Specific_Truck().get(1)
									.getSubsection_Array() != null) {
						if (camear_click_position < ec
								.getFleet_Specific_Truck().get(0)
								.getSubsection_Array().size()) {
							ec
									.getFleet_Specific_Truck().get(0)
									.getSubsection_Array().get(camear_click_position)
									.getImage().remove(image_click_id);
						} else {
							ec
									.getFleet_Specific_Truck().get(1)
									.getSubsection_Array().get(camear_click_position
											- ec
													.getFleet_Specific_Truck().get(0)
													.getSubsection_Array().size())
									.getImage().remove(image_click_id);
						}
					} else if (ec
							.getFleet_Specific_Truck().get(0).getSubsection_Array() != null) {
						ec
								.getFleet_Specific_Truck().get(0)
								.getSubsection_Array().get(camear_click_position)
								.getImage().remove(image_click_id);
					} else if (ec
							.getFleet_Specific_Truck().get(1).getSubsection_Array() != null) {
						ec
								.getFleet_Specific_Truck().get(1)
								.getSubsection_Array().get(camear_click_position)
								.getImage().remove(image_click_id);
					}
				}
				// commit writes synchronously, so the edited tree is stored before the file goes
				// and the activity finishes.
				sp.edit().putString("especmain", gson.toJson(ec)).commit();
				// delete() returns false rather than throwing when the file is absent, and that
				// result is only logged.
				File file_delete = new File(getRemove_img_name());
				Log.d("image for delete", "deleted image:-  "+file_delete.delete());
				// The launching intent is reused as the result, with the removed index under
				// "camera_click" for the caller.
				Intent intent = getIntent();
				intent.putExtra("camera_click", image_click_id);
				setResult(RESULT_OK, intent);
				finish();
			}else{
				Log.e("delete image", "image can not deleted");
			}
			
			
			break;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		historyApps.setHistory(savedInstanceState.getBoolean("history"));
	}

}
