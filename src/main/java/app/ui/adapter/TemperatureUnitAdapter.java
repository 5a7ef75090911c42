/*
 * Lists temperature-unit options as radio rows, with the initial choice passed in by the caller.
 * The constructor flags that item selected. Binding checks the radio at selectedPosition and
 * formats the title, and a tap moves the selection and rebinds every row. The unit suffix on rows
 * after the first depends on the unit stored in AppSettings.
 */
package app.ui.adapter;

import android.content.Context;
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

public class TemperatureUnitAdapter extends RecyclerView.Adapter<TemperatureUnitAdapter.UnitViewHolder> {

    public Context context;
    public ArrayList<BatteryOption> items;
    public AppSettings prefs;
    public int selectedPosition;

    public TemperatureUnitAdapter(Context context, ArrayList<BatteryOption> items, int selectedPosition) {

        this.context = context;
        this.items = items;
        this.selectedPosition = selectedPosition;
        // selectedPosition has to be a valid index: a negative or too-large value throws here,
        // before prefs is created.
        items.get(selectedPosition).setSelected(true);
        prefs = new AppSettings(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public UnitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UnitViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_selected_full_battery_popup_fbl, parent, false));
    }

    @Override
    public void onBindViewHolder(UnitViewHolder holder,  final int position) {

        try {
            if (selectedPosition == position) {
                holder.unitRadio.setChecked(true);
            } else {
                holder.unitRadio.setChecked(false);
            }
            // An out-of-range lookup is swallowed, which leaves that row without updated text.
            holder.bindUnitText(position);
        } catch (IndexOutOfBoundsException ignored) { }
    }

    class UnitViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView unitText;
        public RadioButton unitRadio;

        UnitViewHolder(View itemView) {
            super(itemView);
            unitText = itemView.findViewById(R.id.txt_count_number);
            unitRadio = itemView.findViewById(R.id.radio_count_number);
            itemView.setOnClickListener(this);
            // Holders are kept out of the recycle pool, so each one stays bound to its own row.
            setIsRecyclable(false);
        }

        public void bindUnitText(int position) {

            // Row 0 shows its bare title. Other rows append °C when the stored unit parses to 0
            // and °F for any other number; for example, title 40 with unit 1 shows 40 °F.
            unitText.setText(position == 0 ? items.get(position).getTitle() : Integer.parseInt(prefs.getTemperatureUnit()) == 0 ? items.get(position).getTitle() + " °C" :
                    items.get(position).getTitle() + " °F");
        }

        @Override
        public void onClick(View view) {
            if (selectedPosition <= items.size()) {

                items.get(selectedPosition).setSelected(false);
                // The old item's flag is cleared before the index moves, then notifyDataSetChanged
                // redraws all radios from the new selectedPosition.
                selectedPosition = getAdapterPosition();
                items.get(selectedPosition).setSelected(true);
                notifyDataSetChanged();
            }
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
