/*
 * Header for the task menu that stacks a subscribed and an unsubscribed layout over one blurred
 * background image and switches between them. initViews inflates the content into this layout and
 * caches the subviews. bindTask fills both layouts from one Task so either can be shown without
 * rebinding, and loadBlurImage loads the background separately. setSubscribedState either sets
 * alphas directly on first init or slides one top block toward the other's position and swaps
 * alphas when the slide ends. updateAlphaOnScroll fades both root layouts as the header scrolls,
 * and taps on the unsubscribed summary go to a listener set by the caller.
 */
package com.quavivik.hstask.menu;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.hstask.R;
import com.quavivik.hstask.api.model.Task;
import com.quavivik.hstask.helper.KImageUtils;
import com.quavivik.hstask.helper.TaskHelper;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderOption;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer;
import com.quavivik.hsutils.ImageUrlUtils;
import com.quavivik.hsutils.ViewUtils;

public class TaskMenuHeaderView extends RelativeLayout implements View.OnClickListener{
    public ImageView blurImage;
    public View alphaView;
    /**
     * 未订阅topview
     */
    public View unsubTopView;
    public TextView unsubTitle;
    public TextView unsubSummary;
    public ImageView unsubCategorySign;
    public TextView unsubCategoryText;
    public TextView unsubCategoryTitle;
    /**
     * 已订阅topview
     */
    public View subTopView;
    public TextView subTitle;
    public ImageView subCategorySign;
    public TextView subCategoryText;
    public TextView subCategoryTitle;
    public TextView subProgressText;
    public ImageView subProgressImage;
    public View subBottomView;
    /**
     * 已订阅，根布局
     */
    public View subRootView;
    /**
     * 未订阅，根布局
     */
    public View unsubRootView;
    /**
     * Called from onClick for taps on the unsubscribed summary; while null, those taps are
     * ignored.
     */
    private OnClickListener summaryClickListener;
    private OnClickListener primaryClickListener;

    public TaskMenuHeaderView(Context context) {
        this(context, null);
    }

    public TaskMenuHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the subviews are already looked up before any bind or state
     * call.
     */
    public TaskMenuHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflates with this view as root, so the layout's views become children of the header and
        // the findViewById calls below search them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_task_menu_header_content, this);
        blurImage = (ImageView) findViewById(R.id.task_menu_header_blur_image);
        alphaView = findViewById(R.id.task_menu_header_alpha_view);

        unsubTopView = findViewById(R.id.task_menu_header_unsub_top_view);
        unsubTitle = (TextView) findViewById(R.id.task_menu_header_unsub_title);
        unsubSummary = (TextView) findViewById(R.id.task_menu_header_unsub_summary);
        unsubCategorySign = (ImageView) findViewById(R.id.task_menu_header_unsub_category_sign_view);
        unsubCategoryText = (TextView) findViewById(R.id.task_menu_header_unsub_category_text_view);
        unsubCategoryTitle = (TextView) findViewById(R.id.task_menu_header_unsub_category_title);

        subTopView = findViewById(R.id.task_menu_header_sub_top_view);
        subTitle = (TextView) findViewById(R.id.task_menu_header_sub_title);
        subCategorySign = (ImageView) findViewById(R.id.task_menu_header_sub_category_sign_view);
        subCategoryText = (TextView) findViewById(R.id.task_menu_header_sub_category_text_view);
        subCategoryTitle = (TextView) findViewById(R.id.task_menu_header_sub_category_title);
        subProgressText = (TextView) findViewById(R.id.task_menu_header_sub_progress_text);
        subProgressImage = (ImageView) findViewById(R.id.task_menu_header_sub_progress_image);
        subBottomView = findViewById(R.id.task_menu_header_sub_bottom_view);

        subRootView = findViewById(R.id.task_menu_header_sub_root_view);
        unsubRootView = findViewById(R.id.task_menu_header_unsub_root_view);

