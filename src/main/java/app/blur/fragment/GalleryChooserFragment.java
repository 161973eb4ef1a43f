/*
 * Lets the user pick photos from the device's image store, grouped into albums, and returns their
 * ids and orientations. loadAlbums reads every image into one GalleryAlbum per bucket, plus a
 * trailing entry whose cells stand for the albums themselves. setupGrid and setupAlbumViews bind
 * those lists to the photo grid, the album RecyclerView and the spinner. Tapping a photo appends
 * its id and orientation to parallel lists and a thumbnail to the footer strip, and raises a
 * per-cell count that the delete and clear paths lower again. onResume rebuilds all of this in a
 * fixed order, and submitSelection passes the arrays to the SelectionCallback or removes the
 * fragment.
 */
package app.blur.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import art.luxury.model.GridViewItem;

import app.adapter.GalleryAdapter;
import app.adapter.GalleryAdapter2;
import app.adapter.GalleryAlbumAdapter;
import app.ads.MediationLoader;
import app.blur.model.GalleryAlbum;
import app.blur.util.ActivityUtils;
import app.util.BitmapRecycler;

import luxury.art.crown.heart.emoji.camera.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the grid's item click listener; onItemClick reads the clicked position as an album index
 * or a photo index depending on showingAlbums.
 */
public class GalleryChooserFragment extends Fragment implements AdapterView.OnItemClickListener {

    public static final String TAG = GalleryChooserFragment.class.getSimpleName();
    public Context context;
    public Activity activity;

    /* View Fields */
    public TextView headerText;
    public View headerBackButton;

    /**
     * Upper bound on selected photos. onItemClick compares it with the footer strip's child count,
     * and onCreateView shows it in maxText.
     */
    public int maxSelect = 15;
    /**
     * submitSelection accepts the selection only when more than this many photos are chosen, so
     * the default of 0 requires at least one.
     */
    public int minCount = 0;
    /**
     * When true, the next photo added in onItemClick triggers submitSelection at once, and then
     * this is reset to false.
     */
    public boolean pendingSubmit = false;

    /**
     * Receives the result on submit and is told when the gallery closes; when null, submitting
     * just removes the fragment.
     */
    public SelectionCallback callback;
    /* Albums and the selected image ids with their orientations */
    public List<GalleryAlbum> albums;
    /**
     * Parallel to selectedOrientations and to the footer thumbnails in selectedContainer, so index
     * i in each refers to the same pick. The same id may appear more than once, because a photo
     * can be tapped repeatedly.
     */
    public List<Long> selectedIds = new ArrayList<>();
    public List<Integer> selectedOrientations = new ArrayList<>();
    /*
    *
    * Header Views
    *
    * */
    public TextView headerTitle;
    public LinearLayout selectedContainer;
    public Button footerButton;
    /**
     * Grid scroll state captured at the start of onResume and restored after the grid is rebuilt,
     * when an album was open.
     */
    public Parcelable gridState;
    /**
     * Index into albums of the album whose photos the grid shows; it is only meaningful while
     * showingAlbums is false.
     */
    public int selectedAlbumIndex;
    /*
    *
    * Grid View Adapter and View
    *
    * */
    public GridView photoGrid;
    public GalleryAdapter2 gridAdapter;
    public TextView deleteAllText, removeAllText, maxText, countText;
    public ImageButton nextButton;
    /*
    *
    * Spinner View Adapter and View
    *
    * */
    public LinearLayout spinnerGroup;
    public TextView spinnerText;
    public ImageView spinnerArrow;
    public Animation slideAnimation;
    public Spinner albumSpinner;
    public GalleryAlbumAdapter spinnerAdapter;
    public GalleryAdapter albumAdapter;
    public RecyclerView albumList;
    /*
    * Dialog listener that clears the selection when confirmed
    *
    * */
    public DialogInterface.OnClickListener clearListener = new ClearConfirmListener();
    /**
     * True while the grid lists album cells from the trailing entry rather than photos; it changes
     * how onItemClick reads its position.
     */
    public boolean showingAlbums = true;
    /**
     * Passed unchanged to SelectionCallback.onSubmit; nothing in this class changes them.
     */
    public boolean flagOne = false, flagTwo = false, flagThree = false;
    /* Click events will be bound to this listener */
    public View.OnClickListener clickListener = new ActionClickListener();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both fields hold the same host activity. context is used for resources and toasts, and
        // activity for GridViewItem and thumbnail decoding.
        this.context = getActivity();
        this.activity = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The scroll position must be taken before setupGrid replaces the adapter, otherwise it
        // would describe the rebuilt grid instead of the one the user scrolled.
        try {
            if (photoGrid != null) {
                gridState = photoGrid.onSaveInstanceState();
            }
        } catch (Exception e) {

        }
        // Order matters here. loadAlbums creates fresh cells with zero counts, and
        // refreshSelectionCounts then replays the kept selectedIds onto them. setupGrid needs
        // albums to bind the album-list entry, and setupAlbumViews uses the photoGrid and
        // gridAdapter that setupGrid has just set.
        loadAlbums();
        refreshSelectionCounts();
        setupGrid();
        setupAlbumViews();
        // Reopens the album that was showing. The index is checked because the reloaded albums
        // list may be shorter than before.
        if (!showingAlbums && albums != null && selectedAlbumIndex >= 0 && selectedAlbumIndex < albums.size()) {
            gridAdapter.items = albums.get(selectedAlbumIndex).gridItems;
            if (photoGrid != null) {
                // Restored in a posted Runnable so that it runs after the grid has laid out its
                // new items.
                photoGrid.post(new Runnable() {
                    @Override
                    public void run() {
                        if (gridState != null) {
                            photoGrid.onRestoreInstanceState(gridState);
                        }
                    }
                });
            }
        }

