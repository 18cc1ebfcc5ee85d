/*
 * Robolectric tests for the ExternalBrowser plug-in, which opens a link in a full-screen or modal
 * browser activity and reports to the page. Each test clears the plug-in's static browser activity
 * and listener, then builds a fresh main activity and calls the service through the same bridge as
 * ConduitMainActTest. It then starts by hand the browser activity that openLink asked for and
 * checks that browser's intent, its window placement and the JavaScript sent back to the page.
 */
package www.conduit.app.pgplugins;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Surface;
import android.view.WindowManager;
import android.webkit.WebView;

import com.zalnovio.app_41e4719181934fa4830aea3709164df5.app.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplay;

import www.conduit.app.ConduitMainAct;
import www.conduit.app.ConduitMainActTest;
import www.conduit.app.pgplugins.exbrowse.BaseExternalBrowser;
import www.conduit.app.pgplugins.exbrowse.FullScrExternalBrowser;
import www.conduit.app.pgplugins.exbrowse.ModalExternalBrowser;

/**
 * At Robolectric's default mdpi density these qualifiers give a 480 by 800 pixel portrait screen,
 * the sizes that the rect numbers below are worked against.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers="w480dp-h800dp")
public class ExternalBrowserTest
{
	/**
	 * A link with only a url opens full screen; isModal with a rect in page units opens the modal
	 * browser at that rect scaled to the screen.
	 */
	private static final String FULL_SCREEN_LINK="[{\"url\":\"http://a.com/\"}]";
	private static final String MODAL_LINK="[{\"url\":\"http://a.com/\",\"isModal\":true,\"rect\":{\"left\":10,\"top\":30,\"width\":100,\"height\":60}}]";
	
	private ConduitMainAct m_act;
	
	@Before
	public void setUp()
	{
		// Both are static and outlive a test's activity, so they are reset first to keep a browser
		// from an earlier test from carrying over.
		ExternalBrowser.setExternalBrowserActivity(null);
		BaseExternalBrowser.setListener(null);
		m_act=Robolectric.buildActivity(ConduitMainAct.class).setup().get();
	}
	
	private JSONObject call(final String action, final String args) throws Exception
	{
		return ConduitMainActTest.call(m_act,"ExternalBrowser",action,args);
	}
	
	// Starts the browser activity that openLink asked for, as the system would
	private <T extends Activity> ActivityController<T> startBrowser(final Class<T> browserClass)
	{
		// The browser was started for a result, so it is read from that queue; peek leaves the
		// intent queued.
		final Intent intent=shadowOf(m_act).peekNextStartedActivityForResult().intent;
		assertEquals(browserClass.getName(),intent.getComponent().getClassName());
		// Building from the requested intent gives the browser the extras openLink put there, such
		// as title.
		return Robolectric.buildActivity(browserClass,intent).setup();
	}
	
	private String lastJavascript()
	{
		// Only the latest statement is kept, so each check has to follow the call that sent it.
		return shadowOf(m_act.appView).getLastEvaluatedJavascript();
	}
	
	private static void assertWindowAt(final Activity browser, final int x, final int y, final int width, final int height)
	{
		final WindowManager.LayoutParams params=browser.getWindow().getAttributes();
		assertEquals(x,params.x);
		assertEquals(y,params.y);
		assertEquals(width,params.width);
		assertEquals(height,params.height);
	}
	
	@Test
	public void openLinkFullScreenLoadsTheUrlAndReportsPageLoads() throws Exception
	{
		assertEquals("OK",call("openLink","[{\"url\":\"http://a.com/\",\"title\":\"A\"}]").getString("status"));
		final FullScrExternalBrowser browser=startBrowser(FullScrExternalBrowser.class).get();
		assertEquals("A",browser.getIntent().getStringExtra("title"));
		final WebView webView=browser.findViewById(R.id.webview_ext_browser);
		assertEquals("http://a.com/",shadowOf(webView).getLastLoadedUrl());
		// The url holds a quote and slashes, which must reach the page escaped as JSON quoting
		// does: / as \/ and " as \".
		shadowOf(webView).getWebViewClient().onPageStarted(webView,"http://a.com/b\"",null);
		assertEquals("navigator.webBrowser.__onURLChangedEvent(\"http:\\/\\/a.com\\/b\\\"\");",lastJavascript());
	}
	
	@Test
	public void openLinkModalPlacesTheWindowAtTheScaledRect() throws Exception
	{
		assertEquals("OK",call("openLink",MODAL_LINK).getString("status"));
		// In portrait the page is 320 by 480, so x values scale by 480/320 = 1.5 and y values by
		// 800/480: left 10 → 15, top 30 → 50, width 100 → 150, height 60 → 100.
		assertWindowAt(startBrowser(ModalExternalBrowser.class).get(),15,50,150,100);
	}
	
	@Test
	public void setRectMovesTheModalBrowserScaledForTheRotation() throws Exception
	{
		call("openLink",MODAL_LINK);
		final ModalExternalBrowser browser=startBrowser(ModalExternalBrowser.class).get();
		final String rect="[{\"left\":20,\"top\":60,\"width\":160,\"height\":240}]";
		assertEquals("OK",call("setRect",rect).getString("status"));
		// Same scales as for openLink: 20 → 30, 60 → 100, 160 → 240, 240 → 400.
		assertWindowAt(browser,30,100,240,400);
		// Landscape: the page is 480 by 320
		final ShadowDisplay display=shadowOf(ShadowDisplay.getDefaultDisplay());
		display.setWidth(800);
		display.setHeight(480);
		display.setRotation(Surface.ROTATION_90);
		call("setRect",rect);
		// Now x scales by 800/480 and y by 480/320 = 1.5: 20 → 33.3 and 160 → 266.7 are expected
		// as 33 and 267, while 60 → 90 and 240 → 360.
		assertWindowAt(browser,33,90,267,360);
		// A non-numeric left must be refused with the message Illegal arguments.
		assertEquals("Illegal arguments",call("setRect","[{\"left\":\"x\"}]").getString("message"));
	}
	
	@Test
	public void setRectNeedsAnOpenModalBrowser() throws Exception
	{
		final String rect="[{\"left\":0,\"top\":0,\"width\":10,\"height\":10}]";
		// Refused both with no browser open and with a full-screen one open, since only the modal
		// browser has a rect to move.
		assertEquals("Illegal state",call("setRect",rect).getString("message"));
		call("openLink",FULL_SCREEN_LINK);
		// Starting the full-screen browser is enough here; the test does not need its controller.
		startBrowser(FullScrExternalBrowser.class);
		assertEquals("Illegal state",call("setRect",rect).getString("message"));
	}
	
	@Test
	public void closeLinkEndsTheBrowserAndAllowsANewLink() throws Exception
	{
		// closeLink is refused before any link is open, and a second openLink is refused while one
		// is open.
		assertEquals("Link not open",call("closeLink","[]").getString("message"));
		call("openLink",FULL_SCREEN_LINK);
		final ActivityController<FullScrExternalBrowser> browser=startBrowser(FullScrExternalBrowser.class);
		assertEquals("Link already open",call("openLink",FULL_SCREEN_LINK).getString("message"));
		assertEquals("OK",call("closeLink","[]").getString("status"));
		// The system finishes the browser and hands its result back to the main activity
		browser.pause().stop().destroy();
		// The result comes back with the browser's own intent, as the system would return it; only
		// after that does the page get __onLinkClosed and a new link may open.
		shadowOf(m_act).receiveResult(browser.getIntent(),Activity.RESULT_CANCELED,null);
		assertEquals("navigator.webBrowser.__onLinkClosed();",lastJavascript());
		assertEquals("OK",call("openLink",FULL_SCREEN_LINK).getString("status"));
	}
	
	@Test
	public void youTubeLinkOpensInTheSystemUntracked() throws Exception
	{
		// YouTube links go to the system with ACTION_VIEW rather than to a browser activity, so no
		// link is tracked and closeLink still answers Link not open.
		assertEquals("OK",call("openLink","[{\"url\":\"http://www.youtube.com/watch?v=1\"}]").getString("status"));
		final Intent intent=shadowOf(m_act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW,intent.getAction());
		assertEquals("http://www.youtube.com/watch?v=1",intent.getDataString());
		assertEquals("Link not open",call("closeLink","[]").getString("message"));
	}
	
	@Test
	public void unknownActionAndBadJsonAnswerError() throws Exception
	{
		// An unknown action gives ERROR with a null message, read back as an empty string; an
		// argument that is not an object, or an object with no url, also gives ERROR.
		final JSONObject unknown=call("reload","[]");
		assertEquals("ERROR",unknown.getString("status"));
		assertEquals("",unknown.getString("message"));
		assertEquals("ERROR",call("openLink","[1]").getString("status"));
		assertEquals("ERROR",call("openLink","[{\"title\":\"no url\"}]").getString("status"));
	}
}