        // Only the summary is wired to onClick; no other view gets click handling here.
        unsubSummary.setOnClickListener(this);
    }

    /**
     * On first init, alphas are set directly with no animation, and when subscribed the summary is
     * made INVISIBLE rather than GONE, so it keeps its layout space. Later calls animate the
     * change, using 500 ms for slides and fade-outs and 300 ms for the fade-ins that start when a
     * slide ends.
     */
    public void setSubscribedState(boolean isSubscribed, boolean isFirstInit) {
        if (isFirstInit) {
            unsubTopView.setAlpha(isSubscribed ? 0 : 1);
            unsubSummary.setAlpha(isSubscribed ? 0 : 1);
            unsubSummary.setVisibility(isSubscribed ? View.INVISIBLE : View.VISIBLE);

            subTopView.setAlpha(isSubscribed ? 1 : 0);
            subBottomView.setAlpha(isSubscribed ? 1 : 0);
        } else if (isSubscribed) {
            // The slide distance is the gap between the two top blocks' on-screen tops, so the
            // unsubscribed block lands on the subscribed block's position; e.g. a subscribed top
            // at 120 and an unsubscribed top at 300 give a move of -180 pixels.
            TranslateAnimation translateAnim = new TranslateAnimation(
                    0, 0,
                    0, ViewUtils.getViewRect(subTopView).top - ViewUtils.getViewRect(unsubTopView).top);
            translateAnim.setDuration(500);
            translateAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // A TranslateAnimation moves only the drawing, and without fillAfter it snaps
                    // back when it ends; setting the moved block to alpha 0 here hides that snap
                    // while the subscribed block takes its place.
                    subTopView.setAlpha(1);
                    createAlphaAnimator(subBottomView, 0, 1, 300).start();
                    unsubTopView.setAlpha(0);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            unsubTopView.startAnimation(translateAnim);

            // Forced visible first so the fade-out can be seen even if the summary had been
            // INVISIBLE.
            unsubSummary.setVisibility(View.VISIBLE);
            ObjectAnimator alphaAnimator = createAlphaAnimator(unsubSummary, 1, 0, 500);
            alphaAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Leaves alpha at 0; the reverse path resets it to 0 and fades it back in.
                    unsubSummary.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            alphaAnimator.start();
        } else {
            TranslateAnimation translateAnim = new TranslateAnimation(
                    0, 0,
                    0, ViewUtils.getViewRect(unsubTopView).top - ViewUtils.getViewRect(subTopView).top);
            translateAnim.setDuration(500);
            translateAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    unsubTopView.setAlpha(1);
                    // Alpha is zeroed before the view is made visible, so the summary does not
                    // flash at full opacity before its 300 ms fade-in starts.
                    unsubSummary.setAlpha(0);
                    unsubSummary.setVisibility(View.VISIBLE);
                    createAlphaAnimator(unsubSummary, 0, 1, 300).start();
                    subTopView.setAlpha(0);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            subTopView.startAnimation(translateAnim);

            // The subscribed bottom block fades out during the slide rather than after it.
            createAlphaAnimator(subBottomView, 1, 0, 500).start();
        }

    }

    /**
     * A null task leaves every view unchanged. The progress image appears only when TaskHelper
     * reports the task as both completed and edit-done, and level and type titles fall back to
     * empty strings when those objects are null.
     */
    public void bindTask(Task task) {
        if (task != null) {
            subTitle.setText(task.getTitle());

            if (TaskHelper.isCompleted(task) && TaskHelper.isEditDone(task)) {
                subProgressImage.setVisibility(View.VISIBLE);
            } else {
                subProgressImage.setVisibility(View.GONE);
            }
            subProgressText.setText(TaskHelper.getProgressText(getContext(), task));

            subCategoryText.setText(task.getLevel() != null ? task.getLevel().getTitle() : "");
            subCategoryTitle.setText(task.getType() != null ? task.getType().getTitle() : "");

            if (task.getType() != null && !TextUtils.isEmpty(task.getType().getIcon())) {
                // The two suffixes give the subscribed and unsubscribed category icons different
                // URL strings for the same icon; a missing type or empty icon hides the sign view
                // instead.
                KImageUtils.INSTANCE.loadLessonCardTaskTypeIcon(task.getType().getIcon() + "?sub", subCategorySign);
                subCategorySign.setVisibility(View.VISIBLE);
            } else {
                subCategorySign.setVisibility(View.GONE);
            }

            unsubTitle.setText(task.getTitle());
            unsubSummary.setText(task.getDigest());
            unsubCategoryText.setText(task.getLevel() != null ? task.getLevel().getTitle() : "");
            unsubCategoryTitle.setText(task.getType() != null ? task.getType().getTitle() : "");

            if (task.getType() != null && !TextUtils.isEmpty(task.getType().getIcon())) {
                KImageUtils.INSTANCE.loadLessonCardTaskTypeIcon(task.getType().getIcon() + "?un", unsubCategorySign);
                unsubCategorySign.setVisibility(View.VISIBLE);
            } else {
                unsubCategorySign.setVisibility(View.GONE);
            }


        }
    }

    /**
     * Uses the same placeholder for loading and for errors, so a failing image still leaves the
     * default background; a null task loads nothing, and the URL is passed through ImageUrlUtils
     * first.
     */
    public void loadBlurImage(Task task){
        if (task != null) {
            // 顶部背景图片
            HJImageLoaderHammer.INSTANCE.displayImage(ImageUrlUtils.getImageUrl(getContext(), task.getImageUrl()),blurImage,new HJImageLoaderOption.Builder()
                    .defaultImgResId(R.drawable.pic_default_bg)
                    .errorImgResId(R.drawable.pic_default_bg).build());
        }
    }

    public void setSummaryClickListener(OnClickListener summaryClickListener) {
        this.summaryClickListener = summaryClickListener;

    }

    public void setPrimaryClickListener(OnClickListener primaryClickListener) {
        this.primaryClickListener = primaryClickListener;
    }


    /**
     * Before layout (height 0), or within the first 40 pixels of scroll, both layouts stay opaque.
     * Beyond that, alpha is (height - distance - height/5.5) / height / 1.2: with height 550 and
     * distance 110 this gives (440 - 100) / 550 / 1.2 ≈ 0.52. Once the distance reaches the full
     * height, alpha resets to 1.
     */
    public void updateAlphaOnScroll(int distanceY){
        if(getHeight() == 0 || distanceY <=40){
            subRootView.setAlpha(1);
            unsubRootView.setAlpha(1);
        }else{
            int headerViewHeight =  -distanceY + getHeight();
            if (headerViewHeight <= 0) {
                subRootView.setAlpha(1);
                unsubRootView.setAlpha(1);
            } else{
                subRootView.setAlpha((headerViewHeight - getHeight() / 5.5f) * 1f / getHeight()/ 1.2f);
                unsubRootView.setAlpha((headerViewHeight - getHeight() / 5.5f) * 1f / getHeight() / 1.2f);
            }
        }
    }

    /**
     * ObjectAnimator drives the view's alpha property by name from begin to end over the given
     * milliseconds; callers start the returned animator themselves.
     */
    private ObjectAnimator createAlphaAnimator(View view, float begin, float end, long duration) {
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", begin, end);
        alphaAnimator.setDuration(duration);
        return alphaAnimator;
    }

    /**
     * Checks the summary id because that is the only view registered in initViews; without a
     * summary listener the tap does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.task_menu_header_unsub_summary && summaryClickListener != null) {
            summaryClickListener.onClick(v);
        }
    }
}
