/*
 * Settings screen for a live wallpaper: it hosts a GL preview view behind a scrolling panel of
 * controls, binds those controls to the renderer's settings object r.s, and writes changes back
 * through a background save task. The renderer registers itself through registerRenderer. On each
 * resume, initControls rebinds the views, locks or unlocks paid settings by moving the free
 * controls into their own section, and starts a chain of tasks that fetches a promo list and then
 * its button images. Android runtime permission requests wait in a list of callbacks keyed by
 * request code. Image download, resizing and saving helpers post their UI updates through the
 * shared handler.
 */
package com.fenrovo.gl20.wallpaper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrovo.gl20.GL20Renderer;
import com.fenrovo.gl20.Image;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zenmevia.game.Callback;
import com.zenmevia.game.CallbackRequest;
import com.zenmevia.game.Util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Touches on the scroll view reach onTouch through this listener and are copied to the GL view.
 */
public class WallpaperActivity extends Activity implements OnTouchListener{
	/**
	 * Request code for the gallery pick; onActivityResult only acts on this code, and only with
	 * RESULT_OK.
	 */
	public static final int SELECT_IMAGE = 10001;

	public boolean showMoreWallpapers = true;
	/**
	 * Set by registerRenderer; its settings object s backs every control, so most methods need it
	 * to be non-null.
	 */
	public WallpaperRenderer r;
	public WallpaperView glview;
	public Class<? extends GL20Renderer> rendererClass;
	public boolean billingSupported;
	public String serviceName;
	public String fullVersionURL;
	public Handler handler;
	public int width;
	public int height;
	public TextView txtInfo;
	public ProgressBar pbInfo;
	public float density;
	public Button btnImagePath;
	/**
	 * Permission requests awaiting a result, each matched back by its unique request code and
	 * removed once answered.
	 */
	public ArrayList<CallbackRequest> callbacks = new ArrayList<CallbackRequest>();
	
	public CheckBox cbTrueColor;
	public SeekBar sbWallpaperPerformance;
	public SeekBar sbScrollSpeed;
	public SeekBar sbScrollDelay;
	public Spinner spnScrollType;
	public Button btnWallpaperSettings;
	/**
	 * Set just before the live wallpaper chooser opens, so onResume can close this screen when the
	 * user returns with this wallpaper active.
	 */
	public boolean leftForWallpaperSelection;

	public Bitmap promoBmpLeft;
	public Bitmap promoBmpRight;

	public Button btnPromo;
	public Button btnMoreWallpapers;
	public Button btnSetWallpaper;
	public TextView txtWallpaperPerformance;
	public TextView txtScrollSpeed;
	public TextView txtScrollType;
	public TextView txtScrollDelay;
	public int type;
	public LinearLayout llInfo;
	public LinearLayout llWallpaperSettings;
	public TextView txtImagePathDescription;
	/**
	 * Uptime at the last setValues call; the scroll type spinner ignores selections made within
	 * 600 ms of it.
	 */
	public long activityStartTime;
	public LinearLayout llFreeSettings;
	public Button btnUnlockSettings;
	public LinearLayout llMainLayout;
	public TextView txtFreeSettings;
	public TextView txtPremiumSettings;
	/**
	 * Resolved view ids of the controls usable without unlocking; null until first needed.
	 */
	public int[] freeControls;
	public String promoUrl;
	public String promoText;
	
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("wallpaper", "onCreate()");

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		width = getWindow().getAttributes().width;
		height = getWindow().getAttributes().height;

		setContentView(R.layout.main);
		
