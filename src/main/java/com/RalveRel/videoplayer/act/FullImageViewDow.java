/*
 * Shows the files in FileScanner.images as a swipeable full-screen pager, opened at the index
 * given by the "pos" extra, and lets the user share, delete or set the current page's image as
 * wallpaper. Every action reads viewPager.getCurrentItem() when it is clicked and looks that index
 * up in the same shared static list, so pager pages and list entries must line up index for index.
 * A confirmed delete removes the file, calls FileScanner.scanFiles, refreshes the saved-images
 * adapter held in AppHelper, then closes the screen. When a network is available, a small native
 * ad is requested from one unit, with one fallback unit tried if that load fails, and lifecycle
 * callbacks report events to YandexMetrica.
 */
package com.RalveRel.videoplayer.act;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.RalveRel.videoplayer.R;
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
import com.yandex.metrica.YandexMetrica;

import app.listeners.HomeWallpaperClick;
import app.listeners.LockWallpaperClick;
import app.listeners.SystemWallpaperClick;
import app.config.AppHelper;
import app.config.FileScanner;

import java.io.File;
import java.util.ArrayList;

/**
 * Keeps the views it wires in onCreate as public fields, so none of them is set until onCreate has
 * run.
 */
public class FullImageViewDow extends AppCompatActivity {


    public ViewPager viewPager;
    public ImageView deleteButton, backButton, shareButton;
    public TextView titleText, setHomeText, setLockText, setBothText;
    /**
     * Built once in onCreate and reused: each press of setWallButton only shows it again, so its
     * three option views keep whatever listeners were last attached to them.
     */
    public Dialog wallpaperDialog;
    public ImageView setWallButton, wallpaperShareButton;
    public FrameLayout adContainer, adPlaceholder;

