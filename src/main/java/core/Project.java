/*
 * Entry point that wires a child-first class pool over the default pool, a jar resource manager,
 * the translator and a loader, then exposes setup and run calls. Callers add class paths and jars,
 * filter patterns and analysers, and select the current analyser. They then either start a program
 * through the loader, so classes are patched as they load, or analyse one class directly through
 * the translator. Most setters forward straight to the translator, so its rules apply unchanged.
 */
package core;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import javassist.CannotCompileException;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.NotFoundException;

public class Project {
    ClassPool def,cl;
    MyTranslator t;
    myLoader l;
    JarResourceManager jrm;
    /**
     * Arguments kept for runProxy(String,String), which casts each one to String.
     */
    Vector args=new Vector();

    boolean debug=false;

    public Project()
    {
        try {
            def=ClassPool.getDefault();
            cl=new ClassPool(def);
            // Static, so it turns off pruning for every pool in the JVM, keeping class data usable
            // after a class is turned into bytecode.
            ClassPool.doPruning=false;
            // The child pool searches its own paths before the default pool, so jars added here
            // override same-named classes found through the default pool.
            cl.childFirstLookup=true;
            jrm=new JarResourceManager();
            t=new MyTranslator();
           l=new myLoader(cl);
           l.setJarResourceManager(jrm);
           l.addTranslator(cl,t);
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (CannotCompileException e) {
            e.printStackTrace();
        }
    }
    
    public boolean isDebug() {
		return debug;
	}

    public void setDebug(boolean debug) {
		this.debug = debug;
		t.setDebugMode(debug);
		myLoader.setDebugMode(debug);
	}
    
	/**
	 * Walks the tree depth first, adding every regular file, whatever its extension, to both the
	 * pool and the resource manager. A NotFoundException ends the scan of the current directory,
	 * and a path that is not a directory is ignored.
	 */
	public void addJarInDir(String name)
    {
        try {
            File f=new File(name);
            if (f.isDirectory())
            {
                File files[]=f.listFiles();
                for(int i=0;i<files.length;i++)
                {
                    if (files[i].isFile())
                    {
                         logger.log("Loading file:"+files[i].getAbsolutePath());
                         cl.insertClassPath(files[i].getAbsolutePath());
                         jrm.addJar(files[i].getAbsolutePath());
                    }
                    else
                    {
                        if (files[i].isDirectory())
                            addJarInDir(files[i].getAbsolutePath());
                    }

                }
            }
        } catch (NotFoundException e) {
            e.printStackTrace();
        }

    }

    public void addArg(String arg)
    {
        args.add(arg);
    }

    /**
     * Removes only the first equal entry.
     */
    public void removeArg(String arg)
    {
        args.remove(arg);
    }

    /**
     * Accepts any objects, but runProxy(String,String) later fails with ClassCastException on
     * entries that are not Strings.
     */
    public void addArg(Object values[])
    {
        for (int i=0;i<values.length;i++)
          args.add(values[i]);
    }

    public void addClassFilesInDir(String name)
    {
        try {
            // Inserted ahead of earlier paths, so its classes are found first.
            cl.insertClassPath(name);
        } catch (NotFoundException e) {
            e.printStackTrace();
        }
    }

    public void setSystemPath()
    {
       // Appended, so the JVM class path is searched last within this pool.
       cl.appendSystemPath();
    }

    public void addResourcePath(String path)
    {
        l.addFSResourcePath(path);
    }

    public void addAllowedClassName(String name)
    {
      t.addAllowedClassName(name);
    }

    public void addNotAllowedClassName(String name)
    {
      t.addNotAllowedClassName(name);
    }

    public void addAllowedExtsName(String name)
    {
      t.addAllowedExtsName(name);
    }



    public void addNotAllowedExtsName(String name)
    {
      t.addNotAllowedExtsName(name);
    }

    public void addAllowedImplsName(String name)
    {
      t.addAllowedImplsName(name);
    }

    public void addNotAllowedImplsName(String name)
    {
      t.addNotAllowedImplsName(name);
    }

    public void addNotAllowedMethodComp(methodcomp m)
    {
      t.addNotAllowedMethodComp(m);
    }

    public void addAllowedMethodComp(methodcomp m)
    {
      t.addAllowedMethodComp(m);
    }

    public void addNotAllowedMethodComp(String p,String n)
   {
     t.addNotAllowedMethodComp(methodcomp.create(p,n));
   }

    public void addAllowedMethodComp(String p,String n)
   {
     t.addAllowedMethodComp(methodcomp.create(p,n));
   }


    /**
     * Any throwable from the run is printed and swallowed.
     */
    public void run(String mainclass,String args[])
    {
        try {
            l.run(mainclass, args);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void runProxy(String mainclass,String classname,String args[])
    {
     try {
         Class cls=l.loadClass(mainclass);
         // Calls a static main(String, String[]) on the loaded class, passing the class name and
         // the arguments; invocation failures are printed.
         cls.getDeclaredMethod("main",new Class[]{String.class, String[].class}).invoke(null,new Object[]{classname,args});
      } catch (InvocationTargetException e) {
          e.printStackTrace();
      } catch (ClassNotFoundException e) {
          e.printStackTrace();
      } catch (IllegalAccessException e) {
          e.printStackTrace();
      } catch (NoSuchMethodException e) {
          e.printStackTrace();
      }
    }

    public void runProxy(String mainclass,String classname)
    {
      try {
             // Copies the stored arguments into an array in insertion order.
             String arg[]=new String[args.size()];
        for (int i=0;i<arg.length;i++)
            arg[i]=(String)args.get(i);
         Class cls=l.loadClass(mainclass);
         cls.getDeclaredMethod("main",new Class[]{String.class, String[].class}).invoke(null,new Object[]{classname,arg});
      } catch (InvocationTargetException e) {
          e.printStackTrace();
      } catch (ClassNotFoundException e) {
          e.printStackTrace();
      } catch (IllegalAccessException e) {
          e.printStackTrace();
      } catch (NoSuchMethodException e) {
          e.printStackTrace();
      }
    }

    /**
     * Runs the translator's load hook on the class without loading or running it, so only the
     * patching and any save take place.
     */
    public void analyze(String name)
    {
        try {
            t.onLoad(cl,name);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void setCurrentAnalyser(int index)
    {
        t.setCurrentAnalyser(index);
    }

    public void setmethodCompCode(String c,String name,String code,short type)
    {
        methodcomp.create(c,name).setCode(code,type);
    }

    
    /**
     * When clazzStr is not in the pool, the error is printed and no code is set.
     */
    public void setmethodCompCode(String c,String name,String code,short type,String clazzStr)
    {
        try {
        	CtClass clazz=cl.get(clazzStr);
            methodcomp.create(c,name).setCode(code,type,clazz);
        } catch (NotFoundException e) {
            e.printStackTrace();
        }

    }
   
    public methodcomp getmethodCompCode(String c,String name)
     {
         return methodcomp.create(c,name);
     }

    public void setSaveFile(boolean val)
    {
        t.setSaveFile(val);
    }

public void setSaveDir(String dir)
{
    t.setSaveDir(dir);

}

public void setSaveBootFile(boolean val)
{
    t.setSaveFile(val);
}

public void setSaveBootDir(String dir)
{
    t.setSaveDir(dir);
}


/**
 * The class name is resolved by Class.forName through the translator's own class loader, not
 * through this project's pools.
 */
public void addAnalyser(String className,int index)
{
    t.addAnalyser(className,index);
}

public void addAnalyser(IAnalyser analyser,int index)
{
    t.addAnalyser(analyser,index);
}

public void setForceTranslate(boolean forceTranslate)
    {

        t.setForceTranslate(forceTranslate);
    }

/**
 * Needs setCurrentAnalyser first, as it acts on the current analyser.
 */
public void setAnalyserMode(int mode)
{
    t.setAnalyserMode(mode);
}


/**
 * Returns null when the class is not in the pool.
 */
public CtClass getClass(String name)
{
    try {
		return cl.get(name);
	} catch (NotFoundException e) {
        e.printStackTrace();
        return null;
	}
}

}
