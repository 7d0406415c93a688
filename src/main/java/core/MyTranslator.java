/*
 * Javassist load-time hook that decides, for each class being loaded, whether the current analyser
 * may rewrite it. onLoad fetches the class from the pool. process then checks it against allow and
 * deny class-name patterns, unless forceTranslate is set, and runs the analyser's class pass and
 * method pass as its mode permits. The method pass keeps only methods accepted by the allow and
 * deny method components, and hands the matching components to the analyser. setCurrentAnalyser
 * must be called before any class is processed, because process dereferences current.
 */
package core;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javassist.CannotCompileException;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;
import javassist.Translator;

public class MyTranslator implements Translator {

    /**
     * Static, so the instance setter changes debug output for every translator in the JVM.
     */
    static boolean debug=false;
    /**
     * NameAlgo patterns matched against the fully qualified class name; an empty allow list lets
     * no class through.
     */
    Vector allowedList=new Vector();
    Vector notallowedList=new Vector();

    /**
     * Not read by process; AnalyserAdapter.canPatch reaches these through okToPatchExts and
     * okToPatchImpls.
     */
    Vector allowedImplementsList=new Vector();
    Vector notallowedImplementsList=new Vector();
    Vector allowedExtendsList=new Vector();
    Vector notallowedExtendsList=new Vector();
    /**
     * Hold methodcomp objects rather than pattern strings.
     */
    Vector allowedMethodList=new Vector();
    Vector notallowedMethodList=new Vector();
    /**
     * Set to the index of the current analyser and returned by getExpressionMode.
     */
    int mode=0;
    /**
     * When true, only methods declared by the class itself go to the analyser; otherwise inherited
     * ones do too.
     */
    boolean onlyDeclaredmode=true;
    boolean saveFile=false;
    String saveDir="c:\\temp";
    /**
     * Skips the class and method filters, but not the native and abstract skip or the analyser's
     * mode check.
     */
    boolean forceTranslate=false;
    public boolean isForceTranslate()
      {
        return forceTranslate;
      }

      public void setForceTranslate(boolean forceTranslate)
      {
          this.forceTranslate=forceTranslate;
      }

    public void setDebugMode(boolean mode)
    {
        debug=mode;
    }

    public boolean getDebugMode()
    {
        return debug;
    }

    Vector codeAnalysers=new Vector();
    /**
     * Null until setCurrentAnalyser is called; process and setAnalyserMode dereference it.
     */
    IAnalyser current;

    /**
     * Instantiates through the no-argument constructor; lookup and construction failures are
     * printed and nothing is added. A class that is not an IAnalyser fails the cast, and that
     * exception is not caught here.
     */
    public void addAnalyser(String className,int index)
    {
        try {
          Class cls=Class.forName(className);
          IAnalyser analyser=(IAnalyser)cls.newInstance();
            // Pads and takes the slot as addAnalyser(IAnalyser,int) does.
            addAnalyser(analyser,index);
      } catch (ClassNotFoundException e) {
          e.printStackTrace();
      } catch (InstantiationException e) {
          e.printStackTrace();
      } catch (IllegalAccessException e) {
          e.printStackTrace();
      }

    }

    public void addAnalyser(IAnalyser analyser,int index)
    {

                // Pads with placeholders so the analyser lands exactly at index. If the slot
                // is already taken, the existing entry is replaced.
                for(int i=codeAnalysers.size();i<=index;i++)
                  codeAnalysers.add(new Object());
                // Example: with two entries and index 4, slots 2, 3 and 4 are padded, then slot 4
                // receives the analyser while slots 2 and 3 stay placeholders.
                codeAnalysers.set(index,analyser);


    }

    public void addAllowedExtsName(String name)
       {
           allowedExtendsList.add(name);
       }

       public void addNotAllowedExtsName(String name)
       {
           notallowedExtendsList.add(name);
       }

    public void addAllowedImplsName(String name)
    {
        allowedImplementsList.add(name);
    }

