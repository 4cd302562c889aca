package com.RalveRel.videoplayer.model.MoreApp;

import o.d;
import o.m0.c;
import o.m0.e;
import o.m0.o_2;

public interface APIInterface {

    @e
    @o_2("console/api/api.php")
    d<AppData> doGetAppList(@c("account_name") String account_name);

}
