/*
 * Fills a grid of animation thumbnails, optionally mixed with native ad rows, and routes a
 * thumbnail tap to playback, a download request or a rewarded-ad unlock. getItemViewType decides
 * per position whether a row is a header ad, an inline ad or an item; onCreateViewHolder inflates
 * the matching layout and onBindViewHolder fills only item rows. Item taps start the play screen
 * directly, hand the item to ItemActionListener, or open the watch-ads dialog, whose unlock button
 * runs handleItemClick and calls the listener after a successful reward. setItems has to run
 * before binding because it creates wallpaperPrefs.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvovan.newapps.Activities_FBL.Animation_Play_Activity;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.shiv.batterychargeralarm.R;
import com.squareup.picasso.Picasso;

import prefs.WallpaperPrefs;
import ads2.AdManager;
import ads2.AdSequence;
import ads2.AppManageUtils;
import app.animation.AnimationCategory;
import app.animation.DownloadDialogs;
import app.animation.AnimationFilter;
import app.animation.AnimationItem;
import adtypes.AdSize;
import config.AdType;

import java.io.File;
import java.util.ArrayList;

public class WallpaperListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * adInterval spaces inline ads: when interleaveAds is set, positions divisible by it become ad
     * rows, and a value of 0 turns them off.
     */
    private int adInterval;
    public Activity activity;
    public ItemActionListener itemActionListener;
    public  ArrayList<AnimationItem> items =  new ArrayList<>() ;
    public ArrayList<AnimationCategory> extraItems =  new ArrayList<>() ;
    public WallpaperPrefs wallpaperPrefs;
    private boolean interleaveAds;
    private boolean hasHeaderAd;
    /**
     * categoryIndex 0 means bundled content with no download state; it is set by the constructor
     * and again by setItems.
     */
    private int categoryIndex;
    // re-enabled 500 ms after a click to ignore repeated taps
    public boolean clickEnabled=true;
    /**
     * Category index 0 hides the download and pro icons and opens items as bundled assets. Any other
     * value uses the download/unlock flow.
     */
    public WallpaperListAdapter(Activity appActivity, int adInterval, boolean interleaveAds, boolean hasHeaderAd,int categoryIndex) {
        this.activity = appActivity;
        this.adInterval = adInterval;
        this.interleaveAds = interleaveAds;
        this.hasHeaderAd = hasHeaderAd;
        this.categoryIndex = categoryIndex;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    // 3: big native ad header, 2: native ad row, 1: animation item
    @Override
    public int getItemViewType(int position) {

        // The header check runs first, so position 0 is a big ad whenever hasHeaderAd is true,
        // even if it also matches the interval. For example, with adInterval 4, interleaveAds true
        // and a header, position 0 is type 3, positions 4 and 8 are type 2, and the rest are type
        // 1.
        if (hasHeaderAd && position == 0) {
            return 3;
        }
        if (adInterval > 0 && interleaveAds && position % adInterval == 0) {
        if (hasHeaderAd && position == 0) {
            return 3;
        }

        return 2;
        }
        else if(!interleaveAds&&hasHeaderAd&&position == 0)
        {
            return 3;
        }
        else {
            return 1;
        }

    }


    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // Ad rows fill their content in their holder constructors, so binding stops here for them,
        // and the AnimationItem at an ad position is not drawn.
        if (!(holder instanceof ImageViewHolder)) {
            return;
        }

        ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
        // Picasso loads the item's thumb asynchronously and shows the placeholder until it
        // arrives.
        Picasso.get().load(items.get(position).getThumb())
                .placeholder(R.drawable.placeholder)
                .into(imageViewHolder.thumbImage);




        // For non-zero categories this first sets the icons from the free/pro flag. The check below
        // may then hide both.
        if(categoryIndex == 0)
        {
            imageViewHolder.downloadIcon.setVisibility(View.GONE);
            imageViewHolder.proIcon.setVisibility(View.GONE);

         }
        else {
            if (items.get(position).isFree()) {
                imageViewHolder.proIcon.setVisibility(View.GONE);
                imageViewHolder.downloadIcon.setVisibility(View.VISIBLE);
             } else {
                imageViewHolder.proIcon.setVisibility(View.VISIBLE);
                imageViewHolder.downloadIcon.setVisibility(View.GONE);
             }
        }


        // Each item has its own download directory keyed by its id, and the expected video and
        // thumb files are named after the last path segment of the item's video and thumb values.
        File downloadDir = DownloadDialogs.getDownloadDirectory(activity, items.get(position).getId());


        File saveVideoFile = new File(downloadDir.getPath() + File.separator + new File(items.get(position).getVideo()).getName());

        File saveThumbFile = new File(downloadDir.getPath() + File.separator + new File(items.get(position).getThumb()).getName());


        if(categoryIndex == 0)
        {
            imageViewHolder.downloadIcon.setVisibility(View.GONE);
            imageViewHolder.proIcon.setVisibility(View.GONE);
        }
       else{
            // When both files are present, both badges are hidden; if either file is missing, the
            // free or pro badge set above stays.
            if (saveThumbFile.exists()) {
                if (saveVideoFile.exists()) {
                     imageViewHolder.proIcon.setVisibility(View.GONE);
                    imageViewHolder.downloadIcon.setVisibility(View.GONE);
                }
            }
        }



        // wallpaperPrefs is created only in setItems, so setItems has to run before any item row
        // is bound.
        String videoName = wallpaperPrefs.getString(DownloadDialogs.videoNameKey);

        // An empty stored name falls back to a fixed default path, so the comparison below always
        // has a value to check.
        if (videoName == "" || videoName.isEmpty()) {
            videoName = "/storage/emulated/0/Android/data/com.example.batterychargeralarm/files/0/Gif1.gif";
        }
        String desPath = String.valueOf(new File(downloadDir.getPath() + File.separator + new File(items.get(position).getVideo()).getName()));


        // The default badge marks the item whose expected video path equals the path saved under
        // videoNameKey.
        if (videoName.equals(desPath)) {
            imageViewHolder.defaultIcon.setVisibility(View.VISIBLE);
            imageViewHolder.defaultIcon.setImageResource(R.drawable.ic_default_set);


        } else {
            imageViewHolder.defaultIcon.setVisibility(View.GONE);
        }


        imageViewHolder.thumbImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (categoryIndex == 0) {
                    if (!clickEnabled) return;
                    clickEnabled = false;


                     // Bundled items open the player at once, with videoAssetsKey 1 and the item's
                     // raw video value as gifNameKey; navigation goes through
                     // AdManager.navigateWithAppOpenAd rather than a direct startActivity.
                     Intent intent = new Intent(activity, Animation_Play_Activity.class);
                    intent.putExtra(DownloadDialogs.videoPathKey, saveVideoFile.toString());
                    intent.putExtra(DownloadDialogs.videoNameKey, desPath);
                    intent.putExtra(DownloadDialogs.gifNameKey, items.get(position).getVideo());
                    intent.putExtra(DownloadDialogs.videoAssetsKey, 1);

                    AdManager.navigateWithAppOpenAd(activity, intent);
                    v.postDelayed(this::enableClickAfterDelay, 500);

                } else {
                    // Paths are rebuilt at tap time, so files downloaded after this row was bound
                    // are still detected.
                    File saveVideoFile = new File(downloadDir.getPath() + File.separator + new File(items.get(position).getVideo()).getName());


                    File saveThumbFile = new File(downloadDir.getPath() + File.separator + new File(items.get(position).getThumb()).getName());


                    String desPath = String.valueOf(new File(downloadDir.getPath() + File.separator + new File(items.get(position).getVideo()).getName()));

                    boolean isVideoDownload = false;
                    boolean isThumbDownload = false;
                    // The video counts as downloaded only when the thumb exists too.
                    if (saveThumbFile.exists()) {
                        isThumbDownload = true;
                        if (saveVideoFile.exists()) {
                            isVideoDownload = true;
                        }
                    }

                    // Downloaded items play from local storage with videoAssetsKey 0; the tap
                    // guard sits inside this branch and the paid branch, so free-download taps are
                    // not throttled.
                    if (isThumbDownload && isVideoDownload) {
                        if (!clickEnabled) return;
                        clickEnabled = false;

                        Intent intent = new Intent(activity, Animation_Play_Activity.class);
                        intent.putExtra(DownloadDialogs.videoPathKey, saveVideoFile.toString());
                        intent.putExtra(DownloadDialogs.videoNameKey, desPath);
                        intent.putExtra(DownloadDialogs.videoAssetsKey, 0);
                        AdManager.navigateWithAppOpenAd(activity, intent);
                        v.postDelayed(this::enableClickAfterDownload, 500);
                    }

                    else {
                        // Free items go straight to itemActionListener with the Downloaded action
                        // and the destination path, so setItemActionListener has to be called
                        // first; paid items show the watch-ads dialog instead.
                        if (items.get(position).isFree()) {
                            itemActionListener.onItemAction(items.get(position), AnimationFilter.Downloaded.name(), WallpaperListAdapter.this, position, desPath);
                        } else {
                            if (!clickEnabled) return;
                            clickEnabled = false;
                            showWatchAdsDialog(position, desPath);
                            v.postDelayed(this::enableClickAfterAd, 500);

                        }

                    }


                }
            }

            // The three callbacks differ only in name, and each one reopens taps for the next
            // click.
            private void enableClickAfterAd() {
                clickEnabled = true;
            }

            private void enableClickAfterDownload() {
                clickEnabled = true;
            }

            private void enableClickAfterDelay() {
                clickEnabled = true;
            }
        });

    }




    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types from getItemViewType map to layouts: 2 is the inline native ad, 3 is the big
        // header ad, and anything else is the thumbnail row.
        if (viewType == 2) {
            View nativeAdLayout = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.native_list_type, parent, false);
            return new NativeAdViewHolder(nativeAdLayout);
        } else if (viewType == 3) {
            View bigNativeAdLayout = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.native_list_type_big_0, parent, false);
            return new BigNativeAdViewHolder(bigNativeAdLayout);
        }

        View imageLayout = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sub_list_row, parent, false);
        return new ImageViewHolder(imageLayout);

    }


    public class ImageViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbImage, downloadIcon,proIcon, defaultIcon;

        public ImageViewHolder(View itemView) {
            super(itemView);
            thumbImage = itemView.findViewById(R.id.imgthumbimage);
            downloadIcon = itemView.findViewById(R.id.imgDownload);
            defaultIcon = itemView.findViewById(R.id.iv_defaultmain);
            proIcon = itemView.findViewById(R.id.imgPro);

        }
    }
    /**
     * The big header holder only holds its inflated layout; this adapter requests no ad for it.
     */
    public class BigNativeAdViewHolder extends RecyclerView.ViewHolder {
        public BigNativeAdViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class NativeAdViewHolder extends RecyclerView.ViewHolder {
        public NativeAdViewHolder(View itemView) {
            super(itemView);

            LinearLayout adsFrameLayout = itemView.findViewById(R.id.adsLayout);
            ShimmerFrameLayout shimmerLayout = itemView.findViewById(R.id.shimmerLayout);

            // A preload flag of 1 in the ad config selects the fallback-capable banner call, while
            // a missing config or any other flag uses the plain call. The ad is requested once
            // when the holder is created, not on each bind.
            if (AdManager.getAdConfig() != null && AdManager.getAdConfig().getPreloadNativeAds() == 1) {
                AdManager.showBannerAdWithFallback(activity, AdSize.BIG.name(), adsFrameLayout, shimmerLayout, false, false);
            } else {
                AdManager.showBannerAd(activity, AdSize.BIG.name(), adsFrameLayout, shimmerLayout, false);
            }
        }
    }

    public void setItems(ArrayList<AnimationItem> items, int adInterval, boolean interleaveAds, boolean hasHeader, int categoryIndex) {
        // The list is copied, so later edits to the caller's list don't change the rows. No notify
        // call is made here, so the caller has to refresh the view.
        this.items = new ArrayList<>(items);
        this.adInterval = adInterval;
        this.interleaveAds = interleaveAds;
        this.hasHeaderAd = hasHeader;
        this.categoryIndex = categoryIndex;
         wallpaperPrefs = new WallpaperPrefs(activity);
    }

    public void setItemActionListener(ItemActionListener itemActionListener) {
        this.itemActionListener = itemActionListener;
    }

    /**
     * Receives the item, an action name (always AnimationFilter.Downloaded from this adapter),
     * this adapter, the position and the destination file path.
     */
    public interface ItemActionListener {
        void onItemAction(Object item, String action, Object adapter, int position, String desPath);
    }

    public void showWatchAdsDialog(int position, String desPath) {
        // The dialog can't be dismissed by back or an outside touch, so it closes only through its
        // unlock or close image.
        Dialog dialog = new Dialog(activity);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.watch_ads_dialog);
        ImageView imgunlock = dialog.findViewById(R.id.imgunlock);
        ImageView imgclose = dialog.findViewById(R.id.imgclose);

        imgunlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Unlock dismisses the dialog first, then starts the rewarded-ad flow for the same
                // position and path.
                handleItemClick(position, desPath);

            }
        });
        imgclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.show();

    }

    /**
     * Shown when no network is available; its close button also finishes the given activity.
     */
    public static void showInternetIssueDialog(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.internet_issue_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        ImageView btnClose = dialog.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                activity.finish();
            }
        });
        dialog.show();
    }

    public void handleItemClick(int position, String desPath) {

        // With no network, the internet dialog shows. With a network but no ad config or no Google
        // reward setting, nothing happens.
        if (AppManageUtils.isNetworkConnected(activity)) {
            if (!(AdManager.getAdConfig() == null) && !(AdManager.getAdConfig().getGoogleReward() == null)) {

                String rewardedType = AdSequence.getRewardedType(activity);

                // Only rewarded types g and gs are handled, and any other type ends the flow
                // without a reward. Each branch registers the result listener before loading the
                // ad.
                if (rewardedType.equals(AdType.g.name())) {


                    AdManager.setRewardListener(new AdManager.OnAdResultListener() {
                        @Override
                        public void onResult(boolean success) {
                            // Only a successful result unlocks the item; a false result does
                            // nothing and shows no message.
                            if (success) {

                                itemActionListener.onItemAction(items.get(position), AnimationFilter.Downloaded.name(),
                                        WallpaperListAdapter.this, position, desPath);


                            }
                        }

                    });
                    AdManager.loadRewardedAd(activity, AdSequence.getRewardedAdId(activity, AdType.g.name()));

                } else if (rewardedType.equals(AdType.gs.name())) {
                    AdManager.setRewardListener(new AdManager.OnAdResultListener() {
                        @Override
                        public void onResult(boolean success) {
                            if (success) {
                                itemActionListener.onItemAction(items.get(position), AnimationFilter.Downloaded.name(),
                                        WallpaperListAdapter.this, position, desPath);

                            }
                        }

                    });
                    AdManager.loadRewardedAd(activity, AdSequence.getRewardedAdId(activity, AdType.gs.name()));

                }

            }
        } else {
            showInternetIssueDialog(activity);
        }
    }

}
