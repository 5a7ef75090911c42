/*
 * Builds the list of animation categories. A "Recommended" category made from bundled assets is
 * placed first, and categories parsed from a JSON catalog fetched over HTTP are appended after it.
 * Construction shows the blocking dialog and starts the fetch. Success, an empty body, a JSON
 * error and an HTTP failure each end in finishLoading, which caches the list, calls the listener
 * and closes the dialog. The listener field is read only in finishLoading, so it can be set right
 * after construction, before the request's callback runs.
 */
package app.animation;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.lanvovan.newapps.Activities_FBL.AnimationActivity;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnimationCatalog {

    /**
     * Called from finishLoading once loading ends, whether or not any server categories were
     * added.
     */
    public interface OnCatalogChangedListener {
        void onCatalogChanged();
    }

    /**
     * Index 0 holds the local "Recommended" category once fetchRemoteCatalog runs, and server
     * categories follow it. getCategories returns this same list, not a copy.
     */
    public ArrayList<AnimationCategory> categories = new ArrayList<>();
    public AnimationCatalog.OnCatalogChangedListener listener;

    public AnimationCatalog(Activity activity) {

        // Set to 1 while the catalog loads; finishLoading puts it back to 0.
        AnimationActivity.backState = 1;
        DownloadDialogs.showDialog(activity);

        // Returns as soon as the request starts; results arrive later through the response
        // handler.
        fetchRemoteCatalog(activity);

    }


    private ArrayList<AnimationItem> loadLocalAnimations(Activity activity) {
        ArrayList<AnimationItem> list = new ArrayList<>();
        try {
            // list returns bare names inside assets/Animation, not paths, so each name is prefixed
            // below to form an asset URI.
            String[] videos = activity.getAssets().list("Animation");
            if (videos != null)
                for (String video : videos) {
                    AnimationItem item = new AnimationItem();
                    // Bundled items all share id "0" and count as free. Preview and thumb point at
                    // the same asset file, while video keeps only the file name.
                    item.setId("0");
                    item.setPreview("file:///android_asset/Animation/" + video);
                    item.setThumb("file:///android_asset/Animation/" + video);
                    item.setVideo(video);
                    item.setFree(true);
                    list.add(item);
                }
        } catch (IOException e) {
            // On IOException the list is returned with whatever entries were added before the
            // error, usually none.
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Appends each server category that has at least one item to the end of the field, after the
     * local one, and then finishes loading. The order follows the HashMap's iteration, not the
     * order of keys in the JSON. For example, {"A":[], "B":[x, y]} adds only B, which leaves two
     * categories, and finishLoading then caches them.
     */
    private void buildCatalog(Activity activity, AnimationCatalogData data) {
        if (data != null) {
            for (Map.Entry<String, ArrayList<AnimationItem>> entry : data.getCategories().entrySet()) {
                String categoryTitle = entry.getKey();
                ArrayList<AnimationItem> categoryItems = entry.getValue();

                // Copies the items into a fresh list, so the category does not share the parsed
                // map's list.
                ArrayList<AnimationItem> items = new ArrayList<>();
                for (AnimationItem item : categoryItems) {
                    items.add(item);
                }


                if (items.size() > 0) {
                    AnimationCategory category = new AnimationCategory();
                    category.setTitle(categoryTitle);
                    category.setItems(items);
                    categories.add(category);

                }

            }
            finishLoading(activity);
        } else {
            Log.d("Catalog", "Catalog data is empty or failed to load.");
        }
    }


    /**
     * Serializes the whole category list with Gson and stores it under "AnimationData" in the
     * default preferences, replacing any earlier value. apply writes it to disk in the background.
     */
    public static void saveToPreferences(ArrayList<AnimationCategory> data, Activity context) {
        Gson gson = new Gson();
        String jsonString = gson.toJson(data);

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("AnimationData", jsonString);
        editor.apply();
    }

    /**
     * The local category goes in first, then the remote request starts. A parse error, empty body,
     * HTTP failure or exception while starting calls finishLoading, so local items are still shown
     * and the dialog closes.
     */
    public void fetchRemoteCatalog(Activity activity) {

        try {

            // The local category is inserted before the request is made, so it leads the list
            // whatever the server returns. It is added even when no assets exist and its item list
            // is empty.
            ArrayList<AnimationItem> localItems = loadLocalAnimations(activity);
            AnimationCategory localCategory = new AnimationCategory();
            localCategory.setTitle("Recommended");
            localCategory.setItems(localItems);
            categories.add(0, localCategory);

            // A new client is created on each call, and the handler below captures activity for
            // use in its callbacks.
            final AsyncHttpClient client = new AsyncHttpClient();
            client.get(DownloadDialogs.catalogUrl,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                            // The body is decoded with the platform default charset.
                            String json = new String(body);
                            if (!json.isEmpty()) {
                                try {
                                    JSONObject jsonObject = new JSONObject(json);

                                    // Map to hold all categories and their animations
                                    Map<String, ArrayList<AnimationItem>> categories = new HashMap<>();

                                    // Iterate through all keys in the JSONObject
                                    Iterator<String> keys = jsonObject.keys();
                                    // Each top-level key is a category name whose value must be an
                                    // array of item objects. A non-array value, or a missing or
                                    // mistyped field, throws JSONException, and then nothing from
                                    // the response is added. The map named categories here is a
                                    // local that hides the field; only buildCatalog moves its
                                    // contents into the field.
                                    while (keys.hasNext()) {
                                        String categoryName = keys.next();

                                        // Fetch the JSONArray for this category
                                        JSONArray categoryArray = jsonObject.getJSONArray(categoryName);

                                        ArrayList<AnimationItem> animationItems = new ArrayList<>();

                                        for (int i = 0; i < categoryArray.length(); i++) {
                                            JSONObject itemObject = categoryArray.getJSONObject(i);
                                            // The int id is stored as a String by the constructor,
                                            // matching the text id "0" given to local items.
                                            AnimationItem item = new AnimationItem(
                                                    itemObject.getInt("id"),
                                                    itemObject.getString("preview"),
                                                    itemObject.getString("thumb"),
                                                    itemObject.getString("video"),
                                                    itemObject.getBoolean("free")
                                            );
                                            animationItems.add(item);
                                        }

                                        // Add this category and its animations to the map
                                        categories.put(categoryName, animationItems);
                                    }

// Create AnimationCatalogData instance with all categories
                                    AnimationCatalogData data = new AnimationCatalogData(categories);
                                    // buildCatalog appends to the field and calls finishLoading
                                    // itself.
                                    buildCatalog(activity, data);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // After a parse error only the local category remains, so
                                    // finishLoading skips the cache.
                                    finishLoading(activity);
                                }
                            } else {
                                finishLoading(activity);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                            // Any HTTP error status or network failure ends loading with only the
                            // local items.
                            finishLoading(activity);
                        }
                    });

        } catch (Exception ignored) {
            // Posted, like the request's own callbacks, so the caller has set the listener first.
            new Handler(Looper.getMainLooper()).post(() -> finishLoading(activity));
        }

    }

    public ArrayList<AnimationCategory> getCategories() {
        return categories;
    }

    /**
     * Saves the current categories once the server's have joined the local one (after a failed
     * load nothing is cached, so the next visit asks the server again), notifies the listener,
     * then closes the dialog and resets backState to 0. setListener must be called before this
     * runs.
     */
    public void finishLoading(Activity activity) {
        // More than one category means at least one server category was added, so a list holding
        // only the local category is never cached.
        if (getCategories().size() > 1) saveToPreferences(getCategories(), activity);
        listener.onCatalogChanged();
        DownloadDialogs.dismissDialog();
        AnimationActivity.backState = 0;

    }


    /**
     * Must be called before the request's callback or the posted fallback runs. A later call
     * replaces the previous listener.
     */
    public void setListener(OnCatalogChangedListener listener) {
        this.listener = listener;
    }
}
