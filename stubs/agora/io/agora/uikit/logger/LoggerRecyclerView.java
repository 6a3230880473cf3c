// Stand-in for LoggerRecyclerView (Agora UIKit, io.agora.uikit.logger), not served by any registry: only the members the app calls.
package io.agora.uikit.logger;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** A list of logged lines, newest at the bottom; warnings yellow, errors red. */
public class LoggerRecyclerView extends RecyclerView {
    private final List<String> mLines = new ArrayList<>();
    private final List<Integer> mColors = new ArrayList<>();

    public LoggerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new Adapter<ViewHolder>() {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView line = new TextView(parent.getContext());
                return new ViewHolder(line) {
                };
            }

            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                TextView line = (TextView) holder.itemView;
                line.setText(mLines.get(position));
                line.setTextColor(mColors.get(position));
            }

            @Override
            public int getItemCount() {
                return mLines.size();
            }
        });
    }

    public void logI(String message) {
        log(message, Color.WHITE);
    }

    public void logW(String message) {
        log(message, Color.YELLOW);
    }

    public void logE(String message) {
        log(message, Color.RED);
    }

    private void log(String message, int color) {
        mLines.add(message);
        mColors.add(color);
        getAdapter().notifyItemInserted(mLines.size() - 1);
        scrollToPosition(mLines.size() - 1);
    }
}
