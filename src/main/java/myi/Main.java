/*
 * Java agent entry point: premain registers a transformer that may retransform classes; main does
 * nothing.
 */
package myi;

import java.lang.instrument.Instrumentation;

public class Main {
    public static void main(String args[]) {
    }

    public static void premain(String agentArguments, Instrumentation instrumentation) {
        instrumentation.addTransformer(new MyTransformer(),true);
    }
}
