/*
 * Declares a single expression-mode constant with the value zero.
 */
package core;

public interface ExpressionMode {
    public final static int IDIVIDUALEXP=0;
}
