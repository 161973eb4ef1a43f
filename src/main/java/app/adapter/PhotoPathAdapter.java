/*
 * Shows a grid of photos read from file paths, each cell a square one third of the screen wide,
 * and reports taps by adapter position through ItemClickListener. Images load through Picasso,
 * scaled down to 400 px wide, with a placeholder color shown while loading or on error.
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

import app.util.ScreenSize;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import luxury.art.crown.heart.emoji.camera.R;

public class PhotoPathAdapter extends RecyclerView.Adapter<PhotoPathAdapter.PhotoViewHolder> {
    public ArrayList<String> paths;
    public Context context;
    public ItemClickListener listener;
    /**
     * Holds the path of the most recently bound item, not the tapped one.
     */
    public String currentPath;
    public LinearLayout.LayoutParams itemParams;

    public PhotoPathAdapter(ArrayList<String> paths, Context context, ItemClickListener listener) {
        this.paths = paths;
        this.context = context;
        this.listener = listener;
        // One params object is shared by every item view; with ScreenSize.width at 1080, each cell
        // is 360 by 360 px.
        itemParams = new LinearLayout.LayoutParams(ScreenSize.width / 3, ScreenSize.width / 3);
    }


    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        currentPath = paths.get(position);
        holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        File path = new File(currentPath);
        // Paths that do not exist on disk start no load.
        if (path.exists()) {
            // resize(400, 0) sets the width and derives the height from the aspect ratio, and
            // onlyScaleDown leaves images narrower than 400 px at their own size; the tag groups
            // these requests under this adapter.
            Picasso.get()
                    .load(path)
                    .resize(400, 0)
                    .onlyScaleDown()
                    .placeholder(R.color.placeholder_bg)
                    .tag(this)
                    .error(R.color.placeholder_bg)
                    .into(holder.image);
        }
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker, parent, false);
        root.setLayoutParams(itemParams);
        return new PhotoViewHolder(root);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClicked(getAdapterPosition());
                }
            });
        }
    }

}
