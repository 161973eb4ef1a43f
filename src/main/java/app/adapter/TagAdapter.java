/*
 * Shows hashtag chips and keeps the selected tags, matched without regard to case, in
 * selectedTags. A selected chip is filled with its color from AppConfig.tagColors and shows its
 * text in the first base color; an unselected chip is outlined in that color over the base fill.
 * When selectionEnabled is set, a tap toggles the tag, rebinds every row and reports to
 * TagListener. The listener hears onAllSelected when no tag or every tag is chosen, and
 * onTagToggled otherwise. toggleTag performs the same toggle from code but always reports
 * onTagToggled.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import art.luxury.widgets.textview.TextViewProxima;

import app.util.AppConfig;
import app.util.BitmapRecycler;

import java.util.ArrayList;
import java.util.List;

import luxury.art.crown.heart.emoji.camera.R;

public class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {

    public List<String> tags;
    public Context context;
    public ArrayList<String> selectedTags;
    public int strokeWidth;
    public int cornerRadius;
    public TagListener listener;
    public boolean selectionEnabled = true;

    public interface TagListener {
        public void onTagToggled(ArrayList<String> selectedTags, int chosen);
        public void onAllSelected();
    }

    public TagAdapter(Context context, List<String> tags, TagListener listener) {
        this.context = context;
        this.tags = tags;
        this.listener = listener;
        // A 2 dp stroke and 20 dp corners, converted to pixels once and used for every chip.
        strokeWidth = (int) BitmapRecycler.dpToPx(2.0F, context);
        cornerRadius = (int) BitmapRecycler.dpToPx(20.0F, context);
        selectedTags = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    public void applyBackground(View view, int fillColor, int strokeColor) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        // Eight values, an x and a y radius for each of the four corners, all equal.
        gd.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius,
                cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
        gd.setColor(fillColor);
        gd.setStroke(strokeWidth, strokeColor);
        // setBackground needs API 16, so older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(gd);
        } else {
            view.setBackground(gd);
        }
    }

    public final void removeTag(String tag) {
        // Removes every entry that matches without regard to case, so duplicates added through
        // addTag are removed too.
        selectedTags.removeIf(tag::equalsIgnoreCase);
    }


    /**
     * Adds without checking for duplicates, which is why both toggles test containsTag first.
     */
    public final void addTag(String tag) {
        selectedTags.add(tag);

    }

    public final boolean containsTag(String tag) {
        for (int i = 0; i < selectedTags.size(); i++)
            if (tag.equalsIgnoreCase(selectedTags.get(i)))
                return true;
        return false;
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, final int position) {
        final String tag = tags.get(position);
        if (containsTag(tag)) {
            // AppConfig.tagColors is indexed by position, so it needs at least as many entries as
            // there are tags.
            applyBackground(holder.titleView, AppConfig.tagColors[position], AppConfig.tagColors[position]);
            holder.titleView.setTextColor(AppConfig.baseColors[0]);

        } else {
            applyBackground(holder.titleView, AppConfig.baseColors[0], AppConfig.tagColors[position]);
            holder.titleView.setTextColor(AppConfig.tagColors[position]);
        }


        // Capitalizes only the first character, so "travel" shows as "#Travel". An empty tag
        // throws here, because substring(0, 1) needs one character.
        String out = tag.substring(0, 1).toUpperCase() + tag.substring(1);
        holder.titleView.setText("#" + out);
        holder.maskText.setText("#" + out);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionEnabled) {
                    if (containsTag(tag)) {
                        removeTag(tag);
                    } else {
                        addTag(tag);
                    }
                    notifyDataSetChanged();
                    // With 4 tags, selecting the fourth or deselecting the last one both report
                    // onAllSelected, because a count of 4 and a count of 0 both count as all.
                    if (checkAllSelected()) {
                        if (listener != null) {
                            listener.onAllSelected();
                        }
                    } else {
                        if (listener != null) {
                            listener.onTagToggled(selectedTags, position);
                        }
                    }
                }
            }
        });

    }

    public final boolean checkAllSelected() {
        // Having no tags selected is treated the same as having all of them selected.
        return selectedTags == null || selectedTags.size() == tags.size() ||
                selectedTags.size() == 0;
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_material_topic, parent, false);
        return new TagViewHolder(root);
    }

    public static class TagViewHolder extends RecyclerView.ViewHolder {
        public TextViewProxima titleView;
        public TextViewProxima maskText;
        public FrameLayout mask;

        public TagViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvTagMaterial);
            maskText = itemView.findViewById(R.id.tvMask);
            mask = itemView.findViewById(R.id.mask);

        }
    }

    public int toggleTag(String tag) {
        // With no tag list, the selection is not touched and 0 is returned.
        if (tags == null)
            return 0;
        // Falls back to 0 when no tag matches, and the tag is still added to selectedTags.
        int index = 0;
        for (int i = 0; i < tags.size(); i++)
            if (tags.get(i).equalsIgnoreCase(tag)) {
                index = i;
                break;
            }
        // Unlike a tap, this toggle ignores selectionEnabled.
        if (containsTag(tag)) {
            removeTag(tag);
        } else {
            addTag(tag);
        }

        notifyDataSetChanged();
        if (listener != null)
            listener.onTagToggled(selectedTags, index);
        return index;
    }

}
