/*
 * Configures the custom action bar of a browser activity: title colour, background, back button,
 * up to three action icons and a text action. Buttons come either from the BrowserConfig's
 * MenuActionConfig listeners or, in setupNavigator, from NavigatorActionData sent by the page,
 * whose items call back into JavaScript by action name through JsBridge. setupNavigator first
 * resets every button, then fills them from the grouped action list or the flat info list, or
 * falls back to the config buttons plus a share icon. Icons are remote images loaded with
 * Universal Image Loader or named bundled drawables, and unmatched names fall back to the item's
 * title.
 */
package com.quavivik.browser.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.acionbar.ActionBarActivity;
import com.quavivik.browser.BrowserConfig;
import com.quavivik.browser.BrowserManager;
import com.quavivik.browser.JSWebViewActivity;
import com.quavivik.browser.MenuActionConfig;
import com.quavivik.browser.R;
import com.quavivik.browser.ToolbarStyle;
import com.quavivik.browser.helper2.ImageTinter;
import com.quavivik.browser.helper2.ShareHelper2;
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

/**
 * ActionBar 处理类
 *
 */
public class ActionBarHelper {

    /**
     * Prefix added to page-supplied icon names before lookup in getIconResource; names that
     * already start with it are looked up unchanged.
     */
    public static final String WEB_BROWSER_PREFIX = "web_browser_";
    /**
     * Icon names containing this substring anywhere are treated as remote image URLs, so https
     * addresses match as well.
     */
    public static final String HTTP_SCHEME = "http";

