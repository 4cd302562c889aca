/*
 * Full-screen image viewer. onCreate reads a start path and index from the launching Intent. It
 * builds a pager over the static imageFiles, which it first points at the WhatsApp status image
 * list when sourceType is 1. Turning a page updates the title, the current path and the download
 * button, which shows only if no copy exists under Downloads/appName. The download, share and
 * WhatsApp buttons all read path. A native ad is requested when a network is available, retried
 * once with a second unit on failure, and destroyed when replaced or when the activity is
 * destroyed.
 */
package com.RalveRel.videoplayer.whatsapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.RalveRel.videoplayer.R;
import com.RalveRel.videoplayer.act.SplashAct;
import com.bumptech.glide.Glide;
import com.facebook.ads.NativeAdLayout;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import androidx.appcompat.app.AppCompatActivity;

import app.config.AppHelper;
import app.status.ui.WhatsAppImageFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

/**
 * Full-screen pager over the images in the static imageFiles. The download, share and WhatsApp buttons
 * act on the file at path, which follows the current page.
 */
public class ImageAct extends AppCompatActivity
{
    public ImageView btnDownload;
    public ImagePagerAdapter imagePagerAdapter;
    /**
     * Starts as the "Pic" extra and is replaced only in onPageSelected, so until the first page
     * change it is the launching value rather than imageFiles.get(pos).
     */
    public String path;
    /**
     * Index of the page first shown; it must be a valid index into imageFiles, or the get calls in
     * onCreate throw.
     */
    public int pos;
    public ImageView share;
    public ImageView sharewp;
    public TextView title;
    public ViewPager viewPager;

    /**
     * Static and set from outside this class; onCreate and onPageSelected both read it, and only
     * the value 1 changes behaviour.
     */
    public static int sourceType;
    /**
     * Static, so the list outlives this activity; the assignment in onCreate replaces the
     * reference and does not copy elements.
     */
    public static ArrayList<File> imageFiles = new ArrayList<>();

    public FrameLayout adPlaceholder, tempAdLayout;
    /**
     * Never reset, so each activity instance falls back to the second ad unit at most once.
     */
    public boolean adRetried = false;
    /**
     * Most recently loaded ad; it is destroyed when a newer one arrives and in onDestroy.
     */
    public NativeAd nativeAd;

    /**
     * MobileAds.initialize is called without waiting for its callback before the load starts. A
     * successful load fills adPlaceholder with a small native ad view. A failed load triggers one
     * retry through a recursive call with nativeAdUnitD.
     */
    public final void loadNativeAd(String adUnitId) {
        MobileAds.initialize(ImageAct.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdLoader.Builder builder = new AdLoader.Builder(this, adUnitId);
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd ad) {

                // Release the previous ad before keeping the new one, so only one stays alive.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = ad;

                // The temporary layout is hidden and the placeholder shown only once an ad has
                // actually loaded.
                tempAdLayout.setVisibility(View.GONE);
                adPlaceholder.setVisibility(View.VISIBLE);

                // Inflated with a null parent because it is attached below, after its assets are
                // filled.
                NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.google_smallad, null);
                adView.setIconView(adView.findViewById(R.id.ad_app_icon));
                adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                adView.setBodyView(adView.findViewById(R.id.ad_body));
                adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

                ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
                // A missing body or call to action uses INVISIBLE and keeps its space, while a
                // missing icon uses GONE and collapses.
                if (ad.getBody() == null)
                    adView.getBodyView().setVisibility(View.INVISIBLE);
                else {
                    adView.getBodyView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getBodyView()).setText(ad.getBody());
                }

                if (ad.getIcon() == null)
                    adView.getIconView().setVisibility(View.GONE);
                else {
                    ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
                    adView.getIconView().setVisibility(View.VISIBLE);
                }

