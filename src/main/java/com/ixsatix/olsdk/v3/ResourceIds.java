/*
 * Collects the SDK's generated R ids into nested holder classes by resource kind (layouts, view
 * ids, styles, animations, colours, drawables, strings), so screens such as TGPaymentActivity
 * write ResourceIds.Layout.x or ResourceIds.Id.x instead of reaching into R. Every field only
 * copies the matching R field, so the values always follow the generated R class: a resource
 * deleted or renamed in src/main/res makes this class fail to compile instead of failing when a
 * screen opens. The holders keep no other state and need no call order. All values are plain ints,
 * so only the holder a caller picks keeps a layout id from being passed where, say, a drawable id
 * is expected.
 */
package com.ixsatix.olsdk.v3;

import com.torvovio.gp.id.online.R;

/**
 * The SDK's resource ids under the names its screens use: each member is the id of a resource in
 * src/main/res.
 */
public final class ResourceIds {
    /**
     * Layout resource ids for setContentView or LayoutInflater; each field copies the R field that
     * is named after its layout file, so a file rename needs the same rename here.
     */
    public static final class Layout {
        public static final int layout_tg_account_cell = R.layout.layout_tg_account_cell;
        public static final int layout_tg_accounts = R.layout.layout_tg_accounts;
        public static final int layout_tg_center = R.layout.layout_tg_center;
        /**
         * TGPaymentActivity inflates this layout too, so it must keep views with the ids
         * closeImgBtn, backImgBtn and webViewCon, or that screen fails in onCreate.
         */
        public static final int layout_tg_dashboard = R.layout.layout_tg_dashboard;
        public static final int layout_tg_forgot = R.layout.layout_tg_forgot;
        public static final int layout_tg_hello = R.layout.layout_tg_hello;
        public static final int layout_tg_loading = R.layout.layout_tg_loading;
        public static final int layout_tg_login = R.layout.layout_tg_login;
        public static final int layout_tg_newpayment = R.layout.layout_tg_newpayment;
        public static final int layout_tg_register = R.layout.layout_tg_register;
        public static final int layout_tg_show_confirm = R.layout.layout_tg_show_confirm;
        public static final int layout_tg_show_confirm_cancel = R.layout.layout_tg_show_confirm_cancel;
        public static final int layout_tg_show_tip = R.layout.layout_tg_show_tip;
        public static final int layout_tg_terms = R.layout.layout_tg_terms;
        public static final int layout_tg_terms_detail = R.layout.layout_tg_terms_detail;
        public static final int payment_item_header_layout = R.layout.payment_item_header_layout;
        public static final int payment_item_layout = R.layout.payment_item_layout;
    }
    /**
     * View ids declared with @+id in the layouts; one id can appear in several layouts, and
     * findViewById only searches the activity's current content view, returning null when the
     * shown layout lacks the id.
     */
    public static final class Id {
        public static final int accountCellDelete = R.id.accountCellDelete;
        public static final int accountCellIcon = R.id.accountCellIcon;
        public static final int accountCellTV = R.id.accountCellTV;
        public static final int accountsLL = R.id.accountsLL;
        public static final int accountsLayout = R.id.accountsLayout;
        /**
         * TGPaymentActivity hides this button and sets no listener on it.
         */
        public static final int backImgBtn = R.id.backImgBtn;
        public static final int balance_container1 = R.id.balance_container1;
        public static final int balance_container2 = R.id.balance_container2;
        public static final int balance_container_line1 = R.id.balance_container_line1;
        public static final int balance_container_line2 = R.id.balance_container_line2;
        public static final int balance_text1 = R.id.balance_text1;
        public static final int balance_text2 = R.id.balance_text2;
        public static final int bill_content_text = R.id.bill_content_text;
        public static final int bill_layout = R.id.bill_layout;
        public static final int bill_money_text = R.id.bill_money_text;
        public static final int buy_content = R.id.buy_content;
        public static final int cancelBtn = R.id.cancelBtn;
        public static final int changeBtn = R.id.changeBtn;
        /**
         * The close button TGPaymentActivity wires to finish(), which also resets the session's
         * payment guard and calls the pay callback's onClose.
         */
        public static final int closeImgBtn = R.id.closeImgBtn;
        /**
         * Spelled exactly as its @+id in the layout, since R generates the field from that name
         * and this line must name the same field.
         */
        public static final int colse_image = R.id.colse_image;
        public static final int confirmBtn = R.id.confirmBtn;
        public static final int confirmET = R.id.confirmET;
        public static final int container_layout = R.id.container_layout;
        public static final int contentMsg = R.id.contentMsg;
        public static final int emailET = R.id.emailET;
        public static final int findPassBtn = R.id.findPassBtn;
        public static final int forgotBakground = R.id.forgotBakground;
        public static final int forgotTV = R.id.forgotTV;
        public static final int guestBtn = R.id.guestBtn;
        public static final int helloTV = R.id.helloTV;
        public static final int loadingCancelBtn = R.id.loadingCancelBtn;
        public static final int loadingCancelBtnTV = R.id.loadingCancelBtnTV;
        public static final int loadingEtc = R.id.loadingEtc;
        public static final int loginBackground = R.id.loginBackground;
        public static final int loginBtn = R.id.loginBtn;
        public static final int loginTabBtn = R.id.loginTabBtn;
        public static final int moreImgBtn = R.id.moreImgBtn;
        public static final int passwordET = R.id.passwordET;
        public static final int payment_im = R.id.payment_im;
        public static final int payment_layout = R.id.payment_layout;
        public static final int payment_list = R.id.payment_list;
        public static final int privacyPolicyTV = R.id.privacyPolicyTV;
        public static final int pwStatusImgBtn = R.id.pwStatusImgBtn;
        public static final int recharge = R.id.recharge;
        public static final int recharge_bg = R.id.recharge_bg;
        public static final int registerBackground = R.id.registerBackground;
        public static final int registerBtn = R.id.registerBtn;
        public static final int registerTabBtn = R.id.registerTabBtn;
        public static final int root_item_layout = R.id.root_item_layout;
        public static final int submit_tv = R.id.submit_tv;
        public static final int termsAgeeBtn = R.id.termsAgeeBtn;
        public static final int termsServiceTV = R.id.termsServiceTV;
        public static final int termsTitleTV = R.id.termsTitleTV;
        public static final int tittle_layout = R.id.tittle_layout;
        public static final int usernameET = R.id.usernameET;
        /**
         * TGPaymentActivity casts the view with this id to TGWebView, so in layout_tg_dashboard it
         * must be declared as that class or the cast throws ClassCastException.
         */
        public static final int webViewCon = R.id.webViewCon;
    }
    /**
     * Style ids; R turns the dots of a style name into underscores, so Theme_dialog is the id of a
     * style declared as Theme_dialog or Theme.dialog.
     */
    public static final class Style {
        public static final int Theme_dialog = R.style.Theme_dialog;
        public static final int translucent = R.style.translucent;
    }
    /**
     * Animation resource ids, each naming an XML file under res/anim, of the kind
     * AnimationUtils.loadAnimation and overridePendingTransition accept.
     */
    public static final class Anim {
        public static final int slide_bottom_in = R.anim.slide_bottom_in;
        public static final int slide_bottom_out = R.anim.slide_bottom_out;
        public static final int slide_top_out2 = R.anim.slide_top_out2;
        public static final int tg_ani_accounts_close = R.anim.tg_ani_accounts_close;
        public static final int tg_ani_accounts_open = R.anim.tg_ani_accounts_open;
        public static final int tg_ani_loading = R.anim.tg_ani_loading;
        public static final int tg_ani_showhello = R.anim.tg_ani_showhello;
    }
    /**
     * Colour resource ids, not colour values: a view needs the value resolved through the
     * resources, and passing the id itself as a colour int paints an unrelated colour.
     */
    public static final class Color {
        public static final int font_brown = R.color.font_brown;
        public static final int frame_white = R.color.frame_white;
        public static final int tip_bg_gray = R.color.tip_bg_gray;
        public static final int white = R.color.white;
    }
    /**
     * Drawable resource ids for setImageResource or setBackgroundResource; each names an image or
     * XML drawable under res/drawable*, and the same id picks the density variant at runtime.
     */
    public static final class Drawable2 {
        public static final int pay_default = R.drawable.pay_default;
        public static final int tg_ads_box_horizontal = R.drawable.tg_ads_box_horizontal;
        public static final int tg_ads_box_vertical = R.drawable.tg_ads_box_vertical;
        public static final int tg_ads_close = R.drawable.tg_ads_close;
        public static final int tg_btn_1 = R.drawable.tg_btn_1;
        public static final int tg_btn_1_1 = R.drawable.tg_btn_1_1;
        public static final int tg_btn_2 = R.drawable.tg_btn_2;
        public static final int tg_btn_2_1 = R.drawable.tg_btn_2_1;
        public static final int tg_btn_unorange = R.drawable.tg_btn_unorange;
        public static final int tg_dropzone_icon = R.drawable.tg_dropzone_icon;
        public static final int tg_dropzone_menu_bbs = R.drawable.tg_dropzone_menu_bbs;
        public static final int tg_dropzone_menu_dashboard = R.drawable.tg_dropzone_menu_dashboard;
        public static final int tg_dropzone_menu_end_left = R.drawable.tg_dropzone_menu_end_left;
        public static final int tg_dropzone_menu_end_right = R.drawable.tg_dropzone_menu_end_right;
        public static final int tg_dropzone_menu_feedback = R.drawable.tg_dropzone_menu_feedback;
        public static final int tg_dropzone_menu_funpage = R.drawable.tg_dropzone_menu_funpage;
        public static final int tg_dropzone_menu_logout = R.drawable.tg_dropzone_menu_logout;
        public static final int tg_dropzone_menu_middle = R.drawable.tg_dropzone_menu_middle;
        public static final int tg_dropzone_menu_moregame = R.drawable.tg_dropzone_menu_moregame;
        public static final int tg_dropzone_menu_start_left = R.drawable.tg_dropzone_menu_start_left;
        public static final int tg_dropzone_menu_start_right = R.drawable.tg_dropzone_menu_start_right;
        public static final int tg_dropzone_menu_user = R.drawable.tg_dropzone_menu_user;
        public static final int tg_fb_icon = R.drawable.tg_fb_icon;
        public static final int tg_loading_icon = R.drawable.tg_loading_icon;
        public static final int tg_more_down = R.drawable.tg_more_down;
        public static final int tg_more_up = R.drawable.tg_more_up;
        public static final int tg_pw_close = R.drawable.tg_pw_close;
        public static final int tg_pw_open = R.drawable.tg_pw_open;
        public static final int tg_remove = R.drawable.tg_remove;
        public static final int tg_tg_icon = R.drawable.tg_tg_icon;
    }
    /**
     * String resource ids; the text comes from getString, so it follows the device language when
     * res/values-* hold translations. ApiHelper reads the server address straight from
     * R.string.tg_server_url and DialogUtils keeps its own message ids, so neither comes from
     * here.
     */
    public static final class StringIds {
        public static final int tg_dropzone_bbs = R.string.tg_dropzone_bbs;
        public static final int tg_dropzone_dashboard = R.string.tg_dropzone_dashboard;
        public static final int tg_dropzone_feedback = R.string.tg_dropzone_feedback;
        public static final int tg_dropzone_funpage = R.string.tg_dropzone_funpage;
        public static final int tg_dropzone_logout = R.string.tg_dropzone_logout;
        public static final int tg_dropzone_moregames = R.string.tg_dropzone_moregames;
        public static final int tg_dropzone_user = R.string.tg_dropzone_user;
        /**
         * The policy and terms addresses are string resources, so like any other text they can
         * differ per locale.
         */
        public static final int tg_privacy_policy_url = R.string.tg_privacy_policy_url;
        public static final int tg_term_service_url = R.string.tg_term_service_url;
        public static final int tg_terms_title = R.string.tg_terms_title;
    }
}
