package app.ads.adkey;

import m.f0;
import m.i0;

import o.d;
import o.m0.a;
import o.m0.o_2;

public interface AdsKeyApi {
    /**
     * Config endpoint; AdsKeyCallback decrypts and applies the reply body it returns.
     */
    @o_2("get.php")
    d<i0> fetchKey(@a f0 request);
}
