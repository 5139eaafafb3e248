/*
 * Gives a RecyclerView item clicks without the adapter's help. addTo registers an attach listener
 * that puts one shared click listener on each row as it attaches. That listener looks up the row's
 * adapter position and passes it to whatever OnItemClickListener was set last.
 */
package dorlerix.andhd.videosplayer.CustomAdClasses;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Item clicks for a RecyclerView: every attached row gets a click listener that reports the
 * row's adapter position.
 */
public class RecyclerAdHelper {
    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    private final RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;

    /**
     * One instance is shared by all rows. It reads the listener field at click time, so a listener
     * set after addTo still takes effect.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the adapter is
                // updating, and that value is passed on unchanged.
                int position = recyclerView.getChildViewHolder(v).getAdapterPosition();
                onItemClickListener.onItemClicked(recyclerView, position, v);
            }
        }
    };

    private RecyclerAdHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Setting the listener on every attach also covers recycled rows. It replaces any
                // click listener already set on the row's root view.
                view.setOnClickListener(clickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public static RecyclerAdHelper addTo(RecyclerView recyclerView) {
        return new RecyclerAdHelper(recyclerView);
    }

    /**
     * Returns this so the call can be chained after addTo.
     */
    public RecyclerAdHelper setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
        return this;
    }
}
