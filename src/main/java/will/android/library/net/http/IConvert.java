/*
 * Turns a value of any type into a string.
 */
package will.android.library.net.http;

public interface IConvert {
    <T> String convert (T type);
}
