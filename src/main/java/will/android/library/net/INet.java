/*
 * A network operation that yields a Result or throws.
 */
package will.android.library.net;

public interface INet<Result> {
    Result execute() throws Exception;
}
