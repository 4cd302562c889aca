package app.videoui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import i.b.c.l_2;
import i.b.c.m_2;

import java.lang.ref.WeakReference;

/**
 * Forwards content-view, menu and lifecycle calls to the object from getDelegate() instead of
 * handling them in PreferenceActivity.
 */
public abstract class DelegatePreferenceActivity extends PreferenceActivity {
    public l_2 delegate;

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        this.getDelegate().c(view, params);
    }

    @Override
    public MenuInflater getMenuInflater() {
        return this.getDelegate().g();
    }

    @Override
    public void invalidateOptionsMenu() {
        this.getDelegate().j();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        this.getDelegate().k(config);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both delegate calls run before super.onCreate, so the delegate is set up before the
        // framework creates the activity.
        this.getDelegate().i();
        this.getDelegate().l(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // On destroy the framework tears down first and the delegate is told afterwards.
        super.onDestroy();
        this.getDelegate().m();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        this.getDelegate().n(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        this.getDelegate().o();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.getDelegate().r();
    }

    @Override
    public void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        this.getDelegate().z(title);
    }

    @Override
    public void setContentView(int layoutResID) {
        this.getDelegate().u(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        this.getDelegate().v(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        this.getDelegate().w(view, params);
    }

    /**
     * Created on first use and cached, so every override above gets the same instance.
     */
    public final l_2 getDelegate() {
        if (this.delegate == null) {
            // reads the delegate registry so its class is initialised first
            i.f.c<WeakReference<l_2>> registry = l_2.a_4;
            this.delegate = new m_2(this, null, null, this);
        }

        return this.delegate;
    }
}
