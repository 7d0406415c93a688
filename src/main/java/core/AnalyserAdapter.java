package core;

import javassist.CtClass;

public abstract class AnalyserAdapter implements IAnalyser
{
    /**
     * By default the analyser is enabled for both class-level and method-level calls to modeOk.
     */
    int mode=IAnalyser.MODECLASSANDMETHOD;

    public boolean canPatch(CtClass temp,MyTranslator t)
    {
      return (t.okToPatchExts(temp)&&t.okToPatchImpls(temp));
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
