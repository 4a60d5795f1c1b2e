/*
 * Configures the activity's custom action bar for the web browser screen: its colours, the back
 * button, up to three action icons and a text action. initActionBar sets colours and back
 * behaviour, then hands off to bindActionBarButtons, which wires the icons from a native
 * MenuActionConfig. updateNavigator later rebuilds the same three icons and text view from
 * page-supplied NavigatorActionData. It clears them first, then fills them through
 * setupNavigatorActions, setupNavigatorItem or showMoreMenu, whose clicks call a named JavaScript
 * action on the activity's web view. The left icon slot is shared: the share button, a single
 * action or a more menu each take it over.
 */
package com.quavivik.browser.helper2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.acionbar.ActionBarActivity;
import com.quavivik.browser.Action;
import com.quavivik.browser.BrowserManager;
import com.quavivik.browser.JSWebViewActivity;
import com.quavivik.browser.MenuActionConfig;
import com.quavivik.browser.R;
import com.quavivik.browser.ToolbarStyle;
import com.quavivik.browser.view.PopupList;
import com.quavivik.browser.view.NavigatorPopup;
import com.quavivik.common.util.DisplayUtils;
import com.quavivik.js.JSCallbackContext;
import com.quavivik.js.JsBridge;
import com.quavivik.js.model.NavigatorActionData;
import com.quavivik.js.model.NavigatorInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class ActionBarHelper {

    /**
     * Prefix of the drawable names that getIconResId recognises; setupNavigatorItem adds it to a
     * bare icon name such as "share" before the lookup.
     */
    public static final String RESOURCE_PREFIX = "web_browser_";
    /**
     * Any icon string containing this text anywhere is treated as a remote image URL rather than a
     * local resource name.
     */
    public static final String HTTP_PREFIX = "http";

    /**
     * Applies the full action bar setup. It resolves the style, reports the back setting to
     * toggleListener before anything else, binds the action icons, then colours the title,
     * background and back icon.
     */
    public static void initActionBar(final ActionBarActivity activity, ToolbarStyle toolbarStyle, boolean enableBackEvent, boolean isShowShare,
                                     boolean isShowActionText, final Action action, final ToggleListener toggleListener, final String url, MenuActionConfig menuActionConfig) {
        // A null toolbarStyle falls back to the global default held by BrowserManager.
        ToolbarStyle style = toolbarStyle == null ? BrowserManager.getInstance().getToolbarStyle() : toolbarStyle;
        toggleListener.onToggle(enableBackEvent);
        bindActionBarButtons(activity, style, isShowShare, isShowActionText, toggleListener, url, menuActionConfig);
        // The title text uses getIconColor, whereas the back icon and action icons are tinted with
        // getTitleColor.
        activity.getHJActionBar().getTitleText().setTextColor(style.getIconColor());
        activity.getHJActionBar().getTitleText().setVisibility(View.VISIBLE);
        activity.getHJActionBar().getRoot().setBackgroundColor(style.getBackgroundColor());
        ImageTinter.tintImage(activity.getHJActionBar().getBackIcon(), style.getTitleColor());
        activity.getHJActionBar().getBackIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action runs before finish, and finish still happens when action is null.
                if (null != action) {
                    action.execute();
                }
                activity.finish();
            }
        });
    }

    /**
     * Wires the three action icons from menuActionConfig: each icon whose click listener is set in
     * the config is shown and tinted, otherwise hidden. When isShowShare is set, the share button
     * then replaces whatever the left icon had.
     */
    public static void bindActionBarButtons(ActionBarActivity activity, ToolbarStyle style, boolean isShowShare, boolean isShowActionText, ToggleListener listener, String url, MenuActionConfig menuActionConfig) {

        // Without a style nothing is bound, so the icons keep their previous state.
        if (null == style) {
            return;
        }

        int actionBarIconColor = style.getTitleColor();

        ImageView leftIconIV = activity.getHJActionBar().getActionIcon();

        // Sum of the three configured resource ids, widened to long before adding, and only ever
        // compared with zero. Example: ids 0, 0 and 0 give 0, while any positive id gives a
        // positive sum.
        long resourceHashCode = 0;
        if (null != menuActionConfig) {
            resourceHashCode += ((long) menuActionConfig.getLeftIconRes() + menuActionConfig.getTitleRes() + menuActionConfig.getRightIconRes());
        }

        if (null != menuActionConfig && menuActionConfig.getLeftClickListener() != null) {
            leftIconIV.setOnClickListener(menuActionConfig.getLeftClickListener());
            ImageTinter.tintImage(leftIconIV, actionBarIconColor);
            // The left icon gets a listener and tint but no image here. It is shown only when the
            // resource sum above is zero; any configured resource hides it with GONE.
            leftIconIV.setVisibility(resourceHashCode > 0 ? View.GONE : View.VISIBLE);
        } else {
            // INVISIBLE keeps the left slot's space in the layout, unlike the GONE used for the
            // middle and right icons.
            leftIconIV.setVisibility(View.INVISIBLE);
        }

        ImageView titleIconIV = activity.getHJActionBar().getSecondActionIcon();
        if (null != menuActionConfig && menuActionConfig.getTitleClickListener() != null) {
            titleIconIV.setOnClickListener(menuActionConfig.getTitleClickListener());
            titleIconIV.setImageResource(menuActionConfig.getTitleRes());
            ImageTinter.tintImage(titleIconIV, actionBarIconColor);
            titleIconIV.setVisibility(View.VISIBLE);
        } else {
            titleIconIV.setVisibility(View.GONE);
        }

        ImageView rightIconIV = activity.getHJActionBar().getThirdActionIcon();
        if (null != menuActionConfig && menuActionConfig.getRightClickListener() != null) {
            rightIconIV.setOnClickListener(menuActionConfig.getRightClickListener());
            rightIconIV.setImageResource(menuActionConfig.getRightIconRes());
            ImageTinter.tintImage(rightIconIV, actionBarIconColor);
            rightIconIV.setVisibility(View.VISIBLE);
        } else {
            rightIconIV.setVisibility(View.GONE);
        }

        // Runs last so that the share icon, its click handler and its visibility override any
        // left-icon setup from menuActionConfig.
        if (isShowShare) {
            setupShareButton(activity, url, actionBarIconColor, leftIconIV);
        }


    }

    /**
     * Rebuilds the action icons and text from page-supplied data, and may run many times. Views
     * are cleared first, then filled from the grouped list when it has entries, otherwise from the
     * flat list. The activity must be a JSWebViewActivity whose web view is a JSCallbackContext,
     * because the JavaScript callbacks cast it that way.
     */
    public static void updateNavigator(ActionBarActivity activity, NavigatorActionData data,
                                       ToolbarStyle toolbarStyle, boolean isShowShare, String url, View contentView) {

        if (null == activity) {
            return;
        }

        ImageView leftButton = activity.getHJActionBar().getActionIcon();
        ImageView middleButton = activity.getHJActionBar().getSecondActionIcon();
        ImageView rightButton = activity.getHJActionBar().getThirdActionIcon();
        TextView navigator = activity.getHJActionBar().getActionText();

        // Clearing listeners and visibility first stops actions from an earlier update staying
        // live when the new data has fewer items.
        resetNavigatorViews(data, leftButton, middleButton, rightButton);
        // The action text is hidden and unbound here; setupNavigatorItem shows it again only for
        // an item that has a title and no usable icon.
        if (null != navigator) {
            navigator.setVisibility(View.GONE);
            navigator.setOnClickListener(null);
        }

        ToolbarStyle style = toolbarStyle == null ? BrowserManager.getInstance().getToolbarStyle() : toolbarStyle;
        int iconColor = style.getTitleColor();

        // With no data the share button may take the left slot; once any data is present the share
        // button is not restored, even if isShowShare is true.
        if (data == null) {
            if (isShowShare) {
                setupShareButton(activity, url, style.getTitleColor(), leftButton);
            }
        } else {
            List<NavigatorInfo> oldNavigatorInfoList = data.getNavigatorInfoList();
            List<List<NavigatorInfo>> newNavigatorList = data.getNewActionList();

            // The grouped list wins whenever it is non-empty; the flat list is read only when the
            // grouped one is null or empty.
            if (newNavigatorList != null && newNavigatorList.size() > 0) {
                setupNavigatorActions(activity, style, contentView, iconColor, leftButton, middleButton, rightButton, newNavigatorList);
            } else if (oldNavigatorInfoList != null && oldNavigatorInfoList.size() != 0) {
                // One flat item fills the left slot directly; two or more collapse into a more
                // menu on the left icon, with the text view hidden.
                if (oldNavigatorInfoList.size() == 1) {
                    setupNavigatorItem(activity, oldNavigatorInfoList.get(0), style, iconColor, leftButton, activity.getHJActionBar().getActionText());
                } else if (oldNavigatorInfoList.size() > 1) {
                    leftButton.setVisibility(View.VISIBLE);
                    activity.getHJActionBar().getActionText().setVisibility(View.GONE);
                    showMoreMenu(activity, (JSCallbackContext) ((JSWebViewActivity) activity).getWebView(), oldNavigatorInfoList, contentView, iconColor, leftButton);
                }
            }
        }


    }

    /**
     * Maps groups by position: group 0 to the left slot, group 1 to the middle icon and group 2 to
     * the right icon; further groups are ignored. Only the left group can hold several items,
     * shown as a more menu. The middle and right slots use just their first item and get no text
     * view, so a title-only item there shows nothing. Example: [[a, b], [c], [d, e]] gives a menu
     * of a and b, icon c in the middle and icon d on the right.
     */
    private static void setupNavigatorActions(ActionBarActivity activity, ToolbarStyle style,
                                              View contentView, int iconColor, ImageView leftButton, ImageView middleButton,
                                              ImageView rightButton, List<List<NavigatorInfo>> newNavigatorList) {

        List<NavigatorInfo> leftInfo = newNavigatorList.get(0);
        // An empty first group leaves the left slot as reset, while the middle and right slots may
        // still be filled.
        if (leftInfo.size() == 1) {
            setupNavigatorItem(activity, leftInfo.get(0), style, iconColor, leftButton, activity.getHJActionBar().getActionText());
        } else if (leftInfo.size() > 1) {
            leftButton.setVisibility(View.VISIBLE);
            activity.getHJActionBar().getActionText().setVisibility(View.GONE);
            showMoreMenu(activity, (JSCallbackContext) ((JSWebViewActivity) activity).getWebView(), leftInfo, contentView, iconColor, leftButton);
        }

        if (newNavigatorList.size() >= 2) {
            List<NavigatorInfo> middleInfo = newNavigatorList.get(1);
            if (middleInfo != null && middleInfo.size() > 0) {
                setupNavigatorItem(activity, middleInfo.get(0), style, iconColor, middleButton, null);
            }
            if (newNavigatorList.size() >= 3) {
                List<NavigatorInfo> rightInfo = newNavigatorList.get(2);
                if (rightInfo != null && rightInfo.size() > 0) {
                    setupNavigatorItem(activity, rightInfo.get(0), style, iconColor, rightButton, null);
                }
            }
        }
    }

    /**
     * Turns the left icon into a share button that captures the page and shares it through
     * ShareHelper2.captureAndShare.
     */
    private static void setupShareButton(final ActionBarActivity activity, final String url,
                                         int iconColor, ImageView leftButton) {

        // set while a screenshot is being taken, so repeated clicks are ignored
        final boolean[] isSavingImage = {false};
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setImageResource(R.drawable.web_browser_share);
        ImageTinter.tintImage(leftButton, iconColor);
        // The click listener and the screenshot callback share the one-element array as a mutable
        // flag, because captured locals must be effectively final; onStart sets it and onEnd
        // clears it.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isSavingImage[0]) {
                    return;
                }

                // The web view's current URL is preferred, so after in-page navigation the shared
                // link follows the page being shown. The url given at setup is used only when
                // there is no JSWebViewActivity or web view.
                String currentUrl = url;
                if (activity instanceof JSWebViewActivity && ((JSWebViewActivity) activity).getWebView() != null) {
                    currentUrl = ((JSWebViewActivity) activity).getWebView().getUrl();
                }

                ShareHelper2.captureAndShare(activity, currentUrl, new ShareHelper2.ScreenshotCallback() {
                    @Override
                    public void onStart() {
                        isSavingImage[0] = true;
                    }

                    @Override
                    public void onEnd() {
                        isSavingImage[0] = false;
                    }
                });
            }
        });
    }

    /**
     * Puts all three icons into their empty state and removes their click listeners.
     */
    private static void resetNavigatorViews(NavigatorActionData data, ImageView leftButton,
                                            ImageView middleButton, ImageView rightButton) {

        // Counts the groups in the grouped list plus the items in the flat list, only to choose
        // the left icon's empty state. Example: null data gives 0, so the left slot stays
        // INVISIBLE and keeps its space. Data with two groups gives 2, so the slot becomes GONE
        // until it is filled.
        int itemCount = 0;
        if (data != null) {
            if (data.getNewActionList() != null) {
                itemCount += data.getNewActionList().size();
            }
            if (data.getNavigatorInfoList() != null) {
                itemCount += data.getNavigatorInfoList().size();
            }
        }

        leftButton.setVisibility(itemCount > 0 ? View.GONE : View.INVISIBLE);
        middleButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);

        leftButton.setOnClickListener(null);
        middleButton.setOnClickListener(null);
        rightButton.setOnClickListener(null);
    }

    /**
     * Makes moreButton open a popup list of navigatorInfo; choosing an entry calls that entry's
     * action name on callback with an empty argument.
     */
    private static void showMoreMenu(final Activity activity, final JSCallbackContext callback,
                                     final List<NavigatorInfo> navigatorInfo,
                                     final View contentView, int iconColor, final ImageView moreButton) {

        moreButton.setImageResource(R.drawable.web_broswer_more_white);
        ImageTinter.tintImage(moreButton, iconColor);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new popup is built on every click, and each one shows the list captured when
                // the menu was set up.
                PopupList list = new NavigatorPopup(activity);
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // A position outside the captured list makes the click do nothing.
                        if (navigatorInfo.size() > position) {
                            JsBridge.callOriginalJSMethod(callback, navigatorInfo.get(position).getActionName(), "");
                        }
                    }
                });
                list.setItems(navigatorInfo);
                // Anchored to contentView at the top right, offset by 56 dp converted to pixels.
                list.showAtLocation(contentView,
                                Gravity.TOP | Gravity.RIGHT,
                                DisplayUtils.dpToPx(56f),
                                0);
            }
        });
    }

    /**
     * Shows one action, either in button or as text, and the icon string decides the path. Text
     * containing "http" loads a remote image. Any other icon is a local drawable name, with the
     * title placed in the action bar's text view when no drawable matches. With no icon, the title
     * goes into navigator when one is given. Every path wires the same listener, which calls the
     * item's action name on the web view.
     */
    private static void setupNavigatorItem(final ActionBarActivity activity, final NavigatorInfo navigatorInfo,
                                           ToolbarStyle style, int iconColor, final ImageView button,
                                           TextView navigator) {

        // A null item leaves the views as they were reset.
        if (null == navigatorInfo) {
            return;
        }
        String url = navigatorInfo.getIcon();

        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsBridge.callOriginalJSMethod(
                        (JSCallbackContext) ((JSWebViewActivity) activity).getWebView(),
                        navigatorInfo.getActionName(), "");
            }
        };

        if (null != url) {
            if (url.contains(HTTP_PREFIX)) {
                // This first request shows the button and wires the click at once. The second
                // request below, with no scaling, hides the button if loading fails; when loading
                // completes it sets the bitmap and listener again.
                ImageLoader.getInstance().displayImage(url, button);
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(listener);

                DisplayImageOptions options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.NONE).build();
                ImageLoader.getInstance().displayImage(url, button, options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        button.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        button.setVisibility(View.VISIBLE);
                        button.setOnClickListener(listener);
                        button.setImageBitmap(loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            } else {
                int resId = 0;
                // A bare name gets the prefix first. Example: "share" becomes "web_browser_share"
                // and maps to the share drawable, "web_browser_menu" is used as it is, and any
                // other name yields 0.
                if (url.startsWith(RESOURCE_PREFIX)) {
                    resId = getIconResId(url);
                } else {
                    resId = getIconResId(RESOURCE_PREFIX + url);
                }
                // This fallback always uses the action bar's text view rather than navigator, so a
                // middle or right item with an unknown icon name puts its title into that shared
                // text view.
                if (resId == 0) {
                    String title = navigatorInfo.getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        TextView navigatorView = activity.getHJActionBar().getActionText();
                        navigatorView.setVisibility(View.VISIBLE);
                        navigatorView.setText(title);
                        navigatorView.setTextColor(style.getTitleColor());
                        navigatorView.setOnClickListener(listener);
                    }

                } else {
                    // Local drawables are tinted with the style colour; the remote images above
                    // are not tinted.
                    button.setImageResource(resId);
                    ImageTinter.tintImage(button, iconColor);

                    button.setVisibility(View.VISIBLE);
                    button.setOnClickListener(listener);
                }
            }
        } else if (!TextUtils.isEmpty(navigatorInfo.getTitle()) && navigator != null) {
            String title = navigatorInfo.getTitle();
            navigator.setVisibility(View.VISIBLE);
            button.setVisibility(View.GONE);
            navigator.setText(title);

            navigator.setTextColor(style.getTitleColor());
            navigator.setOnClickListener(listener);
        }

    }

    /**
     * Matches the full prefixed name exactly and returns 0 for anything else, which callers treat
     * as "no local icon".
     */
    private static int getIconResId(String url) {
        int resId = 0;
        if (url.equals("web_browser_share")) {
            resId = R.drawable.web_browser_share;
        } else if (url.equals("web_browser_menu")) {
            resId = R.drawable.web_browser_menu;
        }
        return resId;
    }

    /**
     * Receives the back setting passed to initActionBar, and is called at the start of that
     * method.
     */
    public interface ToggleListener {
        public void onToggle(boolean enableBack);
    }

}
