/*
 * Shows the charging-animation catalog as a horizontal category strip above a two-column grid with
 * full-width ad rows mixed in. Categories come from JSON saved in the default SharedPreferences.
 * When that list is empty and the device is online, they come instead from AnimationCatalog's
 * change callback; either way only the first category's items fill the grid at start. Ad settings
 * are read from AdManager before the first grid is built, because setupAnimations passes them to
 * the adapter and populateGrid pads the list with them. Later changes arrive as broadcasts: a
 * category switch rebuilds the grid, while refresh and download notices rebind it, and a row
 * switches NotificationAnimationService on or off.
 */
package com.lanvovan.newapps.Activities_FBL;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvovan.newapps.BaseActivity;
import com.lanvovan.newapps.service.NotificationAnimationService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.shiv.batterychargeralarm.R;

import java.io.File;
import java.util.ArrayList;

import ads2.AdManager;
import ads2.AppManageUtils;
import app.animation.AnimationCatalog;
import app.animation.AnimationCategory;
import app.animation.AnimationFilter;
import app.animation.AnimationItem;
import app.animation.DownloadDialogs;
import app.animation.DownloadTask;
import app.ui.adapter.CategoryAdapter;
import app.ui.adapter.WallpaperListAdapter;
import utils.ActivityUtils;

public class AnimationActivity extends BaseActivity {
    /**
     * These static fields are shared beyond this instance: selectedCategory is handed to every new
     * grid adapter, and itemClickLocked blocks grid taps until onResume or downloadReceiver clears
     * it.
     */
    public static int selectedCategory = 0;
    /**
     * Back is handled only while this is 0; any other value makes back do nothing.
     */
    public static int backState = 0;
    /**
     * Set in onCreate and used as the context for the category strip; getInstance returns it, or
     * null before the first onCreate.
     */
    public static AnimationActivity instance = null;
    public static boolean itemClickLocked = false;
    public ArrayList<AnimationCategory> categories;
    public ImageView backButton, onOffIcon;
    public WallpaperListAdapter animationAdapter;
    public CategoryAdapter categoryAdapter;
    public RecyclerView animationRecycler, categoryRecycler;
    public AnimationCatalog animationLoader;
    public LinearLayout onOffLayout, mainLayout;
    /**
     * With spanCount 2 the start value is (2 * -1) + 1 = -1, and every use checks for adInterval
     * above 0, so interval ads stay off unless the ad config sets a list position.
     */
    public int spanCount = 2, adInterval = (spanCount * -1) + 1;
    /**
     * adRepeat adds an ad row at each multiple of adInterval; adAtFirstItem puts one at position
     * 0.
     */
    public boolean adRepeat = false, adAtFirstItem = false;

