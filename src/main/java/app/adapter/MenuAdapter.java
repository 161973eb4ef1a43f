/*
 * Lays out bottom menu entries, each a sixth of the screen wide, with an icon and a label. A tap
 * stores its position in selectedIndex, tells MenuListener, and marks that entry as active. The
 * active entry is drawn with its selected icon and a highlight color. clearActive and
 * setActiveIndex refresh only the rows whose active state changes.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import art.luxury.widgets.textview.TextViewWithFont;

import app.model.MenuEntry;

import java.util.List;

import luxury.art.crown.heart.emoji.camera.R;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {
    public List<MenuEntry> items;
    public Context context;
    public int screenWidth;
    public boolean selectable;
    public MenuListener listener;
    public final int unselectedColor = Color.parseColor("#FF000000");
    public int selectedIndex = 0;
    public final int selectedColor = Color.parseColor("#FFF82B34");
    /**
     * -1 means no entry is active.
     */
    public int activeIndex = -1;

    public MenuAdapter(List<MenuEntry> items, Context context) {
        this.items = items;
        this.context = context;
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Notifies the old row first, while activeIndex still names it, so that row rebinds with its
     * normal icon and white text.
     */
    public void clearActive() {
        notifyItemChanged(activeIndex);
        activeIndex = -1;
    }


    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        MenuEntry item = items.get(position);
        holder.icon.setImageResource(item.icon);
        holder.title.setText(item.label);
        // When selectable, the selected entry gets the selected icon state and the red label
        // color, and every other entry gets black.
        if (selectable) {
            holder.icon.setSelected(position == selectedIndex);
            /**
             * Set Color
             */
            holder.title.setTextColor(position == selectedIndex ? selectedColor : unselectedColor);
        }
        // This runs after the selectable branch, so its text color is the one that stays: the
        // active row uses the highlight color and selectedIcon, and every other row uses white
        // text and the normal icon.
        if (position == activeIndex) {
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.editor_selected_item));
            holder.icon.setImageResource(item.selectedIcon);
        } else {
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.icon.setImageResource(item.icon);
        }

    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View root = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_bottom_main_menu, parent, false);
        MenuViewHolder holder = new MenuViewHolder(root);
        // screenWidth / 6 fits six entries across; on a screen 1080 px wide each entry is 180 px.
        // The width is written into root's layout params, which the returned holder shares.
        holder.setItemWidth(screenWidth / 6, 0);
        return new MenuViewHolder(root);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(MenuListener listener) {
        this.listener = listener;
    }

    /**
     * A negative index only refreshes the old row and leaves activeIndex as it was.
     */
    public void setActiveIndex(int index) {
        if (activeIndex >= 0)
            notifyItemChanged(activeIndex);
        if (index >= 0) {
            activeIndex = index;
            notifyItemChanged(activeIndex);
        }
    }

    public interface MenuListener {
        void onItemSelected(int selectedIndex);
    }

    public class MenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView icon;
        public TextViewWithFont title;

        @SuppressLint("CutPasteId")
        public MenuViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.icon = itemView.findViewById(R.id.menuIcon);
            this.title = itemView.findViewById(R.id.menuTitle);
        }

        public void setItemWidth(int width, int margin) {
            if (width > 0) {
                itemView.getLayoutParams().width = width;
            }
        }

        @Override
        public void onClick(View v) {
            // With selectable set, every row is rebound to move the red label; setActiveIndex then
            // moves the active highlight.
            selectedIndex = getAdapterPosition();
            if (selectable)
                notifyDataSetChanged();
            if (null != listener) {
                listener.onItemSelected(selectedIndex);
            }
            setActiveIndex(selectedIndex);
        }

    }
}
