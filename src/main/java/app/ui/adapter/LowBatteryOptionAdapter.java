/*
 * Renders battery-level choices as radio rows and appends a percent sign to numeric titles. The
 * starting selection is read from AppSettings, using the full-level key when useFullDefault is
 * true and the low-level key otherwise. Binding checks the row matching selectedPosition, and a
 * tap moves that index and rebinds all rows. getSelectedPosition returns the current choice.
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

public class LowBatteryOptionAdapter extends RecyclerView.Adapter<LowBatteryOptionAdapter.LowBatteryViewHolder> {

    public Context context;
    public ArrayList<BatteryOption> items;
    public boolean useFullDefault;
    /**
     * defaultIndex is not changed anywhere in this class, so construction flags item 0 as
     * selected.
     */
    public int selectedPosition, defaultIndex = 0;

    public LowBatteryOptionAdapter(Context context, ArrayList<BatteryOption> items, boolean useFullDefault) {

        this.context = context;
        this.items = items;
        this.useFullDefault = useFullDefault;
        // Picks the stored position by mode: true reads posFullValuenew through
        // getFullLevelPosition, false reads posLowValuenew through getLowLevelPosition.
        selectedPosition = useFullDefault
                ? AppSettings.getFullLevelPosition(context, "posFullValuenew")
                : AppSettings.getLowLevelPosition(context, "posLowValuenew");
        // Only the item flag is set here; which radio appears checked depends on selectedPosition,
        // so the two can differ until the user taps. An empty list throws.
        this.items.get(defaultIndex).setSelected(true);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public LowBatteryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LowBatteryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_selected_full_battery_popup_fbl, parent, false));
    }

    @Override
    public void onBindViewHolder(LowBatteryViewHolder holder, final int position) {

        // An IndexOutOfBoundsException from the title lookup is logged, and the row keeps the
        // radio state already set but gets no new text.
        try {

            if (selectedPosition == position) {
                holder.levelRadio.setChecked(true);
            } else {
                holder.levelRadio.setChecked(false);
            }

            holder.bindLevelText(position);

        } catch (IndexOutOfBoundsException e) {   Log.e("onBindviewfont", "onBindviewFont: "+e.getMessage() );}
    }

    class LowBatteryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView levelText;
        public RadioButton levelRadio;

        LowBatteryViewHolder(View itemView) {
            super(itemView);

            levelText = itemView.findViewById(R.id.txt_count_number);
            levelRadio = itemView.findViewById(R.id.radio_count_number);
            itemView.setOnClickListener(this);
            // Rows are excluded from recycling, so notifyDataSetChanged rebinds each live row in
            // place.
            setIsRecyclable(false);
        }

        public void bindLevelText(int position) {

            // Every title except "Actual Full Battery" and "Off" is a percentage value and gets
            // "%" appended.
            levelText.setText(items.get(position).getTitle().equals("Actual Full Battery") || items.get(position).getTitle().equals("Off") ?
                    items.get(position).getTitle() : items.get(position).getTitle() + "%");
        }

        @Override
        public void onClick(View view) {
            // A stored position outside the list has no row to clear.
            if (selectedPosition >= 0 && selectedPosition < items.size()) {
                items.get(selectedPosition).setSelected(false);
            }
            // The tapped row becomes selectedPosition even when the clear step above was skipped,
            // for example after a stored value larger than the list.
            selectedPosition = getAdapterPosition();
            items.get(selectedPosition).setSelected(true);
            notifyDataSetChanged();
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