        // Refreshes whichever list the grid now holds, either album cells or photos.
        gridAdapter.notifyDataSetChanged();
    }

    /** True while the chooser is shown, so that the host's back press closes it first. */
    public boolean isPickerVisible() {
        return isVisible();
    }

    public boolean onBackPressed() {
        // Returns the result of closeGallery, which is false.
        return closeGallery();
    }

    /**
     * Always returns false, after closing the activity and notifying the callback, if one is set.
     */
    public boolean closeGallery() {
        // Closes the host activity first, then tells the callback.
        ActivityUtils.closeActivity(getActivity());
        if (callback != null) callback.onClose();
        return false;
    }

    public void submitSelection() {
        // Example: with minCount 0 and nothing picked, 0 <= 0 holds, so the message is shown
        // formatted with 1. With one pick the check fails and the selection goes through.
        if (selectedIds.size() <= minCount) {
            Toast toast = Toast.makeText(context, String.format(getString(R.string.gallery_message_select_one), getMinCount() + 1), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
            return;
        }
        // The callback takes primitive arrays, so the boxed parallel lists are copied element by
        // element in the same order.
        long[] ids = new long[selectedIds.size()];
        for (int i = 0; i < selectedIds.size(); i++) {
            ids[i] = selectedIds.get(i);
        }

        int[] orientations = new int[selectedIds.size()];

        for (int j = 0; j < selectedIds.size(); j++) {
            orientations[j] = selectedOrientations.get(j);
        }

        if (this.callback != null) {
            callback.onSubmit(ids, orientations, flagOne, flagTwo, flagThree);
        } else {
            // Without a callback the fragment removes itself, and any exception from the
            // transaction is ignored.
            try {
                getActivity().getSupportFragmentManager().beginTransaction()
                        .remove(GalleryChooserFragment.this).commit();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Empties the selection and undoes each pick's cell count. A photo picked twice appears twice
     * in selectedIds, so its count is lowered twice and reaches 0.
     */
    public void clearSelection() {
        if (selectedContainer != null) {
            selectedContainer.removeAllViews();
            if (selectedIds != null && selectedIds.size() > 0) {
                for (int i = 0; i < selectedIds.size(); i++) {
                    // findItemPosition gives (album index, cell index). A null result means the id
                    // is in no album, and then the id is only dropped from the lists.
                    Point pos = findItemPosition(selectedIds.get(i));
                    if (pos != null) {
                        albums.get(pos.x).gridItems.get(pos.y).setState(albums.get(pos.x).gridItems.get(pos.y).getState() - 1);
                        int count = albums.get(pos.x).gridItems.get(pos.y).getState();
                        // Only cells of the album currently bound to the grid have views to
                        // refresh; other albums just keep the new count in their items.
                        if (albums.get(pos.x).gridItems == gridAdapter.items) {
                            if (photoGrid.getFirstVisiblePosition() <= pos.y && pos.y <= photoGrid.getLastVisiblePosition()) {
                                // GridView holds views only for visible rows, so the child index
                                // is relative. With first visible position 12 and cell 14, child 2
                                // is updated.
                                if (photoGrid.getChildAt(pos.y - photoGrid.getFirstVisiblePosition()) != null) {
                                    TextView textView = photoGrid.getChildAt(pos.y - photoGrid.getFirstVisiblePosition()).findViewById(R.id.textViewSelectedItemCount);
                                    textView.setText(count + "");
                                    // At a count of 0 both the count badge and the choose mark are
                                    // hidden.
                                    if (count <= 0) {
                                        if (textView.getVisibility() == View.VISIBLE) {
                                            textView.setVisibility(View.INVISIBLE);
                                            View choose = photoGrid.getChildAt(pos.y - photoGrid.getFirstVisiblePosition()).findViewById(R.id.choose);
                                            choose.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }
            selectedIds.clear();
            selectedOrientations.clear();

            // The strip is empty at this point, so all three counters show 0.
            footerButton.setText(selectedContainer.getChildCount() + "");
            deleteAllText.setText("("+selectedContainer.getChildCount()+")");
            countText.setText("("+selectedContainer.getChildCount()+")");
            // Ends the confirm state entered by the delete-all tap: the remove-all prompt is
            // hidden and the max text and delete-all link come back.
            this.getView().findViewById(R.id.gallery_remove_all).setVisibility(View.INVISIBLE);
            this.getView().findViewById(R.id.gallery_max).setVisibility(View.VISIBLE);
            deleteAllText.setVisibility(View.VISIBLE);
        }
    }

    public void setupAlbumViews() {

        // Both adapters list the album cells of the trailing entry. loadAlbums always appends that
        // entry, so albums is never empty here.
        List<GridViewItem> items = new ArrayList<>();
        if (albums.size() > 0) {
            items = albums.get(albums.size() - 1).gridItems;
        }
        spinnerAdapter = new GalleryAlbumAdapter(context, items, null);

        // Picking an album in the list does what onItemClick does in album mode. It also closes
        // the list, shows the album title and the photo grid, and turns the arrow to its closed
        // rotation of -90.
        albumAdapter = new GalleryAdapter(context, albums.get(albums.size() - 1).gridItems, null, new GalleryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                photoGrid.setNumColumns(3);
                gridAdapter.items = albums.get(pos).gridItems;
                gridAdapter.notifyDataSetChanged();
                photoGrid.smoothScrollToPosition(0);
                showingAlbums = false;
                selectedAlbumIndex = pos;
                albumList.setVisibility(View.GONE);
                spinnerText.setText(albums.get(pos).title);
                spinnerArrow.setRotation(-90);
                photoGrid.setVisibility(View.VISIBLE);
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        albumList.setLayoutManager(manager);
        albumList.setHasFixedSize(true);
        albumList.setAdapter(albumAdapter);
        albumSpinner.setAdapter(spinnerAdapter);
        // A spinner selection switches the grid to the album at that index, like an album click,
        // but leaves the visibility of the list and the grid unchanged.
        albumSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long l) {
                String data = parent.getItemAtPosition(pos).toString();
                photoGrid.setNumColumns(3);
                gridAdapter.items = albums.get(pos).gridItems;
                gridAdapter.notifyDataSetChanged();
                photoGrid.smoothScrollToPosition(0);
                showingAlbums = false;
                selectedAlbumIndex = pos;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Tapping the group header toggles the album list. An arrow rotation of 0 marks the list
        // as open, and -90 marks it as closed.
        spinnerGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (albumList.getVisibility() == View.VISIBLE) {
                    albumList.setVisibility(View.GONE);
                    spinnerArrow.setRotation(-90);
                } else {
                    albumList.setVisibility(View.VISIBLE);
                    spinnerArrow.setRotation(0);
                }
            }
        });
        // After every setup the album list is shown and the grid hidden, including when onResume
        // has just pointed the grid at an album.
        albumList.setVisibility(View.VISIBLE);
        photoGrid.setVisibility(View.GONE);
    }

    /**
     * Always returns true. On a null or empty cursor, albums ends up holding only the trailing
     * entry, whose item list is empty.
     */
    public final boolean loadAlbums() {
        this.albums = new ArrayList<GalleryAlbum>();
        List<Integer> bucketIds = new ArrayList<>();
        // Queries every image on external storage, newest modified first, so the first row seen
        // for a bucket is its newest image.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.ORIENTATION,
                },
                null,
                null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null && cursor.moveToFirst()) {
            int columnName = cursor
                    .getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int columnBucketId = cursor
                    .getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            int columnImageId = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            int columnOrientation = cursor
                    .getColumnIndex(MediaStore.Images.Media.ORIENTATION);

            // One row per image, newest modified first. Rows are grouped by BUCKET_ID into one
            // GalleryAlbum per bucket. Its imageIds and orientations are parallel lists of
            // image ids and orientations, in row order.
            do {
                GalleryAlbum album = new GalleryAlbum();
                album.bucketId = cursor.getInt(columnBucketId);
                // bucketIds and albums grow together, so an index in one is the same album's
                // index in the other.
                if (bucketIds.contains(album.bucketId)) {
                    GalleryAlbum knownAlbum = albums.get(bucketIds.indexOf(album.bucketId));
                    knownAlbum.imageIds.add(cursor.getLong(columnImageId));
                    knownAlbum.orientations.add(cursor.getInt(columnOrientation));
                } else {
                    String title = cursor.getString(columnName);
                    // Buckets with no title, or with the title "0", get no album.
                    if (title == null || title.equalsIgnoreCase("0")) {
                        // In a do-while, continue jumps to the moveToNext() condition, so the
                        // cursor still advances. An untitled bucket is never added to
                        // bucketIds, so each of its rows is checked and skipped again.
                        continue;
                    }
                    bucketIds.add(album.bucketId);
                    album.title = title;
                    // Because rows are sorted newest first, the first row of a bucket gives the
                    // album's newest image id. That id is kept in coverImageId and used as the
                    // cover image.
                    album.coverImageId = cursor.getLong(columnImageId);
                    album.imageIds.add(album.coverImageId);
                    albums.add(album);
                    album.orientations.add(cursor.getInt(columnOrientation));
                }
            } while (cursor.moveToNext());
            cursor.close();
            // Build one GridViewItem per album for the last entry,
            // which lists all albums.
            List<GridViewItem> items = new ArrayList<>();
            // Each album has at least one orientation because its first row added one, so
            // orientations.get(0) always exists. Each cell shows the album's title, photo count
            // and cover image.
            for (int i = 0; i < albums.size(); i++) {
                items.add(new GridViewItem(activity, albums.get(i).title, albums.get(i).imageIds.size(), true, albums.get(i).coverImageId, albums.get(i).orientations.get(0)));
            }
            // The trailing entry has no bucket data, only the album cells. Its index is
            // albums.size() - 1, and its cell i refers to albums.get(i).
            this.albums.add(new GalleryAlbum());
            this.albums.get(albums.size() - 1).gridItems = items;
            // Photo cells are built for every album except the trailing one.
            for (int i = 0; i < this.albums.size() - 1; i++) {
                this.albums.get(i).gridItems = buildAlbumItems(i);
            }
            return true;
        }
        // Reached when the cursor is null or has no rows. albums is still empty then, so the loop
        // adds nothing and only the trailing entry is appended.
        if (cursor != null) cursor.close();
        List<GridViewItem> items = new ArrayList<>();
        for (int i = 0; i < albums.size(); i++) {
            items.add(new GridViewItem(activity, albums.get(i).title, albums.get(i).imageIds.size(), true, albums.get(i).coverImageId, albums.get(i).orientations.get(0)));
        }
        this.albums.add(new GalleryAlbum());
        this.albums.get(albums.size() - 1).gridItems = items;
        for (int i = 0; i < this.albums.size() - 1; i++) {
            this.albums.get(i).gridItems = buildAlbumItems(i);
        }
        return true;
    }

    /**
     * One unselected, untitled cell per image of the album, in the same order as its imageIds.
     * onItemClick and findItemPosition depend on that order.
     */
    public final List<GridViewItem> buildAlbumItems(int albumIndex) {
        // Relies on imageIds and orientations having equal lengths, which loadAlbums keeps by
        // adding to both lists for each row.
        List<GridViewItem> items = new ArrayList<>();
        GalleryAlbum album = albums.get(albumIndex);
        List<Long> ids = album.imageIds;
        List<Integer> orientations = album.orientations;
        for (int i = 0; i < ids.size(); i++) {
            items.add(new GridViewItem(activity, "", 0, false, ids.get(i), orientations.get(i)));
        }
        return items;
    }

    /**
     * Scans the photo cells of every album except the trailing album-list entry. It returns the
     * first cell whose image id matches, as Point(x = album index, y = cell index), or null when
     * none matches.
     */
    public Point findItemPosition(long id) {
        for (int album = 0; album < albums.size() - 1; album++) {
            List<GridViewItem> items = albums.get(album).gridItems;
            for (int position = 0; position < items.size(); position++) {
                if (items.get(position).getImageId() == id) {
                    return new Point(album, position);
                }
            }
        }
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // In album mode the position is a cell of the trailing entry, and cell i stands for
        // albums.get(i).
        if (showingAlbums) {
            // Clicking an album shows its photos in the grid
            photoGrid.setNumColumns(3);
            gridAdapter.items = albums.get(position).gridItems;
            gridAdapter.notifyDataSetChanged();
            photoGrid.smoothScrollToPosition(0);
            showingAlbums = false;
            selectedAlbumIndex = position;
        } else {
            // The strip holds one thumbnail per entry in selectedIds, so its child count is the
            // selection size. Once it reaches maxSelect, which is 15 by default, a toast is shown
            // instead.
            if (selectedContainer.getChildCount() < maxSelect) {
                // Each thumbnail gets a delete button wired to clickListener, which removes this
                // pick by its index in the strip.
                View mFooterItemView = LayoutInflater.from(context).inflate(R.layout.layout_footer_item, null);
                ImageView mImageViewDelete = mFooterItemView.findViewById(R.id.imageView_delete);
                mImageViewDelete.setOnClickListener(clickListener);

                ImageView mImageView = mFooterItemView.findViewById(R.id.imageView);
                if (selectedAlbumIndex >= 0 && selectedAlbumIndex < albums.size()) {
                    // Grid position doubles as an index into the album's imageIds and
                    // orientations, because buildAlbumItems creates one cell per id in that
                    // order.
                    if (position >= 0 && position < albums.get(selectedAlbumIndex).imageIds.size()) {
                        long id = albums.get(selectedAlbumIndex).imageIds.get(position);
                        selectedIds.add(id);
                        selectedOrientations.add(albums.get(selectedAlbumIndex).orientations.get(position));
                        // If decoding returns null the thumbnail stays blank, but the pick is
                        // still recorded and added to the strip.
                        Bitmap mBitmap = BitmapRecycler.decodeThumbnail(
                                activity, id, albums.get(selectedAlbumIndex).orientations.get(position), 200, false
                        );

                        if (mBitmap != null) {
                            mImageView.setImageBitmap(mBitmap);
                        }
                        selectedContainer.addView(mFooterItemView);
                        footerButton.setText(selectedContainer.getChildCount() + "");
                        deleteAllText.setText("(" + selectedContainer.getChildCount() + ")");
                        countText.setText("(" + selectedContainer.getChildCount() + ")");
                        // The tapped cell's count rises by one on each tap. Tapping one photo
                        // twice shows 2 and adds two entries to the selection.
                        GridViewItem select = gridAdapter.items.get(position);
                        select.setState(select.getState() + 1);
                        TextView countTextView = view.findViewById(R.id.textViewSelectedItemCount);
                        View imageSelect = view.findViewById(R.id.choose);

                        countTextView.setText(gridAdapter.items.get(position).getState() + "");
                        // The badge and choose mark are revealed only on the cell's first pick;
                        // later picks just update the number.
                        if (countTextView.getVisibility() == View.INVISIBLE) {
                            countTextView.setVisibility(View.VISIBLE);
                            imageSelect.setVisibility(View.VISIBLE);
                        }
                        // The pick is fully recorded before this point, so the submitted arrays
                        // include the photo that was just tapped.
                        if (pendingSubmit) {
                            submitSelection();
                            pendingSubmit = false;
                        }
                    }
                }
            } else {
                Toast toast = Toast.makeText(context, String.format(getString(R.string.gallery_no_more), this.maxSelect), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                toast.show();
            }
        }
    }

    /**
     * Needs the fragment's view, so it can run only after onCreateView. The grid starts on the
     * album cells of the trailing entry, and the fragment itself receives cell clicks.
     */
    public final void setupGrid() {
        photoGrid = this.getView().findViewById(R.id.gridView);
        gridAdapter = new GalleryAdapter2(context, albums.get(albums.size() - 1).gridItems, photoGrid);
        photoGrid.setAdapter(gridAdapter);
        photoGrid.setOnItemClickListener(GalleryChooserFragment.this);
    }

    /**
     * The cells built by loadAlbums start at zero, so this adds one per occurrence of each kept
     * id. An id listed twice gives its cell a count of 2.
     */
    public void refreshSelectionCounts() {
        if (selectedIds != null && !selectedIds.isEmpty()) {
            for (int i = 0; i < selectedIds.size(); i++) {
                long id = selectedIds.get(i);
                Point pos = findItemPosition(id); // returns in (album,index)
                if (pos != null) {
                    GridViewItem select = albums.get(pos.x).gridItems.get(pos.y);
                    select.setState(select.getState() + 1);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Looks up the views and wires every button to the shared clickListener, which tells them
        // apart by view id.
        View mView = inflater.inflate(R.layout.fragment_gallery_chooser,
                container, false);
        headerText = mView.findViewById(R.id.textView_header);
        headerBackButton = mView.findViewById(R.id.gallery_header_back_button);
        headerBackButton.setOnClickListener(clickListener);
        selectedContainer = mView.findViewById(R.id.selected_image_linear);
        headerTitle = mView.findViewById(R.id.textView_header);
        footerButton = mView.findViewById(R.id.button_footer_count);
        deleteAllText = mView.findViewById(R.id.gallery_delete_all);
        removeAllText = mView.findViewById(R.id.gallery_remove_all);
        maxText = mView.findViewById(R.id.gallery_max);
        nextButton = mView.findViewById(R.id.gallery_next);
        countText = mView.findViewById(R.id.tv_count);
        spinnerGroup = mView.findViewById(R.id.spinnerGroup);
        spinnerText = mView.findViewById(R.id.textSpinnerGroup);
        spinnerArrow = mView.findViewById(R.id.imageSpinnerGroup);
        albumList = mView.findViewById(R.id.recyclerGroupAlbum);

        footerButton.setOnClickListener(clickListener);
        deleteAllText.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        countText.setOnClickListener(clickListener);
        removeAllText.setOnClickListener(clickListener);
        albumSpinner = mView.findViewById(R.id.spinner_lv);

        slideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_to_left_for_start);

        albumSpinner = mView.findViewById(R.id.spinner_lv);


        // Formats the max text with maxSelect as it stands when the view is created.
        maxText.setText(String.format(getString(R.string.gallery_lib_max), this.getMaxSelect()));
        MediationLoader.showBannerDefault(activity, (ViewGroup) mView.findViewById(R.id.fml_gallery_sp), 1);

        return mView;
    }

    public int getMaxSelect() {
        return maxSelect;
    }

    public int getMinCount() {
        return minCount;
    }

    /**
     * The host implements this to receive the picked ids and orientations as parallel arrays, and
     * to learn when the chooser closes.
     */
    public interface SelectionCallback {
        void onSubmit(long[] selectedIds, int[] selectedOrientations, boolean flag1, boolean flag2, boolean flag3);

        void onClose();
    }

    /**
     * When the positive button is pressed, clears the selection the same way clearSelection does.
     * It leaves countText and the visibility of the delete-all, max and remove-all views as they
     * are.
     */
    public class ClearConfirmListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // Any other button leaves the selection untouched.
            if (i != DialogInterface.BUTTON_POSITIVE) {
                return;
            }
            if (selectedContainer != null) {
                selectedContainer.removeAllViews();
                if (selectedIds != null && selectedIds.size() > 0) {
                    for (int j = 0; j < selectedIds.size(); j++) {
                        Point pos = findItemPosition(selectedIds.get(j));
                        if (pos != null) {
                            albums.get(pos.x).gridItems.get(pos.y).setState(albums.get(pos.x).gridItems.get(pos.y).getState() - 1);
                            int count = albums.get(pos.x).gridItems.get(pos.y).getState();
                            if (albums.get(pos.x).gridItems == gridAdapter.items) {
                                if (photoGrid.getFirstVisiblePosition() <= pos.y && pos.y <= photoGrid.getLastVisiblePosition()) {
                                    if (photoGrid.getChildAt(pos.y - photoGrid.getFirstVisiblePosition()) != null) {
                                        TextView textView = photoGrid.getChildAt(pos.y - photoGrid.getFirstVisiblePosition()).findViewById(R.id.textViewSelectedItemCount);
                                        textView.setText(count + "");
                                        if (count <= 0) {
                                            if (textView.getVisibility() == View.VISIBLE) {
                                                textView.setVisibility(View.INVISIBLE);
                                                View choose = photoGrid.getChildAt(pos.y - photoGrid.getFirstVisiblePosition()).findViewById(R.id.choose);
                                                choose.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
                selectedIds.clear();
                selectedOrientations.clear();
                footerButton.setText(selectedContainer.getChildCount() + "");
                deleteAllText.setText("("+selectedContainer.getChildCount()+")");
            }
        }
    }

    /**
     * Routes taps by view id. The checks are separate ifs rather than else-ifs, but a view has one
     * id, so at most one branch runs.
     */
    public class ActionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.gallery_header_back_button) {
                closeGallery();
            }
            if (id == R.id.imageView_delete) {
                // The delete icon's parent is taken as the thumbnail's root view. Its index in the
                // strip equals the index of the same pick in selectedIds and selectedOrientations.
                View mParent = (View) view.getParent();

                if (mParent != null && mParent.getParent() != null) {
                    // The index has to be read before removeView, because afterwards the view is
                    // no longer a child of the strip.
                    int position = ((ViewGroup) mParent.getParent()).indexOfChild(mParent);
                    selectedContainer.removeView(mParent);
                    footerButton.setText(selectedContainer.getChildCount() + "");
                    deleteAllText.setText("("+selectedContainer.getChildCount()+")");
                    countText.setText("("+selectedContainer.getChildCount()+")");
                    // position is an int, so List.remove(int) removes by index and returns the
                    // removed id. A long argument would box and call remove(Object) instead.
                    long removedId = selectedIds.remove(position);
                    selectedOrientations.remove(position);
                    // The cell's count is lowered once, and its view refreshed if it is on screen,
                    // the same way clearSelection does for each pick.
                    Point pos = findItemPosition(removedId);
                    if (pos != null) {
                        GridViewItem select = albums.get(pos.x).gridItems.get(pos.y);
                        select.setState(select.getState() - 1);
                        int count = albums.get(pos.x).gridItems.get(pos.y).getState();
                        if (albums.get(pos.x).gridItems == gridAdapter.items) {
                            if (photoGrid.getFirstVisiblePosition() <= pos.y && pos.y <= photoGrid.getLastVisiblePosition()) {
                                if (photoGrid.getChildAt(pos.y - photoGrid.getFirstVisiblePosition()) != null) {
                                    TextView textView = photoGrid.getChildAt(pos.y - photoGrid.getFirstVisiblePosition()).findViewById(R.id.textViewSelectedItemCount);
                                    textView.setText(count + "");
                                    if (count <= 0) {
                                        if (textView.getVisibility() == View.VISIBLE) {
                                            textView.setVisibility(View.INVISIBLE);
                                            View choose = photoGrid.getChildAt(pos.y - photoGrid.getFirstVisiblePosition()).findViewById(R.id.choose);
                                            choose.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            }
            // The first tap on delete-all only asks for confirmation: it swaps the max text and
            // the link for the sliding remove-all prompt. With an empty strip nothing happens.
            if (id == R.id.gallery_delete_all) {
                if (selectedContainer != null) {
                    if (!(selectedContainer.getChildCount() == 0)) {
                        removeAllText.setVisibility(View.VISIBLE);
                        maxText.setVisibility(View.INVISIBLE);
                        deleteAllText.setVisibility(View.INVISIBLE);
                        removeAllText.startAnimation(slideAnimation);
                    } else {
                        return;
                    }
                }
            }
            // Confirming through the remove-all prompt clears every pick and brings the max text
            // back.
            if (id == R.id.gallery_remove_all) {
                clearSelection();
            }
            // The count button, the next button and the count text all submit the selection.
            if (id == R.id.button_footer_count || id == R.id.gallery_next || id == R.id.tv_count) {
                submitSelection();
            }
        }
    }
}
