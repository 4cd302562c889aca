package com.google.android.gms.ads.search;

import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationAdapter;
import com.google.android.gms.ads.mediation.NetworkExtras;
import com.google.android.gms.ads.mediation.customevent.CustomEvent;

import j.e.b.e.h.a.j1;

/**
 * Builder whose setters each return this, so calls can be chained.
 */
public final class zzc {
    public String b;
    public final j1 a = new j1();

    public final zzc zza(NetworkExtras networkExtras) {
        this.a.a(networkExtras);
        return this;
    }

    public final zzc zzb(Class<? extends MediationAdapter> cls, Bundle bundle) {
        // Extras are keyed by the adapter's class name; a second call for the same class replaces
        // the earlier bundle.
        this.a.b.putBundle(cls.getName(), bundle);
        return this;
    }

    public final zzc zzc(Class<? extends CustomEvent> cls, Bundle bundle) {
        this.a.b(cls, bundle);
        return this;
    }

    /**
     * A later call overwrites the stored string.
     */
    public final zzc zzd(String str) {
        this.b = str;
        return this;
    }
}