    /**
     * The ad currently on screen; a replaced ad is destroyed in onNativeAdLoaded, and the last one
     * in onDestroy.
     */
    public NativeAd nativeAd;
    /**
     * The "pos" extra kept as text; it is parsed to an int only once, to choose the opening page.
     */
    public String position;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        YandexMetrica.reportEvent("ImageViewDow_onBackPressed");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image_view_dow);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        viewPager = findViewById(R.id.viewPager);

        YandexMetrica.reportEvent("ImageViewDow_onCreate");
        // The adapter keeps a reference to the shared FileScanner.images list, not a copy, so
        // getCount and each new page read whatever that list holds at that moment.
        final ImagePagerAdapter adapter = new ImagePagerAdapter(this, FileScanner.images);
        viewPager.setAdapter(adapter);
        // Requires the launching intent to carry a "pos" extra whose text is a whole number: a
        // missing extra throws a NullPointerException here, and non-numeric text throws a
        // NumberFormatException on the next line. An int extra of 3 becomes "3", then 3.
        position = getIntent().getExtras().get("pos").toString();

        int pos = Integer.parseInt(position);
        // Called before the page-change listener is added, so that listener is not told about this
        // first page; the title for it is set by hand further down.
        viewPager.setCurrentItem(pos);


        backButton = findViewById(R.id.backBtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });


        wallpaperShareButton = findViewById(R.id.iv_wp_share);
        setWallButton = findViewById(R.id.iv_set_wall);

        // The transparent window background and MATCH_PARENT width let the set_ring layout draw
        // its own panel across the full width, centred on screen.
        wallpaperDialog = new Dialog(FullImageViewDow.this, R.style.DialogTheme);
        wallpaperDialog.setContentView(R.layout.set_ring);
        wallpaperDialog.getWindow().setGravity(Gravity.CENTER);
        wallpaperDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        wallpaperDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        wallpaperDialog.setCancelable(true);

        // These option views belong to the dialog's layout, so they are looked up on the dialog
        // rather than on the activity.
        setHomeText = wallpaperDialog.findViewById(R.id.setwall_home);
        setLockText = wallpaperDialog.findViewById(R.id.setwall_lock);
        setBothText = wallpaperDialog.findViewById(R.id.setwall_both);

        titleText = findViewById(R.id.tv_title);
        // Read back from the pager instead of reusing pos, because ViewPager clamps the requested
        // item to its page range; an empty FileScanner.images still makes the get calls below
        // throw IndexOutOfBoundsException.
        final int startingItemNumber = viewPager.getCurrentItem();

        String startingImageName = FileScanner.images.get(startingItemNumber).getName();
        String startingPath = FileScanner.images.get(startingItemNumber).getPath();

        titleText.setText(startingImageName);
        // Keeps the title in step with swipes; the page index passed in is also the index into
        // FileScanner.images.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // showing image's name in the titlebar
                String currentFileName = FileScanner.images.get(position).getName();
                titleText.setText(currentFileName);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        shareButton = findViewById(R.id.share_creation_image);
        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                //getting the currentitem number
                int currentItem = viewPager.getCurrentItem();
                //getting the current image path
                String currentImagePath = FileScanner.images.get(currentItem).getPath();
                //creating an uri for share intent
                Uri imageURI = Uri.fromFile(new File(currentImagePath));

                // Create the shareIntent that is to be fired
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageURI);

                startActivity(Intent.createChooser(shareIntent, "Share using"));
            }
        });

        deleteButton = findViewById(R.id.delete_creation_image);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Nothing is deleted until the user confirms; No only dismisses the dialog.
                AlertDialog.Builder confirm = new AlertDialog.Builder(FullImageViewDow.this);
                confirm.setMessage("Are you sure to delete this Image?");
                confirm.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The index is read when Yes is pressed, so it names the page shown at
                        // that moment, not the one shown when the dialog opened.
                        int currentItem = viewPager.getCurrentItem();
                        //getting the current image path
                        String currentImagePath = FileScanner.images.get(currentItem).getPath();

                        final File file = new File(currentImagePath);
                        file.delete();

                        // Runs only after the file has been removed. Then the saved-images adapter
                        // in AppHelper is notified and set on its RecyclerView again, so that list
                        // redraws before this screen closes.
                        FileScanner.scanFiles();
                        file.delete();
                        AppHelper.savedImageAdapter.notifyDataSetChanged();
                        AppHelper.savedImageRecycler.setAdapter(AppHelper.savedImageAdapter);
                        Toast.makeText(FullImageViewDow.this, "Deleted Successfully", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
                confirm.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                confirm.create().show();

            }
        });


        // Reads the current index at each press and rebinds all three dialog options to new
        // HomeWallpaperClick, LockWallpaperClick and SystemWallpaperClick instances built with
        // that index, replacing any listener they held; show comes first, but the rebinding
        // finishes in this same click handler, before the user can tap an option.
        setWallButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                int currentItem = viewPager.getCurrentItem();
                wallpaperDialog.show();

                setHomeText.setOnClickListener(new HomeWallpaperClick(FullImageViewDow.this, currentItem));
                setLockText.setOnClickListener(new LockWallpaperClick(FullImageViewDow.this, currentItem));
                setBothText.setOnClickListener(new SystemWallpaperClick(FullImageViewDow.this, currentItem));
            }
        });
        setHomeText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                wallpaperDialog.dismiss();
                int currentItem = viewPager.getCurrentItem();
                Bitmap bitmap = BitmapFactory.decodeFile(String.valueOf(FileScanner.images.get(currentItem).getPath()));
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(FullImageViewDow.this);

                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM);
                        Toast.makeText(FullImageViewDow.this, "Home screen wallpaper set", Toast.LENGTH_SHORT).show();
                    } else {
                        wallpaperManager.setBitmap(bitmap);
                    }
                } catch (Exception e) {
                    Toast.makeText(FullImageViewDow.this, "failed to set wallpaper", Toast.LENGTH_SHORT).show();
                }
            }
        });
        setLockText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                wallpaperDialog.dismiss();
                int currentItem = viewPager.getCurrentItem();
                Bitmap bitmap = BitmapFactory.decodeFile(String.valueOf(FileScanner.images.get(currentItem).getPath()));
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(FullImageViewDow.this);

                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
                        Toast.makeText(FullImageViewDow.this, "Lock screen wallpaper set", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(FullImageViewDow.this, "Lock screen wallpaper not supported", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(FullImageViewDow.this, "failed to set wallpaper", Toast.LENGTH_SHORT).show();
                }
            }
        });
        setBothText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                wallpaperDialog.dismiss();
                int currentItem = viewPager.getCurrentItem();
                String currentImagePath = FileScanner.images.get(currentItem).getPath();

                WallpaperManager wallpaperManager = WallpaperManager.getInstance(FullImageViewDow.this);
                Bitmap bitmap = BitmapFactory.decodeFile(String.valueOf(currentImagePath));

                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        wallpaperManager.setBitmap(bitmap, null, false, WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK);
                        Toast.makeText(FullImageViewDow.this, "Wallpaper set successfully!", Toast.LENGTH_SHORT).show();
                    } else {
                        wallpaperManager.setBitmap(bitmap);
                        Toast.makeText(FullImageViewDow.this, "Wallpaper set successfully!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(FullImageViewDow.this, "failed to set wallpaper", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Sends the current image directly to the com.whatsapp package, after first checking that
        // the package exists and is enabled.
        wallpaperShareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                //getting the currentitem number
                int currentItem = viewPager.getCurrentItem();
                //getting the current image path
                String currentImagePath = FileScanner.images.get(currentItem).getPath();
                //creating an uri for share intent
                Uri imageURI = Uri.fromFile(new File(currentImagePath));

                boolean isWhatsappInstalled = true;
                PackageManager pm = getPackageManager();
                // getPackageInfo throws NameNotFoundException when the package is absent, which is
                // caught as not installed; when it is present, the enabled flag of its application
                // info decides, so a disabled install also gets the toast.
                try {
                    pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                    isWhatsappInstalled = pm.getApplicationInfo("com.whatsapp", 0).enabled;
                } catch (PackageManager.NameNotFoundException e) {
                    isWhatsappInstalled = false;
                    e.printStackTrace();
                }
                if (isWhatsappInstalled) {
                    Intent shareStoryIntent = new Intent(Intent.ACTION_SEND);
                    shareStoryIntent.setType("text/plain");
                    shareStoryIntent.setType("image/*");
                    shareStoryIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    // setPackage limits the intent to that one package, so the chooser built
                    // around it only offers that package's targets.
                    shareStoryIntent.setPackage("com.whatsapp");
                    shareStoryIntent.putExtra(Intent.EXTRA_STREAM, imageURI);
                    startActivity(Intent.createChooser(shareStoryIntent, "Share using"));
                } else {
                    Toast.makeText(FullImageViewDow.this, "WhatsApp is not currently installed on your phone", Toast.LENGTH_SHORT).show();

                }
            }

        });

        // Once an ad loads, adContainer is shown and holds the inflated ad view, and adPlaceholder
        // is hidden.
        adContainer = findViewById(R.id.fl_adplaceholder);
        adPlaceholder = findViewById(R.id.lytTemp);

        NativeAdLayout nativeAdLayout = findViewById(R.id.native_ad_container);
        // Without a network no request is made, so both frames keep the visibility the layout
        // gives them.
        if (AppHelper.isNetworkAvailable(FullImageViewDow.this)) {
            loadNativeAd(AppHelper.nativeAdUnitC);
        }
    }

    // set once the fallback ad unit has been requested
    public boolean adRetried = false;

    /**
     * Requests one native ad from unitID and renders it into adContainer when it arrives. On a
     * failed load it calls itself once with nativeAdUnitD; adRetried then blocks further retries,
     * so each activity instance makes at most two requests.
     */
    public final void loadNativeAd(String unitID) {
        MobileAds.initialize(FullImageViewDow.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdLoader.Builder builder = new AdLoader.Builder(FullImageViewDow.this, unitID);

        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {

            @Override
            public void onNativeAdLoaded(NativeAd ad) {

                // Destroys the previously shown ad before replacing it, so only one NativeAd is
                // held at a time.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = ad;

                adPlaceholder.setVisibility(View.GONE);
                adContainer.setVisibility(View.VISIBLE);

                // Inflated without a parent; adContainer.addView attaches it below.
                NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.google_smallad, null);

                // Registering each asset view with the NativeAdView tells the SDK which view is
                // the icon, headline, body and call-to-action.
                adView.setIconView(adView.findViewById(R.id.ad_app_icon));
                adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                adView.setBodyView(adView.findViewById(R.id.ad_body));
                adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

                ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
                // A missing body or call-to-action is made INVISIBLE and keeps its space in the
                // layout, while a missing icon is made GONE and gives its space up.
                if (ad.getBody() == null) {
                    adView.getBodyView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getBodyView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getBodyView()).setText(ad.getBody());

                }


                if (ad.getIcon() == null) {
                    adView.getIconView().setVisibility(View.GONE);
                } else {
                    ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
                    adView.getIconView().setVisibility(View.VISIBLE);
                }

                if (ad.getCallToAction() == null) {
                    adView.getCallToActionView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getCallToActionView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getCallToActionView()).setText(ad.getCallToAction());

                }
                // Called after every asset is filled in, binding this ad to the populated view.
                adView.setNativeAd(ad);
                // Clearing first keeps the container to a single ad view when a later ad replaces
                // an earlier one.
                adContainer.removeAllViews();
                adContainer.addView(adView);
            }
        });

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                if (!adRetried) {
                    adRetried = true;
                    loadNativeAd(AppHelper.nativeAdUnitD);
                }
            }
        }).build();
        // Passes AppHelper.ratingCode as the max_ad_content_rating network extra for the AdMob
        // adapter, which caps the content rating of ads served for this request.
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", AppHelper.ratingCode);
        adLoader.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build());
    }


    /**
     * Builds one page view per position from files. Each view is its own key: instantiateItem returns it, isViewFromObject
     * matches by identity, and destroyItem removes that same view from the container.
     */
    public class ImagePagerAdapter extends PagerAdapter {
        public Context context;
        public ArrayList<File> files;

        public ImagePagerAdapter(Context context, ArrayList<File> files) {
            this.context = context;
            this.files = files;
        }

        @Override
        public int getCount() {
            // Read live from the shared list, so its size at the time ViewPager asks sets the page
            // count.
            return this.files.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int position) {
            ImageView imageView = new ImageView(this.context);
            // Glide loads the file asynchronously with a 1600 by 1600 target size, so the decoded
            // bitmap is scaled toward that size instead of the file's full resolution.
            Glide.with(this.context).load(this.files.get(position)).override(1600, 1600).into(imageView);
            viewGroup.addView(imageView);
            String.valueOf(imageView);
            String.valueOf(this.files.get(position));
            return imageView;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_UNCHANGED tells ViewPager to keep pages it has already built when
            // notifyDataSetChanged is called, so changes to the file list do not rebuild them.
            return POSITION_UNCHANGED;
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int position, Object object) {
            viewGroup.removeView((View) object);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        YandexMetrica.reportEvent("ImageViewDow_onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        YandexMetrica.reportEvent("ImageViewDow_onPause");
    }

    @Override
    public void onDestroy() {
        // Releases the last ad shown; nativeAd stays null if no ad ever loaded.
        if (nativeAd != null)
            nativeAd.destroy();
        super.onDestroy();
        YandexMetrica.reportEvent("ImageViewDow_onDestroy");
    }
}
