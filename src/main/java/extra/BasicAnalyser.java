/*
 * Analyser that, for a class accepted by canPatch, gives each declared field to one FieldEditor
 * and walks each constructor and the static initializer with expression editors. For a method of
 * an accepted class, it walks the body with a MethodEditor and then calls addPatch of every
 * methodcomp in comps on it. Each editor receives the class and the translator before it is used.
 * A CannotCompileException in one body is printed, and the remaining bodies are still processed.
 */
package extra;

import core.AnalyserAdapter;
import core.MyTranslator;
import core.methodcomp;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtConstructor;
import javassist.CtField;
import javassist.CtMethod;

/**
 * Prints the fields and expressions of each class and method that passes the extends and
 * implements lists, then applies the method's patch rules.
 */
public class BasicAnalyser extends AnalyserAdapter {

    public void analyze(CtClass cc, MyTranslator t) {
        if (!canPatch(cc, t))
            return;
        // A single FieldEditor serves every field, so class and translator are set once before the
        // loop.
        FieldEditor fe = new FieldEditor();
        fe.setClass(cc);
        fe.setTranslator(t);
        CtField fields[] = cc.getDeclaredFields();
        for (int i = 0; i < fields.length; i++)
            fe.analyseField(fields[i]);

        CtConstructor cons[] = cc.getDeclaredConstructors();
        for (int i = 0; i < cons.length; i++) {
            // A new editor is made for each constructor, because setCons binds it to one
            // constructor.
            ConstructorEditor ce = new ConstructorEditor();
            ce.setCons(cons[i], cc);
            ce.setTranslator(t);
            try {
                cons[i].instrument(ce);
            } catch (CannotCompileException e) {
                e.printStackTrace();
            }
        }

        // Javassist returns null when the class has no static initializer, hence the check.
        CtConstructor init = cc.getClassInitializer();
        if (init != null) {
            ClassInitEditor ie = new ClassInitEditor();
            ie.setClass(cc);
            ie.setTranslator(t);
            try {
                init.instrument(ie);
            } catch (CannotCompileException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The method is instrumented before it is patched, so that the listing shows its own
     * expressions.
     */
    public void analyze(CtMethod m, Object comps[], MyTranslator t) {
        // The declaring class decides canPatch and is also the class handed to each patch.
        CtClass c = m.getDeclaringClass();
        if (!canPatch(c, t))
            return;
        MethodEditor me = new MethodEditor();
        me.setMethod(m, c);
        me.setTranslator(t);
        try {
            m.instrument(me);
        } catch (CannotCompileException e) {
            e.printStackTrace();
        }
        // Each element of comps is cast to methodcomp; an empty array leaves the method
        // instrumented but unpatched.
        for (int i = 0; i < comps.length; i++)
            ((methodcomp) comps[i]).addPatch(c, m);
    }
}
