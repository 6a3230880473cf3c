/*
 * Connects a LayerFragment to its layout. The constructor looks up each required view in source
 * and stores it in the matching target field. Clickable views also get a debounced listener that
 * forwards the click to a target method. Each clickable view is kept in one of the view-prefixed
 * fields so that unbind can later detach its listener. unbind reverses this and may run only once:
 * it drops target, clears every view field set in the constructor, then removes and forgets each
 * stored listener.
 */
package com.vallaria.tok.module.liveRoomActivity.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallaria.tok.R;
import com.vallaria.tok.module.liveRoomActivity.view.GiftRootLayout;
import com.vallaria.tok.module.liveRoomActivity.view.HorizontalListView;
import com.vallaria.tok.module.liveRoomActivity.view.RoundImageView;

public class LayerFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; null means the bindings were already cleared.
   */
  private LayerFragment target;

  /**
   * Each of these holds one view that got a click listener, so unbind can detach it; the fourteen
   * fields match the fourteen listeners set in the constructor.
   */
  private View view1736;

  private View view1751;

  private View view1753;

  private View view1752;

  private View view1741;

  private View view1748;

  private View view1733;

  private View view1735;

  private View view1756;

  private View view1732;

  private View view1729;

  private View view1764;

  private View view1766;

  private View view1730;

  /**
   * target is final so the anonymous listeners can capture it; each listener calls into target for
   * as long as its view holds it.
   */
  public LayerFragment_ViewBinding(final LayerFragment target, View source) {
    this.target = target;

    // Reused for every clickable view; its value must be copied into its own field before the next
    // lookup overwrites it.
    View view;
    // findRequiredViewAsType throws IllegalStateException quoting the description when the id is
    // absent or the view has another type, so a layout that drops one of these ids stops binding
    // at once.
    target.llpicimage = Utils.findRequiredViewAsType(source, R.id.llpicimage, "field 'llpicimage'", LinearLayout.class);
    target.rlsentimenttime = Utils.findRequiredViewAsType(source, R.id.rlsentimenttime, "field 'rlsentimenttime'", RelativeLayout.class);
    target.hlvaudience = Utils.findRequiredViewAsType(source, R.id.hlvaudience, "field 'hlvaudience'", HorizontalListView.class);
    target.lvmessage = Utils.findRequiredViewAsType(source, R.id.lvmessage, "field 'lvmessage'", ListView.class);
    // A clickable view is looked up untyped first and then cast, so the same object can be stored
    // in the field and given a listener.
    view = Utils.findRequiredView(source, R.id.iv_self_gift_box, "field 'tvSelfGiftBox' and method 'clickPrivateChat'");
    target.tvSelfGiftBox = Utils.castView(view, R.id.iv_self_gift_box, "field 'tvSelfGiftBox'", ImageView.class);
    view1736 = view;
    // ButterKnife's DebouncingOnClickListener shares one enabled flag across all its instances, so
    // after one click any other bound click is ignored until a posted reset runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPrivateChat();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_gift, "field 'ivGift' and method 'clickGift'");
    target.ivGift = Utils.castView(view, R.id.iv_gift, "field 'ivGift'", ImageView.class);
    view1751 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickGift();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'clickShare'");
    target.ivShare = Utils.castView(view, R.id.iv_share, "field 'ivShare'", ImageView.class);
    view1753 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickShare();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'clickClose'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    view1752 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickClose();
      }
    });
    // Plain field bindings like this one get no listener and so need no view-prefixed field for
    // cleanup.
    target.etInput = Utils.findRequiredViewAsType(source, R.id.etInput, "field 'etInput'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_publicchat, "field 'tvChat' and method 'clickChat'");
    target.tvChat = Utils.castView(view, R.id.iv_publicchat, "field 'tvChat'", ImageView.class);
    view1741 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickChat();
      }
    });
    view = Utils.findRequiredView(source, R.id.sendInput, "field 'sendInput' and method 'clickSendChat'");
    target.sendInput = Utils.castView(view, R.id.sendInput, "field 'sendInput'", TextView.class);
    view1748 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSendChat();
      }
    });
    target.llInputParent = Utils.findRequiredViewAsType(source, R.id.llinputparent, "field 'llInputParent'", LinearLayout.class);
    // The gift panel views from here to userGiftGolds are bound as fields only; this class
    // attaches no listener to them.
    target.roomGiftLayout = Utils.findRequiredViewAsType(source, R.id.room_gift_layout, "field 'roomGiftLayout'", LinearLayout.class);
    target.giftRoot = Utils.findRequiredViewAsType(source, R.id.giftRoot, "field 'giftRoot'", GiftRootLayout.class);
    target.sendTo = Utils.findRequiredViewAsType(source, R.id.room_gift_send_name, "field 'sendTo'", TextView.class);
    target.selectGiftView = Utils.findRequiredViewAsType(source, R.id.room_gift_select_gift, "field 'selectGiftView'", TextView.class);
    target.giftView = Utils.findRequiredViewAsType(source, R.id.room_gift_list_view, "field 'giftView'", RecyclerView.class);
    target.userGiftSendTv = Utils.findRequiredViewAsType(source, R.id.room_gift_user_send_gift, "field 'userGiftSendTv'", TextView.class);
    target.userGiftAddNum = Utils.findRequiredViewAsType(source, R.id.room_gift_user_add_num, "field 'userGiftAddNum'", ImageView.class);
    target.userGiftSubNum = Utils.findRequiredViewAsType(source, R.id.room_gift_user_sub_num, "field 'userGiftSubNum'", ImageView.class);
    target.userGiftSendNum = Utils.findRequiredViewAsType(source, R.id.room_gift_user_send_num, "field 'userGiftSendNum'", EditText.class);
    target.userGiftBuyGold = Utils.findRequiredViewAsType(source, R.id.room_gift_user_buy_gold, "field 'userGiftBuyGold'", TextView.class);
    target.userGiftGolds = Utils.findRequiredViewAsType(source, R.id.room_gift_user_golds, "field 'userGiftGolds'", TextView.class);
    // The field and the SelectUserInfo click method share this one view.
    view = Utils.findRequiredView(source, R.id.room_gift_select_user_info, "field 'selectUserInfo' and method 'SelectUserInfo'");
    target.selectUserInfo = Utils.castView(view, R.id.room_gift_select_user_info, "field 'selectUserInfo'", TextView.class);
    view1729 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.SelectUserInfo();
      }
    });
    target.playerLayout = Utils.findRequiredViewAsType(source, R.id.room_player_layout, "field 'playerLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.room_player_start_stop, "field 'playerStartStop' and method 'clickPlayerStartStop'");
    target.playerStartStop = Utils.castView(view, R.id.room_player_start_stop, "field 'playerStartStop'", Button.class);
    view1764 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPlayerStartStop();
      }
    });
    view = Utils.findRequiredView(source, R.id.room_player_cycle, "field 'playCycleBt' and method 'clickPlayCycleBt'");
    target.playCycleBt = Utils.castView(view, R.id.room_player_cycle, "field 'playCycleBt'", Button.class);
    view1766 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPlayCycleBt();
      }
    });
    target.playMusicListView = Utils.findRequiredViewAsType(source, R.id.room_player_music_list, "field 'playMusicListView'", ListView.class);
    target.fanGroupId = Utils.findRequiredViewAsType(source, R.id.fanGroupId, "field 'fanGroupId'", TextView.class);
    target.roomIdTv = Utils.findRequiredViewAsType(source, R.id.roomId, "field 'roomIdTv'", TextView.class);
    target.roomName = Utils.findRequiredViewAsType(source, R.id.roomName, "field 'roomName'", TextView.class);
    target.popularity = Utils.findRequiredViewAsType(source, R.id.popularity, "field 'popularity'", TextView.class);
    // The two admin speaker controls are cast to RoundImageView; castView checks that type as it
    // does for the standard widgets.
    view = Utils.findRequiredView(source, R.id.room_admin_speaker_switch, "field 'speakerSwitch' and method 'Speaker'");
    target.speakerSwitch = Utils.castView(view, R.id.room_admin_speaker_switch, "field 'speakerSwitch'", RoundImageView.class);
    view1732 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Speaker();
      }
    });
    view = Utils.findRequiredView(source, R.id.room_admin_speaker_micro, "field 'speakerMicro' and method 'adminSpeakerMicro'");
    target.speakerMicro = Utils.castView(view, R.id.room_admin_speaker_micro, "field 'speakerMicro'", RoundImageView.class);
    view1733 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.adminSpeakerMicro();
      }
    });
    target.seatGridView = Utils.findRequiredViewAsType(source, R.id.user_seats_grid, "field 'seatGridView'", GridView.class);
    // From here on views are bound for clicks only, with no target field, so the view-prefixed
    // field is the only reference to them kept here.
    view = Utils.findRequiredView(source, R.id.room_admin_speaker_player, "method 'clickPlayerLayout'");
    view1735 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPlayerLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.room_player_select_music, "method 'clickPlaySelectMusic'");
    view1756 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPlaySelectMusic();
      }
    });
    view = Utils.findRequiredView(source, R.id.room_player_hidden_control, "method 'hiddenPlayerControl'");
    view1730 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hiddenPlayerControl();
      }
    });
  }

  /**
   * Must run at most once per binding; afterwards every cleared field on target reads null.
   */
  @Override
  public void unbind() {
    LayerFragment target = this.target;
    // The guard also protects the listener removal below: after a first unbind the view fields are
    // null, so a second call would otherwise fail with a NullPointerException partway through.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each of the thirty-five fields assigned in the constructor is reset here, so target no
    // longer holds views from this layout.
    target.llpicimage = null;
    target.rlsentimenttime = null;
    target.hlvaudience = null;
    target.lvmessage = null;
    target.tvSelfGiftBox = null;
    target.ivGift = null;
    target.ivShare = null;
    target.ivClose = null;
    target.etInput = null;
    target.tvChat = null;
    target.sendInput = null;
    target.llInputParent = null;
    target.roomGiftLayout = null;
    target.giftRoot = null;
    target.sendTo = null;
    target.selectGiftView = null;
    target.giftView = null;
    target.userGiftSendTv = null;
    target.userGiftAddNum = null;
    target.userGiftSubNum = null;
    target.userGiftSendNum = null;
    target.userGiftBuyGold = null;
    target.userGiftGolds = null;
    target.selectUserInfo = null;
    target.playerLayout = null;
    target.playerStartStop = null;
    target.playCycleBt = null;
    target.playMusicListView = null;
    target.fanGroupId = null;
    target.roomIdTv = null;
    target.roomName = null;
    target.popularity = null;
    target.speakerSwitch = null;
    target.speakerMicro = null;
    target.seatGridView = null;

    // Detaching drops each view's reference to the listener that captured target; the stored view
    // is then forgotten too.
    view1736.setOnClickListener(null);
    view1736 = null;
    view1751.setOnClickListener(null);
    view1751 = null;
    view1753.setOnClickListener(null);
    view1753 = null;
    view1752.setOnClickListener(null);
    view1752 = null;
    view1741.setOnClickListener(null);
    view1741 = null;
    view1748.setOnClickListener(null);
    view1748 = null;
    view1729.setOnClickListener(null);
    view1729 = null;
    view1764.setOnClickListener(null);
    view1764 = null;
    view1766.setOnClickListener(null);
    view1766 = null;
    view1732.setOnClickListener(null);
    view1732 = null;
    view1733.setOnClickListener(null);
    view1733 = null;
    view1735.setOnClickListener(null);
    view1735 = null;
    view1756.setOnClickListener(null);
    view1756 = null;
    view1730.setOnClickListener(null);
    view1730 = null;
  }
}
