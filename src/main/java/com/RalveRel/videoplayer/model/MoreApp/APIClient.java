/*
 * Builds a Retrofit client for the more-apps API. An OkHttp interceptor reads every response body
 * into a string as the response passes through, the base URL comes from the default shared
 * preferences with a built-in fallback, and Gson converts the JSON bodies. getClient builds a new
 * OkHttpClient and Retrofit on every call; nothing is cached.
 */
package com.RalveRel.videoplayer.model.MoreApp;

import android.preference.PreferenceManager;

import com.RalveRel.videoplayer.PlayerApplication;
import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import okio.BufferedSource;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClient {

    public static Retrofit getClient() {

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                //calls the request function with the corresponding input to get the response from the server
                Response response = chain.proceed(request);
                // The returned string is discarded. Because getResponseString reads a clone of the
                // buffer, Retrofit can still read the body afterwards.
                getResponseString(response);
                return response;
            }
        };
        // Add the interceptor to OkHttpClient
        clientBuilder.addInterceptor(interceptor);
        OkHttpClient okHttpClient = clientBuilder.build();
        //create the Retrofit builder
        Retrofit.Builder builder = new Retrofit.Builder();
        //add the base URL to the client (setting more_apps_base_url, default the original host)
        builder.baseUrl(PreferenceManager.getDefaultSharedPreferences(PlayerApplication.appContext).getString("more_apps_base_url", "http://203.0.113.10/"));
        //create the json converter
        Gson gson = new Gson();
        //convert incoming and outgoing json-data
        builder.addConverterFactory(GsonConverterFactory.create(gson));
        //add the OkHttpClient
        builder.client(okHttpClient);
        //return the completed Retrofit client
        return builder.build();
    }


    /**
     * Decodes the whole response body without consuming it. The body must be non-null, because it
     * is dereferenced without a check.
     */
    public static String getResponseString(Response response) {
        // Returned as a single space when no charset is found.
        String finalbodyString = " ";

        ResponseBody body;

        String bodyString = "";

        body = response.body();
        //the source of the response body
        BufferedSource source = body.source();
        try {
            //buffer the whole body
            source.request(Long.MAX_VALUE);
        } catch (IOException e) {
            e.printStackTrace();
        }
        //the buffer holding the response body
        okio.Buffer buffer = source.buffer();

        Charset charset = Charset.forName("UTF-8");
        //we check the content-type-header of the body
        MediaType contentType = body.contentType();
        if (contentType != null) {
            // If the Content-Type header names no charset, the UTF-8 default passed in is used.
            charset = contentType.charset(Charset.forName("UTF-8"));
        }
        if (charset == null) {
            return finalbodyString;
        }
        else {
            //read a copy of the buffer so the body stays readable
            bodyString = buffer.clone().readString(charset);
            finalbodyString = bodyString;
            //return the response
            return finalbodyString;
        }
    }
}