    public void addNotAllowedImplsName(String name)
    {
        notallowedImplementsList.add(name);
    }


    /**
     * The index must name a slot filled by addAnalyser: a padding slot fails the cast, and an
     * index past the end throws.
     */
    public void setCurrentAnalyser(int index)
    {
        current=(IAnalyser)codeAnalysers.get(index);
        mode=index;
    }

    public int getExpressionMode()
    {
        return mode;
    }

    public void addAllowedClassName(String name)
    {
      allowedList.add(name);
    }
    public void addNotAllowedClassName(String name)
    {
      notallowedList.add(name);
    }

    public void addNotAllowedMethodComp(methodcomp m)
   {
    notallowedMethodList.add(m);

   }

   public void addAllowedMethodComp(methodcomp m)
   {
allowedMethodList.add(m);
   }

   public void start(ClassPool pool)
   throws NotFoundException,CannotCompileException
   {
   }
    public boolean canPatchClass(CtClass cc)
    {
        Iterator iter=allowedList.iterator();
        while (iter.hasNext())
        {
            String s=(String)iter.next();
            if (NameAlgo.like(cc.getName(), s))
                return true;
        }
        return false;
    }

    public boolean cannotPatchClass(CtClass cc)
    {
        Iterator iter=notallowedList.iterator();
        while (iter.hasNext())
        {
            String s=(String)iter.next();
            if (NameAlgo.like(cc.getName(), s))
                return true;
        }
        return false;
    }


   public boolean okToPatch(CtClass cc)
   {
     return (canPatchClass(cc)&&!cannotPatchClass(cc));
   }

   /**
    * Each pattern is tested against the interfaces of the class and of all its superclasses,
    * through BytecodeHelper.
    */
   public boolean canPatchClassImpls(CtClass cc)
   {
       Iterator iter=allowedImplementsList.iterator();
       while (iter.hasNext())
       {
           String s=(String)iter.next();
           if (BytecodeHelper.implementsInterface(cc,s))
               return true;
       }
       return false;
   }

   public boolean cannotPatchClassImpls(CtClass cc)
   {
       Iterator iter=notallowedImplementsList.iterator();
       while (iter.hasNext())
       {
           String s=(String)iter.next();
           if (BytecodeHelper.implementsInterface(cc, s))
               return true;
       }
       return false;
   }

   public boolean canPatchClassExts(CtClass cc)
   {
       Iterator iter=allowedExtendsList.iterator();
       while (iter.hasNext())
       {
           String s=(String)iter.next();
           if (BytecodeHelper.extendsClass(cc,s))
               return true;
       }
       return false;
   }

   public boolean cannotPatchClassExts(CtClass cc)
   {
       Iterator iter=notallowedExtendsList.iterator();
       while (iter.hasNext())
       {
           String s=(String)iter.next();
           if (BytecodeHelper.extendsClass(cc, s))
               return true;
       }
       return false;
   }

   public boolean okToPatchExts(CtClass cc)
   {
       return (canPatchClassExts(cc)&&!cannotPatchClassExts(cc));
   }

   public boolean okToPatchImpls(CtClass cc)
      {
          return (canPatchClassImpls(cc)&&!cannotPatchClassImpls(cc));
      }

    public boolean canPatchMethod(CtClass c,CtMethod m)
   {
     Iterator iter=allowedMethodList.iterator();
     while(iter.hasNext())
     {
       methodcomp s=(methodcomp)iter.next();
       if (s.canPatchMethod(c.getName(),m.getName()))
         return true;
     }
     return false;
   }

   /**
    * Collects every allowed component that accepts this class and method name; the array may be
    * empty, as under forceTranslate.
    */
   public Object[] getCompsForMethod(CtClass c,CtMethod m)
   {
         Vector methodcomV=new Vector();
         Iterator iter=allowedMethodList.iterator();
         while(iter.hasNext())
         {
           methodcomp s=(methodcomp)iter.next();
           if (s.canPatchMethod(c.getName(),m.getName()))
             methodcomV.add(s);
         }
         return methodcomV.toArray();
   }

