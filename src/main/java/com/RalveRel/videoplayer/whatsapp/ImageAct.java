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
 * Full-screen pager over the images in the static vect. The download, share and WhatsApp buttons
 * act on the file at path, which follows the current page.
 */
public class ImageAct extends AppCompatActivity
{
    public ImageView btnDownload;
    public ImagePagerAdapter imagePagerAdapter;
    public String path;
    public int pos;
    public ImageView share;
    public ImageView sharewp;
    public TextView title;
    public ViewPager viewPager;

    public static int sourceType;
    /**
     * Static, so every instance and sourceType shares this list; positions from the intent index
     * into whatever it holds.
     */
    public static ArrayList<File> vect = new ArrayList<>();

    public FrameLayout adPlaceholder, tempAdLayout;
    public boolean adRetried = false;
    public NativeAd nativeAd;

    /**
     * Requests one native ad for adUnitId. On the first failure it retries once with
     * nativeAdUnitD. adRetried is never reset, so there is at most one fallback per activity
     * instance.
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
            public void onNativeAdLoaded(NativeAd aVideo) {

                // The previous ad is destroyed before its replacement is stored, so only one
                // loaded ad is held at a time.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = aVideo;

                // Swaps the placeholder layout for the real ad container once an ad arrives.
                tempAdLayout.setVisibility(View.GONE);
                adPlaceholder.setVisibility(View.VISIBLE);

                NativeAdView mNativeAdView = (NativeAdView) getLayoutInflater().inflate(R.layout.google_smallad, null);
                // Asset views are registered before setNativeAd binds the ad, so the SDK links
                // them to it.
                mNativeAdView.setIconView(mNativeAdView.findViewById(R.id.ad_app_icon));
                mNativeAdView.setHeadlineView(mNativeAdView.findViewById(R.id.ad_headline));
                mNativeAdView.setBodyView(mNativeAdView.findViewById(R.id.ad_body));
                mNativeAdView.setCallToActionView(mNativeAdView.findViewById(R.id.ad_call_to_action));

                ((TextView) mNativeAdView.getHeadlineView()).setText(aVideo.getHeadline());
                // A missing body or call to action becomes INVISIBLE and keeps its space, while a
                // missing icon becomes GONE.
                if (aVideo.getBody() == null)
                    mNativeAdView.getBodyView().setVisibility(View.INVISIBLE);
                else {
                    mNativeAdView.getBodyView().setVisibility(View.VISIBLE);
                    ((TextView) mNativeAdView.getBodyView()).setText(aVideo.getBody());
                }

                if (aVideo.getIcon() == null)
                    mNativeAdView.getIconView().setVisibility(View.GONE);
                else {
                    ((ImageView) mNativeAdView.getIconView()).setImageDrawable(aVideo.getIcon().getDrawable());
                    mNativeAdView.getIconView().setVisibility(View.VISIBLE);
                }

                if (aVideo.getCallToAction() == null)
                    mNativeAdView.getCallToActionView().setVisibility(View.INVISIBLE);
                else {
                    mNativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
                    ((TextView) mNativeAdView.getCallToActionView()).setText(aVideo.getCallToAction());
                }

                mNativeAdView.setNativeAd(aVideo);

                adPlaceholder.removeAllViews();
                adPlaceholder.addView(mNativeAdView);
            }
        });

        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                if(!adRetried){
                    adRetried = true;
                    loadNativeAd(AppHelper.nativeAdUnitD);
                }
            }
        };

        AdLoader adLoader = builder.withAdListener(adListener).build();
        Bundle extras = new Bundle();
        // The content rating cap goes to AdMob through the adapter's network extras bundle.
        extras.putString("max_ad_content_rating", AppHelper.ratingCode);

        adLoader.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build());
    }

    public class ImagePagerAdapter extends PagerAdapter {
        public Context context;
        public LayoutInflater inflater;

        public ImagePagerAdapter(Context context2) {
            this.context = context2;
            this.inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
        }

        /**
         * Page count is the size of the shared vect, read on every call.
         */
        @Override
        public int getCount() {
            return ImageAct.vect.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            viewGroup.removeView((LinearLayout) obj);
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int i) {
            View inflate = this.inflater.inflate(R.layout.show_pic, viewGroup, false);
            Glide.with(this.context).load(ImageAct.vect.get(i).getPath()).into((ImageView)inflate.findViewById(R.id.imageView));
            viewGroup.addView(inflate);
            return inflate;
        }
    }

    /**
     * Copies file into file2, creating missing parent folders and the target file first. A media
     * scan broadcast follows so the copy shows up in gallery apps. Errors throw to the caller, and
     * both channels are closed on every path.
     */
    public void copyFile(File file, File file2, Activity activity) throws IOException {
        if (!file2.getParentFile().exists()) {
            file2.getParentFile().mkdirs();
        }
        if (!file2.exists()) {
            file2.createNewFile();
        }
        FileChannel fileChannel = new FileInputStream(file).getChannel();
        try {
            FileChannel fileChannel2 = new FileOutputStream(file2).getChannel();
            try {
                // Transfers file.length() bytes starting at position 0 of the target.
                fileChannel2.transferFrom(fileChannel, 0, file.length());
                Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                intent.setData(Uri.fromFile(file2));
                activity.sendBroadcast(intent);
                if (fileChannel != null) {
                    fileChannel.close();
                }
                fileChannel2.close();
            } finally {
                fileChannel2.close();
            }
        } finally {
            fileChannel.close();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((int) R.layout.activity_image);
        Intent intent = getIntent();
        this.path = intent.getStringExtra("Pic");
        // Starting page defaults to 0 when the intent carries no "pos".
        this.pos = intent.getIntExtra("pos", 0);
        this.share = (ImageView) findViewById(R.id.iv_share);
        this.sharewp = findViewById(R.id.iv_share_wp);
        this.btnDownload = (ImageView) findViewById(R.id.iv_down);
        // With sourceType 1 the pager shows the status image list from WhatsAppImageFragment
        // instead of the previous vect.
        if (sourceType == 1) {
            vect = WhatsAppImageFragment.StatusImageAdapter.images;
            new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + SplashAct.appName + "/" + vect.get(this.pos).getName());
        }
        this.imagePagerAdapter = new ImagePagerAdapter(this);
        this.title = (TextView) findViewById(R.id.tv_title);
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        // Saves the current image into the app's folder under Downloads, keyed by file name. A
        // file of the same name there counts as already saved.
        this.btnDownload.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                File[] fileArr = new File[1];
                fileArr[0] = new File(path);
                String file = fileArr[0].toString();
                String obj = fileArr[0].getName().toString();
                fileArr[0] = new File(file);
                StringBuilder sb = new StringBuilder();
                sb.append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
                sb.append("/");
                sb.append(SplashAct.appName);
                sb.append(File.separator);
                sb.append(File.separator);
                sb.append(obj);
                String sb2 = sb.toString();
                if (new File(sb2).exists()) {
                    Toast.makeText(ImageAct.this, "Image Already Exits.", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    copyFile(fileArr[0], new File(sb2), ImageAct.this);
                    Toast.makeText(ImageAct.this, "Picture Saved Successfully.", Toast.LENGTH_SHORT).show();
                    // Hidden after saving; the page listener shows it again for pages with no
                    // saved copy.
                    btnDownload.setVisibility(View.GONE);
                } catch (IOException e) {
                    e.printStackTrace();
                    // No partial copy is left to pass as already saved.
                    new File(sb2).delete();
                }
            }
        });
        this.viewPager = (ViewPager) findViewById(R.id.pager);
        this.viewPager.setAdapter(this.imagePagerAdapter);
        // The page is set before the listener below is added, so the title for the starting page
        // is set directly.
        this.viewPager.setCurrentItem(this.pos);
        this.title.setText(vect.get(this.pos).getName());
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int i) {
            }

            // Runs when a new page is selected: it moves path, title and download-button state to
            // that image.
            public void onPageSelected(int i) {
                title.setText(vect.get(i).getName());
                path = vect.get(i).getPath();

                if (sourceType == 1)
                    new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + SplashAct.appName + "/" + vect.get(i).getName());

                File[] fileArr = new File[1];
                fileArr[0] = new File(path);
                String file = fileArr[0].toString();
                String obj = fileArr[0].getName().toString();
                fileArr[0] = new File(file);
                // The saved-copy path is built the same way as in the download handler, so the
                // button stays in step with what a save would write.
                if (new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + SplashAct.appName + File.separator + File.separator + obj).exists())
                    btnDownload.setVisibility(View.GONE);
                else
                    btnDownload.setVisibility(View.VISIBLE);
            }

            public void onPageScrolled(int i, float f, int i2) {
            }
        });
        this.share.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Uri uri;
                String path = ImageAct.this.path;
                File file = new File(path);
                if (Build.VERSION.SDK_INT > 23) {
                    uri = FileProvider.getUriForFile(ImageAct.this, ImageAct.this.getPackageName() + ".provider", file);
                } else {
                    uri = Uri.parse("file://" + path);
                }
                Intent sendIntent = new Intent("android.intent.action.SEND");
                sendIntent.putExtra("android.intent.extra.SUBJECT", ImageAct.this.getResources().getString(R.string.app_name));
                sendIntent.setType("text/plain");
                sendIntent.setType("image/*");
                sendIntent.putExtra("android.intent.extra.STREAM", uri);
                ImageAct.this.startActivity(Intent.createChooser(sendIntent, "Share image"));
            }
        });
        this.sharewp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Uri imageUri;
                boolean isWhatsappInstalled = false;
                try {
                    // Throws NameNotFoundException when WhatsApp is absent, which leaves
                    // isWhatsappInstalled false.
                    ImageAct.this.getPackageManager().getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
                    isWhatsappInstalled = true;
                } catch (PackageManager.NameNotFoundException ignored) {
                }
                if (isWhatsappInstalled) {
                    String path = ImageAct.this.path;
                    File file = new File(path);
                    if (Build.VERSION.SDK_INT > 23) {
                        imageUri = FileProvider.getUriForFile(ImageAct.this, ImageAct.this.getPackageName() + ".provider", file);
                    } else {

                        imageUri = Uri.parse("file://" + path);
                    }
                    Intent shareIntent = new Intent("android.intent.action.SEND");
                    shareIntent.putExtra("android.intent.extra.SUBJECT", ImageAct.this.getResources().getString(R.string.app_name));
                    shareIntent.setType("text/plain");
                    shareIntent.setType("image/*");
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
                Toast.makeText(ImageAct.this, "WhatsApp is not currently installed on your phone", Toast.LENGTH_SHORT).show();
            }
        });

        adPlaceholder = findViewById(R.id.fl_adplaceholder);
        tempAdLayout = findViewById(R.id.lytTemp);
        NativeAdLayout nativeAdLayout = (NativeAdLayout) findViewById(R.id.native_ad_container);

        // Ads are requested only when a network is available; unit C goes first, with unit D as
        // the single fallback.
        if (AppHelper.isNetworkAvailable(this)) {

            loadNativeAd(AppHelper.nativeAdUnitC);

        }
    }

    @Override
    public void onDestroy() {
        if (nativeAd != null)
            nativeAd.destroy();
        super.onDestroy();
    }
}
