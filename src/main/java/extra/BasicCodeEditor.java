/*
 * Javassist expression editor that visits each expression in a method body and only prints a line
 * describing it, leaving the bytecode unchanged. Each edit callback delegates to a matching editX
 * method. Subclasses can therefore override one kind of expression without changing the dispatch.
 */
package extra;

import core.MyTranslator;

import javassist.CannotCompileException;
import javassist.expr.Cast;
import javassist.expr.ConstructorCall;
import javassist.expr.ExprEditor;
import javassist.expr.FieldAccess;
import javassist.expr.Handler;
import javassist.expr.Instanceof;
import javassist.expr.MethodCall;
import javassist.expr.NewArray;
import javassist.expr.NewExpr;

public class BasicCodeEditor extends ExprEditor {
    MyTranslator translator ;

    public void setTranslator(MyTranslator t) {
        translator = t ;
    }
    
    public void edit(NewExpr e) throws CannotCompileException {
        editNewExpr(e) ;
    }

    public void edit(NewArray a) throws CannotCompileException {
        editNewArray(a) ;
    }

    public void edit(MethodCall m) throws CannotCompileException {
        editMethodCall(m) ;
    }

    public void edit(ConstructorCall c) throws CannotCompileException {
        editConstructorCall(c) ;
    }

    public void edit(FieldAccess f) throws CannotCompileException {
        editFieldAccess(f) ;
    }

    public void edit(Instanceof i) throws CannotCompileException {
        editInstanceof(i) ;
    }

    public void edit(Cast c) throws CannotCompileException {
        editCast(c) ;
    }

    public void edit(Handler h) throws CannotCompileException {
        editHandler(h) ;
    }


    /**
     * Prints the descriptor of the constructor being called, for example "(I)V" for a constructor
     * taking one int.
     */
    public void editNewExpr(NewExpr e) throws CannotCompileException{
        System.out.println("New Expr " + e.getSignature())  ;
    }

    public void editNewArray(NewArray a) throws CannotCompileException{
        System.out.println("NewArray " + a.toString())  ;
    }

    /**
     * Prints the call's target class and method name, with empty parentheses whatever the
     * arguments are.
     */
    public void editMethodCall(MethodCall m) throws CannotCompileException{
        System.out.println("MethodCall " + m.getClassName() + "." + m.getMethodName() + "()")  ;
    }

    public void editConstructorCall(ConstructorCall c) throws CannotCompileException{
        System.out.println("ConstructorCall " + c.getMethodName())  ;
    }

    public void editFieldAccess(FieldAccess f) throws CannotCompileException {
        System.out.println("FieldAccess " + (f.isReader()?" read ":" write ") + f.getSignature() + " " + f.getFieldName() )  ;
    }

    public void editInstanceof(Instanceof i) throws CannotCompileException {
        System.out.println("Instanceof " + i.toString() )  ;
    }

    public void editCast(Cast c) throws CannotCompileException{
        System.out.println("Cast " + c.toString())  ;
    }

    public void editHandler(Handler h) throws CannotCompileException{
        System.out.println("Handler " + h.toString())  ;
    }

}
