/*
 * Volley GET request whose response value is the StringParser itself. parseNetworkResponse decodes
 * the body with the charset named in the response headers, then passes it to parser.parse. It
 * returns the parser together with a cache entry built from the headers. Any Exception or Error
 * raised along the way becomes a ParseError, and a successful response goes to the listener.
 */
package j.a.a.network;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Map;

public class StringRequest extends Request<StringParser> {

   public final Map<String, String> headers;
   public final Response.Listener<StringParser> listener;
   public final StringParser parser;

   public StringRequest(String url, StringParser parser, Map<String, String> headers, Response.Listener<StringParser> listener, Response.ErrorListener errorListener) {
      // The method is fixed to GET; the error listener goes to Volley's base Request.
      super(Method.GET, url, errorListener);
      this.headers = headers;
      this.listener = listener;
      this.parser = parser;
   }

   @Override
   public void deliverResponse(StringParser response) {
      this.listener.onResponse(response);
   }

   @Override
   public Map<String, String> getHeaders() {
      // A null header map becomes an empty map, so Volley never gets null.
      return this.headers == null ? Collections.emptyMap() : this.headers;
   }

   @Override
   public Response<StringParser> parseNetworkResponse(NetworkResponse response) {
      try {
         // HttpHeaderParser.parseCharset reads the Content-Type charset, falling back to
         // ISO-8859-1 when none is given.
         String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
         // The boolean result of parse is not read here, so a false return still leads to success.
         this.parser.parse(body);
         // The cache entry is built from the response's cache headers and decides how Volley's
         // disk cache stores this response.
         Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
         return Response.success(this.parser, cacheEntry);
      } catch (UnsupportedEncodingException encodingException) {
         ParseError error = new ParseError(encodingException);
         return Response.error(error);
      } catch (Exception exception) {
         ParseError error = new ParseError(exception);
         return Response.error(error);
      } catch (Error fatalError) {
         ParseError error = new ParseError(fatalError);
         return Response.error(error);
      }
   }
}
