// Stand-in for BGASortableNinePhotoLayout (BGAPhotoPicker, cn.bingoogolapple.photopicker), not served by any registry: only the members this app calls.
package cn.bingoogolapple.photopicker.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * Up to maxItemCount photos (file paths) in a three-column grid, each with a "×" delete mark
 * when editable, and a "+" cell while more may be added. Taps go to the Delegate. Sorting by
 * dragging is not offered.
 */
public class BGASortableNinePhotoLayout extends GridLayout {
    public interface Delegate {
        void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models);

        void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models);

        void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models);

        void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<String> models);
    }

    private ArrayList<String> mData = new ArrayList<>();
    private int mMaxItemCount = 9;
    private boolean mEditable = true;
    private boolean mPlusEnable = true;
    private Delegate mDelegate;

    public BGASortableNinePhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
        refresh();
    }

    public void setMaxItemCount(int count) { mMaxItemCount = count; refresh(); }

    public int getMaxItemCount() { return mMaxItemCount; }

    public void setEditable(boolean editable) { mEditable = editable; refresh(); }

    public void setPlusEnable(boolean plusEnable) { mPlusEnable = plusEnable; refresh(); }

    public void setSortable(boolean sortable) { }

    public void setDelegate(Delegate delegate) { mDelegate = delegate; }

    public int getItemCount() { return mData.size(); }

    public ArrayList<String> getData() { return mData; }

    public void setData(ArrayList<String> data) {
        mData = data == null ? new ArrayList<>() : new ArrayList<>(data);
        refresh();
    }

    public void addMoreData(ArrayList<String> data) {
        if (data != null) mData.addAll(data);
        refresh();
    }

    public void removeItem(int position) {
        mData.remove(position);
        refresh();
    }

    private void refresh() {
        removeAllViews();
        int size = (int) (96 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mData.size(); i++) {
            final int position = i;
            FrameLayout cell = new FrameLayout(getContext());
            ImageView photo = new ImageView(getContext());
            photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            photo.setBackgroundColor(Color.LTGRAY);
            Glide.with(this).load(new File(mData.get(i))).into(photo);
            photo.setOnClickListener(v -> {
                if (mDelegate != null) mDelegate.onClickNinePhotoItem(this, v, position, mData.get(position), mData);
            });
            cell.addView(photo);
            if (mEditable) {
                TextView delete = new TextView(getContext());
                delete.setText("×");
                delete.setTextColor(Color.WHITE);
                delete.setBackgroundColor(Color.parseColor("#99000000"));
                delete.setGravity(Gravity.CENTER);
                delete.setOnClickListener(v -> {
                    if (mDelegate != null) mDelegate.onClickDeleteNinePhotoItem(this, v, position, mData.get(position), mData);
                });
                cell.addView(delete, new FrameLayout.LayoutParams(size / 4, size / 4, Gravity.TOP | Gravity.END));
            }
            addCell(cell, size);
        }
        if (mEditable && mPlusEnable && mData.size() < mMaxItemCount) {
            TextView plus = new TextView(getContext());
            plus.setText("+");
            plus.setTextSize(32);
            plus.setTextColor(Color.GRAY);
            plus.setGravity(Gravity.CENTER);
            plus.setBackgroundColor(Color.parseColor("#EEEEEE"));
            plus.setOnClickListener(v -> {
                if (mDelegate != null) mDelegate.onClickAddNinePhotoItem(this, v, mData.size(), mData);
            });
            addCell(plus, size);
        }
    }

    private void addCell(View cell, int size) {
        LayoutParams params = new LayoutParams();
        params.width = size;
        params.height = size;
        int margin = size / 24;
        params.setMargins(margin, margin, margin, margin);
        addView(cell, params);
    }
}
