/*
 * Hosts the native game engine's activity and bridges it to Android services. Static entry points,
 * called from native code, go through the saved instance mActivity to instance methods, and these
 * mostly post their work to the UI thread. The class runs banner and interstitial ads and a video
 * ad SDK, turns location into address text, and turns rotation sensor readings into angles. It
 * also starts share intents, shrinks camera or gallery images to fit 200 pixels, schedules
 * alarm-based notifications and handles in-app billing. Results return to the engine through the
 * native methods declared near the end. onCreate must run before any static entry point, because
 * they all dereference mActivity.
 */
package org.cocos2dx.cpp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import jp.maio.sdk.android.FailNotificationReason;
import jp.maio.sdk.android.MaioAds;
import jp.maio.sdk.android.MaioAdsListener;

import org.cocos2dx.cpp.util.IabHelper;
import org.cocos2dx.cpp.util.IabResult;
import org.cocos2dx.cpp.util.Inventory;
import org.cocos2dx.cpp.util.Purchase;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Sensor events arrive through onSensorChanged because the activity registers itself as the
 * listener in startGyroSystem.
 */
public class AppActivity extends Cocos2dxActivity implements SensorEventListener {
    
    private static final String TAG = AppActivity.class.getSimpleName();
    
	private static final String AD_UNIT_ID = "ca-app-pub-xxx";
	private static final String SCRN_AD_UNIT_ID = "ca-app-pub-xxx";
	/**
	 * Only these two SKUs are accepted by the purchase and inventory listeners; a purchase of any
	 * other product never reaches finishPurchase.
	 */
	private static final String BKSERVICE_SKU = "jp.rizworks.mngexp.expert_mode";
	private static final String HEAVY_USER_SKU = "jp.rizworks.mngexp.heavyuser_mode";
	private static final String MAIO_MEDIA_ID = "YOUR_MAIO_MEDIA_ID";
	private static final String MAIO_ZONE_ID1 = "YOUR_MAIO_ZONE_ID";
	/**
	 * Request code passed to launchPurchaseFlow and matched in onActivityResult; it must differ
	 * from REQ_CAMERA_PICT (1) and REQ_GALLERY_PICT (2), or results would be routed to the wrong
	 * branch.
	 */
	static final int REQ_PURCHASE = 5;

	private Cocos2dxGLSurfaceView mGLSurfaceView = null;
	/**
	 * Single static handle used by every static bridge method; it is assigned in onCreate and
	 * never cleared, so a bridge call made before onCreate throws a NullPointerException.
	 */
	private static AppActivity mActivity = null;
    private LocationManager mLocationManager = null;
    private LocationListener locationListener = null;
    private GpsStatus.Listener mGpsListener = null;
    /**
     * Ends up holding the last enabled provider iterated in getCurrentLocationSub, not the one
     * that delivered a fix.
     */
    private String                       mCurrentProvider = null;
	
    /**
     * Built once in onCreate and shared by the banner and the interstitial; if onCreate's try
     * block fails before it is built, startAdMobObjectsSub never creates a banner because it
     * checks for null.
     */
    private AdRequest adRequest;
    private AdView			_adView;

    /**
     * Overlay added by changeToGameViewControllerSub and later removed by
     * changeToDefaultViewControllerSub through its parent.
     */
    private CanvasBasicView mCanvasView = null;
	
	/**
	 * Throttle for updateGyroParams: with an interval of 6, the check passes when the counter
	 * reaches 6, so one sensor event in seven is forwarded.
	 */
	private static final int   rotateInterval = 6; 
	/**
	 * startGyroSystem sets this to rotateInterval, so the first event after start passes the check
	 * at once (6 <= 6), then the counter restarts from 0 and six more events are skipped.
	 */
	private             int    rotateNum = 0;

	static {
        // Runs when the class loads, so the native methods below are bound before any lifecycle
        // method can call them.
        System.loadLibrary("cocos2dcpp");
    }

    /**
     * Static and shared across calls: null means no interstitial exists, and onAdClosed resets it
     * to null so a fresh one can be loaded.
     */
    private static InterstitialAd mInterstitial = null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // Set before anything else, because the listeners and bridges built below reach the
        // activity through this static field.
        mActivity = this;
        // Only constructs the billing helper; setup and the inventory query start later, in
        // confirmPurchasingStateStart.
        mHelper = new IabHelper(this);

        try {
            getDeviceID(getApplicationContext());
            // Registers the emulator as a test device, so emulators receive test ads; the same
            // request object is reused for every banner and interstitial load.
            adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();

            // Of all the video ad callbacks, only onClosedAd is forwarded to native code (through
            // finishMaioAds); a failure is only logged.
            MaioAds.init(this, MAIO_MEDIA_ID, new MaioAdsListener() {
                @Override
                public void onInitialized() {
                }
                @Override
                public void onChangedCanShow(String zoneId, boolean newValue) {
                }
                @Override
                public void onOpenAd(String zoneId) {
                }
                @Override
                public void onStartedAd(String zoneId) {
                }
                @Override
                public void onFinishedAd(int playtime, boolean skipped, int duration, String zoneId) {
                }
                @Override
                public void onClosedAd(String zoneId) {
                    finishMaioAds();
                }
                @Override
                public void onClickedAd(String zoneId) {
                }
                @Override
                public void onFailed(FailNotificationReason reason, String zoneId) {
                    Log.d("devlog", "Maio Failed.");
                }
            });
        } catch (Exception e) {
            // Any exception during ad setup is logged and swallowed, so the activity still starts,
            // possibly with adRequest left null.
            Log.e(TAG, "onCreate() - Error during cretion. Exception: " + e.getMessage(), e);
        }
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// create a stencil buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}

	@Override
	protected void onStart() {
	    
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		
		// The banner is paused on the UI thread, and only once startAdMobObjects has created it.
		if (_adView != null) {
			runOnUiThread(new Runnable() {
				public void run() {
					_adView.pause();
				}
			});
		}
		
		// Sensor delivery stops while paused; gyroActived stays true, so onResume knows to
		// register the listener again.
		if (gyroActived && sensorManager!=null) {
			sensorManager.unregisterListener(this);
		}
		
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
        if (_adView != null) {
            runOnUiThread(new Runnable() {
                public void run() {
                    _adView.resume();
                }
            });
        }

        if (gyroActived && sensorManager!=null) {
    		// Registers the listener again and resets the throttle counter, so the first reading
    		// after resuming reaches native code straight away.
    		startGyroSystem(100000);
		}
	}
	
