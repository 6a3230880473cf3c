// Stand-in for BasePicker (org.jaaksi.pickerview), not served by any registry: only the members this app and its PickerDialog use.
package org.jaaksi.pickerview.picker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.jaaksi.pickerview.dialog.IGlobalDialogCreator;
import org.jaaksi.pickerview.dialog.IPickerDialog;
import org.jaaksi.pickerview.widget.PickerView;

/** A row of PickerView wheels shown in a dialog. */
public abstract class BasePicker {
    public static Rect sDefaultPaddingRect;
    public static int sDefaultPickerBackgroundColor = Color.WHITE;
    public static boolean sDefaultCanceledOnTouchOutside = true;
    public static IGlobalDialogCreator sDefaultDialogCreator;

    /** Lets the app adjust each wheel and its layout params as the picker adds it. */
    public interface Interceptor {
        void intercept(PickerView pickerView, LinearLayout.LayoutParams params);
    }

    protected final Context mContext;
    protected Interceptor mInterceptor;
    private final LinearLayout mPickerContainer;
    private IPickerDialog mDialog;

    public BasePicker(Context context) {
        mContext = context;
        mPickerContainer = new LinearLayout(context);
        mPickerContainer.setOrientation(LinearLayout.HORIZONTAL);
        if (sDefaultPaddingRect != null) {
            Rect p = sDefaultPaddingRect;
            mPickerContainer.setPadding(p.left, p.top, p.right, p.bottom);
        }
        mPickerContainer.setBackgroundColor(sDefaultPickerBackgroundColor);
    }

    public Context getContext() {
        return mContext;
    }

    /** The view holding the wheels, for the dialog to show. */
    public LinearLayout view() {
        return mPickerContainer;
    }

    public boolean canceledOnTouchOutside() {
        return sDefaultCanceledOnTouchOutside;
    }

    protected PickerView addPicker(int tag) {
        PickerView pickerView = new PickerView(mContext);
        pickerView.setTag(tag);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        if (mInterceptor != null) {
            mInterceptor.intercept(pickerView, params);
        }
        mPickerContainer.addView(pickerView, params);
        return pickerView;
    }

    public void show() {
        if (mDialog == null) {
            mDialog = sDefaultDialogCreator.create(mContext);
            mDialog.onCreate(this);
        }
        mDialog.showDialog();
    }

    /** Called by the dialog's confirm button. */
    public abstract void onConfirm();

    /** Called by the dialog's cancel button. */
    public void onCancel() {
    }
}
