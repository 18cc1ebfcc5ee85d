/*
 * Stand-in for the PhoneGap shell library, which no registry serves: a WebView activity that shows
 * the app's page and lets it call native plug-ins by service name. Only the members the app calls.
 */
package com.phonegap;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.phonegap.api.Plugin;
import com.phonegap.api.PluginResult;
import com.phonegap.api.PluginResult.Status;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashMap;

public class DroidGap extends Activity
{
	private static final String SPLASH_SCREEN="splashscreen";
	private static final String BRIDGE_NAME="PhoneGap";
	
	public WebView appView;
	private FrameLayout m_root;
	private ImageView m_splash;
	private final HashMap<String,String> m_services=new HashMap<String,String>();
	private final HashMap<String,Plugin> m_plugins=new HashMap<String,Plugin>();
	private Plugin m_activityResultPlugin;
	
	public static class GapViewClient extends WebViewClient
	{
		private final DroidGap m_ctx;
		
		public GapViewClient(final DroidGap ctx)
		{
			m_ctx=ctx;
		}
		
		// Hands the url to the system, which picks the application that opens it
		@Override
		public boolean shouldOverrideUrlLoading(final WebView webView, final String url)
		{
			m_ctx.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
			return true;
		}
		
		@Override
		public void onPageFinished(final WebView webView, final String url)
		{
			m_ctx.m_root.removeView(m_ctx.m_splash);
		}
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		m_root=new FrameLayout(this);
		appView=new WebView(this);
		appView.getSettings().setJavaScriptEnabled(true);
		appView.addJavascriptInterface(this,BRIDGE_NAME);
		appView.setWebViewClient(new GapViewClient(this));
		m_root.addView(appView);
		setContentView(m_root);
	}
	
	public void setIntegerProperty(final String name, final int value)
	{
		getIntent().putExtra(name,value);
	}
	
	// Shows the splash drawable, when one is set, over the page until the page has finished loading
	public void loadUrl(final String url)
	{
		final int splash=getIntent().getIntExtra(SPLASH_SCREEN,0);
		if (splash!=0)
		{
			m_splash=new ImageView(this);
			m_splash.setImageResource(splash);
			m_splash.setScaleType(ImageView.ScaleType.FIT_XY);
			m_root.addView(m_splash);
		}
		appView.loadUrl(url);
	}
	
	public void addService(final String service, final String className)
	{
		m_services.put(service,className);
	}
	
	public void setWebViewClient(final WebView webView, final WebViewClient client)
	{
		webView.setWebViewClient(client);
	}
	
	/**
	 * The page's way into the plug-ins: runs the service's action with a JSON array of arguments and
	 * answers with the plug-in's result as JSON.
	 */
	@JavascriptInterface
	public String exec(final String service, final String action, final String arguments)
	{
		final String className=m_services.get(service);
		PluginResult result;
		if (className==null)
			result=new PluginResult(Status.ERROR,"Unknown service: "+service);
		else
		{
			try
			{
				result=getPlugin(service,className).execute(action,new JSONArray(arguments),service);
			}
			catch (JSONException e)
			{
				result=new PluginResult(Status.ERROR,"Illegal arguments");
			}
			catch (ReflectiveOperationException e)
			{
				result=new PluginResult(Status.ERROR,"Class not found: "+className);
			}
		}
		return result.getJSONString();
	}
	
	// Creates the service's plug-in on its first call
	private Plugin getPlugin(final String service, final String className) throws ReflectiveOperationException
	{
		Plugin plugin=m_plugins.get(service);
		if (plugin==null)
		{
			plugin=(Plugin)Class.forName(className).getDeclaredConstructor().newInstance();
			plugin.setContext(this);
			m_plugins.put(service,plugin);
		}
		return plugin;
	}
	
	public void startActivityForResult(final Plugin plugin, final Intent intent, final int requestCode)
	{
		m_activityResultPlugin=plugin;
		super.startActivityForResult(intent,requestCode);
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent)
	{
		super.onActivityResult(requestCode,resultCode,intent);
		if (m_activityResultPlugin!=null)
			m_activityResultPlugin.onActivityResult(requestCode,resultCode,intent);
	}
	
	public void sendJavascript(final String statement)
	{
		appView.evaluateJavascript(statement,null);
	}
}
