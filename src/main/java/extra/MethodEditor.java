package extra;

import javassist.CtClass;
import javassist.CtMethod;

/**
 * Keeps the method and its declaring class for hooks. The field name cons refers to a method here.
 */
public class MethodEditor extends BasicCodeEditor  {
    CtMethod cons ;
    CtClass c ;

    public void setMethod(CtMethod cons , CtClass c) {
       this.c = c ;
       this.cons = cons ;
        System.out.println("Now analysing " + cons.getName());

   }


}
