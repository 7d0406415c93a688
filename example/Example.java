import core.ExpressionMode;
import core.Project;

/**
 * Runs a program through the instrumenting loader: lists the expressions of its classes and
 * prints "enter <method>" at each call. Usage: Example CLASSDIR MAINCLASS [ARGS...]
 */
public class Example {
    public static void main(String args[]) {
        Project p = new Project();
        p.addClassFilesInDir(args[0]);
        p.addAllowedClassName("*");
        p.addAllowedExtsName("*");
        p.addAllowedImplsName("*");
        p.addAllowedMethodComp("*", "*");
        p.setmethodCompCode("*", "*", "System.out.println(\"enter {1}\");", (short) 1);
        p.addAnalyser("extra.BasicAnalyser", ExpressionMode.IDIVIDUALEXP);
        p.setCurrentAnalyser(ExpressionMode.IDIVIDUALEXP);
        String rest[] = new String[args.length - 2];
        System.arraycopy(args, 2, rest, 0, rest.length);
        p.run(args[1], rest);
    }
}
