/*
 * Builds a DJ pad screen. A list of the device's music comes from MediaStore, and each tap on it
 * adds a tile to a draggable grid; a tile plays its song on a background thread when it is tapped.
 * The tile views in dgv, the paths in song, the title/path maps in datalist1 and the flags
 * play0..play8 are kept aligned by grid index across add, rearrange and delete. Action button 1
 * switches between play mode and delete mode through its title text, button 2 stops all playback,
 * and button 3 swaps the grid for the song list. Playback and stop-all both go through
 * MediaPlayerFromSdCard, which records each player in MediaPlayerRegistry.mList so that a later
 * stop pass can release it.
 */
package com.zalririx.dj_player;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.drgablegridview.DraggableGridView;
import com.android.drgablegridview.OnRearrangeListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.zalririx.dj_player.adapter.MediaPlayerRegistry;
import com.zalririx.dj_player.adapter.SongListAdapter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Extends Activity_BaseActivity: it drives that class's header buttons through the setActionbtn
 * title and visibility calls, overrides its setOnActionButton1..3 hooks, and inflates its own
 * layout into getMiddleContent().
 */
public class Activity_DjBox extends Activity_BaseActivity {
/**
 * Holds every music row MediaStore returns, one map per song keyed songTitle, SongId,
 * SongFullPath, AlbumName, AlbumId, ArtistName and Artistid. Song list positions index straight
 * into it.
 */
private ArrayList<HashMap<String, String>> datalist=new ArrayList<HashMap<String,String>>();
/**
 * datalist1 and song belong to this activity, like the grid cells they stand beside.
 */
private ArrayList<HashMap<String, String>> datalist1=new ArrayList<HashMap<String, String>>();
private SongListAdapter songListAdapter; 
protected Handler handler = new Handler();
/**
 * count1 is zeroed at the start of each list tap. count is raised on each allowed Add and, on
 * delete, set to the number of cells left.
 */
private int count1=0,count=0;
/**
 * Only the first nine grid positions have flags. The rearrange handler moves them with their
 * cells, and the stop paths zero all of them.
 */
private int play0=0,play1=0,play2=0,play3=0,play4=0,play5=0,play6=0,play7=0,play8=0;// one flag per grid cell, set while its song is started
DraggableGridView dgv;
private ListView listview;
private RelativeLayout relative;
private LinearLayout linearlist;
private NativeExpressAdView adView1;
private DisplayMetrics metrics;
private InterstitialAd mInterstitialAd;
/**
 * This generator is static, so all instances share it; it supplies the tile background colours in
 * getThumb.
 */
static Random random=new Random();
/**
 * Holds the screen position of the inflated container. It is refreshed on each window focus change
 * and passed to showPopup, and stays null until the first focus change.
 */
Point p;
/**
 * The counter is static, so the automatic popup from Add shows once per process rather than once
 * per activity instance; the menu popup entries do not check it.
 */
private static int popupcount=0;
/**
 * Holds the full paths of the grid's songs, in grid order. The grid click reads a cell's path by
 * its position here.
 */
private ArrayList<String> song=new ArrayList<String>();
private LayoutInflater inflater;
private View viewlayout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    inflater = LayoutInflater.from(this);
		// With a non-null root, inflate attaches the layout to the base activity's middle
		// container and returns that container. Its screen position is read later.
		viewlayout = inflater.inflate(R.layout.dj_layout_djbox,
					getMiddleContent());
		adView1 = findViewById(R.id.adView1);
		adView1.loadAd(new AdRequest.Builder().build());
		//Create the interstitial.
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
		AdRequest adRequest1 = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest1);
		// set the AdListener
		mInterstitialAd.setAdListener(new AdListener() {
		@Override    
		public void onAdLoaded() {
		// The interstitial is shown as soon as loading finishes, so it appears on entering the
		// screen without any user action.
		showInterstitial();    
		}});
		// init must run first, because ForList sets the adapter on the listview that init finds,
		// and the listeners below use dgv and listview.
		init();
		ForList();
		// The action bar is set up only above HONEYCOMB; below that the options menu inflates a
		// different resource.
		if(Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB) {
		getOverflowMenu();
		getActionBar().setHomeButtonEnabled(true);  
		getActionBar().setDisplayHomeAsUpEnabled(true); 
		getActionBar().setDisplayUseLogoEnabled(false); 
		}
		//----------------------------------------------------------------------------------------
		dgv.setOnRearrangeListener(new OnRearrangeListener
		() {
		   @Override
		   public void onRearrange(int oldIndex, int newIndex) {
		     try {
		      // Moves the entry at oldIndex to newIndex in song, datalist1 and the flag list
		      // alike, so all three follow the grid's new order. Example: paths [a,b,c] with
		      // oldIndex 0 and newIndex 2 become [b,c] after the removal, then [b,c,a] after the
		      // insert at 2.
		      String word = song.remove(oldIndex);		    
		     Log.e("word", ""+word);
		     if (oldIndex < newIndex) {
		      song.add(newIndex, word);	    
		     } else {
		      song.add(newIndex, word);
		     }
		     datalist1.add(newIndex, datalist1.remove(oldIndex));
		     // The nine flags are boxed into a list so that the same remove-and-insert move
		     // applies to them; they are then written back field by field.
		     List<Integer> play=new ArrayList<Integer>(Arrays.asList(play0,play1,play2,play3,play4,play5,play6,play7,play8));
		     play.add(newIndex, play.remove(oldIndex));
		     play0=play.get(0);play1=play.get(1);play2=play.get(2);play3=play.get(3);play4=play.get(4);
		     play5=play.get(5);play6=play.get(6);play7=play.get(7);play8=play.get(8);
		    } catch (Exception e) {
		      e.printStackTrace();
		     }
		   }
		  });
		//------------------------------------------------------------------------------------------
		dgv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1,final int position, long arg3)
		{
			// The mode is read from the button title. Exactly "Delete" (any case) means play mode.
			// setOnActionButton1 changes it to "Delete " with a trailing space, which fails this
			// test and routes taps to the delete branch.
			if(getActionbtn1Title().equalsIgnoreCase("Delete"))
		  {
			// Each of positions 0 to 8 has its own flag, and a tap starts that cell's song only
			// while its flag is 0. Repeated taps therefore start no second player until a stop-all
			// or a delete clears the flag. Taps on any other position do nothing.
			if(position==0)
			{
	  		if(play0==0)
	  		{
	  			try
	  			{
				// The player is created and prepared on a new thread so that the blocking prepare
				// stays off the UI thread. An exception from song.get is swallowed and leaves the
				// flag unset.
				MediaPlayerFromSdCard mediaPlayerFromSdCard = new MediaPlayerFromSdCard(
						position, song.get(position));
				new Thread(mediaPlayerFromSdCard).start();	
				play0=play0+1;
	  			}catch(Exception e){}
			}	
			}
			else if(position==1)
			{
	  		if(play1==0)
	  		{
	  			try{
				MediaPlayerFromSdCard mediaPlayerFromSdCard = new MediaPlayerFromSdCard(
						position, song.get(position));
				new Thread(mediaPlayerFromSdCard).start();	
				play1=play1+1;
	  		}catch(Exception e){}
			}	
			}
			else if(position==2)
			{
	  		if(play2==0)
	  		{
	  			try{
				MediaPlayerFromSdCard mediaPlayerFromSdCard = new MediaPlayerFromSdCard(
						position, song.get(position));
				new Thread(mediaPlayerFromSdCard).start();	
				play2=play2+1;
	  		}catch(Exception e){}
			}	
			}
			else if(position==3)
			{
	  		if(play3==0)
	  		{
	  			try{
				MediaPlayerFromSdCard mediaPlayerFromSdCard = new MediaPlayerFromSdCard(
						position, song.get(position));
				new Thread(mediaPlayerFromSdCard).start();	
				play3=play3+1;
	  		}catch(Exception e){}
			}	
			}
			else if(position==4)
			{
	  		if(play4==0)
	  		{
	  			try{
				MediaPlayerFromSdCard mediaPlayerFromSdCard = new MediaPlayerFromSdCard(
						position, song.get(position));
				new Thread(mediaPlayerFromSdCard).start();	
				play4=play4+1;
	  		}catch(Exception e){}
			}	
			}
			else if(position==5)
			{
	  		if(play5==0)
	  		{
	  			try{
				MediaPlayerFromSdCard mediaPlayerFromSdCard = new MediaPlayerFromSdCard(
						position, song.get(position));
				new Thread(mediaPlayerFromSdCard).start();	
				play5=play5+1;
	  		}catch(Exception e){}
			}	
			}
			else if(position==6)
			{
	  		if(play6==0)
	  		{
	  			try{
				MediaPlayerFromSdCard mediaPlayerFromSdCard = new MediaPlayerFromSdCard(
						position, song.get(position));
				new Thread(mediaPlayerFromSdCard).start();	
				play6=play6+1;
	  		}catch(Exception e){}
			}	
			}
			else if(position==7)
			{
	  		if(play7==0)
	  		{
	  			try{
				MediaPlayerFromSdCard mediaPlayerFromSdCard = new MediaPlayerFromSdCard(
						position, song.get(position));
				new Thread(mediaPlayerFromSdCard).start();	
				play7=play7+1;
	  		}catch(Exception e){}
			}	
			}
			else if(position==8)
			{
	  		if(play8==0)
	  		{
	  			try{
				MediaPlayerFromSdCard mediaPlayerFromSdCard = new MediaPlayerFromSdCard(
						position, song.get(position));
				new Thread(mediaPlayerFromSdCard).start();	
				play8=play8+1;
	  		}catch(Exception e){}
			}	
			}
		}
		else
		{
		 try
		 {
			 // Removes the view, its map and its path at the same index so the three stay aligned.
			 // count is taken before the removal, so it equals the number of cells left.
			 dgv.removeViewAt(position);
		 count=datalist1.size()-1;
		 datalist1.remove(position);
		 song.remove(position);
		 // Clears the flag of the removed position so that a cell later shifted into that slot can
		 // be started.
		 if(position==0)
		 	play0=0;
		 else if(position==1)
			 play1=0;
		 else if(position==2)
			 play2=0;
		 else if(position==3)
			 play3=0;
		 else if(position==4)
			 play4=0;
		 else if(position==5)
			 play5=0;	
		 else if(position==6)
			 play6=0;	
		 else if(position==7)
			 play7=0;
		 else if(position==8)
			 play8=0;	
		 Log.e("after remove", count+"");		 
		 	}catch(Exception e)
			{
				e.printStackTrace();
			}
		 }
		}
	});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
		  @Override
		  public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
		  {
			// count1 is zeroed here, so the check below always passes and each list tap adds
			// exactly one tile.
			count1=0;
			// Slides the song list away; the grid container is shown only when the animation ends.
			final Animation translate=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_top_down);
			listview.startAnimation(translate);
			listview.setVisibility(View.GONE);
			linearlist.setVisibility(View.GONE);
			translate.setAnimationListener(new Animation.AnimationListener() {		
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				}		
			@Override
			public void onAnimationEnd(Animation animation)
			{
					relative.setVisibility(View.VISIBLE);
				}
			});
			// Restores the header with its three buttons and the play-mode title and colours. This
			// also leaves delete mode if it was on.
			setHeaderLayoutVisibel(true);
			setActionbtn1Visiblity(true);
			setActionbtn2Visiblity(true);
			setActionbtn3Visiblity(true);
			setActionbtn2Title("Stop All");
			setActionbtn1Title("Delete");
			setActionbtn3Title("Add");
			setBackgroundAction1btn(Color.parseColor("#aad450"));
			dgv.setBackgroundColor(Color.parseColor("#ffffff"));			
			//List view Data Set of Item......................................................................
			final String word=datalist.get(position).get("songTitle");
			if(count1==0)
			{
			ImageView imageview=new ImageView(Activity_DjBox.this);	
			imageview.setImageBitmap(getThumb(word));			
			// The view is appended last, at the same index as the path and map appended below.
			dgv.addView(imageview);
			count1=count1+1;
			}
			//------------------------------------------------------------------------------------------			
				song.add(datalist.get(position).get("SongFullPath"));
				// Only the title and path are copied into datalist1; the other MediaStore fields
				// are not kept for grid cells.
				HashMap<String, String> putdata=new HashMap<String, String>();
				putdata.put("songTitle", word);
				putdata.put("SongFullPath", datalist.get(position).get("SongFullPath"));
				datalist1.add(putdata);
				Log.e("size after add", datalist1.size()+"");
		  }
		});	
	}
	/**
	 * This is called from onAdLoaded; the isLoaded check keeps show from running on an ad that has
	 * not loaded.
	 */
	private void showInterstitial() {
		// Show the ad if it's ready.
		if (mInterstitialAd.isLoaded()) {
		mInterstitialAd.show();
		}			
		}	
	/**
	 * Looks up the grid, the song list and the two containers that are swapped when moving between
	 * grid and list.
	 */
	private void init() {
	dgv=findViewById(R.id.vgv);
	listview=findViewById(R.id.listview);
	relative=findViewById(R.id.relative);
	linearlist=findViewById(R.id.linearlist);
}
	    /**
	     * Records the screen position of the inflated container into p on every focus gain or
	     * loss.
	     */
	    @Override
	    public void onWindowFocusChanged(boolean hasFocus) {
	       int location[] = new int[2];
	       viewlayout.getLocationOnScreen(location);
	       p = new Point();
	       p.x = location[0];
	       p.y = location[1];
	 }
	    /**
	     * The popup fills the display less 20 pixels of width and 50 of height, so a 1080x1920
	     * display gives a 1060x1870 popup, centred on screen.
	     */
	    private void showPopup(final Activity context, Point p)
	    {
	       Display display= getWindowManager().getDefaultDisplay(); 	   
	       int popupWidth1 = display.getWidth()-20;
	       int popupHeight1 = display.getHeight()-50;	   
	       //Inflate the view from a predefined XML layout
	       LinearLayout viewGroup = context.findViewById(R.id.popup);
	       LayoutInflater layoutInflater1 = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
	       // When R.id.popup is found, inflate attaches into it and returns that group; otherwise
	       // it returns the inflated root.
	       View layout1 = layoutInflater1.inflate(R.layout.dj_popup_layout, viewGroup);
	       // Creating the PopupWindow
	       final PopupWindow popup = new PopupWindow(context);
	       popup.setContentView(layout1);
	       popup.setWidth(popupWidth1);
	       popup.setHeight(popupHeight1);
	       // The popup is made focusable so it takes the touch and back events while it is open.
	       popup.setFocusable(true);
	       // Displaying the popup centered on the screen.
	       popup.showAtLocation(layout1, Gravity.CENTER , 0, 0);
	       //Clear the default translucent background
	       popup.setBackgroundDrawable(new BitmapDrawable());       
	       // Close the popup when its layout is clicked.
	       layout1.setOnClickListener(new View.OnClickListener() {	       
	           @Override
	         public void onClick(View v) {
	        		popup.dismiss(); 
	            }
	        }); 
	 } 
		/**
		 * Rebuilds datalist from MediaStore and binds it to listview; it needs init to have run
		 * first.
		 */
		private void ForList() {
			datalist.clear();
			// A projection of "*" returns all columns, and the selection keeps only rows flagged
			// as music.
			String STAR = "*";
			String[] str=new String[]{STAR};
			Uri allaudiosong=android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			String audioselction=MediaStore.Audio.Media.IS_MUSIC+" != 0";
			// managedQuery ties the cursor to the activity lifecycle, so it is not closed here. A
			// null cursor or an empty result leaves datalist empty, and the adapter is still
			// bound.
			Cursor cursor=managedQuery(allaudiosong, str, audioselction, null, null);
			if(cursor!=null)
			{
				if(cursor.moveToFirst())
				{
					do
					{
						HashMap<String, String> song=new HashMap<String, String>();
						int songTitle=cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DISPLAY_NAME);
						int SongId=cursor.getColumnIndex(MediaStore.Audio.Media._ID);
						int SongFullPath=cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
						int AlbumName=cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
						int AlbumId=cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
						int ArtistName=cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
						int Artistid=cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID);
						song.put("songTitle", cursor.getString(songTitle));
						// Numeric columns are turned into strings, so every value in the map is a
						// String.
						song.put("SongId", cursor.getInt(SongId)+"");
						song.put("SongFullPath",cursor.getString(SongFullPath));
						song.put("AlbumName", cursor.getString(AlbumName));
						song.put("AlbumId", cursor.getInt(AlbumId)+"");
						song.put("ArtistName", cursor.getString(ArtistName));
						song.put("Artistid", cursor.getInt(Artistid)+"");
						datalist.add(song);				
					}while(cursor.moveToNext());			
				}
			}
			songListAdapter=new SongListAdapter(this, datalist, metrics);
			listview.setAdapter(songListAdapter);
			listview.setCacheColorHint(Color.TRANSPARENT);
		}
		
		/**
		 * Renders a 150x150 RGB_565 tile with a random dark background and the given text in white
		 * 15-pixel type.
		 */
		private Bitmap getThumb(String str)
		{
			Bitmap b = Bitmap.createBitmap(150, 150, Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(b);
			TextPaint mTextPaint = new TextPaint();
			// Each channel falls in 0 to 127, the lower half of 0 to 255, which keeps the
			// background dark behind the white text.
			canvas.drawColor(Color.rgb(random.nextInt(128), random.nextInt(128), random.nextInt(128))); //random dark background
			mTextPaint.setTextSize(15);
			mTextPaint.setStyle(Paint.Style.FILL);
			mTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			mTextPaint.setColor(Color.WHITE);
			mTextPaint.setTextAlign(Paint.Align.CENTER);
			// The text wraps at the canvas width of 150 pixels, each line centred on the tile.
			StaticLayout mTextLayout = new StaticLayout(str, mTextPaint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 2.0f, 1.0F, false);
			// Moves the origin to x=75, the tile's horizontal centre, and y=50, where the first
			// line starts. With 2.0 line spacing, a long title can run past the bottom edge and is
			// clipped by the bitmap bounds.
			canvas.translate(canvas.getWidth() / 2, 50);
			mTextLayout.draw(canvas);
			canvas.save();
			canvas.restore();
			Log.e("size thumb", datalist1.size()+"");
			return b;
		}
		@Override
		public void onBackPressed()
		{
			// super.onBackPressed() already finishes this activity. In delete mode with cells
			// present, the activity is restarted from its own intent with an empty grid.
			super.onBackPressed();
			// With no cells in the grid, the activity closes with the back transition.
			if(datalist1.size()>0)
			{
				// Play mode closes with the custom transition. The else branch runs in delete
				// mode, whose title carries a trailing space.
				if(getActionbtn1Title().equalsIgnoreCase("Delete"))
				{
				overridePendingTransition(R.anim.translate_backpress_1,R.anim.translate_backpress_2);
				finish();
				}
				else
				{
					startActivity(getIntent());
					 play0=0;play1=0;play2=0;play3=0;play4=0;play5=0;play6=0;play7=0;play8=0;
						finish();
					}
			}
			else
			{
			overridePendingTransition(R.anim.translate_backpress_1,R.anim.translate_backpress_2);
			finish();
			}
		}
@Override
protected void onResume()
{
	super.onResume();			
}
	/**
	 * Toggles delete mode by swapping the title between "Delete" and "Delete ", and recolours the
	 * button and grid to match.
	 */
	@Override
	protected void setOnActionButton1()
	{
		if(getActionbtn1Title().equalsIgnoreCase("Delete"))
		{
			// The trailing space is the only difference between the two mode titles, and every
			// check against "Delete" depends on it.
			setActionbtn1Title("Delete ");
			setBackgroundAction1btn(Color.parseColor("#F29898"));
			dgv.setBackgroundColor(Color.parseColor("#F29898"));	
			// Entering delete mode stops all playback first: calling stopAllSong before start
			// makes run take the stop branch. The flags are zeroed so cells can be started again
			// after leaving the mode. The action value only needs to be non-negative, and the
			// empty path is not read in the stop branch.
			MediaPlayerFromSdCard mediaPlayerFromSdCard = new MediaPlayerFromSdCard(
					datalist1.size(), "");
			mediaPlayerFromSdCard.stopAllSong();
			new Thread(mediaPlayerFromSdCard).start();	
			play0=0;play1=0;play2=0;play3=0;play4=0;play5=0;play6=0;play7=0;play8=0;
		}
		else
		{
			setActionbtn1Title("Delete");
			setBackgroundAction1btn(Color.parseColor("#aad450"));
			dgv.setBackgroundColor(Color.parseColor("#ffffff"));
		}
	}
	/**
	 * Runs the same stop pass as entering delete mode, without changing the mode.
	 */
	@Override
	protected void setOnActionButton2()
	{
	MediaPlayerFromSdCard mediaPlayerFromSdCard = new MediaPlayerFromSdCard(
			datalist1.size(), "");
	mediaPlayerFromSdCard.stopAllSong();
	new Thread(mediaPlayerFromSdCard).start();	
	play0=0;play1=0;play2=0;play3=0;play4=0;play5=0;play6=0;play7=0;play8=0;
	}
	/**
	 * Shows the song list in place of the grid when there is room for another cell.
	 */
	@Override
	protected void setOnActionButton3()
	{
		// Above HONEYCOMB the popup is posted 100 ms later, and only while popupcount is 0.
		if(Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB)
		{
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
			@Override
			public void run() 
			{ 
				if(popupcount==0)
				{
					showPopup(Activity_DjBox.this,p);
					popupcount++;
				}
		}
		}, 100);			
		}
		Log.e("size in add", ""+datalist1.size());
		// The cap depends on API level: up to 8 cells on GINGERBREAD_MR1 and below, and 9 above.
		// Example: with 8 cells on a newer device, 8<9 opens the list and the pick makes 9 cells;
		// the next Add finds 9<9 false and shows the toast.
		if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.GINGERBREAD_MR1)
		{
			if(datalist1.size()<8) 
			{
				count=count+1;
				// The header is hidden while the list is up; the list tap shows it again.
				setHeaderLayoutVisibel(false);
				final Animation translate=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_top_down);
				relative.startAnimation(translate);
				// The grid container is hidden at once, and the list appears when the animation
				// ends.
				relative.setVisibility(View.GONE);
				translate.setAnimationListener(new Animation.AnimationListener() {			
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}			
				@Override
				public void onAnimationEnd(Animation animation)
				{
					linearlist.setVisibility(View.VISIBLE);
					listview.setVisibility(View.VISIBLE);
				}
			});
				Log.e("after add", ""+count);
			}
			else
		  {
			Log.e("15", count+"");
			// Styles the toast with a black background, white 14-point text and padding, centred
			// with a 50,50 offset.
			Toast toast=Toast.makeText(getApplicationContext(), "You Can Add Only 8 Box", Toast.LENGTH_SHORT);
		     toast.setGravity(Gravity.CENTER, 50,50);
		     toast.getView().setPadding(10, 10, 10, 10);
		     toast.getView().setBackgroundColor(Color.BLACK);
		     TextView tex = toast.getView().findViewById(android.R.id.message);
		     tex.setTextColor(Color.WHITE);
		     tex.setTextSize(14);
		     toast.show();		
		  }
		}
		else
		{
			if(datalist1.size()<9) 
			{
				count=count+1;
				setHeaderLayoutVisibel(false);
				final Animation translate=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_top_down);
				relative.startAnimation(translate);
				relative.setVisibility(View.GONE);
				translate.setAnimationListener(new Animation.AnimationListener() {			
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}			
				@Override
				public void onAnimationEnd(Animation animation)
				{
					linearlist.setVisibility(View.VISIBLE);
					listview.setVisibility(View.VISIBLE);
				}
			});
				Log.e("after add", ""+count);
			}
			else
		  {
			Toast toast=Toast.makeText(this, "You Can Add Only 15 Box", Toast.LENGTH_SHORT);
		     toast.setGravity(Gravity.CENTER, 50,50);
		     toast.getView().setPadding(10, 10, 10, 10);
		     toast.getView().setBackgroundColor(Color.BLACK);
		     TextView tex = toast.getView().findViewById(android.R.id.message);
		     tex.setTextColor(Color.WHITE);
		     tex.setTextSize(14);
		     toast.show();		
		  }
		}
		}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
	
			if(Build.VERSION.SDK_INT <=Build.VERSION_CODES.HONEYCOMB)
			{
				getMenuInflater().inflate(R.menu.menu, menu);
			}
			else
			{
				getMenuInflater().inflate(R.menu.djbox, menu);	
				// getItem(4) needs the djbox menu to hold at least five items; it hides the fifth.
				MenuItem item=menu.getItem(4);
				item.setVisible(false);
			}
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	
		// Every branch, and any unmatched item, returns true.
		switch (item.getItemId())
		{
			case android.R.id.home:
				finish();
				overridePendingTransition(R.anim.translate_backpress_1,R.anim.translate_backpress_2);
			break;
			case R.id.action_exit:
				// Brings the home screen to the front without finishing this activity.
				Intent i1 = new Intent(Intent.ACTION_MAIN);
				i1.addCategory(Intent.CATEGORY_HOME);
				i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i1);
				overridePendingTransition(0,R.anim.translate_top_down);
			break;
			// The popup is posted 100 ms later; unlike Add, this path does not check popupcount.
			case R.id.action_popup:
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
				@Override
				public void run() 
				{ 
						showPopup(Activity_DjBox.this,p); 
			}
			}, 100);			
			break;
			case R.id.action_mediaplayer:
				// Leaving for another screen finishes this activity; no stop pass runs here.
				startActivity(new Intent(Activity_DjBox.this, Activity_MediaPlayerLibrary.class));
				overridePendingTransition(0,R.anim.translate_top_down);
				finish();
		    break;
			case R.id.action_player:
			startActivity(new Intent(Activity_DjBox.this, Activity_Player.class));
			overridePendingTransition(0,R.anim.translate_top_down);
			finish();
			break;
			case R.id.action_menu_exit:
				Intent i = new Intent(Intent.ACTION_MAIN);
				i.addCategory(Intent.CATEGORY_HOME);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				overridePendingTransition(0,R.anim.translate_top_down);
			break;
			case R.id.action_menu_popup:
				Handler handler1 = new Handler();
				handler1.postDelayed(new Runnable() {
				@Override
				public void run() 
				{ 
					try {
						showPopup(Activity_DjBox.this,p);
					} catch (Exception e) {
						e.printStackTrace();
					} 
			}
			}, 100);			
			break;
		}
		return true;
	}
	
	/**
	 * Sets the action bar colour, then uses reflection to set ViewConfiguration's private static
	 * sHasPermanentMenuKey to false. Where the field is absent, getDeclaredField throws
	 * NoSuchFieldException rather than returning null; that and any other failure is printed and
	 * ignored.
	 */
	private void getOverflowMenu()
	{
		try
		{
		      getActionBar().setBackgroundDrawable(new ColorDrawable(0xffa3a890));   
		      // Force the overflow menu even on devices with a hardware menu key
		      ViewConfiguration config = ViewConfiguration.get(this);
		      Field menuKeyField = ViewConfiguration.class
		              .getDeclaredField("sHasPermanentMenuKey");
		      if(menuKeyField != null) {
		          menuKeyField.setAccessible(true);
		          // The field is static, so setBoolean ignores the config argument and the change
		          // holds for the whole process.
		          menuKeyField.setBoolean(config, false);
		      }
		   } catch (Exception e) {
		      e.printStackTrace();
		  }
		
	}
	/**
	 * Runnable that either starts one song or, if stopAllSong was called before the thread starts,
	 * stops and releases the players tracked in MediaPlayerRegistry.mList and empties it. action
	 * is only tested for being non-negative.
	 */
	class MediaPlayerFromSdCard implements Runnable{

		/**
		 * Each instance runs once, so this starts null and run creates a fresh player every time.
		 */
		private MediaPlayer mediaPlayerNew;
		private int action;
		private String songPath;
		/**
		 * stopAllSong sets this before the thread starts; run reads it and clears it in the stop
		 * branch.
		 */
		private boolean stopFlag = false;
		public MediaPlayerFromSdCard(int action,String str)
		{
			this.songPath = str;
			this.action = action;
		}

		public void stopAllSong()
		{
			stopFlag = true;
		}
		@Override
		public void run() {
			if (!stopFlag) 
			{
				if (action >= 0) {
					try {

						Log.e("", " ");
						// The new player is registered before setDataSource, so even one whose
						// path fails stays in the registry for the next stop pass to release.
						if ((mediaPlayerNew == null)) {
							Log.e("", "  + 1");
							mediaPlayerNew = new MediaPlayer();
							MediaPlayerRegistry.mList.add(mediaPlayerNew);
						}

						// A new player is never playing, so the else branch runs: setDataSource,
						// then a blocking prepare on this worker thread, then start.
						if (mediaPlayerNew.isPlaying()) {
							Log.e("", "  + 2");
							mediaPlayerNew.reset();

						} else {
							try {
								Log.e("", "  song path : " + songPath);
								// A failed setDataSource is only printed; prepare then throws
								// IllegalStateException, which is caught below, and nothing plays.
								mediaPlayerNew.setDataSource(songPath);
							} catch (Exception e) {
								e.printStackTrace();
							}
							mediaPlayerNew.prepare();
							mediaPlayerNew.start();

						}

						mediaPlayerNew.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

							@Override
							public void onPrepared(MediaPlayer mp) {
								mp.start();
							}
						});
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			} else 
			{
				// The flag is cleared first so the instance would take the play path if it were
				// run again.
				stopFlag = false;
				// taps add from their own threads, so the stop holds the list until it is empty
				synchronized (MediaPlayerRegistry.mList)
				{
				try 
				{
					// Stop every playing player, release every player and empty the registry
					for(MediaPlayer mp : MediaPlayerRegistry.mList)
					{
						if(mp!=null) 
						{
						if(mp.isPlaying()) 
						{
							mp.stop();
						}
						mp.release();
						}
					}
					// Any exception in the loop is swallowed and skips the clearing, leaving the
					// registry as the loop left it.
					MediaPlayerRegistry.mList.clear();
					
				} catch (Exception e) {
					
				}
				}

			}
		}

	}
	}
