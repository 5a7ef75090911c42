/*
 * Displays stored charging sessions from ChargeHistoryStore in a RecyclerView. Each row shows the
 * start and end percentage, the date and connect time, the plugged duration, the percentage gained
 * and an mAh estimate based on the "totalCapacity" intent extra. onCreate loads the records,
 * switches between the list and an empty-state image, and binds the adapter. The clear button
 * wipes the store and switches to the empty state. A non-empty "fullBatteryAlarm" preference is
 * also passed to the alarm helper as its ringtone URI.
 */
package com.lanvovan.newapps.Activities_FBL;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvovan.newapps.BaseActivity;
import com.shiv.batterychargeralarm.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import ads2.AdManager;
import storage.ChargeHistoryStore;
import utils.ActivityUtils;

public class ChargingOrDischargingGraph_FBL extends BaseActivity {

  public ImageView backButton, clearHistoryButton, noDataImage;
    public ChargeHistoryStore batteryDatabase;
    public RecyclerView graphList;
    public LinearLayout adLayout;
    /**
     * Used only to decide between the list and the empty state; the adapter receives its own list
     * from a second getAllRecords call.
     */
    ArrayList<HashMap<String, String>> historyRecords;
    /**
     * Capacity string taken from the intent; each row parses it as a double to compute the mAh
     * value.
     */
    public String totalCapacity;
    public SharedPreferences sharedPreferences;

    /**
     * Each record is a string map read through the keys "initialPercent", "finalPercent", "date",
     * "connectTime" and "diconnectTime" in onBindViewHolder.
     */
    public class ChargingGraphAdapter extends RecyclerView.Adapter<GraphViewHolder> {
        Context context;
        ArrayList<HashMap<String, String>> records;

        public ChargingGraphAdapter(Context context, ArrayList<HashMap<String, String>> records) {
            this.context = context;
            this.records = records;
        }

        @Override
        public int getItemCount() {
            return this.records.size();
        }

        @Override
        public void onBindViewHolder(GraphViewHolder holder, int position) {
            HashMap<String, String> map = this.records.get(position);
            String batteryInitialPercent = map.get("initialPercent");
            String batteryFinalPercent = map.get("finalPercent");
            String batteryUpdatedDate = map.get("date");

            String connectTime = map.get("connectTime");
            String diconnectTime = map.get("diconnectTime");
            String statusIsCharging = map.get("isCharging");

            // For example, "20%" to "80%" gives "60.0"; with a totalCapacity of "4000", 0.6 × 4000
            // = 2400, which is formatted with no decimals as "2400".
            String percentDifference = computePercentDifference(batteryInitialPercent, batteryFinalPercent);
            String chargedMah=String.format("%.0f",calculateChargedFraction(Double.parseDouble(totalCapacity),Double.parseDouble(percentDifference)));
            holder.percentageText.setText(batteryInitialPercent + " to " + batteryFinalPercent);
            holder.timingText.setText(batteryUpdatedDate + " " + connectTime);
            // The duration comes from the 12-hour connect and disconnect times in formatDuration.
            holder.durationText.setText("Plugged for " + formatDuration(connectTime, diconnectTime));
            holder.chargedPercentageText.setText("+" + percentDifference + "%");

            holder.capacityText.setText(" (+"+chargedMah+"mAh)");
        }


