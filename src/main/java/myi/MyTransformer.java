/*
 * Class file transformer that parses each loaded class with Javassist and prints its methods. It
 * prefixes each method named main with code that prints its first argument and its name, then
 * returns the rewritten bytes. On a compile, I/O or runtime failure, it returns the original bytes
 * unchanged.
 */
package myi;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.IllegalClassFormatException;
import java.security.ProtectionDomain;
import java.util.logging.Level;
import java.util.logging.Logger;

import javassist.CannotCompileException;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;

public class MyTransformer implements ClassFileTransformer {
    public byte[] transform(ClassLoader loader, String className, Class redefiningClass, ProtectionDomain domain, byte[] bytes) throws IllegalClassFormatException {
        System.out.println("Transformer to Transform Class: " + className) ;
        byte[] ret = bytes ;

        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream(bout);
        try {
            // Parses the raw bytes into the default pool; defrost lets the class be edited even if
            // the pool has marked it frozen.
            CtClass cl = ClassPool.getDefault().makeClass(new ByteArrayInputStream(bytes));
            cl.defrost();

            CtMethod methods[] = cl.getMethods();
            for(CtMethod m : methods) {
                System.out.println("Method available : " + m.getName());

                if(m.getName().equals("main")) {
                    // $1[0] is the first element of the first parameter. Started with no
                    // arguments, the patched main prints only its name.
                    m.insertBefore("{   if ($1.length > 0) System.out.println($1[0]) ;    System.out.println(\"" + m.getName() + "\");}");
                }
            }

            // Writes the edited class file into the byte buffer. ret changes only after this
            // succeeds, so a failure keeps the input bytes.
            cl.getClassFile().write(dout);

            ret = bout.toByteArray();
            // Drops the class from the default pool so the pool does not keep it after the bytes
            // are taken.
            cl.detach();

        } catch (CannotCompileException ex) {
            Logger.getLogger(MyTransformer.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(MyTransformer.class.getName()).log(Level.SEVERE, null, ex);
        } catch (RuntimeException ex) {
            Logger.getLogger(MyTransformer.class.getName()).log(Level.SEVERE, null, ex);
        }

        return ret ;
    }
}
