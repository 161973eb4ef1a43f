/*
 * Extends the base setup: after the base layout is applied, it calls onPreInflate, inflates the
 * subclass layout into contentFrame, then runs setupContent and loadData in that order.
 */
package app.base;

import android.os.Bundle;

public abstract class BaseContentActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onPreInflate();
        inflateContent();
        setupContent();
        loadData();
    }

    public void onPreInflate() {

    }

    public final void inflateContent() {
        getLayoutInflater().inflate(getLayoutId(), contentFrame);
    }

    public abstract int getLayoutId();

    public abstract void setupContent();

    public abstract void loadData();
}
