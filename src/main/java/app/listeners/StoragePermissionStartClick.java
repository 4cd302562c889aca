/*
 * Start button handler for Storage_permision: reports the same FirstAct_Click_Start event as
 * FirstActStartClick, then goes straight to mainintent with the tapped view, with no network check
 * or ad.
 */
package app.listeners;

import android.view.View;

import com.RalveRel.videoplayer.act.Storage_permision;
import com.yandex.metrica.YandexMetrica;

public class StoragePermissionStartClick implements View.OnClickListener {
    public final Storage_permision storagePermission;

    public StoragePermissionStartClick(Storage_permision storagePermission) {

        this.storagePermission = storagePermission;
    }

    @Override
    public void onClick(View v) {
        YandexMetrica.reportEvent("FirstAct_Click_Start");
        storagePermission.mainintent(v);
    }
}
