/*
 * Printing expression editor that also holds a class given through setClass.
 */
package extra;

import javassist.CtClass;

public class ClassInitEditor extends BasicCodeEditor {
    CtClass cl ;
    public void setClass(CtClass cl) {
        this.cl = cl ;
    }
}