    /**
     * Returns an empty list when nothing is saved under AnimationData or the JSON parses to null;
     * malformed JSON makes Gson throw, and that is not caught here.
     */
    public static ArrayList<AnimationCategory> loadSavedAnimations(Activity activity) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        Gson gson = new Gson();
        String json = prefs.getString("AnimationData", "");
        ArrayList<AnimationCategory> categories = new ArrayList<>();
        if (json != null && json.length() > 0) {
            categories = gson.fromJson(json, new TypeToken<ArrayList<AnimationCategory>>() {
            }.getType());
            if (categories == null) {
                categories = new ArrayList<>();
            }
        }
        return categories;
    }

    public static AnimationActivity getInstance() {
        if (instance != null) {
            return instance;
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        if (backState == 0) {
            backState = 0;
            ActivityUtils.handleBackPress(this);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.animation_activity);
        instance = this;
        animationRecycler = findViewById(R.id.recyclerView);
        categoryRecycler = findViewById(R.id.rv_category);
        backButton = findViewById(R.id.imgback);
        onOffIcon = findViewById(R.id.img_on_off);
        onOffLayout = findViewById(R.id.linonoffservice);

        mainLayout = findViewById(R.id.linmainanimation);
        // When offline, the saved list is not read and categories stays null, so the check further
        // down takes its else branch.
        if (isContextNetworkConnected(this)) {
            categories = new ArrayList<>(loadSavedAnimations(this));
        } else {
            showInternetIssueDialog(this);
        }
        AppManageUtils.showMyAppRateDialog(AnimationActivity.this);
        // The native ad variant depends on the preload-banner flag being 1; a null config takes
        // showNativeAd.
        if(AdManager.getAdConfig()!=null && AdManager.getAdConfig().getPreloadBannerAds() ==1){
            AdManager.showNativeAdFull(this, false,60);
        }else {
            AdManager.showNativeAd(this, false,60);
        }

        // Computed before any grid setup so that the adapter and populateGrid see the final
        // values.
        if (AdManager.getAdConfig() != null) {
            if (AdManager.getAdConfig().getNativeAdListPos() > 0) {
                // For example, a list position of 3 gives 3 * 2 + 1 = 7, so ad entries land at 0
                // and 7 in the padded list.
                adInterval = (AdManager.getAdConfig().getNativeAdListPos()* spanCount) + 1;
            }if (AdManager.isBannerAdEnabled() && AdManager.getAdConfig().getShowExtraNative() != null && AdManager.getAdConfig().getShowExtraNative().equals("1")) {
                adRepeat = true;
            } if (AdManager.isInterstitialEnabled()) {
                adAtFirstItem = true;
            }
        }
        // The grid starts on the first category; if that category has null or no items, the strip
        // still shows but the grid stays empty.
        if (categories != null && categories.size() > 0) {
            selectedCategory = 0; // by default first
            setupCategories(categories);
            if (categories.get(0).getItems() != null && !categories.get(0).getItems().isEmpty()) {
                setupAnimations(categories.get(0).getItems());
            }
        } else {
            if (isContextNetworkConnected(this)) {
                // Used when nothing is saved: each time the catalog changes, the listener fills
                // the strip and the grid from its first category, without storing those categories
                // in the categories field.
                animationLoader = new AnimationCatalog(this);
                animationLoader.setListener(new AnimationCatalog.OnCatalogChangedListener() {
                    @Override
                    public void onCatalogChanged() {
                        if (animationLoader.getCategories() != null && !animationLoader.getCategories().isEmpty()) {
                            setupCategories(animationLoader.getCategories());
                            if (animationLoader.getCategories().get(0).getItems() != null && !animationLoader.getCategories().get(0).getItems().isEmpty()) {
                                setupAnimations(animationLoader.getCategories().get(0).getItems());
                            }
                        }
                    }
                });
            } else {
                showInternetIssueDialog(this);
            }

        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        onOffLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored toggle defaults to on; switching it off stops
                // NotificationAnimationService, and switching it on starts the service before
                // saving true.
                if (appHelper.getBoolean(DownloadDialogs.chargeAnimationToggleKey, true)) {
                    appHelper.putBoolean(DownloadDialogs.chargeAnimationToggleKey, false);
                    onOffIcon.setImageResource(R.drawable.ic_off_tone);
                    Intent i = new Intent(AnimationActivity.this, NotificationAnimationService.class);
                    stopService(i);
                } else {
                    Intent i = new Intent(AnimationActivity.this, NotificationAnimationService.class);
                    startService(i);
                    appHelper.putBoolean(DownloadDialogs.chargeAnimationToggleKey, true);
                    onOffIcon.setImageResource(R.drawable.ic_on_tone);
                }
            }
        });


        // While the toggle is on, every creation of this screen starts the service again.
        if (appHelper.getBoolean(DownloadDialogs.chargeAnimationToggleKey, true)) {
            onOffIcon.setImageResource(R.drawable.ic_on_tone);
            Intent i = new Intent(AnimationActivity.this, NotificationAnimationService.class);
            startService(i);
        } else {
            onOffIcon.setImageResource(R.drawable.ic_off_tone);
        }

        // Each receiver uses the flag-taking registerReceiver overload from Android O up and the
        // plain one below it; onDestroy unregisters all three.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(refreshReceiver, new IntentFilter("UPDATEDATA"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(refreshReceiver, new IntentFilter("UPDATEDATA"));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(categoryReceiver, new IntentFilter("videocategory"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(categoryReceiver, new IntentFilter("videocategory"));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(downloadReceiver, new IntentFilter("videodownload"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(downloadReceiver, new IntentFilter("videodownload"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }
        if (categoryReceiver != null) {
            unregisterReceiver(categoryReceiver);
        }
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
    }


    /**
     * Builds a new horizontal adapter on each call. A tap records the index and hands an intent
     * with tabClickKey and category_key to AdManager.navigateWithAdEnabled; the grid is not
     * rebuilt here but in categoryReceiver, when a videocategory broadcast with category_key
     * arrives.
     */
    private void setupCategories(ArrayList<AnimationCategory> categories) {
        categoryRecycler.setHasFixedSize(true);
        categoryRecycler.setLayoutManager(new LinearLayoutManager(instance, LinearLayoutManager.HORIZONTAL, false));
        categoryAdapter = new CategoryAdapter(instance, categories);
        categoryRecycler.setAdapter(categoryAdapter);
        categoryAdapter.setOnCategoryClickListener(new CategoryAdapter.OnCategoryClickListener() {
            @Override
            public void onCategoryClick(final int index) {
                selectedCategory = index;
                Intent i = new Intent();
                i.putExtra(AdManager.tabClickKey, true);
                i.putExtra("category_key", index);
                AdManager.navigateWithAdEnabled(AnimationActivity.this, i);
            }
        });
    }

    /**
     * Creates a fresh adapter with the current ad settings and selectedCategory, fills it through
     * populateGrid, then attaches the tap handler. Every tap action sets itemClickLocked first,
     * and only onResume or downloadReceiver clears it.
     */
    public void setupAnimations(ArrayList<app.animation.AnimationItem> animations) {
        animationRecycler.setHasFixedSize(false);
        animationAdapter = new WallpaperListAdapter(this, adInterval, adRepeat, adAtFirstItem, selectedCategory);
        animationRecycler.setAdapter(animationAdapter);
        populateGrid(animations);
        animationAdapter.setItemActionListener(new WallpaperListAdapter.ItemActionListener() {
            @Override
            public void onItemAction(Object item, String action, Object adapter, int position, String desPath) {
                if (!itemClickLocked) {
                    itemClickLocked = true;
                    if (action.equals(AnimationFilter.Free.name())) {

                    } else if (action.equals(AnimationFilter.Downloaded.name())) {
                        // For a Downloaded action the target folder is the download directory for
                        // the item's id, and DownloadTask receives the thumb and video values
                        // together with the adapter, position and destination path.
                        if (item instanceof app.animation.AnimationItem) {
                            app.animation.AnimationItem animation = (app.animation.AnimationItem) item;
                            File file = DownloadDialogs.getDownloadDirectory(AnimationActivity.this.getApplicationContext(), animation.getId());
                            DownloadTask task = new DownloadTask(AnimationActivity.this, animation.getThumb(), animation.getVideo(), file, adapter, position, desPath);
                            task.execute();
                        }
                    } else if (action.equals(AnimationFilter.Pro.name())) {
                    }
                }
            }
        });
    }

    @SuppressLint("NotifyDataSetChanged")
    public void populateGrid(ArrayList<app.animation.AnimationItem> items) {
        // Each index i is a position of the growing list, so copies land at 0 and at every
        // multiple of adInterval the adapter draws as an ad. With adAtFirstItem and adRepeat true,
        // adInterval 7 and 10 items, copies go in at 0 and 7, giving 12 entries.
        ArrayList<AnimationItem> tempItems = new ArrayList<>(items);
        // duplicate the entries at ad positions so the adapter can place ads there
        for (int i = 0; i < tempItems.size(); i++) {
            // Inserting at i shifts the original entry to i + 1, which is never a multiple of a
            // positive adInterval (at least 3), so each slot gets exactly one copy and the loop
            // still ends.
            if ((adAtFirstItem && i == 0) || ((adInterval > 0) && ((adRepeat && i % adInterval == 0) || (adRepeat && i == 0)))) {
                tempItems.add(i, tempItems.get(i));
            }

        }
        // The span lookup uses the same rules as the insertion loop, so every copied entry spans
        // both columns: with spanCount 2, adRepeat on and adInterval 7, positions 0 and 7 take a
        // full row and every other position takes one column.
        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adAtFirstItem && position == 0) {
                    return spanCount; // full width for first ad item
                } else if (adInterval > 0 && ((adRepeat && position % adInterval == 0) || (adRepeat && position == 0))) {
                    return spanCount; // full width for ad item
                } else if (!adRepeat && !adAtFirstItem) {
                    return 1; // normal wallpaper
                }
                if (adInterval > 0 && position == 0) {
                    return spanCount;
                }
                return 1; // normal item

            }
        });
        animationRecycler.setLayoutManager(layoutManager);
        // The adapter receives the padded list together with the same ad settings that were used
        // to build it.
        animationAdapter.setItems(tempItems, adInterval, adRepeat, adAtFirstItem, selectedCategory);
        animationAdapter.notifyDataSetChanged();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to this screen releases the tap lock.
        itemClickLocked = false;// for reopen
    }

    /**
     * UPDATEDATA only rebinds the current grid and relies on a grid adapter already existing.
     */
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            animationAdapter.notifyDataSetChanged();
        }
    };

    /**
     * On videodownload the tap lock is released and the saved list is reloaded into categories;
     * the grid keeps its current items and is only rebound.
     */
    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            itemClickLocked = false;
            categories = loadSavedAnimations(AnimationActivity.this);
            animationAdapter.notifyDataSetChanged();
        }
    };

    BroadcastReceiver categoryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra means category 0, and an index outside the reloaded list is ignored.
            // A valid index rebuilds the grid for that category with a new adapter and redraws the
            // strip.
            int index = intent.getIntExtra("category_key", 0);
            categories = new ArrayList<>(loadSavedAnimations(AnimationActivity.this));
            if (categories != null && index >= 0 && index < categories.size()) {
                setupAnimations(categories.get(index).getItems());
                categoryAdapter.notifyDataSetChanged();
            }
        }
    };



}
