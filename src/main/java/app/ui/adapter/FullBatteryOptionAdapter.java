/*
 * Shows a single-choice list of BatteryOption titles as radio rows and tracks which row is chosen.
 * The constructor seeds the chosen index from AppSettings.getExtraTime. onBindViewHolder checks
 * the radio whose position equals that index. A row tap moves the index, updates the items'
 * selected flags and redraws every row, and callers read the result through getSelectedPosition.
 */
package app.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.shiv.batterychargeralarm.R;

import settings.AppSettings;
import model.BatteryOption;

import java.util.ArrayList;

public class FullBatteryOptionAdapter extends RecyclerView.Adapter<FullBatteryOptionAdapter.FullBatteryViewHolder> {

    public Context context;
    public ArrayList<BatteryOption> items;
    public final AppSettings prefs;
    /**
     * selectedPosition is the row whose radio is checked; optionValue serves here only as the
     * index flagged selected at construction and stays 0.
     */
    public int selectedPosition, optionValue = 0;
    public boolean flag;

    public FullBatteryOptionAdapter(Context context, ArrayList<BatteryOption> items, boolean flag) {

        this.context = context;
        this.items = items;
        this.flag = flag;
        prefs = new AppSettings(context);
        selectedPosition = prefs.getExtraTime();
        // Item 0 is flagged selected whatever index was loaded, so the items' flags and
        // selectedPosition can point at different rows until the first tap; an empty list throws
        // here.
        this.items.get(optionValue).setSelected(true);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public FullBatteryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FullBatteryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_selected_full_battery_popup_fbl, parent, false));
    }

    @Override
    public void onBindViewHolder(FullBatteryViewHolder holder, final int position) {

        try {

            // The checked state comes from selectedPosition alone, not from the item's selected
            // flag: with a stored value of 2, only row 2 is checked.
            if (selectedPosition == position) {
                holder.optionRadio.setChecked(true);
            } else {
                holder.optionRadio.setChecked(false);
            }

            holder.bindOptionText(position);

        } catch (IndexOutOfBoundsException e) {
            Log.e("onBindviewfont", "onBindviewFont: "+e.getMessage() );
        }
    }

    class FullBatteryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView optionText;
        public RadioButton optionRadio;

        FullBatteryViewHolder(View itemView) {
            super(itemView);

            optionText = itemView.findViewById(R.id.txt_count_number);
            optionRadio = itemView.findViewById(R.id.radio_count_number);
            itemView.setOnClickListener(this);
            // Holders are kept out of the recycle pool, so a holder is never rebound to a
            // different position.
            setIsRecyclable(false);
        }

        public void bindOptionText(int position) {

                optionText.setText(items.get(position).getTitle());
        }

        @Override
        public void onClick(View view) {
            // A stored position outside the list has no row to clear.
            if (selectedPosition >= 0 && selectedPosition < items.size()) {
                items.get(selectedPosition).setSelected(false);
            }
            // getAdapterPosition gives the tapped row, and notifyDataSetChanged then rebinds all
            // rows so the old radio clears and the new one checks.
            selectedPosition = getAdapterPosition();
            items.get(selectedPosition).setSelected(true);
            notifyDataSetChanged();
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
