/*
 * Main activity that hosts the PhoneGap web view. It loads the bundled index page, registers the
 * app's JavaScript plug-ins by name and class, and installs a client that keeps local file
 * navigation inside the WebView. A static reference to the current activity lets plug-ins close
 * the app or change orientation through static methods. The reference is set in onCreate and
 * cleared in closeApp and onDestroy, so those static calls need a live activity.
 */
package www.conduit.app;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.CacheManager;
import android.webkit.WebView;

import com.phonegap.DroidGap;

import java.lang.reflect.Method;

public class ConduitMainAct extends DroidGap
{	
	private static final String INDEX_HTML="file:///android_asset/www/index.html";
	private static final String DEVICE_INFO_PLUGIN="ExDeviceInfo";
	private static final String DEVICE_INFO_PLUGIN_CLASS="www.conduit.app.pgplugins.DeviceInfoEx";
	private static final String APP_PLUGIN="ConduitApp";
	private static final String APP_PLUGIN_CLASS="www.conduit.app.pgplugins.ConduitAppPlugin";
	private static final String GESTURES_PLUGIN="Gestures";
	private static final String GESTURES_PLUGIN_CLASS="www.conduit.app.pgplugins.Gestures";
	private static final String PUSH_NOTIFICATION_PLUGIN="PushNotification";
	private static final String PUSH_NOTIFICATION_PLUGIN_CLASS="www.conduit.app.pgplugins.PushNotification";
	private static final String EXTERNAL_BROWSER_PLUGIN="ExternalBrowser";
	private static final String EXTERNAL_BROWSER_PLUGIN_CLASS="www.conduit.app.pgplugins.ExternalBrowser";
	private static final String ORIENTATION_PLUGIN="ConduitOrientation";
	private static final String ORIENTATION_PLUGIN_CLASS="www.conduit.app.pgplugins.ConduitOrientation";
	
	private static Activity s_thisActivity;

	private class ConduitWebViewClient extends DroidGap.GapViewClient
	{
		private static final String FILE_PREFIX="file://";
		
		public ConduitWebViewClient(final DroidGap ctx)
		{
			super(ctx);
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(final WebView webView, final String url)
		{
			// Only the app's own file URLs return false so the WebView, which reaches the plug-ins,
			// loads them itself. Web pages and any other scheme go to the DroidGap handler.
			if (url.startsWith(FILE_PREFIX))
				return false;
			return super.shouldOverrideUrlLoading(webView,url);
		}
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {        
    	// Set first so closeApp and setRequestedOrientationStat have a target for the rest of the
    	// activity's life.
    	s_thisActivity=this;
    	registerToPushNotifications();
		super.onCreate(savedInstanceState);
		try
		{
			// The splash image ID is resolved by name through ConduitApp; if the lookup fails, the
			// splash property is simply left unset.
			super.setIntegerProperty("splashscreen",ConduitApp.getDrawableResource("splash_screen"));
		}
		catch (Exception e)
		{
		}
        super.loadUrl(INDEX_HTML);
        // Each first argument is the service name JavaScript calls use; the second is the fully
        // qualified plug-in class that handles it.
        super.addService(DEVICE_INFO_PLUGIN,DEVICE_INFO_PLUGIN_CLASS);
        super.addService(APP_PLUGIN,APP_PLUGIN_CLASS);
        super.addService(GESTURES_PLUGIN,GESTURES_PLUGIN_CLASS);
        super.addService(PUSH_NOTIFICATION_PLUGIN,PUSH_NOTIFICATION_PLUGIN_CLASS);
        super.addService(EXTERNAL_BROWSER_PLUGIN,EXTERNAL_BROWSER_PLUGIN_CLASS);
        super.addService(ORIENTATION_PLUGIN,ORIENTATION_PLUGIN_CLASS);
        // Replaces the default client on appView with the subclass above, so file URLs stay in the
        // WebView.
        super.setWebViewClient(appView,new ConduitWebViewClient(this));
        try
        {
        	// Hidden API, only reachable through reflection
        	final Method m=CacheManager.class.getDeclaredMethod("setCacheDisabled",boolean.class);
        	m.setAccessible(true);
        	// The method is static, so the target is null; passing true turns the WebView cache
        	// off, and any failure is ignored.
        	m.invoke(null,true);
        }
        catch (Throwable e)
        {
        }
    }

    private void registerToPushNotifications()
    {
    }
   
    public static void closeApp()
    {
    	// Finishes the activity and clears the reference so a finished activity is not reused by
    	// later static calls.
    	s_thisActivity.finish();
    	s_thisActivity=null;
    }
    
    public static void setRequestedOrientationStat(final int requestedOrientation)
    {
    	s_thisActivity.setRequestedOrientation(requestedOrientation);
    }
    
    @Override
    public void onDestroy()
    {
    	super.onDestroy();
    	s_thisActivity=null;
    }
}