        @Override
        public GraphViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GraphViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.graph_item_layout, parent, false));
        }
    }

    /**
     * Holds the five TextViews of one graph_item_layout row so that binding does not repeat the
     * lookups.
     */
    public class GraphViewHolder extends RecyclerView.ViewHolder {
        TextView durationText,capacityText, percentageText, timingText, chargedPercentageText;

        public GraphViewHolder(View itemView) {
            super(itemView);
            this.durationText = itemView.findViewById(R.id.TxtStatusDuration);
            this.percentageText = itemView.findViewById(R.id.howPercentage);
            this.timingText = itemView.findViewById(R.id.TxtTiming);
            this.chargedPercentageText = itemView.findViewById(R.id.txtChargedPercentage);
            this.capacityText = itemView.findViewById(R.id.Capacity);
        }
    }

    /**
     * Converts a percentage of the total capacity into mAh: 25 and 3000 give (25 / 100) × 3000 =
     * 750.
     */
    public static double calculateChargedFraction(double totalCapacity, double percentageCharged) {
        return (percentageCharged / 100) * totalCapacity;
    }


    /**
     * Strips "%" from both values and subtracts initial from final, so "15%" and "90%" give "75.0"
     * and a drop gives a negative value. A null finalPercent leaves both at zero and returns
     * "0.0".
     */
    public String computePercentDifference(String initialPercent, String finalPercent) {
        double initial = 0.0;
        double last = 0.0;
        if (null != finalPercent) {
            initial = Double.parseDouble(initialPercent.replace("%", ""));
            last = Double.parseDouble(finalPercent.replace("%", ""));
        }
        return String.format(String.valueOf(last - initial));
    }

    /**
     * Parses 12-hour "hh:mm a" times that carry no date; a disconnect time before the connect
     * time falls on the next day, so 11:30 PM to 07:00 AM is 7h 30 m. A missing disconnect
     * time or a parse failure yields "0m";
     * the null date throws and the catch handles it.
     */
    public String formatDuration(String connectTime, String diconnectTime) {
        long duration = 0;
        if (null != diconnectTime) {
            // The "a" marker is parsed in the default locale, so the AM/PM text must match that
            // locale.
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
            Date disconnectDate = null;
            try {
                disconnectDate = sdf.parse(diconnectTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Date connectDate = null;
            try {
                connectDate = sdf.parse(connectTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                // Adding one day and then taking the remainder keeps the result within 0 to 24
                // hours. For example, 09:50 AM to 11:05 AM is 75 minutes, which formats as "1h 15
                // m"; equal times give 0 and therefore "0m".
                duration = (disconnectDate.getTime() - connectDate.getTime() + 24 * 60 * 60 * 1000) % (24 * 60 * 60 * 1000);
                int diffInHours = (int)(duration / (60 * 60 * 1000));
                int diffInMinutes = (int)(duration / (60 * 1000)) % 60;
                int diffInSeconds = (int)(duration / 1000) % 60;
                // Hours are shown only when nonzero, so 40 minutes formats as "40 m".
                return diffInHours != 0 ? diffInHours+"h " + diffInMinutes + " m" : diffInMinutes != 0 ? + diffInMinutes+" m" : "0m";
            } catch (Exception e) {
                return "0m";
            }
        }
        return "0m";
    }

    @Override
    public void onBackPressed() {
        ActivityUtils.handleBackPress(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charging_or_discharging_graph_fbl);
        // Reads the full-battery alarm path from the "SharedPreference" file; an empty value
        // leaves the alarm helper's ringtone unchanged.
        sharedPreferences = getSharedPreferences("SharedPreference", Context.MODE_PRIVATE);

        String alarmPathFull=sharedPreferences.getString("fullBatteryAlarm", "");
        if (!alarmPathFull.equals("")){
            getAlarmHelper().setRingtoneUri(alarmPathFull);
        }
        totalCapacity=getIntent().getStringExtra("totalCapacity");
        batteryDatabase = new ChargeHistoryStore(getApplicationContext());
        this.graphList = (RecyclerView) findViewById(R.id.rvChargingOrDischarging);
        noDataImage = (ImageView) findViewById(R.id.imgnodata);
        clearHistoryButton = (ImageView) findViewById(R.id.imgclearhistory);
        adLayout = (LinearLayout) findViewById(R.id.linads);
        historyRecords = batteryDatabase.getAllRecords();
        // The native ad is requested only when there is history to show; a null or empty list
        // hides the list, the ad container and the clear button.
        if (historyRecords != null && historyRecords.size() > 0){
            noDataImage.setVisibility(View.GONE);
            graphList.setVisibility(View.VISIBLE);
            adLayout.setVisibility(View.VISIBLE);
            clearHistoryButton.setVisibility(View.VISIBLE);

            if (AdManager.getAdConfig() != null && AdManager.getAdConfig().getPreloadBannerAds() == 1) {
                AdManager.showNativeAdFull(this, false, 60);
            } else {
                AdManager.showNativeAd(this, false, 60);
            }

        }else {
            noDataImage.setVisibility(View.VISIBLE);
            graphList.setVisibility(View.GONE);
            adLayout.setVisibility(View.GONE);
            clearHistoryButton.setVisibility(View.GONE);
        }
        RecyclerView.Adapter adapter = new ChargingGraphAdapter(getApplicationContext(), batteryDatabase.getAllRecords());

        graphList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        adapter.notifyDataSetChanged();
        this.graphList.setAdapter(adapter);
        this.backButton = (ImageView) findViewById(R.id.imbback);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChargingOrDischargingGraph_FBL.this.onBackPressed();
            }
        });

        clearHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After the store is cleared, the adapter's list still holds the old rows, but the
                // list view is hidden and the empty-state image is shown.
                batteryDatabase.clearAll();
                noDataImage.setVisibility(View.VISIBLE);
                graphList.setVisibility(View.GONE);
                adLayout.setVisibility(View.GONE);
                clearHistoryButton.setVisibility(View.GONE);
            }
        });
    }
}
