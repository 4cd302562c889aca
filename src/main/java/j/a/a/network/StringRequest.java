package j.a.a.network;

import app.lottie.w;
import j.c.b.l_2;
import j.c.b.n_2;
import j.c.b.o_2;
import j.c.b.q;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Map;

/**
 * Request whose delivered result is the same parser instance that consumed the response body.
 */
public class StringRequest extends o_2 {

   public final Map<String, String> headers;
   public final q.b<StringParser> listener;
   public final StringParser parser;

   public StringRequest(String url, StringParser parser, Map<String, String> headers, q.b<StringParser> listener, q.a errorListener) {
      super(0, url, errorListener);
      this.headers = headers;
      this.listener = listener;
      this.parser = parser;
   }

   @Override
   public void b(Object response) {
      // The delivered object is the parser passed to the constructor, now filled by parse.
      StringParser result = (StringParser)response;
      this.listener.a(result);
   }

   @Override
   public Map<String, String> e() {
      // Null headers become an empty map, so callers never receive null.
      return this.headers == null ? Collections.emptyMap() : this.headers;
   }

   @Override
   public q<StringParser> k(l_2 response) {
      q<StringParser> result;
      try {
         // An unsupported charset name throws UnsupportedEncodingException, which the first catch
         // turns into an error result.
         String body = new String(response.a, w.y(response.b));
         this.parser.parse(body);
         StringParser parsed = this.parser;
         j.c.b.b.a cacheEntry = w.x(response);
         result = new q<>(parsed, cacheEntry);
         return result;
      } catch (UnsupportedEncodingException encodingException) {
         n_2 error = new n_2(encodingException);
         result = new q<>(error);
         return result;
      } catch (Exception exception) {
         n_2 error = new n_2(exception);
         result = new q<>(error);
         return result;
      } catch (Error fatalError) {
         n_2 error = new n_2(fatalError);
         result = new q<>(error);
         return result;
      }
   }
}