	@Override
	protected void onDestroy() {
		
		// Nulling mHelper makes pending billing callbacks, which check for null, return without
		// calling into native code.
		if (mHelper != null) {
		    mHelper.dispose();
		    mHelper = null;
		}
		// mLocationManager is non-null here, because these listeners are only ever created after
		// getCurrentLocationSub has fetched the manager.
		if (mGpsListener != null) {
		    mLocationManager.removeGpsStatusListener(mGpsListener);
            mGpsListener = null;
        }
        if (locationListener != null) {
            mLocationManager.removeUpdates(locationListener);
            locationListener = null;
        }
		super.onDestroy();
	}
    
	/**
	 * Returns the package's versionName, or an empty string when the package lookup fails; it uses
	 * the context from getContext() rather than mActivity.
	 */
	public static String getVersionNo(){
        PackageManager pm = getContext().getPackageManager();
        PackageInfo   info;
        String verno = "";
        try {
            info = pm.getPackageInfo(getContext().getPackageName(), 0);
            verno   = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verno;
    }
	
    /**
     * Compares the current display's width-to-height ratio with 640/1136 (about 0.5634). For
     * example, 1080x1920 gives 0.5625, a difference near 0.0009, so it returns true; 1080x2340
     * gives about 0.4615, a difference near 0.10, so it returns false. Width and height follow the
     * current orientation.
     */
    public static boolean isScreenFit() {
        WindowManager wm = (WindowManager)mActivity.getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        Point size = new Point();
        try {
            disp.getSize(size);
        }
        catch(NoSuchMethodError error) {
        	// under GingerBread OS
            size.x = disp.getWidth();
            size.y = disp.getHeight();
        }
        int screenWidth = size.x;
        int screenHeight = size.y;
        float screenRate = (float)screenWidth/(float)screenHeight;
        float glRate    = 640.0F/1136.0F;
        float diff = Math.abs(glRate - screenRate);
        // The tolerance is 0.02 in ratio units, and a difference of exactly 0.02 still counts as
        // fitting.
        return (diff > 0.02)? false: true;
    }
    
    /**
     * Returns the MD5 of the device's ANDROID_ID as 32 uppercase hex digits; if MD5 is
     * unavailable, it falls back to the first 32 characters of the raw ID.
     */
    private String getDeviceID(Context context) {
        String str = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String deviceIdStr;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(str.getBytes(), 0, str.length());
            // BigInteger(1, …) treats the digest as positive, so leading zero bytes shorten the
            // number; the %032X format pads it back to 32 digits with zeros.
            deviceIdStr = String.format("%032X", new BigInteger(1, digest.digest()));
        } catch (NoSuchAlgorithmException e) {
            deviceIdStr = str.substring(0, 32);
        }
        return deviceIdStr;
    }
    
    
    /**
     * Static bridge for native code, which delegates to the saved instance.
     */
    public static void changeToGameViewController() {
        mActivity.changeToGameViewControllerSub();
    }
    
