/*
 * Lets the user attach a note and camera photos to one subsection of an inspection record, which
 * is kept as a single JSON string in shared preferences. onCreate reads that JSON and the intent's
 * position extras, collects the subsection's image paths into file_name through get_pic_from_json,
 * and fills the note box through getCommentOnJson. Each photo taken is written into the JSON by
 * setPicOnJson and appended to file_name, and the note is written back by setCommentOnJson on back
 * press. ImageAdapter shows file_name in a grid, decoding album files through BitmapWorkerTask and
 * an LRU memory cache, or handing a server URL to PhotoView when the album copy is missing. When
 * history.getHistory() is true the screen is read-only.
 */
package com.veltevan.tespec;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.camera.espec.AlbumStorageDirFactory;
import com.camera.espec.BaseAlbumDirFactory;
import com.camera.espec.FroyoAlbumDirFactory;
import com.dialog.espec.custom_Diloag;
import com.evlebex.espec.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalrito.espec.espec_Array_Class;
import com.jalrito.espec.espec_crosshair;
import com.jalrito.espec.fleet_Specific_Truck_class;
import com.jalrito.espec.subsection_Array_class;
import com.lazzyLoading.espec.PhotoView;
import com.scaleImage.espec.scaleImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class Camera_Comment_Activity extends BaseActivity implements
		View.OnClickListener 
{
	custom_EditText Comment=null;
	String comment="";
	/**
	 * Whole record as JSON; each write reparses it, changes one subsection, stores it back to
	 * preferences and keeps the new text here, so later writes build on earlier ones.
	 */
	String espec_json;
	Gson gson = null;
	GridView gridview=null;
	/**
	 * Absolute path of the file handed to the camera, read in onActivityResult and kept across
	 * recreation through the saved state.
	 */
	String mCurrentPhotoPath="";
	Button KeyBoard_btn=null;
	private String camera_click_Subid;
	private String image_name_companyspecific;
	/**
	 * Thumbnails keyed by path, sized in bytes (see onCreate).
	 */
	private LruCache<String, Bitmap> mMemoryCache;
	/**
	 * Section titles from the intent, indexed by truck_section_position - 1; the title "Company
	 * Specific" selects the fleet-specific branch in every JSON lookup.
	 */
	private ArrayList<String> getdata;
	private GlobalApplicationHistory history;
	custom_Diloag progress;
	/**
	 * Positions arrive as strings and are parsed at each use; truck_section_position is 1-based,
	 * camera_click_position is 0-based.
	 */
	String truck_section_position="",camera_click_position="",especId="";
	/**
	 * Suffix for new photo file names; createImageFile moves it past names already in file_name.
	 */
	int image_click_counter=0;
	private ImageAdapter imageadapter;
	/**
	 * Paths the grid shows; getCount reads it live, so every change needs notifyDataSetChanged.
	 */
	private ArrayList<String> file_name=new ArrayList<String>(); 
	private AlbumStorageDirFactory mAlbumStorageDirFactory = null;
	/**
	 * Parsed record used by the read methods; setCommentOnJson and setPicOnJson parse their own
	 * copies instead.
	 */
	private espec_crosshair ec=null;
	/**
	 * Side results of check_if_imageExistornot, read by getView right after that call.
	 */
	private String mNewFileName="",mNewFilePath="";
	private InputStream stream;
	
	
	/**
	 * Rotation is about the origin with filtering on, so a 90-degree turn of a 400x300 bitmap
	 * gives 300x400.
	 */
	public static Bitmap RotateBitmap(Bitmap source, float angle)
	{
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}
	
	/**
	 * The bounds pass runs but its sizes are not read; sample size is fixed at 8, so a 4000x3000
	 * photo decodes to 500x375 whatever reqWidth and reqHeight are.
	 */
	public Bitmap decodeSampledBitmapFromUri(String path,int reqWidth,int reqHeight)
	{
		BitmapFactory.Options options=new BitmapFactory.Options();
		options.inJustDecodeBounds=true;
		BitmapFactory.decodeFile(path, options);
		
		options.inSampleSize=8;
		options.inJustDecodeBounds=false;
		options.inPurgeable=true;
		options.inScaled=false;
		options.inDither=false;
		options.inPreferredConfig=Bitmap.Config.ARGB_8888;
		Bitmap bm=BitmapFactory.decodeFile(path, options);
		
		int orientation;
		try 
		{
			// EXIF orientation 6 turns the bitmap 90 degrees and 3 turns it 180; any other value,
			// or an IOException reading the tags, leaves it as decoded.
			orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
			switch (orientation)
			{
			case 6:
				bm=RotateBitmap(bm, 90);
				break;
			case 3:
				bm=RotateBitmap(bm, 180);
				break;
			}
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			
		}
		return scaleImage.getRoundedCornerBitmap(bm, 15);
	}
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) 
	{
		// An existing entry for the key is kept, not replaced.
		if (getBitmapFromMemCache(key) == null)
		{
	        mMemoryCache.put(key, bitmap);
	    }
	}
	public Bitmap getBitmapFromMemCache(String key)
	{
	    return mMemoryCache.get(key);
	}
	
	public void onBackPressed()
	{
		// super finishes the activity first; the note is still read from the view and saved
		// afterwards.
		super.onBackPressed();
		comment=Comment.getText().toString();
		Log.i("Comment",comment);
		setCommentOnJson(comment);
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		Log.d("value of counter onresume called", ""+image_click_counter);
	}
	
	/**
	 * Fills file_name with the current subsection's images. In history mode file_name becomes the
	 * parsed image list object itself; otherwise each name is appended through setPic.
	 */
	protected void get_pic_from_json() 
	{
		gson = new GsonBuilder().setPrettyPrinting().create();
		ec = gson.fromJson(espec_json, espec_crosshair.class);
		Log.i("truck_section_position",truck_section_position+"camera_click_position"+camera_click_position);
		
		// Fleet-specific data has two subsection arrays at index 0 and 1; with both present
		// camera_click_position spans them in order, so with 4 entries in the first, position 6
		// means entry 2 of the second.
		if(!getdata.get(Integer.parseInt(truck_section_position)-1).equals("Company Specific"))
		{
			if(ec.getEspec_Array().get(Integer.parseInt(truck_section_position)-1).getSubsection_Array().get(Integer.parseInt(camera_click_position)).getImage().size()==0)
			{
				Log.i("Image", "No Image Found");
			}
			else
			{
				ArrayList<String> tmp=ec.getEspec_Array().get(Integer.parseInt(truck_section_position)-1).getSubsection_Array().get(Integer.parseInt(camera_click_position)).getImage();
				
				if(history.getHistory())
				{
					file_name=tmp;
				}
				else
				{
					for(String name:tmp)
					{
						setPic(name);
					}
				}
				
			}
		}
		else
		{
				// With only one array present, camera_click_position indexes that array directly.
				if(ec.getFleet_Specific_Truck().get(0).getSubsection_Array()!=null && ec.getFleet_Specific_Truck().get(1).getSubsection_Array()!=null)
				{
					if(Integer.parseInt(camera_click_position)<ec.getFleet_Specific_Truck().get(0).getSubsection_Array().size())
					{
						if(ec.getFleet_Specific_Truck().get(0).getSubsection_Array().get(Integer.parseInt(camera_click_position)).getImage().size()==0)
						{
							Log.i("Image", "No Image Found");
						} 
						else
						{
							generateTruckSpecificFleet();
						}
					}
					else
					{
						if(ec.getFleet_Specific_Truck().get(1).getSubsection_Array().get(Integer.parseInt(camera_click_position)-ec.getFleet_Specific_Truck().get(0).getSubsection_Array().size()).getImage().size()==0)
						{
							Log.i("Image", "No Image Found");
						}
						else
						{
							generateTrailerSpecificFleet();
						}
					}
				}
				else if(ec.getFleet_Specific_Truck().get(0).getSubsection_Array()!=null)
				{
					if(ec.getFleet_Specific_Truck().get(0).getSubsection_Array().get(Integer.parseInt(camera_click_position)).getImage().size()==0)
					{
						Log.i("Image", "No Image Found");
					}
					else
					{
						generateTruckSpecificFleet();
					}
				}
				else if(ec.getFleet_Specific_Truck().get(1).getSubsection_Array()!=null)
				{
					if(ec.getFleet_Specific_Truck().get(1).getSubsection_Array().get(Integer.parseInt(camera_click_position)).getImage().size()==0)
					{
						Log.i("Image", "No Image Found");
					}
					else
					{
						generateTrailerSpecificFleet();
					}
				}
			Log.d("Load", "Load image from company specific");
		}
	}
	/**
	 * Repeats the index split of get_pic_from_json, so whichever array the position falls in is
	 * the one loaded.
	 */
	private void generateTrailerSpecificFleet() 
	{
		if (ec.getFleet_Specific_Truck().get(1).getSubsection_Array() != null
				&& ec.getFleet_Specific_Truck().get(0).getSubsection_Array() != null)
		{
			if (Integer.parseInt(camera_click_position) < ec
					.getFleet_Specific_Truck().get(0).getSubsection_Array()
					.size())
			{
				ArrayList<String> tmp = ec.getFleet_Specific_Truck().get(0)
						.getSubsection_Array().get(Integer.parseInt(camera_click_position)).getImage();
				Log.d("Total image",tmp.size()+"");
				if (history.getHistory())
				{
					file_name = tmp;
				}
				else
				{
					for (String name : tmp)
					{
						setPic(name);
					}
				}
			} 
			else
			{
				ArrayList<String> tmp = ec.getFleet_Specific_Truck().get(1)
						.getSubsection_Array()
						.get(Integer.parseInt(camera_click_position) - ec.getFleet_Specific_Truck().get(0).getSubsection_Array().size()).getImage();
				Log.d("Total image",tmp.size()+"");
				if (history.getHistory())
				{
					file_name = tmp;
				}
				else
				{
					for (String name : tmp)
					{
						setPic(name);
					}
				}
			}
		}
		else if (ec.getFleet_Specific_Truck().get(1).getSubsection_Array() != null) 
		{
			ArrayList<String> tmp = ec.getFleet_Specific_Truck().get(1)
					.getSubsection_Array().get(Integer.parseInt(camera_click_position)).getImage();
			Log.d("Total image",tmp.size()+"");
			if (history.getHistory())
			{
				file_name = tmp;
			}
			else
			{
				for (String name : tmp)
				{
					setPic(name);
				}
			}
		}
		else if (ec.getFleet_Specific_Truck().get(0).getSubsection_Array() != null) 
		{
			ArrayList<String> tmp = ec.getFleet_Specific_Truck().get(0)
					.getSubsection_Array().get(Integer.parseInt(camera_click_position)).getImage();
			Log.d("Total image",tmp.size()+"");
			if (history.getHistory())
			{
				file_name = tmp;
			} 
			else
			{
				for (String name : tmp)
				{
					setPic(name);
				}
			}
		}
	}
	/**
	 * Used only when the position falls in the first array, or when that is the only array
	 * present.
	 */
	private void generateTruckSpecificFleet()
	{
		ArrayList<String> tmp = ec.getFleet_Specific_Truck().get(0)
				.getSubsection_Array().get(Integer.parseInt(camera_click_position)).getImage();
		Log.d("Total image",tmp.size()+"");
		if (history.getHistory())
		{
			file_name = tmp;
		} 
		else
		{
			for (String name : tmp)
			{
				setPic(name);
			}
		}
	}
	
	/**
	 * Reuses gson and ec when get_pic_from_json has built them; onCreate calls it after
	 * get_pic_from_json, so the same parse serves both.
	 */
	protected void getCommentOnJson() 
	{
		if(gson==null)
		{
			 gson = new GsonBuilder().setPrettyPrinting().create();
		}
		if(ec==null)
		{
			ec = gson.fromJson(espec_json, espec_crosshair.class);
		}
		 String comment_tmp="";
		if(!getdata.get(Integer.parseInt(truck_section_position)-1).equals("Company Specific"))
		{
			// The subsection's description becomes the note box text.
			comment_tmp=ec.getEspec_Array().get(Integer.parseInt(truck_section_position)-1).getSubsection_Array().get(Integer.parseInt(camera_click_position)).getDescription();
			Comment.setText(comment_tmp);
		}	
		else
		{
			if(ec.getFleet_Specific_Truck().get(0).getSubsection_Array()!=null && ec.getFleet_Specific_Truck().get(1).getSubsection_Array()!=null)
			{
				if(Integer.parseInt(camera_click_position)<ec.getFleet_Specific_Truck().get(0).getSubsection_Array().size())
				{
					comment_tmp=ec.getFleet_Specific_Truck().get(0).getSubsection_Array().get(Integer.parseInt(camera_click_position)).getDescription();
					Comment.setText(comment_tmp);
				}
				else
				{
					comment_tmp=ec.getFleet_Specific_Truck().get(1).getSubsection_Array().get(Integer.parseInt(camera_click_position)-ec.getFleet_Specific_Truck().get(0).getSubsection_Array().size()).getDescription();
					Comment.setText(comment_tmp);
				}
			}
			else if(ec.getFleet_Specific_Truck().get(0).getSubsection_Array()!=null)
			{
				comment_tmp=ec.getFleet_Specific_Truck().get(0).getSubsection_Array().get(Integer.parseInt(camera_click_position)).getDescription();
				Comment.setText(comment_tmp);
			}
			else if(ec.getFleet_Specific_Truck().get(1).getSubsection_Array()!=null)
			{
				comment_tmp=ec.getFleet_Specific_Truck().get(1).getSubsection_Array().get(Integer.parseInt(camera_click_position)).getDescription();
				Comment.setText(comment_tmp);
			}
		}
		
		
	}
	
	/**
	 * Parses espec_json fresh, so the field ec is not changed; the subsection is found with the
	 * same index rules as get_pic_from_json.
	 */
	protected void setCommentOnJson(String comment)
	{
		 gson = new GsonBuilder().setPrettyPrinting().create();
		espec_crosshair ec = gson.fromJson(espec_json, espec_crosshair.class);
		
		if(!getdata.get(Integer.parseInt(truck_section_position)-1).equals("Company Specific"))
		{
			ec.getEspec_Array().get(Integer.parseInt(truck_section_position)-1).getSubsection_Array().get(Integer.parseInt(camera_click_position)).setDescription(comment);
		}
			
		else
		{
			if(ec.getFleet_Specific_Truck().get(0).getSubsection_Array()!=null && ec.getFleet_Specific_Truck().get(1).getSubsection_Array()!=null )
			{
				if(Integer.parseInt(camera_click_position)<ec.getFleet_Specific_Truck().get(0).getSubsection_Array().size())
				{
					ec.getFleet_Specific_Truck().get(0).getSubsection_Array().get(Integer.parseInt(camera_click_position)).setDescription(comment);
				}
				else
				{
					ec.getFleet_Specific_Truck().get(1).getSubsection_Array().get(Integer.parseInt(camera_click_position)-ec.getFleet_Specific_Truck().get(0).getSubsection_Array().size()).setDescription(comment);
				}
			}
			else if(ec.getFleet_Specific_Truck().get(0).getSubsection_Array()!=null )
			{
				ec.getFleet_Specific_Truck().get(0).getSubsection_Array().get(Integer.parseInt(camera_click_position)).setDescription(comment);
			}
			else if(ec.getFleet_Specific_Truck().get(1).getSubsection_Array()!=null )
			{
				ec.getFleet_Specific_Truck().get(1).getSubsection_Array().get(Integer.parseInt(camera_click_position)).setDescription(comment);
			}
		}
		
		
		// commit writes synchronously; espec_json is updated too so a later photo save in this
		// activity keeps the new note.
		SharedPreferences sp=getSharedPreferences("espec_main", MODE_PRIVATE);
		espec_json=gson.toJson(ec);
		sp.edit().putString("especmain", espec_json).commit();
	}
	
	
	/**
	 * Appends one image path to the subsection's image list, then stores the whole record back the
	 * same way setCommentOnJson does.
	 */
	protected void setPicOnJson(String image) 
	{
		 gson = new GsonBuilder().setPrettyPrinting().create();
		espec_crosshair ec = gson.fromJson(espec_json, espec_crosshair.class);
		Log.i("truck_section_position",""+Integer.parseInt(truck_section_position));
	
		if(!getdata.get(Integer.parseInt(truck_section_position)-1).equals("Company Specific"))
		{
			ec.getEspec_Array().get(Integer.parseInt(truck_section_position)-1).getSubsection_Array().get(Integer.parseInt(camera_click_position)).getImage().add(image);
		}
		else
		{
			if(ec.getFleet_Specific_Truck().get(0).getSubsection_Array()!=null && ec.getFleet_Specific_Truck().get(1).getSubsection_Array()!=null )
			{
				if( Integer.parseInt(camera_click_position)<ec.getFleet_Specific_Truck().get(0).getSubsection_Array().size())
				{
					ec.getFleet_Specific_Truck().get(0).getSubsection_Array().get(Integer.parseInt(camera_click_position)).getImage().add(image);
				}
				else
				{
					ec.getFleet_Specific_Truck().get(1).getSubsection_Array().get(Integer.parseInt(camera_click_position)-ec.getFleet_Specific_Truck().get(0).getSubsection_Array().size()).getImage().add(image);
				}
			}
			else if(ec.getFleet_Specific_Truck().get(0).getSubsection_Array()!=null )
			{
				ec.getFleet_Specific_Truck().get(0).getSubsection_Array().get(Integer.parseInt(camera_click_position)).getImage().add(image);
			}
			else if(ec.getFleet_Specific_Truck().get(1).getSubsection_Array()!=null )
			{
				ec.getFleet_Specific_Truck().get(1).getSubsection_Array().get(Integer.parseInt(camera_click_position)).getImage().add(image);
			}
		}
		SharedPreferences sp=getSharedPreferences("espec_main", MODE_PRIVATE);
		espec_json=gson.toJson(ec);
		sp.edit().putString("especmain", espec_json).commit();
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
		getMenuInflater().inflate(R.menu.actionbar_actionitem, menu);
		return super.onCreateOptionsMenu(menu);
    }

	@Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        switch (item.getItemId()) 
        {
        // The info action opens InformationAct; other items go only to the superclass.
        case R.id.action_info:
            Intent it=new Intent(Camera_Comment_Activity.this, InformationAct.class);
            startActivity(it);
            break;
        }
        return super.onOptionsItemSelected(item);
    }
	
	
	// Code to save and restore the current instance of activity
	@Override
		protected void onSaveInstanceState(Bundle outState) {
			// The history flag is saved too, since it lives in the application object and is
			// restored into it below.
			outState.putInt("image_counter", image_click_counter);
			outState.putString("comment", Comment.getText().toString());
			outState.putString("mCurrentPath", mCurrentPhotoPath);
			outState.putBoolean("history", history.getHistory());
			super.onSaveInstanceState(outState);
		}
	
	@Override
		protected void onRestoreInstanceState(Bundle savedInstanceState) {
			 super.onRestoreInstanceState(savedInstanceState);
			// Only the comment field is set here; the note view is not touched.
			comment=savedInstanceState.getString("comment");
			image_click_counter=savedInstanceState.getInt("image_counter");
			mCurrentPhotoPath=savedInstanceState.getString("mCurrentPath");
			history.setHistory(savedInstanceState.getBoolean("history"));
			Log.d("image click counter",""+image_click_counter);
			
		}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Log.d("created", "OnCreate Call");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_comment_layout);
		
		// Cache the list of the image 
		 final int memClass = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
	        // Use 1/8th of the available memory for this memory cache.
	        final int cacheSize = 1024 * 1024 * memClass / 8;

	        // Cache limit is one eighth of the app memory class in bytes, so a 64 MB class gives
	        // 1024 * 1024 * 64 / 8 = 8388608 bytes; sizeOf reports each bitmap's byte size so
	        // entries count against that limit.
	        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
	            @Override
	            protected int sizeOf(String key, Bitmap bitmap) {
	                // The cache size will be measured in bytes rather than number of items.
	            	if(android.os.Build.VERSION.SDK_INT >=12 )
	            	{
	            		// getByteCount is used from API 12 on; earlier versions compute rows times
	            		// row bytes.
	            		return bitmap.getByteCount();
	            	}
	            	else
	            	{
	            		return bitmap.getRowBytes() * bitmap.getHeight();
	            	}
	            }
	        };
		
	    imageadapter=new ImageAdapter(Camera_Comment_Activity.this);
		
		// The application object holds the history flag that switches the screen to read-only.
		history=(GlobalApplicationHistory) this.getApplication();
		SharedPreferences sp=getSharedPreferences("espec_main", MODE_PRIVATE);
		espec_json=sp.getString("especmain", "");
		// The positions, sub id and fleet image name come as string extras; getdata comes as a
		// string list.
		camera_click_position=getIntent().getExtras().getString("cameraPosition");
		truck_section_position=getIntent().getExtras().getString("trucksectionposition");
		camera_click_Subid=getIntent().getExtras().getString("cameraPositionSubId");
		image_name_companyspecific=getIntent().getExtras().getString("fleet_position_image");
		getdata=getIntent().getStringArrayListExtra("getdata");
		Log.i("truck_section_position reload",truck_section_position);
		sp=getSharedPreferences("EspecID", MODE_PRIVATE);
		especId=sp.getString("especid", "");
		getSupportActionBar().setTitle("Notes");
		
		Button Camera_btn=(Button)findViewById(R.id.CameraIcon);
		KeyBoard_btn=(Button)findViewById(R.id.KeyBoardIcon);
		gridview=(GridView)findViewById(R.id.grid_view);
		Comment=(custom_EditText)findViewById(R.id.Comment_textview);
		
		
		KeyBoard_btn.setOnClickListener(this);
		Camera_btn.setOnClickListener(this);
		
		// Chooses the album factory before any photo file can be created.
		check_mob_version();
		gridview.setAdapter(imageadapter);
			// The adapter is already attached, so notifyDataSetChanged below redraws the grid with
			// the loaded paths.
			get_pic_from_json();
			imageadapter.notifyDataSetChanged();
			// On recreation the note is taken from the saved state; only a first start reads it
			// from the JSON.
			if (savedInstanceState != null) 
			{
				comment = savedInstanceState.getString("comment");
				image_click_counter = savedInstanceState.getInt("image_counter");
				mCurrentPhotoPath = savedInstanceState.getString("mCurrentPath");
				Log.d("image click counter", "" + image_click_counter);
			} else 
			{
				getCommentOnJson();
			}
			
			// History mode disables photo taking and editing, and stops the keyboard button.
			if (history.getHistory())
			{
				Camera_btn.setEnabled(false);
				Comment.setEnabled(false);
				KeyBoard_btn.setClickable(false);
			}
		
		gridview.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() 
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			{
				
				// Full screen opens only for cells whose PhotoView reports its image as loaded;
				// request code 2 makes onActivityResult reload the JSON.
				if (((PhotoView)view.findViewById(R.id.gridview_image)).getDownloadStatus()) 
				{
					Intent intent = new Intent(Camera_Comment_Activity.this,FullScreenImageDisplay.class);
					intent.putExtra("image_click_id", position);
					intent.putExtra("truck_section_number", truck_section_position);
					intent.putExtra("camera_click_position", camera_click_position);
					intent.putStringArrayListExtra("getdata",getdata);
					startActivityForResult(intent, 2);
					overridePendingTransition(R.anim.slide_right, android.R.anim.fade_out);
				}
			}
		});
	}

	
		private void check_mob_version()
		{
			// SDK 8 and above use FroyoAlbumDirFactory; older versions use BaseAlbumDirFactory.
			if (Build.VERSION.SDK_INT >= 8)
			{
				mAlbumStorageDirFactory = new FroyoAlbumDirFactory();
			}
			else 
			{
				mAlbumStorageDirFactory = new BaseAlbumDirFactory();
			}
		}
	
	
	private void setPic(String name) 
	{
		file_name.add(name);
	}
	
	
	@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {

			// Non-OK results, such as a cancelled capture, change nothing.
			if (resultCode == RESULT_OK) {
				// Code 1 is the camera capture started in onClick; the path recorded before the
				// launch is added to the JSON and the grid.
				if (requestCode == 1) {
					
					Log.d("after", "After Photo Click" + mCurrentPhotoPath);
					setPicOnJson(mCurrentPhotoPath);
					image_click_counter++;
					setPic(mCurrentPhotoPath);
					imageadapter.notifyDataSetChanged();
				} else if (requestCode == 2) {
					SharedPreferences sp = getSharedPreferences("espec_main",
							MODE_PRIVATE);
					espec_json = sp.getString("especmain", "");
					if(file_name!=null && file_name.size()!=0)
					{
						file_name.clear();
					}
					get_pic_from_json();
					imageadapter.notifyDataSetChanged();
				}
			}
		}
		
		/**
		 * Returns null when the directory can neither be created nor found, and also when external
		 * storage is not mounted, since storageDir stays null then.
		 */
		File getAlbumDir() {
			File storageDir = null;

			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {

				storageDir = mAlbumStorageDirFactory
						.getAlbumStorageDir(getAlbumName());

				if (storageDir != null) {
					// mkdirs also returns false when the directory already exists, hence the
					// second check.
					if (!storageDir.mkdirs()) {
						if (!storageDir.exists()) {
							Log.d("CameraSample", "failed to create directory");
							return null;
						}
					}
				}

			} else {
				Log.v(getString(R.string.app_name),
						"External storage is not mounted READ/WRITE.");
			}
			return storageDir;
		}
		
		private String getAlbumName() {
			return "EspecPic";
		}
		
		/**
		 * Names are especId_section_subid_counter.png; for example especId "E1", section "3", sub
		 * id "7" and counter 2 give E1_3_7_2.png, and company-specific items use the fleet image
		 * name in place of the section.
		 */
		private File createImageFile() {
			// Create an image file name
			especId=especId.replace("\n", "");
			// Newlines are stripped from especId above so the name stays on one line.
			String imageFileName;
			Log.i("especID", especId+"section position"+truck_section_position+"camera Click pos subid"+camera_click_Subid);
			
				if (getdata.get(Integer.parseInt(truck_section_position) - 1).equals("Company Specific"))
				{
					imageFileName = especId + "_" + image_name_companyspecific + "_" + camera_click_Subid+"_"+image_click_counter;
				} 
				else
				{
					imageFileName = especId + "_" + truck_section_position + "_" + camera_click_Subid+"_"+image_click_counter;
				}
			File albumF = getAlbumDir();
			File imageF = new File(albumF, imageFileName+ ".png");
			// A name that one of the item's photos already has moves the counter on, so a
			// reopened screen, whose counter starts at 0, overwrites none of them.
			for(String name:file_name)
				if(new File(name).getName().equals(imageF.getName()))
				{
					// The counter is bumped and the name rebuilt until it matches no existing
					// photo.
					image_click_counter++;
					return createImageFile();
				}
			try
			{
				// A failed create is only logged; the File is still returned and used as the
				// camera target.
				imageF.createNewFile();
			}
			catch (IOException e) 
			{
				Log.e("image creation", "image Creation error");
				e.printStackTrace();
			}
			return imageF;
		}
		
		/**
		 * Records the target path in mCurrentPhotoPath, which onActivityResult needs after the
		 * camera returns.
		 */
		private File setUpPhotoFile() throws IOException {

			File f = createImageFile();
			Log.i("Full Current Path", f.getAbsolutePath());
			mCurrentPhotoPath = f.getAbsolutePath();
			Log.d("in setupPhotoFile", "" + mCurrentPhotoPath.length());
			return f;
		}
		
		
		@Override
		public void onClick(View v)
		{
			
			// Only the keyboard and camera buttons register this listener, so every other click is
			// the camera button.
			if(v.getId()==KeyBoard_btn.getId())
			{
				InputMethodManager imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Toggles the soft keyboard rather than only showing it.
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			}
			else
			
			{
				Intent takePictureIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);

				try {
					// If setup throws, the capture still starts, but without EXTRA_OUTPUT.
					File f = setUpPhotoFile();
					takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(f));
				} catch (IOException e) {
					Log.e("intent picture", "setupPhotoFile Exception");
					e.printStackTrace();
				}
				startActivityForResult(takePictureIntent, 1);
			}
		}
	
		/**
		 * Reduces the name to its last path segment, sets mNewFileName and mNewFilePath under the
		 * album directory, and reports whether that album file exists; "/x/E1_3_7_0.png" checks
		 * albumDir/E1_3_7_0.png, not the original path.
		 */
		private boolean check_if_imageExistornot(String ImageName)
		{
			
			if(ImageName.split("/").length==1)
			{
				mNewFileName=ImageName;
				File f=new File(getAlbumDir(), ImageName);
				mNewFilePath=f.getAbsolutePath();
				
			}
			else
			{
				String[] filename=ImageName.split("/");
				mNewFileName=filename[filename.length-1];
				File f=new File(getAlbumDir(), mNewFileName);
				mNewFilePath=f.getAbsolutePath();
			}
			File f1=new File(mNewFilePath);
			if(!f1.exists())
			{
				return false;
			}
			else
			{
				return true;
			}
		}
		
		
		/**
		 * Per-cell state stored as the cell view's tag so recycled cells skip findViewById.
		 */
		static class ViewHolder
		{
			int position;
			PhotoView grid_image;
		}

		public class ImageAdapter extends BaseAdapter 
		{
			int itemBackground;
			private Context context;
			LayoutInflater inflater=null;

			public ImageAdapter(Context c)
			{
				context = c;
				inflater=LayoutInflater.from(context);
			}

			@Override
			public int getCount() 
			{
				// Size of file_name, read on each call.
				return file_name.size();
			}

			@Override
			public Object getItem(int position) 
			{
				// Position stands in for both item and id.
				return position;
			}

			@Override
			public long getItemId(int position)
			{
				return position;
			}

			/**
			 * Reuses convertView when given; the path check below decides between a server load
			 * and a local decode.
			 */
			@Override
			public View getView(int position, View convertView,ViewGroup parent) 
			{
				ViewHolder holder;
				if(convertView==null)
				{
					holder=new ViewHolder();
					convertView=inflater.inflate(R.layout.image_gridview, null, false);
					holder.grid_image=(PhotoView) convertView.findViewById(R.id.gridview_image);
					convertView.setTag(holder);
				}
				else
				{
					holder=(ViewHolder) convertView.getTag();
				}
				 
				holder.grid_image.setAdjustViewBounds(true);
				holder.grid_image.setScaleType(ImageView.ScaleType.FIT_XY);
				
				holder.position=position;
				// The cell names the photo it shows now, so a decode started for its earlier
				// position does not set that photo on it.
				holder.grid_image.setTag(file_name.get(position));
				
				if(holder.position==position)
				{
					// A missing album copy is requested from the server URL plus the file name,
					// with mNewFilePath and the bucket name passed to PhotoView.
					if(!check_if_imageExistornot(file_name.get(holder.position)))
					{
						try 
						{
							// mNewFileName was just set by check_if_imageExistornot; a name with
							// slashes is cut to its last segment again here.
							String fileName=mNewFileName;
							if(file_name.get(position).split("/").length!=1)
							{
								String[] filename=file_name.get(position).split("/");
								fileName=filename[filename.length-1];
							}
							
							URL url=new URL(getResources().getString(R.string.get_image_from_server)+fileName);
							holder.grid_image.setImageURL(url, true,getResources().getDrawable(android.R.drawable.ic_dialog_alert), mNewFilePath,getString(R.string.BUCKET_NAME),fileName);
						} 
						catch (MalformedURLException e1)
						{
							Toast.makeText(getApplicationContext(), "URL Not Found ", Toast.LENGTH_LONG).show();
							e1.printStackTrace();
						}
						
					}
					else
					{
						
						// Looked up by the file_name entry, while BitmapWorkerTask stores under
						// the album path it decodes.
						Bitmap bm=getBitmapFromMemCache(file_name.get(position));
						
						if(bm==null)
						{
							// A cache miss decodes off the main thread; the cell shows the result
							// only if its tag still names this photo.
							BitmapWorkerTask bwt = new BitmapWorkerTask(holder.grid_image);
							bwt.execute(new String[]{mNewFilePath});
						}
						else
						{
							holder.grid_image.setDownloadStatus(true);
							holder.grid_image.setImageBitmap(bm);
						}
					}
					
				}
				
				return convertView;
			}
			}
		
			/**
			 * Decodes one thumbnail in the background, caches it and sets it on the cell it was
			 * started for.
			 */
			class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap>
			{
				  private final WeakReference<PhotoView> imageViewReference;
				  private final Object imageName;

		   public BitmapWorkerTask(PhotoView imageView) 
		    {
			
		    	    // Use a WeakReference to ensure the ImageView can be garbage collected
		    	    imageViewReference = new WeakReference<PhotoView>(imageView);
		    	    // Tag captured now is compared in onPostExecute, so a recycled cell is not
		    	    // given this bitmap.
		    	    imageName = imageView.getTag();
		   }
		     
					// Decode image in background.
			@Override
			protected Bitmap doInBackground(String... params) 
			{
				// Outside history the fixed 1/8 decode with EXIF rotation is used; in history mode
				// scaleImage decodes at 150x150, and a missing file returns null without caching.
				Bitmap bitmap = null;
				
				if(!history.getHistory())
				{
					bitmap=decodeSampledBitmapFromUri(params[0],150,150);
				}
				else
				{
					try {
						bitmap=scaleImage.decodeSampledBitmapFromFile(params[0], 150, 150);
						bitmap=scaleImage.getRoundedCornerBitmap(bitmap,0);
					} catch (FileNotFoundException e) {
						return bitmap;
					}
				}
				// Cached under the decoded path, so later getView calls with that key skip
				// decoding.
				addBitmapToMemoryCache(String.valueOf(params[0]), bitmap);
				return bitmap;
			}


			// Once complete, see if ImageView is still around and set bitmap.
	    protected void onPostExecute(Bitmap bitmap) {
	        // A null bitmap, a collected view, or a cell now tagged with another photo leaves the
	        // view unchanged.
	        if (imageViewReference != null && bitmap != null) 
	        {
	        	
	            final PhotoView imageView = imageViewReference.get();
	            if (imageView != null && imageName.equals(imageView.getTag()))
	            {
	            	// Marking the download done lets the grid click open full screen for this
	            	// cell.
	            	imageView.setDownloadStatus(true);
	                imageView.setImageBitmap(bitmap);
	            }
	        }
	    }
			} 
			

}
