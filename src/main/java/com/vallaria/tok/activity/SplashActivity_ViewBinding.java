/*
 * Binds SplashActivity's background image and jump button to its fields and sends clicks on either
 * one to the same onViewClicked method through debouncing listeners. The constructor finds, casts
 * and wires both views, and unbind undoes all of it. Unbind must come after construction and may
 * run only once.
 */
package com.vallaria.tok.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallaria.tok.R;

public class SplashActivity_ViewBinding implements Unbinder {
    private SplashActivity target;

    private View viewSpBg;
    private View viewSpJumpBtn;

    public SplashActivity_ViewBinding(SplashActivity target) {
        // This searches the whole window's decor view, so the activity's content view must already
        // be set.
        this(target, target.getWindow().getDecorView());
    }

    public SplashActivity_ViewBinding(final SplashActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent, and the description string goes into that
        // error message.
        view = Utils.findRequiredView(source, R.id.sp_bg, "field 'mSpBgImage' and method 'onViewClicked'");
        target.mSpBgImage = Utils.castView(view, R.id.sp_bg, "field 'mSpBgImage'", ImageView.class);
        // The view is kept here so that unbind can still detach its listener after the target
        // fields are cleared.
        viewSpBg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.sp_jump_btn, "field 'mSpJumpBtn' and method 'onViewClicked'");
        target.mSpJumpBtn = Utils.castView(view, R.id.sp_jump_btn, "field 'mSpJumpBtn'", Button.class);
        viewSpJumpBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // Both views share one handler, so onViewClicked has to tell them apart by the
                // clicked view.
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        SplashActivity target = this.target;
        // A second unbind finds target already null and fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSpBgImage = null;
        target.mSpJumpBtn = null;

        viewSpBg.setOnClickListener(null);
        viewSpBg = null;
        viewSpJumpBtn.setOnClickListener(null);
        viewSpJumpBtn = null;
    }
}
