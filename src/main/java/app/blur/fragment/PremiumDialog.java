/*
 * Shows a buy-premium layout as a plain fragment and removes itself on close, notifying an
 * optional callback first. onCreateView captures the host activity and the application as
 * AppController. Because close needs that activity, it only works after the view has been created.
 */
package app.blur.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import art.luxury.mainHome.AppController;

import luxury.art.crown.heart.emoji.camera.R;

public class PremiumDialog extends Fragment {
    public Callback callback;
    public AppController app;
    public FragmentActivity activity;

    public interface Callback {
        void onClose();
    }

    /**
     * The lightBg flag travels in the arguments bundle, so it survives fragment recreation.
     */
    public static PremiumDialog newInstance(boolean lightBg) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("lightBg", lightBg);
        PremiumDialog premiumDialog = new PremiumDialog();
        premiumDialog.setArguments(bundle);
        return premiumDialog;
    }

    /**
     * The callback is optional and is skipped when null. Removal uses commit, which the fragment
     * manager carries out asynchronously. The method always returns true.
     */
    public boolean close() {
        Callback callback = this.callback;
        if (callback != null) {
            callback.onClose();
        }
        this.activity.getSupportFragmentManager().beginTransaction().remove(this).commit();
        return true;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_buy_premium_dialog, viewGroup, false);
        this.activity = getActivity();
        // This cast fails unless the application class is AppController.
        this.app = (AppController) this.activity.getApplication();
        return inflate;
    }
}
