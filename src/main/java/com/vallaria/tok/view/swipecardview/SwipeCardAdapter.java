/*
 * Binds a list of Talent records to card views for an adapter-driven card stack. Each card is
 * sized from cardWidth and cardHeight, gets its picture through Glide tied to the owning fragment,
 * and gets five text fields. Pressing the card's ack button posts that card's Talent on
 * TopicRxBus. addAll and remove change the list and call notifyDataSetChanged, so an observing
 * view rebuilds its cards.
 */
package com.vallaria.tok.view.swipecardview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vallaria.tok.R;
import com.vallaria.tok.activity.fragment.quickmactch.PhotoMatchFragment;
import com.vallaria.tok.store.TopicRxBus;

import java.util.ArrayList;
import java.util.List;

/// 快速交友的卡片: 图片, 昵称, 城市, 职业, 性别年龄, 话题; "应约" 把卡片发到 TopicRxBus
public class SwipeCardAdapter extends BaseAdapter {

    /**
     * Every field has a non-null default, so a record built without filling every field still
     * binds, with empty text and a 0 id.
     */
    public static class Talent {
        public String headerIcon = "";
        public String nickname = "";
        public String cityName = "";
        public String educationName = "";
        public String workYearName = "";
        public String topicType = "";
        public Long toUid = 0L;
        public Long contentId = 0L;
    }

    /**
     * Written into each card's layout params in getView, so set them before the cards are built;
     * SwipeFlingAdapterView treats a value of 0 or less as "fill the stack view".
     */
    public int cardWidth;
    public int cardHeight;
    private final PhotoMatchFragment fragment;
    /**
     * Owned by the adapter; addAll copies the given list's elements in, so later changes to the
     * caller's list are not seen.
     */
    private final List<Talent> objs = new ArrayList<>();

    public SwipeCardAdapter(PhotoMatchFragment fragment) {
        this.fragment = fragment;
    }

    public void addAll(List<Talent> list) {
        objs.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * An index outside the list is ignored and sends no change notification.
     */
    public void remove(int index) {
        if (index >= 0 && index < objs.size()) {
            objs.remove(index);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return objs.size();
    }

    @Override
    public Talent getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list, as List.get does.
        return objs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so after remove(0) every later card's id drops by one.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Inflating against the parent without attaching gives the view layout params of the
            // parent's type, so the getLayoutParams call below is not null.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.swipe_card_item, parent, false);
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = cardWidth;
        lp.height = cardHeight;
        view.setLayoutParams(lp);

        // Final so the click listener posts this card's record even after the list changes.
        final Talent talent = objs.get(position);
        ImageView pic = view.findViewById(R.id.swipe_card_pic);
        // The placeholder is shown until the image loads; tying the request to the fragment stops
        // it with the fragment's lifecycle.
        Glide.with(fragment).load(talent.headerIcon).placeholder(R.drawable.swipe_card_pic_bg).into(pic);
        ((TextView) view.findViewById(R.id.swipe_card_name)).setText(talent.nickname);
        ((TextView) view.findViewById(R.id.swipe_card_city)).setText(talent.cityName);
        ((TextView) view.findViewById(R.id.swipe_card_education)).setText(talent.educationName);
        ((TextView) view.findViewById(R.id.swipe_card_work_year)).setText(talent.workYearName);
        ((TextView) view.findViewById(R.id.swipe_card_topic)).setText(talent.topicType);
        // A new listener is set on every bind, so a reused view posts the record of its current
        // position, not an old one.
        view.findViewById(R.id.swipe_card_ack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicRxBus.getIntanceBus().post(talent);
            }
        });
        return view;
    }
}