                if (ad.getCallToAction() == null)
                    adView.getCallToActionView().setVisibility(View.INVISIBLE);
                else {
                    adView.getCallToActionView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getCallToActionView()).setText(ad.getCallToAction());
                }

                // Registered after the asset views are set, so the SDK binds them to this ad.
                adView.setNativeAd(ad);

                // Clearing first ensures a reload replaces the old ad view instead of stacking a
                // second one.
                adPlaceholder.removeAllViews();
                adPlaceholder.addView(adView);
            }
        });

        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // The first failure marks the retry and reloads with the fallback unit. A second
                // failure finds the flag set and does nothing.
                if(!adRetried){
                    adRetried = true;
                    loadNativeAd(AppHelper.nativeAdUnitD);
                }
            }
        };

        AdLoader adLoader = builder.withAdListener(adListener).build();
        Bundle extras = new Bundle();
        // The content rating cap from AppHelper.ratingCode reaches AdMob through the adapter
        // extras bundle.
        extras.putString("max_ad_content_rating", AppHelper.ratingCode);

        adLoader.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build());
    }

    /**
     * One page per entry of imageFiles. Each page is a show_pic layout whose ImageView Glide fills
     * from the file path.
     */
    public class ImagePagerAdapter extends PagerAdapter {
        public Context context;
        public LayoutInflater inflater;

        public ImagePagerAdapter(Context context) {
            this.context = context;
            // "layout_inflater" is the key Context.LAYOUT_INFLATER_SERVICE stands for.
            this.inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
        }

        /**
         * Page count is the size of the shared imageFiles, read on every call.
         */
        @Override
        public int getCount() {
            return ImageAct.imageFiles.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so the key and the view are
            // compared directly.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int position, Object object) {
            // The key is the inflated page root, which this cast requires to be a LinearLayout.
            viewGroup.removeView((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int position) {
            // Inflated without attaching (false), then added to the pager by hand, as PagerAdapter
            // expects.
            View inflate = this.inflater.inflate(R.layout.show_pic, viewGroup, false);
            Glide.with(this.context).load(ImageAct.imageFiles.get(position).getPath()).into((ImageView)inflate.findViewById(R.id.imageView));
            viewGroup.addView(inflate);
            return inflate;
        }
    }

    /**
     * Copies src into dst, creating missing parent folders and the target file first. A media
     * scan broadcast follows so the copy shows up in gallery apps. Errors throw to the caller, and
     * both channels are closed on every path.
     */
    public void copyFile(File src, File dst, Activity activity) throws IOException {
        if (!dst.getParentFile().exists()) {
            dst.getParentFile().mkdirs();
        }
        if (!dst.exists()) {
            dst.createNewFile();
        }
        FileChannel inChannel = new FileInputStream(src).getChannel();
        try {
            FileChannel outChannel = new FileOutputStream(dst).getChannel();
            try {
                // Transfers src.length() bytes starting at position 0 of the target.
                outChannel.transferFrom(inChannel, 0, src.length());
                // Asks the media scanner to index the new file so gallery apps list it.
                Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                intent.setData(Uri.fromFile(dst));
                activity.sendBroadcast(intent);
                // The finally blocks close both channels again; closing an already closed channel
                // has no effect.
                if (inChannel != null) {
                    inChannel.close();
                }
                outChannel.close();
            } finally {
                outChannel.close();
            }
        } finally {
            inChannel.close();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        Intent intent = getIntent();
        this.path = intent.getStringExtra("Pic");
        // Defaults to the first page when the extra is missing.
        this.pos = intent.getIntExtra("pos", 0);
        this.share = findViewById(R.id.iv_share);
        this.sharewp = findViewById(R.id.iv_share_wp);
        this.btnDownload = findViewById(R.id.iv_down);
        // With sourceType 1 the pager shows the status image list from WhatsAppImageFragment
        // instead of the previous imageFiles.
        if (sourceType == 1) {
            imageFiles = WhatsAppImageFragment.StatusImageAdapter.images;
            new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + SplashAct.appName + "/" + imageFiles.get(this.pos).getName());
        }
        this.imagePagerAdapter = new ImagePagerAdapter(this);
        this.title = findViewById(R.id.tv_title);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        this.btnDownload.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // After these steps fileArr[0] is simply new File(path); only its file name is
                // used to build the target.
                File[] fileArr = new File[1];
                fileArr[0] = new File(path);
                String filePath = fileArr[0].toString();
                String fileName = fileArr[0].getName().toString();
                fileArr[0] = new File(filePath);
                StringBuilder sb = new StringBuilder();
                sb.append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
                sb.append("/");
                sb.append(SplashAct.appName);
                // The doubled separator gives ".../appName//name", which java.io.File normalizes
                // to a single slash. Example: "/x/a.jpg" maps to "<Downloads>/<appName>/a.jpg".
                sb.append(File.separator);
                sb.append(File.separator);
                sb.append(fileName);
                String targetPath = sb.toString();
                // The target name is checked before copying, so the same name is never
                // overwritten.
                if (new File(targetPath).exists()) {
                    Toast.makeText(ImageAct.this, "Image Already Exits.", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    copyFile(fileArr[0], new File(targetPath), ImageAct.this);
                    Toast.makeText(ImageAct.this, "Picture Saved Successfully.", Toast.LENGTH_SHORT).show();
                    // Hidden after a save. onPageSelected shows it again only on pages whose
                    // target file does not exist yet.
                    btnDownload.setVisibility(View.GONE);
                } catch (IOException e) {
                    e.printStackTrace();
                    // No partial copy is left to pass as already saved.
                    new File(targetPath).delete();
                }
            }
        });
        this.viewPager = findViewById(R.id.pager);
        this.viewPager.setAdapter(this.imagePagerAdapter);
        // This runs before the listener is added, so onPageSelected does not fire for the first
        // page. The title is set here by hand, and path and the button state stay as onCreate left
        // them.
        this.viewPager.setCurrentItem(this.pos);
        this.title.setText(imageFiles.get(this.pos).getName());
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            // Keeps the title and path in step with the visible page. It repeats the download
            // target check so the button appears only for images not yet saved.
            public void onPageSelected(int position) {
                title.setText(imageFiles.get(position).getName());
                path = imageFiles.get(position).getPath();

                if (sourceType == 1)
                    new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + SplashAct.appName + "/" + imageFiles.get(position).getName());

                File[] fileArr = new File[1];
                fileArr[0] = new File(path);
                String filePath = fileArr[0].toString();
                String fileName = fileArr[0].getName().toString();
                fileArr[0] = new File(filePath);
                // Same target path as the download click, including the doubled separator.
                if (new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + SplashAct.appName + File.separator + File.separator + fileName).exists())
                    btnDownload.setVisibility(View.GONE);
                else
                    btnDownload.setVisibility(View.VISIBLE);
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
        this.share.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Uri uri;
                String path = ImageAct.this.path;
                File file = new File(path);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    uri = FileProvider.getUriForFile(ImageAct.this, ImageAct.this.getPackageName() + ".provider", file);
                } else {
                    uri = Uri.parse("file://" + path);
                }
                Intent sendIntent = new Intent("android.intent.action.SEND");
                sendIntent.putExtra("android.intent.extra.SUBJECT", ImageAct.this.getResources().getString(R.string.app_name));
                sendIntent.setType("text/plain");
                sendIntent.setType("image/*");
                sendIntent.putExtra("android.intent.extra.STREAM", uri);
                // A chooser lets the user pick any app that accepts the image.
                ImageAct.this.startActivity(Intent.createChooser(sendIntent, "Share image"));
            }
        });
        this.sharewp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Uri imageUri;
                boolean isWhatsappInstalled = false;
                try {
                    // getPackageInfo throws NameNotFoundException when the package is absent, and
                    // that leaves the flag false.
                    ImageAct.this.getPackageManager().getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
                    isWhatsappInstalled = true;
                } catch (PackageManager.NameNotFoundException ignored) {
                }
                if (isWhatsappInstalled) {
                    String path = ImageAct.this.path;
                    File file = new File(path);
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        imageUri = FileProvider.getUriForFile(ImageAct.this, ImageAct.this.getPackageName() + ".provider", file);
                    } else {

                        imageUri = Uri.parse("file://" + path);
                    }
                    Intent shareIntent = new Intent("android.intent.action.SEND");
                    shareIntent.putExtra("android.intent.extra.SUBJECT", ImageAct.this.getResources().getString(R.string.app_name));
                    shareIntent.setType("text/plain");
                    shareIntent.setType("image/*");
                    // Restricting the Intent to WhatsApp can still throw ActivityNotFoundException
                    // if none of its activities accept the share, and that case is caught below.
                    shareIntent.setPackage("com.whatsapp");
                    shareIntent.putExtra("android.intent.extra.STREAM", imageUri);
                    try {
                        ImageAct.this.startActivity(shareIntent);
                        return;
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(ImageAct.this, "whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Reached only when the package lookup failed.
                Toast.makeText(ImageAct.this, "WhatsApp is not currently installed on your phone", Toast.LENGTH_SHORT).show();
            }
        });

        adPlaceholder = findViewById(R.id.fl_adplaceholder);
        tempAdLayout = findViewById(R.id.lytTemp);
        NativeAdLayout nativeAdLayout = findViewById(R.id.native_ad_container);

        // Without a network no request is made, and the temporary layout stays as the layout
        // defines it.
        if (AppHelper.isNetworkAvailable(this)) {

            loadNativeAd(AppHelper.nativeAdUnitC);

        }
    }

    @Override
    public void onDestroy() {
        // The ad is released before super.onDestroy so it does not outlive the activity.
        if (nativeAd != null)
            nativeAd.destroy();
        super.onDestroy();
    }
}
