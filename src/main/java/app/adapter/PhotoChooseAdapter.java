/*
 * Binds OptionItem photos into RecyclerView cells, loads each image with Picasso and shows a check
 * view for selected items. Every cell shares one square LayoutParams a third of ScreenSize.width
 * wide. A click on a cell's layout reports its position to the ItemClickListener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.ItemClickListener;

import app.model.OptionItem;
import app.util.ScreenSize;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;

import luxury.art.crown.heart.emoji.camera.R;

public class PhotoChooseAdapter extends RecyclerView.Adapter<PhotoChooseAdapter.PhotoViewHolder> {
    public int columnCount;

    public LinearLayout.LayoutParams itemLayoutParams;
    public Context context;
    public ArrayList<OptionItem> photos;

    public ArrayList<String> selectedPaths;

    public ItemClickListener listener;

    public boolean  multiSelect = false;

    public PhotoChooseAdapter(ArrayList<OptionItem> photos, Context context, int columnCount, ItemClickListener listener) {
        // 保存数据
        this.photos = photos;
        // Only stored; the item size below is a fixed third of the screen width, whatever
        // columnCount is.
        this.columnCount = columnCount;
        this.context = context;
        this.listener = listener;
        // 每个View的布局参数
        itemLayoutParams = new LinearLayout.LayoutParams(ScreenSize.width / 3,
                ScreenSize.width / 3);
        selectedPaths = new ArrayList<String>();
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_choose_photo, parent, false);
        // The same LayoutParams object is given to every item view, so all cells share one size.
        view.setLayoutParams(itemLayoutParams);
        return new PhotoViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final PhotoViewHolder holder, final int position) {
        // chooseView is set on every bind, so a recycled cell never keeps an earlier item's mark.
        if(photos.get(position).isSelected()){
            holder.chooseView.setVisibility(View.VISIBLE);

        }else{
            holder.chooseView.setVisibility(View.GONE);
        }

        RequestCreator request = null ;

        OptionItem item = photos.get(position);
        // isResource items load by value; others treat the name as a file path and load nothing
        // when the file is missing.
        if(item.isResource()){
            request = Picasso.get().load(item.getValue());
        }else {
            File file = new File(item.getName());
            if (file.exists()) {
                request =   Picasso.get().load(file);
            }
        }
        // Requests are tagged with the context, which lets Picasso pause or cancel these loads as
        // a group. fit() waits for the ImageView to be measured and loads at its size.
        if(request!=null) {
            request.placeholder(R.color.place_holder_even).tag(context).error(R.color.place_holder_even);
            request.fit().centerCrop();
            request.into(holder.imageView);
        }

        // A new listener is set on each bind and captures the bound position, so a click reports
        // the position the cell had when it was last bound.
        holder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onItemClicked(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public View chooseView;

        public View layoutItem;

        public PhotoViewHolder(View view) {
            super(view);
            layoutItem = view.findViewById(R.id.layout_item);
            imageView = view.findViewById(R.id.img);
            chooseView = view.findViewById(R.id.choose);
        }
    }

}
