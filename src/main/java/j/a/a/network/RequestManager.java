/*
 * Builds a Volley RequestQueue with a disk cache in the app's cache "volley" folder and a
 * HurlStack-backed network. The constructor stores the context in a static field and then calls
 * getRequestQueue, which creates and starts the queue once and returns it on later calls.
 */
package j.a.a.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;
import java.util.HashMap;

public class RequestManager {

   /**
    * It is static, so the last constructed instance sets the context for all getRequestQueue
    * calls.
    */
   public static Context context;
   public static RequestManager instance;


   public RequestQueue requestQueue;


   public RequestManager(Context appContext) {
      new LruCache<>(20);
      new HashMap<>();
      new HashMap<>();
      new Handler(Looper.getMainLooper());

      // The context must be set before the next line, because getRequestQueue reads this static
      // field.
      context = appContext;

      this.requestQueue = this.getRequestQueue();
   }


   /**
    * The queue is created lazily: the first call builds and starts it, and later calls return the
    * same queue.
    */
   public RequestQueue getRequestQueue() {
      if(this.requestQueue == null) {
         Context context = RequestManager.context.getApplicationContext();
         BasicNetwork network = new BasicNetwork(new HurlStack());
         Context appContext = context.getApplicationContext();

         // The cache files live in a "volley" subfolder of the application context's cache
         // directory.
         File cache = new File(appContext.getCacheDir(), "volley");
         RequestQueue rq = new RequestQueue(new DiskBasedCache(cache), network);
         // start() stops any dispatcher threads already running and starts a cache dispatcher
         // and the network dispatchers.
         rq.start();

         this.requestQueue = rq;
      }

      return this.requestQueue;
   }
}
