/*
 * Printing expression editor that also holds a constructor and its class, which setCons sets
 * together.
 */
package extra;

import javassist.CtClass;
import javassist.CtConstructor;

public class ConstructorEditor extends BasicCodeEditor  {
    CtConstructor  cons ;
    CtClass c ;

    public void setCons(CtConstructor cons , CtClass c) {
        this.c = c ;
        this.cons = cons ;
    }
}
