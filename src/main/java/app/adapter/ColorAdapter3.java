/*
 * Builds a fixed palette of 121 colors and shows each one as an oval RoundedImageView. Entry 0 is
 * the color passed in, followed by six 16-step hue ramps around the color wheel and then 24 grays.
 * getView reuses a recycled view when it gets one, or otherwise creates a columnWidth square. It
 * then sets either the none-color icon or the swatch background by position, and stores the
 * position as the view id.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import androidx.core.content.ContextCompat;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import luxury.art.crown.heart.emoji.camera.R;

public class ColorAdapter3 extends BaseAdapter {

    public Context context;
    public int columnWidth;
    public  List<Integer> colors = new ArrayList<Integer>();
    public ColorAdapter3(Context context,int firstColor){
        this.context = context;
        colors.add(firstColor);
        columnWidth = (int) context.getResources().getDimension(
                R.dimen.colorGridColumnWidth);
        // 红 ff0000 0
        // 黄 ffff00 60
        // 绿 00ff00 120
        // 青 00ffff 180
        // 蓝 0000ff 240
        // 紫 ff00ff 300
        // 红 ff0000_360

        for (int i = 0; i <= 255; i = i + 16) {
            // Ascending ramps take i = 0, 16, ..., 240 (16 values) and descending ones take 255,
            // 239, ..., 15 (16 values), so the six ramps add 96 colors and no ramp reaches both 0
            // and 255.
            colors.add( Color.rgb(0xff, i, 0x00));
        }
        for (int i = 255; i >= 0; i = i - 16) {
            colors.add(Color.rgb(i, 0xff, 0x00));
        }
        for (int i = 0; i <= 255; i = i + 16) {
            colors.add(Color.rgb(0x00, 0xff, i));
        }
        for (int i = 255; i >= 0; i = i - 16) {
            colors.add(Color.rgb(0x00, i, 0xff));
        }
        for (int i = 0; i <= 255; i = i + 16) {
            colors.add(Color.rgb(i, 0x00, 0xff));
        }
        for (int i = 255; i >= 0; i = i - 16) {
            colors.add( Color.rgb(0xff, 0x00, i));
        }

        for (int i = 0xff; i >= 0; i = i - 11) {
            // Grays step down by 11 from 255 to 2, giving 24 shades; pure black is not among them.
            colors.add( Color.rgb(i, i, i));
        }
    }



    public Integer getItem(int position) {
        return colors.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public int getCount() {
        return colors.size();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        RoundedImageView img;
        if (convertView == null) {
            img = new RoundedImageView(context);
            img.setLayoutParams(new AbsListView.LayoutParams(columnWidth,columnWidth));
            img.setCornerRadius(60);
            img.mutateBackground(true);
            img.setOval(true);
        } else {
            img = (RoundedImageView) convertView;
        }
        // Item 0 never shows its stored color: it gets the none-color icon on a transparent
        // background.
        if (position == 0) {
            img.setImageResource(R.drawable.ic_none_color);
            img.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        } else {
            // Clearing the image removes an icon left behind when a recycled view last showed
            // position 0.
            img.setImageResource(R.color.transparent);
            img.setBackgroundColor(colors.get(position));
        }
        img.setId(position);
        return img;
    }

}
