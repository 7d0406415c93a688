/*
 * Name matching with a small pattern syntax, used by the class, interface and superclass filters.
 */
package core;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NameAlgo {
    public static boolean like(String name,String pattern)
    {
        if (pattern.equals("*"))
            return true;
       if (pattern.startsWith("%"))
       {
           if (isMatchRegEx(name,pattern.substring(1)))
               return true;
       }
       else
          if (pattern.startsWith("~"))
          {
            if (name.startsWith(pattern.substring(1)))
                return true;
          }
       else
           if (pattern.startsWith("@"))
           {
               if (name.endsWith(pattern.substring(1)))
                   return true;
           }
        else
       if (name.equals(pattern))
          return true;
       return false;
    }

    /**
     * A null value matches only a null pattern, and a null pattern matches anything; an invalid
     * regex is logged and counts as no match.
     */
    public static boolean isMatchRegEx(Comparable value,Comparable pattern)
     {
       if (value==null)
   	return (pattern==null);
       if (pattern==null)
   	return true;
       try
       {
       Pattern p = Pattern.compile(pattern.toString());
       Matcher m = p.matcher(value.toString());
   	return m.find();
       }
       catch(Exception e)
       {
   	logger.log("Pattern match failed for string '"+value+"' and pattern '"+pattern+"'");
       }
       return false;
   }



}
