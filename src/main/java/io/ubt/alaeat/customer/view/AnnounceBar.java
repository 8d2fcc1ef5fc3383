package io.ubt.alaeat.customer.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alaeat.customer.android.spotmini.R;

import app.util.PrefsStore;
import util.TextUtil;

import json.JsonArray;
import json.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Banner that shows announcement texts and, when there is more than one, rotates through them
 * every 5 seconds. It is shown only when setData receives at least one entry.
 */
public class AnnounceBar extends LinearLayout {

    private TextView label;
    private Button closeButton;
    private boolean closed = false;
    private List<String> messages = new ArrayList<>();
    private int index = 0;
    private Timer timer;
    /**
     * The timer thread cannot touch views or the list, so RotateTask posts here and the index moves
     * and the label is updated on the thread that created this handler, the one setData runs on.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                // Wraps the index within the current list, so with 3 messages it runs 1, 2, 0, 1 and
                // so on. The index is not reset when setData replaces the list.
                index = ++index % messages.size();
                label.setText(TextUtil.format(messages.get(index)));
            }
            return false;
        }
    });
    private AnnounceListener listener;

    /**
     * No Timer runs until setData gets more than one entry; each such call replaces it with a new
     * one, and the close button cancels it and sets it to null.
     */
    public AnnounceBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_announce_bar, this, true);
        label = (TextView) findViewById(R.id.tv_label);
        closeButton = (Button) findViewById(R.id.bt_close);
        // The screen that holds the bar listens to it.
        if (context instanceof AnnounceListener) {
            listener = (AnnounceListener) context;
        }
        label.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so the holding screen must be an
                // AnnounceListener before the label can be tapped.
                listener.onTextClick();
            }
        });
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                // The timer is cancelled before hiding the bar so rotation stops and no further
                // label updates are posted once the bar is closed.
                setVisibility(GONE);
                closed = true;
                listener.onCloseClick();
            }
        });
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Expects a JSON object holding a "result" array whose items each carry a "content" string.
     * The raw array is saved under "announcement" before the size check, so an empty result still
     * overwrites the stored copy.
     */
    public void setData(String jsonString) {
        JsonArray array = JsonUtil.parseMap(jsonString).getArray("result");
        PrefsStore.getInstance().putString(getContext(), "announcement", array.toJsonString());
        // With an empty array, the old messages and the current visibility stay as they are.
        if (array.size() > 0) {
            messages.clear();
            for (int i = 0; i < array.size(); i++) {
                messages.add(array.getMap(i).getString("content"));
            }
            label.setText(TextUtil.format(messages.get(0)));
            setVisibility(VISIBLE);
        }
        // Rotation starts with no delay, so the first tick at once replaces message 0 with message
        // 1. Calling this again replaces the timer, so only one rotation runs.
        if (array.size() > 1) {
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            timer.schedule(new RotateTask(), 0, 5000);
        }
    }

    public interface AnnounceListener {
        public void onCloseClick();
        public void onTextClick();
    }

    private class RotateTask extends TimerTask {

        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * The screen that holds the bar is gone: the rotation stops with it.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

}
