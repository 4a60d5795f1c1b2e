/*
 * Shows a list of word notes passed in the launching intent, and closes at once when there are
 * none.
 */
package com.quavivik.hssubtask.news;

import android.os.Bundle;
import android.widget.ListView;

import com.quavivik.content.news.model.WordInfo;
import com.quavivik.hsbase.activity.HSBaseActivity;
import com.quavivik.hssubtask.R;

import java.util.ArrayList;

/**
 * 词汇对应的注释列表
 */
public class NewsArticleCommentsActivity extends HSBaseActivity {

    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_news_article_comments);
        initActionBar();
        findViews();
    }

    private void findViews() {
        mListView = (ListView) findViewById(R.id.listView);

        // The list arrives as a Serializable extra under this key; the cast assumes the caller
        // sent an ArrayList of WordInfo.
        ArrayList<WordInfo> wordInfoList = (ArrayList<WordInfo>) getIntent().getSerializableExtra("intent_news_comment_word_list");
        // Finishing on a missing or empty list keeps the screen from showing with no content.
        if (wordInfoList == null || wordInfoList.size() == 0) {
            finish();
        } else {
            mListView.setAdapter(new WordListAdapter(this, wordInfoList));
        }
    }

    private void initActionBar() {
        setTitle(R.string.news_article_comments_title);
    }
}
