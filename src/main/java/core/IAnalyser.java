/*
 * Contract for analysers the translator runs on a class and on each of its methods; the three mode
 * values are separate bits that can be combined.
 */
package core;

import javassist.CtClass;
import javassist.CtMethod;

public interface IAnalyser {
    public static final int MODECLASSONLY=1;
    public static final int MODEMETHODONLY=2;
    public static final int MODECLASSANDMETHOD=4;
    public abstract void analyze(CtMethod m,Object comps[],MyTranslator t);
    public abstract void analyze(CtClass cc,MyTranslator t);
    public abstract void setMode(int mode);
    public abstract boolean modeOk(boolean b);
    public abstract boolean canPatch(CtClass cc,MyTranslator t);
}
