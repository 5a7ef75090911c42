/*
 * Binds each AnimationCategory title into a tab view and reports taps by index to an optional
 * listener. The selected look comes from the static AnimationActivity.selectedCategory, read at
 * bind time. After that value changes, the tabs redraw only once the caller rebinds them, for
 * example through notifyDataSetChanged.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvovan.newapps.Activities_FBL.AnimationActivity;
import com.shiv.batterychargeralarm.R;

import java.util.ArrayList;

import app.animation.AnimationCategory;

/**
 * The horizontal category tabs above the animation grid. The tab of
 * AnimationActivity.selectedCategory is drawn selected.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    public interface OnCategoryClickListener {
        void onCategoryClick(int index);
    }

    private final Context context;
    private final ArrayList<AnimationCategory> categories;
    /**
     * May stay null, in which case taps are ignored.
     */
    private OnCategoryClickListener listener;

    public CategoryAdapter(Context context, ArrayList<AnimationCategory> categories) {
        this.context = context;
        this.categories = categories;
    }

    public void setOnCategoryClickListener(OnCategoryClickListener listener) {
        this.listener = listener;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(context).inflate(R.layout.category_item, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        holder.titleText.setText(categories.get(position).getTitle());
        // Only the row whose position equals selectedCategory is drawn selected; a value outside
        // the list selects none.
        holder.titleText.setSelected(position == AnimationActivity.selectedCategory);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not captured at bind time, because insertions
                // or moves can shift the row after binding. NO_POSITION means the row is being
                // removed, and the tap is dropped.
                int index = holder.getAdapterPosition();
                if (listener != null && index != RecyclerView.NO_POSITION) {
                    listener.onCategoryClick(index);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.txtCategory);
        }
    }
}