    /**
     * A deny component applies only when the class name matches its parent pattern; only then is
     * it asked about the method.
     */
    public boolean cannotPatchMethod(CtClass c,CtMethod m)
    {
     Iterator iter=notallowedMethodList.iterator();
     while (iter.hasNext())
     {
       methodcomp s=(methodcomp)iter.next();
       if (NameAlgo.like(c.getName(),s.getParent()))
             if (s.cannotPatchMethod(c,m))
               return true;
     }
     return false;
   }

   public boolean okToPatchMethod(CtClass cc,CtMethod m)
   {
     boolean b=(canPatchMethod(cc,m)&&!cannotPatchMethod(cc,m));
     if (b&&debug)
     System.out.println("leaving class "+cc.getName()+"."+m.getName());
     return b;
   }


    public void process(CtClass cc,String classname)
           throws CannotCompileException
       {

           cc.getClassInitializer();
           // Only the class-name lists decide here; the extends and implements results are
           // computed just for the debug output below.
           if (forceTranslate||okToPatch(cc))
           {
            if (current.modeOk(true))
              this.patchClass(cc);
              if (current.modeOk(false))
                this.patchMethods(cc);
             // The rewritten class is written under saveDir; a write failure is only printed, so
             // loading continues.
             if (saveFile)
            try {
                cc.writeFile(saveDir);
              } catch (IOException e) {
                  e.printStackTrace();
              }
           }
           else
           {
              if (debug){
                logger.log("It seems we cannot patch "+classname);
                System.out.println("canpatch: "+okToPatch(cc));
                 System.out.println("canpatchexts: "+okToPatchExts(cc));
                System.out.println("canpatchimpls: "+okToPatchImpls(cc));

              }
           }
           // Runs on both branches; writeFile leaves the class frozen, and defrost lets it be
           // modified again afterward.
           cc.defrost();
       }

       /**
        * Called for each class being loaded; a class missing from the pool throws
        * NotFoundException to the caller.
        */
       public void onLoad(ClassPool pool,String classname)
               throws NotFoundException, CannotCompileException
       {
           if (debug)
            logger.log("Loading class "+classname);
           CtClass cc=pool.get(classname);
           process(cc,classname);
       }

       public void patchClass(CtClass c)
       {
         current.analyze(c,this);
       }

       public void patchMethods(CtClass c)
       {

         CtMethod m[];
         // getMethods also lists inherited non-private methods, which are then analysed in the
         // context of this class.
         if (onlyDeclaredmode)
           m=c.getDeclaredMethods();
         else
         m=c.getMethods();
         for(int i=0;i<m.length;i++)
         {
           // Native and abstract methods are skipped even when forceTranslate is set.
           if (BytecodeHelper.isNotNativeMethod(m[i],c)&&(forceTranslate||okToPatchMethod(c,m[i])))
           {
           if (debug)
               logger.log("Patching function ["+m[i].getName()+","+m[i].getSignature()+"]"+" of class :["+c.getName()+"] ");
             current.analyze(m[i],getCompsForMethod(c,m[i]),this);
           }
         }
       }

     public void setParseDeclaredMethodsOnly(boolean val)
        {
            onlyDeclaredmode=val;
        }

public void setSaveFile(boolean val)
{
    saveFile=val;
}

public void setSaveDir(String dir)
{
    saveDir=dir;
}
boolean saveBootFile=false;
String saveBootDir="c:\\temp";

public void setSaveBootFile(boolean val)
{
    saveBootFile=val;
}

public void setSaveBootDir(String dir)
{
    saveBootDir=dir;
}

/**
 * Applies to the current analyser only, so setCurrentAnalyser must come first.
 */
public void setAnalyserMode(int i)
{
current.setMode(i);
}
}
