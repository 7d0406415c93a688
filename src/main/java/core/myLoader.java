/*
 * Javassist class loader that adds two resource fallbacks: a file-system prefix for URLs and a jar
 * resource manager for streams. The debug logging switch is static, so it is shared by every
 * instance.
 */
package core;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javassist.ClassPool;
import javassist.Loader;

public class myLoader extends Loader {
	
	ClassPool cl;
	JarResourceManager jrm;
	static boolean debug = false;
	static void setDebugMode(boolean mode) {
		debug = mode;
	}
	String resPath;
	
	public void setJarResourceManager(JarResourceManager jrm) {
		this.jrm = jrm;
	}

	public myLoader(ClassPool cl) {
		super(cl) ;
		this.cl = cl; 
	}
	
	public void addFSResourcePath(String path) {
		resPath = path;
	}

	/**
	 * Asks the parent lookup first. On a miss it returns resPath joined to the name as a URL, or
	 * null if that string is not a valid URL.
	 */
	protected URL findResource(String name) {
		if(debug)
			logger.log("finding resources: " + name);
		try {
			URL ret = super.findResource(name);
			if(ret != null) {
				return ret;
			}
			if(debug)
				logger.log("could not find resource with system will load myself" + name);
			name = resPath + name;
			return new URL(name);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public Class findClass(String name)
	throws ClassNotFoundException 
	{
		if(debug)
			logger.log("Inside find class: " + name);
		return super.findClass(name);
	}
	
	/**
	 * On a miss the jar manager is asked, so setJarResourceManager must run before any lookup the
	 * parent cannot resolve.
	 */
	public InputStream getResourceAsStream(String name) {
		InputStream ret;
		if(debug)
			logger.log("locating resource in jar " + name);
		ret = super.getResourceAsStream(name);
		if( ret == null) {
			if(debug)
				logger.log("trying to find resource in jar myself" + name);
			ret = jrm.findResource(name);
		}
		return ret;
	}
}
