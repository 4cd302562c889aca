package j.a.a.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import j.c.b.j_2;
import j.c.b.p;
import j.c.b.x.d;
import j.c.b.x.f;
import j.c.b.x.i_2;

import java.util.HashMap;

public class RequestManager {

   public static Context context;
   public static RequestManager instance;


   public p requestQueue;


   public RequestManager(Context appContext) {
      new LruCache<>(20);
      new HashMap<>();
      new HashMap<>();
      new Handler(Looper.getMainLooper());

      // Must be set before getRequestQueue runs, because that method reads this static field.
      context = appContext;

      this.requestQueue = this.getRequestQueue();
   }


   /**
    * Builds the queue once; later calls return the same instance.
    */
   public p getRequestQueue() {
      if(this.requestQueue == null) {
         Context context = RequestManager.context.getApplicationContext();
         j.c.b.x.b network = new j.c.b.x.b(new f());
         Context appContext = context.getApplicationContext();

         i_2 cache = new i_2(appContext);
         p rq = new p(new d(cache), network);
         // Dispatcher threads already present are flagged and interrupted before new ones replace
         // them.
         if(rq.i != null) {
            rq.i.e = true;
            rq.i.interrupt();
         }

         for(int i = 0; i < rq.h.length; ++i) {
            if(rq.h[i] != null) {
               rq.h[i].e = true;
               rq.h[i].interrupt();
            }
         }

         rq.i = new j.c.b.d(rq.c, rq.d, rq.e, rq.g);
         rq.i.start();

         // One network dispatcher is started per slot of rq.h, so the array length sets how many
         // run.
         for(int i = 0; i < rq.h.length; ++i) {
            j_2 networkDispatcher = new j_2(rq.d, rq.f, rq.e, rq.g);
            rq.h[i] = networkDispatcher;
            rq.h[i].start();
         }

         this.requestQueue = rq;
      }

      return this.requestQueue;
   }
}
