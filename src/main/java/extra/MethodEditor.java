package extra;

import javassist.CtClass;
import javassist.CtMethod;

/**
 * Keeps the method and its declaring class for hooks.
 */
public class MethodEditor extends BasicCodeEditor  {
    CtMethod method ;
    CtClass c ;

    public void setMethod(CtMethod method , CtClass c) {
       this.c = c ;
       this.method = method ;
        System.out.println("Now analysing " + method.getName());

   }


}
