/*
 * Callback that takes a response body string and returns a boolean from parse.
 */
package j.a.a.network;

public interface StringParser {

   boolean parse(String json);
}
