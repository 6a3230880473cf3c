/*
 * Wraps a picker's wheel view in a full-width dialog at the bottom of the screen, with cancel and
 * confirm buttons. onCreate builds the dialog, so it must run before showDialog. Either button
 * reports back to the picker and closes the dialog.
 */
package com.vallaria.tok.activity.base;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.vallaria.tok.R;

import org.jaaksi.pickerview.dialog.IPickerDialog;
import org.jaaksi.pickerview.picker.BasePicker;

/// 所有选择器共用的底部对话框: 取消 / 确定 两个按钮, 下面是选择器的滚轮
public class PickerDialog implements IPickerDialog, View.OnClickListener {
    private BasePicker mPicker;
    private Dialog mDialog;

    @Override
    public void onCreate(BasePicker picker) {
        mPicker = picker;
        mDialog = new Dialog(picker.getContext());
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = LayoutInflater.from(picker.getContext()).inflate(R.layout.picker_dialog, null);
        LinearLayout container = root.findViewById(R.id.picker_dialog_container);
        // A view can have only one parent, so the wheel is detached from any earlier container
        // before it is added; otherwise addView throws.
        ViewGroup parent = (ViewGroup) picker.view().getParent();
        if (parent != null) {
            parent.removeView(picker.view());
        }
        container.addView(picker.view());
        root.findViewById(R.id.picker_dialog_cancel).setOnClickListener(this);
        root.findViewById(R.id.picker_dialog_confirm).setOnClickListener(this);
        mDialog.setContentView(root);
        mDialog.setCanceledOnTouchOutside(picker.canceledOnTouchOutside());
        Window window = mDialog.getWindow();
        // Bottom gravity plus match-parent width make the dialog a full-width sheet along the
        // bottom edge.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void showDialog() {
        mDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Any view other than confirm counts as cancel, and the dialog is dismissed in both cases.
        if (v.getId() == R.id.picker_dialog_confirm) {
            mPicker.onConfirm();
        } else {
            mPicker.onCancel();
        }
        mDialog.dismiss();
    }
}
