/*
 * Shows the reward dialog after a task is finished. The constructor builds a CommonAlertDialog
 * around an inflated layout and wires its buttons once, and showReward later fills the gold
 * amount, tips and image from the task's reward and shows it. The left button dismisses and logs
 * an event. The right share button exists only while the share switch in app config is open, and
 * it shares the task that showReward stored. The dismiss listener runs the callback given to
 * showReward, so until showReward runs, sharing does nothing and closing calls nothing.
 */
package com.quavivik.hstask.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.hsibusiness.appconfig.AppConfigHarmmer;
import com.quavivik.hsibusiness.appconfig.AppConfigKey;
import com.quavivik.hsibusiness.share.HSShareHammer;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.hstask.R;
import com.quavivik.hstask.api.model.Task;
import com.quavivik.hsview.dialog.CommonAlertDialog;

public class TaskCompleteDialog{

    public interface DismissCallback {
        void onDone();
    }
    protected CommonAlertDialog dialog;
    private TextView goldText;
    private TextView rewardTipsText;
    private ImageView rewardImage;
    /**
     * Set by showReward and run from the dismiss listener; null until then.
     */
    private DismissCallback callback;

    /**
     * The task last passed to showReward; the share click reads it and does nothing while it is
     * null.
     */
    private Task task;
    public TaskCompleteDialog(final Activity activity){
        dialog = new CommonAlertDialog(activity);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.view_task_complete_dialog, null);
        dialog.setCustomView(contentView);
        goldText = (TextView) contentView.findViewById(R.id.task_complete_gold_txt);
        rewardTipsText = (TextView) contentView.findViewById(R.id.task_complete_reward_tips);
        rewardImage = (ImageView) contentView.findViewById(R.id.task_complete_reward_gold_image);
        dialog.setRightButtonTextColor(activity.getResources().getColor(R.color.theme_color));
        dialog.setLeftButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                EventTracker.getInstance().start(activity,"task_finished_cancel").commitEvent();
            }
        });

        // With the share switch closed, the right button is hidden and OK is the only choice.
        if(AppConfigHarmmer.INSTANCE.isSwitchOpen(AppConfigKey.KEY_SHARE)){
            dialog.setRightButton(R.string.plans_complete_dialog_share, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(task!=null){
                    dismiss();
                    EventTracker.getInstance().start(activity,activity.getResources().getString(R.string.share_category_task_menu_xuan_yao)).commitEvent();
                    // The dialog is only shown when the task has a reward, which buildRewardUrl
                    // relies on because it reads task.getTaskReward() without a null check.
                    HSShareHammer.instance.shareText(dialog.getContext(),task.getID(),activity.getResources()
                            .getString(R.string.share_category_task_menu_finish_lesson),dialog.getContext().getString(R.string.task_complete_dialog_share,task.getTitle()),task.getDigest(),task.getImageUrl(), TaskHelper.buildRewardUrl(task));
                    }

                }
            });
        } else {
            dialog.hideRightButton();
        }
        // Closing the dialog, by either button, ends here and runs the stored callback if one was
        // set.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (null != callback) {
                    callback.onDone();
                }
            }
        });
    }
    /**
     * Nothing happens for a null task, and the callback is then never run. Otherwise the task and
     * callback are stored, and then either the callback runs at once because there is no reward
     * info, or the views are filled and the dialog is shown.
     */
    public void showReward(Task task, DismissCallback callback){
        if(task!=null) {
            this.callback = callback;
            this.task=task;
            if (task.getTaskReward() == null) {
                // 如果奖励金币信息为null，直接回调
                this.callback.onDone();
            } else {
                // The amount is shown only when the reward is not capped and the funds were added.
                // For example, limit false, addFundSuccess true and reward 5 shows "5" with the
                // image. Otherwise the tip names the cap (limit true) or the failure, and the
                // amount and image are cleared.
                if (!task.getTaskReward().isLimit() && task.getTaskReward().isAddFundSuccess()) {
                    rewardImage.setVisibility(View.VISIBLE);
                    rewardTipsText.setText(dialog.getContext().getString(R.string.plans_complete_dialog_gold));
                    goldText.setText(String.valueOf(this.task.getTaskReward().getReward()));
                } else {
                    rewardTipsText.setText(task.getTaskReward().isLimit() ? dialog.getContext().getString(R.string.plans_complete_dialog_gold_max) :
                            dialog.getContext().getString(R.string.plans_complete_fail_user));
                    rewardImage.setVisibility(View.GONE);
                    goldText.setText("");
                }
                dialog.show();
            }
        }
    }

    public void dismiss(){
        dialog.dismiss();
    }
}
