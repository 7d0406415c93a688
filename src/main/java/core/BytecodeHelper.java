/*
 * Static helpers over Javassist class models that match class, interface and method names against
 * NameAlgo patterns and collect superclass and interface names up the inheritance chain. The walks
 * recurse through getSuperclass until a null class ends them. A superclass that cannot be found
 * also ends them, and counts as no match.
 */
package core;

import java.util.Vector;

import javassist.CtClass;
import javassist.CtMethod;
import javassist.Modifier;
import javassist.NotFoundException;

public class BytecodeHelper
{
    public static boolean isPureClass(CtClass cc)
    {
      return (!cc.getClassFile2().isAbstract()&&!cc.getClassFile2().isInterface());
    }

    /**
     * Returns null, not an empty vector, when no method name matches; getMethods also lists
     * inherited non-private methods.
     */
    public static Vector getMethodS(CtClass cc,String mname)
    {
      Vector v=new Vector();
      CtMethod cm[]=cc.getMethods();
      for (int i=0;i<cm.length;i++)
      {
        if (NameAlgo.like(cm[i].getName(),mname))
          v.add(cm[i]);
      }
      if (v.size()>0)
        return v;
        else
          return null;
    }
    /**
     * Checks only the interfaces named directly in each class file on the chain, not interfaces
     * extended by those interfaces. A class with no interfaces matches any pattern that accepts
     * the empty string, such as "*".
     */
    public static boolean implementsInterface(CtClass cc,String name)
    {
      if (cc==null)
        return false;
      String im[]=cc.getClassFile2().getInterfaces();
      if (im.length==0&&NameAlgo.like("",name))
        return true;
      for(int i=0;i<im.length;i++)
      {
        if (NameAlgo.like(im[i],name))
          return true;
      }
      try{
      return BytecodeHelper.implementsInterface(cc.getSuperclass(),name);
    }catch (NotFoundException e){return false;}
    }

    public static Vector getImplementsInterfaces(CtClass cc,Vector v)
    {
      if (v==null)
        v=new Vector();
      if (cc==null)
        return v;
      String im[]=cc.getClassFile2().getInterfaces();
      for(int i=0;i<im.length;i++)
      {
          v.add(im[i]);
      }
      try{
      return BytecodeHelper.getImplementsInterfaces(cc.getSuperclass(),v);
}catch (NotFoundException e){return v;}
    }

    public static boolean extendsClass(CtClass cc,String name)
    {
      if (cc==null)
        return false;
      // The walk stops at Object, which matches only the exact name java.lang.Object, even for
      // "*".
      if (cc.getName().equals("java.lang.Object"))
        return (cc.getName().equals(name));

      String spr=cc.getClassFile2().getSuperclass();
      if (spr!=null)
        if (NameAlgo.like(spr,name))
          return true;
           try{
            return BytecodeHelper.extendsClass(cc.getSuperclass(),name);

} catch (NotFoundException e)
{
    return false;
}
    }

    /**
     * Appends superclass names to v from nearest to farthest; if a class cannot be found, the
     * names gathered so far are returned.
     */
    public static Vector getExtendsClasses(CtClass cc,Vector v)
    {
      if (v==null)
        v=new Vector();
      if (cc==null)
        return v;

      String spr=cc.getClassFile2().getSuperclass();
      if (spr!=null)
          v.add(spr);
      try{
            return BytecodeHelper.getExtendsClasses(cc.getSuperclass(),v);
      }
          catch (NotFoundException e)
          {
              return v;
          }
    }
    public static boolean isPureMethod(CtMethod m,CtClass c)
         {
         return (isNotDerivedMethod(m,c)&&isNotNativeMethod(m,c));
     }

     // true when the method is declared by the given class itself
    public static boolean isNotDerivedMethod(CtMethod m,CtClass c){
            if (m.getDeclaringClass().getName().equals(c.getName()))
                return true;
            else
            return false;
        }

     /**
      * Rejects abstract as well as native methods, since neither has a bytecode body.
      */
     public static boolean isNotNativeMethod(CtMethod m,CtClass c){
          int mod=m.getModifiers();
          if ((mod&Modifier.NATIVE)>0||(mod&Modifier.ABSTRACT)>0)
            return false;
          return true;
      }



}
