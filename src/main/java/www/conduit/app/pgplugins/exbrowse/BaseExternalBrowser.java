/*
 * Shared base for the external browser activities. init registers the activity with the plug-in,
 * inflates the layout by resource name, and loads the intent's url with JavaScript enabled. A
 * static listener, set by the plug-in before launch, receives each page-start URL from the WebView
 * client. Subclasses decide how setRectangle sizes the window.
 */
package www.conduit.app.pgplugins.exbrowse;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import www.conduit.app.ConduitApp;
import www.conduit.app.pgplugins.ExternalBrowser;

public abstract class BaseExternalBrowser extends Activity
{
	private WebView m_webView;
	private static ExternalBrowserListenerItf s_ebListener;
	
	protected void init()
	{
		ExternalBrowser.setExternalBrowserActivity(this);
		try
		{
			setContentView(ConduitApp.getLayout("external_browser"));
		}
		catch (Exception e)
		{
			// If the layout or view lookup fails, init stops here and no page loads.
			return;
		}
		
		final String url=getIntent().getStringExtra("url");
		try
		{
			m_webView=findViewById(ConduitApp.getId("webview_ext_browser"));
		}
		catch (Exception e)
		{
			return;
		}
		m_webView.setWebViewClient(new EBWebViewClient());
		m_webView.getSettings().setJavaScriptEnabled(true);
		m_webView.loadUrl(url);
	}
	
	public static void setListener(final ExternalBrowserListenerItf ebListener)
	{
		s_ebListener=ebListener;
	}
	
	private class EBWebViewClient extends WebViewClient
	{
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			s_ebListener.onURLLoad(url);
		}
	}
	public abstract void setRectangle(final Rect rect);
}
