/*
 * Writes the string form of any object, including null, to standard output.
 */
package core;

public class logger {
   public static void log(Object o)
   {
       System.out.println(o);
   }

}
