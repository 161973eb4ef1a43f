/*
 * Feeds a list or spinner with one row per font, rendering each row's text in that typeface. The
 * constructor loads the fonts from the font_text asset folder through TypefaceCache. getCount and
 * getView work only from that loaded list, not from the ArrayAdapter's own items.
 */
package app.adapter;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fonts.asset.typeface.cache.TypefaceCache;

import java.util.ArrayList;

import luxury.art.crown.heart.emoji.camera.R;

public class TextFontAdapter extends ArrayAdapter<ClipData.Item> {
    public ArrayList<Typeface> typefaces = new ArrayList<>();
    public Context context;
    public int resource;

    public TextFontAdapter(Context context, int resource, String[] listFont) {
        super(context, resource);
        this.resource = resource;
        this.context = context;
        for (int i = 0, size = listFont.length; i < size; i++) {
            Typeface tf = TypefaceCache.get(context, "font_text/" + listFont[i]);
            // Fonts that fail to load are skipped, so positions count only loaded fonts and may
            // not match the index in listFont.
            if (tf != null)
                typefaces.add(tf);
        }
    }

    @Override
    public int getCount() {
        return typefaces.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only its typeface is set here, and this adapter never
        // sets the row's text.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_row_text_sticker, parent, false);
        }
        TextView txt = convertView.findViewById(R.id.item_text);
        txt.setTypeface(typefaces.get(position));
        return convertView;
    }
}
