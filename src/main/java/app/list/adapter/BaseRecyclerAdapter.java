/*
 * Adapter base whose defaults show an empty list: zero items, no holders created, and no-op
 * binding and refresh.
 */
package app.list.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    /**
     * Not part of RecyclerView.Adapter; the base version does nothing.
     */
    public void refresh(){
    }
}
