/*
 * Base analyser that starts with both class and method passes enabled and allows patching a class
 * only when it passes the translator's extends and implements filters.
 */
package core;

import javassist.CtClass;

public abstract class AnalyserAdapter implements IAnalyser
{
    int mode=IAnalyser.MODECLASSANDMETHOD;

    public boolean canPatch(CtClass cc,MyTranslator t)
    {
      return (t.okToPatchExts(cc)&&t.okToPatchImpls(cc));
    }

    public boolean modeOk(boolean isClassCall)
    {
        if (isClassCall)
          return (mode&MODECLASSANDMETHOD)!=0||(mode&MODECLASSONLY)!=0;
        else
        return (mode&MODECLASSANDMETHOD)!=0||(mode&MODEMETHODONLY)!=0;
    }

    public void setMode(int mode)
    {
        this.mode=mode;
    }
}
