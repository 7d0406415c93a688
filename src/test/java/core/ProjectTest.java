/*
 * Tests drive Project as a caller would, starting from project(), which loads the compiled test
 * classes and selects BasicAnalyser. out() captures what a job prints, and the assertions read the
 * analyser's listing and the patched program's output from that capture. openHandles checks
 * through /proc whether a jar is still held open.
 */
package core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import extra.BasicAnalyser;

/**
 * The library's jobs through Project, as its caller sets it up. methodcomp rules are shared by the
 * whole run, so each test patches under patterns of its own.
 */
class ProjectTest {

    /**
     * Every test starts here; the class and method allow lists are left for each test to add.
     */
    static Project project() {
        Project p = new Project();
        p.addClassFilesInDir("target/test-classes");
        p.addAnalyser("extra.BasicAnalyser", ExpressionMode.IDIVIDUALEXP);
        p.setCurrentAnalyser(ExpressionMode.IDIVIDUALEXP);
        return p;
    }

    static void allowAllExtsAndImpls(Project p) {
        p.addAllowedExtsName("*");
        p.addAllowedImplsName("*");
    }

    /**
     * System.out is swapped for an autoflushing buffer, and finally restores it even when job
     * throws, so a failing test does not silence later ones.
     */
    static String out(Runnable job) {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            job.run();
        } finally {
            System.setOut(old);
        }
        return buf.toString();
    }

    /**
     * Counts this process's open handles on the file; where /proc/self/fd is missing (not Linux), none.
     */
    static long openHandles(Path file) throws IOException {
        long n = 0;
        if (!Files.isDirectory(Path.of("/proc/self/fd")))
            return n;
        try (DirectoryStream<Path> fds = Files.newDirectoryStream(Path.of("/proc/self/fd"))) {
            for (Path fd : fds)
                try {
                    // The links in /proc/self/fd hold resolved paths, so the caller passes a real
                    // path.
                    if (Files.readSymbolicLink(fd).equals(file))
                        n++;
                } catch (IOException e) {
                    // closed since it was listed, or not a file
                }
        }
        return n;
    }

    @Test
    void runListsExpressionsAndPatchesAllowedMethods() {
        Project p = project();
        p.addAllowedClassName("~fixture.");
        allowAllExtsAndImpls(p);
        p.addAllowedMethodComp("fixture.App", "greet");
        // The expected output shows kind 1 printing before the body and kind 2 after it, with {1}
        // as the method name and {2} as its descriptor, ()Ljava/lang/String;.
        p.setmethodCompCode("fixture.App", "greet", "System.out.println(\"enter {1} {2}\");", (short) 1);
        p.setmethodCompCode("fixture.App", "greet", "System.out.println(\"leave {1}\");", (short) 2);

        String out = out(() -> p.run("fixture.App", new String[] {"bob"}));
        assertTrue(out.contains("Fieldname :prefix Signature: Ljava/lang/String;"), out);
        assertTrue(out.contains("FieldAccess  write Ljava/lang/String; prefix"), out);
        assertTrue(out.contains("ConstructorCall super"), out);
        assertTrue(out.contains("Now analysing greet\nFieldAccess  read Ljava/lang/String; name\n"
                + "MethodCall java.lang.String.toUpperCase()"), out);
        assertFalse(out.contains("Now analysing main"), out);
        // Patches are added after the listing is made, so their println calls do not appear in it.
        assertFalse(out.contains("MethodCall java.io.PrintStream.println()"), out);
        // enter and leave both come before hello BOB, so the leave code ran when greet returned,
        // before main printed.
        assertTrue(out.matches("(?s).*enter greet \\(\\)Ljava/lang/String;\\R+leave greet\\R+hello BOB\\R*"), out);
    }

    @Test
    void runProxyHandsOnTheTargetAndStoredArguments() {
        Project p = project();
        p.addArg("dropped");
        // The removed entry does not reach the target; the Object[] supplies the args that give
        // hello BOB.
        p.addArg(new Object[] {"bob"});
        p.removeArg("dropped");
        String out = out(() -> p.runProxy("fixture.Proxy", "fixture.App"));
        assertTrue(out.matches("(?s)proxy fixture.App\\R+hello BOB\\R*"), out);
    }

    @Test
    void analyzeSavesAClassFileWithReplaceAndCatchPatches(@TempDir Path dir) throws Exception {
        Project p = project();
        p.addAllowedClassName("fixture.Calc");
        allowAllExtsAndImpls(p);
        p.addAllowedMethodComp("fixture.Calc", "twice");
        p.addAllowedMethodComp("fixture.Calc", "parse");
        // Kind 4 replaces twice's body, so twice(2) returns 2 * 3 = 6. Kind 8 with an exception
        // class makes parse return -1 when NumberFormatException is thrown.
        p.setmethodCompCode("fixture.Calc", "twice", "return $1 * 3;", (short) 4);
        p.setmethodCompCode("fixture.Calc", "parse", "return -1;", (short) 8, "java.lang.NumberFormatException");
        p.setSaveFile(true);
        p.setSaveDir(dir.toString());
        p.analyze("fixture.Calc");

        // The null parent and the save directory as the only path make fixture.Calc come from the
        // saved file, not the test classpath.
        Class calc = new URLClassLoader(new URL[] {dir.toUri().toURL()}, null).loadClass("fixture.Calc");
        Object o = calc.getConstructor().newInstance();
        assertEquals(6, calc.getMethod("twice", int.class).invoke(o, 2));
        assertEquals(-1, calc.getMethod("parse", String.class).invoke(o, "x"));
        // parse("7") still returns 7, because the handler acts only when the exception is thrown.
        assertEquals(7, calc.getMethod("parse", String.class).invoke(o, "7"));
    }

    @Test
    void deniedClassesImplementsAndMethodRulesAreNotAnalysed() {
        Project p = project();
        p.addAllowedClassName("~fixture.");
        p.addNotAllowedClassName("fixture.Calc");
        allowAllExtsAndImpls(p);
        p.addNotAllowedImplsName("java.lang.Runnable");
        // The class rule is a regular expression naming the three classes; the method deny on App
        // keeps greet out while main is still analysed.
        p.addAllowedMethodComp("%^fixture\\.(App|Task|Calc)$", "*");
        p.addNotAllowedMethodComp("fixture.App", "@eet");

        String out = out(() -> {
            p.analyze("fixture.App");
            p.analyze("fixture.Task");
            p.analyze("fixture.Calc");
        });
        assertTrue(out.contains("Now analysing main"), out);
        assertFalse(out.contains("Now analysing greet"), out);
        assertFalse(out.contains("Now analysing run"), out);
        assertFalse(out.contains("Now analysing twice"), out);

        // Forcing makes analyze process Calc despite its entry on the deny list.
        p.setForceTranslate(true);
        assertTrue(out(() -> p.analyze("fixture.Calc")).contains("Now analysing twice"));
    }

    @Test
    void classOnlyAnalyserAtAPaddedSlotSkipsMethods() {
        Project p = project();
        // Slot 2 is filled before slot 1, and setCurrentAnalyser(2) selects the instance passed
        // directly.
        p.addAnalyser(new BasicAnalyser(), 2);
        p.addAnalyser("extra.BasicAnalyser", 1);
        p.setCurrentAnalyser(2);
        // In class-only mode fields are still listed, but even main, which is allowed here, gets
        // no Now analysing line.
        p.setAnalyserMode(IAnalyser.MODECLASSONLY);
        p.addAllowedClassName("fixture.App");
        allowAllExtsAndImpls(p);
        p.addAllowedMethodComp("fixture.App", "main");

        String out = out(() -> p.analyze("fixture.App"));
        assertTrue(out.contains("Fieldname :prefix"), out);
        assertFalse(out.contains("Now analysing"), out);
    }

    @Test
    void loadedProgramReadsResourcesFromAddedJarsAndResourcePath(@TempDir Path dir) throws Exception {
        // The jar lies one level below lib, so reading it shows that addJarInDir finds jars in
        // subdirectories.
        Path lib = Files.createDirectories(dir.resolve("lib/nested"));
        try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(lib.resolve("data.jar")))) {
            jar.putNextEntry(new JarEntry("note.txt"));
            jar.write("from the jar".getBytes());
        }
        Project p = project();
        p.addJarInDir(dir.resolve("lib").toString());
        // The expected output is this prefix plus page.txt, although page.txt is never created.
        String path = "file:" + dir + "/";
        p.addResourcePath(path);
        p.jrm.findResource("missing.txt");
        // A failed lookup must leave no handle on the jar.
        assertEquals(0, openHandles(lib.resolve("data.jar").toRealPath()));

        String out = out(() -> p.run("fixture.Res", new String[] {"note.txt", "page.txt"}));
        assertTrue(out.matches("(?s)from the jar\\R+" + path + "page.txt\\R*"), out);
    }

    @Test
    void debugSaysWhyAClassIsNotPatched() {
        Project p = project();
        p.setDebug(true);
        try {
            String out = out(() -> p.analyze("fixture.Calc"));
            // No allowed class names were added, so Calc is refused and debug prints the reason.
            assertTrue(out.contains("It seems we cannot patch fixture.Calc\ncanpatch: false"), out);
        } finally {
            // Reset in finally, so debug is turned off even when the assertion fails.
            p.setDebug(false);
        }
    }
}