		density = getResources().getDisplayMetrics().density;
		glview = (WallpaperView) findViewById(R.id.glview);
		// Saved settings are loaded here only to pick the color depth, which has to be configured
		// before glview.init sets up the view.
		WallpaperSettings settings = new WallpaperSettings(this);
		settings.load();
		setEGLConfig(settings.trueColor);
		glview.init(this);
		handler = new Handler();
		View scrollView = findViewById(R.id.scrollView);
		scrollView.setOnTouchListener(this);
		track("Settings Screen", "Start");
	}

	public void registerRenderer(WallpaperRenderer renderer) {
		// Until this runs r is null, which is why onResume checks it before touching the controls.
		this.r = renderer;
	}

	// resolves the comma separated id names in R.string.freeControls
	public int[] getFreeControls() {
		String freeControlsString = getResources().getString(R.string.freeControls);
		String[] freeControlsStrings = freeControlsString.split(",");
		// Names are not trimmed, so spaces around the commas become part of the looked-up name; an
		// unknown name resolves to 0.
		int[] ret = new int[freeControlsStrings.length];
		for(int i=0; i<freeControlsStrings.length; i++) {
			ret[i] = getResources().getIdentifier(freeControlsStrings[i], "id", getPackageName());
		}
		return ret;
	}	
	
	/**
	 * Walks the layout tree: free groups and free leaf views are collected for moving, other
	 * groups are searched recursively, and other leaf views are disabled, except plain buttons. A
	 * Spinner is a ViewGroup but is handled as a single leaf, so its internals are not searched.
	 */
	public void moveFreeControls(ViewGroup layout) {
		int moved = 0;
		ArrayList<View> toRemove = new ArrayList<View>();

		if(freeControls == null)
			freeControls = getFreeControls();
		
		int childs = layout.getChildCount();
		for(int i = 0; i<childs; i++) {
			View child = layout.getChildAt(i);
			if(child == null)
				continue;
			if(child instanceof ViewGroup && !(child instanceof Spinner)) {
				if(isFree(child))
					toRemove.add(child);
				else
					moveFreeControls((ViewGroup)child);
			} else {
				if(child instanceof Spinner) {
					Log.d("fireworks", "spinner!");
				}
				if(isFree(child)) {
					toRemove.add(child);
					moved++;
				} else {
					// CheckBox is a Button subclass, so the extra test keeps checkboxes in the
					// disabled set while plain buttons stay clickable.
					if(child instanceof Button && !(child instanceof CheckBox) )
						continue;
					child.setEnabled(false);
				}
			}
		}
		
		// Views are moved only after the loop, because removing them while indexing the children
		// would shift the remaining indices.
		for(View v : toRemove) {
			((ViewGroup)v.getParent()).removeView(v);
			llFreeSettings.addView(v);
		}
		
		// Only free leaf views are counted; a free group that was moved does not by itself show
		// the two section headers.
		if(moved > 0) {
			txtFreeSettings.setVisibility(View.VISIBLE);
			txtPremiumSettings.setVisibility(View.VISIBLE);
		}
	}
	
    // Permissions
    public void checkPermission(String permission, Callback callback) {
        // Wraps a single permission in a list so both entry points share checkPermissions.
        ArrayList<String> permissions = new ArrayList<>(Arrays.asList(permission));
        checkPermissions(permissions, callback);
    }

    /**
     * The callback is answered at once with 1 when nothing needs asking. Otherwise the request is
     * stored under a fresh code and answered later by onRequestPermissionsResult with 2 or 3.
     */
    public void checkPermissions(ArrayList<String> permissions, Callback callback) {
        // below 23 every permission is granted on install
        if(Build.VERSION.SDK_INT < 23) {
            callback.internalOnResult(1);
            return;
        }
        ArrayList<String> needed = permissionsNotGranted(permissions);
        if(needed.size() > 0) {
            int requestCode = Util.getUnique();
            callbacks.add(new CallbackRequest(requestCode, callback));
            requestPermissions(needed.toArray(new String[needed.size()]), requestCode);
        } else {
            callback.internalOnResult(1);
        }
    }

    private ArrayList<String> permissionsNotGranted(ArrayList<String> permissions) {
        ArrayList<String> ret = new ArrayList<String>();
        for (String permission : permissions) {
            if(!hasPermission(permission)) {
                ret.add(permission);
            }
        }
        return ret;
    }

    /**
     * Below API 23 permissions are granted at install time, so every permission counts as held.
     */
    private boolean hasPermission(String permission){
        boolean granted = true;
        if(Build.VERSION.SDK_INT  >= 23){
            granted = checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        return granted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any denied entry makes the result 2 through onResult; only when none is denied does the
        // callback get 3 through internalOnResult.
        for (CallbackRequest request : callbacks) {
            if(requestCode == request.code) {
                ArrayList<String> needed = new ArrayList<>();
                for(int i=0; i< permissions.length; i++) {
                    if(grantResults[i] == PackageManager.PERMISSION_DENIED)
                        needed.add(permissions[i]);
                }
                if(needed.size() > 0) {
                    if(Build.VERSION.SDK_INT  >= 23) {
                        request.callback.onResult(2);
                    }
                } else {
                    request.callback.internalOnResult(3);
                }
                // Removing inside the for-each loop works only because the loop breaks right
                // after; another iteration would throw ConcurrentModificationException.
                callbacks.remove(request);
                break;
            }
        }
    }

    // Permissions methods end
	
	public boolean isFree(View v) {
		// Needs freeControls to be resolved already; callers load it first when it is null.
		for(int id : freeControls) {
			if(v != null && v.getId() == id)
				return true;
		}
		return false;
	}
	
	public boolean isAvailable(View v) {
		// Once settings are unlocked, every control counts as available.
		if(r.s.unlockSettings)
			return true;
		return isFree(v);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		Log.d("wallpaper", "onResume()");
		
		track("Settings Screen", "Open");
		// Coming back from the chooser with this wallpaper set means the job is done, so the
		// screen closes instead of rebuilding its controls.
		if(leftForWallpaperSelection && wallpaperIsActive()) {
			leftForWallpaperSelection = false;
			finish();
			return;
		}

		leftForWallpaperSelection = false;
		// Controls are bound only once the renderer and its settings exist; r.bt, when present, is
		// resumed here and paused in onPause.
		if(r != null && r.s != null) {
			initControls();
			if(r.bt != null)
				r.bt.unpause();
		}
	}

	
	@Override
	protected void onPause() {
		if(r != null && r.bt != null)
			r.bt.pause();
		super.onPause();
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		Log.d("glwallpaper", "OpenGLActivity.onDestroy()");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		
		Log.d("wallpaper", "onRestart()");
	}

	public boolean wallpaperIsActive() {
		WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
		WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();
		// The active wallpaper counts as this one only when its service name equals serviceName
		// exactly; a static wallpaper gives null info and returns false.
		if(wallpaperInfo == null || wallpaperInfo.getServiceName() == null || !wallpaperInfo.getServiceName().equals(serviceName))
			return false;
		
		return true;
	}
	
	/**
	 * Runs on every resume: it rebinds views, restarts the promo fetch and reapplies locks. Each
	 * listener is attached only once, because of the null checks on the spinner and seek bars.
	 */
	public void initControls() {
		llMainLayout = (LinearLayout) findViewById(R.id.llMainLayout);
		llFreeSettings = (LinearLayout) findViewById(R.id.llFreeSettings);
		txtFreeSettings = (TextView) findViewById(R.id.txtFreeSettings);
		txtPremiumSettings = (TextView) findViewById(R.id.txtPremiumSettings);
		txtImagePathDescription = (TextView) findViewById(R.id.txtImagePathDescription);
		btnUnlockSettings = (Button) findViewById(R.id.btnUnlockSettings);
		btnSetWallpaper = (Button) findViewById(R.id.btnSetWallpaper);
		btnImagePath = (Button) findViewById(R.id.btnImagePath);
		cbTrueColor = (CheckBox) findViewById(R.id.cbTrueColor);
		llInfo = (LinearLayout) findViewById(R.id.llInfo);
		pbInfo = (ProgressBar) findViewById(R.id.pbInfo);
		txtInfo = (TextView) findViewById(R.id.txtInfo);
		txtWallpaperPerformance = (TextView) findViewById(R.id.txtWallpaperPerformance);
		txtScrollSpeed = (TextView) findViewById(R.id.txtScrollSpeed);
		txtScrollType = (TextView) findViewById(R.id.txtScrollType);
		txtScrollDelay = (TextView) findViewById(R.id.txtScrollDelay);
		llWallpaperSettings = (LinearLayout) findViewById(R.id.llWallpaperSettings);
		btnWallpaperSettings = (Button) findViewById(R.id.btnWallpaperSettings);
		btnPromo = (Button) findViewById(R.id.btnPromo);
		btnPromo.setVisibility(View.VISIBLE);
		
		promoUrl = getString(R.string.promoUrl);
		// Until ReadPromoFileTask succeeds, the label used for promo click tracking is the raw
		// promo URL.
		promoText = promoUrl;
		new ReadPromoFileTask().execute();
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
		        LinearLayout.LayoutParams.MATCH_PARENT,
		        LinearLayout.LayoutParams.WRAP_CONTENT
		);
		// At density 2.0 the 20 dp top margin is 40 px. The bottom margin equals the display
		// height, leaving a screen-tall blank below the last control so the scroll view can move
		// its content fully away.
		int bottoms = (int) (20 * density);
		lp.setMargins( 0, bottoms, 0, getWindowManager().getDefaultDisplay().getHeight());
		TextView txtScrollDown = (TextView) findViewById(R.id.txtScrollDown);
		txtScrollDown.setLayoutParams(lp);
		
		if(spnScrollType == null) {
			spnScrollType = (Spinner) findViewById(R.id.spnScrollType);
			spnScrollType.setPrompt("Select Location");
			String[] list = getStringArray(WallpaperHelper.scroll_type_texts);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_dropdown_item_1line, list);
			spnScrollType.setAdapter(adapter);
			spnScrollType.setOnItemSelectedListener(new OnItemSelectedListener() {
	
				// Positions 0 and 1 are stored as they are, while any higher position stores 2;
				// for example, position 3 is saved as scroll type 2.
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// the spinner fires right after its values are set; skip saving that selection
					if(activityStartTime > SystemClock.uptimeMillis() - 600)
						Log.d("wallpaper", "spinner auto select");
					else {
						// positions above 2 are clamped to 2
						if(position < 2)
							r.s.scrollType = position;
						else
							r.s.scrollType = 2;
						saveSettings();
					}
				}
	
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});
		}
		
		if(sbScrollSpeed == null) {
			sbScrollSpeed = (SeekBar) findViewById(R.id.sbScrollSpeed);
			sbScrollSpeed.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// The stored value is the raw progress, while the label shows at least 1.
					r.s.scrollSpeed = seekBar.getProgress();
					saveSettings();
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Only the label is clamped, so a progress of 0 reads "1".
					if(progress < 1)
						progress = 1;
					txtScrollSpeed.setText(getString(R.string.scrollSpeed) + ": " + (progress));
				}
			});
		}

		if(sbScrollDelay == null) {
			sbScrollDelay = (SeekBar) findViewById(R.id.sbScrollDelay);
			sbScrollDelay.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					r.s.scrollDelay = seekBar.getProgress();
					saveSettings();
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					if(progress < 1)
						progress = 1;
					txtScrollDelay.setText(getString(R.string.scrollDelay) + ": " + (progress));
				}
			});
		}
		
		if(sbWallpaperPerformance == null) {
			sbWallpaperPerformance = (SeekBar) findViewById(R.id.sbWallpaperPerformance);
			sbWallpaperPerformance.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					r.s.wallpaperPerformance = seekBar.getProgress();
					saveSettings();
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					if(progress < 1)
						progress = 1;
					txtWallpaperPerformance.setText(getString(R.string.wallpaperPerformance) + ": " + (progress));
				}
			});
		}

		// hide the controls of locked settings
		if(r.s.lockedImagePath) {
			txtImagePathDescription.setVisibility(View.GONE);
			btnImagePath.setVisibility(View.GONE);
		}
		if(r.s.lockedWallpaperPerformance) {
			txtWallpaperPerformance.setVisibility(View.GONE);
			sbWallpaperPerformance.setVisibility(View.GONE);
		}
		if(r.s.lockedScrollSpeed) {
			txtScrollSpeed.setVisibility(View.GONE);
			sbScrollSpeed.setVisibility(View.GONE);
		}
		if(r.s.lockedScrollDelay) {
			txtScrollDelay.setVisibility(View.GONE);
			sbScrollDelay.setVisibility(View.GONE);
		}
		if(r.s.lockedScrollType) {
			txtScrollType.setVisibility(View.GONE);
			spnScrollType.setVisibility(View.GONE);
		}
		// unlockSettings hides the unlock button and the free section; lockSettings moves the free
		// controls aside, disables the rest and resets the settings to defaults.
		if(r.s.unlockSettings) {
			unlockSettings();
		} else {
			lockSettings();
		}
		// The set-wallpaper button is hidden once this wallpaper is active, and this method never
		// shows it again.
		if(wallpaperIsActive())
			btnSetWallpaper.setVisibility(View.GONE);
	}
	
	public void btnUnlockSettingsClick(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(fullVersionURL));
		startActivity(intent);
	}
	
	public void btnSaveSettingsClick(View v) {
		toast("save settings");
	}

	public void btnPromoClick(View v) {
		track("Promo Button Click", promoText);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(promoUrl));
		startActivity(intent);
	}

	public void btnSetWallpaperClick(View v) {
		String lang = getResources().getConfiguration().locale.getLanguage();
		Log.d("wallpaper", "locale: " + lang);
		Toast.makeText(this, getString(R.string.pleaseSelect) + " '" + getString(R.string.name) + "' " + getString(R.string.fromTheList) + ".", Toast.LENGTH_LONG).show();
		Intent intent = new Intent();
		intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
		try {
			// The flag is raised before the chooser starts so onResume can tell a return from it.
			// If no activity answers the intent, the exception is caught and a toast says live
			// wallpapers are unsupported.
			leftForWallpaperSelection = true;
			startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(this, getString(R.string.liveWallpaperNotSupported), Toast.LENGTH_LONG).show();
		}
	}

	public void btnWallpaperSettingsClick(View v) {
		expandCollapse(btnWallpaperSettings, llWallpaperSettings);
	}

	public void btnImagePathClick(View view) {
		// isFree iterates freeControls, so it is resolved first in case moveFreeControls never
		// ran.
		if(freeControls == null)
			freeControls = getFreeControls();
		// While settings are locked, an image can be picked only when this button is one of the
		// free controls.
		if(!r.s.unlockSettings && !isFree(view)) {
			toast(getString(R.string.lockedSelectImageMessage));
		} else {
			startActivityForResult(
					new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), SELECT_IMAGE);
		}
	}

	public void cbTrueColorClick(View view) {
		r.s.trueColor = cbTrueColor.isChecked();
		saveSettings();
		if(r.s.trueColor)
			Toast.makeText(this, getString(R.string.trueColorSelectedMessage) + " '" + getString(R.string.name) + "'", Toast.LENGTH_LONG).show();

		// A GLSurfaceView's color depth cannot change after setup, so the preview is replaced by a
		// new view configured for the new depth. The new view is inserted at index 0 to stay
		// beneath the other children.
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
		frameLayout.removeView(glview);
		glview = new WallpaperView(this);

		saveSettings();
		setEGLConfig(r.s.trueColor);
		glview.init(this);
		frameLayout.addView(glview, 0);
	}

	/**
	 * Must run before glview.init, since the EGL config chooser has to be set before the view's
	 * renderer. The arguments are red, green, blue, alpha, depth and stencil bits.
	 */
	public void setEGLConfig(boolean trueColor) {
		if(trueColor) {
			// 32-bit color
			glview.setEGLConfigChooser( 8, 8, 8, 8, 0, 0 );
			glview.getHolder().setFormat(PixelFormat.RGBA_8888);
		} else {
			// 16-bit color
			glview.setEGLConfigChooser( 5, 6, 5, 0, 0, 0 );
			glview.getHolder().setFormat(PixelFormat.RGB_565);
		}

	}
	
	public void track(String action) {
		track(action, "", 0);
	}

	public void track(String action, String label) {
		track(action, label, 0);
	}

    /**
     * Each event is sent with the package name as its category, and the tracker is fetched again
     * on every call; the shorter overloads pass value 0.
     */
    public void track(String action, String label, long value) {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
        Tracker tracker = analytics.newTracker("UA-00000000-0");
        String category = getPackageName();
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .setValue(value)
                .build());
    }	
	
	public void setValues() {
		try {
			// Stamped first so that the spinner selection caused by setSelection below falls
			// inside the 600 ms window and is not saved back.
			activityStartTime = SystemClock.uptimeMillis();
			cbTrueColor.setChecked(r.s.trueColor);
			sbWallpaperPerformance.setProgress(r.s.wallpaperPerformance);
			sbScrollSpeed.setProgress(r.s.scrollSpeed);
			sbScrollDelay.setProgress(r.s.scrollDelay);
			spnScrollType.setSelection(r.s.scrollType);
		} catch(Exception e) {
			// If the controls are not bound yet, the failure is only logged.
			e.printStackTrace();
		}
		
	}

	public void saveSettings() {
		// Saves off the UI thread; each call starts its own task, so rapid changes can start
		// several saves.
		new SaveSettingsTask().execute();
	}
	
	public void unlockSettings() {
		r.s.unlockSettings = true;
		((Button)findViewById(R.id.btnUnlockSettings)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.txtUnlockSettings)).setText(getString(R.string.settingsUnlockedText));
		((LinearLayout) findViewById(R.id.llFreeSettings)).setVisibility(View.GONE);
	}

	public void lockSettings() {
        moveFreeControls(llMainLayout);
		// Locking resets every setting to its defaults, so values changed while unlocked are not
		// kept once settings are locked again.
		r.s.loadDefaults();
		r.s.unlockSettings = false;
		((LinearLayout) findViewById(R.id.llFreeSettings)).setVisibility(View.VISIBLE);
		((Button)findViewById(R.id.btnUnlockSettings)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.txtUnlockSettings)).setText(getString(R.string.settingsLockedText));
	}

	public class SaveSettingsTask extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected Void doInBackground(Void... params) {

			// Runs on a background thread, while the UI thread keeps changing r.s.
			r.s.save();
			
			return null;
		}
		
		protected void onPostExecute(String result) {
			Log.d("glwallpaper", "SaveSettingsTask.onPostExecute");
		}
	}
	
	
	public void showInfoMessage(String message) {
		showInfoMessage(message, false);
	}
	
	/**
	 * Posts to the handler, so it can be called from background threads.
	 */
	public void showInfoMessage(final String message, final boolean showProgressbar) {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				llInfo.setVisibility(View.VISIBLE);
				txtInfo.setVisibility(View.VISIBLE);
				txtInfo.setText(message);
				if(showProgressbar)
					pbInfo.setVisibility(View.VISIBLE);
				else
					pbInfo.setVisibility(View.GONE);
			}
		});
	}
	
	public void hideInfoMessage() {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				llInfo.setVisibility(View.GONE);
				txtInfo.setVisibility(View.GONE);
				pbInfo.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Formats whole hours and minutes, dropping seconds. For example, 5,430,000 ms is 5430 s,
	 * which is 1 hour and 30 minutes, giving "01:30". Hours of 100 or more print with three
	 * digits.
	 */
	public String getTimeString(int millis) {
		int seconds = (millis / 1000);
		int hours = seconds / 60 / 60;
		int minutes = (seconds - (hours * 60 * 60)) / 60;
		String hoursStr = String.valueOf(hours);
		if(hours < 10)
			hoursStr = "0" + hoursStr;
		String minutesStr = String.valueOf(minutes);
		if(minutes < 10)
			minutesStr = "0" + minutesStr;
		
		return hoursStr + ":" + minutesStr;
	}
	
	public boolean isInstalled(String packageName) {
		boolean installed = false;
		// Scans every installed package and skips those with a null versionName; a match does not
		// stop the loop.
		List<PackageInfo> packs = getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < packs.size(); i++) {
			PackageInfo p = packs.get(i);
			if (p.versionName == null)
				continue;
			if(p.packageName.equals(packageName))
				installed = true;
		}
		return installed;
	}
	
	/**
	 * The strings keep the order of the id array.
	 */
	public String[] getStringArray(int[] ids)
	{
		ArrayList<String> al = new ArrayList<String>();
		for (int id : ids) {
			al.add(getString(id));
		}
		return al.toArray(new String[al.size()]);
	}
	
	/**
	 * Downloads the promo list in the background and picks an entry for an app that is not
	 * installed. On the UI thread it then styles the promo button from that entry and starts
	 * FetchPromoImagesTask for its images.
	 */
	public class ReadPromoFileTask extends AsyncTask<Void, Void, String> {
		String leftUrl = null;
		String rightUrl = null;
		public ProgressDialog progressDialog;
		
		@Override
		protected String doInBackground(Void... params) {
			String ret = null;
			HttpURLConnection urlConnection = null;
			try {
				// The file name comes from the package name with its dots and a fixed prefix
				// removed and a trailing "full" or "free" cut off, so both editions share one
				// file. If that file is not reachable, the shared promo list is used.
				String packageName = getPackageName().replace(".", "").replace("comsampledev", "");
				String promoFile = "http://www.samplestudio.example/juicyclouds/" + packageName;
				if(promoFile.endsWith("full") || promoFile.endsWith("free"))
					promoFile = promoFile.substring(0, promoFile.length() - 4);
				promoFile += ".txt";
				if(!isReachable(promoFile))
					promoFile = "http://www.samplestudio.example/juicyclouds/promo.txt";
				URL url = new URL(promoFile);
				urlConnection = (HttpURLConnection) url.openConnection();
				try {
					InputStream in = new BufferedInputStream(urlConnection.getInputStream());
					// This local r is a reader and hides the renderer field inside this block.
					BufferedReader r = new BufferedReader(new InputStreamReader(in));
					StringBuilder total = new StringBuilder();
					String line;
					while ((line = r.readLine()) != null) {
					    total.append(line);
					}
					ret = total.toString();
					ret = ret.replace("\n", "");
					ret = ret.replace("\r", "");
					// Lines are joined without separators, then entries are split on "*" and
					// fields on ";". The fields are: text, URL, gradient start, gradient end,
					// stroke color, left image URL and right image URL.
					String[] promos = ret.split("\\*");

					// pick another promo while the promoted app is already installed
					int tries = 100;
					// Makes up to 100 random picks, drawing again while the promoted app or one of
					// its editions is installed. An entry that throws leaves tryAgain true, so
					// another entry is drawn. After 100 picks the last entry is kept regardless.
					boolean tryAgain = true;
					while(tryAgain) {
						tries--;
						ret = promos[glview.renderer.rand.nextInt(promos.length)];
						String[] promoFields = ret.split(";");
						try {
							promoUrl = promoFields[1];
							// The app name is the part of the promo URL after its last dot, minus
							// a trailing "free" or "full"; ".cloudsfree" gives "clouds".
							String promoApp = promoUrl.substring(promoUrl.lastIndexOf(".") + 1);
							if(promoApp.endsWith("free") || promoApp.endsWith("full"))
								promoApp = promoApp.substring(0, promoApp.length() - 4);
							if(isInstalled("com.sampledev." + promoApp) || isInstalled("com.sampledev." + promoApp + "free") || isInstalled("com.sampledev." + promoApp + "full") || 
									isInstalled("com.samplestudio." + promoApp) || isInstalled("com.samplestudio." + promoApp + "vip"))
								tryAgain = true;
							else
								tryAgain = false;
							Log.d("glwallpaper", "tryAgain: " + tryAgain + " - " + promoApp);
							
						} catch(Exception e) {
							e.printStackTrace();
						}
						if(tries == 0)
							tryAgain = false;
						// Image URLs are taken only from the final pick, and only when that entry
						// has six or seven fields.
						if(!tryAgain && promoFields.length > 5) {
							leftUrl = promoFields[5];
							if(promoFields.length > 6)
								rightUrl = promoFields[6];
						}
						
					}
				} finally {
					urlConnection.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;
		}
			    
		@Override
		protected void onPostExecute(String result) {
			// A failed fetch keeps the defaults set in initControls.
			if(result == null)
				return;
			try {
				String[] resultFields = result.split(";");
				promoText = resultFields[0];
				promoUrl = resultFields[1];
				btnPromo.setText(promoText);
				// With more than two fields, fields 2 to 4 must all be valid colors; a bad or
				// missing one throws, and the image task below is then not started.
				if(resultFields.length > 2) {
					int startColor = Color.parseColor(resultFields[2]);
					int endColor = Color.parseColor(resultFields[3]);
					int strokeColor = Color.parseColor(resultFields[4]);
					GradientDrawable gd = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {startColor   , endColor});
					gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
					// At density 2.0 the 6 dp corners are 12 px and the 2 dp stroke is 4 px.
					float cornerRadiusPx = dpToPx(6);
					gd.setCornerRadii(new float[] {cornerRadiusPx,cornerRadiusPx,cornerRadiusPx,cornerRadiusPx,cornerRadiusPx,cornerRadiusPx,cornerRadiusPx,cornerRadiusPx});
					gd.setStroke(dpToPx(2),strokeColor);
					btnPromo.setBackgroundDrawable(gd);
				}
				new FetchPromoImagesTask(leftUrl, rightUrl).execute();
			} catch(Exception e) {
				e.printStackTrace();
			}

		}

		
	}
	
	public class FetchPromoImagesTask extends AsyncTask<Void, Void, Void> {

		String leftUrl, rightUrl;

		public FetchPromoImagesTask(String leftUrl, String rightUrl) {
			this.leftUrl = leftUrl;
			this.rightUrl = rightUrl;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Cleared first, so a failed fetch leaves no image from an earlier run.
				promoBmpLeft = null;
				promoBmpRight = null;
				if(leftUrl != null) {
					URL url = new URL(leftUrl);
					promoBmpLeft = BitmapFactory.decodeStream(url.openConnection().getInputStream());
				}
				if(rightUrl != null) {
					URL url = new URL(rightUrl);
					promoBmpRight = BitmapFactory.decodeStream(url.openConnection().getInputStream());
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void un) {
			try {
				// Both images are drawn as 42 dp squares, 84 px at density 2.0; a missing image
				// leaves that side empty.
				int widthPixels = dpToPx(42);
				Drawable imgLeft = null;
				Drawable imgRight = null;
				if(promoBmpLeft != null) {
					imgLeft = new BitmapDrawable(promoBmpLeft);
					imgLeft.setBounds(0,0,widthPixels,widthPixels);
				}
				if(promoBmpRight != null) {
					imgRight = new BitmapDrawable(promoBmpRight);
					imgRight.setBounds(0,0,widthPixels,widthPixels);
				}
				btnPromo.setCompoundDrawables(imgLeft, null, imgRight, null);
			} catch(Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Shows a progress dialog while an Image is downloaded, shrunk to the renderer's maximum size
	 * and saved under its filePath, then hands the Image to downloadComplete.
	 */
	public class DownloadImageTask extends AsyncTask<Image, String, Image> {
		public ProgressDialog progressDialog = new ProgressDialog(WallpaperActivity.this);
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Image doInBackground(Image... params) {
			final Image image = params[0];
			// show the progress dialog on the UI thread
			handler.post(new Runnable() {
				
				@Override
				public void run() {
				    progressDialog.setCancelable(false);
					progressDialog.setTitle("Downloading");
					progressDialog.setMessage("Fetching " + getImageName(image));
					progressDialog.show();
					
				}
			});
			// A failed download returns null, and onPostExecute then passes null to
			// downloadComplete.
			Bitmap bmp = downloadImage(image);
			// a failed download has already said so on txtInfo
			if(bmp == null)
				return null;
			publishProgress("Resizingaf image");
			int maxSize = glview.renderer.getMaxSize();
			bmp = resizeImage(bmp, maxSize);
			publishProgress("Saving image");
			saveImage(bmp, image);
			return image;
		}
		
		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			progressDialog.setMessage(values[0]);
		}

		@Override
		protected void onPostExecute(Image image) {
		    if(progressDialog != null)
		        progressDialog.dismiss();
			// downloadComplete does nothing in this class.
			downloadComplete(image);
		}
	}
	
	public void downloadComplete(Image image) {
		
	}
	
	/**
	 * Any exception, including a network error, writes "download error" to txtInfo through the
	 * handler and returns null. A stream that cannot be decoded gives a null bitmap without that
	 * message.
	 */
	public Bitmap downloadImage(Image image) {
		InputStream in;
		Bitmap bmp;
		try {
			Log.d("glwallpaper", "downloading " + image.downloadUrl + "...");
			URL url = new URL(image.downloadUrl); 
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			connection.setConnectTimeout(10000);
			in = connection.getInputStream();
			
			bmp = BitmapFactory.decodeStream(in);
			in.close();
			Log.d("glwallpaper", "download done");
		} catch (Exception e) {
			Log.d("fireworks", "error!");
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					txtInfo.setText("download error");
				}
			});
			e.printStackTrace();
			return null;
		}
		return bmp;
	}

	/**
	 * Scales so the longer side equals maxSize while keeping the aspect ratio. For example,
	 * 4000x3000 with maxSize 2048 gives scale 0.512 and 2048x1536, and 1000x3000 with maxSize 1500
	 * gives 500x1500. Images already within maxSize are returned unchanged.
	 */
	public Bitmap resizeImage(Bitmap bmp, int maxSize) {
		// use largest side when scaling
		if(Math.max(bmp.getWidth(), bmp.getHeight()) > maxSize) {
			float scale;
			int width;
			int height;
			if(bmp.getWidth() >= bmp.getHeight()) {
				// landscape
				scale = (float)maxSize / bmp.getWidth();
				width = (int) (bmp.getWidth() * scale);
				height = (int) (bmp.getHeight() * scale);
			} else {
				// portrait
				scale = (float)maxSize / bmp.getHeight();
				width = (int) (bmp.getWidth() * scale);
				height = (int) (bmp.getHeight() * scale);
			}
			bmp = Bitmap.createScaledBitmap(bmp, width, height, true);
		}
		return bmp;
	}
	
	public void saveImage(Bitmap bmp, Image image) {
		// MODE_PRIVATE overwrites any earlier file of that name in app storage; the try statement
		// closes the stream.
		try (FileOutputStream fos = this.openFileOutput (image.filePath, Context.MODE_PRIVATE)) {
			Log.d("glwallpaper", "writing image to device: " + image.filePath);
			// PNG is lossless, so the quality value 100 has no effect.
			bmp.compress(CompressFormat.PNG, 100, fos);
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes private files that share the part of excludeFile before its first underscore. For
	 * "sky_3.png" the prefix is "sky", so "sky_2.png" is deleted while "sky_3.png" and
	 * "cloud_1.png" stay. The test is contains, so "bluesky.png" is deleted too.
	 */
	public void cleanPreviousVersions(String excludeFile) {
		String prefix = excludeFile.split("_")[0];
		Context context = getApplicationContext();
		for(String file : context.fileList()) {
			if(file.equals(excludeFile) || !file.contains(prefix))
				continue;
			deleteFile(file);
		}
		
	}

	public void expandCollapse(Button btn, View view) {
		Drawable img;
		// Only GONE counts as collapsed; an INVISIBLE view is treated as expanded and gets
		// collapsed.
		if(view.getVisibility() == View.GONE) {
			img = getResources().getDrawable(R.drawable.expanded);
			view.setVisibility(View.VISIBLE);
			btn.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
		} else {
			img = getResources().getDrawable(R.drawable.collapsed);
			view.setVisibility(View.GONE);
			btn.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
		}
	}
	
	public void toast(final String text) {
		// Posting lets background code show toasts.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(WallpaperActivity.this, text, Toast.LENGTH_LONG).show();
				
			}
		});
		
	}
	
	public String getImageName(Image image) {
		// A string resource id takes priority over the plain name; with neither, the result is
		// empty.
		if(image.nameStringId!=0)
			return getString(image.nameStringId);
		else if(!Util.isEmpty(image.name))
			return image.name;
		else
			return "";
	}
	public int dpToPx(int dp)
	{
	    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
	    // Rounded to the nearest pixel; for example, 42 dp at density 1.5 is 63 px.
	    return Math.round(dp * displayMetrics.density);
	}

    public String getRealPathFromURI(Uri contentUri) {
	    // The cursor comes from managedQuery, so the activity manages its lifetime and it is not
	    // closed here.
	    String[] proj = { MediaStore.Images.Media.DATA };
	    Cursor cursor = managedQuery(contentUri, proj, null, null, null);
	    // a provider other than the media store may answer no file path: "" keeps no picture
	    if(cursor == null || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0 || !cursor.moveToFirst())
	    	return "";
	    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	    return cursor.isNull(column_index) ? "" : cursor.getString(column_index);
	  }
	
	public boolean isReachable(String url) {
		return isReachable(url, 0);
	}

	/**
	 * Retries only when opening or reading the connection throws, up to four attempts at retry 0
	 * to 3. Any non-200 answer returns false without a retry.
	 */
	public boolean isReachable(String url, int retry) {
		if(retry > 3)
			return false;
		try {
			HttpURLConnection urlc = (HttpURLConnection) (new URL(url).openConnection());
			try {
				return (urlc.getResponseCode() == 200);
			} finally {
				urlc.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return isReachable(url, retry + 1);
		}
	}
	
    /**
     * Logs the touch and returns false, leaving the event unhandled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	Log.d("glwallpaper", "touched: " + event.toString());
    	return false;
    }	

    public boolean xxonTouch(View v, MotionEvent event) {
    	Log.d("wallpaper", "touch");
    	return false;
    }	

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.d("glwallpaper", "onTouch: " + event.getX() + "x" + event.getY());
		// The GL view gets each touch too, so the preview reacts while the panel scrolls.
		glview.onTouchEvent(event);
		// returning false to let scrollview handle scroll events
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
 
		// Cancelled picks and other request codes are ignored.
		if (resultCode == RESULT_OK) {
	        switch(requestCode) {
		        case SELECT_IMAGE:
		        {
		            // read the picked image path
		            Uri chosenImageUri = intent.getData();
		            String chosenImagePath = getRealPathFromURI(chosenImageUri);
		            // The path is empty when the provider gave no file path; it is saved as is,
		            // and setValues then refreshes the controls.
		            r.s.imagePath = chosenImagePath;
		            saveSettings();
		            setValues();
		        }
		        break;
		    }
		}
	}
}
