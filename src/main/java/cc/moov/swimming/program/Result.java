/*
 * Carries an outcome as two public fields: a value ok or an error.
 */
package cc.moov.swimming.program;

public class Result<T, E> {
    public T ok;
    public E error;
}
