/*
 * Integer codes for kinds of bytecode sites and relations an analyser may handle, such as
 * creation, calls, field access, casts and exception handlers.
 */
package core;

public interface NodeTypes {
    public final static int NEW=1;
     public final static int NEWARRAY=2;
     public final static int METHODCALL=3;
     public final static int CONSTRUCTORCALL=4;
     public final static int FIELDACCESS=5;
     public final static int IMPLEMENTS=6;
     public final static int CHILDCLASS=7;
     public final static int CAST=8;
     public final static int INSTANCEOF=9;
     public final static int EXCEPTIONHANDLER=108;
}
