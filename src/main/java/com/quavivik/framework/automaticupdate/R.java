package com.quavivik.framework.automaticupdate;

public final class R {
    public static final class attr {
        /** <p>The corner radius of the network image
         */
        public static final int rniv_cornerRadius=0x7f0101d1;
        /** error image
         */
        public static final int rniv_errorImage=0x7f0101cf;
        /** <p>The circular status of the network image
         */
        public static final int rniv_isCircle=0x7f0101d0;
    }
    public static final class color {
        public static final int transparent_background=0x7f0e011a;
    }
    public static final class drawable {
        public static final int barcolor=0x7f020082;
        public static final int upgrade_boxbg=0x7f020748;
        public static final int upgrade_cancel_btn=0x7f020749;
        public static final int upgrade_cancel_btn_pressed=0x7f02074a;
        public static final int upgrade_confirm_btn=0x7f02074b;
        public static final int upgrade_confirm_btn_pressed=0x7f02074c;
        public static final int xml_upgrade_btn_cancel=0x7f02077c;
        public static final int xml_upgrade_btn_confirm=0x7f02077d;
    }
    public static final class id {
        public static final int action_settings=0x7f0f071a;
        public static final int all=0x7f0f0562;
        public static final int cancel=0x7f0f018d;
        public static final int confirm=0x7f0f04b9;
        public static final int description=0x7f0f04b8;
        public static final int pro_bar=0x7f0f04bc;
        public static final int progress=0x7f0f04bb;
        /**  ************ RestVolley ************ 
         */
        public static final int restvolley_image_imageview_tag=0x7f0f0018;
        public static final int title=0x7f0f009d;
    }
    public static final class layout {
        public static final int my_dialog=0x7f040182;
        public static final int my_loading_dialog=0x7f040185;
        public static final int upgrade_activity=0x7f0401d5;
    }
    public static final class menu {
        public static final int main=0x7f100001;
    }
    public static final class string {
        public static final int action_settings=0x7f08003b;
        public static final int app_name=0x7f08003d;
        public static final int download_button_ok=0x7f0801c0;
        public static final int download_dialog_ioerror_msg=0x7f0801cf;
        public static final int download_dialog_neterror_msg=0x7f0801d0;
        public static final int download_dialog_title=0x7f0801d4;
        public static final int download_dialog_unkownerror_msg=0x7f0801d5;
        public static final int download_progress=0x7f0801dc;
        public static final int downloading=0x7f0801ee;
        public static final int error_sdcard=0x7f0801f9;
        public static final int hello_world=0x7f080069;
        public static final int no_update=0x7f0803a0;
        public static final int update_button_cancel=0x7f080534;
        public static final int update_button_ok=0x7f080535;
        public static final int update_content_tip=0x7f080536;
        public static final int update_dialog_message=0x7f080537;
        public static final int update_dialog_title=0x7f080538;
        public static final int update_download_failed=0x7f080539;
        public static final int update_download_success=0x7f08053a;
        public static final int update_must_button_ok=0x7f08053c;
        public static final int update_must_title=0x7f08053d;
        public static final int update_notification_title=0x7f08053e;
        public static final int update_title=0x7f080541;
        public static final int upgrade_address_error=0x7f080542;
        public static final int upgrade_network_unavailable=0x7f080543;
        public static final int version_update_ignore=0x7f08054f;
        public static final int version_update_title=0x7f080550;
        public static final int version_update_update_now=0x7f080551;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0b000c;
        public static final int AppTheme=0x7f0b009f;
        public static final int upgrade_activity_transparent=0x7f0b0211;
    }
    public static final class styleable {
        public static final int[] RoundedNetworkImageView = { android.R.attr.src, 0x7f0101cf, 0x7f0101d0, 0x7f0101d1 };
        /**
          <p>This symbol is the offset where the {@link android.R.attr#src}
          attribute's value can be found in the {@link #RoundedNetworkImageView} array.

         */
        public static final int RoundedNetworkImageView_android_src = 0;
        /**
          <p>This symbol is the offset where the {@link R.attr#rniv_errorImage}
          attribute's value can be found in the {@link #RoundedNetworkImageView} array.

         */
        public static final int RoundedNetworkImageView_rniv_errorImage = 1;
        /**
          <p>This symbol is the offset where the {@link R.attr#rniv_isCircle}
          attribute's value can be found in the {@link #RoundedNetworkImageView} array.

         */
        public static final int RoundedNetworkImageView_rniv_isCircle = 2;
        /**
          <p>This symbol is the offset where the {@link R.attr#rniv_cornerRadius}
          attribute's value can be found in the {@link #RoundedNetworkImageView} array.

         */
        public static final int RoundedNetworkImageView_rniv_cornerRadius = 3;
    };
}
