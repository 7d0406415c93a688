/*
 * Describes a method patch: a class name and method name pair, up to four code templates, and a
 * bit set that selects which templates to apply. Instances live in a static registry keyed by
 * parent plus name, so create returns the same object for the same pair, and register can swap in
 * another object. A caller fills templates with setCode, tests a target with canPatchMethod, then
 * calls addPatch. addPatch runs the before, after, replace and catch steps that the bits select on
 * the Javassist method.
 */
package core;

import java.text.MessageFormat;
import java.util.HashMap;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;

public class methodcomp {
    String parent ;
    String name ;
    String codeBefore   ;
    String codeAfter    ;
    String codeReplace  ;
    String codeCatch    ;
    /**
     * Exception type that the catch template handles; only the three-argument setCode with kind 8
     * sets it.
     */
    CtClass addExceptionClass   ;
    // bit set of patch kinds: 1 before, 2 after, 4 replace, 8 catch
    long type ;
   @Override
    public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            methodcomp that = (methodcomp) o;

            if (name != null ? !name.equals(that.name) : that.name != null) return false;
            if (parent != null ? !parent.equals(that.parent) : that.parent != null)
                return false;

            return true;
        }

        @Override
        public int hashCode() {
            int result = parent != null ? parent.hashCode() : 0;
            result = 31 * result + (name != null ? name.hashCode() : 0);
            
            return result;
        }

    /**
     * Raw static registry shared by all instances. Keys join parent and name with no separator, so
     * parent "a.B" with name "cd" and parent "a.Bc" with name "d" both map to "a.Bcd".
     */
    static HashMap map = new HashMap();
    private methodcomp(String parent , String name) {
        this.parent = parent ;
        this.name= name ;
    }

    public String getParent() {
        return parent ;
    }

    public String getName() {
        return name ;
    }

    public void setParent(String parent) {
        this.parent = parent ;
    }

    public void setName(String name) {
        this.name= name ;
    }

    public static methodcomp create(String parent, String name){
        methodcomp o = (methodcomp)map.get(parent+name);
        if(o==null){
            o = new methodcomp(parent,name);
            map.put(parent+name,o);
        }
        return o ;
    }

    /**
     * Puts r under the pair's key, replacing any entry, and returns the replaced object or null.
     * r's own parent and name are not compared with the key.
     */
    public static methodcomp register(methodcomp r, String parent, String name){
        methodcomp o = (methodcomp)map.remove(parent+name);
        map.put(parent + name ,r);
        return o ;

    }

     /**
      * Both names must pass NameAlgo.like against the stored parent and name. The class test runs
      * first, and a failure there returns false without testing the method.
      */
     public boolean canPatchMethod(String c, String m ){
        if(NameAlgo.like(c, parent)==false)
            return false ;

        if(NameAlgo.like(m, name)==false)
            return false ;

        return true ;
    }

     /**
      * Same test as canPatchMethod, on names read from the Javassist objects: it returns true only
      * when both names match.
      */
     public boolean cannotPatchMethod(CtClass c, CtMethod m ){
        if(NameAlgo.like(c.getName(), parent)==false)
            return false ;

        if(NameAlgo.like(m.getName(), name)==false)
            return false ;

        return true ;
    }

    /**
     * Bits are tested in a fixed order: before, after, replace, catch. With type 3, the before
     * code is inserted and then the after code. Each step catches its own compile failure, so a
     * failing step prints the trace and later steps still run.
     */
    public void addPatch(CtClass c, CtMethod m ) {

         if((type & 1L)!=0)
             addPatchBefore(c,m);

         if((type & 2L)!=0)
             addPatchAfter(c,m);

         if((type & 4L)!=0)
             addPatchReplace(c,m);

         if((type & 8L)!=0)
             addPatchCatch(c,m);

     }

    /**
     * A null or empty template makes no change, even when its bit is set.
     */
    public void addPatchBefore(CtClass c, CtMethod m ) {
        if(codeBefore!=null && codeBefore.length()>0){
                try {
                     m.insertBefore(formatCodeBefore(m));
                } catch (CannotCompileException e) {
                    e.printStackTrace();
                }
            }

        }

    public void addPatchAfter(CtClass c, CtMethod m ) {
        if(codeAfter!=null && codeAfter.length()>0){
                try {
                     m.insertAfter(formatCodeAfter(m));
                } catch (CannotCompileException e) {
                    e.printStackTrace();
                }
            }

        }

    public void addPatchReplace(CtClass c, CtMethod m ) {
        if(codeReplace!=null && codeReplace.length()>0){
                try {
                     m.setBody(formatCodeReplace(m));
                } catch (CannotCompileException e) {
                    e.printStackTrace();
                }
            }

        }

    public void addPatchCatch(CtClass c, CtMethod m ) {
        if(codeCatch!=null && codeCatch.length()>0){
                try {
                    m.addCatch(formatCodeCatch(m),addExceptionClass);
                } catch (CannotCompileException e) {
                    e.printStackTrace();
                }
            }

        }

    /**
     * Template placeholders are {0}, the class of m's own object; {1}, the method name; and {2},
     * its descriptor. MessageFormat also reads single quotes and any other braces, so an unquoted
     * code block such as "{ x(); }" makes format throw IllegalArgumentException.
     */
    private String formatCodeReplace(CtMethod m){
        Object o[] = {m.getClass(), m.getName(), m.getSignature()};
        return MessageFormat.format(codeReplace,o);

    }

    private String formatCodeCatch(CtMethod m){
        Object o[] = {m.getClass(), m.getName(), m.getSignature()};
        return MessageFormat.format(codeCatch,o);
    }

    private String formatCodeAfter(CtMethod m){
        Object o[] = {m.getClass(), m.getName(), m.getSignature()};
        return MessageFormat.format(codeAfter,o);
    }

    private String formatCodeBefore(CtMethod m){
        Object o[] = {m.getClass(), m.getName(), m.getSignature()};
        return MessageFormat.format(codeBefore,o);
    }



    /**
     * Any kind value is ORed into type, but only kinds 1, 2 and 4 store a template here; kind 8 is
     * stored only by the overload that takes the exception class.
     */
    public void setCode(String codestr , short kind){
        type |=kind ;
        switch (kind){
           case 1:
               codeBefore = codestr ;
               break ;
           case 2:
               codeAfter = codestr ;
               break ;
           case 4:
               codeReplace = codestr ;
               break ;
       }


   }

    public void setCode(String codestr , short kind , CtClass c){
        type |=kind ;
        switch (kind){
           case 1:
               codeBefore = codestr ;
               break ;
           case 2:
               codeAfter = codestr ;
               break ;
           case 4:
               codeReplace = codestr ;
               break ;
           case 8:
               codeCatch = codestr ;
               addExceptionClass = c ;
               break ;
       }
   }

    /**
     * An unknown kind returns an empty string, while a known kind that was never set returns null.
     */
    public String getCode(int kind ){
        switch (kind){
            case 1:
                return codeBefore ;

            case 2:
               return codeAfter  ;

            case 4:
               return codeReplace ;

            case 8:
               return codeCatch ;
            
        }
        return "";
    }

}
