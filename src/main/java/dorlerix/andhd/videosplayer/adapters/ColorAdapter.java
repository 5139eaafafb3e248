/*
 * Adapter for the color swatch grid that marks the swatch whose index equals the stored color
 * index. The selection is loaded from PrefsHelper when the adapter is built. A tap updates it,
 * rebinds every row through setColors and saves the new index.
 */
package dorlerix.andhd.videosplayer.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import fastest.videos.playing.application.R;

import java.util.ArrayList;

import net.steamcrafted.materialiconlib.MaterialIconView;

import dorlerix.andhd.videosplayer.Custom_elements.ColorItem;
import dorlerix.andhd.videosplayer.Services.PrefsHelper;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {

    ArrayList<ColorItem> colors = new ArrayList<>();
    Activity activity;
    /**
     * Holds a ColorItem index, not a list position, and starts from the saved preference.
     */
    int selectedColorIndex = 0;

    PrefsHelper prefs;

    public ColorAdapter(Activity activity) {

        this.activity = activity;
        prefs=PrefsHelper.getInstance(activity);
        selectedColorIndex = prefs.getColorIndex();
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.titem, null);
        return new ColorViewHolder(v);
    }

    public void setColors(ArrayList<ColorItem> newColors) {
        if (newColors == null) {
            newColors = new ArrayList<>();
        }
        // Copying before clearing is needed because the click listener passes the adapter's own
        // list back in; without the copy, clear would empty the source and the grid would lose
        // every swatch.
        ArrayList<ColorItem> colorsCopy = new ArrayList<>(newColors);
        if (colors.size() != 0) {
            colors.clear();
        }
        colors.addAll(colorsCopy);

        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        ColorItem item = colors.get(position);
        holder.layoutRoot.setBackgroundColor(ContextCompat.getColor(activity,item.getColorRes() ));
        // The selected swatch gets a visible green mark; every other swatch has its mark hidden,
        // so their white color does not show.
        holder.choiceIcon.setColor(item.getIndex() == selectedColorIndex?Color.GREEN:Color.WHITE);
        holder.choiceIcon.setVisibility(item.getIndex() == selectedColorIndex ? View.VISIBLE : View.INVISIBLE);
        holder.rootView.setOnClickListener((v) -> {
            selectedColorIndex = item.getIndex();
            // Rebinding the full list moves the mark from the old swatch to the new one.
            setColors(colors);
            prefs.setColorIndex(item.getIndex());
        });
    }


    public class ColorViewHolder extends RecyclerView.ViewHolder {
        protected RelativeLayout layoutRoot;
        protected MaterialIconView choiceIcon;
        View rootView;

        public ColorViewHolder(View v) {
            super(v);
            rootView = v;
            layoutRoot = itemView.findViewById(R.id.layout_root);
            choiceIcon = itemView.findViewById(R.id.btn_choice);
        }
    }
}
