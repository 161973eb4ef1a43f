/*
 * Shows FrameOption items with icons loaded by Picasso and marks the item at lastPosition with
 * selectedColor. A click reaches onClick, which maps the view to its adapter position through
 * recyclerView and hands it to onItemClick. onItemClick calls the listener, then moves the
 * highlight when selectOnClick is set. recyclerView is known only after onAttachedToRecyclerView,
 * and listener must be non-null before any click.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.list.adapter.BaseRecyclerAdapter;

import app.model.FrameOption;
import app.util.BitmapRecycler;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import luxury.art.crown.heart.emoji.camera.R;

@SuppressLint("InflateParams")
public class PatternAdapter extends BaseRecyclerAdapter<PatternAdapter.PatternViewHolder> implements View.OnClickListener {
    /**
     * Index of the highlighted item. It starts at 0, so item 0 is highlighted until refresh sets
     * it to -1, which matches no position.
     */
    public int lastPosition;

    public Context context;
    public ArrayList<FrameOption> items;

    public boolean withItemCallback = false;

    public OnPatternClickListener listener;

    public RecyclerView recyclerView;

    public boolean selectOnClick = true;

    public int selectedColor;

    public int normalColor;

    public int layoutRes;

    public int  thumbnailSize;

    public PatternAdapter(Context context, ArrayList<FrameOption> items, OnPatternClickListener listener,int normalColor,int selectedColor,boolean withItemCallback,boolean selectOnClick,int layoutRes) {
        this.items = items;
        this.listener = listener;
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        this.withItemCallback = withItemCallback;
        this.selectOnClick = selectOnClick;
        this.context = context;
        this.layoutRes = layoutRes;
        thumbnailSize = BitmapRecycler.applyDimension(context,TypedValue.COMPLEX_UNIT_DIP,500.0F);
    }

    @Override
    public void refresh(){
        // Only the field changes; rows keep their color until they are rebound.
        lastPosition = -1;
    }

    @Override
    public void onBindViewHolder(PatternViewHolder holder, int position) {
        bindItem(holder,items.get(position), position);
        if (lastPosition == position) {
            holder.itemContainer.setBackgroundColor(selectedColor);
        } else {
            holder.itemContainer.setBackgroundColor(normalColor);
        }
    }

    public void onItemClick(int position) {
        // withItemCallback picks which listener method hears the click: the one taking the item
        // and position, or the one taking the position alone.
        if (withItemCallback) {
            listener.onPatternClicked(items.get(position),position);
        } else {
            listener.onPositionClicked(position);
        }
        if (selectOnClick) {
            updateSelection(position);
        }
    }

    @Override
    public PatternViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(layoutRes, null);
        PatternViewHolder holder = new PatternViewHolder(v, withItemCallback);
        v.setOnClickListener(this);
        return holder;
    }

    public void setItems(ArrayList<FrameOption> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void bindItem(PatternViewHolder holder,FrameOption option, int position) {
        // Layouts without a title view skip this; when the view is present, the name is shown only
        // for locked options.
        if(holder.titleView!=null) {
            if (option.isLocked()) {
                holder.titleView.setText(option.getFrameName());
                holder.titleView.setVisibility(View.VISIBLE);
            } else {
                holder.titleView.setVisibility(View.GONE);
            }
        }
        // Custom options load from their file path. When the file is missing, no load is started
        // and the icon shows the placeholder.
        if(option.custom){
            File file = new File(option.getPath());
            if(file.exists()) {
                // resize(400, 0) sets the width to 400 and keeps the aspect ratio, and
                // onlyScaleDown leaves smaller images at their own size.
                Picasso.get().load(Uri.fromFile(file)).resize(400,0).onlyScaleDown().placeholder(R.color.place_holder_even).into(holder.iconView);
            } else {
                Picasso.get().load((Uri) null).placeholder(R.color.place_holder_even).into(holder.iconView);
            }
        }else {
            // Built-in options load option.id as a resource.
            Picasso.get().load(option.id).resize(400,0).onlyScaleDown().placeholder(R.color.place_holder_even).into(holder.iconView);
        }
    }

    public void updateSelection(int position) {
        // The old row is notified before lastPosition moves, so its rebind paints normalColor and
        // the new row's rebind paints selectedColor.
        notifyItemChanged(lastPosition);
        lastPosition = position;
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class PatternViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView titleView;
        public RelativeLayout itemContainer;

        public PatternViewHolder(View itemView, boolean withItemCallback) {
            super(itemView);
            iconView = itemView.findViewById(R.id.image_view_collage_icon);
            titleView = itemView.findViewById(R.id.txt_item_pattern_title);
            itemContainer = itemView.findViewById(R.id.itemView);
            // Without item callbacks the icon is center-cropped; otherwise it keeps the layout's
            // scale type.
            if (!withItemCallback) {
                iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }
    }

    public interface OnPatternClickListener {
        void onPatternClicked(FrameOption item,  int position);

        void onPositionClicked(int position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onClick(View v) {
        onItemClick(recyclerView.getChildAdapterPosition(v));
    }
}
