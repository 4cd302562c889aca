/*
 * Handles the Retrofit reply to the ad-key request. On HTTP 200 it reports a success event, marks
 * AdsKeyManager as loaded, takes the encrypted string from the JSON reply, decrypts it through
 * MediaUtils and hands the plain text to AdsKeyManager.applyConfig, which stores the settings and
 * stops the countdown. On any other status, or on a transport failure, it stops the countdown
 * itself and reports events whose names end with AdsKeyManager.elapsedSeconds, the ticks
 * CountdownTask has counted so far. Each event goes to YandexMetrica and, when
 * PlayerApplication.analytics is set, also to EventLogger.
 */
package app.ads.adkey;

import com.RalveRel.videoplayer.PlayerApplication;
import com.yandex.metrica.YandexMetrica;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.MediaUtils;
import app.analytics.EventLogger;

public final class AdsKeyCallback implements Callback<ResponseBody> {
    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        int code = response.code();

        // Only an exact 200 counts as success; any other code, including other 2xx codes, takes
        // the not-found branch below.
        if (code == 200) {
            YandexMetrica.reportEvent("GETADSKEY_LOADDATA_SUCESS");
            if (PlayerApplication.analytics != null) {
                EventLogger.logEvent(PlayerApplication.analytics, "GETADSKEY_LOADDATA_SUCESS");
            }
            System.currentTimeMillis();
            // Set before the body is read, so loaded is true even when reading, parsing or
            // decrypting then throws.
            AdsKeyManager.loaded = true;
            ResponseBody body = response.body();
            try {
                String bodyText = body.string();
                // The config arrives encrypted in the "response" field
                String encryptedConfig = new JSONObject(bodyText).getString("response");
                String decrypted = MediaUtils.deserializeAesData(encryptedConfig, "YOUR_RESPONSE_DECRYPTION_KEY");
                AdsKeyManager.applyConfig(decrypted);
            } catch (final IOException e) {
                e.printStackTrace();
            } catch (final JSONException e) {
                e.printStackTrace();
            } catch (final InvalidKeySpecException e) {
                e.printStackTrace();
            } catch (final NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (final BadPaddingException e) {
                e.printStackTrace();
            } catch (final InvalidKeyException e) {
                e.printStackTrace();
            } catch (final InvalidAlgorithmParameterException e) {
                e.printStackTrace();
            } catch (final NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (final IllegalBlockSizeException e) {
                e.printStackTrace();
            }
        } else {
            // Stop the tick loop first, so the elapsedSeconds read below is the final count; for
            // example, a 404 after 4 ticks reports GETADSKEY_DATA_NOTFOUND_TIME_4.
            AdsKeyManager.stopCountdown();
            YandexMetrica.reportEvent("GETADSKEY_LOADDATA_NOTFOUND");
            if (PlayerApplication.analytics != null) {
                EventLogger.logEvent(PlayerApplication.analytics, "GETADSKEY_LOADDATA_NOTFOUND");
            }

            YandexMetrica.reportEvent(EventLogger.newBuilder("GETADSKEY_DATA_NOTFOUND_TIME_").append(AdsKeyManager.elapsedSeconds).toString());
            if (PlayerApplication.analytics != null) {
                EventLogger.logEvent(PlayerApplication.analytics, EventLogger.newBuilder("GETADSKEY_DATA_NOTFOUND_TIME_").append(AdsKeyManager.elapsedSeconds).toString());
            }
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // Same handling as a non-200 reply but with ONFAIL event names; a failure after 7 ticks
        // reports GETADSKEY_LOADDATA_FAIL_TIME_7.
        AdsKeyManager.stopCountdown();
        YandexMetrica.reportEvent("GETADSKEY_LOADDATA_ONFAIL");
        if (PlayerApplication.analytics != null) {
            EventLogger.logEvent(PlayerApplication.analytics, "GETADSKEY_LOADDATA_ONFAIL");
        }
        YandexMetrica.reportEvent(EventLogger.newBuilder("GETADSKEY_LOADDATA_FAIL_TIME_").append(AdsKeyManager.elapsedSeconds).toString());
        if (PlayerApplication.analytics != null) {
            EventLogger.logEvent(PlayerApplication.analytics, EventLogger.newBuilder("GETADSKEY_LOADDATA_FAIL_TIME_").append(AdsKeyManager.elapsedSeconds).toString());
        }
        call.cancel();
    }
}
