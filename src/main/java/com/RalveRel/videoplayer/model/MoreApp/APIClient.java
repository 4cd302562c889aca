package com.RalveRel.videoplayer.model.MoreApp;

import j.e.e.i_2;

import java.io.IOException;
import java.nio.charset.Charset;

import m.c0;
import m.i0;
import m.l0.h.f;
import m.w;
import m.x;
import m.z;

import n.h_2;

import o.g0;

public class APIClient {

    public static g0 getClient() {

        z.b trustAllSslClient = new z.b();
        w interceptor = new w() {
            @Override
            public m.g0 intercept(w.a chain) throws IOException {
                c0 request = ((f) chain).e;
                //calls the request function with the corresponding input to get the response from the server
                m.g0 response = ((f) chain).a(request);
                getResponseString(response);
                return response;
            }
        };
        // Add the interceptor to OkHttpClient
        trustAllSslClient.e.add(interceptor);
        z okHttpClient = new z(trustAllSslClient);
        //create the Retrofit builder
        g0.a builder = new g0.a();
        //add the base URL to the client
        builder.b("http://203.0.113.10/");
        //create the json converter
        i_2 gson = new i_2();
        //convert incoming and outgoing json-data
        builder.a(new o.l0.a.a(gson));
        //add the OkHttpClient
        builder.f(okHttpClient);
        //return the completed Retrofit client
        return builder.d();
    }


    public static String getResponseString(m.g0 response) {
        String finalbodyString = " ";

        i0 body;

        String bodyString = "";

        body = response.g;
        //the source of the response body
        h_2 source = body.l();
        try {
            //buffer the whole body
            source.n(Long.MAX_VALUE);
        } catch (IOException e) {
            e.printStackTrace();
        }
        //the buffer holding the response body
        n.f buffer = source.b();

        Charset UTF8 = Charset.forName("UTF-8");
        //we check the content-type-header of the body
        x contentType = body.f();
        if (contentType != null) {
            UTF8 = contentType.a(Charset.forName("UTF-8"));
        }
        if (UTF8 == null) {
            return finalbodyString;
        }
        else {
            //read a copy of the buffer so the body stays readable
            bodyString = buffer.clone().X(UTF8);
            finalbodyString = bodyString;
            //return the response
            return finalbodyString;
        }
    }
}
