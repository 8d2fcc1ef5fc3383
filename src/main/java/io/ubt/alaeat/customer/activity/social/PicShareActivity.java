package io.ubt.alaeat.customer.activity.social;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alaeat.customer.android.spotmini.R;

import io.ubt.alaeat.customer.platform.param.CreatePostParam;

import java.util.ArrayList;

import app.network.CustomerApi;
import app.util.AppState;
import json.JsonUtil;
import picture.select.SelectedMedia;
import toast.ToastHelper;

/**
 * The post screen PicSelectActivity opens: posts the chosen pictures (selectedPis) with the
 * Facebook quote, records the post's share, then returns, asking the pages to reload the posts.
 */
public class PicShareActivity extends AppCompatActivity {

    /**
     * One handler receives the replies of both createPost and sharePost, so onReply tells them
     * apart by what.
     */
    private final Handler handler = new Handler(this::onReply);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_share);
        String quote = getIntent().getStringExtra("facebookQuote");
        ArrayList<SelectedMedia> pictures = getIntent().getParcelableArrayListExtra("selectedPis");
        ((TextView) findViewById(R.id.quoteText)).setText(quote);
        findViewById(R.id.postButton).setOnClickListener(v -> {
            CreatePostParam post = new CreatePostParam();
            post.setContent(quote);
            // Only the text goes into the post param. The pictures are handed over separately, and
            // the param's images list stays empty here.
            CustomerApi.getInstance().createPost(this, pictures, post, handler);
        });
    }

    private boolean onReply(Message msg) {
        if (msg.what == 11 && msg.obj != null) {
            // 11 carries the created post; its share is recorded before the screen returns.
            String postId = JsonUtil.parseMap((String) msg.obj).getString("id");
            CustomerApi.getInstance().sharePost(this, handler, postId, "FACEBOOK");
        } else if (msg.what == 14) {
            // PicSelectActivity closes itself on this flag, and the web page reloads its posts.
            AppState.getInstance().setReloadPost(1);
            finish();
        } else {
            // 12, or 11 without a post: nothing was posted.
            ToastHelper.show(this, getString(R.string.msg_network_fail));
        }
        // Returning false lets Handler.handleMessage run as well.
        return false;
    }
}
