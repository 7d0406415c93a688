/*
 * Prints the name and type descriptor of each field passed to analyseField, and keeps a class and
 * a translator given through its setters.
 */
package extra;

import core.MyTranslator;

import javassist.CtClass;
import javassist.CtField;

public class FieldEditor {
    MyTranslator t ;
    CtClass c ;
    public void setClass(CtClass cl) {
        c = cl  ;
    }

    public void analyseField(CtField cf) {
        System.out.println("Fieldname :" + cf.getName() + " Signature: " + cf.getSignature());

    }
    public void setTranslator(MyTranslator t) {
        this.t = t ;

    }
}
