// Stand-in for XPopup (com.lxj.xpopup), not served by any registry: only the members this app calls.
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.impl.AttachListPopupView;
import com.lxj.xpopup.interfaces.OnImageViewerLongPressListener;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.lxj.xpopup.interfaces.XPopupImageLoader;

import java.util.List;

public class XPopup {
    /** Collects the settings, then hands them to the popup it makes. */
    public static class Builder {
        private final Context context;
        private final PopupInfo popupInfo = new PopupInfo();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder moveUpToKeyboard(boolean moveUp) {
            popupInfo.moveUpToKeyboard = moveUp;
            return this;
        }

        public Builder isDestroyOnDismiss(boolean destroy) {
            popupInfo.isDestroyOnDismiss = destroy;
            return this;
        }

        public Builder popupAnimation(PopupAnimation animation) {
            popupInfo.popupAnimation = animation;
            return this;
        }

        public Builder hasShadowBg(boolean hasShadowBg) {
            popupInfo.hasShadowBg = hasShadowBg;
            return this;
        }

        public Builder isTouchThrough(boolean touchThrough) {
            popupInfo.touchThrough = touchThrough;
            return this;
        }

        /**
         * In this stub, click-through sets the same touchThrough flag as isTouchThrough; XPopup
         * keeps it as a separate setting.
         */
        public Builder isClickThrough(boolean clickThrough) {
            popupInfo.touchThrough = clickThrough;
            return this;
        }

        public Builder atView(View view) {
            popupInfo.atView = view;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.popupInfo = popupInfo;
            return popupView;
        }

        /**
         * bindLayoutId and bindItemLayoutId are ignored here, while XPopup inflates them as the
         * list and row layouts when they are non-zero.
         */
        public AttachListPopupView asAttachList(String[] data, int[] iconIds, OnSelectListener selectListener,
                                                int bindLayoutId, int bindItemLayoutId) {
            AttachListPopupView popupView = new AttachListPopupView(context, data, iconIds, selectListener);
            popupView.popupInfo = popupInfo;
            return popupView;
        }

        /** Placeholder, save button and long-press settings are accepted; the viewer has none of them. */
        public ImageViewerPopupView asImageViewer(ImageView srcView, int currentPosition, List<Object> urls,
                                                  boolean isInfinite, boolean isShowPlaceHolder, int placeholderColor,
                                                  int placeholderStroke, int placeholderRadius, boolean isShowSaveBtn,
                                                  int bgColor, OnSrcViewUpdateListener srcViewUpdateListener,
                                                  XPopupImageLoader imageLoader, OnImageViewerLongPressListener longPressListener) {
            // srcView and isInfinite are dropped, so the viewer neither opens from the tapped
            // picture nor wraps around, both of which XPopup does.
            ImageViewerPopupView popupView = new ImageViewerPopupView(context, urls, currentPosition, bgColor,
                    srcViewUpdateListener, imageLoader);
            popupView.popupInfo = popupInfo;
            return popupView;
        }
    }
}