    private void changeToGameViewControllerSub() {
        
        runOnUiThread(new Runnable(){
            public void run() {
                // Takes the first child of the content view and casts it to FrameLayout; the views
                // are then inserted into it.
                FrameLayout container = (FrameLayout)((ViewGroup)findViewById(android.R.id.content)).getChildAt(0);

                Context context             = mActivity.getApplicationContext();
                
                WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
                Display disp = wm.getDefaultDisplay();
                Point size = new Point();
                try {
                    disp.getSize(size);
                }
                catch(NoSuchMethodError error) {
                	// under GingerBread OS
                    size.x = disp.getWidth();
                    size.y = disp.getHeight();
                }
                int width = size.x;
                int height = size.y;
                // Gives the screen's extra width in pixels beyond a 640:1136 shape. The inner part
                // is the width in design units at a height of 1136 minus 640, and multiplying by
                // height/1136 turns it back into pixels. For 1440x1920: (1,635,840 - 1,228,800) /
                // 1920 = 212 after integer division, and 212 * 1.690 ≈ 358. On narrower screens
                // the result is zero or negative.
                int fWidth = (int) (  ((width * 1136 - height * 640) / height) * (height / 1136.0f) );
        
		        CameraPreview cameraPreview = new CameraPreview(context);
                cameraPreview.activity     =mActivity;
		        // Inserting at index 0 puts the camera preview first in drawing order, behind the
		        // views already in the container.
		        container.addView(cameraPreview, 0);
		        
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                                                                ViewGroup.LayoutParams.MATCH_PARENT,
                                                                ViewGroup.LayoutParams.MATCH_PARENT);
                // The canvas gets the side width and screen size computed above and is added as a
                // separate content view, so it sits above the container.
                CanvasBasicView canvasView = new CanvasBasicView(mActivity.getApplicationContext());
                canvasView.setSideWidth(fWidth);
                canvasView.setScreenSize(width, height);
                canvasView.setLayoutParams(new FrameLayout.LayoutParams(
                                                width,
                                                height
                                                ));
                mActivity.addContentView(canvasView, params);
                canvasView.invalidate();
                
                // Stored so that changeToDefaultViewControllerSub can later remove this exact
                // view.
                mCanvasView = canvasView;
            }
        });
    }
    
    public static void changeToDefaultViewController() {
        mActivity.changeToDefaultViewControllerSub();
    }
    
    private void changeToDefaultViewControllerSub() {
        runOnUiThread(new Runnable(){
            public void run() {
                FrameLayout container = (FrameLayout)((ViewGroup)findViewById(android.R.id.content)).getChildAt(0);
                // Index 0 is the camera preview inserted by changeToGameViewControllerSub; this
                // pair must alternate. If it runs first, a different child is removed and
                // mCanvasView is still null.
                container.removeViewAt(0);
                ((ViewGroup)mCanvasView.getParent()).removeView(mCanvasView);
            }
        });

    }
    
    public static void getCurrentLocation() {
        mActivity.getCurrentLocationSub();
    }
    
    /**
     * Previous listeners are removed first, so repeated requests never stack several listeners on
     * the manager.
     */
    private void getCurrentLocationSub() {
    	if ( mGpsListener != null ) {
    		mLocationManager.removeGpsStatusListener(mGpsListener);
    		mGpsListener = null;
    	}
    	if ( locationListener != null ) {
    		mLocationManager.removeUpdates(locationListener);
    		locationListener = null;
    	}
        if( mLocationManager == null) {
            mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        }
        
        // Each fix is geocoded. The text goes to native code and both listeners are removed only
        // when an address string comes back; if geocoding returns null, listening continues and
        // the next fix is tried.
        locationListener = new LocationListener() {
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }
            
            @Override
            public void onProviderEnabled(String provider) {
            }
            
            @Override
            public void onProviderDisabled(String provider) {
            }
            
            @Override
            public void onLocationChanged(Location location) {
                
                double lat = location.getLatitude();
                double lot = location.getLongitude();
                
                String addressInfo = convertAddressText(lat, lot);
                if (addressInfo != null) {
                    AppActivity.this.getCurrentLocationResult(addressInfo);
                    if ( mGpsListener != null ) {
                        mLocationManager.removeGpsStatusListener(mGpsListener);
                        mGpsListener = null;
                    }
                    if ( locationListener != null ) {
                        mLocationManager.removeUpdates(locationListener);
                        locationListener = null;
                    }
                }
            }
        };
        
        // The GPS status listener is created only when the GPS provider is enabled, and it only
        // logs status events.
        if (mLocationManager.isProviderEnabled( LocationManager.GPS_PROVIDER )) {
            mGpsListener = new GpsStatus.Listener() {
             
                @Override
                public void onGpsStatusChanged(int event) {
                    switch (event) {
                        case GpsStatus.GPS_EVENT_FIRST_FIX:
                            Log.d("devlog", "GPS FIRST_FIX");
                            break;
                        case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                            Log.d("devlog", "GPS SATELLITE_STATUS");
                            break;
                        case GpsStatus.GPS_EVENT_STARTED:
                            Log.d("devlog", "GPS STARTED");
                            break;
                        case GpsStatus.GPS_EVENT_STOPPED:
                            Log.d("devlog", "GPS STOPPED");
                            break;
                        default:
                            break;
                    }
                }
            };
            
            
        }
        

        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        
        // Only enabled providers are listed, and a listener is requested from each one; the first
        // provider whose fix geocodes successfully ends the search for all of them.
        List<String> providers = mLocationManager.getProviders(true);
        for (final String p : providers) {
            Log.d("devlog", "LocationProvider :" + p);
            mCurrentProvider = p;
            // Registration is posted to the UI thread, so updates are delivered on its Looper. The
            // arguments ask for updates at least 1000 ms apart, with no minimum distance.
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (mGpsListener != null && LocationManager.GPS_PROVIDER.equals(p)) {
                        mLocationManager.addGpsStatusListener(mGpsListener);
                    }
                    mLocationManager.requestLocationUpdates(p, 1000, 0, locationListener);
                }
            });
            
            
        }
        // Error code 1 tells native code that no provider is enabled; otherwise there is no
        // timeout, and native code hears nothing until a fix geocodes.
        if (providers.size() == 0) {
            AppActivity.this.getCurrentLocationResultError(1);
        }

        return;
    }
    
    /**
     * Asks the Geocoder for up to two addresses and joins the admin area, sub-admin area, locality
     * and sub-locality with no separators, using empty text for missing parts. It returns null on
     * IOException or an empty result.
     */
    protected static String convertAddressText(double latitude, double longitude) {
        
        Context context = mActivity.getApplicationContext();
        
        Geocoder geocorder = new Geocoder(context, Locale.getDefault());
        List<Address> addresses;
        String output = null;
        try {
            addresses = geocorder.getFromLocation(latitude, longitude, 2);
        } catch (IOException e) {
            return null;
        }
        StringBuilder result = null;
        for (Address address : addresses) {
            // A new builder is created for every address, so when two addresses come back, only
            // the second one's text is returned.
            result = new StringBuilder();
            result.append(address.getAdminArea() != null ? address.getAdminArea(): "");
            result.append(address.getSubAdminArea() != null ? address.getSubAdminArea() : "");
            result.append(address.getLocality() != null ? address.getLocality() : "");
            result.append(address.getSubLocality() != null ? address.getSubLocality() : "");
            
            Log.d("devlog", "str:"+result.toString());
        }
        
        output = (result == null) ? null : result.toString();
        return output;
    }
    
    public static boolean isAvailableMaioAd() {
        // Readiness is checked for the single configured zone only.
        return MaioAds.canShow(MAIO_ZONE_ID1);
    }
    
    /**
     * The ad is shown only when the zone is ready, and the return value says whether a show was
     * attempted. When the ad closes, onClosedAd calls finishMaioAds, which calls the native
     * finishMaioAd.
     */
    public static boolean showMaioAds() {
        
        boolean canShow = MaioAds.canShow(MAIO_ZONE_ID1);
        if (canShow) {
            MaioAds.show(MAIO_ZONE_ID1);
        }
        return canShow;
    }
    
    public static void finishMaioAds() {
        mActivity.finishMaioAd();
    }
    
    public native void finishMaioAd();

	public static void hideBannerView () {
	    mActivity.hideBannerViewSub();
	}
	
	/**
	 * Does nothing until startAdMobObjects has created the banner. INVISIBLE hides the banner but
	 * keeps its layout space.
	 */
	protected void hideBannerViewSub(){
		if (_adView != null) {
			runOnUiThread(new Runnable() {
				public void run() {
					_adView.setVisibility(View.INVISIBLE);
				}
			});
		}
	}
	
	public static void showBannerView (int posY) {
	    mActivity.showBannerViewSub(posY);
	}
	
	/**
	 * The posY argument plays no part in positioning; the banner keeps the top-center layout set
	 * when it was added.
	 */
	protected void showBannerViewSub(int posY){
		if (_adView != null) {
			runOnUiThread(new Runnable() {
				public void run() {
					_adView.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	public static void startAdMobObjects() {
	    mActivity.startAdMobObjectsSub();
	}
	
    /**
     * Set as soon as the banner is created and its load is posted, before loading finishes, so
     * later calls never build a second banner.
     */
    private boolean mAdLoaded = false;
    /**
     * Prevents a second billing setup while one is in progress; the inventory listener clears it
     * again.
     */
    private boolean mHelperStarted = false;
	protected void startAdMobObjectsSub(){
	    
	    try {
		
    		if ((mAdLoaded == false) && (adRequest != null)) {
    			// The AdView is built on the calling thread, while loading, styling and attaching
    			// happen together on the UI thread.
    			_adView = new AdView(this);
    			_adView.setAdSize(AdSize.SMART_BANNER);
    			_adView.setAdUnitId(AD_UNIT_ID);
    			
    			runOnUiThread(new Runnable() {
    				public void run() {
    					_adView.loadAd(adRequest);
    					
    					// Transparent background
    					_adView.setBackgroundColor(Color.TRANSPARENT);

    					FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(
    							FrameLayout.LayoutParams.WRAP_CONTENT,
    							FrameLayout.LayoutParams.WRAP_CONTENT);
    					// Anchors the banner to the top edge, centered horizontally, over the
    					// existing content.
    					layout.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
    					addContentView(_adView, layout);
    					_adView.setAdListener(new AdListener(){
    					    @Override
                            public void onAdOpened() {
                                Log.d("devlog", "onAdOpened - startAdMobObjectsSub");
                            }
                            @Override
                            public void onAdClosed() {
                                Log.d("devlog", "onAdClosed - startAdMobObjectsSub");
                            }
                            @Override
                            public void onAdLeftApplication() {
                                Log.d("devlog", "onAdLeftApplication - startAdMobObjectsSub");
                                // A banner tap that takes the user out of the app is reported to
                                // native code.
                                onTupBannerView();
                            }
    					});
    				}
    			});
    			mAdLoaded = true;
    		}


	    } catch (Exception e) {
            Log.e(TAG, "startAdMobObjectsSub() - Error" + e.getMessage(), e);
        }
	    
	}
	
	public native void onTupBannerView();

	// Interstitial ads
	public static void loadInterstitial() {
        // The whole load is posted to the UI thread; loadInterstitialSub posts again, so the load
        // runs one message later.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                mActivity.loadInterstitialSub();
            }
        });
	}
	public void loadInterstitialSub() {
        // creating new instance of InterstitialAd
        if (mInterstitial == null) {
            mInterstitial = new InterstitialAd(this);
            mInterstitial.setAdUnitId(SCRN_AD_UNIT_ID);
            runOnUiThread(new Runnable(){
                public void run() {
                    mInterstitial.loadAd(adRequest);
                    mInterstitial.setAdListener(new AdListener() {
                        
                        @Override
                        public void onAdLoaded() {
                        }
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            // Load failures are only logged; mInterstitial stays non-null, so
                            // loadInterstitial will not retry until a close resets it.
                            Log.d(TAG, getErrorReason(errorCode));
                        }
                        @Override
                        public void onAdClosed() {
                            // After a close, the reference is cleared and a new ad is requested at
                            // once, so the next launchInterstitial can find one ready.
                            mInterstitial = null;
                            AppActivity.this.loadInterstitialSub();
                        }
                        @Override
                        public void onAdOpened() {
                            Log.d("devlog", "onAdOpened - loadInterstitialSub");
                        }
                        @Override
                        public void onAdLeftApplication() {
                            Log.d("devlog", "onAdLeftApplication - loadInterstitialSub");
                            // An interstitial tap that leaves the app is reported to native code.
                            onTupInterstitialView();
                        }
                    });
                }
            });
            
        }
	}
	
	public static void launchInterstitial() {
	    mActivity.runOnUiThread(new Runnable() {
            public void run() {
                mActivity.showInterstitial();
            }
        });
	}
	/**
	 * Shows the ad only when it has finished loading; otherwise the call does nothing and native
	 * code is not told.
	 */
	public void showInterstitial() {
        if (mInterstitial!=null && mInterstitial.isLoaded()) {
            mInterstitial.show();
        }
	}

    /**
     * Turns the four known AdRequest error codes into short text; any other code gives an empty
     * string.
     */
    private static String getErrorReason(int errorCode) {
        String errorReason = "";
        switch(errorCode) {
         case AdRequest.ERROR_CODE_INTERNAL_ERROR:
          errorReason = "Internal error";
          break;
         case AdRequest.ERROR_CODE_INVALID_REQUEST:
          errorReason = "Invalid request";
          break;
         case AdRequest.ERROR_CODE_NETWORK_ERROR:
          errorReason = "Network Error";
          break;
         case AdRequest.ERROR_CODE_NO_FILL:
          errorReason = "No fill";
          break;
            }
        return errorReason;
    }
	
	public static void openURL(String url) {
	    Intent it = new Intent(Intent.ACTION_VIEW);
	    it.setData( Uri.parse(url) );
	    // When no installed app handles the URI, startActivity throws ActivityNotFoundException to
	    // the caller.
	    mActivity.startActivity(it);
	}
	
	public static void openShareSelector(String text) {
	    Intent intent = new Intent(Intent.ACTION_SEND);
	    intent.setType("text/plain");
	    intent.putExtra(Intent.EXTRA_TEXT, text);
	    
	    // Always shows the system chooser, with the given text as plain-text content.
	    mActivity.startActivity(Intent.createChooser(intent, "Please Select"));
	}
	
	private static SensorManager sensorManager;
	/**
	 * Remembers whether native code asked for sensor input, so onPause and onResume can stop and
	 * restart it.
	 */
	private static boolean gyroActived;
	
	/**
	 * Registers only the rotation vector sensor, at SENSOR_DELAY_GAME. It returns true only when
	 * that sensor exists; gyroActived is set to true either way.
	 */
	public static boolean startGyroSystem(int checkPerSec) {
		mActivity.rotateNum = rotateInterval;
	
		gyroActived = true;

		sensorManager = (SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE);
		List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
		if(sensors.size() > 0) {
		  Sensor s = sensors.get(0);
		}
		sensors = sensorManager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD);
		if(sensors.size() > 0) {
		  Sensor s = sensors.get(0);
		}

		if((sensors = sensorManager.getSensorList(Sensor.TYPE_ROTATION_VECTOR)).size() > 0) {
		  Sensor s = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
		  sensorManager.registerListener(mActivity, s, SensorManager.SENSOR_DELAY_GAME);
		  return true;
		}
		
		return false;
	}
	
	public static void stopGyroSystem() {
		// Clearing the flag first means a later onResume will not register the listener again.
		gyroActived = false;
		
		if ( sensorManager != null ) {
			sensorManager.unregisterListener(mActivity);
		}
	}
	
	/**
	 * Low-pass-filtered accelerometer reading; the magnetic branch needs it before it can compute
	 * angles.
	 */
	private static float[] _accelerometerValues=null;
	private static float[] _magneticValues=null;

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
	  if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
		  if (_accelerometerValues==null) _accelerometerValues = new float[]{0,0,0};
		  // Exponential smoothing, 0.9 of the old value plus 0.1 of the new one. From zero, a
		  // steady 9.8 reading becomes 0.98, then 1.862, and reaches about 63% of 9.8 after ten
		  // events.
		  _accelerometerValues[0] = _accelerometerValues[0]*0.9f + event.values[0]*0.1f;
		  _accelerometerValues[1] = _accelerometerValues[1]*0.9f + event.values[1]*0.1f;
		  _accelerometerValues[2] = _accelerometerValues[2]*0.9f + event.values[2]*0.1f;
	  }
	  else if(event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
		  if (_magneticValues==null) _magneticValues = new float[3];
		  _magneticValues[0] = event.values[0];
		  _magneticValues[1] = event.values[1];
		  _magneticValues[2] = event.values[2];
		  
		  // Angles are computed only once both arrays exist, that is after at least one
		  // accelerometer event.
		  if (_magneticValues!=null && _accelerometerValues!=null ) {
			  float[] R=new float[9], I=new float[9];
			  SensorManager.getRotationMatrix(R, I, _accelerometerValues, _magneticValues);
			  if (R!=null && I!=null) {
				  // Each fmij reads R[3*(j-1)+(i-1)], which is element (j,i) of the row-major
				  // matrix, so the names index the transposed matrix.
				  final float fm11 = R[0];
				  final float fm12 = R[3];
				  final float fm13 = R[6];
				  final float fm21 = R[1];
				  final float fm22 = R[4];
				  final float fm23 = R[7];
				  final float fm31 = R[2];
				  final float fm32 = R[5];
				  final float fm33 = R[8];
				  
				  // Euler angles in radians: y = asin(-R[6]), x = asin(R[7]/cos y), z =
				  // atan2(R[3], R[0]). For the identity matrix all three are 0. When |R[6]| nears
				  // 1, cos y nears 0, and a ratio beyond ±1 makes asin return NaN.
				  double x = Math.asin( fm23 / Math.cos(Math.asin( -fm13 )) );
				  double y = Math.asin( -fm13 );
				  double z = Math.atan2( fm12, fm11 );
				  
				  // throttle updates of the gyro on screen
				  if (rotateInterval<=rotateNum++) {
					  rotateNum = 0;
					  updateGyroParams((float)x, (float)y, (float)z);
				  }
			  }
		  }
	  }
	  else if(event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
		  float[] R = new float[9];
		  // Turns the rotation vector into a 3x3 row-major matrix; the remapping with AXIS_X and
		  // AXIS_Z is the mapping used for a device held upright with its screen facing the user.
		  SensorManager.getRotationMatrixFromVector(R, event.values);
		  SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_X, SensorManager.AXIS_Z, R);
		  
		  if (R!=null) {
			  
			  float tx = 0, ty = 0, tz = 0;
			  final float fm11 = R[0];
			  final float fm12 = R[3];
			  final float fm13 = R[6];
			  final float fm21 = R[1];
			  final float fm22 = R[4];
			  final float fm23 = R[7];
			  final float fm31 = R[2];
			  final float fm32 = R[5];
			  final float fm33 = R[8];

			  // Uses the same angle formulas as the accelerometer and magnetic branch, so native
			  // code gets the same kind of values from either source.
			  tx = (float)Math.asin( fm23 / Math.cos(Math.asin( -fm13 )));
			  ty = (float)Math.asin( -fm13 );
			  tz = (float)Math.atan2( fm12, fm11 );
			  
			  // throttle updates of the gyro on screen
			  if (rotateInterval<=rotateNum++) {
				  rotateNum = 0;
		          updateGyroParams(tx, ty, tz);
			  }
		  }
	  }
	}

	/**
	 * The duration is in milliseconds and is passed straight to Vibrator.vibrate.
	 */
	public static void vibrate(int vibrateTime) {
	  Vibrator vib = (Vibrator)mActivity.getSystemService(Context.VIBRATOR_SERVICE);
	  vib.vibrate(vibrateTime);
	}

	public static void cancelVibrate() {
	  Vibrator vib = (Vibrator)mActivity.getSystemService(Context.VIBRATOR_SERVICE);
	  vib.cancel();
	}

	/**
	 * Finds a launcher activity whose package name contains com.twitter; if none exists, it
	 * returns false and sends nothing. On a successful startActivity it reports tweetSuccess(0)
	 * and returns true. That only means the app was launched, not that anything was posted.
	 */
	public static boolean tweet(String message, String imgpath) {
	    boolean result = false;

	    // Get android name of Twitter Packeage.
	    PackageManager pm = mActivity.getPackageManager();
	    
	    Intent intentTwitter = new Intent(Intent.ACTION_MAIN, null);
	    intentTwitter.addCategory(Intent.CATEGORY_LAUNCHER);
	    List<ResolveInfo> activityList =  pm.queryIntentActivities(intentTwitter, 0);
	    ComponentName compName = null;
	    if (activityList != null) {
            for (ResolveInfo app : activityList) {
                if ((app.activityInfo.packageName).contains("com.twitter")) {
                    final ActivityInfo activity = app.activityInfo;
                    compName = new ComponentName(activity.applicationInfo.packageName, activity.name);
                    break;
                }
            }
	    }
	    
	    if ( compName != null ) {
	        try {
                Intent i = new Intent();
                // An empty path means a text-only post; any other value, null included, takes the
                // image branch.
                if ( !("".equals(imgpath))) {
                    Log.d("devlog", "imgpath: " + imgpath);
                    Uri originalImageUri = Uri.parse("file://" + imgpath);
                    // The image is copied to the public Pictures folder so another app can read
                    // it; if the copy fails, this URI is null, getPath throws, and the outer catch
                    // makes the method return false.
                    Uri readableFileUri = saveImageToExternalDirectory(originalImageUri);

                    Log.d("devlog", "extpath: " + readableFileUri.getPath());

                    final String twitterPackage = "com.twitter.android";
                    final String TwitterClassName1 = "com.twitter.android.PostActivity";
                    final String TwitterClassName2 = "com.twitter.applib.composer.TextFirstComposerActivity";
                    final String TwitterClassName3 = "com.twitter.android.composer.TextFirstComposerActivity";
                    String TwitterClassName = "";

                    // Retrieve ClassName of intent for Twitter.
                    try {
                        PackageInfo pInfo = pm.getPackageInfo(twitterPackage, PackageManager.GET_ACTIVITIES);
                        ActivityInfo[] aInfos = pInfo.activities;
                        // The first listed activity matching any of the three names wins, so the
                        // match follows the package's activity order, not the order of the
                        // constants.
                        for (int cnt = 0; cnt < aInfos.length ; ++ cnt) {
                            if (aInfos[cnt].name.equals(TwitterClassName1)) {
                                TwitterClassName = TwitterClassName1;
                                break;
                            }
                            if (aInfos[cnt].name.equals(TwitterClassName2)) {
                                TwitterClassName = TwitterClassName2;
                                break;
                            }
                            if (aInfos[cnt].name.equals(TwitterClassName3)) {
                                TwitterClassName = TwitterClassName3;
                                break;
                            }
                        }
                    } catch ( PackageManager.NameNotFoundException e ) {
                        Log.e("devlog", e.getMessage(), e);
                        // A missing com.twitter.android package returns false right away, even
                        // when some other com.twitter package was found above.
                        return false;
                    }

                    if (! TwitterClassName.equals("") ) {
                       i.setType("image/*");
                       i.setAction(Intent.ACTION_SEND);
                       i.setClassName(twitterPackage, TwitterClassName);
                       i.putExtra(Intent.EXTRA_TEXT, message);
                       i.putExtra(Intent.EXTRA_STREAM, readableFileUri);
                    } else {
                        i.setType("image/jpeg");
                        i.setAction(Intent.ACTION_SEND);
                        i.setPackage(twitterPackage);
                        i.putExtra(Intent.EXTRA_TEXT, message);
                        i.putExtra(Intent.EXTRA_STREAM, readableFileUri);
                    }
                } else {
                    i.setAction(Intent.ACTION_SEND);
                    i.setPackage("com.twitter.android");
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_TEXT, message);
                }
                mActivity.startActivity(i);
                mActivity.tweetSuccess(0);
                result = true;
	        } catch ( Exception e ) {
	            Log.e(TAG, "tweet. Exception: " + e.getMessage(), e);
	        }
	    }
		return result;
	}

    /**
     * Returns the last path segment, for example shot.png for /data/x/shot.png.
     */
    private static String getFilename(Uri imagePath) {
        String filename = imagePath.getLastPathSegment();
        return filename;
    }

    /**
     * Copies the file under its own name into the public Pictures folder, overwriting any file
     * with that name. It returns a file URI for the copy, or null if anything fails.
     */
    private static Uri saveImageToExternalDirectory(Uri imageUri) {
        
        File dst = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), getFilename(imageUri));
        File src = new File(imageUri.getPath());

        Uri uri = null;
        try {
            copyFile(src, dst);
            uri = Uri.fromFile(dst);
        } catch (Exception ex) {
            return uri;
        }
        return uri;
    }

     /**
      * Copies in 1024-byte chunks until read returns no more bytes, then closes both streams.
      */
     private static void copyFile(File src, File dst) throws Exception {

         InputStream in = new FileInputStream(src);
         OutputStream out = new FileOutputStream(dst);

         // Transfer bytes from in to out
         byte[] buf = new byte[1024];
         int len;
         while ((len = in.read(buf)) > 0) {
             out.write(buf, 0, len);
         }

         in.close();
         out.close();
    }

	/**
	 * Targets the launcher component found in package com.facebook.katana and sends only the text.
	 * As with tweet, fbSuccess(0) means the app was launched.
	 */
	public static boolean postToFacebook(String message, String imgpath) {
	    boolean result = false;

	    // Get android name of Facebook Packeage.
	    PackageManager pm = mActivity.getPackageManager();
	    
	    Intent intentFB = new Intent(Intent.ACTION_MAIN, null);
	    intentFB.addCategory(Intent.CATEGORY_LAUNCHER);
	    List<ResolveInfo> activityList =  pm.queryIntentActivities(intentFB, 0);
	    ComponentName compName = null;
	    if (activityList != null) {
            for (ResolveInfo app : activityList) {
                if ((app.activityInfo.packageName).contains("com.facebook.katana")) {
                    final ActivityInfo activity = app.activityInfo;
                    compName = new ComponentName(activity.applicationInfo.packageName, activity.name);
                    break;
                }
            }
	    }
	    
	    if ( compName != null ) {
	        try {
                Intent i = new Intent();
                i.setComponent(compName);
    	        i.setAction(Intent.ACTION_SEND);
    	        i.setType ("text/plain");
    	        i.putExtra(Intent.EXTRA_TEXT, message);
                i.setPackage("com.facebook.katana");
                mActivity.startActivity(i);
                mActivity.fbSuccess(0);
                result = true;
	        } catch ( Exception e ) {
	            Log.e(TAG, "postToFacebook. Exception: " + e.getMessage(), e);
	        }
	    }
		return result;
	}
	
	public static boolean postToLineForText(String messageStr) {

        boolean result = false;
        // check for install LINE
        PackageManager pm = mActivity.getPackageManager();
        boolean lineFlg = false;
        
        Intent intentLine = new Intent(Intent.ACTION_MAIN, null);
        intentLine.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> activityList =  pm.queryIntentActivities(intentLine, 0);
        if (activityList != null) {
            for (ResolveInfo app : activityList) {
                // Here the package name must match exactly, unlike the substring checks in tweet
                // and postToFacebook.
                if ((app.activityInfo.packageName).equals("jp.naver.line.android")) {
                    lineFlg = true;
                    break;
                }
            }
        }

        if ( lineFlg ) {
            try {
                String encStr = URLEncoder.encode(messageStr, "UTF-8");
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                i.setData( Uri.parse( "line://msg/text/" + encStr ));
                mActivity.startActivity(i);
                // Only UnsupportedEncodingException is caught here; any other exception from
                // startActivity propagates to the caller.
                mActivity.LINESuccess(0);
                result = true;
            } catch ( UnsupportedEncodingException e ) {
                Log.e(TAG, "postToLineForText. Exception: " + e.getMessage(), e);
            }
        }
		return result;
	}
	
    /**
     * If external storage is mounted and writable, the camera app is told to write to a fixed file
     * in DCIM, and its URI is kept in mPictureUri. Each capture overwrites the previous temporary
     * file; otherwise no output file is requested.
     */
    public static void startJCameraAction() {
        boolean sdcardWritable = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);

        File storageDir = Environment.getExternalStorageDirectory();
        if (!storageDir.canWrite()) {
            sdcardWritable = false;
        }

        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Pass an extra info for camera app. , which is automatically handled by camera app.
        if (sdcardWritable) {
            File DCIMDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM);
            File output = new File(DCIMDir, "mngexp_tmp0101.jpeg");
            mPictureUri = Uri.fromFile(output);
            i.putExtra(MediaStore.EXTRA_OUTPUT, mPictureUri);
        }
        mActivity.startActivityForResult(i, REQ_CAMERA_PICT);
    }
    
    public static void startJGalleryAction() {
        // Opens a picker over the shared image collection; onActivityResult handles the result
        // with REQ_GALLERY_PICT.
        Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        mActivity.startActivityForResult(i, REQ_GALLERY_PICT);
    }
    
    static final int REQ_CAMERA_PICT = 1;
    static final int REQ_GALLERY_PICT = 2;
    /**
     * Static so it is shared by startJCameraAction and onActivityResult; getRotateDegree also
     * checks against it.
     */
    private static Uri mPictureUri;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQ_CAMERA_PICT) {
            if (resultCode == RESULT_OK) {
                Uri pickedImage;
                // The URI returned by the camera is preferred, and the requested output file is
                // the fallback; if both are missing, native code gets error 0.
                if (data == null || data.getData() == null) {
                    pickedImage = mPictureUri;
                } else {
                    pickedImage = data.getData();
                }
                if (pickedImage != null) {
                    String imagePath = pickedImage.getPath();
                    
                    try {
                        // If the file cannot be decoded, decodeFile yields null,
                        // resizeAndReflectImage then throws, and the catch reports error 0.
                        Bitmap srcImg = BitmapFactory.decodeFile(imagePath);

                        int rotateDegree = getRotateDegree(imagePath);
                        resizeAndReflectImage(srcImg, rotateDegree);

                        try {
                            File f = new File(imagePath);
                            // After the scaled JPEG has been passed to native code, the file at
                            // the captured path is deleted.
                            f.delete();
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage(), e);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Camera result OK, but process is failed.", e);
                        captureIsFailedWithError(0);
                    }
                } else {
                    Log.d(TAG, "Camera result OK, but data is null(2).");
                    captureIsFailedWithError(0);
                }
            } else {
                // Canceled
                if (mPictureUri != null) {
                    File f = new File(mPictureUri.getPath());
                    if (f.exists()) {
                        f.delete();
                    }
                    mPictureUri = null;
                }
            }
        } else if (requestCode == REQ_GALLERY_PICT) {
            if (resultCode == RESULT_OK) {
                Uri pickedImage = data.getData();
                if (pickedImage != null) {
                    String[] filePath = { MediaStore.Images.Media.DATA };
                    
                    try {
                        // Turns the picked content URI into a file path through the DATA column; a
                        // null cursor or missing column throws, and the catch reports error 1.
                        Cursor cursor = getContentResolver().query(pickedImage, filePath, null, null, null);
                        cursor.moveToFirst();
                        String imagePath  = cursor.getString(cursor.getColumnIndex(filePath[0]));
                        cursor.close();
    
                        Bitmap srcImg = BitmapFactory.decodeFile(imagePath);
                        int rotateDegree = getRotateDegree(imagePath);
                        resizeAndReflectImage(srcImg, rotateDegree);
                    } catch (Exception e) {
                        Log.e(TAG, "Gallery result OK, but process is failed.", e);
                        captureIsFailedWithError(1);
                    }
                } else {
                    Log.d(TAG, "Gallery result OK, but data is null(2).");
                    captureIsFailedWithError(1);
                }
            }

        } else if (requestCode == REQ_PURCHASE && mHelper != null) {
            if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Maps the EXIF orientation tag to 90, 180 or 270 degrees; every other value, including the
     * flips, maps to 0, as does any read error.
     */
    private int getRotateDegree(String filePath) {
        int rotateDegree;
        try {
            rotateDegree = 0;
            
            ExifInterface exifInterface = new ExifInterface(filePath);
            int value = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            if (value == ExifInterface.ORIENTATION_ROTATE_90) {
                rotateDegree = 90;
            } else if (value == ExifInterface.ORIENTATION_ROTATE_180) {
                rotateDegree = 180;
            } else if (value == ExifInterface.ORIENTATION_ROTATE_270) {
                rotateDegree = 270;
            }

            // Only the app's own temporary camera file is rewritten: its orientation tag is reset,
            // so a later read of that file reports no rotation. Gallery files are left unchanged.
            if (rotateDegree != 0 && mPictureUri != null && filePath.equals(mPictureUri.getPath())) {
                exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, ""+ExifInterface.ORIENTATION_UNDEFINED);
                exifInterface.saveAttributes();
            }
        } catch (Exception e) {
            rotateDegree = 0;
            Log.e(TAG, "getRotateDegree exception", e);
        }
        return rotateDegree;
    }
    
    private void resizeAndReflectImage(Bitmap srcImg, int rotateDegree) {
        
        int srcW = srcImg.getWidth();
        int srcH = srcImg.getHeight();
        // The smaller of the two ratios fits the image inside 200x200 and keeps its shape. For
        // example, 4000x3000 gives min(0.05, 0.0667) = 0.05, so 200x150, which becomes 150x200
        // after a 90-degree rotation. A 100x50 image is enlarged to 200x100.
        float scaleWidth = (float)200 / (float)srcW;
        float scaleHeight = (float)200 / (float)srcH;
        float scaleFactor = Math.min(scaleWidth, scaleHeight);

        // Matrix to resize&change orientation of image.
        Matrix scale = new Matrix();
        scale.postScale(scaleFactor, scaleFactor);
        scale.postRotate(rotateDegree);

        Bitmap rsizedImg = Bitmap.createBitmap(srcImg, 0, 0, srcW, srcH, scale, false);
        // The source bitmap is recycled at once, which frees its pixel memory; only the scaled
        // copy is used from here on.
        srcImg.recycle();

        // Resized image information to bitmapMemory.
        try {
            int dataLen;
            byte[] bArray;
            
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The image is compressed to JPEG at quality 90; only the encoded bytes and their
            // length reach native code.
            rsizedImg.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            bos.flush();
            bArray = bos.toByteArray();
            dataLen = bArray.length;
            bos.close();

            rsizedImg.recycle();
            // The dimensions passed are always 200 by 200, whatever the actual scaled size.
            reflectImage(bArray, dataLen, 200, 200);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Fires the broadcast interval seconds from now, for example one hour later for 3600, and
     * RTC_WAKEUP wakes the device. Scheduling the same tag again replaces the earlier alarm,
     * because the PendingIntent is the same.
     */
    public static void showLocalNotification(String message, int interval, int tag) {
        
        PendingIntent sender = getPendingIntent(message, tag);

        // Calculate time for alart.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, interval);
        // Set NextAlarmManagerService.
        AlarmManager am = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
    }
    
    public static void showLocalNotificationWithDate(String message, int year, int month, int day, int hour, int minute, int tag) {
        
        PendingIntent sender = getPendingIntent(message, tag);

        // Calculate time for alart.
        Calendar calendar = Calendar.getInstance();
        // Calendar counts months from 0, so the month argument is used as given (11 means
        // December). Seconds are set to 0, and the current milliseconds are kept.
        calendar.set(year, month, day, hour, minute, 0);

        // Set NextAlarmManagerService.
        AlarmManager am = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
    }

    public static void cancelLocalNotification(int tag) {
        
        // Extras do not count when PendingIntents are matched, so a null message still finds the
        // alarm scheduled with the same tag.
        PendingIntent sender = getPendingIntent(null, tag);
        AlarmManager am = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
    }
    
    public static void cancelAll(){
        Context contex = mActivity.getApplicationContext();
        AlarmManager alarmManager = (AlarmManager)contex.getSystemService(ALARM_SERVICE);
        Intent it  = new Intent(contex,JLocalNotificationReceiver.class);
        // Request code 0 is part of the PendingIntent's identity, so this matches the alarm
        // scheduled with tag 0.
        PendingIntent pendingUpdateIntent = PendingIntent.getBroadcast(contex, 0, it, 0);

        // cancel previous alarms.
        try{
            alarmManager.cancel(pendingUpdateIntent);
        } catch (Exception e) {
            Log.e(TAG, "AlarmManager update was not canceled. " + e.toString());
        }
    }
    
    
    private static PendingIntent getPendingIntent(String message, int tag) {
      
        Intent it = new Intent(mActivity.getApplicationContext(), JLocalNotificationReceiver.class);
        // The tag is both an extra and the request code, so each tag gets its own PendingIntent,
        // and FLAG_UPDATE_CURRENT replaces its extras with the new message.
        it.putExtra("notification_id", tag);
        it.putExtra("message", message);

        // get Intent Pending
        PendingIntent sender = PendingIntent.getBroadcast(mActivity,
                                                        tag, it, PendingIntent.FLAG_UPDATE_CURRENT);
        return sender;
    }
    
    
    
    /**
     * These methods are implemented in the native library loaded by the static block. Each is
     * called on the thread where its Java event arrives, for example the sensor callback thread
     * for updateGyroParams.
     */
    public native void captureIsFailedWithError(int errorType);
    public native void reflectImage(byte[] data, int dataStrlen, int dataWidth, int dataHeight);
    public native void updateGyroParams(float x, float y, float z);
    public native void tweetSuccess(int result);
    public native void fbSuccess(int result);
    public native void LINESuccess(int result);
	public native void getCurrentLocationResult(String addressInfo);
	public native void getCurrentLocationResultError(int result);
	public native void onTupInterstitialView();
	
	// purchase operation methods
	public native void finishPurchase(boolean success, String productId);

	// In-App Billing methods
    IabHelper mHelper;
    
    /**
     * Response 7 marks an item already owned (see the comment below); for the two known SKUs it
     * counts as success. Other failures are only logged. On success, unknown SKUs are ignored.
     */
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase){
            
            if (mHelper == null) return;

            if (result.isFailure()) {
                // 7: item already owned
                if (result.getResponse() == 7) {
                    String sku = result.sku;
                    if (sku != null
                      && (HEAVY_USER_SKU.equals(sku) || BKSERVICE_SKU.equals(sku))) {
                        finishPurchase(true, sku);
                    }
                } else {
                    // handle error here
                    String sku = result.sku;
                    if (sku == null)
                        sku = "---";
                    Log.e(TAG, "Purchase error:" + result.getResponse() + " SKU[" + sku + "]");
                }
            } else {
                String sku = purchase.getSku();

                if (sku!=null 
                  && (HEAVY_USER_SKU.equals(sku) || BKSERVICE_SKU.equals(sku))) {
                    finishPurchase(true, sku);
                }
            }
        }
    };

    protected void requestBilling(String productID) {
        // The purchase result comes back through onActivityResult with REQ_PURCHASE, which hands
        // it to mHelper.handleActivityResult; the listener given here receives the outcome.
        mHelper.launchPurchaseFlow(this, productID, REQ_PURCHASE, 
                mPurchaseFinishedListener);
    }

    public static void requestPurchasing(String productID) {
        mActivity.requestBilling(productID);
    }
    
    // Callback for when the inventory query is finished
    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
       public void onQueryInventoryFinished(IabResult result,
                Inventory inventory) {

            try {
                if (mHelper == null) return;

                if (result.isFailure())
                    return;

                // Only the heavy-user SKU is restored from the inventory; BKSERVICE_SKU is not
                // checked here.
                Purchase hvUserPurchase = inventory.getPurchase(HEAVY_USER_SKU);
        
                if (hvUserPurchase != null) {
                    finishPurchase(true, HEAVY_USER_SKU);
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
            // Reached only when neither early return fires; after a failed query, mHelperStarted
            // stays true and later confirm calls do nothing.
            mHelperStarted = false;
        }
    };
    
    protected void confirmPurchasingStateStart(){
        try {
    	    // Setup starts only once until the inventory listener clears the flag. The inventory
    	    // is queried only after setup succeeds, and the flag is set after startSetup returns.
    	    if (mHelperStarted==false && mHelper != null) {
	            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
	                public void onIabSetupFinished(IabResult result) {
	                    if (mHelper != null) {
	                        if (!result.isFailure())
	                            mHelper.queryInventoryAsync(mGotInventoryListener);
	                    }
	                }
	            });
	            mHelperStarted = true;
            } 

        } catch (Exception e) {
            Log.e(TAG, "confirmPurchasingStateStart() - Error" + e.getMessage(), e);
        }
        
    }
    /**
     * Static bridge that native code calls to restore past purchases through the inventory query.
     */
    public static void confirmPurchasingState() {
        mActivity.confirmPurchasingStateStart();
    }
    
    
    
}