    /**
     * Styles the bar only when the config's showLoading flag is set and otherwise leaves it
     * untouched. A null title-bar style falls back to the BrowserManager default style.
     */
    public void setupActionBar(final ActionBarActivity activity, WebView webView, BrowserConfig browserConfig) {
        ToolbarStyle toolbarStyle = browserConfig.getTitleBarConfig();

        if (toolbarStyle == null) {
            toolbarStyle = BrowserManager.getInstance().getToolbarStyle();
        }

        if (browserConfig.isShowLoading()) {
            // The URL is only used by the share icon; without a WebView an empty string is passed,
            // and a share tap may still replace it with the live page URL.
            String url = (webView != null) ? webView.getUrl() : "";
            setupActionButtons(activity, url, browserConfig);
            activity.getHJActionBar().getTitleText().setTextColor(toolbarStyle.getIconColor());
            activity.getHJActionBar().getTitleText().setVisibility(View.VISIBLE);
            // actionbar background
            activity.getHJActionBar().getRoot().setBackgroundColor(toolbarStyle.getBackgroundColor());
            // back button
            ImageTinter.tintImage(activity.getHJActionBar().getBackIcon(), toolbarStyle.getTitleColor());
            activity.getHJActionBar().getBackIcon().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The back icon closes the activity instead of stepping back through the
                    // WebView history.
                    activity.finish();
                }
            });
        }
    }

    /**
     * Fills the three icon slots from the MenuActionConfig; each slot is shown, tinted with the
     * title colour and wired only when its listener is set. Does nothing when the BrowserConfig
     * has no title-bar style of its own, because the BrowserManager default is not consulted here.
     */
    public static void setupActionButtons(final ActionBarActivity activity, String url, BrowserConfig browserConfig) {
        ToolbarStyle toolbarStyle = browserConfig.getTitleBarConfig();
        MenuActionConfig config = browserConfig.getLoadingConfig();

        if (toolbarStyle != null) {
            int color = toolbarStyle.getTitleColor();
            ImageView leftButton = activity.getHJActionBar().getActionIcon();

            if (config != null && config.getLeftClickListener() != null) {
                leftButton.setImageResource(config.getLeftIconRes());
                leftButton.setOnClickListener(config.getLeftClickListener());
                ImageTinter.tintImage(leftButton, color);
                leftButton.setVisibility(View.VISIBLE);
            } else {
                // The left slot is hidden with INVISIBLE so it keeps its space, while the other
                // two slots use GONE.
                leftButton.setVisibility(View.INVISIBLE);
            }

            ImageView centerButton = activity.getHJActionBar().getSecondActionIcon();

            if (config != null && config.getTitleClickListener() != null) {
                centerButton.setImageResource(config.getTitleRes());
                centerButton.setOnClickListener(config.getTitleClickListener());
                ImageTinter.tintImage(centerButton, color);
                centerButton.setVisibility(View.VISIBLE);
            } else {
                centerButton.setVisibility(View.GONE);
            }

            ImageView rightButton = activity.getHJActionBar().getThirdActionIcon();

            if (config != null && config.getRightClickListener() != null) {
                rightButton.setImageResource(config.getRightIconRes());
                rightButton.setOnClickListener(config.getRightClickListener());
                ImageTinter.tintImage(rightButton, color);
                rightButton.setVisibility(View.VISIBLE);
            } else {
                rightButton.setVisibility(View.GONE);
            }

            // When the action bar is marked visible, the share icon takes over the left slot and
            // replaces any left config button set above.
            if (browserConfig.isActionBarVisible()) {
                setupShareIcon(activity, url, color, leftButton);
            }
        }
    }

    /**
     * Rebuilds the bar buttons from page-supplied navigator data. A null activity is ignored;
     * otherwise the activity's action bar must provide all four views.
     */
    public void setupNavigator(final ActionBarActivity activity, final JSCallbackContext callbackContext,
            NavigatorActionData navigatorActionData, final BrowserConfig browserConfig, String url, View anchor) {
        if (activity == null) {
            return;
        }

        ToolbarStyle toolbarStyle = browserConfig.getTitleBarConfig();
        ImageView leftButton = activity.getHJActionBar().getActionIcon();
        ImageView rightButton = activity.getHJActionBar().getThirdActionIcon();
        ImageView moreButton = activity.getHJActionBar().getSecondActionIcon();
        TextView textView = activity.getHJActionBar().getActionText();
        // reset all buttons
        resetActionButtons(navigatorActionData, leftButton, moreButton, rightButton);

        if (textView != null) {
            textView.setVisibility(View.GONE);
            textView.setOnClickListener(null);
        }

        if (toolbarStyle == null) {
            toolbarStyle = BrowserManager.getInstance().getToolbarStyle();
        }

        int color = toolbarStyle.getTitleColor();

        // With no navigator data the config buttons are restored; the share icon is set up again
        // here with the colour of the fallback style, which also covers configs without their own
        // title-bar style.
        if (navigatorActionData == null) {

            setupActionButtons(activity, url, browserConfig);

            if (browserConfig.isActionBarVisible()) {
                setupShareIcon(activity, url, color, leftButton);
            }
        } else {
            List<NavigatorInfo> infoList = navigatorActionData.getNavigatorInfoList();
            List<List<NavigatorInfo>> list = navigatorActionData.getNewActionList();

            // The grouped list wins; the flat list is used only when the grouped list is null or
            // empty.
            if (list != null && list.size() > 0) {
                setupNavigatorActions(activity, callbackContext, toolbarStyle, anchor, color, leftButton, moreButton, rightButton, list);
            } else if (infoList != null && infoList.size() != 0) {
                // A single flat item becomes a direct button or text, while several items go
                // behind a more menu on the left slot.
                if (infoList.size() == 1) {
                    // 如果只有一项 则直接显示按钮
                    setupNavigatorItem(activity, callbackContext, infoList.get(0), toolbarStyle, color, leftButton, 
                            activity.getHJActionBar().getActionText());
                } else if (infoList.size() > 1) {
                    // The text action is hidden so that only the more icon is shown.
                    leftButton.setVisibility(View.VISIBLE);
                    activity.getHJActionBar().getActionText().setVisibility(View.GONE);
                    setupMoreMenu(activity, callbackContext, infoList, anchor, color, leftButton);
                }
            }
        }
    }

    /**
     * Each inner list maps to one slot in order: the first to the left button (a single item
     * directly, several behind a more menu), the second to the middle slot and the third to the
     * right slot, where only each list's first item is used. Groups beyond the third are ignored.
     * The first group must not be null; the second and third are skipped when null or empty.
     */
    private static void setupNavigatorActions(final ActionBarActivity activity, final JSCallbackContext callbackContext,
            ToolbarStyle toolbarStyle, View anchor, int color, ImageView leftButton, ImageView moreButton,
            ImageView rightButton, List<List<NavigatorInfo>> list) {
        //first button
        List<NavigatorInfo> infoList = list.get(0);

        if (infoList.size() == 1) {
            // 如果只有一项 则直接显示按钮
            setupNavigatorItem(activity, callbackContext, infoList.get(0), toolbarStyle, color, leftButton, 
                    activity.getHJActionBar().getActionText());
        } else if (infoList.size() > 1) {
            leftButton.setVisibility(View.VISIBLE);
            activity.getHJActionBar().getActionText().setVisibility(View.GONE);
            setupMoreMenu(activity, callbackContext, infoList, anchor, color, leftButton);
        }
        //second button
        if (list.size() >= 2) {
            List<NavigatorInfo> infoList2 = list.get(1);

            if (infoList2 != null && infoList2.size() > 0) {
                // With null passed as the text view, an item in these slots that has no icon name
                // shows nothing.
                setupNavigatorItem(activity, callbackContext, infoList2.get(0), toolbarStyle, color, moreButton, null);
            }

            //third button
            if (list.size() >= 3) {
                List<NavigatorInfo> infoList3 = list.get(2);

                if (infoList3 != null && infoList3.size() > 0) {
                    setupNavigatorItem(activity, callbackContext, infoList3.get(0), toolbarStyle, color, rightButton, null);
                }
            }
        }
    }

    /**
     * Turns the left slot into a button that captures and shares the page. The one-element array
     * is a mutable flag shared with the inner callbacks: onStart sets it and onEnd clears it, so
     * taps during a capture in progress are ignored.
     */
    private static void setupShareIcon(final ActionBarActivity activity,  final String url, int color,
            ImageView leftButton) {

        final boolean[] sharing = new boolean[] {false};
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setImageResource(R.drawable.web_browser_share);
        ImageTinter.tintImage(leftButton, color);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!sharing[0]) {
                    String shareUrl = url;
                    // The WebView's current URL is preferred over the one passed in at setup,
                    // because the page may have navigated since then.
                    if (activity instanceof JSWebViewActivity && (((JSWebViewActivity) activity).getWebView() != null)) {
                        shareUrl = ((JSWebViewActivity) activity).getWebView().getUrl();
                    }
                    ShareHelper2.captureAndShare(activity, shareUrl, new ShareHelper2.ScreenshotCallback() {
                        @Override
                        public void onStart() {
                            sharing[0] = true;
                        }

                        @Override
                        public void onEnd() {
                            sharing[0] = false;
                        }
                    });
                }
            }
        });
    }

    /**
     * Hides all three slots and drops their listeners. The count adds the number of groups and the
     * number of flat items, not the items inside groups: one group and no flat items give 1 and a
     * GONE left slot, while null data gives 0 and INVISIBLE.
     */
    private static void resetActionButtons(NavigatorActionData navigatorActionData, ImageView leftButton, ImageView moreButton, ImageView rightButton) {
        int buttonCount = 0;

        if (navigatorActionData != null) {
            if (navigatorActionData.getNewActionList() != null) {
                buttonCount += navigatorActionData.getNewActionList().size();
            }

            if (navigatorActionData.getNavigatorInfoList() != null) {
                buttonCount += navigatorActionData.getNavigatorInfoList().size();
            }
        }

        leftButton.setVisibility(buttonCount > 0 ? View.GONE : View.INVISIBLE);
        moreButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
        leftButton.setOnClickListener(null);
        moreButton.setOnClickListener(null);
        rightButton.setOnClickListener(null);
    }

    /**
     * Shows the more icon on the left slot. Each tap builds a fresh NavigatorPopup listing the
     * items, placed at the top right of the anchor's window with a 56dp horizontal offset.
     */
    private static void setupMoreMenu(final Activity activity, final JSCallbackContext callbackContext,
            final List<NavigatorInfo> infoList, final View anchor, int color, ImageView leftButton) {
        leftButton.setImageResource(R.drawable.web_broswer_more_white);
        ImageTinter.tintImage(leftButton, color);
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                NavigatorPopup popup = new NavigatorPopup(activity);
                popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
                        // The position is checked against the list so a row outside it does
                        // nothing; the chosen item's action is called in JavaScript with an empty
                        // argument.
                        if (infoList.size() > position) {
                            JsBridge.callOriginalJSMethod(callbackContext, infoList.get(position).getActionName(), "");
                        }
                    }
                });
                popup.setItems(infoList);
                popup.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, DisplayUtils.dpToPx(56), 0);
            }
        });
    }

    /**
     * Shows one navigator item in the given button or as text, and ignores a null item. Icon names
     * containing "http" load remotely, other names map to bundled drawables, and an item with no
     * icon name shows its title in textView when one is given. Every path wires the same click
     * listener, which calls the item's action in JavaScript.
     */
    private static void setupNavigatorItem(final ActionBarActivity activity, final JSCallbackContext callbackContext,
            final NavigatorInfo info, ToolbarStyle toolbarStyle, int color, final ImageView button,
            final TextView textView) {
        if (info != null) {
            String iconName = info.getIcon();
            final DisplayImageOptions imageOptions;

            final View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JsBridge.callOriginalJSMethod(callbackContext, info.getActionName(), "");
                }
            };

            if (iconName != null) {
                if (iconName.contains(HTTP_SCHEME)) {
                    // The button is shown and wired at once, before the image arrives; the
                    // listener of the second load hides it if loading fails and re-shows and
                    // rewires it on success.
                    ImageLoader.getInstance().displayImage(iconName, button);
                    button.setVisibility(View.VISIBLE);
                    button.setOnClickListener(clickListener);
                    imageOptions = new DisplayImageOptions.Builder()
                            .imageScaleType(ImageScaleType.NONE).build();

                    ImageLoader.getInstance().displayImage(iconName, button, imageOptions,
                            new ImageLoadingListener() {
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
                                    button.setOnClickListener(clickListener);
                                    button.setImageBitmap(loadedImage);
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {

                                }
                            });
                } else {
                    // whether the init string has contains the prefix "web_browser_"
                    int iconRes = iconName.startsWith(WEB_BROWSER_PREFIX) ? getIconResource(iconName) 
                            : getIconResource(WEB_BROWSER_PREFIX + iconName);

                    // The prefix is added when missing, so "share" and "web_browser_share" resolve
                    // alike. An unmatched name gives 0, and the item falls back to its title in
                    // the bar's action text, not in the textView argument; an empty title leaves
                    // the item hidden.
                    if (iconRes == 0) {
                        String title = info.getTitle();

                        if (!TextUtils.isEmpty(title)) {
                            TextView tv = activity.getHJActionBar().getActionText();
                            tv.setVisibility(View.VISIBLE);
                            tv.setText(title);
                            tv.setTextColor(toolbarStyle.getTitleColor());
                            tv.setOnClickListener(clickListener);
                        }
                    } else {
                        button.setImageResource(iconRes);
                        button.setVisibility(View.VISIBLE);
                        ImageTinter.tintImage(button, color);
                        button.setOnClickListener(clickListener);
                    }
                }
            } else {
                // The title replaces the icon button; when textView is null, as for the second and
                // third slots, nothing is shown.
                if (!TextUtils.isEmpty(info.getTitle())) {
                    if (textView != null) {
                        String title = info.getTitle();
                        textView.setVisibility(View.VISIBLE);
                        button.setVisibility(View.GONE);
                        textView.setText(title);
                        textView.setTextColor(toolbarStyle.getTitleColor());
                        textView.setOnClickListener(clickListener);
                    }
                }
            }
        }
    }

    /**
     * Only two exact names map to drawables; any other name returns 0, meaning no bundled icon.
     */
    private static int getIconResource(String icon) {
        if (icon.equals("web_browser_share")) {
            return R.drawable.web_browser_share;
        }

        if (icon.equals("web_browser_menu")) {
            return R.drawable.web_browser_menu;
        }
        return 0;
    }
}
