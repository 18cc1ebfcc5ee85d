/*
 * Keeps a static reference to the running Application and uses it to resolve resource IDs by name
 * at runtime. onCreate stores the instance and onTerminate clears it, so the lookup methods work
 * only between those two calls. Each lookup loads the package's R class, picks the nested class
 * for the requested kind, and reads the named static int field by reflection.
 */
package www.conduit.app;

import android.app.Application;

public class ConduitApp extends Application
{
	private static ConduitApp s_this;
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		s_this=this;
	}
		
	@Override
	public void onTerminate()
	{
		super.onTerminate();
		s_this=null;
	}
	
	public static int getDrawableResource(final String resourceName) throws Exception
	{
		final Class<?> drawableResourcesClass=getResourcesClass("drawable");
		return drawableResourcesClass.getField(resourceName).getInt(null);
	}
	
	public static int getId(final String idName) throws Exception
	{
		final Class<?> idResourcesClass=getResourcesClass("id");
		return idResourcesClass.getField(idName).getInt(null);
	}
	
	public static int getLayout(final String layoutName) throws Exception
	{
		final Class<?> layoutResourcesClass=getResourcesClass("layout");
		return layoutResourcesClass.getField(layoutName).getInt(null);
	}
	
	// Looks up the nested R class (drawable, id, layout...) of the running package
	private static Class<?> getResourcesClass(final String className) throws Exception
	{
		final ClassLoader loader=ConduitMainAct.class.getClassLoader();
		final Class<?> rClass=loader.loadClass(s_this.getPackageName()+".R");
		final Class<?> []classes=rClass.getClasses();
		for(Class<?> classObj : classes)
		{
			// Nested classes are named like R$drawable, so a suffix match on the kind selects the
			// right one.
			if (classObj.getName().endsWith(className))
				return classObj;
		}
		return null;
	}
	
	
}
