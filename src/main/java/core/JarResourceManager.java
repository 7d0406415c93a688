/*
 * Looks up a named entry across registered archive paths and returns a stream to its content.
 */
package core;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class JarResourceManager {
    public HashSet jars=new HashSet();

    public void addJar(String name)
    {
        jars.add(name);
    }

    /**
     * Scans jars in HashSet order, which is unspecified, so with duplicate entries any one jar may
     * win. Files that cannot be opened are logged and skipped. The jar holding the entry stays
     * open, since closing it would close the returned stream. Returns null when no jar has the
     * entry.
     */
    public InputStream findResource(String name)
    {
        Iterator iter=jars.iterator();
        while(iter.hasNext())
        {
            String s=(String)iter.next();
            if (!isJarFile(s))
                continue;
            JarFile f=null;
            try {
                f = new JarFile(s);
            } catch (IOException e) {
                logger.log("Error opening jar file : "+s);
                e.printStackTrace();
                continue;
            }
            JarEntry en=f.getJarEntry(name);
            if (en!=null)
            {
                try {
                    return f.getInputStream(en);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                f.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    boolean isJarFile(String name)
    {
        // The test is case-sensitive, so a ".JAR" name is skipped.
        if (!name.endsWith(".jar")&&!name.endsWith(".zip"))
            return false;
        return true;
    }
}
