/*
 * Robolectric tests for the main activity, each on a freshly built and started ConduitMainAct.
 * They drive it as the page would, calling plug-in services through the JavaScript bridge the
 * shell registers on appView and reading back the JSON answer. They cover the first page load with
 * its splash, the link rule of the activity's WebViewClient, the name-to-id resource lookups, and
 * the two plug-ins in this package. They also check that destroying the activity and terminating
 * the application drop the static references these calls go through.
 */
package www.conduit.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.phonegap.DroidGap;
import com.zalnovio.app_41e4719181934fa4830aea3709164df5.app.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ConduitMainActTest
{
	/**
	 * Kept beside the activity so a test can move it on through its lifecycle, as the destroy test
	 * does.
	 */
	private ActivityController<ConduitMainAct> m_controller;
	private ConduitMainAct m_act;
	
	@Before
	public void setUp()
	{
		// setup() runs create, start, post-create, resume and visible, so the page has already
		// been loaded when a test begins.
		m_controller=Robolectric.buildActivity(ConduitMainAct.class).setup();
		m_act=m_controller.get();
	}
	
	// Calls a service the way the page does, through the bridge that the shell gives appView
	public static JSONObject call(final DroidGap act, final String service, final String action, final String args) throws Exception
	{
		// The shell adds itself as the interface under the name PhoneGap, so the object found is
		// the activity; exec answers with status as the enum name, and a null message comes back
		// as an empty string.
		final DroidGap bridge=(DroidGap)shadowOf(act.appView).getJavascriptInterface("PhoneGap");
		return new JSONObject(bridge.exec(service,action,args));
	}
	
	@Test
	public void startShowsIndexWithSplashAndRegistersServices() throws Exception
	{
		assertTrue(RuntimeEnvironment.getApplication() instanceof ConduitApp);
		final ShadowWebView webView=shadowOf(m_act.appView);
		assertEquals("file:///android_asset/www/index.html",webView.getLastLoadedUrl());
		assertEquals("ConduitWebViewClient",webView.getWebViewClient().getClass().getSimpleName());
		final ViewGroup root=(ViewGroup)m_act.appView.getParent();
		// appView was added to the root first and the splash over it, so index 1 is the splash.
		final ImageView splash=(ImageView)root.getChildAt(1);
		assertEquals(R.drawable.splash_screen,shadowOf(splash.getDrawable()).getCreatedFromResId());
		// Calling onPageFinished by hand makes the page count as finished; the splash must then be
		// removed, leaving appView as the only child.
		webView.getWebViewClient().onPageFinished(m_act.appView,webView.getLastLoadedUrl());
		assertEquals(1,root.getChildCount());
		// Services with a class answer an unknown action; the others name the class they lack
		for (final String service : new String[] {"ConduitApp","ExternalBrowser","ConduitOrientation"})
			assertEquals("",call(m_act,service,"none","[]").getString("message"));
		// Each entry is service:class; split gives the service to call and the simple class name
		// expected after the package name in the ERROR message.
		for (final String name : new String[] {"ExDeviceInfo:DeviceInfoEx","Gestures:Gestures","PushNotification:PushNotification"})
		{
			final String[] parts=name.split(":");
			final JSONObject result=call(m_act,parts[0],"none","[]");
			assertEquals("ERROR",result.getString("status"));
			assertEquals("Class not found: www.conduit.app.pgplugins."+parts[1],result.getString("message"));
		}
	}
	
	@Test
	public void linkRuleKeepsOnlyFilesInThePage()
	{
		// This is the client the main activity set: a file url stays in the WebView (false), while
		// web and tel urls, upper-case schemes included, go to the system.
		final WebViewClient client=shadowOf(m_act.appView).getWebViewClient();
		assertFalse(client.shouldOverrideUrlLoading(m_act.appView,"file:///android_asset/a.html"));
		for (final String url : new String[] {"http://a.com/","https://a.com/","tel:123","HTTP://A.COM/"})
		{
			assertTrue(client.shouldOverrideUrlLoading(m_act.appView,url));
			// getNextStartedActivity removes the intent it returns, so each pass sees only the
			// intent its own url started.
			final Intent intent=shadowOf(m_act).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW,intent.getAction());
			assertEquals(url,intent.getDataString());
		}
	}
	
	@Test
	public void resourceLookupsFindIdsByName() throws Exception
	{
		// Each lookup must give the same id as the generated R field; a name with no field throws
		// NoSuchFieldException rather than giving a default.
		assertEquals(R.drawable.icon,ConduitApp.getDrawableResource("icon"));
		assertEquals(R.id.webview_ext_browser,ConduitApp.getId("webview_ext_browser"));
		assertEquals(R.layout.external_browser,ConduitApp.getLayout("external_browser"));
		assertThrows(NoSuchFieldException.class,()->ConduitApp.getLayout("missing"));
	}
	
	@Test
	public void closeAppFinishesTheMainActivity() throws Exception
	{
		// The plug-in reaches the activity only through the static ConduitMainAct.closeApp, so
		// isFinishing on this instance shows that call found it.
		assertEquals("OK",call(m_act,"ConduitApp","closeApp","[]").getString("status"));
		assertTrue(m_act.isFinishing());
	}
	
	@Test
	public void setOrientationChangesTheRequestedOrientation() throws Exception
	{
		// Two values in turn, so the second call shows the orientation changes rather than being
		// set only once.
		for (final int orientation : new int[] {ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,ActivityInfo.SCREEN_ORIENTATION_PORTRAIT})
		{
			assertEquals("OK",call(m_act,"ConduitOrientation","setOrientation","["+orientation+"]").getString("status"));
			assertEquals(orientation,m_act.getRequestedOrientation());
		}
	}
	
	@Test
	public void pluginsAnswerErrorForUnknownActionOrBadArgument() throws Exception
	{
		// quit is not closeApp, so nothing closes; a non-numeric and a missing argument both fail
		// getInt, and isFinishing staying false shows none of the three closed the app.
		assertEquals("ERROR",call(m_act,"ConduitApp","quit","[]").getString("status"));
		assertEquals("ERROR",call(m_act,"ConduitOrientation","setOrientation","[\"up\"]").getString("status"));
		assertEquals("ERROR",call(m_act,"ConduitOrientation","setOrientation","[]").getString("status"));
		assertFalse(m_act.isFinishing());
	}
	
	@Test
	public void destroyAndTerminateClearStaticReferences()
	{
		// After destroy, closeApp has no activity left and throws NullPointerException;
		// onTerminate likewise leaves the ConduitApp lookups nothing to read.
		m_controller.pause().stop().destroy();
		assertThrows(NullPointerException.class,ConduitMainAct::closeApp);
		RuntimeEnvironment.getApplication().onTerminate();
		assertThrows(NullPointerException.class,()->ConduitApp.getId("webview_ext_browser"));
	}
}
