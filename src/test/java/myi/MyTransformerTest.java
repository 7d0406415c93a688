/*
 * Passes fixture.App's compiled bytes through MyTransformer.transform, defines the result in a
 * fresh loader and runs its main with System.out captured. The test expects the patch to print the
 * first argument, when there is one, and the method name ahead of App's own output.
 */
package myi;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import fixture.App;

class MyTransformerTest {

    static String runPatchedApp(String args[]) throws Exception {
        byte bytes[] = App.class.getResourceAsStream("App.class").readAllBytes();
        byte patched[] = new MyTransformer().transform(null, "fixture/App", null, null, bytes);
        // A separate loader keeps the patched class apart from the App the test already loaded;
        // the null name is taken from the bytes.
        var loader = new ClassLoader() {
            Class define(byte b[]) {
                return defineClass(null, b, 0, b.length);
            }
        };
        Class app = loader.define(patched);

        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            app.getMethod("main", String[].class).invoke(null, (Object) args);
        } finally {
            System.setOut(old);
        }
        return buf.toString();
    }

    @Test
    void patchedMainPrintsItsFirstArgumentAndNameBeforeItsOwnOutput() throws Exception {
        String out = runPatchedApp(new String[] {"bob"});
        assertTrue(out.matches("(?s)bob\\R+main\\R+hello BOB\\R*"), out);
        out = runPatchedApp(new String[0]);
        assertTrue(out.matches("(?s)main\\R+hello YOU\\R*"), out);
    }
}
